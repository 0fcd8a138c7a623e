/*
 * Gson model for a book listing that carries only identifiers and display names: product id and
 * title, author name and id, and publisher name and id. All six are strings under JSON keys of the
 * same names. There are no setters, so each field stays null unless Gson fills it.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookItem {
    @SerializedName("productId")
    @Expose
    private String productId;
    @SerializedName("productTitle")
    @Expose
    private String productTitle;
    @SerializedName("authorName")
    @Expose
    private String authorName;
    @SerializedName("authorId")
    @Expose
    private String authorId;
    @SerializedName("publisherName")
    @Expose
    private String publisherName;
    @SerializedName("publisherId")
    @Expose
    private String publisherId;

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getPublisherId() {
        return publisherId;
    }

}
