package exception;

import androidx.fragment.app.Fragment;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

    private String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

    private String otp = "";
    private String userId = "";
    private String userActive = "";
    private String fcmToken = "";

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

        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        loadingDialog.setContentView(R.layout.loding);

        progressBar = loadingDialog.findViewById(R.id.progressBar);

        loadAccountEmails();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String emailPattern1 = emailField.getText().toString().trim();
                String passwordPattern = passwordField.getText().toString().trim();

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
                } else if (!emailPattern1.matches(emailPattern)) {
                    emailField.requestFocus();
                    emailField.setCursorVisible(true);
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
        String App_version = null;
        PackageManager pm = getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
            App_version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            loadingDialog.show();
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

        Call<LoginResponse> req_register_main = apiService.register_main(
                nameField.getText().toString().trim(),
                emailField.getText().toString().trim(),
                mobileField.getText().toString().trim(),
                passwordField.getText().toString().trim(),
                fcmToken,
                App_version);
        req_register_main.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    loadingDialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                if (response != null && response.code() != 403) {

                    LoginResponse Rresponce = response.body();
                    Log.e("ASdfasdfasdfasdf", response.code() + ", a");
                    if (Rresponce != null) {
                        Log.e("ASdfasdfasdfasdf", "3");
                        if (Rresponce.getResult() != null) {
                            Log.e("ASdfasdfasdfasdf", "4");
                            if (Rresponce.getResult().equals("success")) {

                                if (Rresponce.getUserRow() != null) {
                                    Log.e("ASdfasdfasdfasdf", "5");
                                    try {
                                        Toast.makeText(getContext(), "Successfully register...", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {

                                    }

                                    userActive = Rresponce.getUserRow().getUserActive();
                                    userId = Rresponce.getUserRow().getUserId();
                                    otp = Rresponce.getUserOtp();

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
                                    Toast.makeText(getContext(), Rresponce.getMessage(), Toast.LENGTH_SHORT).show();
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
        Pattern gmailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(getContext()).getAccounts();
        for (Account account : accounts) {
            if (gmailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                emailList.add(possibleEmail);

                String v = emailList.get(0);
                String emailFirstPart = v.split("@")[0];

                try {
                    emailField.setText(v);
                } catch (Exception ignored) {

                }
            }
        }
    }

    private void requestRegistration() {
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
        try {
            if (FirebaseInstanceId.getInstance().getToken() != null) {
                fcmToken = FirebaseInstanceId.getInstance().getToken();
                if (!fcmToken.equals("")) {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        registerUser();
                        Log.e("ASdfasdfasdfasdf", "0");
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
