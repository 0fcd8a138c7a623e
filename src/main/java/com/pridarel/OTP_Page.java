/*
 * Checks a six-digit one-time code typed by the user against the code passed in by the previous
 * screen, then routes onward by the "from" extra. It goes straight into MainActivity, on to
 * Pass_Change for a forgotten password, or through a server verification call first. onCreate
 * copies the extras into string fields that the click handlers read later, so every path relies on
 * onCreate having run. The network calls (verifyUser, resendOtp) go through Retrofit, show a
 * non-cancelable loading dialog while pending and hide it in both callbacks.
 */
package com.pridarel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import model.LoginResponse;
import model.ApiResponse;

import exception.Api_interface;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import retrofit2.Call;
import retrofit2.Response;

public class OTP_Page extends AppCompatActivity {
    private EditText otpField;
    private Button submitButton;
    private Button resendButton;
    /**
     * Holds the code the typed value must equal, filled from the "userOtp" extra. The reads for
     * it, userId and userActive are not null-guarded, so a missing key leaves the field null
     * rather than at its empty default.
     */
    private String sentOtp = "";
    private String userId = "";
    private String userActive = "";
    /**
     * Routing key from the "from" extra. "otp" and "forgot" are the two values the submit handler
     * treats specially; anything else, including the empty default, goes through the userActive
     * check.
     */
    private String source = "";
    private Api_interface apiService;
    private Dialog loadingDialog;
    private ProgressBar progressBar;
    /**
     * Sent with the user id when a resend is requested; it stays empty if no "mobileno" extra was
     * given.
     */
    private String mobileNumber = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.otp_page);
        this.otpField = (EditText)this.findViewById(R.id.otp);
        this.submitButton = (Button)this.findViewById(R.id.submit);
        this.resendButton = (Button)this.findViewById(R.id.re_send);
        // getExtras() is null when the intent carries no extras at all, and in that case every
        // field keeps its default.
        if (this.getIntent().getExtras() != null) {
            this.sentOtp = this.getIntent().getStringExtra("userOtp");
            this.userId = this.getIntent().getStringExtra("userId");
            this.userActive = this.getIntent().getStringExtra("userActive");
            if (this.getIntent().getStringExtra("from") != null) {
                this.source = this.getIntent().getStringExtra("from");
            }

            if (this.getIntent().getStringExtra("mobileno") != null) {
                this.mobileNumber = this.getIntent().getStringExtra("mobileno");
            }
        }

        this.apiService = RetrofitClient.createRetrofit().create(Api_interface.class);
        this.loadingDialog = new Dialog(this);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.loadingDialog.setContentView(R.layout.loding);
        this.progressBar = (ProgressBar)this.loadingDialog.findViewById(R.id.progressBar);
        // Because the dialog is not cancelable, back or an outside touch cannot dismiss it while a
        // request is pending; only the callbacks close it.
        this.loadingDialog.setCancelable(false);
        this.resendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Connectivity is checked before any dialog appears, so a tap while offline only
                // shows a toast.
                if (NetworkUtil.isNetworkAvailable(OTP_Page.this.getApplicationContext())) {
                    OTP_Page.this.resendOtp();
                } else {
                    Toast.makeText(OTP_Page.this.getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The trimmed entry must be exactly six characters before it is compared. For
                // example, "12345 " trims to five characters and gets the same toast as a wrong
                // code.
                if (OTP_Page.this.otpField.getText().toString().trim().length() == 6){

                    if (OTP_Page.this.sentOtp.equals(OTP_Page.this.otpField.getText().toString().trim())) {
                        // After a match, "otp" logs in directly and "forgot" opens Pass_Change.
                        // Any other source also logs in directly unless userActive is "0", which
                        // needs the server verification first.
                        if (OTP_Page.this.source.equals("otp")) {
                            // The login flag is set before MainActivity starts. NEW_TASK together
                            // with CLEAR_TASK removes this screen and everything under it, so back
                            // cannot return here.
                            PrefsHelper.setBoolean(OTP_Page.this.getApplicationContext(), PrefsHelper.keyLogin, true);
                            Intent mainIntent = new Intent(OTP_Page.this.getApplicationContext(), MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            OTP_Page.this.startActivity(mainIntent);
                            OTP_Page.this.overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                        } else if (!OTP_Page.this.source.equals("forgot")) {
                            // Only the exact value "0" triggers the verification request; any
                            // other value, including an empty one, signs in at once.
                            if (OTP_Page.this.userActive.equals("0")) {
                                if (NetworkUtil.isNetworkAvailable(OTP_Page.this.getApplicationContext())) {
                                    OTP_Page.this.verifyUser();
                                } else {
                                    Toast.makeText(OTP_Page.this.getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                PrefsHelper.setBoolean(OTP_Page.this.getApplicationContext(), PrefsHelper.keyLogin, true);
                                Intent mainIntent = new Intent(OTP_Page.this.getApplicationContext(), MainActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                OTP_Page.this.startActivity(mainIntent);
                                OTP_Page.this.overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                            }
                        } else {
                            // No flags are set here, so Pass_Change opens on top of this screen
                            // and back returns to it.
                            Intent changeIntent = new Intent(OTP_Page.this.getApplicationContext(), Pass_Change.class);
                            OTP_Page.this.startActivity(changeIntent);
                            OTP_Page.this.overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                        }

                    } else {
                        Toast.makeText(OTP_Page.this, "Please Enter Correct OTP", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(OTP_Page.this, "Please Enter Correct OTP", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Sends the user id with the fixed value "1" to user_verifications. On a "success" result it
     * stores the buyer id, email and name from the response plus the login flag, then replaces the
     * task with MainActivity. Any other result clears the login flag without a message, and a
     * transport failure clears it and shows a toast.
     */
    private void verifyUser() {
        // The show calls are wrapped so that a failure to display the loader does not stop the
        // request from being sent.
        try {
            this.loadingDialog.show();
            this.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e1) {
        }
        this.apiService.user_verifications(this.userId, "1").enqueue(new retrofit2.Callback<LoginResponse>() {
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response != null) {
                    try {
                        OTP_Page.this.loadingDialog.dismiss();
                        OTP_Page.this.progressBar.setVisibility(View.GONE);
                    } catch (Exception ex) {
                    }

                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null && loginResponse.getResult().equals("success")) {
                        // The buyer id saved here is the value Pass_Change later reads from
                        // preferences when it resets the password.
                        PrefsHelper.setString(OTP_Page.this.getApplicationContext(), PrefsHelper.keyBuyerId, loginResponse.getUserRow().getId());
                        PrefsHelper.setString(OTP_Page.this.getApplicationContext(), PrefsHelper.keyBuyerEmail, loginResponse.getUserEmail());
                        PrefsHelper.setString(OTP_Page.this.getApplicationContext(), PrefsHelper.keyBuyerName, loginResponse.getUserName());
                        PrefsHelper.setBoolean(OTP_Page.this.getApplicationContext(), PrefsHelper.keyLogin, true);
                        Intent mainIntent = new Intent(OTP_Page.this.getApplicationContext(), MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        OTP_Page.this.startActivity(mainIntent);
                        OTP_Page.this.overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                    } else {
                        PrefsHelper.setBoolean(OTP_Page.this.getApplicationContext(), PrefsHelper.keyLogin, false);
                    }
                }

            }

            public void onFailure(Call<LoginResponse> call, Throwable t) {
                try {
                    OTP_Page.this.loadingDialog.dismiss();
                    OTP_Page.this.progressBar.setVisibility(View.GONE);
                } catch (Exception ex) {
                }

                PrefsHelper.setBoolean(OTP_Page.this.getApplicationContext(), PrefsHelper.keyLogin, false);
                Toast.makeText(OTP_Page.this, "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server to send a fresh code for the stored user id and mobile number. A 403 reply
     * and any non-success body are dropped silently, while a success that carries a message shows
     * it. sentOtp is not updated, so the submit check still compares against the code passed in
     * when the screen opened.
     */
    private void resendOtp() {
        try {
            this.loadingDialog.show();
            this.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e1) {
        }

        this.apiService.resend_otp(this.userId, this.mobileNumber).enqueue(new retrofit2.Callback<ApiResponse>() {
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        OTP_Page.this.loadingDialog.dismiss();
                        OTP_Page.this.progressBar.setVisibility(View.GONE);
                    } catch (Exception ex) {
                    }

                    if (response.code() != 403) {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null && apiResponse.getResult().equals("success") && apiResponse.getMessage() != null) {
                            Toast.makeText(OTP_Page.this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            // A failed resend only hides the loader; unlike verifyUser, it shows no toast.
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    OTP_Page.this.loadingDialog.dismiss();
                    OTP_Page.this.progressBar.setVisibility(View.GONE);
                } catch (Exception ex) {
                }

            }
        });
    }

    /**
     * Plays the left-to-right slide, the opposite direction of the right-to-left slide used when
     * moving forward from this screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
    }
}
