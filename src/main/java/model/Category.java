/*
 * Gson model for one category: its id, name and image as strings, plus its subcategory list, which
 * is read from the key subsubtitle.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

    @SerializedName("categoryId")
    @Expose
    private String categoryId;
    @SerializedName("categoryName")
    @Expose
    private String categoryName;
    @SerializedName("categoryImage")
    @Expose
    private String categoryImage;
    /**
     * Null by default and still null when the key is absent, so check it before iterating.
     */
    @SerializedName("subsubtitle")
    @Expose
    private List<SubCategory> subCategories = null;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }

}
