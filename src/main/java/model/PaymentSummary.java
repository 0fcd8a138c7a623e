/*
 * Holds one order-summary reply for reading only. Gson fills each field from its @SerializedName
 * key, and the class offers only getters, with no setters and no logic.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped order summary. Amounts, percentages and the ship address all arrive as Strings and
 * are never parsed here. Keys the response omits read as null.
 */
public class PaymentSummary {
    @Expose
    @SerializedName("shipTypeDate")
    private String shipTypeDate;

    @Expose
    @SerializedName("shipAmount")
    private String shipAmount;

    /**
     * The promodiscount and promocashback keys are all lowercase; the Java names only add camel
     * case.
     */
    @Expose
    @SerializedName("promodiscount")
    private String promoDiscount;

    @Expose
    @SerializedName("promocashback")
    private String promoCashback;

    /**
     * RMBCase and RMBCaseUsagepercent keep the mixed case of the reply. A lowercase rmbcase key
     * would leave both fields null.
     */
    @Expose
    @SerializedName("RMBCase")
    private String rmbCase;

    @Expose
    @SerializedName("RMBCaseUsagepercent")
    private String rmbCaseUsagePercent;

    @Expose
    @SerializedName("publish_key")
    private String publishKey;

    @Expose
    @SerializedName("shipaddress")
    private String shipAddress;

    /**
     * A JSON number under totalamount is kept as its text, so 250.5 reads back as "250.5" and must
     * be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("totalamount")
    private String totalAmount;

    /**
     * ordercashback is read separately from promocashback; nothing here adds the two or relates
     * one to the other.
     */
    @Expose
    @SerializedName("ordercashback")
    private String orderCashback;

    /**
     * cartItems is a String here, unlike the CartItem list in CartResponse. A JSON array under
     * this key makes Gson throw.
     */
    @Expose
    @SerializedName("cartItems")
    private String cartItems;

    /**
     * appoffer, appofferType and appofferDisplay are read independently, so any one of them may be
     * null while the others are set.
     */
    @Expose
    @SerializedName("appoffer")
    private String appOffer;

    @Expose
    @SerializedName("appofferType")
    private String appOfferType;

    @Expose
    @SerializedName("appofferDisplay")
    private String appOfferDisplay;

    public String getAppOffer() {
        return appOffer;
    }

    public String getAppOfferType() {
        return appOfferType;
    }

    public String getAppOfferDisplay() {
        return appOfferDisplay;
    }

    public String getShipTypeDate() {
        return shipTypeDate;
    }

    public String getShipAmount() {
        return shipAmount;
    }

    public String getPromoDiscount() {
        return promoDiscount;
    }

    public String getPromoCashback() {
        return promoCashback;
    }

    public String getRmbCase() {
        return rmbCase;
    }

    public String getRmbCaseUsagePercent() {
        return rmbCaseUsagePercent;
    }

    public String getPublishKey() {
        return publishKey;
    }

    public String getShipAddress() {
        return shipAddress;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getOrderCashback() {
        return orderCashback;
    }

    public String getCartItems() {
        return cartItems;
    }
}
