/*
 * Holds one home-page section: a title, an id read from the capitalised key Id, and a subtitle key
 * that carries a list of Category objects rather than a string.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeSection {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("Id")
    @Expose
    private String id;

    @SerializedName("subtitle")
    @Expose
    private List<Category> subtitle = null;
    public String getTitle() {
        return title;
    }
    public List<Category> getSubtitle() {
        return subtitle;
    }

    public String getId() {
        return id;
    }
}
