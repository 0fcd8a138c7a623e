/*
 * Checks the sign-in form and sends one of three asynchronous Retrofit calls: password login, OTP
 * login or forgot-password. onCreateView must run first, because it builds the API service, the
 * field references and the shared loading dialog. Every call shows that dialog, and LoginReply
 * dismisses it. Each reply goes through LoginReply, which drops empty bodies and replies that
 * arrive after the fragment has left its activity. The reply then branches on its result string to
 * store buyer data in PrefsHelper, open OTP_Page, or finish the activity.
 */
package exception;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pridarel.MainActivity;
import com.pridarel.OTP_Page;
import com.pridarel.R;

import model.LoginResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The EXISTING USER page of Login_New: signs in with an email or phone and a password or an OTP,
 * and starts a forgotten-password reset by OTP for the phone typed in the same field.
 */
public class SignInFragment extends Fragment {

    private Api_interface apiService;
    private EditText userField;
    private ShowHidePasswordEditText passwordField;
    private Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_in, container, false);
        // A new service is made each time the view is created. signIn, signInWithOtp and
        // forgotPassword read this field, so they cannot run before onCreateView.
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);
        userField = view.findViewById(R.id.user_email);
        passwordField = view.findViewById(R.id.password);
        Button loginButton = view.findViewById(R.id.login);
        TextView forgotText = view.findViewById(R.id.forgot);
        TextView otpText = view.findViewById(R.id.otp_login);

        // One dialog instance is reused by all three calls. Its transparent window background
        // leaves only the loding layout visible, with no title bar.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure. An empty user field is
                // reported before an empty password, and both before the network check. signIn
                // runs only when all three pass.
                if (userField.getText().toString().trim().equals("")) {
                    userField.requestFocus();
                    Toast.makeText(getContext(), "Enter your email or mobile number...", Toast.LENGTH_SHORT).show();
                } else if (passwordField.getText().toString().trim().equals("")) {
                    passwordField.requestFocus();
                    Toast.makeText(getContext(), "Enter your password...", Toast.LENGTH_SHORT).show();
                } else if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                } else {
                    signIn();
                }
            }
        });
        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot-password treats the field as a phone number, so any trimmed length other
                // than exactly 10 is refused and an email never reaches the server. For example,
                // "98765 43210" keeps its inner space after trim, is 11 characters long, and is
                // refused.
                if (userField.getText().toString().trim().length() != 10) {
                    userField.requestFocus();
                    Toast.makeText(getContext(), "Enter your registered mobile number...", Toast.LENGTH_SHORT).show();
                } else if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                } else {
                    forgotPassword();
                }
            }
        });
        otpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OTP login skips the password check because only the user field is sent.
                if (userField.getText().toString().trim().equals("")) {
                    userField.requestFocus();
                    Toast.makeText(getContext(), "Enter your email or mobile number...", Toast.LENGTH_SHORT).show();
                } else if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                } else {
                    signInWithOtp();
                }
            }
        });
        return view;
    }

    /**
     * Returns the installed versionName, or null if the package manager cannot find this app's own
     * package. In that case null is passed as the version argument of both login calls.
     */
    private String appVersion() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns an empty string instead of null when the reply has no user row. A row that exists
     * but has no phone still yields its null phone.
     */
    private static String phoneOf(LoginResponse reply) {
        return reply.getUserRow() == null ? "" : reply.getUserRow().getUserPhone();
    }

    /**
     * Stores only the id, email and name; the login flag is left for each caller to set or not.
     */
    private void storeBuyer(LoginResponse reply) {
        PrefsHelper.setString(getContext(), PrefsHelper.keyBuyerId, reply.getUserId());
        PrefsHelper.setString(getContext(), PrefsHelper.keyBuyerEmail, reply.getUserEmail());
        PrefsHelper.setString(getContext(), PrefsHelper.keyBuyerName, reply.getUserName());
    }

    /** Opens the OTP page with the reply's code; from is "otp", "forgot", or null for an activation. */
    private void openOtpPage(LoginResponse reply, String from, String mobile) {
        Intent otpIntent = new Intent(getContext(), OTP_Page.class);
        otpIntent.putExtra("userOtp", reply.getUserOtp());
        otpIntent.putExtra("userId", reply.getUserId());
        otpIntent.putExtra("userActive", reply.getUserActive());
        otpIntent.putExtra("from", from);
        otpIntent.putExtra("mobileno", mobile);
        startActivity(otpIntent);
    }

    /** A sign-in reply: hides the loader, and hands on a body while the form is still shown. */
    private abstract class LoginReply implements Callback<LoginResponse> {
        /**
         * Called only with a non-null body and while getActivity() is non-null, so implementations
         * may use both without checking.
         */
        abstract void onReply(LoginResponse reply);

        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            // The dismiss comes first so the loader closes on every outcome, including a null
            // body, where nothing else happens and no message is shown.
            loadingDialog.dismiss();
            LoginResponse reply = response.body();
            // getActivity() is null once the fragment is detached. Checking it keeps onReply,
            // which calls getContext() and getActivity(), from running then.
            if (reply != null && getActivity() != null) onReply(reply);
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            // A network or conversion failure gets a generic toast and no retry; the user must tap
            // again.
            loadingDialog.dismiss();
            Toast.makeText(getContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    private void signIn() {
        loadingDialog.show();
        // Sends the trimmed user and password, the current Firebase token, the app version and a
        // fixed "0", in that order. The dialog stays up until LoginReply dismisses it.
        apiService.login(userField.getText().toString().trim(), passwordField.getText().toString().trim(),
                FirebaseInstanceId.getInstance().getToken(), appVersion(), "0").enqueue(new LoginReply() {
            @Override
            void onReply(LoginResponse reply) {
                // Putting the constant first makes a null result count as failure and show the
                // server's message.
                if (!"success".equals(reply.getResult())) {
                    Toast.makeText(getContext(), reply.getMessage(), Toast.LENGTH_SHORT).show();
                } else if ("0".equals(reply.getUserActive())) {
                    // Not yet activated: the OTP page activates the account and signs in.
                    openOtpPage(reply, null, phoneOf(reply));
                } else {
                    // Only this branch, for an active account, sets the login flag. The inactive
                    // branch leaves the flag unset.
                    storeBuyer(reply);
                    PrefsHelper.setBoolean(getContext(), PrefsHelper.keyLogin, true);
                    Toast.makeText(getContext(), "Successfully logged in...", Toast.LENGTH_SHORT).show();
                    // Signed in from the drawer: MainActivity starts again to show the account.
                    // From any other screen: back to it.
                    if ("Main_page".equals(getActivity().getIntent().getStringExtra("page_comming"))) {
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes the task's existing
                        // activities, so the relaunched MainActivity is the only one left.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    // The activity is finished on both paths; when MainActivity was started just
                    // above, this removes the sign-in screen behind it.
                    getActivity().finish();
                }
            }
        });
    }

    private void signInWithOtp() {
        loadingDialog.show();
        // Only the user field, the token and the version are sent; there is no password on this
        // path.
        apiService.loginOTP(userField.getText().toString().trim(), FirebaseInstanceId.getInstance().getToken(), appVersion())
                .enqueue(new LoginReply() {
            @Override
            void onReply(LoginResponse reply) {
                if ("success".equals(reply.getResult())) {
                    // OTP_Page only sets the login flag on this path: the buyer is stored here.
                    storeBuyer(reply);
                    openOtpPage(reply, "otp", phoneOf(reply));
                } else {
                    Toast.makeText(getContext(), reply.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void forgotPassword() {
        loadingDialog.show();
        // The phone is captured before the call, so the OTP page gets what was typed at tap time
        // even if the field changes during the wait.
        final String phone = userField.getText().toString().trim();
        apiService.forget(phone).enqueue(new LoginReply() {
            @Override
            void onReply(LoginResponse reply) {
                if ("success".equals(reply.getResult())) {
                    // Pass_Change resets the password of the stored buyer id.
                    PrefsHelper.setString(getContext(), PrefsHelper.keyBuyerId, reply.getUserId());
                    // The typed phone is passed instead of phoneOf(reply), so the reset targets
                    // the number the user entered.
                    openOtpPage(reply, "forgot", phone);
                } else {
                    Toast.makeText(getContext(), reply.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
