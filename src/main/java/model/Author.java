package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An author record parsed by Gson. authorId is a string, so compare IDs with equals. Any field is
 * null when its key is missing.
 */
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
}
