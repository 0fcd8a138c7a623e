/*
 * Product page reply read by Gson. It holds a result string, the product's promo deals, the main
 * product row, and the related and frequently bought lists.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductDetailResponse {

    @Expose
    @SerializedName("result")
    private String result;

    /**
     * Has no initializer, but like the lists below it is null when its key is missing from the
     * reply.
     */
    @Expose
    @SerializedName("Product_Promo")
    private List<ComboDeal> productPromos;

    /**
     * Product_Row is a single ProductPageDetail object. Related and frequent items use ProductDetail
     * instead.
     */
    @Expose
    @SerializedName("Product_Row")
    private ProductPageDetail productRow;

    /**
     * Related and frequent lists both use ProductDetail, so one adapter type can show either. Each
     * may be null.
     */
    @Expose
    @SerializedName("Product_Related")
    private List<ProductDetail> relatedProducts = null;

    @Expose
    @SerializedName("Product_Frequent")
    private List<ProductDetail> frequentProducts = null;

    public List<ComboDeal> getProductPromos() {
        return productPromos;
    }

    public String getResult() {
        return result;
    }

    public ProductPageDetail getProductRow() {
        return productRow;
    }

    public List<ProductDetail> getRelatedProducts() {
        return relatedProducts;
    }

    public List<ProductDetail> getFrequentProducts() {
        return frequentProducts;
    }
}
