/*
 * Unwraps one level of nesting: the response key inside the tracking_info object, parsed into
 * TrackingInfo.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackingDetails {

    @SerializedName("response")
    @Expose
    private TrackingInfo response;

    public TrackingInfo getResponse() {
        return response;
    }
}
