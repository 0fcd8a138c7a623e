/*
 * Shows a product review form with two star ratings, two text fields and four two-choice radio
 * groups, in one of two modes chosen by the "for" extra. With "past", it fills the form from
 * extras, hides the submit button and locks every input. Otherwise the user fills in the form and
 * submit sends all values to review_order. Radio listeners copy the checked button's label into
 * string fields that submitReview reads, so each group sends the label last checked in it. After a
 * successful submit the screen finishes itself.
 */
package com.pridarel;

import adapter.GifImageView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import model.ApiResponse;

import exception.Api_interface;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import notification.CrashHandler;

import retrofit2.Call;
import retrofit2.Response;

public class Ratting_Review extends AppCompatActivity {
    private RatingBar overallRating;
    private RatingBar howRating;
    private EditText descriptionField;
    private EditText sellerField;
    private RadioGroup orderTimeGroup;
    private RadioGroup packagingGroup;
    private RadioGroup websiteGroup;
    private RadioGroup serviceGroup;
    /**
     * orderTimeChoice and packagingChoice start empty, so an untouched group sends an empty
     * string.
     */
    private String orderTimeChoice = "";
    private String packagingChoice = "";
    private String reviewType = "";
    private String reviewRating = "";
    private String sellerRating = "";
    private String reviewMessage = "";
    private String sellerDescribe = "";
    private String onTime = "";
    private String packagingRating = "";
    private String productDescription = "";
    private String customerService = "";
    private String productId = "";
    /**
     * websiteChoice and serviceChoice have no initial value, so they are sent as null when their
     * group was never touched.
     */
    private String websiteChoice;
    private String serviceChoice;
    private Button submitButton;
    private Dialog loadingDialog;
    private Api_interface apiService;
    private ScrollView mainScroll;
    private GifImageView loader;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions. It is installed
        // before the layout is inflated, so crashes during the rest of setup reach CrashHandler
        // too.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        this.setContentView(R.layout.ratting_review);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Rating & Review");
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.tool_color));
        this.setSupportActionBar(toolbar);

        // Any exception from the action bar setup is swallowed, so reading the extras and building
        // the form still happen.
        try {
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Ratting_Review.this.onBackPressed();
                }
            });
        } catch (Exception e) {
        }

        // Each extra is copied only when present, so a missing key leaves its field at the empty
        // default rather than null.
        if (this.getIntent().getExtras() != null) {
            if (this.getIntent().getStringExtra("for") != null) {
                this.reviewType = this.getIntent().getStringExtra("for");
            }

            if (this.getIntent().getStringExtra("review_rating") != null) {
                this.reviewRating = this.getIntent().getStringExtra("review_rating");
            }

            if (this.getIntent().getStringExtra("seller_review_rating") != null) {
                this.sellerRating = this.getIntent().getStringExtra("seller_review_rating");
            }

            if (this.getIntent().getStringExtra("review_message") != null) {
                this.reviewMessage = this.getIntent().getStringExtra("review_message");
            }

            if (this.getIntent().getStringExtra("seller_review_describeseller") != null) {
                this.sellerDescribe = this.getIntent().getStringExtra("seller_review_describeseller");
            }

            if (this.getIntent().getStringExtra("seller_review_ontime") != null) {
                this.onTime = this.getIntent().getStringExtra("seller_review_ontime");
            }

            if (this.getIntent().getStringExtra("seller_review_packaging") != null) {
                this.packagingRating = this.getIntent().getStringExtra("seller_review_packaging");
            }

            if (this.getIntent().getStringExtra("seller_review_desproduct") != null) {
                this.productDescription = this.getIntent().getStringExtra("seller_review_desproduct");
            }

            if (this.getIntent().getStringExtra("seller_review_customerservice") != null) {
                this.customerService = this.getIntent().getStringExtra("seller_review_customerservice");
            }

            if (this.getIntent().getStringExtra("productId") != null) {
                this.productId = this.getIntent().getStringExtra("productId");
            }
        }

        // This dialog is shown while a review is being sent; unlike the dialogs on the OTP and
        // password screens, it is left cancelable.
        this.loadingDialog = new Dialog(this);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.loadingDialog.setContentView(R.layout.loding);
        this.overallRating = (RatingBar)this.findViewById(R.id.ratingBar);
        this.howRating = (RatingBar)this.findViewById(R.id.how_ratting);
        this.mainScroll = (ScrollView)this.findViewById(R.id.main_scroll);
        this.loader = (GifImageView)this.findViewById(R.id.GifImageView);
        // The GIF loader is made visible and hidden together with the dialog around the submit
        // request.
        this.loader.setGifImageResource(R.drawable.loader_01);
        this.descriptionField = (EditText)this.findViewById(R.id.description);
        this.sellerField = (EditText)this.findViewById(R.id.seller);
        this.orderTimeGroup = (RadioGroup)this.findViewById(R.id.order_time);
        this.packagingGroup = (RadioGroup)this.findViewById(R.id.packing_group);
        this.websiteGroup = (RadioGroup)this.findViewById(R.id.website_group);
        this.serviceGroup = (RadioGroup)this.findViewById(R.id.service_group);
        this.submitButton = (Button)this.findViewById(R.id.submit);
        this.apiService = RetrofitClient.createRetrofit().create(Api_interface.class);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the overall rating is required. Zero stars blocks submit, while the seller
                // rating, the text fields and the radio groups may be left blank.
                if (Ratting_Review.this.overallRating.getRating() > 0.0F) {
                    if (NetworkUtil.isNetworkAvailable(Ratting_Review.this.getApplicationContext())) {
                        Ratting_Review.this.submitReview();
                    } else {
                        Toast.makeText(Ratting_Review.this.getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Ratting_Review.this, "Please give a ratting", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // A past review is shown read-only
        if (this.reviewType.equals("past")) {
            this.submitButton.setVisibility(View.GONE);
            // Past mode requires "review_rating" and "seller_review_rating" to hold numbers such
            // as "4" or "3.5". Float.parseFloat throws on an empty string, which is what a missing
            // extra leaves in these fields.
            this.overallRating.setRating(Float.parseFloat(this.reviewRating));
            this.howRating.setRating(Float.parseFloat(this.sellerRating));
            this.descriptionField.setText(this.reviewMessage);
            this.descriptionField.setClickable(false);
            this.descriptionField.setFocusable(false);
            this.descriptionField.setClickable(false);
            // setIsIndicator(true) makes both bars display-only, so touches no longer change the
            // stars.
            this.overallRating.setIsIndicator(true);
            this.howRating.setIsIndicator(true);
            // Radio buttons are matched by position: the first child stands for "Yes" and the
            // second for "No". Any other stored text leaves the group unchecked.
            if (this.onTime.equals("Yes")) {
                ((RadioButton)this.orderTimeGroup.getChildAt(0)).setChecked(true);
            } else if (this.onTime.equals("No")) {
                ((RadioButton)this.orderTimeGroup.getChildAt(1)).setChecked(true);
            }

            // The seller text field is filled and locked in the same way as the description field
            // above.
            this.sellerField.setText(this.sellerDescribe);
            this.sellerField.setClickable(false);
            this.sellerField.setFocusable(false);
            this.sellerField.setClickable(false);
            int index;
            // Every child of each group is made unclickable and unfocusable, which stops the user
            // changing the pre-filled answers.
            for(index = 0; index < this.packagingGroup.getChildCount(); ++index) {
                this.packagingGroup.getChildAt(index).setClickable(false);
                this.packagingGroup.getChildAt(index).setFocusable(false);
                this.packagingGroup.getChildAt(index).setClickable(false);
            }

            for(index = 0; index < this.websiteGroup.getChildCount(); ++index) {
                this.websiteGroup.getChildAt(index).setClickable(false);
                this.websiteGroup.getChildAt(index).setFocusable(false);
                this.websiteGroup.getChildAt(index).setClickable(false);
            }

            for(index = 0; index < this.serviceGroup.getChildCount(); ++index) {
                this.serviceGroup.getChildAt(index).setClickable(false);
                this.serviceGroup.getChildAt(index).setFocusable(false);
                this.serviceGroup.getChildAt(index).setClickable(false);
            }

            for(index = 0; index < this.orderTimeGroup.getChildCount(); ++index) {
                this.orderTimeGroup.getChildAt(index).setClickable(false);
                this.orderTimeGroup.getChildAt(index).setFocusable(false);
                this.orderTimeGroup.getChildAt(index).setClickable(false);
            }

            if (this.packagingGroup.equals("Good")) {
                ((RadioButton)this.packagingGroup.getChildAt(0)).setChecked(true);
            } else if (this.packagingGroup.equals("Bad")) {
                ((RadioButton)this.packagingGroup.getChildAt(1)).setChecked(true);
            }

            // The stored product-description answer fills websiteGroup and the customer-service
            // answer fills serviceGroup. In each case child 0 takes the positive word and child 1
            // the negative one.
            if (this.productDescription.equals("Yes")) {
                ((RadioButton)this.websiteGroup.getChildAt(0)).setChecked(true);
            } else if (this.productDescription.equals("No")) {
                ((RadioButton)this.websiteGroup.getChildAt(1)).setChecked(true);
            }

            if (this.customerService.equals("Good")) {
                ((RadioButton)this.serviceGroup.getChildAt(0)).setChecked(true);
            } else if (this.customerService.equals("Bad")) {
                ((RadioButton)this.serviceGroup.getChildAt(1)).setChecked(true);
            }

            // A packagingRating of "Good" or "Bad" checks the first or the second packaging
            // button.
            if (this.packagingRating.equals("Good")) {
                ((RadioButton)this.packagingGroup.getChildAt(0)).setChecked(true);
            } else if (this.packagingRating.equals("Bad")) {
                ((RadioButton)this.packagingGroup.getChildAt(1)).setChecked(true);
            }
        }

        // The form is made visible in both modes, after any past-mode pre-filling has been done.
        this.mainScroll.setVisibility(View.VISIBLE);
        // These listeners are attached after the past-mode setChecked calls, so pre-filled
        // selections never reach the choice fields; past mode hides submit, so those fields are
        // not sent.
        this.orderTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint({"ResourceType"})
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton)group.findViewById(checkedId);
                // checkedId is -1 when the group's selection is cleared, and findViewById can
                // return null; in either case the previous label is kept.
                if (button != null && checkedId > -1) {
                    Ratting_Review.this.orderTimeChoice = button.getText().toString();
                }

            }
        });
        this.packagingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint({"ResourceType"})
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton)group.findViewById(checkedId);
                if (button != null && checkedId > -1) {
                    Ratting_Review.this.packagingChoice = button.getText().toString();
                }

            }
        });
        this.websiteGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint({"ResourceType"})
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton)group.findViewById(checkedId);
                if (button != null && checkedId > -1) {
                    Ratting_Review.this.websiteChoice = button.getText().toString();
                }

            }
        });
        this.serviceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SuppressLint({"ResourceType"})
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton)group.findViewById(checkedId);
                if (button != null && checkedId > -1) {
                    Ratting_Review.this.serviceChoice = button.getText().toString();
                }

            }
        });
    }

    /**
     * Shows the dialog and the GIF loader, then posts the stored buyer id, the product id, both
     * ratings as text, both text fields and the four radio labels to review_order. Each rating is
     * turned into text by concatenating a float, so four stars is sent as "4.0" and three and a
     * half as "3.5".
     */
    private void submitReview() {
        try {
            this.loadingDialog.show();
            this.loader.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        // When no buyer id was saved, the empty default is sent as it is.
        String buyerId = PrefsHelper.getString(this.getApplicationContext(), PrefsHelper.keyBuyerId, "");
        this.apiService.review_order(buyerId, this.productId, "" + this.overallRating.getRating(), this.descriptionField.getText().toString(), "" + this.howRating.getRating(), this.orderTimeChoice, this.packagingChoice, this.websiteChoice, this.serviceChoice, this.sellerField.getText().toString()).enqueue(new retrofit2.Callback<ApiResponse>() {
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                try {
                    Ratting_Review.this.loadingDialog.dismiss();
                    Ratting_Review.this.loader.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
                // A 403 status is dropped without any message and the form stays open.
                if (response != null && response.code() != 403) {
                    ApiResponse apiResponse = response.body();
                    // Success needs a non-null body whose result equals "success". The server's
                    // message, if there is one, is shown before the screen finishes and returns to
                    // the previous one.
                    if (apiResponse != null && apiResponse.getResult() != null && apiResponse.getResult().equals("success")) {
                        if (apiResponse.getMessage() != null) {
                            Toast.makeText(Ratting_Review.this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        Ratting_Review.this.finish();
                    } else if (apiResponse != null && apiResponse.getResult() != null && apiResponse.getMessage() != null) {
                        // A refusal says why, and the form stays open.
                        Toast.makeText(Ratting_Review.this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // Network or parsing failures keep the form open and show a generic retry toast.
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    Ratting_Review.this.loadingDialog.dismiss();
                    Ratting_Review.this.loader.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
                Toast.makeText(Ratting_Review.this, "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Plays the left-to-right slide when leaving, in the opposite direction to the forward
     * transitions used by the other screens.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
    }
}
