/*
 * Holds one entry of the used_cashback list of ApiResponse, reading order id, amount and date from
 * rmb_case_-prefixed keys into short field names, all as strings.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RmbCaseEntry {

    @SerializedName("rmb_case_order_id")
    @Expose
    private String orderId;
    @SerializedName("rmb_case_amount")
    @Expose
    private String amount;
    @SerializedName("rmb_case_date")
    @Expose
    private String date;

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {

        return date;
    }

}
