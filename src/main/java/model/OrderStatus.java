/*
 * One order's status, its SKU and the time it was added, all read by Gson as strings.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderStatus {
    @Expose
    @SerializedName("orderStatus")
    private String orderStatus;

    /**
     * Gson binds this only to the key "orederSKU" exactly as written. Renaming the string breaks
     * the mapping.
     */
    @Expose
    @SerializedName("orederSKU")
    private String orderSku;

    @Expose
    @SerializedName("orderAdded")
    private String orderAdded;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderSku() {
        return orderSku;
    }

    public String getOrderAdded() {
        return orderAdded;
    }
}
