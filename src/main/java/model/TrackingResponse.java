/*
 * Holds a tracking reply with result and message strings and the tracking_info object; the details
 * sit two levels deep at getTrackingInfo().getResponse(), and either step can return null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackingResponse {

    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("tracking_info")
    @Expose
    private TrackingDetails trackingInfo;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
    public TrackingDetails getTrackingInfo() {
        return trackingInfo;
    }


}
