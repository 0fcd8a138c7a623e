/*
 * Holds a category name and ID decoded by Gson. getName and getCount return the same two fields as
 * getCatName and getCatId, so a value read through getCount is the category ID.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Category name and ID, read from the capitalised keys CatName and CatId. Gson key matching is
 * case-sensitive.
 */
public class FilterCategory {
    public String getCatName() {
        return catName;
    }

    @SerializedName("CatName")
    @Expose
    private String catName;
    @SerializedName("CatId")
    @Expose
    private String catId;
    public String getCatId() {
        return catId;
    }

    public String getName() {
        return catName;
    }

    public String getCount() {
        return catId;
    }
}
