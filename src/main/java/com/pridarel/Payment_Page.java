/*
 * Drives a checkout of three requests, each started by the success of the one before. loadPayment
 * fills the screen and enables the pay button; the click runs placeOrder; placeOrder confirms at
 * once, or after the gateway returns a payment id. The PaymentSummary from the first call stays in
 * paymentRow because placeOrder needs its publish key. Once the payment is confirmed, the local
 * cart table is emptied and the app starts again at MainActivity in a fresh task.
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
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import billing.PaymentGateway;
import database.CartDbHelper;
import exception.Api_interface;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;
import model.ApiResponse;
import model.PaymentSummary;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pays for the cart that Check_Out priced, for the ship type and address it passes. payment shows
 * the amount and the wallet balance; orderpay creates the order, using the wallet when ticked;
 * paymentstatus confirms it once the wallet covers the whole amount or the gateway has taken the
 * rest. An order the gateway did not take stays unpaid.
 */
public class Payment_Page extends AppCompatActivity {
    private Api_interface apiService;
    /**
     * userId comes from stored preferences and may be empty; shipType and addressId come from the
     * intent and go unchanged into all three requests.
     */
    private String userId, shipType, addressId;
    /**
     * Both are set in loadPayment; walletUsable is the most the wallet may cover, and placeOrder
     * sends it only when the box is ticked.
     */
    private double total, walletUsable;
    private TextView totalText, walletText, addressText, shipDateText;
    private CheckBox useWallet;
    private Button payButton;
    private Dialog loadingDialog;
    private PaymentSummary paymentRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Payment");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);
        userId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");
        shipType = getIntent().getStringExtra("shiptype");
        addressId = getIntent().getStringExtra("addressId");
        totalText = findViewById(R.id.total_amount);
        walletText = findViewById(R.id.wallet_balance);
        addressText = findViewById(R.id.ship_address);
        shipDateText = findViewById(R.id.ship_date);
        useWallet = findViewById(R.id.use_wallet);
        payButton = findViewById(R.id.pay);
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        // Kept off until loadPayment succeeds, so placeOrder never runs before paymentRow and
        // walletUsable are set.
        payButton.setEnabled(false);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) placeOrder();
                else Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
            }
        });
        // Without a network nothing is loaded, and the pay button stays disabled.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) loadPayment();
        else Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Prefixes the currency string resource and rounds to two places; String.format uses the
     * default locale, so the separator may not be a dot.
     */
    private String rupees(double amount) {
        return getResources().getString(R.string.Rs) + String.format("%.2f", amount);
    }

    private void loadPayment() {
        loadingDialog.show();
        apiService.payment(userId, shipType, addressId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                loadingDialog.dismiss();
                ApiResponse reply = response.body();
                // A missing body, a non-success result or a missing summary leaves the button
                // disabled; a message is shown only when a reply is present.
                if (reply == null || !"success".equals(reply.getResult()) || reply.getPaymentRow() == null) {
                    if (reply != null) Toast.makeText(getApplicationContext(), reply.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                paymentRow = reply.getPaymentRow();
                // These parses throw on a null or non-numeric string, which ends the callback
                // before the button is enabled.
                total = Double.parseDouble(paymentRow.getTotalAmount());
                double balance = Double.parseDouble(paymentRow.getRmbCase());
                double percent = Double.parseDouble(paymentRow.getRmbCaseUsagePercent());
                // The wallet may cover at most percent of the total and never more than its
                // balance. Example: total 500, percent 20 and balance 60 give min(60, 100) = 60;
                // with balance 150 the result is 100.
                walletUsable = Math.min(balance, total * percent / 100);
                totalText.setText("Total: " + rupees(total));
                walletText.setText("Store wallet balance: " + rupees(balance));
                useWallet.setText("Use " + rupees(walletUsable) + " from the store wallet");
                // Hidden when walletUsable is zero or less, as happens with a zero balance,
                // percent or total.
                useWallet.setVisibility(walletUsable > 0 ? View.VISIBLE : View.GONE);
                addressText.setText(paymentRow.getShipAddress());
                shipDateText.setText(paymentRow.getShipTypeDate());
                payButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void placeOrder() {
        // Formatted to two places to match the amount shown on the box, so 60 is sent as "60.00";
        // an unticked box sends "0".
        final String walletAmount = useWallet.isChecked() ? String.format("%.2f", walletUsable) : "0";
        loadingDialog.show();
        apiService.orderpay(userId, shipType, addressId, walletAmount).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                loadingDialog.dismiss();
                ApiResponse reply = response.body();
                if (reply == null || !"success".equals(reply.getResult())) {
                    if (reply != null) Toast.makeText(getApplicationContext(), reply.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The amount the gateway has to take; it must parse as a number.
                String toPay = reply.getTamount();
                // Zero or less means the wallet covers everything, so the order is confirmed with
                // amount "0" and an empty payment id, without opening the gateway.
                if (Double.parseDouble(toPay) <= 0) {
                    confirmPayment("0", "", walletAmount);
                    return;
                }
                // The gateway gets the publish key from the first call and the order id, email and
                // contact from this reply; its return value is used as the payment id.
                String payId = PaymentGateway.pay(Payment_Page.this, paymentRow.getPublishKey(), toPay,
                        reply.getOrderId(), reply.getEmail(), reply.getContact());
                // A null id leaves the order created but unconfirmed; nothing is retried from
                // here.
                if (payId == null) {
                    Toast.makeText(getApplicationContext(), "Payment was not completed. Your order is saved as unpaid.", Toast.LENGTH_LONG).show();
                } else {
                    // The wallet amount is sent again, so the confirmation matches what orderpay
                    // was told.
                    confirmPayment(toPay, payId, walletAmount);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void confirmPayment(String amount, String payId, String walletAmount) {
        loadingDialog.show();
        // Tells the server the gateway amount, the payment id and the wallet part; its result
        // decides whether the cart is cleared and the screen left.
        apiService.paymentstatus(userId, amount, payId, walletAmount).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                loadingDialog.dismiss();
                ApiResponse reply = response.body();
                if (reply == null) return;
                Toast.makeText(getApplicationContext(), reply.getMessage(), Toast.LENGTH_LONG).show();
                if ("success".equals(reply.getResult())) {
                    // Deletes every row of the same table that CartDbHelper uses, so the cart is
                    // empty when MainActivity opens.
                    new CartDbHelper(getApplicationContext()).getWritableDatabase().delete("rmb_cart_items", null, null);
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops every screen below, so Back cannot
                    // return to checkout.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
