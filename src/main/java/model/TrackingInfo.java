/*
 * Gson model of a shipment tracking reply: current status, from, to, time, AWB number, carrier and
 * pickup date as strings, plus the scan events as a TrackingScan list. Every value stays a string,
 * times and dates included.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackingInfo {

@SerializedName("current_status")
@Expose
private String currentStatus;

@SerializedName("from")
@Expose
private String from;
@SerializedName("to")
@Expose
private String to;
@SerializedName("time")
@Expose
private String time;
    @SerializedName("awbno")
    @Expose
    private String awbNo;
    @SerializedName("carrier")
    @Expose
    private String carrier;
    @SerializedName("pickupdate")
    @Expose
    private String pickupDate;
@SerializedName("scan")
@Expose
private List<TrackingScan> scans;

    public String getAwbNo() {
        return awbNo;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

public String getFrom() {
return from;
}

public String getTo() {
return to;
}

public String getTime() {
return time;
}

public List<TrackingScan> getScans() {
return scans;
}

    /**
     * The six methods from here on are aliases: getEvents returns scans, getCourierName carrier,
     * getTrackingId awbNo, getDate pickupDate, getFromLocation from and getToLocation to.
     */
    public List<TrackingScan> getEvents() {
        return scans;
    }

    public String getCourierName() {
        return carrier;
    }

    public String getTrackingId() {
        return awbNo;
    }

    public String getDate() {
        return pickupDate;
    }

    public String getFromLocation() {
        return from;
    }

    public String getToLocation() {
        return to;
    }
}
