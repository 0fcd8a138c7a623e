/*
 * Holds one message in a ticket thread from the ticket_Message list of ApiResponse: who sent it,
 * the text, when it was updated, an attachment and the last admin reply, all as strings.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketMessage {

    @SerializedName("ticket_msg_from")
    @Expose
    private String ticketMsgFrom;
    @SerializedName("ticket_message")
    @Expose
    private String ticketMessage;
    @SerializedName("ticket_updated")
    @Expose
    private String ticketUpdated;
    /**
     * The key is spelled ticket_Attachement, with a capital A and that spelling, while the field
     * name differs, so keep the annotation exactly as it is.
     */
    @SerializedName("ticket_Attachement")
    @Expose
    private String ticketAttachment;
    @SerializedName("ticket_last_admin_replied")
    @Expose
    private String ticketLastAdminReplied;

    public String getTicketMsgFrom() {
        return ticketMsgFrom;
    }

    public String getTicketMessage() {
        return ticketMessage;
    }

    public String getTicketUpdated() {
        return ticketUpdated;
    }

    public String getTicketAttachment() {
        return ticketAttachment;
    }

    public String getTicketLastAdminReplied() {
        return ticketLastAdminReplied;
    }
}
