/*
 * Holds one row of the ticket_list in ApiResponse: when the ticket was added, the order and item
 * it concerns, its status, subject and vendor, all as strings read by Gson.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupportTicket {

    @SerializedName("ticket_added")
    @Expose
    private String ticketAdded;
    @SerializedName("ticket_sku_id")
    @Expose
    private String ticketSkuId;
    @SerializedName("ticket_order_id")
    @Expose
    private String ticketOrderId;
    @SerializedName("ticket_status")
    @Expose
    private String ticketStatus;
    @SerializedName("ticket_subject")
    @Expose
    private String ticketSubject;
    /**
     * orderVendor drops the ticket_ prefix that the other keys use, and matches the key of the
     * same name in OrderDetails.
     */
    @SerializedName("orderVendor")
    @Expose
    private String orderVendor;
    public String getTicketAdded() {
        return ticketAdded;
    }

    public String getTicketSkuId() {
        return ticketSkuId;
    }
    public String getTicketOrderId() {
        return ticketOrderId;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public String getTicketSubject() {
        return ticketSubject;
    }

    public String getOrderVendor() {
        return orderVendor;
    }

}
