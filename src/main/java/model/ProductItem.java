/*
 * Minimal Gson model for a product tile, holding image, title and id strings under keys of the
 * same names, with getters only and no conversion.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductItem {
    @SerializedName("productImage")
    @Expose
    private String productImage;
    @SerializedName("productTitle")
    @Expose
    private String productTitle;
    @SerializedName("productId")
    @Expose
    private String productId;

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductImage() {
        return productImage;
    }

}
