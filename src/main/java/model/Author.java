/*
 * Holds one author record read from JSON by Gson, and offers a constructor for building one
 * directly in code.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Author {

    @SerializedName("authorId")
    @Expose
    private String authorId;
    @SerializedName("authorName")
    @Expose
    private String authorName;
    @SerializedName("authorImage")
    @Expose
    private String authorImage;
    @SerializedName("authorDetails")
    @Expose
    private String authorDetails;

    /**
     * This four-argument constructor is the only one, so Gson creates instances without running
     * any constructor when deserializing; fields missing from the JSON stay null.
     */
    public Author(String authorId, String authorName, String authorImage, String authorDetails) {
        this.authorId = authorId;
        this.authorName = authorName;
        this.authorImage = authorImage;
        this.authorDetails = authorDetails;
    }
    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public String getAuthorDetails() {
        return authorDetails;
    }

    /**
     * getName and getTitle both return authorName, getDescription returns authorDetails and
     * getImage returns authorImage, so these aliases and the getAuthor getters always agree.
     */
    public String getName() {
        return authorName;
    }

    public String getDescription() {
        return authorDetails;
    }

    public String getImage() {
        return authorImage;
    }

    public String getTitle() {
        return authorName;
    }
}
