/*
 * Holds the parsed body of a server reply, mapped from JSON by Gson through the @SerializedName
 * keys. One class carries the fields of many different replies. A reply fills only the keys it
 * contains, and every other field stays null, so callers must null-check any getter their request
 * does not guarantee to be filled. The result and message strings sit alongside the payload
 * fields. Nested objects and lists are other model classes in this package, and Gson fills them in
 * the same pass.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResponse  {

    /**
     * The key is matched case-sensitively, so ticket_Row with its capital R must match the server
     * exactly; TicketStatusRow carries only the status string.
     */
    @SerializedName("ticket_Row")
    @Expose
    private TicketStatusRow ticketRow;
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Counts and amounts such as count_notify, tamount and rbm_balance are kept as strings, so a
     * value like "3" must be parsed by the caller, and a missing key gives null rather than zero.
     */
    @SerializedName("count_notify")
    @Expose
    private String countNotify;
    public String getCountNotify() {
        return countNotify;
    }
    /**
     * Getters return the held list itself, not a copy, so changes a caller makes to it are seen by
     * every other holder of this response.
     */
    public List<ProductEntry> getReviewList() {
        return reviewList;
    }
    @SerializedName("ship_type_list")
    @Expose
    private ShippingTypes shipTypeList;

    /**
     * ship_charge and payment_row deserialize into different classes, CartSummary and
     * PaymentSummary.
     */
    @SerializedName("ship_charge")
    @Expose
    private CartSummary shipCharge;
    @SerializedName("user_row")
    @Expose
    private UserProfile userRow;
    @SerializedName("payment_row")
    @Expose
    private PaymentSummary paymentRow;
    @SerializedName("tamount")
    @Expose
    private String tamount;
    @SerializedName("orderId")
    @Expose
    private String orderId;
    /**
     * The key User_otp starts with a capital U; a reply that spells it differently leaves this
     * field null.
     */
    @SerializedName("User_otp")
    @Expose
    private String userOtp;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("contact")
    @Expose
    private String contact;
    @SerializedName("rbm_balance")
    @Expose
    private String rbmBalance;
    /**
     * A list key absent from the reply leaves its field null, while an empty JSON array gives an
     * empty list, so callers need both checks before indexing.
     */
    @SerializedName("cart_items")
    @Expose
    private List<CartItem> cartItems = null;
    @SerializedName("user_address")
    @Expose
    private List<UserAddress> userAddress = null;
    @SerializedName("review_list")
    @Expose
    private List<ProductEntry> reviewList = null;
    public List<ZipcodeLocation> getZipcodeList() {
        return zipcodeList;
    }
    @SerializedName("zipcode_list")
    @Expose
    private List<ZipcodeLocation> zipcodeList = null;
    @SerializedName("notify_list")
    @Expose
    private List<OrderStatus> notifyList = null;
    @SerializedName("used_cashback")
    @Expose
    private List<RmbCaseEntry> usedCashback = null;

    @SerializedName("cashback")
    @Expose
    private List<CashbackEntry> cashback = null;

    @SerializedName("suggestion_text")
    @Expose
    private List<BookItem> suggestionText = null;
    /**
     * pincode_status holds raw strings rather than a model type, so their meaning is left to the
     * caller.
     */
    @SerializedName("pincode_status")
    @Expose
    private List<String> pincodeStatus = null;
    @SerializedName("wish_row")
    @Expose
    private List<WishlistItem> wishRow = null;

    public UserProfile getUserRow() {
        return userRow;
    }
    public PaymentSummary getPaymentRow() {
        return paymentRow;
    }
    public String getUserOtp() {return userOtp; }
    public String getTamount() {
        return tamount;
    }
    public String getOrderId() {
        return orderId;
    }
    public String getEmail() {
        return email;
    }
    public String getContact() {
        return contact;
    }

    public List<OrderStatus> getNotifyList() {
        return notifyList;
    }

    public String getRbmBalance() {
        return rbmBalance;
    }
    public List<RmbCaseEntry> getUsedCashback() {
        return usedCashback;
    }

    public List<CashbackEntry> getCashback() {
        return cashback;
    }

    public List<BookItem> getSuggestionText() {
        return suggestionText;
    }
    public List<String> getPincodeStatus() {
        return pincodeStatus;
    }
    public List<WishlistItem> getWishRow() {
        return wishRow;
    }
    /**
     * order_row and return_order share the OrderDetails shape, so the same code can read either
     * list.
     */
    @SerializedName("order_row")
    @Expose
    private List<OrderDetails> orderRow = null;
    @SerializedName("return_order")
    @Expose
    private List<OrderDetails> returnOrder = null;
    public List<OrderDetails> getOrderRow() {
        return orderRow;
    }
    public List<OrderDetails> getReturnOrder() {
        return returnOrder;
    }
    @SerializedName("post_review")
    @Expose
    private List<Object> postReview = null;
    @SerializedName("posted_review")
    @Expose
    private List<Object> postedReview = null;
    @SerializedName("ticket_list")
    @Expose
    private List<SupportTicket> ticketList = null;
    @SerializedName("ticket_Message")
    @Expose
    private List<TicketMessage> ticketMessage = null;

    public TicketStatusRow getTicketRow() {
        return ticketRow;
    }

    public List<TicketMessage> getTicketMessage() { return ticketMessage;}
    public String getResult() {
        return result;
    }
    public List<CartItem> getCartItems() {
        return cartItems;
    }

    public List<UserAddress> getUserAddress() {
        return userAddress;
    }

    public ShippingTypes getShipTypeList() {
        return shipTypeList;
    }
    public CartSummary getShipCharge() {
        return shipCharge;
    }

    public String getMessage() {
        return message;
    }

    public List<SupportTicket> getTicketList() {
        return ticketList;
    }

}
