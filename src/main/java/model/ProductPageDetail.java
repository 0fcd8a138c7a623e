/*
 * Holds the product page reply as decoded by Gson. It has flat text fields for price, stock and
 * description, nested objects for the publisher and the review, and lists for authors, sub-images
 * and related edition and volume books. The class only stores and returns what Gson set, with no
 * computing, checking or defaulting. Any key the reply omits therefore reads as null through its
 * getter, so callers must check before use.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Unlike ProductEntry, productAuthor here is a list of Author and productPublisher is an object. A
 * plain string under either key makes Gson throw.
 */
public class ProductPageDetail {
    @Expose
    @SerializedName("productId")
    private String productId;

    @Expose
    @SerializedName("productTitle")
    private String productTitle;

    /**
     * The field name is plural and the key singular. A reply that holds a single author object
     * instead of an array also fails to decode.
     */
    @Expose
    @SerializedName("productAuthor")
    private List<Author> productAuthors;

    @Expose
    @SerializedName("productImage")
    private String productImage;

    /**
     * productPrice, productDiscount and productPriceNew are separate keys, and nothing here
     * derives one from another. For example, a discount of "20" on "500" yields no "400" unless
     * productPriceNew says so.
     */
    @Expose
    @SerializedName("productPrice")
    private String productPrice;

    @Expose
    @SerializedName("productDiscount")
    private String productDiscount;

    @Expose
    @SerializedName("productPriceNew")
    private String productPriceNew;

    /**
     * productQuantity is text, so a stock check must parse it first; an absent key gives null, not
     * "0".
     */
    @Expose
    @SerializedName("productQuantity")
    private String productQuantity;

    @Expose
    @SerializedName("productUrl")
    private String productUrl;

    /**
     * productPublisher is a single Publisher object. A JSON array under this key makes decoding
     * fail.
     */
    @Expose
    @SerializedName("productPublisher")
    private Publisher productPublisher;

    @Expose
    @SerializedName("productYear")
    private String productYear;

    @Expose
    @SerializedName("productFormat")
    private String productFormat;

    @Expose
    @SerializedName("productVolume")
    private String productVolume;

    @Expose
    @SerializedName("productLanguage")
    private String productLanguage;

    /**
     * Year, pages, volume and price fields stay Strings. A JSON number is kept as its text, so
     * parse before comparing: as text, "10" sorts before "9".
     */
    @Expose
    @SerializedName("productPages")
    private String productPages;

    @Expose
    @SerializedName("productUseful")
    private String productUseful;

    /**
     * productISBNRMB is matched case-sensitively, and the field name only mirrors it.
     */
    @Expose
    @SerializedName("productISBNRMB")
    private String productIsbnRmb;

    @Expose
    @SerializedName("productDescription")
    private String productDescription;

    @Expose
    @SerializedName("productExcerpt")
    private String productExcerpt;

    /**
     * ExcerptShow starts with a capital E, unlike its neighbour productExcerpt. A lowercase key in
     * the reply leaves it null.
     */
    @Expose
    @SerializedName("ExcerptShow")
    private String excerptShow;

    @Expose
    @SerializedName("productCashback")
    private String productCashback;

    /**
     * productEditions is a String, while productEditionbooks and productVolumesbooks hold
     * ProductDetail lists. Those lists are null, not empty, when absent.
     */
    @Expose
    @SerializedName("productEditions")
    private String productEditions;

    @Expose
    @SerializedName("productEditionbooks")
    private List<ProductDetail> productEditionBooks;

    @Expose
    @SerializedName("productVolumesbooks")
    private List<ProductDetail> productVolumeBooks;

    /**
     * productVolumesType is plain text and is not checked against the productVolumeBooks list.
     */
    @Expose
    @SerializedName("productVolumesType")
    private String productVolumesType;

    /**
     * review is a nested ReviewSummary object and is null when the key is absent.
     */
    @Expose
    @SerializedName("review")
    private ReviewSummary review;

    /**
     * userVendorName and sellerUrl are independent keys, so either one may be set without the
     * other.
     */
    @Expose
    @SerializedName("userVendorName")
    private String userVendorName;

    @Expose
    @SerializedName("sellerUrl")
    private String sellerUrl;

    /**
     * sub_image must be a JSON array of objects to fill UploadedFile. If the key is absent, the
     * getter returns null.
     */
    @Expose
    @SerializedName("sub_image")
    private List<UploadedFile> subImages;

    public List<UploadedFile> getSubImages() {
        return subImages;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    /**
     * Returns the field itself. A change to this list is therefore seen by every holder of this
     * object.
     */
    public List<Author> getProductAuthors() {
        return productAuthors;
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

    public String getProductUrl() {
        return productUrl;
    }

    public Publisher getProductPublisher() {
        return productPublisher;
    }

    public String getProductYear() {
        return productYear;
    }

    public String getProductFormat() {
        return productFormat;
    }

    public String getProductVolume() {
        return productVolume;
    }

    public String getProductLanguage() {
        return productLanguage;
    }

    public String getProductPages() {
        return productPages;
    }

    public String getProductUseful() {
        return productUseful;
    }

    public String getProductIsbnRmb() {
        return productIsbnRmb;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductExcerpt() {
        return productExcerpt;
    }

    public String getExcerptShow() {
        return excerptShow;
    }

    public String getProductCashback() {
        return productCashback;
    }

    public String getProductEditions() {
        return productEditions;
    }

    /**
     * The edition and volume lists are returned as stored, so callers must handle null before
     * iterating.
     */
    public List<ProductDetail> getProductEditionBooks() {
        return productEditionBooks;
    }

    public List<ProductDetail> getProductVolumeBooks() {
        return productVolumeBooks;
    }

    public String getProductVolumesType() {
        return productVolumesType;
    }

    public ReviewSummary getReview() {
        return review;
    }

    public String getUserVendorName() {
        return userVendorName;
    }

    public String getSellerUrl() {
        return sellerUrl;
    }
}
