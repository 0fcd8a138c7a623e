/*
 * Runs a single form screen. onCreate binds the six inputs, prefills the ISBN and prepares a
 * loading dialog. The submit click validates the inputs before calling sendEnquiry, which posts
 * all six trimmed values in one request and shows the dialog until a callback arrives. The dialog
 * and the field references are the only state that the click handler and the callbacks share.
 */
package com.pridarel;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import exception.Api_interface;
import exception.NetworkUtil;
import exception.RetrofitClient;
import model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The bulk-order enquiry form: every field must be filled, then bulk_order sends it and the
 * server's answer is shown. The ISBN comes filled in when a product page opens the form.
 */
public class Bulk_Order extends AppCompatActivity {
    /**
     * Filled once in onCreate; the click handler reads them for validation, and sendEnquiry reads
     * them again for the request.
     */
    private EditText companyField, nameField, numberField, emailField, isbnField, requirementField;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_order);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Bulk Order");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        companyField = findViewById(R.id.company_name);
        nameField = findViewById(R.id.user_name);
        numberField = findViewById(R.id.mobile_no);
        emailField = findViewById(R.id.email);
        isbnField = findViewById(R.id.isbn);
        requirementField = findViewById(R.id.requirement);
        // The extra is read twice, and the field is set only when the extra is present, so an
        // absent extra leaves the layout's own text.
        if (getIntent().getStringExtra("isbnnumber") != null) isbnField.setText(getIntent().getStringExtra("isbnnumber"));
        // A dialog with no title and a transparent window, so only the loding layout shows; the
        // feature request has to come before setContentView.
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in this order, so only the first empty one gets focus and a
                // toast; a value of only spaces counts as empty because of trim.
                EditText[] fields = {companyField, nameField, numberField, emailField, isbnField, requirementField};
                for (EditText field : fields) {
                    if (field.getText().toString().trim().isEmpty()) {
                        field.requestFocus();
                        // The message is built from the field's hint, lowercased.
                        Toast.makeText(getApplicationContext(), "Enter your " + field.getHint().toString().toLowerCase() + "!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only once all six fields hold text.
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) sendEnquiry();
                else Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendEnquiry() {
        loadingDialog.show();
        // Values are trimmed again here, so the server gets exactly what passed validation.
        RetrofitClient.createRetrofit().create(Api_interface.class).bulk_order(companyField.getText().toString().trim(),
                nameField.getText().toString().trim(), numberField.getText().toString().trim(), emailField.getText().toString().trim(),
                isbnField.getText().toString().trim(), requirementField.getText().toString().trim()).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                loadingDialog.dismiss();
                ApiResponse reply = response.body();
                // A missing body, as with an error status, closes the dialog and shows nothing.
                if (reply == null) return;
                Toast.makeText(getApplicationContext(), reply.getMessage(), Toast.LENGTH_LONG).show();
                // Only a "success" result leaves the screen; any other result keeps the form
                // filled so it can be sent again.
                if ("success".equals(reply.getResult())) finish();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
