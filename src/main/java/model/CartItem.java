/*
 * Holds one cart line as Gson reads it from JSON. Each field is a String bound to the JSON key in
 * its @SerializedName, so numbers such as prices and quantities stay text and callers must parse
 * them. The first group of getters returns the fields under their own names. The second group
 * returns the same fields again under other names, and several of those names do not match the
 * field they read.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartItem {
    @Expose
    @SerializedName("cartProductPrice")
    private String cartProductPrice;

    @Expose
    @SerializedName("cartProductQty")
    private String cartProductQty;

    /**
     * The JSON key "ReturnResons" is matched exactly and case-sensitively, so changing the string
     * stops this field from filling. ProductEntry uses the same key.
     */
    @Expose
    @SerializedName("ReturnResons")
    private String returnReasons;

    @Expose
    @SerializedName("returnStatus")
    private String returnStatus;

    @Expose
    @SerializedName("Returndescription")
    private String returnDescription;

    @Expose
    @SerializedName("returnAmount")
    private String returnAmount;

    @Expose
    @SerializedName("returnIssueResons")
    private String returnIssueReasons;

    @Expose
    @SerializedName("CartpromotionOffer")
    private String cartPromotionOffer;

    @Expose
    @SerializedName("CartProductValue")
    private String cartProductValue;

    @Expose
    @SerializedName("productId")
    private String productId;

    @Expose
    @SerializedName("productTitle")
    private String productTitle;

    @Expose
    @SerializedName("productAuthor")
    private String productAuthor;

    @Expose
    @SerializedName("productImage")
    private String productImage;

    @Expose
    @SerializedName("productPrice")
    private String productPrice;

    @Expose
    @SerializedName("productPriceNew")
    private String productPriceNew;

    @Expose
    @SerializedName("productQuantity")
    private String productQuantity;

    /**
     * Gson fills this from the key "productrmbamount". getItemCashback also returns it.
     */
    @Expose
    @SerializedName("productrmbamount")
    private String productRmbAmount;

    @Expose
    @SerializedName("lable_promo")
    private String labelPromo;

    public String getLabelPromo() {
        return labelPromo;
    }

    public String getCartProductPrice() {
        return cartProductPrice;
    }

    public String getCartProductQty() {
        return cartProductQty;
    }

    public String getReturnReasons() {
        return returnReasons;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public String getReturnDescription() {
        return returnDescription;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    public String getReturnIssueReasons() {
        return returnIssueReasons;
    }

    public String getCartPromotionOffer() {
        return cartPromotionOffer;
    }

    public String getCartProductValue() {
        return cartProductValue;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductAuthor() {
        return productAuthor;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductPriceNew() {
        return productPriceNew;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public String getProductRmbAmount() {
        return productRmbAmount;
    }

    /**
     * This and the getters below are aliases that add no state. getBookName, getImage and
     * getAuthorName return productTitle, productImage and productAuthor.
     */
    public String getBookName() {
        return productTitle;
    }

    public String getImage() {
        return productImage;
    }

    public String getAuthorName() {
        return productAuthor;
    }

    /**
     * Returns cartProductPrice, not productPrice. A cart line can carry both values, so take care
     * which one a screen shows.
     */
    public String getPrice() {
        return cartProductPrice;
    }

    /**
     * Returns cartProductQty, the quantity in the cart, not productQuantity.
     */
    public String getQuantity() {
        return cartProductQty;
    }

    public String getPromotion() {
        return labelPromo;
    }

    /**
     * Returns cartPromotionOffer (key "CartpromotionOffer"). getCashAmount returns
     * cartProductValue.
     */
    public String getCashType() {
        return cartPromotionOffer;
    }

    public String getCashAmount() {
        return cartProductValue;
    }

    public String getItemCashback() {
        return productRmbAmount;
    }
}
