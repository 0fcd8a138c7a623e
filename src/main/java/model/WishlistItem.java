/*
 * Holds one wishlist entry whose product title, author, image, prices, discount, quantity and
 * cashback Gson reads as strings, plus a note that only code sets. A caller can also build one
 * with just a product id, which leaves every other field null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WishlistItem {

    @SerializedName("wishlist_id")
    @Expose
    private String wishlistId;
    @SerializedName("productTitle")
    @Expose
    private String productTitle;
    @SerializedName("productAuthor")
    @Expose
    private String productAuthor;
    @SerializedName("productImage")
    @Expose
    private String productImage;
    @SerializedName("productPrice")
    @Expose
    private String productPrice;
    @SerializedName("productDiscount")
    @Expose
    private String productDiscount;
    @SerializedName("productPriceNew")
    @Expose
    private String productPriceNew;
    @SerializedName("productQuantity")
    @Expose
    private String productQuantity;
    @SerializedName("productCashback")
    @Expose
    private String productCashback;
    private String note;
    @SerializedName("productId")
    @Expose
    private String productId;
    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }

    public String getWishlistId() {
        return wishlistId;
    }

    /**
     * This is the only constructor and it takes a product id; Gson therefore builds instances
     * without calling it, so deserialized items get productId only from the JSON.
     */
    public WishlistItem(String productId) {
        this.productId = productId;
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

    public String getProductDiscount() {
        return productDiscount;
    }

    public String getProductPriceNew() {
        return productPriceNew;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public String getProductCashback() {
        return productCashback;
    }

}
