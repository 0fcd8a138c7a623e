/*
 * Shows the signed-in buyer's wallet history. On creation it builds a loading dialog and, if a
 * network is present, requests wallet data for the buyer id saved in preferences. The response
 * fills a RecyclerView through the inner TransactionAdapter, or hides the list when there are no
 * entries. It also writes the formatted balance into a static text view on RmbWalletFragment. Rows
 * show a reason, an amount, an order id and a date with a time taken from a seconds timestamp,
 * formatted in the Asia/Kolkata zone.
 */
package app.screens;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridarel.R;

import model.ApiResponse;
import model.CashbackEntry;

import exception.Api_interface;
import exception.HideOnScrollListener;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.ResultListener;
import exception.RetrofitClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletFragment extends Fragment {
    private Api_interface apiService;
    private Dialog loadingDialog;
    /**
     * Static and called without a null check, so it must be set through setPagingListener before
     * the list scrolls.
     */
    private static ResultListener pagingListener;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView transactionList;
    private LinearLayout emptyLayout;
    /**
     * Replaced by the response's cashback list; the adapter keeps that same list reference.
     */
    private List<CashbackEntry> transactions = new ArrayList<>();
    private TransactionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cash_lay, container, false);

        apiService =
                RetrofitClient.createRetrofit().create(Api_interface.class);
        // Built once per view with a transparent background. loadTransactions shows it, and the
        // callback dismisses it.
        loadingDialog = new Dialog(getContext());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);

        transactionList = (RecyclerView) view.findViewById(R.id.address_list);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_lay);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        transactionList.setLayoutManager(layoutManager);
        // As in HomeFragment, the hide event reports "0" and the show event reports "1".
        transactionList.setOnScrollListener(new HideOnScrollListener() {
            @Override
            public void onHide() {
                onScrolledUp();
            }

            @Override
            public void onShow() {
                onScrolledDown();
            }
        });

        // Without a network no request is sent, and the list keeps no adapter.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadTransactions();
        } else {
            Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Turns epoch milliseconds into the full weekday, two-digit day, full month name and
     * four-digit year in the default locale, shown in the Asia/Kolkata zone. It returns "" if
     * anything throws.
     */
    private String formatDate(long millis) {
        String date = "";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
            TimeZone indiaTime = TimeZone.getTimeZone("Asia/Kolkata");
            dateFormat.setTimeZone(indiaTime);
            calendar.setTimeInMillis(millis);
            date = dateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Gives a 12-hour time with an AM/PM marker in the Asia/Kolkata zone. For example, 0 ms yields
     * "05:30 AM", since that zone is UTC+5:30.
     */
    private String formatTime(long millis) {
        String time = "";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            TimeZone indiaTime = TimeZone.getTimeZone("Asia/Kolkata");
            timeFormat.setTimeZone(indiaTime);

            calendar.setTimeInMillis(millis);
            time = timeFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return time;
    }

    private void onScrolledUp() {
        String res = "0";
        pagingListener.onResult(res);
    }

    private void onScrolledDown() {
        String res = "1";
        pagingListener.onResult(res);
    }

    /**
     * Sets the single listener shared by every WalletFragment instance.
     */
    public static void setPagingListener(ResultListener listener) {
        pagingListener = listener;
    }

    /**
     * If no buyer id is stored, the request is still sent with an empty id.
     */
    private void loadTransactions() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");
        Call<ApiResponse> call = apiService.rbmwallet(buyerId);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call,
                                   Response<ApiResponse> response) {

                if (response != null) {
                    try {
                        // Unlike HomeFragment, the dialog is dismissed on any response before the
                        // status code is checked.
                        loadingDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    // After a 403 nothing else changes: the list stays visible with no adapter,
                    // and the balance is left as it was.
                    if (response.code() != 403) {
                        ApiResponse result = response.body();
                        if (result != null) {
                            if (result.getCashback() != null) {
                                transactions = result.getCashback();
                                // An empty or missing cashback list hides the list; emptyLayout
                                // itself is never toggled here.
                                if (transactions != null && transactions.size() > 0) {
                                    transactionList.setItemAnimator(new DefaultItemAnimator());
                                    transactionList.setHasFixedSize(true);
                                    adapter = new TransactionAdapter(getContext(), transactions);
                                    transactionList.setAdapter(adapter);
                                } else {
                                    transactionList.setVisibility(View.GONE);
                                }
                            } else {
                                transactionList.setVisibility(View.GONE);
                            }

                            if (result.getRbmBalance() != null && !result.getRbmBalance().isEmpty()) {
                                try {
                                    // A balance of "12.5" becomes "12.50", prefixed with the Rs
                                    // string resource. A parse failure, or a missing static text
                                    // view, is swallowed and leaves the old text.
                                    String balance = String.format("%.2f",
                                            Double.parseDouble(result.getRbmBalance()));
                                    RmbWalletFragment.balanceText.setText(getResources().getString(R.string.Rs) + balance);
                                } catch (Exception ignored) {
                                }
                            }
                        } else {
                            transactionList.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A failed request only closes the dialog and shows no message.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A non-static inner class, so it can use the fragment's getResources, formatDate and
     * formatTime.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
        private Context context;
        private List<CashbackEntry> items;

        /**
         * Stores the given list reference; changes to that list show only after the adapter is
         * notified.
         */
        public TransactionAdapter(Context context, List<CashbackEntry> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public TransactionAdapter.TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.noti_adapter, parent, false);
            return new TransactionAdapter
                    .TransactionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TransactionViewHolder holder, int position) {
            if (items != null) {
                if (items.get(position).getRmbReason() != null) {
                    holder.orderDetailText.setVisibility(View.VISIBLE);
                    // The reason is shown after a leading "  : " prefix.
                    holder.orderDetailText.setText(
                            "  : " + items.get(position).getRmbReason());
                } else {
                    holder.orderDetailText.setVisibility(View.GONE);
                }

                if (items.get(position).getRmbAmount() != null &&
                        !items.get(position).getRmbAmount().isEmpty()) {
                    // An amount of "250" is shown as "250.00". A non-numeric amount throws
                    // NumberFormatException here, since this parse is not wrapped.
                    String rmbAmt = String.format("%.2f",
                            Double.parseDouble(items.get(position).getRmbAmount()));
                    holder.amountText.setText(": " + getResources().getString(R.string.Rs) + rmbAmt);
                    holder.amountText.setVisibility(View.VISIBLE);
                } else {
                    holder.amountText.setVisibility(View.GONE);
                }

                if (items.get(position).getRmbAdded() != null &&
                        !items.get(position).getRmbAdded().isEmpty()) {
                    // The timestamp is given in seconds
                    long timeStamp = Long.parseLong(items.get(position).getRmbAdded());
                    // The seconds value is multiplied by 1000 for both formatters, so 90 seconds
                    // becomes 90000 ms. The text is the date, a space, then the time, and either
                    // half is empty if its formatter fails.
                    holder.dateText.setText(formatDate(timeStamp * 1000) + " " +
                            formatTime(timeStamp * 1000));
                    holder.dateText.setVisibility(View.VISIBLE);
                } else {
                    holder.dateText.setVisibility(View.GONE);
                }

                // Each optional field is hidden when missing, so a recycled row never keeps the
                // previous entry's text visible.
                if (items.get(position).getRmbOrderId() != null) {
                    holder.orderIdText.setText("Order id   : " +
                            items.get(position).getRmbOrderId());
                    holder.orderIdText.setVisibility(View.VISIBLE);
                } else {
                    holder.orderIdText.setVisibility(View.GONE);
                }
            }

            // These three layouts are made visible on every bind, even when items is null.
            holder.amountLayout.setVisibility(View.VISIBLE);
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.fromLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout amountLayout, detailLayout, fromLayout;
            private TextView amountText, dateText, statusText, orderIdText, orderDetailText;
            private View divider;

            /**
             * Looks up each row view once per holder, so binding does not search the view tree
             * again.
             */
            public TransactionViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.view);
                amountLayout = (LinearLayout) itemView.findViewById(R.id.amount_lay);
                detailLayout = (LinearLayout) itemView.findViewById(R.id.detail_lay);
                fromLayout = (LinearLayout) itemView.findViewById(R.id.from_lay);
                amountText = (TextView) itemView.findViewById(R.id.amount_txt);
                dateText = (TextView) itemView.findViewById(R.id.date);
                statusText = (TextView) itemView.findViewById(R.id.order_status);
                orderIdText = (TextView) itemView.findViewById(R.id.order_id);
                orderDetailText = (TextView) itemView.findViewById(R.id.order_detail);
            }
        }
    }
}
