/*
 * Holds the city and state names for a zipcode, one entry of the zipcode_list of ApiResponse;
 * getDistrict and getState are aliases that return cityName and stateName.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZipcodeLocation {
    @SerializedName("cityName")
    @Expose
    private String cityName;
    @SerializedName("stateName")
    @Expose
    private String stateName;
    public String getCityName() {
        return cityName;
    }
    public String getStateName() {
        return stateName;
    }

    public String getDistrict() {
        return cityName;
    }

    public String getState() {
        return stateName;
    }
}
