/*
 * Gson model for a cart's price breakdown. Every amount, including subtotal, shipping price,
 * cashback and discount, arrives as a string, so callers must parse it; prices is a list of
 * strings, and AppPromo nests an AppOffer. Several JSON keys differ from the field names in case
 * or spelling, such as shipOrderprice, select_ship and addshipping, so a changed SerializedName
 * value changes which key is read.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartSummary {
    @SerializedName("subtotal")
    @Expose
    private String subtotal;
    @SerializedName("shipOrderprice")
    @Expose
    private String shipOrderPrice;
    @SerializedName("price")
    @Expose
    private List<String> prices;
    /**
     * Read from the key UsedCashback2, not UsedCashback.
     */
    @SerializedName("UsedCashback2")
    @Expose
    private String usedCashback;
    @SerializedName("addCashback")
    @Expose
    private String addCashback;
    @SerializedName("addDiscount")
    @Expose
    private String addDiscount;
    @SerializedName("select_ship")
    @Expose
    private String selectShip;
    @SerializedName("addshipping")
    @Expose
    private String addShipping;
    @SerializedName("AppPromo")
    @Expose
    private AppOffer appPromo;
    @SerializedName("AppPromoDisplay")
    @Expose
    private String appPromoDisplay;
    @SerializedName("Cashback")
    @Expose
    private String cashback;

    public String getAppPromoDisplay() {
        return appPromoDisplay;
    }

    public String getCashback() {
        return cashback;
    }

    public AppOffer getAppPromo() {
        return appPromo;
    }

    public List<String> getPrices() {
        return prices;
    }

    public String getUsedCashback() {
        return usedCashback;
    }

    public String getAddCashback() {
        return addCashback;
    }

    public String getAddDiscount() {
        return addDiscount;
    }

    public String getSelectShip() {
        return selectShip;
    }

    public String getAddShipping() {
        return addShipping;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getShipOrderPrice() {
        return shipOrderPrice;
    }

    /**
     * Alias of getShipOrderPrice; both return the value read from shipOrderprice.
     */
    public String getShippingCharge() {
        return shipOrderPrice;
    }
}
