/*
 * Gson model of one tracking scan event, holding time, status detail and location read from JSON.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackingScan {

@SerializedName("time")
@Expose
private String time;
@SerializedName("status_detail")
@Expose
private String statusDetail;

@SerializedName("location")
@Expose
private String location;
/**
 * Has no SerializedName or Expose annotation; it is set through setStatus, apart from
 * statusDetail.
 */
private String status;

public String getStatus() {
return status;
}

public void setStatus(String status) {
this.status = status;
}

public String getTime() {
return time;
}

public String getLocation() {
return location;
}

public String getStatusDetail() {
return statusDetail;
}

}
