/*
 * Shows and edits the buyer's profile (name, email, mobile) and runs phone verification by
 * one-time code. loadUserDetails fills and locks the fields and sets the
 * emailVerified/phoneVerified flags that the save button checks, and updateProfile sends the
 * edited values and reloads. Phone verification is a chain: verifyPhone asks the server to send a
 * code and keeps the code the server returns, showOtpDialog checks what the user types against it,
 * then verifyPhoneOtp confirms on the server and reloads details, which also closes the code
 * dialog. The loading dialog is shared by every request and shown and hidden around each call.
 */
package com.pridarel;

import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import model.ApiResponse;

import com.google.android.material.snackbar.Snackbar;

import exception.Api_interface;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {
    /**
     * loadingDialog is shared by all requests; otpDialog is only created when a code is issued, so
     * it stays null until then.
     */
    private Dialog loadingDialog, otpDialog;
    private Api_interface apiService;
    /**
     * "0" blocks saving. They follow whether the loaded email and mobile fields are non-empty, not
     * the server's phone-verification field.
     */
    private String emailVerified = "1", phoneVerified = "1";
    private GifImageView loadingGif;
    private ScrollView mainScroll;
    private LinearLayout submitLayout;
    private TextView verifiedSuccess, notVerified;
    private EditText nameInput, emailInput, mobileInput;
    private Button saveButton, editButton, emailVerifyButton, mobileVerifyButton;
    /**
     * Holds the last code returned by verifyPhone; the code dialog compares the user's input to
     * it.
     */
    private String otpCode = "";
    private TextView phoneVerifiedView, phoneNotVerified;

    public ProfileFragment() {
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.my_profile, container, false);

        // setCancelable(false) keeps the user from dismissing the spinner with Back while a
        // request runs.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        loadingDialog.setCancelable(false);

        loadingGif = (GifImageView) view.findViewById(R.id.GifImageView);
        loadingGif.setGifImageResource(R.drawable.loader_01);
        nameInput = (EditText) view.findViewById(R.id.name);
        emailInput = (EditText) view.findViewById(R.id.email);
        mobileInput = (EditText) view.findViewById(R.id.mobile_no);
        saveButton = (Button) view.findViewById(R.id.save);
        editButton = (Button) view.findViewById(R.id.edit);
        emailVerifyButton = (Button) view.findViewById(R.id.e_v);
        mobileVerifyButton = (Button) view.findViewById(R.id.m_p_v);
        verifiedSuccess = (TextView) view.findViewById(R.id.verified_success);
        notVerified = (TextView) view.findViewById(R.id.not_verified);
        phoneVerifiedView = (TextView) view.findViewById(R.id.verified_success1);
        phoneNotVerified = (TextView) view.findViewById(R.id.not_verified1);
        mainScroll = (ScrollView) view.findViewById(R.id.main_scroll);
        submitLayout = (LinearLayout) view.findViewById(R.id.submit_lay);
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadUserDetails();
        } else {
            Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and only the first failing one is shown, e.g. a
                // missing phone is reported before an empty name.
                if (phoneVerified.equals("0")) {
                    Toast.makeText(getContext(), "Please verify your phone number", Toast.LENGTH_SHORT).show();
                } else if (emailVerified.equals("0")) {
                    Toast.makeText(getContext(), "Please verify your email", Toast.LENGTH_SHORT).show();
                } else if (nameInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), "Enter your name", Toast.LENGTH_SHORT).show();
                } else if (mobileInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), "Enter your mobile number", Toast.LENGTH_SHORT).show();
                } else if (mobileInput.getText().toString().trim().length() != 10) {
                    Toast.makeText(getContext(), "Enter your correct mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        updateProfile();
                    } else {
                        Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Makes name and mobile editable again after loadUserDetails locked them, while keeping
        // email disabled.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setFocusable(true);
                nameInput.setFocusableInTouchMode(true);
                mobileInput.setFocusable(true);
                mobileInput.setFocusableInTouchMode(true);
                emailInput.setEnabled(false);
                emailInput.setFocusableInTouchMode(false);
                editButton.setVisibility(View.GONE);
            }
        });

        // Applies the same empty and 10-character checks as save before asking for a code.
        mobileVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), "Enter your mobile number", Toast.LENGTH_SHORT).show();
                } else if (mobileInput.getText().toString().trim().length() != 10) {
                    Toast.makeText(getContext(), "Enter your correct mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        verifyPhone();
                    } else {
                        Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Sends the trimmed name, email and mobile for the stored buyer id, and on success reloads the
     * profile so the fields are locked again.
     */
    private void updateProfile() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        try {
            loadingGif.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        Call<ApiResponse> update_profile = apiService.updateProfile(buyerId, nameInput.getText().toString().trim(), emailInput.getText().toString().trim(), mobileInput.getText().toString().trim());
        update_profile.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    try {
                        loadingGif.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                } else {
                    return;
                }
                // A 403 response is ignored once the loaders are hidden; no message is shown.
                int statusCode = response.code();
                if (statusCode != 403) {
                    ApiResponse resp = response.body();
                    if (resp != null) {
                        if (resp.getResult() != null) {
                            if (resp.getResult().equals("success")) {
                                Toast.makeText(getContext(), "Your profile updated successfully.", Toast.LENGTH_SHORT).show();
                                if (NetworkUtil.isNetworkAvailable(getContext())) {
                                    loadUserDetails();
                                } else {
                                    Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // The server's message is shown for a non-success result; the try
                                // covers a message the toast cannot show.
                                try {
                                    Toast.makeText(getContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    loadingGif.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Fetches the profile and fills the form; also used as the final step after a save or a
     * confirmed phone code.
     */
    private void loadUserDetails() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        try {
            loadingGif.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        Call<ApiResponse> get_profile = apiService.userdetails(buyerId);
        get_profile.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        // Closes the code dialog after a confirmed verification; the try covers
                        // the first load, when otpDialog has not been created yet.
                        otpDialog.dismiss();
                    } catch (Exception e) {
                    }
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    try {
                        loadingGif.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                } else {
                    return;
                }
                int statusCode = response.code();
                if (statusCode != 403) {
                    ApiResponse resp = response.body();
                    if (resp != null) {
                        if (resp.getResult() != null) {
                            // The form, save area and edit button become visible only after a
                            // successful load.
                            if (resp.getResult().equals("success")) {
                                submitLayout.setVisibility(View.VISIBLE);
                                mainScroll.setVisibility(View.VISIBLE);
                                editButton.setVisibility(View.VISIBLE);
                                if (resp.getUserRow() != null) {
                                    if (resp.getUserRow().getName() != null && !resp.getUserRow().getName().isEmpty()) {
                                        nameInput.setText(resp.getUserRow().getName());
                                        // A name already on file is locked until the edit button
                                        // makes it focusable again.
                                        nameInput.setFocusable(false);
                                    }

                                    if (resp.getUserRow().getEmail() != null && !resp.getUserRow().getEmail().isEmpty()) {
                                        emailInput.setText(resp.getUserRow().getEmail());
                                        emailInput.setEnabled(false);
                                        // An email on file disables the field and marks the email
                                        // step as done; without one, saving is blocked by the "0"
                                        // flag.
                                        emailVerified = "1";
                                    } else {
                                        emailVerified = "0";
                                    }

                                    if (resp.getUserRow().getMobile() != null && !resp.getUserRow().getMobile().isEmpty()) {
                                        mobileInput.setText(resp.getUserRow().getMobile());
                                        mobileInput.setFocusable(false);
                                        // A mobile on file also locks its field and clears the
                                        // save block, whatever the server says about verification.
                                        phoneVerified = "1";
                                    } else {
                                        phoneVerified = "0";
                                    }

                                    // Any value other than null or "0" in the server's
                                    // phone-verified field counts as verified and hides the verify
                                    // button.
                                    if (resp.getUserRow().getPhoneVerified() != null && !resp.getUserRow().getPhoneVerified().equals("0")) {
                                        phoneVerifiedView.setVisibility(View.VISIBLE);
                                        mobileVerifyButton.setVisibility(View.GONE);
                                        phoneNotVerified.setVisibility(View.GONE);
                                    } else {
                                        phoneNotVerified.setVisibility(View.VISIBLE);
                                        mobileVerifyButton.setVisibility(View.VISIBLE);
                                        phoneVerifiedView.setVisibility(View.GONE);

                                    }

                                    // This label is shown whenever a user row is present,
                                    // independent of the email flag.
                                    verifiedSuccess.setVisibility(View.VISIBLE);

                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    loadingGif.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Asks the server to send a code to the typed mobile number; the untrimmed text is sent,
     * unlike on save.
     */
    private void verifyPhone() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        try {
            loadingGif.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        Call<ApiResponse> phone_verify = apiService.verify_phone(buyerId, mobileInput.getText().toString());
        phone_verify.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    try {
                        loadingGif.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                } else {
                    return;
                }
                int statusCode = response.code();
                if (statusCode != 403) {
                    ApiResponse resp = response.body();
                    if (resp != null) {
                        if (resp.getResult() != null) {
                            if (resp.getResult().equals("success")) {
                                if (resp.getMessage() != null) {
                                    Toast.makeText(getContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                // Only a non-empty code in the response opens the code dialog; a
                                // success with no code just shows the message.
                                if (resp.getUserOtp() != null && !resp.getUserOtp().isEmpty()) {
                                    otpCode = resp.getUserOtp();
                                    showOtpDialog();
                                }
                            } else {
                                if (resp.getMessage() != null) {
                                    Toast.makeText(getContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    loadingGif.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds a full-screen code-entry dialog anchored to the bottom, with resend and submit
     * actions.
     */
    private void showOtpDialog() {
        otpDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.otp_page);

        // Copies the window's current attributes first so that only size and gravity are changed.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(otpDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        otpDialog.getWindow().setAttributes(params);
        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText otpInput = (EditText) otpDialog.findViewById(R.id.otp);
        Button submitButton = (Button) otpDialog.findViewById(R.id.submit);
        Button resendButton = (Button) otpDialog.findViewById(R.id.re_send);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    resendOtp();
                } else {
                    Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A wrong or empty code only shows a Snackbar and keeps the dialog open so the user can
        // retry.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpInput.getText().toString().trim().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(v, "Please enter your otp!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.show();
                } else if (!otpInput.getText().toString().trim().equals(otpCode)) {
                    Snackbar snackbar = Snackbar.make(v, "Please enter correct otp!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.show();
                } else {
                    // The verified state is shown right away, before the server confirms in
                    // verifyPhoneOtp.
                    mobileVerifyButton.setVisibility(View.GONE);
                    phoneVerifiedView.setVisibility(View.VISIBLE);
                    phoneNotVerified.setVisibility(View.GONE);

                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        verifyPhoneOtp();
                    } else {
                        Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        otpDialog.show();
    }

    /**
     * Requests a new code for the trimmed mobile number; it only shows the server's message and
     * does not change otpCode.
     */
    private void resendOtp() {
        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        try {
            loadingGif.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        Call<ApiResponse> re_send_otp = apiService.resend_otp(buyerId, mobileInput.getText().toString().trim());
        re_send_otp.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    try {
                        loadingGif.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                } else {
                    return;
                }
                int statusCode = response.code();
                if (statusCode != 403) {
                    ApiResponse resp = response.body();
                    if (resp != null) {
                        // Unlike the other handlers, the result is read without a null check
                        // first.
                        if (resp.getResult().equals("success")) {
                            if (resp.getMessage() != null) {
                                Toast.makeText(getContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    loadingGif.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Tells the server the phone is verified for the stored buyer id, then reloads details, which
     * closes the code dialog.
     */
    private void verifyPhoneOtp() {
        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }

        // Only the buyer id is sent; the typed code itself was already checked in the dialog.
        Call<ApiResponse> phoneverify = apiService.phoneverify(buyerId);
        phoneverify.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                } else {
                    return;
                }
                // There is no 403 check here: any response with a body is acted on.
                ApiResponse resp = response.body();
                if (resp != null) {
                    if (resp.getResult() != null) {
                        if (resp.getResult().equals("success")) {
                            phoneVerifiedView.setVisibility(View.VISIBLE);
                            mobileVerifyButton.setVisibility(View.GONE);
                            phoneNotVerified.setVisibility(View.GONE);
                            try {
                                Toast.makeText(getContext(), resp.getMessage(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                            // The reload re-reads the phone-verified field and dismisses the code
                            // dialog through loadUserDetails.
                            if (NetworkUtil.isNetworkAvailable(getContext())) {
                                loadUserDetails();
                            } else {
                                Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                // Only this handler reports a transport failure to the user; the loading GIF is
                // not touched here.
                Toast.makeText(getContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
