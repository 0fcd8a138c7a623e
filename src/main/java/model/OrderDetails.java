/*
 * Holds one order as Gson reads it from an order_row or return_order entry of ApiResponse: the
 * shipping address, amounts, status dates, offer and vendor data, and the order's items. Every
 * scalar is a string, including amounts and dates, so callers must parse them and allow for null
 * when a reply omits a key. Items arrive in two nested lists, productList of ProductEntry and
 * cartItemsList of CartItem, next to a plain cartItems string. Only the tax field has a setter, so
 * every other value stays as parsed.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetails {

    /**
     * Several keys differ from their field names in spelling or case, such as extradiscount,
     * couriername, trackingid, OrderChashback and RetStatusDate; the annotation values must stay
     * exactly as the server sends them, or the fields silently stay null.
     */
    @SerializedName("extradiscount")
    @Expose
    private String extraDiscount;
    @SerializedName("estimDate")
    @Expose
    private String estimDate;
    @SerializedName("appofferDisplay")
    @Expose
    private String appofferDisplay;
    @SerializedName("appoffer")
    @Expose
    private String appoffer;
    @SerializedName("appofferType")
    @Expose
    private String appofferType;
    @SerializedName("orderVendor")
    @Expose
    private String orderVendor;
    @SerializedName("sellerUrl")
    @Expose
    private String sellerUrl;
    /**
     * ticket_sku_id is the same JSON key that SupportTicket reads.
     */
    @SerializedName("ticket_sku_id")
    @Expose
    private String ticketSkuId;
    @SerializedName("userVendorName")
    @Expose
    private String userVendorName;
    @SerializedName("returnDisplay")
    @Expose
    private String returnDisplay;
    @SerializedName("orderId")
    @Expose
    private String orderId;
    @SerializedName("orderSKU")
    @Expose
    private String orderSku;
    @SerializedName("shippingFirstName")
    @Expose
    private String shippingFirstName;
    @SerializedName("shippingAddress")
    @Expose
    private String shippingAddress;
    @SerializedName("shippingAddress2")
    @Expose
    private String shippingAddress2;
    @SerializedName("shippingCity")
    @Expose
    private String shippingCity;
    @SerializedName("shippingState")
    @Expose
    private String shippingState;
    @SerializedName("shippingZipCode")
    @Expose
    private String shippingZipCode;
    @SerializedName("shippingPhone")
    @Expose
    private String shippingPhone;
    /**
     * shipping_price is snake_case while the keys around it are camelCase; an amount like "40"
     * arrives as text and must be parsed before any arithmetic.
     */
    @SerializedName("shipping_price")
    @Expose
    private String shippingPrice;
    @SerializedName("OrderChashback")
    @Expose
    private String orderChashback;
    @SerializedName("cartTotalAmount")
    @Expose
    private String cartTotalAmount;
    @SerializedName("rmbCase")
    @Expose
    private String rmbCase;
    @SerializedName("orderTotalAmount")
    @Expose
    private String orderTotalAmount;
    @SerializedName("orderStatus")
    @Expose
    private String orderStatus;
    /**
     * The date fields are raw strings in whatever format the server sends; this class does no
     * parsing, so code that shows them must handle a blank or null value.
     */
    @SerializedName("orderDate")
    @Expose
    private String orderDate;
    @SerializedName("deliveredDate")
    @Expose
    private String deliveredDate;
    @SerializedName("cancelledDate")
    @Expose
    private String cancelledDate;
    @SerializedName("statusUpdateOn")
    @Expose
    private String statusUpdateOn;
    @SerializedName("cancelOrderReasons")
    @Expose
    private String cancelOrderReasons;
    @SerializedName("razorpayTax")
    @Expose
    private String razorpayTax;
    @SerializedName("couriername")
    @Expose
    private String courierName;
    @SerializedName("trackingid")
    @Expose
    private String trackingId;
    @SerializedName("RetStatusDate")
    @Expose
    private String retStatusDate;
    @SerializedName("paidAmount")
    @Expose
    private String paidAmount;
    /**
     * cartItems is a single string, separate from the cartItemsList array below; the two are
     * independent keys, and nothing here keeps them consistent.
     */
    @SerializedName("cartItems")
    @Expose
    private String cartItems;
    /**
     * Both lists default to null and stay null when their key is missing, so check them before
     * iterating; an empty JSON array gives an empty list.
     */
    @SerializedName("productList")
    @Expose
    private List<ProductEntry> productList = null;
    @SerializedName("cartItemsList")
    @Expose
    private List<CartItem> cartItemsList = null;

    public String getEstimDate() {
        return estimDate;
    }

    public String getTicketSkuId() {
        return ticketSkuId;
    }

    public String getAppofferDisplay() {
        return appofferDisplay;
    }

    public String getAppoffer() {
        return appoffer;
    }

    public String getAppofferType() {
        return appofferType;
    }

    public List<CartItem> getCartItemsList() {
        return cartItemsList;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSku() {
        return orderSku;
    }

    public String getShippingFirstName() {
        return shippingFirstName;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public String getShippingAddress2() {
        return shippingAddress2;
    }

    public String getShippingCity() {
        return shippingCity;
    }

    public String getShippingState() {
        return shippingState;
    }

    public String getShippingZipCode() {
        return shippingZipCode;
    }

    public String getShippingPhone() {
        return shippingPhone;
    }

    public String getShippingPrice() {
        return shippingPrice;
    }

    public String getOrderChashback() {
        return orderChashback;
    }

    public String getCartTotalAmount() {
        return cartTotalAmount;
    }

    public String getRmbCase() {
        return rmbCase;
    }

    public String getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getDeliveredDate() {
        return deliveredDate;
    }

    public String getCancelledDate() {
        return cancelledDate;
    }

    public String getStatusUpdateOn() {
        return statusUpdateOn;
    }

    public String getCancelOrderReasons() {
        return cancelOrderReasons;
    }

    public String getRazorpayTax() {
        return razorpayTax;
    }

    /**
     * The only setter in this class, which lets a caller overwrite the parsed tax value after
     * deserialization.
     */
    public void setRazorpayTax(String razorpayTax) {
        this.razorpayTax = razorpayTax;
    }

    public String getCourierName() {
        return courierName;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getRetStatusDate() {
        return retStatusDate;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    /**
     * Returns the cartItems string, not a list; use getCartItemsList for the parsed items.
     */
    public String getCartItems() {
        return cartItems;
    }

    public String getExtraDiscount() {
        return extraDiscount;
    }

    public List<ProductEntry> getProductList() {
        return productList;
    }

    public String getReturnDisplay() {
        return returnDisplay;
    }

    public String getOrderVendor() {
        return orderVendor;
    }

    public String getSellerUrl() {
        return sellerUrl;
    }

    public String getUserVendorName() {
        return userVendorName;
    }

}
