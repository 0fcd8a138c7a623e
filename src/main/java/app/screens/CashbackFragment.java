/*
 * Builds a vertical list screen whose data comes from one asynchronous request, sent while the
 * view is created and only if NetworkUtil reports a connection; otherwise a toast is shown and the
 * list stays empty. onCreateView wires the RecyclerView, a transparent loading dialog and a scroll
 * listener, then fetchTransactions shows the dialog and enqueues the call for the stored buyer id.
 * The callback dismisses the dialog, installs a CashbackAdapter when the returned list is
 * non-empty, and formats the balance to two decimals. Scroll direction goes out through a static
 * ResultListener, so setListener must run before the first scroll event.
 */
package app.screens;

import androidx.fragment.app.Fragment;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridarel.R;

import model.RmbCaseEntry;
import model.ApiResponse;

import exception.Api_interface;
import exception.ResultListener;
import exception.HideOnScrollListener;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the buyer's used-cashback entries from the rbmwallet call. It also writes the returned
 * balance into RmbWalletFragment.balanceText, so a WalletFragment view must already exist.
 */
public class CashbackFragment extends Fragment {
    /**
     * Static, so one listener is shared by every instance of this fragment and outlives view
     * recreation; setListener replaces it for all of them.
     */
    private static ResultListener listener;
    private Api_interface apiService;
    private RecyclerView cashbackList;
    private LinearLayout emptyLayout;
    /**
     * Replaced wholesale by the list from the response body, never appended to; the adapter built
     * from it holds the same reference.
     */
    private List<RmbCaseEntry> transactions = new ArrayList<>();
    private CashbackAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Created once per view and shown only while the rbmwallet request is in flight; both
     * onResponse and onFailure dismiss it.
     */
    private Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.cash_lay, container, false);
        // A new Retrofit service instance is built each time the view is created.
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);
        cashbackList = (RecyclerView) view.findViewById(R.id.address_list);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_lay);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        cashbackList.setLayoutManager(layoutManager);
        cashbackList.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView its own size does not depend on the adapter's contents, so item
        // changes need no full relayout.
        cashbackList.setHasFixedSize(true);
        loadingDialog = new Dialog(getContext());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the loding layout's own drawing shows and not the
        // default dialog frame.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        // HideOnScrollListener decides when onHide and onShow fire; here they only forward a
        // direction flag through the static listener.
        cashbackList.setOnScrollListener(new HideOnScrollListener() {
            @Override
            public void onHide() {
                loadPrevious();
            }

            @Override
            public void onShow() {
                loadNext();
            }
        });
        // The connection check runs once, at view creation; nothing here retries the fetch later,
        // so the list stays empty until the view is created again.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            fetchTransactions();
        } else {
            Toast.makeText(getContext(),
                    "No Network Connection!", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Formats epoch milliseconds as full weekday, two-digit day, full month name and four-digit
     * year in Asia/Kolkata, with day and month names in the device's default locale. Any exception
     * yields an empty string.
     */
    private String formatDate(long millis) {
        String dateString = "";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("EEEE, dd MMMM yyyy");
            format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            calendar.setTimeInMillis(millis);
            dateString = format.format(calendar.getTime());
        } catch (Exception ignored) { }
        return dateString;
    }

    /**
     * Formats epoch milliseconds as a 12-hour clock time with an AM/PM marker in Asia/Kolkata; for
     * example 0 gives 05:30 AM, since that zone is 5 h 30 min ahead of UTC. Any exception yields
     * an empty string.
     */
    private String formatTime(long millis) {
        String timeString = "";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
            format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            calendar.setTimeInMillis(millis);
            timeString = format.format(calendar.getTime());
        } catch (Exception ignored) { }
        return timeString;
    }

    /**
     * Sends "0" to the shared listener when HideOnScrollListener reports onHide.
     */
    private void loadPrevious() {
        listener.onResult("0");
    }

    /**
     * Sends "1" to the shared listener when HideOnScrollListener reports onShow.
     */
    private void loadNext() {
        listener.onResult("1");
    }

    /**
     * Replaces the static listener for every instance of this fragment.
     */
    public static void setListener(ResultListener resultListener) {
        listener = resultListener;
    }

    /**
     * Shows the loading dialog, then enqueues rbmwallet for the buyer id stored under
     * PrefsHelper.keyBuyerId, which is an empty string when nothing is stored. Retrofit on Android
     * runs the callbacks on the main thread, where the view updates below take place.
     */
    private void fetchTransactions() {
        try {
            // Any exception from show() is swallowed, so the request is still sent.
            loadingDialog.show();
        } catch (Exception ignored) { }
        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");
        Call<ApiResponse> call = apiService.rbmwallet(buyerId);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ignored) { }
                    // A 403 leaves both the list and the balance untouched. Any other status falls
                    // through to the body check, and Retrofit returns a null body for non-2xx
                    // replies.
                    if (response.code() != 403) {
                        ApiResponse apiResponse = response.body();
                        if (apiResponse != null) {
                            if (apiResponse.getUsedCashback() != null) {
                                transactions = apiResponse.getUsedCashback();
                                // An empty list hides the RecyclerView; emptyLayout is not changed
                                // here, so its visibility stays as the layout sets it.
                                if (transactions != null && transactions.size() > 0) {
                                    cashbackList.setItemAnimator(new DefaultItemAnimator());
                                    cashbackList.setHasFixedSize(true);
                                    // A new adapter is created for each response and holds the
                                    // response list by reference.
                                    adapter = new CashbackAdapter(getContext(), transactions);
                                    cashbackList.setAdapter(adapter);
                                } else {
                                    cashbackList.setVisibility(View.GONE);
                                }
                            }
                            // The balance is parsed as a double and formatted to two decimals, so
                            // "125.5" becomes "125.50", then prefixed with the R.string.Rs text.
                            // String.format uses the default locale, which sets the decimal
                            // separator. A parse failure or any other exception is swallowed, and
                            // the label keeps its old text.
                            if (apiResponse.getRbmBalance() != null && !apiResponse.getRbmBalance().isEmpty()) {
                                try {
                                    double d = Double.parseDouble(apiResponse.getRbmBalance());
                                    String formattedValue = String.format("%.2f", d);
                                    RmbWalletFragment.balanceText.setText(getResources().getString(R.string.Rs) + formattedValue);
                                } catch (Exception ignored) { }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception ignored) { }
            }
        });
    }

    /**
     * Inner class, so binding can use the fragment's getResources() and its date formatters.
     */
    public class CashbackAdapter extends RecyclerView.Adapter<CashbackAdapter.CashbackViewHolder> {
        private Context context;
        /**
         * The same list object that the fragment took from the response. getItemCount reads its
         * size without a null check, so the list passed in must be non-null; fetchTransactions
         * passes only non-empty lists.
         */
        private List<RmbCaseEntry> transactions;

        public CashbackAdapter(Context context, List<RmbCaseEntry> transactions) {
            this.context = context;
            this.transactions = transactions;
        }

        @Override
        public CashbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.noti_adapter, parent, false);
            CashbackViewHolder holder = new CashbackViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(CashbackViewHolder holder, int position) {
            if (transactions != null) {
                // A non-empty amount is shown as ": " + the Rs text + a space + two decimals, so
                // "40" becomes ": <Rs text> 40.00". A null or empty amount hides the view.
                if (transactions.get(position).getAmount() != null && !transactions.get(position).getAmount().isEmpty()) {
                    double d = Double.parseDouble(transactions.get(position).getAmount());
                    String formattedValue = String.format("%.2f", d);
                    holder.amountText.setText(": " + getResources().getString(R.string.Rs) + " " + formattedValue);
                    holder.amountText.setVisibility(View.VISIBLE);
                } else {
                    holder.amountText.setVisibility(View.GONE);
                }
                if (transactions.get(position).getDate() != null && !transactions.get(position).getDate().isEmpty()) {
                    // the date comes in seconds
                    long previousmilliseconds = Long.parseLong(transactions.get(position).getDate());
                    // Multiplying by 1000 turns seconds into the milliseconds both formatters
                    // expect, in long arithmetic; the date and the time are joined with one space.
                    holder.dateText.setText(formatDate(previousmilliseconds * 1000)
                            + " " + formatTime(previousmilliseconds * 1000));
                    holder.dateText.setVisibility(View.VISIBLE);
                } else {
                    holder.dateText.setVisibility(View.GONE);
                }
                // Only null hides the order id; an empty string still shows the label with nothing
                // after it.
                if (transactions.get(position).getOrderId() != null) {
                    holder.orderIdText.setText("Order id   : " + transactions.get(position).getOrderId());
                    holder.orderIdText.setVisibility(View.VISIBLE);
                } else {
                    holder.orderIdText.setVisibility(View.GONE);
                }
                // amountLayout is always made visible for a bound row; statusText, detailText and
                // divider keep whatever the row layout sets.
                holder.amountLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return transactions.size();
        }

        /**
         * Looks up the row's views once per inflated row, so binding needs no findViewById.
         */
        public class CashbackViewHolder extends RecyclerView.ViewHolder {
            private TextView amountText;
            private TextView dateText;
            private TextView statusText;
            private TextView orderIdText;
            private View divider;
            private LinearLayout amountLayout;
            private TextView detailText;

            public CashbackViewHolder(View view) {
                super(view);
                divider = view.findViewById(R.id.view);
                amountText = (TextView) view.findViewById(R.id.amount_txt);
                dateText = (TextView) view.findViewById(R.id.date);
                statusText = (TextView) view.findViewById(R.id.order_status);
                orderIdText = (TextView) view.findViewById(R.id.order_id);
                detailText = (TextView) view.findViewById(R.id.order_detail);
                amountLayout = (LinearLayout) view.findViewById(R.id.amount_lay);
            }
        }
    }
}
