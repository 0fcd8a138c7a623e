/*
 * Holds one saved address as read by Gson, either from the user_address list of ApiResponse or
 * from the address_list of UserProfile. Every field is a string, and a second set of getters
 * returns each stored value under another name.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAddress {

    @SerializedName("addressId")
    @Expose
    private String addressId;
    @SerializedName("addressName")
    @Expose
    private String addressName;
    /**
     * The keys addresLine1 and addresLine2 are spelled with one s and must match the server
     * exactly, while the field names use the full spelling.
     */
    @SerializedName("addresLine1")
    @Expose
    private String addressLine1;
    @SerializedName("addresLine2")
    @Expose
    private String addressLine2;
    @SerializedName("landmark")
    @Expose
    private String landmark;
    @SerializedName("userCity")
    @Expose
    private String city;
    @SerializedName("userState")
    @Expose
    private String state;
    @SerializedName("userZipcode")
    @Expose
    private String zipcode;
    @SerializedName("MobileNumber")
    @Expose
    private String mobileNumber;

    public String getAddressId() {
        return addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * These aliases read the same fields: getUserName returns addressName, getStreet and getArea
     * return the two address lines, getLocality the landmark, getDistrict the city, getPin the
     * zipcode, getMobile the mobile number and getId the address id.
     */
    public String getUserName() {
        return addressName;
    }

    public String getStreet() {
        return addressLine1;
    }

    public String getArea() {
        return addressLine2;
    }

    public String getLocality() {
        return landmark;
    }

    public String getDistrict() {
        return city;
    }

    public String getPin() {
        return zipcode;
    }

    public String getMobile() {
        return mobileNumber;
    }

    public String getId() {
        return addressId;
    }
}
