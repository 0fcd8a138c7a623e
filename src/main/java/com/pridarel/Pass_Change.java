/*
 * Lets a user set a new password. The send button validates the two fields in a fixed order, and
 * once both pass and the device is online, it posts the password with the buyer id saved in
 * preferences. A successful reply sends the user back to Login_New in a fresh task, and any other
 * reply leaves the form as it is. The checks and the request read the same EditText fields, so the
 * value sent is the trimmed text at the moment of the tap.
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

import exception.Api_interface;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import retrofit2.Call;
import retrofit2.Response;

public class Pass_Change extends AppCompatActivity {
    private Button sendButton;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private String savedValue = "";
    private Api_interface apiService;
    private Dialog loadingDialog;
    private ProgressBar progressBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.old_new_pass);
        this.apiService = RetrofitClient.createRetrofit().create(Api_interface.class);
        this.passwordField = (EditText)this.findViewById(R.id.pass);
        this.sendButton = (Button)this.findViewById(R.id.send);
        this.confirmPasswordField = (EditText)this.findViewById(R.id.con_pass);
        this.loadingDialog = new Dialog(this);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.loadingDialog.setContentView(R.layout.loding);
        // The dialog cannot be cancelled by the user, so only the request callbacks close it.
        this.loadingDialog.setCancelable(false);
        this.progressBar = (ProgressBar)this.loadingDialog.findViewById(R.id.progressBar);
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checks stop at the first failure, and each one focuses the offending field and
                // shows one toast. The order is: empty password, password under six characters
                // after trimming, empty confirmation, then a confirmation that differs after
                // trimming. For example, "abc12" fails the second check even when the confirmation
                // matches it.
                if (Pass_Change.this.passwordField.getText().toString().trim().equals("")) {
                    Pass_Change.this.passwordField.requestFocus();
                    Pass_Change.this.passwordField.setCursorVisible(true);
                    Pass_Change.this.passwordField.setSelection(0);
                    Toast.makeText(Pass_Change.this, "Enter your password", Toast.LENGTH_SHORT).show();
                } else if (Pass_Change.this.passwordField.getText().toString().trim().length() < 6) {
                    Pass_Change.this.passwordField.requestFocus();
                    Pass_Change.this.passwordField.setCursorVisible(true);
                    // Here the cursor goes to the end of the short entry so the user can keep
                    // typing; the other failed checks put it at the start.
                    Pass_Change.this.passwordField.setSelection(Pass_Change.this.passwordField.length());
                    Toast.makeText(Pass_Change.this, "Password must contain at least 6 characters", Toast.LENGTH_SHORT).show();
                } else if (Pass_Change.this.confirmPasswordField.getText().toString().trim().equals("")) {
                    Pass_Change.this.confirmPasswordField.requestFocus();
                    Pass_Change.this.confirmPasswordField.setCursorVisible(true);
                    Pass_Change.this.confirmPasswordField.setSelection(0);
                    Toast.makeText(Pass_Change.this, "Enter confirm password!", Toast.LENGTH_SHORT).show();
                } else if (!Pass_Change.this.confirmPasswordField.getText().toString().trim().equals(Pass_Change.this.passwordField.getText().toString().trim())) {
                    Pass_Change.this.confirmPasswordField.requestFocus();
                    Pass_Change.this.confirmPasswordField.setCursorVisible(true);
                    Pass_Change.this.confirmPasswordField.setSelection(0);
                    Toast.makeText(Pass_Change.this, "Your password is mismatch!", Toast.LENGTH_SHORT).show();
                } else {
                    if (NetworkUtil.isNetworkAvailable(Pass_Change.this.getApplicationContext())) {
                        Pass_Change.this.resetPassword();
                    } else {
                        Toast.makeText(Pass_Change.this.getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Reads the buyer id stored in preferences, which is an empty string when none was saved, and
     * sends it with the trimmed password to resetpassword.
     */
    private void resetPassword() {
        try {
            this.loadingDialog.show();
            this.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        String buyerId = PrefsHelper.getString(this.getApplicationContext(), PrefsHelper.keyBuyerId, "");
        this.apiService.resetpassword(buyerId, this.passwordField.getText().toString().trim()).enqueue(new retrofit2.Callback<LoginResponse>() {
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    Pass_Change.this.loadingDialog.dismiss();
                    Pass_Change.this.progressBar.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
                // A 403 status, or a body whose result is not "success", is ignored with no toast
                // and the form stays open.
                if (response != null && response.code() != 403) {
                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null && loginResponse.getResult().equals("success")) {
                        Toast.makeText(Pass_Change.this, "Your password was successfully changed...", Toast.LENGTH_SHORT).show();
                        Intent loginIntent = new Intent(Pass_Change.this.getApplicationContext(), Login_New.class);
                        // CLEAR_TASK removes this screen and everything beneath it, so the login
                        // page becomes the only screen in the task; the "page_comming" extra is
                        // passed along with it.
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        loginIntent.putExtra("page_comming", "Main_page");
                        Pass_Change.this.startActivity(loginIntent);
                        Pass_Change.this.overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                    }
                }

            }

            // Only transport or parsing failures reach this callback and show the retry toast.
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                try {
                    Pass_Change.this.loadingDialog.dismiss();
                    Pass_Change.this.progressBar.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
                Toast.makeText(Pass_Change.this, "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Plays the left-to-right slide, the opposite direction of the slide used when this screen
     * moves forward to login.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
    }
}
