/*
 * Shows the current buyer's return orders as a list, with each order's returned cart items in a
 * nested list. onCreate sets up the toolbar, the loaders and the RecyclerView, then calls
 * loadReturns if a network is available. loadReturns fetches the orders, hands the list to a
 * ReturnAdapter and writes each order's summed item return amount into that order's razorpayTax
 * field. ReturnAdapter reads that field back when binding, and it builds an OrderDetailAdapter for
 * each order's items. formatDate and formatTime turn server timestamps in seconds into India-time
 * text for both adapters.
 */
package com.pridarel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import exception.ApiUrls;
import exception.Api_interface;
import exception.CheckListView;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import model.ApiResponse;
import model.CartItem;
import model.OrderDetails;

import notification.CrashHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Return_Manage extends AppCompatActivity {
    private Dialog loadingDialog;
    private LinearLayout emptyLayout;
    private Toolbar toolbar;
    private GifImageView loaderView;
    private Api_interface apiService;
    private RecyclerView returnsRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced by the server's list on a successful response; ReturnAdapter shares the same list
     * object, so values written into it later are the ones the adapter reads.
     */
    private List<OrderDetails> returns = new ArrayList<>();
    /**
     * Holds the "from_not" intent extra; it stays "" when the extra is missing, so the equals
     * check in onBackPressed never meets null.
     */
    private String notificationSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Return_Manage.this));
        setContentView(R.layout.notification);
        toolbar = findViewById(R.id.toolbar);
        emptyLayout = findViewById(R.id.empty_lay);
        toolbar.setVisibility(View.VISIBLE);
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("from_not") != null) {
                notificationSource = getIntent().getStringExtra("from_not");
            }
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.tool_color));
        toolbar.setTitle("Manage Return");
        setSupportActionBar(toolbar);
        // getSupportActionBar() may return null; the try block swallows the resulting exception,
        // so the screen then has no back arrow instead of crashing.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
        }
        loaderView = findViewById(R.id.GifImageView);
        loaderView.setGifImageResource(R.drawable.loader_01);
        loadingDialog = new Dialog(Return_Manage.this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        Retrofit retrofit = RetrofitClient.createRetrofit();
        apiService = retrofit.create(Api_interface.class);

        returnsRecyclerView = findViewById(R.id.notification_list);
        returnsRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        // Unlike ReturnOrder, the layout manager is attached here before any adapter is set, which
        // a RecyclerView needs before it can lay out rows.
        returnsRecyclerView.setLayoutManager(layoutManager);
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadReturns();
        } else {
            Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows both the dialog and the in-layout GIF loader before the request starts; each callback
     * path hides both again, except when Retrofit passes a null response.
     */
    private void loadReturns() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        try {
            loaderView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        // The buyer id is read from preferences with "" as the fallback; it is sent as is, even
        // when empty.
        final String userId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");
        Call<ApiResponse> orderReturn = apiService.orderreturn(userId);

        orderReturn.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Both loaders are hidden as soon as any response arrives, before its status or
                // body is checked.
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    try {
                        loaderView.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    // A 403, or a null body from any other failed status, only hides the loaders;
                    // emptyLayout is left unchanged in those cases.
                    if (response.code() != 403) {
                        ApiResponse body = response.body();
                        if (body != null) {
                            if (body.getResult() != null) {
                                if (body.getResult().equals("success")) {
                                    // The list from the response replaces the field, and it is
                                    // passed to the adapter by reference, not copied.
                                    returns = body.getReturnOrder();
                                    if (returns != null) {
                                        if (returns.size() > 0) {
                                            ReturnAdapter adapter = new ReturnAdapter(
                                                    getApplicationContext(),
                                                    returns
                                            );
                                            // The adapter is attached before the totals loop runs.
                                            // This works because the loop writes into the same
                                            // OrderDetails objects the adapter later binds.
                                            returnsRecyclerView.setAdapter(adapter);
                                            // Sum the item return amounts into each order's total return amount
                                            for (int i = 0; i < returns.size(); i++) {
                                                double totalAmount = 0;
                                                if (returns.get(i).getCartItemsList() != null) {
                                                    if (returns.get(i).getCartItemsList().size() > 0) {
                                                        for (int j = 0; j < returns.get(i).getCartItemsList().size(); j++) {
                                                            if (returns.get(i).getCartItemsList().get(j).getReturnAmount() != null) {
                                                                if (!returns.get(i).getCartItemsList().get(j).getReturnAmount().isEmpty()) {
                                                                    // Example: item amounts "120.50", "" and null add up
                                                                    // to 120.5, because empty and null strings are
                                                                    // skipped. A non-numeric string throws
                                                                    // NumberFormatException out of the callback.
                                                                    totalAmount += Double.parseDouble(returns.get(i).getCartItemsList().get(j).getReturnAmount());
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // The double is turned into text by string
                                                // concatenation, so 120.5 is stored as "120.5" and
                                                // 0.0 as "0.0". bindHolder parses this text back and
                                                // shows the amount only when it is above zero.
                                                returns.get(i).setRazorpayTax(totalAmount + "");
                                            }
                                        } else {
                                            // An empty list, a null list, a result other than
                                            // "success" and a null result all end by showing
                                            // emptyLayout.
                                            emptyLayout.setVisibility(View.VISIBLE);
                                            try {
                                                loaderView.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        try {
                                            loaderView.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    try {
                                        loaderView.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                try {
                                    loaderView.setVisibility(View.GONE);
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
                    loaderView.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Takes epoch milliseconds, so callers multiply server seconds by 1000. The date is always
     * formatted in the Asia/Kolkata zone, whatever the device zone: 0 gives "01-01-1970", because
     * that zone is UTC+5:30. Any exception leaves the result as "".
     */
    private String formatDate(long currentTime) {
        String finalTime = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            cal.setTimeInMillis(currentTime);
            String date = sdf.format(cal.getTime());
            finalTime = date.toString();
        } catch (Exception e) {
        }
        return finalTime;
    }

    /**
     * Same conversion as formatDate but with a 12-hour clock: 0 gives "05:30 AM" in an English
     * default locale. The AM/PM marker follows the device's default locale.
     */
    private String formatTime(long currentTime) {
        String finalTime = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            cal.setTimeInMillis(currentTime);
            String time = sdf.format(cal.getTime());
            finalTime = time;
        } catch (Exception e) {
        }
        return finalTime;
    }

    /**
     * super.onBackPressed() finishes this screen first. When it was opened with "from_not" set to
     * "noti", MainActivity is then started so that back does not leave the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (notificationSource.equals("noti")) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Inner class so it can use the activity's formatters, getApplicationContext() and
     * getResources(). Each row is one OrderDetails, and its cart items go into a nested list.
     */
    public class ReturnAdapter extends RecyclerView.Adapter<ReturnAdapter.ReturnViewHolder> {

        private Context context;
        private List<OrderDetails> returns;

        public ReturnAdapter(Context context, List<OrderDetails> returns) {
            this.context = context;
            this.returns = returns;
        }

        @NonNull
        @Override
        public ReturnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ReturnViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public ReturnViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.returnmanagement_adapter, parent, false);
            ReturnViewHolder returnViewHolder = new ReturnViewHolder(v);

            return returnViewHolder;
        }

        public void bindHolder(@NonNull ReturnViewHolder holder, int position) {
            // When returns is null no field is touched, so a recycled holder keeps whatever the
            // previous order wrote into it.
            if (returns != null) {

                if (returns.get(position).getOrderSku() != null) {
                    holder.orderIdView.setVisibility(View.VISIBLE);
                    holder.orderIdView.setText("Order Id: " + returns.get(position).getOrderSku());
                } else {
                    holder.orderIdView.setVisibility(View.GONE);
                }

                // Each bind builds a fresh layout manager and OrderDetailAdapter for this order's
                // cart items; an order without items shows none.
                holder.itemsList.setAdapter(null);
                if (returns.get(position).getCartItemsList() != null) {
                    if (returns.get(position).getCartItemsList().size() > 0) {
                        holder.itemsList.setHasFixedSize(true);

                        LinearLayoutManager layoutManager = new LinearLayoutManager(
                                getApplicationContext(), RecyclerView.VERTICAL, false);
                        holder.itemsList.setLayoutManager(layoutManager);

                        OrderDetailAdapter adapter = new OrderDetailAdapter(
                                getApplicationContext(),
                                returns.get(position).getCartItemsList()
                        );
                        holder.itemsList.setAdapter(adapter);
                    }
                }

                if (returns.get(position).getDeliveredDate() != null) {
                    if (!returns.get(position).getDeliveredDate().isEmpty()) {
                        // The delivered date is stored as epoch seconds in a string. A value of 1
                        // becomes 1000 ms, which shows "Order Delivered: 01-01-1970 05:30 AM".
                        // Non-numeric text throws NumberFormatException.
                        long ts = Long.parseLong(returns.get(position).getDeliveredDate());
                        holder.placedDateView.setText("Order Delivered: " + formatDate(ts * 1000L) + " " + formatTime(ts * 1000L));
                        holder.placedDateView.setVisibility(View.VISIBLE);
                    } else {
                        holder.placedDateView.setVisibility(View.GONE);
                    }
                } else {
                    holder.placedDateView.setVisibility(View.GONE);
                }

                if (returns.get(position).getRetStatusDate() != null) {
                    if (!returns.get(position).getRetStatusDate().isEmpty()) {
                        long ts2 = Long.parseLong(returns.get(position).getRetStatusDate());
                        // The return-status timestamp 0, an empty string and null all show
                        // "(Pending)". Unlike the delivered date, this line is never hidden.
                        if (ts2 == 0L) {
                            holder.estimatedDateView.setText("Order Returned: (Pending)");
                        } else {
                            holder.estimatedDateView.setText("Order Returned: " + formatDate(ts2 * 1000L) + " " + formatTime(ts2 * 1000L));
                        }
                    } else {
                        holder.estimatedDateView.setText("Order Returned: (Pending)");
                    }
                } else {
                    holder.estimatedDateView.setText("Order Returned: (Pending)");
                }

                if (returns.get(position).getOrderTotalAmount() != null) {
                    if (!returns.get(position).getOrderTotalAmount().isEmpty()) {
                        holder.totalView.setVisibility(View.VISIBLE);
                        // Always shows two decimals: "450" becomes "450.00". String.format uses
                        // the default locale, so the decimal separator follows the device.
                        String totalAmt = String.format("%.2f", Double.parseDouble(returns.get(position).getOrderTotalAmount()));
                        holder.totalView.setText("Order Total: " + getResources().getString(R.string.Rs) + totalAmt);
                    } else {
                        holder.totalView.setVisibility(View.GONE);
                    }
                } else {
                    holder.totalView.setVisibility(View.GONE);
                }

                if (returns.get(position).getRazorpayTax() != null) {
                    if (!returns.get(position).getRazorpayTax().isEmpty()) {
                        // razorpayTax holds the return total written by loadReturns, not a tax. A
                        // total of "0.0" hides the line, while "120.5" is shown as is, without
                        // padding to two decimals.
                        if (Double.parseDouble(returns.get(position).getRazorpayTax()) > 0) {
                            holder.returnAmountView.setVisibility(View.VISIBLE);
                            holder.returnAmountView.setText("Total Return Amount :" + getApplicationContext().getResources().getString(R.string.Rs) + returns.get(position).getRazorpayTax());
                        } else {
                            holder.returnAmountView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.returnAmountView.setVisibility(View.GONE);
                    }
                } else {
                    holder.returnAmountView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public int getItemCount() {
            // Only created with a list that has at least one item, so size() is called on a
            // non-null list here.
            return returns.size();
        }

        /**
         * Looks up every row view once when the holder is created. bindHolder then only sets text
         * and visibility on them.
         */
        public class ReturnViewHolder extends RecyclerView.ViewHolder {
            private TextView orderIdView, estimatedDateView, placedDateView, totalView, returnAmountView;
            private CheckListView itemsList;
            private Button cancelButton;

            public ReturnViewHolder(@NonNull View itemView) {
                super(itemView);
                orderIdView = itemView.findViewById(R.id.order_id);
                estimatedDateView = itemView.findViewById(R.id.estimated_date);
                placedDateView = itemView.findViewById(R.id.placed_date);
                totalView = itemView.findViewById(R.id.total);
                returnAmountView = itemView.findViewById(R.id.return_amount);
                itemsList = itemView.findViewById(R.id.main_list);
                cancelButton = itemView.findViewById(R.id.cancel_button);
            }
        }
    }

    /**
     * Binds one CartItem per row inside an order's nested list. The context field is used only for
     * the price's currency symbol; the other lookups go through the activity.
     */
    public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder> {

        private Context context;
        private List<CartItem> details;

        public OrderDetailAdapter(Context context, List<CartItem> details) {
            this.context = context;
            this.details = details;
        }

        @NonNull
        @Override
        public OrderDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderDetailViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public OrderDetailViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_adapter, parent, false);
            OrderDetailViewHolder orderDetailViewHolder = new OrderDetailViewHolder(v);

            return orderDetailViewHolder;
        }

        /**
         * Each text field is hidden when its value is null or empty. This matters because holders
         * are recycled and would otherwise show an earlier item's text.
         */
        public void bindHolder(@NonNull OrderDetailViewHolder holder, int position) {
            if (details != null) {
                if (details.get(position).getProductTitle() != null) {
                    if (!details.get(position).getProductTitle().isEmpty()) {
                        holder.bookNameView.setVisibility(View.VISIBLE);
                        holder.bookNameView.setText(details.get(position).getProductTitle());
                    } else {
                        holder.bookNameView.setVisibility(View.GONE);
                    }
                } else {
                    holder.bookNameView.setVisibility(View.GONE);
                }

                if (details.get(position).getProductAuthor() != null) {
                    if (!details.get(position).getProductAuthor().isEmpty()) {
                        holder.authorView.setVisibility(View.VISIBLE);
                        holder.authorView.setText(details.get(position).getProductAuthor());
                    } else {
                        holder.authorView.setVisibility(View.GONE);
                    }
                } else {
                    holder.authorView.setVisibility(View.GONE);
                }

                if (details.get(position).getCartProductPrice() != null) {
                    if (!details.get(position).getCartProductPrice().isEmpty()) {
                        holder.priceView.setVisibility(View.VISIBLE);
                        // Parsed but not used; the raw price string is shown
                        double orderTotal = Double.parseDouble(details.get(position).getCartProductPrice());
                        holder.priceView.setText(context.getResources().getString(R.string.Rs) + details.get(position).getCartProductPrice());
                    } else {
                        holder.priceView.setVisibility(View.GONE);
                    }
                } else {
                    holder.priceView.setVisibility(View.GONE);
                }

                if (details.get(position).getReturnReasons() != null) {
                    if (!details.get(position).getReturnReasons().isEmpty()) {
                        holder.wrongReceivedView.setVisibility(View.VISIBLE);
                        holder.wrongReceivedView.setText("Reason: " + details.get(position).getReturnReasons());
                    } else {
                        holder.wrongReceivedView.setVisibility(View.GONE);
                    }
                } else {
                    holder.wrongReceivedView.setVisibility(View.GONE);
                }

                if (details.get(position).getReturnDescription() != null) {
                    if (!details.get(position).getReturnDescription().isEmpty()) {
                        holder.wrongDescriptionView.setVisibility(View.VISIBLE);
                        holder.wrongDescriptionView.setText("Return Description: " + details.get(position).getReturnDescription());
                    } else {
                        holder.wrongDescriptionView.setVisibility(View.GONE);
                    }
                } else {
                    holder.wrongDescriptionView.setVisibility(View.GONE);
                }

                if (details.get(position).getReturnStatus() != null) {
                    if (!details.get(position).getReturnStatus().isEmpty()) {
                        holder.approvalView.setVisibility(View.VISIBLE);
                        // Each known status string maps to a fixed message. Any other status hides
                        // the line rather than showing the raw value.
                        if (details.get(position).getReturnStatus().equals("returns")) {
                            holder.approvalView.setText("Your Return Request is submitted for Approval");
                        } else if (details.get(position).getReturnStatus().equals("authorized")) {
                            holder.approvalView.setText("Your order return request is accepted");
                        } else if (details.get(position).getReturnStatus().equals("shipmentreceived")) {
                            holder.approvalView.setText("Your return shipment received");
                        } else if (details.get(position).getReturnStatus().equals("issuerefund")) {
                            // The refund message puts the item's raw returnAmount string in
                            // directly; null would show as the text "null".
                            holder.approvalView.setText("Your order Refund Amount: " + getResources().getString(R.string.Rs) + details.get(position).getReturnAmount() + " initiated");
                        } else if (details.get(position).getReturnStatus().equals("contactcustomer")) {
                            holder.approvalView.setText("Please contact customer care of Readora");
                        } else if (details.get(position).getReturnStatus().equals("closerequest")) {
                            // The closed message adds the returnIssueReasons string after "Reason"
                            // with no separator.
                            holder.approvalView.setText("Your Return Request is Closed. Reason " + details.get(position).getReturnIssueReasons());
                        } else {
                            holder.approvalView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.approvalView.setVisibility(View.GONE);
                    }
                } else {
                    holder.approvalView.setVisibility(View.GONE);
                }

                // An empty image name loads ApiUrls.emptyImageUrl; otherwise the name is appended
                // to ApiUrls.productImageMediumUrl. Both loads pass the same 200, 200 and Priority.LOW
                // arguments.
                if (!details.get(position).getProductImage().isEmpty()) {
                    Glide.with(getApplicationContext())
                            .load(ApiUrls.productImageMediumUrl + details.get(position).getProductImage())
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(holder.imageView);
                } else {
                    Glide.with(getApplicationContext())
                            .load(ApiUrls.emptyImageUrl)
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(holder.imageView);
                }
            } else {
                // A null details list still loads the placeholder image, with the same size and
                // priority as the per-item loads.
                Glide.with(getApplicationContext())
                        .load(ApiUrls.emptyImageUrl)
                        .override(200, 200)
                        .priority(Priority.LOW)
                        .dontAnimate()
                        .into(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            // Only constructed from a non-empty cart item list in ReturnAdapter.bindHolder.
            return details.size();
        }

        /**
         * Caches the row's text views and image view so bindHolder can fill them without searching
         * the layout again.
         */
        public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
            private TextView bookNameView, authorView, priceView, wrongReceivedView, wrongDescriptionView, approvalView, refundView;
            private ImageView imageView;

            public OrderDetailViewHolder(@NonNull View itemView) {
                super(itemView);
                bookNameView = itemView.findViewById(R.id.book_name);
                authorView = itemView.findViewById(R.id.author_name);
                priceView = itemView.findViewById(R.id.price);
                wrongReceivedView = itemView.findViewById(R.id.wrong_received);
                wrongDescriptionView = itemView.findViewById(R.id.wrong_description);
                approvalView = itemView.findViewById(R.id.for_approval);
                refundView = itemView.findViewById(R.id.refund_amound);
                imageView = itemView.findViewById(R.id.list_image);
            }
        }
    }
}
