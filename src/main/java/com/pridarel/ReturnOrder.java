/*
 * Builds a Retrofit API service and, if the device reports a network, asks the server for the
 * return orders of the buyer id stored in preferences. Setup in onCreate runs first: it installs
 * the crash handler, inflates the layout, creates the loading dialog and then starts the request.
 * fetchReturnOrders enqueues the call, and the callback walks the response from status code to
 * body to result string. The outcome only decides which branch is taken and does not change the
 * screen.
 */
package com.pridarel;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import exception.Api_interface;
import exception.CheckListView;
import exception.NetworkUtil;
import exception.RetrofitClient;

import model.ApiResponse;

import notification.CrashHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ReturnOrder extends AppCompatActivity {
    private Dialog loadingDialog;
    private Api_interface apiService;

    private CheckListView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installing the CrashHandler as the default uncaught-exception handler affects every
        // thread in the process, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ReturnOrder.this));
        setContentView(R.layout.returning_order);

        recyclerView = findViewById(R.id.main_list);

        Retrofit retrofit = RetrofitClient.createRetrofit();
        apiService = retrofit.create(Api_interface.class);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);

        // The request is sent only when NetworkUtil reports a connection; offline, a short toast
        // is the only effect and the list stays empty.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            fetchReturnOrders();
        } else {
            Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchReturnOrders() {
        // The buyer id falls back to an empty string when no id is stored, and that value is still
        // sent to the server unchanged.
        String userId = exception.PrefsHelper.getString(getApplicationContext(), exception.PrefsHelper.keyBuyerId, "");
        Call<ApiResponse> orderReturn = apiService.orderreturn(userId);

        // enqueue runs the call asynchronously, so onCreate returns before any response arrives;
        // the result is handled in the callback.
        orderReturn.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    // A 403 is singled out before the body is read. For any other unsuccessful
                    // code, Retrofit's body() returns null, so the next check catches it.
                    if (response.code() != 403) {
                        ApiResponse body = response.body();
                        if (body != null) {
                            if (body.getResult() != null) {
                                // The result is only checked; nothing is displayed.
                                if (body.getResult().equals("success")) {

                                } else {

                                }
                            } else {

                            }
                        } else {

                        }
                    } else {

                    }
                } else {

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });

    }
}
