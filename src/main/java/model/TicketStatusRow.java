/*
 * Wraps the single ticket_status string that ApiResponse reads from its ticket_Row object.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketStatusRow {

    @SerializedName("ticket_status")
    @Expose
    private String ticketStatus;

    public String getTicketStatus() {
        return ticketStatus;
    }
}
