/*
 * Gson model for one user's rating entry: the username, the message text and the rating, all kept
 * as strings with no parsing.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {

@SerializedName("review_username")
@Expose
private String reviewUsername;
@SerializedName("review_message")
@Expose
private String reviewMessage;
@SerializedName("review_rating")
@Expose
private String reviewRating;

public String getReviewUsername() {
return reviewUsername;
}

public String getReviewMessage() {
return reviewMessage;
}

public String getReviewRating() {
return reviewRating;
}

}
