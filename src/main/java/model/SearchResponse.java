/*
 * Search or listing reply read by Gson. It holds the result, the products as ProductEntry, side
 * filters, an optional author or publisher row, and promo lists for each of the two. getHeader
 * folds the author and publisher rows into one Author so that a single header view can serve both
 * kinds of listing.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {
    @Expose
    @SerializedName("result")
    private String result;

    /**
     * The product list and the promo lists below are null when their keys are missing.
     */
    @Expose
    @SerializedName("Product_list")
    private List<ProductEntry> products = null;

    @Expose
    @SerializedName("sideFilters")
    private FilterOptions sideFilters;

    @Expose
    @SerializedName("author_row")
    private Author authorRow;

    @Expose
    @SerializedName("publisher_row")
    private Publisher publisherRow;

    @Expose
    @SerializedName("author_promo")
    private List<ComboDeal> authorPromos = null;

    @Expose
    @SerializedName("publisher_promo")
    private List<ComboDeal> publisherPromos = null;

    public List<ComboDeal> getAuthorPromos() {
        return authorPromos;
    }

    public Publisher getPublisherRow() {
        return publisherRow;
    }

    public String getResult() {
        return result;
    }

    public List<ProductEntry> getProducts() {
        return products;
    }

    public FilterOptions getSideFilters() {
        return sideFilters;
    }

    public Author getAuthorRow() {
        return authorRow;
    }

    public List<ComboDeal> getPublisherPromos() {
        return publisherPromos;
    }

    /**
     * Alias of getResult; both return the same field.
     */
    public String getStatus() {
        return result;
    }

    /**
     * Alias of getSideFilters.
     */
    public FilterOptions getFilters() {
        return sideFilters;
    }

    /**
     * The owner shown above an author's or publisher's list: the author row, or else the publisher
     * row in the same shape.
     */
    public Author getHeader() {
        // If authorRow is set, it wins even when publisherRow is also set. If both are null, this
        // returns null, so callers must check. Only a publisher-only reply reaches the conversion
        // below.
        if (authorRow != null || publisherRow == null) return authorRow;
        // Builds a new Author on every call, so two calls give equal data but different objects.
        // The arguments go in Author's constructor order: id, name, image, details.
        return new Author(publisherRow.getPublisherId(), publisherRow.getPublisherName(),
                publisherRow.getPublisherImage(), publisherRow.getPublisherDetails());
    }
}
