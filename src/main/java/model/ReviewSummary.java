/*
 * Gson model that pairs a product's rating and entry count, both strings, with the list of
 * individual entries read from reviewrow.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReviewSummary {

@SerializedName("reviewcount")
@Expose
private String reviewCount;

@SerializedName("productRating")
@Expose
private String productRating;
@SerializedName("reviewrow")
@Expose
private List<Review> reviews;

public List<Review> getReviews() {
return reviews;
}

public String getReviewCount() {
return reviewCount;
}

public String getProductRating() {
return productRating;
}

    /**
     * getRating, getReviewList and getCount are aliases of getProductRating, getReviews and
     * getReviewCount.
     */
    public String getRating() {
        return productRating;
    }

    public List<Review> getReviewList() {
        return reviews;
    }

    public String getCount() {
        return reviewCount;
    }
}
