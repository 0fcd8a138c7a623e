/*
 * Gson model for a listing's filter choices: authors as NameCount entries, categories as
 * FilterCategory entries, and publishers, languages and bindings as plain string lists.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterOptions {
    @SerializedName("author")
    @Expose
    private List<NameCount> authors;
    /**
     * Package-private, unlike the other four fields.
     */
    @SerializedName("category")
    @Expose
    List<FilterCategory> categories;
    @SerializedName("publishers")
    @Expose
    private List<String> publishers;
    @SerializedName("language")
    @Expose
    private List<String> languages;
    @SerializedName("binding")
    @Expose
    private List<String> bindings;

    public List<NameCount> getAuthors() {
        return authors;
    }

    public List<FilterCategory> getCategories() {
        return categories;
    }

    public List<String> getPublishers() {
        return publishers;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public List<String> getBindings() {
        return bindings;
    }

    /**
     * The five methods from here on are aliases: getFacets returns authors, getFacetNames
     * publishers, getFacetValues languages, getFacetKeys bindings and getFilters categories.
     */
    public List<NameCount> getFacets() {
        return authors;
    }

    public List<String> getFacetNames() {
        return publishers;
    }

    public List<String> getFacetValues() {
        return languages;
    }

    public List<String> getFacetKeys() {
        return bindings;
    }

    public List<FilterCategory> getFilters() {
        return categories;
    }
}
