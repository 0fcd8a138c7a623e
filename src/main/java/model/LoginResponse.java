/*
 * Gson model of a login reply. It holds the user's id, name, email and active flag as top-level
 * strings, a result and a message, an OTP string read from User_otp, and a nested UserProfile read
 * from user_row. No value is converted, so the active flag and result stay strings for callers to
 * compare.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("userEmail")
    @Expose
    private String userEmail;
    @SerializedName("userActive")
    @Expose
    private String userActive;
    @SerializedName("result")
    @Expose
    private String result;
    /**
     * Nested object under user_row; null when that key is absent.
     */
    @SerializedName("user_row")
    @Expose
    private UserProfile userRow;
    @SerializedName("User_otp")
    @Expose
    private String userOtp;
    @SerializedName("message")
    @Expose
    private String message;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserActive() {
        return userActive;
    }

    public String getResult() {
        return result;
    }

    public UserProfile getUserRow() {
        return userRow;
    }

    public String getUserOtp() {
        return userOtp;
    }

    public String getMessage() {
        return message;
    }

}
