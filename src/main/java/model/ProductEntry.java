/*
 * Holds one product as it shows up in several server replies, read by Gson; SearchResponse uses it
 * for its product list. It combines catalogue data such as title, prices, stock and cashback with
 * cart data, seller-review scores and a nested review summary. Every value is a String, so any
 * arithmetic or flag test needs parsing by the caller. Most fields are read-only after Gson fills
 * them. A few setters let code overwrite wish, sample-page, special-book, category-status,
 * excerpt, deleted and on-time values locally. The later getters are aliases that return the same
 * fields under other names.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductEntry {
    @Expose
    @SerializedName("seller_review_packaging")
    private String sellerReviewPackaging;

    @Expose
    @SerializedName("seller_review_desproduct")
    private String sellerReviewDesProduct;

    @Expose
    @SerializedName("seller_review_customerservice")
    private String sellerReviewCustomerService;

    /**
     * Same "ReturnResons" key as CartItem. Gson matches it only as written.
     */
    @Expose
    @SerializedName("ReturnResons")
    private String returnReasons;

    @Expose
    @SerializedName("seller_review_describeseller")
    private String sellerReviewDescribeSeller;

    @Expose
    @SerializedName("seller_review_rating")
    private String sellerReviewRating;

    @Expose
    @SerializedName("lable_promo")
    private String labelPromo;

    @Expose
    @SerializedName("cartProductPrice")
    private String cartProductPrice;

    @Expose
    @SerializedName("productId")
    private String productId;

    @Expose
    @SerializedName("cartId")
    private String cartId;

    @Expose
    @SerializedName("cartOrderId")
    private String cartOrderId;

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
    @SerializedName("productDiscount")
    private String productDiscount;

    @Expose
    @SerializedName("productPriceNew")
    private String productPriceNew;

    @Expose
    @SerializedName("productQuantity")
    private String productQuantity;

    @Expose
    @SerializedName("productSamplePage")
    private String productSamplePage;

    @Expose
    @SerializedName("ProspecialBooks")
    private String proSpecialBooks;

    @Expose
    @SerializedName("categoryStatus")
    private String categoryStatus;

    @Expose
    @SerializedName("ExcerptShow")
    private String excerptShow;

    @Expose
    @SerializedName("productCashback")
    private String productCashback;

    @Expose
    @SerializedName("cartCashbackPrice")
    private String cartCashbackPrice;

    @Expose
    @SerializedName("productDeleted")
    private String productDeleted;

    @Expose
    @SerializedName("CartProductValue")
    private String cartProductValue;

    @Expose
    @SerializedName("CartpromotionOffer")
    private String cartPromotionOffer;

    @Expose
    @SerializedName("productwish")
    private String productWish;

    @Expose
    @SerializedName("cartProductQty")
    private String cartProductQty;

    /**
     * Nested object instead of a string; it is null when the key is absent.
     */
    @Expose
    @SerializedName("review")
    private ReviewSummary review;

    @Expose
    @SerializedName("review_message")
    private String reviewMessage;

    @Expose
    @SerializedName("review_rating")
    private String reviewRating;

    // Not mapped from JSON; set locally
    private String sellerNote;

    @Expose
    @SerializedName("seller_review_ontime")
    private String sellerReviewOnTime;

    public String getCartId() {
        return cartId;
    }

    public String getCartOrderId() {
        return cartOrderId;
    }

    public String getCartPromotionOffer() {
        return cartPromotionOffer;
    }

    public String getProductWish() {
        return productWish;
    }

    /**
     * Overwrites the deserialized wish value in memory only. Nothing here sends it back to the
     * server.
     */
    public void setProductWish(String productWish) {
        this.productWish = productWish;
    }

    public String getCartProductQty() {
        return cartProductQty;
    }

    public String getReviewMessage() {
        return reviewMessage;
    }

    public String getReviewRating() {
        return reviewRating;
    }

    public String getSellerReviewOnTime() {
        return sellerReviewOnTime;
    }

    public String getSellerReviewPackaging() {
        return sellerReviewPackaging;
    }
    public String getSellerReviewDesProduct() {
        return sellerReviewDesProduct;
    }

    public String getSellerReviewCustomerService() {
        return sellerReviewCustomerService;
    }

    public String getSellerReviewDescribeSeller() {
        return sellerReviewDescribeSeller;
    }

    public String getSellerReviewRating() {
        return sellerReviewRating;
    }

    public String getLabelPromo() {
        return labelPromo;
    }

    public String getCartProductPrice() {
        return cartProductPrice;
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

    public String getProductSamplePage() {
        return productSamplePage;
    }

    /**
     * This setter and the ones below replace values that Gson set, so a later read returns the
     * local value.
     */
    public void setProductSamplePage(String productSamplePage) {
        this.productSamplePage = productSamplePage;
    }

    public String getProSpecialBooks() {
        return proSpecialBooks;
    }

    public void setProSpecialBooks(String proSpecialBooks) {
        this.proSpecialBooks = proSpecialBooks;
    }

    public String getCategoryStatus() {
        return categoryStatus;
    }

    public void setCategoryStatus(String categoryStatus) {
        this.categoryStatus = categoryStatus;
    }

    public String getExcerptShow() {
        return excerptShow;
    }

    public void setExcerptShow(String excerptShow) {
        this.excerptShow = excerptShow;
    }

    public String getProductCashback() {
        return productCashback;
    }

    public String getProductDeleted() {
        return productDeleted;
    }

    public void setProductDeleted(String productDeleted) {
        this.productDeleted = productDeleted;
    }

    public ReviewSummary getReview() {
        return review;
    }

    public String getSellerNote() {
        return sellerNote;
    }

    public void setSellerNote(String sellerNote) {
        this.sellerNote = sellerNote;
    }

    public String getReturnReasons() {
        return returnReasons;
    }

    public String getCartProductValue() {
        return cartProductValue;
    }

    public String getCartCashbackPrice() {
        return cartCashbackPrice;
    }

    /**
     * This and the getters below read existing fields only. getId, getName, getImage and getAuthor
     * return productId, productTitle, productImage and productAuthor.
     */
    public String getId() {
        return productId;
    }

    public String getName() {
        return productTitle;
    }

    public String getImage() {
        return productImage;
    }

    public String getAuthor() {
        return productAuthor;
    }

    /**
     * Returns productPriceNew, while getOriginalPrice returns productPrice. CartItem.getPrice
     * instead returns the cart price, so the same name means different fields in the two classes.
     */
    public String getPrice() {
        return productPriceNew;
    }

    public String getOriginalPrice() {
        return productPrice;
    }

    /**
     * Returns productDiscount as text, for example "10" stays "10" until parsed.
     */
    public String getOffer() {
        return productDiscount;
    }

    /**
     * getStock and getProductStock both return productQuantity, not cartProductQty.
     */
    public String getStock() {
        return productQuantity;
    }

    /**
     * Returns productCashback.
     */
    public String getAttribute() {
        return productCashback;
    }

    public String getCartStatus() {
        return sellerNote;
    }

    public void setCartStatus(String value) {
        this.sellerNote = value;
    }

    /**
     * Returns cartCashbackPrice. getPromoAmount, getPromoTag and getPromoType below return
     * cartProductValue, labelPromo and cartPromotionOffer.
     */
    public String getCashPrice() {
        return cartCashbackPrice;
    }

    public String getPromoAmount() {
        return cartProductValue;
    }

    public String getPromoTag() {
        return labelPromo;
    }

    public String getPromoType() {
        return cartPromotionOffer;
    }

    public String getProductStock() {
        return productQuantity;
    }

    public void setSellerReviewOnTime(String value) {
        this.sellerReviewOnTime = value;
    }
}
