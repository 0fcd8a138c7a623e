/*
 * Gson model for a product's detail fields: id, title, image, discount, new price, year, volume
 * and language. Every field is a String, the numeric ones such as price, discount and year
 * included, so callers must parse them. Each JSON key matches its field name exactly.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductDetail {

@SerializedName("productId")
@Expose
private String productId;
@SerializedName("productTitle")
@Expose
private String productTitle;
@SerializedName("productImage")
@Expose
private String productImage;
@SerializedName("productDiscount")
@Expose
private String productDiscount;
@SerializedName("productPriceNew")
@Expose
private String productPriceNew;
@SerializedName("productYear")
@Expose
private String productYear;
@SerializedName("productVolume")
@Expose
private String productVolume;
@SerializedName("productLanguage")
@Expose
private String productLanguage;

public String getProductId() {
return productId;
}

public String getProductTitle() {
return productTitle;
}

public String getProductImage() {
return productImage;
}

public String getProductDiscount() {
return productDiscount;
}

public String getProductPriceNew() {
return productPriceNew;
}

public String getProductYear() {
return productYear;
}

public String getProductVolume() {
return productVolume;
}

public String getProductLanguage() {
return productLanguage;
}

}
