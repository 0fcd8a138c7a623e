/*
 * Shows a sign-up form, checks its fields in a fixed order when Done is tapped, and registers the
 * user with the server before opening the OTP screen. Control runs from the click listener through
 * requestRegistration, which gets the push token and checks the network, to registerUser, which
 * sends the asynchronous Retrofit call. requestRegistration writes fcmToken and registerUser reads
 * it, so they must run in that order. One loading dialog is shared: requestRegistration shows it,
 * registerUser shows it again, and the network callbacks dismiss it.
 */
package exception;

import androidx.fragment.app.Fragment;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import model.LoginResponse;

import com.pridarel.OTP_Page;
import com.pridarel.R;
import com.pridarel.Web_Page;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragment extends Fragment {

    private Api_interface apiService;

    private EditText nameField, emailField, mobileField, passwordField, confirmPasswordField;
    private LinearLayout termsLayout;
    private Button doneButton;
    private Dialog loadingDialog;
    private ProgressBar progressBar;

    /**
     * This is the regex source of the platform email pattern, used with String.matches, so the
     * whole trimmed input has to match and not just a part of it.
     */
    private String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

    /**
     * These are filled from a successful response and passed to the OTP screen as extras, and they
     * stay empty until then.
     */
    private String otp = "";
    private String userId = "";
    private String userActive = "";
    /**
     * requestRegistration sets this just before it calls registerUser, and the value is sent with
     * the request.
     */
    private String fcmToken = "";

    /**
     * Holds device account names that look like email addresses. Entries are only ever added,
     * never removed.
     */
    private List<String> emailList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.sign_up, viewGroup, false);

        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        nameField = view.findViewById(R.id.name);
        emailField = view.findViewById(R.id.email);
        mobileField = view.findViewById(R.id.mobile_number);
        passwordField = view.findViewById(R.id.pass);
        confirmPasswordField = view.findViewById(R.id.con_pass);
        termsLayout = view.findViewById(R.id.t_c);
        doneButton = view.findViewById(R.id.done);

        // The dialog has no title and a transparent background, so only the progress bar layout
        // shows.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        loadingDialog.setContentView(R.layout.loding);

        progressBar = loadingDialog.findViewById(R.id.progressBar);

        // This runs after emailField is bound, because it writes into that field.
        loadAccountEmails();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = emailField.getText().toString().trim();

                // The checks run in the order name, email, email format, mobile, mobile length,
                // password, password length, confirm, and match. The first one that fails focuses
                // its field and shows a toast, so each tap gives at most one message, and
                // registration starts only when every check passes.
                if (nameField.getText().toString().trim().equals("")) {
                    nameField.requestFocus();
                    nameField.setCursorVisible(true);
                    nameField.setSelection(0);
                    Toast.makeText(getContext(), "Enter your name!", Toast.LENGTH_SHORT).show();
                } else if (emailField.getText().toString().trim().equals("")) {
                    emailField.requestFocus();
                    emailField.setCursorVisible(true);
                    emailField.setSelection(0);
                    Toast.makeText(getContext(), "Enter your email...", Toast.LENGTH_SHORT).show();
                } else if (!email.matches(emailPattern)) {
                    emailField.requestFocus();
                    emailField.setCursorVisible(true);
                    // For a malformed address the cursor goes to the end so the text can be
                    // edited. For empty fields it goes to position 0.
                    emailField.setSelection(emailField.length());
                    Toast.makeText(getContext(), "Enter your correct email address...", Toast.LENGTH_SHORT).show();
                } else if (mobileField.getText().toString().trim().equals("")) {
                    mobileField.requestFocus();
                    mobileField.setCursorVisible(true);
                    mobileField.setSelection(0);
                    Toast.makeText(getContext(), "Enter your mobile number...", Toast.LENGTH_SHORT).show();
                } else if (mobileField.getText().toString().trim().length() != 10) {
                    mobileField.requestFocus();
                    mobileField.setCursorVisible(true);
                    mobileField.setSelection(0);
                    Toast.makeText(getContext(), "Enter your correct mobile number...", Toast.LENGTH_SHORT).show();
                } else if (passwordField.getText().toString().trim().equals("")) {
                    passwordField.requestFocus();
                    passwordField.setCursorVisible(true);
                    passwordField.setSelection(0);
                    Toast.makeText(getContext(), "Enter your password...", Toast.LENGTH_SHORT).show();
                } else if (passwordField.getText().toString().trim().length() < 6) {
                    passwordField.requestFocus();
                    passwordField.setCursorVisible(true);
                    passwordField.setSelection(passwordField.length());
                    Toast.makeText(getContext(), "Password must contain at least 6 characters...", Toast.LENGTH_SHORT).show();
                } else if (confirmPasswordField.getText().toString().trim().equals("")) {
                    confirmPasswordField.requestFocus();
                    confirmPasswordField.setCursorVisible(true);
                    confirmPasswordField.setSelection(0);
                    Toast.makeText(getContext(), "Enter confirm password...", Toast.LENGTH_SHORT).show();
                } else if (!confirmPasswordField.getText().toString().trim().equals(passwordField.getText().toString().trim())) {
                    confirmPasswordField.requestFocus();
                    confirmPasswordField.setCursorVisible(true);
                    confirmPasswordField.setSelection(0);
                    Toast.makeText(getContext(), "Your password is mismatch!", Toast.LENGTH_SHORT).show();
                } else {
                    requestRegistration();
                }
            }
        });

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms page in Web_Page, which gets the address under the "url" extra
                // and the heading under the "title" extra.
                Intent openWebPageIntent = new Intent(getContext(), Web_Page.class);
                openWebPageIntent.putExtra("url", ApiUrls.termsConditionsUrl);
                openWebPageIntent.putExtra("title", "Terms & Conditions");
                startActivity(openWebPageIntent);
                getActivity().overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
            }
        });

        return view;
    }

    private void registerUser() {
        // If the package lookup fails, appVersion stays null and is sent as null in the request.
        String appVersion = null;
        try {
            appVersion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Showing the dialog is wrapped in try so that a failure to show it cannot stop the
        // request.
        try {
            loadingDialog.show();
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

        // Every field is read again here at send time, trimmed the same way as in validation,
        // along with the token that requestRegistration stored.
        Call<LoginResponse> registerCall = apiService.register_main(
                nameField.getText().toString().trim(),
                emailField.getText().toString().trim(),
                mobileField.getText().toString().trim(),
                passwordField.getText().toString().trim(),
                fcmToken,
                appVersion);
        // enqueue returns at once, and Retrofit on Android runs these callbacks on the main
        // thread, so they can update the views.
        registerCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    loadingDialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                // A 403 response dismisses the dialog and does nothing else, with no message
                // shown.
                if (response != null && response.code() != 403) {

                    LoginResponse registerResponse = response.body();
                    Log.e("SignUpFragment", response.code() + ", a");
                    if (registerResponse != null) {
                        Log.e("SignUpFragment", "3");
                        if (registerResponse.getResult() != null) {
                            Log.e("SignUpFragment", "4");
                            // The app moves on only when the result is "success" and a user row is
                            // present. A success with no row ends quietly, and any other result
                            // shows the server's message.
                            if (registerResponse.getResult().equals("success")) {

                                if (registerResponse.getUserRow() != null) {
                                    Log.e("SignUpFragment", "5");
                                    try {
                                        Toast.makeText(getContext(), "Successfully register...", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {

                                    }

                                    userActive = registerResponse.getUserRow().getUserActive();
                                    userId = registerResponse.getUserRow().getUserId();
                                    otp = registerResponse.getUserOtp();

                                    // The OTP screen gets the server's OTP, the user id, the
                                    // active flag and the mobile number, which is read from the
                                    // field when the response arrives.
                                    Intent otpIntent = new Intent(getContext(), OTP_Page.class);
                                    otpIntent.putExtra("userOtp", otp);
                                    otpIntent.putExtra("userId", userId);
                                    otpIntent.putExtra("userActive", userActive);
                                    otpIntent.putExtra("mobileno", mobileField.getText().toString().trim());
                                    startActivity(otpIntent);
                                    getActivity().overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                                }
                            } else {
                                try {
                                    Toast.makeText(getContext(), registerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                Toast.makeText(getContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadAccountEmails() {
        Pattern addressPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(getContext()).getAccounts();
        for (Account account : accounts) {
            if (addressPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                emailList.add(possibleEmail);

                String firstEmail = emailList.get(0);

                try {
                    emailField.setText(firstEmail);
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Starts registration once a push token is available. A null token only dismisses the dialog,
     * with no message. An empty token makes it try again every 1000 ms through the Done button's
     * handler, with the dialog left showing. A non-empty token goes on to the network check and
     * then to registerUser.
     */
    private void requestRegistration() {
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
        try {
            if (FirebaseInstanceId.getInstance().getToken() != null) {
                // The token is read a second time, and this second value is the one stored and
                // sent.
                fcmToken = FirebaseInstanceId.getInstance().getToken();
                if (!fcmToken.equals("")) {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        registerUser();
                        Log.e("SignUpFragment", "0");
                    } else {
                        loadingDialog.dismiss();
                        Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Try again shortly, until a non-empty token is available
                    doneButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestRegistration();
                        }
                    }, 1000);
                }
            } else {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            loadingDialog.dismiss();
            Toast.makeText(getContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
        }
    }
}
