/*
 * Home-screen reply read by Gson. It holds a result string and an app version string, plus one
 * list for each home block: banners, categories, authors, publishers, best sellers and specials.
 * Each list maps to its own model type through the key in its @SerializedName.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeResponse {

    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("app_version")
    private String appVersion;

    /**
     * Each list below starts as null, and Gson leaves it null when its key is missing. Callers
     * must therefore handle both null and empty lists.
     */
    @Expose
    @SerializedName("banner_list")
    private List<Banner> banners = null;

    @Expose
    @SerializedName("category_list")
    private List<HomeSection> categories = null;

    @Expose
    @SerializedName("author_list")
    private List<Author> authors = null;

    @Expose
    @SerializedName("publishers_list")
    private List<Publisher> publishers = null;

    @Expose
    @SerializedName("selling_list")
    private List<ProductItem> sellingList = null;

    /**
     * specialList holds ProductDetail, while sellingList holds ProductItem. The two blocks need
     * different adapters or binding code.
     */
    @Expose
    @SerializedName("special_list")
    private List<ProductDetail> specialList = null;

    public String getAppVersion() {
        return appVersion;
    }

    public String getResult() {
        return result;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<HomeSection> getCategories() {
        return categories;
    }

    public List<Author> getAuthors() {
        return authors;
    }

    public List<Publisher> getPublishers() {
        return publishers;
    }

    public List<ProductItem> getSellingList() {
        return sellingList;
    }

    public List<ProductDetail> getSpecialList() {
        return specialList;
    }
}
