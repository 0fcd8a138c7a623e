/*
 * Shows the buyer's order-status notifications in a RecyclerView, loading them page by page from
 * the API. The first request (loadMode "0") replaces the list and builds the adapter; later
 * requests (loadMode "1") append to that same list object, so the adapter sees the new rows after
 * refreshAdapter. Paging is driven from the adapter: binding the last row when the row count is a
 * multiple of 10 calls loadNextPage, which bumps currentPage and requests again until a page comes
 * back empty or unsuccessful. Scroll direction changes are forwarded as "0"/"1" to a static
 * listener that must be registered with setScrollSignal before the list is scrolled.
 */
package com.pridarel;

import adapter.GifImageView;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import model.ApiResponse;
import model.OrderStatus;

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

public class NotificationFragment extends Fragment {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private Api_interface apiService;
    private GifImageView loadingGif;
    private LinearLayout emptyLayout;
    private Dialog loadingDialog;
    private NotificationAdapter adapter;
    /**
     * Shared with the adapter by reference after the first successful load, so appends here show
     * up once notifyDataSetChanged is called.
     */
    private List<OrderStatus> items = new ArrayList<>();
    /**
     * currentPage is sent to the API as a string starting at "0"; pageLimit caps how many pages
     * loadNextPage will request, and totalCount only changes that cap when it is non-zero.
     */
    private int currentPage = 0, totalCount = 0, pageLimit = 100;
    /**
     * Kept as a string flag, "true" until a page returns no rows or a non-success result;
     * loadNextPage stops requesting once it reads anything else.
     */
    private String hasMore = "true";
    /**
     * "0" means the next response replaces the list and rebuilds the adapter, "1" means it is
     * appended; loadNextPage switches it to "1" before every later request.
     */
    private String loadMode = "0";
    /**
     * Static, so one registered listener is shared by every instance of this fragment and outlives
     * any single one.
     */
    private static ResultListener scrollSignal;

    public NotificationFragment() {
    }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.notification_list);

        // A title-less dialog with a transparent background, used as a modal spinner while a
        // request is in flight.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);

        loadingGif = (GifImageView) view.findViewById(R.id.GifImageView);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_lay);
        loadingGif.setGifImageResource(R.drawable.loader_01);
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        // Only the first page is requested here; later pages are requested from bindItem via
        // loadNextPage.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadNotifications();
        } else Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();

        // The listener's hide/show callbacks are mapped to "0" and "1" through signalScrollTop and
        // signalScrollBottom.
        recyclerView.setOnScrollListener(new HideOnScrollListener() {
            @Override
            public void onHide() {

                signalScrollTop();

            }

            @Override
            public void onShow() {

                signalScrollBottom();

            }
        });

        return view;
    }

    /**
     * Each UI call below sits in its own try so that a failure in one (for example if the view is
     * gone) does not stop the request from being sent.
     */
    private void loadNotifications() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        try {
            loadingGif.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        // The buyer id comes from stored preferences and falls back to an empty string when none
        // is saved; that empty id is still sent.
        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        // The page number is turned into a string by concatenation, e.g. currentPage 2 becomes
        // "2".
        Call<ApiResponse> notification = apiService.notification(buyerId, "" + currentPage);
        notification.enqueue(new Callback<ApiResponse>() {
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
                // A 403 response only hides the loaders: no list, empty view or paging flag is
                // changed.
                int statusCode = response.code();
                if (statusCode != 403) {
                    ApiResponse resp = response.body();
                    if (resp != null) {
                        if (resp.getResult() != null) {
                            if (resp.getResult().equals("success")) {
                                // On the first load the server list becomes the backing list; if
                                // it is null, items keeps its previous contents, which is empty at
                                // the start.
                                if (loadMode.equals("0")) {
                                    if (resp.getNotifyList() != null) {
                                        items = resp.getNotifyList();
                                    }
                                    if (items.size() > 0) {
                                        emptyLayout.setVisibility(View.GONE);
                                        // The layout manager, animator and adapter are set up only
                                        // here, so a first load that returns no rows leaves the
                                        // RecyclerView with no adapter.
                                        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setHasFixedSize(true);
                                        adapter = new NotificationAdapter(getContext(), items);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        try {
                                            loadingGif.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    // The append branch only runs when an earlier page already
                                    // filled the list; with nothing loaded it shows the empty
                                    // layout instead.
                                    if (items.size() != 0) {
                                        if (resp.getNotifyList() != null) {
                                            items.addAll(resp.getNotifyList());
                                        }
                                        // An empty page ends paging.
                                        if (resp.getNotifyList() == null || resp.getNotifyList().isEmpty()) {
                                            hasMore = "false";
                                        }
                                        // The adapter holds the same list instance, so a full
                                        // data-set refresh is enough to show the appended rows.
                                        refreshAdapter();
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        try {
                                            loadingGif.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } else {
                                // A non-success result shows the empty layout only if nothing was
                                // loaded yet, but always stops further paging.
                                if (items.size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    try {
                                        loadingGif.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                    }
                                }
                                hasMore = "false";
                            }
                        } else {
                            // A body with no result field only hides the GIF; the dialog was
                            // already dismissed above.
                            try {
                                loadingGif.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Any transport failure hides the list and shows the empty layout, even if earlier
                // pages were already on screen.
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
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
     * Turns epoch milliseconds into a long weekday-day-month-year string in a fixed time zone, and
     * returns an empty string if formatting throws.
     */
    private String formatDate(long milliSeconds) {
        String orderDate = "";
        try {
            Calendar orderCal = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE, dd MMMM yyyy");
            // The zone is pinned, so the shown date does not follow the device's zone.
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            orderCal.setTimeInMillis(milliSeconds);

            orderDate = formatter.format(orderCal.getTime());
        } catch (Exception e) {
        }
        return orderDate;
    }

    /**
     * Same as formatDate but gives a 12-hour clock time with AM/PM, also in the pinned zone.
     */
    private String formatTime(long milliSeconds) {
        String orderTime = "";
        try {
            Calendar orderCal = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            orderCal.setTimeInMillis(milliSeconds);

            orderTime = formatter.format(orderCal.getTime());
        } catch (Exception e) {
        }
        return orderTime;
    }

    /**
     * Called from bindItem when the last row is bound; it advances the page and fires another
     * request while pages remain and hasMore is still "true".
     */
    private void loadNextPage() {
        // With a known total the cap becomes one page per ten rows plus one, e.g. totalCount 45
        // gives 45 / 10 + 1 = 5; while totalCount is 0 the cap stays at 100.
        if (totalCount != 0) pageLimit = totalCount / 10 + 1;
        int position = items.size() - 1;
        if (items.size() >= position) {
            // currentPage is only advanced while it is below the cap, so with the default cap of
            // 100 at most 100 follow-up pages are requested.
            if (currentPage < pageLimit) {
                currentPage += 1;
                loadMode = "1";
                // The page counter and mode are updated before this check, so once hasMore is
                // "false" the counter still increases on every later trigger but no request is
                // made.
                if (hasMore.equals("true")) {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        loadNotifications();
                    } else Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Assumes setScrollSignal has already registered a listener; nothing here checks for null.
     */
    private void signalScrollTop() {

        scrollSignal.onResult("0");

    }

    private void signalScrollBottom() {

        scrollSignal.onResult("1");

    }

    /**
     * Registers the receiver of scroll-direction signals: "0" from onHide and "1" from onShow.
     */
    public static void setScrollSignal(ResultListener listener) {

        scrollSignal = listener;
    }


    /**
     * Inner (non-static) class, so bindItem can call the fragment's loadNextPage, formatDate and
     * formatTime directly.
     */
    public class NotificationAdapter extends RecyclerView.Adapter {
        private List<OrderStatus> items;
        private Context context;

        // Untyped adapter callbacks forward to the typed holder methods below
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from buildViewHolder, so the cast to NotificationViewHolder
            // always holds.
            bindItem((NotificationViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        public NotificationAdapter(Context ctxt, List<OrderStatus> mItems) {
            this.context = ctxt;
            this.items = mItems;
        }

        public NotificationViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.noti_adapter, parent, false);

            return new NotificationViewHolder(itemView);
        }

        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            private TextView orderIdText, statusText, dateText;
            private View itemView;

            public NotificationViewHolder(View view) {
                super(view);
                itemView = view.findViewById(R.id.view);
                orderIdText = (TextView) view.findViewById(R.id.order_id);
                statusText = (TextView) view.findViewById(R.id.order_status);
                dateText = (TextView) view.findViewById(R.id.date);
            }
        }

        /**
         * Triggers paging when it binds the last row of a full block of ten, e.g. with 20 rows
         * binding position 19 calls loadNextPage, while with 23 rows it never does.
         */
        public void bindItem(NotificationViewHolder holder, final int position) {
            try {
                // Wrapped in try so that an error while requesting the next page does not stop
                // this row from being bound.
                if (position == items.size() - 1 && items.size() % 10 == 0) {
                    loadNextPage();
                }
            } catch (Exception e) {
            }
            if (items != null) {

                if (items.get(position).getOrderSku() != null) {
                    holder.orderIdText.setVisibility(View.VISIBLE);
                    holder.orderIdText.setText("Order Id: " + items.get(position).getOrderSku());
                } else holder.orderIdText.setVisibility(View.GONE);

                // The order timestamp must be a decimal count of seconds; it is scaled to
                // milliseconds before formatting, e.g. "1700000000" becomes 1700000000000 ms.
                if (items.get(position).getOrderAdded() != null && !items.get(position).getOrderAdded().isEmpty()) {
                    holder.dateText.setVisibility(View.VISIBLE);
                    long milliSeconds = Long.parseLong(items.get(position).getOrderAdded());
                    // Date and time are joined with a space; if either formatter throws, its part
                    // is an empty string.
                    holder.dateText.setText("" + formatDate(milliSeconds * 1000) + " " + formatTime(milliSeconds * 1000));
                } else holder.dateText.setVisibility(View.GONE);

                if (items.get(position).getOrderStatus() != null) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(items.get(position).getOrderStatus());
                } else holder.statusText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's shared list, so the count grows as soon as pages are appended.
            return items.size();
        }
    }
}
