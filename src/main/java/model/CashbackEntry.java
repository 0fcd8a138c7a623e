/*
 * Holds one cashback record from the cashback list of ApiResponse; Gson reads its order id,
 * reason, amount and date-added from rmb_-prefixed keys, all as strings.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashbackEntry {

    @SerializedName("rmb_order_id")
    @Expose
    private String rmbOrderId;
    @SerializedName("rmb_reason")
    @Expose
    private String rmbReason;
    @SerializedName("rmb_amount")
    @Expose
    private String rmbAmount;
    @SerializedName("rmb_added")
    @Expose
    private String rmbAdded;

    public String getRmbOrderId() {
        return rmbOrderId;
    }
    public String getRmbReason() {
        return rmbReason;
    }
    public String getRmbAmount() {
        return rmbAmount;
    }
    public String getRmbAdded() {
        return rmbAdded;
    }

}
