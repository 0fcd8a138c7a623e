/*
 * Top-level cart reply read by Gson: a result string plus the list of cart lines found under the
 * key "count_cart".
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartResponse {
    @Expose
    @SerializedName("result")
    private String result;

    /**
     * Stays null when the reply has no "count_cart" key. Check for null before iterating.
     */
    @Expose
    @SerializedName("count_cart")
    private List<CartItem> cartItems = null;

    public String getResult() {
        return result;
    }

    public List<CartItem> getCartItems() {
        return cartItems;
    }
}
