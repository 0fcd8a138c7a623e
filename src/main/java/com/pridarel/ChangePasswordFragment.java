/*
 * Lets a signed-in user change their password. The save button's click handler validates the three
 * fields and, only when a network is available, calls changePassword, which sends the trimmed
 * values with the stored buyer id through the Retrofit service. The loader image is shown before
 * the request and hidden again in whichever callback runs. onCreateView must run first, because it
 * sets the service and view fields that changePassword and its callbacks read.
 */
package com.pridarel;

import androidx.fragment.app.Fragment;
import adapter.GifImageView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import exception.Api_interface;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;
import exception.ShowHidePasswordEditText;

import model.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment {
    private ShowHidePasswordEditText newPassword, confirmPassword, oldPassword;
    private Button saveButton;

    private GifImageView loader;
    private Api_interface apiService;


    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_password, container, false);

        // A new service instance is built each time the view is created, so a recreated view does
        // not reuse the previous one.
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);
        saveButton = view.findViewById(R.id.save);
        loader = view.findViewById(R.id.GifImageView);
        loader.setGifImageResource(R.drawable.loader_01);

        oldPassword = view.findViewById(R.id.old_pass);
        newPassword = view.findViewById(R.id.new_pass);
        confirmPassword = view.findViewById(R.id.confirm_pass);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure. Each check uses trimmed
                // text, so "   " counts as empty, and "abc12 " trims to 5 characters and fails the
                // length check.
                if (oldPassword.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), "Enter your password", Toast.LENGTH_SHORT).show();
                    oldPassword.requestFocus();
                    oldPassword.setCursorVisible(true);
                    oldPassword.setSelection(0);
                } else if (newPassword.getText().toString().trim().length() < 6) {
                    Toast.makeText(getContext(), "Password must contain at least 6 characters", Toast.LENGTH_SHORT).show();
                    newPassword.requestFocus();
                    newPassword.setCursorVisible(true);
                    newPassword.setSelection(newPassword.length());
                } else if (confirmPassword.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), "Enter confirm password", Toast.LENGTH_SHORT).show();
                    confirmPassword.requestFocus();
                    confirmPassword.setCursorVisible(true);
                    confirmPassword.setSelection(0);
                } else if (!confirmPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
                    Toast.makeText(getContext(), "Your password is mismatch!", Toast.LENGTH_SHORT).show();
                    confirmPassword.requestFocus();
                    confirmPassword.setCursorVisible(true);
                    confirmPassword.setSelection(confirmPassword.length());
                } else {
                    // Without a network no request is made, and the typed values stay in the
                    // fields.
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        changePassword();
                    } else {
                        Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }

    private void changePassword() {
        try {
            loader.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        // If no buyer id is stored, an empty string is sent as the user id.
        String userId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        // The request sends the same trimmed strings that the validation checked.
        apiService.changePassword(userId, oldPassword.getText().toString().trim(), newPassword.getText().toString().trim(),
                confirmPassword.getText().toString().trim()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(@androidx.annotation.NonNull Call<ApiResponse> call, @androidx.annotation.NonNull Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loader.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }

                    // A 403 response skips both the message and the clearing of the fields, but
                    // the loader has already been hidden. Other codes show the body's message and
                    // clear all three fields only when a body with a message exists.
                    if (response.code() != 403) {
                        ApiResponse apiResponse = response.body();
                        // getContext() is null once the fragment is detached. In that case the
                        // callback shows nothing and leaves the fields unchanged.
                        if (apiResponse != null && apiResponse.getMessage() != null && getContext() != null) {
                            Toast.makeText(getContext(), apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            newPassword.setText("");
                            oldPassword.setText("");
                            confirmPassword.setText("");
                        }
                    }
                }

            }

            @Override
            public void onFailure(@androidx.annotation.NonNull Call<ApiResponse> call, @androidx.annotation.NonNull Throwable t) {
                try {
                    // On failure the fields are not cleared, so the user can press save again with
                    // the same input.
                    loader.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
    }
}
