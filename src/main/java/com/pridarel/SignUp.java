/*
 * Collects a new account's name, email, mobile number and password, checks them in order when the
 * sign-up button is pressed, and registers them through the Retrofit API. onCreate binds the
 * views, builds the loading dialog and prefills the email from a device account. A click runs the
 * validation chain, and registerUser sends the request only when every field passes and a network
 * is available. A successful reply that carries a user row opens OTP_Page with the returned OTP,
 * user id and active flag plus the typed mobile number; other replies show a toast or do nothing.
 */
package com.pridarel;

import com.google.firebase.iid.FirebaseInstanceId;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import model.LoginResponse;

import com.google.android.material.snackbar.Snackbar;

import exception.Api_interface;
import exception.NetworkUtil;
import exception.RetrofitClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUp extends AppCompatActivity
{
    private Dialog dialog;
    private Api_interface apiInterface;
    private EditText editTextMobile;
    private EditText txtemail;
    private EditText edt_cpassword;
    private EditText pass;
    private Button btnSignup;
    private EditText signup_name;
    /**
     * Regex text of the platform email pattern; String.matches in the click handler needs the
     * whole trimmed email to match it, so any extra characters around an address make it fail.
     */
    private String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
    /**
     * Email-shaped account names gathered by prefillEmail, in the order AccountManager returns
     * them; only the first one is ever put into the field.
     */
    private List<String> emails = new ArrayList<String>();
    /**
     * userOtp, userId and userActive are filled from a successful registration reply just before
     * they are passed to OTP_Page.
     */
    private String userOtp = "";
    private String userId = "";
    private String userActive = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sign_up);

        // One API proxy for this screen; registerUser uses it for the register_main call.
        this.apiInterface = RetrofitClient.createRetrofit().create(Api_interface.class);
        this.signup_name = (EditText) this.findViewById(R.id.name);
        this.txtemail = (EditText) this.findViewById(R.id.email);
        this.editTextMobile = (EditText) this.findViewById(R.id.mobile_number);
        this.pass = (EditText) this.findViewById(R.id.pass);
        this.edt_cpassword = (EditText) this.findViewById(R.id.con_pass);
        this.btnSignup = (Button) this.findViewById(R.id.done);

        // Loading overlay with no title bar on a transparent background, shown while
        // the registration call runs.
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.loding);

        // Runs after txtemail is bound, since prefillEmail writes into it.
        prefillEmail();

        this.btnSignup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The email is trimmed before matching, so leading or trailing spaces do not fail
                // the regex.
                String email = SignUp.this.txtemail.getText().toString().trim();
                String p = SignUp.this.pass.getText().toString().trim();

                // Checks run top to bottom and stop at the first failure, each showing a snackbar
                // and moving focus to the failing field; e.g. a filled name and a blank email stop
                // at the email check and never reach the mobile or password rules.
                if (SignUp.this.signup_name.getText().toString().trim().equals("")) {
                    Snackbar snackbar = Snackbar.make(SignUp.this.findViewById(android.R.id.content), "Enter your name", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED);
                    snackbar.show();
                    SignUp.this.signup_name.requestFocus();
                    SignUp.this.signup_name.setCursorVisible(true);
                    SignUp.this.signup_name.setSelection(0);
                } else if (SignUp.this.txtemail.getText().toString().trim().equals("")) {
                    Snackbar snackbar = Snackbar.make(SignUp.this.findViewById(android.R.id.content), "Enter your email", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED);
                    snackbar.show();
                    SignUp.this.txtemail.requestFocus();
                    SignUp.this.txtemail.setCursorVisible(true);
                    SignUp.this.txtemail.setSelection(0);
                } else if (!email.matches(SignUp.this.emailPattern)) {
                    Snackbar snackbar = Snackbar.make(SignUp.this.findViewById(android.R.id.content), "Enter your correct email address", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED);
                    snackbar.show();
                    SignUp.this.txtemail.requestFocus();
                    SignUp.this.txtemail.setCursorVisible(true);
                    // For a malformed email the cursor goes to the end of the text so the user can
                    // edit it, unlike empty fields where it sits at 0.
                    SignUp.this.txtemail.setSelection(SignUp.this.txtemail.length());
                } else if (SignUp.this.editTextMobile.getText().toString().trim().equals("")) {
                    Snackbar snackbar = Snackbar.make(SignUp.this.findViewById(android.R.id.content), "Enter your mobile number", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED);
                    snackbar.show();
                    SignUp.this.editTextMobile.requestFocus();
                    SignUp.this.editTextMobile.setCursorVisible(true);
                    SignUp.this.editTextMobile.setSelection(0);
                } else if (SignUp.this.editTextMobile.getText().toString().trim().length() != 10) {
                    Snackbar snackbar = Snackbar.make(SignUp.this.findViewById(android.R.id.content), "Enter your correct mobile number", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED);
                    snackbar.show();
                    SignUp.this.editTextMobile.requestFocus();
                    SignUp.this.editTextMobile.setCursorVisible(true);
                    SignUp.this.editTextMobile.setSelection(0);
                } else if (SignUp.this.pass.getText().toString().trim().equals("")) {
                    Snackbar snackbar = Snackbar.make(SignUp.this.findViewById(android.R.id.content), "Enter your password", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED);
                    snackbar.show();
                    SignUp.this.pass.requestFocus();
                    SignUp.this.pass.setCursorVisible(true);
                    SignUp.this.pass.setSelection(0);
                } else if (SignUp.this.pass.getText().toString().trim().length() < 6) {
                    Snackbar snackbar = Snackbar.make(SignUp.this.findViewById(android.R.id.content), "Password must contain at least 6 characters", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED);
                    snackbar.show();
                    SignUp.this.pass.requestFocus();
                    SignUp.this.pass.setCursorVisible(true);
                    SignUp.this.pass.setSelection(SignUp.this.pass.length());
                } else if (SignUp.this.edt_cpassword.getText().toString().trim().equals("")) {
                    Snackbar snackbar = Snackbar.make(SignUp.this.findViewById(android.R.id.content), "Enter confirm password", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED);
                    snackbar.show();
                    SignUp.this.edt_cpassword.requestFocus();
                    SignUp.this.edt_cpassword.setCursorVisible(true);
                    SignUp.this.edt_cpassword.setSelection(0);
                } else if (!SignUp.this.edt_cpassword.getText().toString().trim().equals(SignUp.this.pass.getText().toString().trim())) {
                    Snackbar snackbar = Snackbar.make(SignUp.this.findViewById(android.R.id.content), "Your password is mismatch!", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED);
                    snackbar.show();
                    SignUp.this.edt_cpassword.requestFocus();
                    SignUp.this.edt_cpassword.setCursorVisible(true);
                    SignUp.this.edt_cpassword.setSelection(0);
                } else {
                    // Connectivity is tested only after every field check passes; without a
                    // network nothing is sent and a toast says so.
                    if (NetworkUtil.isNetworkAvailable(SignUp.this.getApplicationContext())) {
                        SignUp.this.registerUser();
                    } else {
                        Toast.makeText(SignUp.this.getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the trimmed form values, the device's Firebase instance token and the fixed value
     * "1.0" as one asynchronous register request; each callback dismisses the loading dialog
     * before anything else.
     */
    private void registerUser() {
        try {
            // A failure to show the overlay is ignored so the request is still sent.
            this.dialog.show();
        } catch (final Exception ex) {}
        final Call<LoginResponse> call = this.apiInterface.register_main(this.signup_name.getText().toString().trim(), this.txtemail.getText().toString().trim(), this.editTextMobile.getText().toString().trim(), this.pass.getText().toString().trim(), FirebaseInstanceId.getInstance().getToken(), "1.0");
        call.enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(final Call<LoginResponse> call, final Response<LoginResponse> response) {
                try {
                    SignUp.this.dialog.dismiss();
                } catch (Exception ex) {
                }
                // A 403 reply, a null body or a null result falls through with no message, leaving
                // the form as it is.
                if (response != null && response.code() != 403) {
                    final LoginResponse model = response.body();
                    if (model != null && model.getResult() != null) {
                        if (model.getResult().equals("success")) {
                            // A success with no user row also ends here silently; only a row leads
                            // to OTP_Page.
                            if (model.getUserRow() != null) {
                                try {
                                    Toast.makeText(SignUp.this, "Successfully register...", Toast.LENGTH_SHORT).show();
                                } catch(Exception e) {}

                                SignUp.this.userActive = model.getUserRow().getUserActive();
                                SignUp.this.userId = model.getUserRow().getUserId();
                                SignUp.this.userOtp = model.getUserOtp();
                                // SignUp is not finished, so going back from OTP_Page returns to
                                // the filled form; the mobile number is read again from the field,
                                // not from the reply.
                                final Intent intent = new Intent(SignUp.this.getApplicationContext(), OTP_Page.class);
                                intent.putExtra("userOtp", SignUp.this.userOtp);
                                intent.putExtra("userId", SignUp.this.userId);
                                intent.putExtra("userActive", SignUp.this.userActive);
                                intent.putExtra("mobileno", SignUp.this.editTextMobile.getText().toString().trim());
                                SignUp.this.startActivity(intent);
                                // Slides the new screen in from the right, the opposite of the
                                // slide in onBackPressed.
                                SignUp.this.overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                                return;
                            }
                        } else {
                            try {
                                // Any result other than "success" shows the server's message text.
                                Toast.makeText(SignUp.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception ex2) {}
                        }
                    }
                }
            }

            @Override
            public void onFailure(final Call<LoginResponse> call, final Throwable t) {
                // Called for transport or body-conversion failures. The loading dialog closes, a
                // toast appears, and the form stays filled so the user can retry.
                try {
                    SignUp.this.dialog.dismiss();
                } catch (Exception ex) {
                }
                Toast.makeText(SignUp.this, "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Fills the email field with an email-shaped account name found on the device
    private void prefillEmail() {
        // Uses the compiled platform pattern with matches(), so the whole account name must look
        // like an email.
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        final AccountManager acm = AccountManager.get(this.getApplicationContext());
        Account[] accounts = acm.getAccounts();
        for (final Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                final String possibleEmail = account.name;
                this.emails.add(possibleEmail);
                // Always reads index 0, so after the loop the field holds the first matching
                // account; with no match the field keeps whatever the layout gave it.
                String candidateEmail = this.emails.get(0);
                try {
                    this.txtemail.setText(candidateEmail);
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The left-to-right slide reverses the right-to-left slide used when this screen was
        // opened.
        this.overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
    }
}
