/*
 * Holds a user account as read from the user_row of ApiResponse: id, active flag, name, email,
 * phone, phone-verified flag, saved addresses and five SMS alert settings. All flags are strings
 * rather than booleans, so comparisons must use the server's exact text. The second half of the
 * class repeats the first under other names, so both sets always return the same values.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfile {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("userActive")
    @Expose
    private String userActive;
    /**
     * address_list nests UserAddress objects inside the profile; it stays null when the key is
     * absent, so check it before iterating.
     */
    @SerializedName("address_list")
    @Expose
    private List<UserAddress> addressList;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("userEmail")
    @Expose
    private String userEmail;
    @SerializedName("userPhone")
    @Expose
    private String userPhone;
    @SerializedName("userPhoneVerified")
    @Expose
    private String userPhoneVerified;
    /**
     * Each userSms field holds one alert preference as a string; code that reads them must compare
     * against the server's own values, which this class does not check.
     */
    @SerializedName("userSmsShipped")
    @Expose
    private String userSmsShipped;
    @SerializedName("userSmsDeliver")
    @Expose
    private String userSmsDeliver;
    @SerializedName("userSmsReturnAct")
    @Expose
    private String userSmsReturnAct;
    @SerializedName("userSmsCancel")
    @Expose
    private String userSmsCancel;
    @SerializedName("userSmsRefund")
    @Expose
    private String userSmsRefund;

    public String getUserId() {
        return userId;
    }

    public String getUserActive() {
        return userActive;
    }

    public List<UserAddress> getAddressList() {
        return addressList;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserPhoneVerified() {
        return userPhoneVerified;
    }

    public String getUserSmsShipped() {
        return userSmsShipped;
    }

    public String getUserSmsDeliver() {
        return userSmsDeliver;
    }

    public String getUserSmsReturnAct() {
        return userSmsReturnAct;
    }

    public String getUserSmsCancel() {
        return userSmsCancel;
    }

    public String getUserSmsRefund() {
        return userSmsRefund;
    }

    public String getId() {
        return userId;
    }

    public String getName() {
        return userName;
    }

    public String getEmail() {
        return userEmail;
    }

    /**
     * getMobile and getMobileNumber both return userPhone, so either name gives the same value.
     */
    public String getMobile() {
        return userPhone;
    }

    public String getMobileNumber() {
        return userPhone;
    }

    public String getPhoneVerified() {
        return userPhoneVerified;
    }

    public String getShippedAlert() {
        return userSmsShipped;
    }

    public String getDeliveredAlert() {
        return userSmsDeliver;
    }

    public String getReturnAlert() {
        return userSmsReturnAct;
    }

    public String getCancelAlert() {
        return userSmsCancel;
    }

    public String getRefundAlert() {
        return userSmsRefund;
    }
}
