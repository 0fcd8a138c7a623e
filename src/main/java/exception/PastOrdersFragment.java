/*
 * Lists past orders page by page, and each order row shows up to two of its products in a nested
 * list. onCreateView prepares the loader and the service and has loadOrders fetch the first page.
 * Depending on loadMode, loadOrders either rebuilds the adapter or appends to the same orders
 * list. OrderAdapter.bindOrder calls loadNextPage when the last row of a full page is bound, and
 * loadNextPage advances page and switches to append mode before requesting again. These steps
 * share page, loadMode, hasMore and the orders list object, and scrolling only reports to the
 * static pageListener.
 */
package exception;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ApiResponse;
import model.OrderDetails;
import model.ProductEntry;

import com.pridarel.Order_Detail_Page;
import com.pridarel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the user's past orders, ten per page, loaded through apiService.orderhistory with the
 * "past" filter. New pages are appended as the list is scrolled to the end.
 */
public class PastOrdersFragment extends Fragment {

    // Fields
    private Api_interface apiService;
    /**
     * Gets a layout manager and an adapter only from a replace-mode response that has orders;
     * until then it has neither.
     */
    private RecyclerView orderList;
    /**
     * Hidden when each request starts, and shown again by every path that ends with no rows to
     * add.
     */
    private LinearLayout emptyLayout;
    /**
     * Shown together with the loading dialog while a request is open.
     */
    private GifImageView loaderGif;
    /**
     * Its text is set once in onCreateView and never changed by a response.
     */
    private TextView emptyText;
    /**
     * Looked up inside the loading dialog's layout, not in the fragment's.
     */
    private ProgressBar progressBar;

    /**
     * Null until a first page with at least one order arrives, which is why notifyOrdersChanged
     * checks it.
     */
    private OrderAdapter ordersAdapter;
    /**
     * Starts as an empty list so size checks work before the first response arrives.
     */
    private List<OrderDetails> orders = new ArrayList<>();

    /**
     * Replaced with a new vertical manager each time a replace-mode response has rows.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Built once for each view in onCreateView, then shown and dismissed around every request.
     */
    private Dialog loadingDialog;

    /**
     * Zero-based page index sent to the server as a string. Each follow-up load increments it
     * once.
     */
    private int page = 0;
    /**
     * Read only by loadNextPage, where a non-zero value recomputes maxPage.
     */
    private int total = 0;
    /**
     * Upper bound on page while total is zero. Once total is set, loadNextPage recomputes it from
     * total.
     */
    private int maxPage = 100;

    /**
     * Kept as the strings "true" and "false". It becomes "false" when the server answers with a
     * result other than "success", and further pages are then not requested.
     */
    private String hasMore = "true";
    /**
     * "0" replaces the list and builds a new adapter. "1" appends to the existing list.
     * loadNextPage switches it to "1" and it is never reset here.
     */
    private String loadMode = "0";
    private OrderItemAdapter nestedAdapter;

    /**
     * Static, so all instances share one listener and the last call to setPageListener wins. It
     * must be set before the list is scrolled, because reloadFirstPage and loadMoreOrders call it
     * without a null check.
     */
    private static ResultListener pageListener;

    /**
     * Setup runs in a fixed order, views first, then the dialog, then the service, so every one of
     * them is in place when loadOrders is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.notification, container, false);

        // Initialize views
        orderList = view.findViewById(R.id.notification_list);
        // loaderGif and emptyLayout must both exist in this layout, since loadOrders changes their
        // visibility on every request.
        loaderGif = view.findViewById(R.id.GifImageView);
        emptyLayout = view.findViewById(R.id.empty_lay);
        emptyText = view.findViewById(R.id.empty_pro);

        // Sets the loader animation before the loader is ever shown.
        loaderGif.setGifImageResource(R.drawable.loader_01);

        // getActivity() supplies the window context that a dialog needs, so the fragment must be
        // attached when this runs.
        loadingDialog = new Dialog(getActivity());
        // Window features must be requested before setContentView below, so these calls cannot be
        // reordered.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the dialog's own layout is visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        // Valid only after setContentView, because the progress bar lives in the loding layout.
        progressBar = loadingDialog.findViewById(R.id.progressBar);

        // One service instance for each view, reused by every loadOrders call.
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        // Without a network the first page is never requested, and the empty layout keeps its
        // inflated visibility.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // On a first creation page is 0 and loadMode is "0", so this response replaces the
            // list.
            loadOrders();
        } else {
            // Only a toast; nothing retries when the network comes back.
            Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
        }

        // Set after the request is enqueued; Retrofit on Android delivers callbacks later on the
        // main thread, so the text is in place before any callback can show the empty layout.
        emptyText.setText("No Order Found!");
        // Scroll direction is only forwarded to pageListener as "0" or "1". Paging itself is
        // triggered from OrderAdapter.bindOrder.
        orderList.setOnScrollListener(new HideOnScrollListener() {
            // HideOnScrollListener decides when each callback fires; setOnScrollListener replaces
            // any earlier listener rather than adding one.
            @Override
            public void onHide() {
                // Scrolling down past the threshold reports "0".
                reloadFirstPage();
            }

            @Override
            public void onShow() {
                // Scrolling back up past it reports "1".
                loadMoreOrders();
            }
        });

        return view;
    }

    /**
     * Expects epoch milliseconds. Any exception yields an empty string rather than propagating.
     */
    private String formatDate(long timestamp) {
        String dateString = "";
        try {
            // The Calendar only turns the millisecond value into a Date for the formatter.
            Calendar calendar = Calendar.getInstance();
            // Day, month and four-digit year. Example: 0 gives "01-01-1970", because the zone is
            // five and a half hours ahead of UTC and midnight UTC is 05:30 there.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // The zone is fixed, so the shown date does not depend on the device's time zone.
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            calendar.setTimeInMillis(timestamp);
            dateString = sdf.format(calendar.getTime());
        } catch (Exception e) {
        }
        return dateString;
    }

    /**
     * Same rules as formatDate, but produces 12-hour time with an AM/PM marker.
     */
    private String formatTime(long timestamp) {
        String timeString = "";
        try {
            Calendar calendar = Calendar.getInstance();
            // Example: 0 gives "05:30 AM" in the fixed zone; the AM/PM marker follows the default
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            // Same fixed zone as formatDate, so the date and time of one timestamp always agree.
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            calendar.setTimeInMillis(timestamp);
            timeString = sdf.format(calendar.getTime());
        } catch (Exception e) {
        }
        return timeString;
    }

    /**
     * Requests the current page. How the response is applied depends on loadMode. Errors from
     * showing the loader are swallowed so the request is still sent.
     */
    private void loadOrders() {
        try {
            loadingDialog.show();
            // The progress bar and the GIF are made visible each time because every callback path
            // hides them.
            progressBar.setVisibility(View.VISIBLE);
            loaderGif.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        // Cleared at the start, so an earlier empty state does not cover the list while this page
        // loads.
        emptyLayout.setVisibility(View.GONE);

        // An empty buyer id is still sent when none is stored.
        String userId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        // The callback closes the loader in every branch. Every non-success path only makes the
        // empty layout visible.
        apiService.orderhistory(userId, page + "", "past").enqueue(new Callback<ApiResponse>() {
            // Runs on the main thread, so it can change views directly.
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                        progressBar.setVisibility(View.GONE);
                        loaderGif.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    // A 403 response is treated like an empty result, without reading the body.
                    if (response.code() != 403) {
                        // Retrofit leaves body() null for error statuses, which lands in the
                        // empty-layout branch below.
                        ApiResponse body = response.body();
                        if (body != null) {
                            if (body.getResult() != null) {
                                // Any result string other than "success" goes to the else branch,
                                // which stops paging.
                                if (body.getResult().equals("success")) {
                                    if (orders != null) {
                                        // Replace mode covers the first load and any load made
                                        // before loadNextPage has switched the mode.
                                        if (loadMode.equals("0")) {
                                            // The adapter is built on this list object, so later
                                            // appends to orders are visible to it without passing
                                            // a new list.
                                            orders = body.getOrderRow() != null ? body.getOrderRow() : new ArrayList<>();
                                            // A first page with orders builds a fresh manager,
                                            // animator and adapter; an empty one shows only the
                                            // empty layout and sets no adapter.
                                            if (orders.size() > 0) {
                                                layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                                                orderList.setLayoutManager(layoutManager);
                                                orderList.setItemAnimator(new DefaultItemAnimator());
                                                orderList.setHasFixedSize(true);
                                                ordersAdapter = new OrderAdapter(getContext(), orders);
                                                // Setting the adapter starts the first binds, which
                                                // ask for page 1 once row 9 of a ten-order page is
                                                // bound.
                                                orderList.setAdapter(ordersAdapter);
                                            } else {
                                                emptyLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // Appends only when something is already listed. If
                                            // the list is still empty, the empty layout replaces
                                            // the list.
                                            if (orders.size() != 0) {
                                                // addAll throws on null, hence the check before
                                                // appending.
                                                if (body.getOrderRow() != null) {
                                                    // Same list object the adapter holds, so notifying
                                                    // is enough to show the new rows.
                                                    orders.addAll(body.getOrderRow());
                                                }
                                                // An empty page ends paging.
                                                if (body.getOrderRow() == null || body.getOrderRow().isEmpty()) {
                                                    // Once "false", loadNextPage no longer calls
                                                    // loadOrders for this fragment instance.
                                                    hasMore = "false";
                                                }
                                                // A full rebind runs bindOrder for the new last row,
                                                // which may start the next page. Example: 10 rows
                                                // plus 10 make 20, and binding row 19 asks for the
                                                // next page; 20 plus 5 make 25, and paging stops.
                                                notifyOrdersChanged();
                                            } else {
                                                // Append mode with nothing listed hides the list
                                                // entirely.
                                                emptyLayout.setVisibility(View.VISIBLE);
                                                orderList.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A non-success result on a later page keeps the rows already
                                    // shown and only stops paging.
                                    if (orders.size() == 0) {
                                        orderList.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Set on the first page as well, so an error reply there also
                                    // stops later page requests.
                                    hasMore = "false";
                                }
                            } else {
                                // A body with no result field counts as empty.
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // Also runs when the response cannot be converted to ApiResponse.
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Any failure, including a dropped connection, ends in the empty layout. Orders
                // already listed stay in place.
                try {
                    // All four calls share one try, so if dismiss throws, the visibility changes
                    // after it are skipped.
                    loadingDialog.dismiss();
                    loaderGif.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Example: total 45 gives 45 / 10 = 4, so maxPage = 5. While total stays 0, the default of 100
     * applies.
     */
    private void loadNextPage() {
        if (total != 0) {
            // Integer division, so the +1 below counts a partial last page; an exact multiple such
            // as 40 still gives 4 + 1 = 5.
            int totalPages = total / 10;
            maxPage = totalPages + 1;
        }
        int currentMax = orders.size();
        // The first operand compares orders.size() with itself minus one and is therefore always
        // true. Only page < maxPage gates this branch.
        if (orders.size() >= currentMax - 1 && page < maxPage) {
            // page and loadMode change before the hasMore and network checks, so they advance even
            // when no request follows.
            page++;
            // Switching to "1" before the request makes its response append instead of replace.
            loadMode = "1";
            if (hasMore.equals("true")) {
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    // Requests the page number that was just incremented.
                    loadOrders();
                } else {
                    Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Called only by the append path of loadOrders.
     */
    private void notifyOrdersChanged() {
        // Nothing to notify before the first adapter exists.
        if (ordersAdapter != null) {
            // notifyDataSetChanged rebinds every visible row, since appended rows are not reported
            // by range.
            ordersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the shared listener for every instance of this fragment.
     */
    public static void setPageListener(ResultListener listener) {
        pageListener = listener;
    }

    private void reloadFirstPage() {
        pageListener.onResult("0");
    }

    private void loadMoreOrders() {
        pageListener.onResult("1");
    }

    /**
     * The first row of each order only reacts to the list passed in. It relies on the same object
     * being appended to by loadOrders.
     */
    public class OrderAdapter extends RecyclerView.Adapter {
        private Context context;
        /**
         * Hides the fragment's orders field inside this adapter; both are the same object at
         * construction, and a later replace-mode response builds a new adapter for the new list.
         */
        private List<OrderDetails> orders;

        public OrderAdapter(Context context, List<OrderDetails> orders) {
            this.context = context;
            this.orders = orders;
        }

        /**
         * Every row uses the orders_adapter layout; viewType is ignored.
         */
        public OrderViewHolder inflateOrder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_adapter, parent, false);
            return new OrderViewHolder(view);
        }

        /**
         * Binds one order card: starts paging when needed, fills the optional text lines, sets
         * both click targets and builds the nested product list.
         */
        public void bindOrder(OrderViewHolder holder, int position) {
            try {
                // Requests the next page when the last row is bound and the count is a multiple of
                // ten. Example: 20 rows, binding row 19, triggers a load. 25 rows means a short
                // last page, so nothing is requested. Exceptions from paging are swallowed so the
                // row still binds.
                if (position == orders.size() - 1 && orders.size() % 10 == 0) {
                    loadNextPage();
                }
            } catch (Exception e) {
            }

            if (orders != null) {
                // Each optional line sets its visibility on both branches, because a recycled
                // holder may still show the previous order's values.
                if (orders.get(position).getOrderSku() != null) {
                    holder.orderIdText.setVisibility(View.VISIBLE);
                    holder.orderIdText.setText("Order Id: " + orders.get(position).getOrderSku());
                } else {
                    holder.orderIdText.setVisibility(View.GONE);
                }
                // A null date and an empty one both hide the line.
                if (orders.get(position).getDeliveredDate() != null && !orders.get(position).getDeliveredDate().isEmpty()) {
                    holder.placedDateText.setVisibility(View.VISIBLE);
                    // The delivered date is read as seconds and scaled to milliseconds. A
                    // non-numeric string throws NumberFormatException here.
                    long timestamp = Long.parseLong(orders.get(position).getDeliveredDate());
                    // Example: a delivered date of "0" shows "Order Delivered on: 01-01-1970 05:30
                    // AM".
                    holder.placedDateText.setText("Order Delivered on: " + formatDate(timestamp * 1000) + " " + formatTime(timestamp * 1000));
                } else {
                    holder.placedDateText.setVisibility(View.GONE);
                }
                // A null or empty status hides the status line.
                if (orders.get(position).getOrderStatus() != null && !orders.get(position).getOrderStatus().isEmpty()) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    // Only these status values set text. Any other non-empty status leaves
                    // statusText as it was.
                    if (orders.get(position).getOrderStatus().equals("open")) {
                        holder.statusText.setText("Order Status: Open");
                    } else if (orders.get(position).getOrderStatus().equals("shipped")) {
                        holder.statusText.setText("Order Status: Shipped");
                    } else if (orders.get(position).getOrderStatus().equals("cancelrequest")) {
                        holder.statusText.setText("Order Status: Cancel Request");
                    } else if (orders.get(position).getOrderStatus().equals("cancelrequest")) {
                        holder.statusText.setText("Order Status: Cancel Request");
                    } else if (orders.get(position).getOrderStatus().equals("cancelled")) {
                        holder.statusText.setText("Order Status: Cancelled");
                    } else if (orders.get(position).getOrderStatus().equals("delivered")) {
                        holder.statusText.setText("Order Status: Delivered");
                    }
                } else {
                    holder.statusText.setVisibility(View.GONE);
                }
                // The total is shown as the raw string after the currency symbol, with no
                // rounding.
                if (orders.get(position).getOrderTotalAmount() != null && !orders.get(position).getOrderTotalAmount().isEmpty()) {
                    holder.totalText.setVisibility(View.VISIBLE);
                    holder.totalText.setText("Order Total: " + PastOrdersFragment.this.getResources().getString(R.string.Rs) + orders.get(position).getOrderTotalAmount());
                } else {
                    holder.totalText.setVisibility(View.GONE);
                }
                // The estimated date is shown as given, unlike the delivered date, which is parsed
                // and formatted.
                if (orders.get(position).getEstimDate() != null && !orders.get(position).getEstimDate().isEmpty()) {
                    holder.estimatedDateText.setVisibility(View.VISIBLE);
                    holder.estimatedDateText.setText(orders.get(position).getEstimDate());
                } else {
                    holder.estimatedDateText.setVisibility(View.GONE);
                }

                // The listeners capture the bind-time position. Both keys carry the same SKU, and
                // "come_for" marks the detail page as opened from past orders.
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail page for the order in this row.
                        Intent intent = new Intent(PastOrdersFragment.this.getContext(), Order_Detail_Page.class);
                        intent.putExtra("orderId", orders.get(position).getOrderSku());
                        intent.putExtra("orderIdss", orders.get(position).getOrderSku());
                        intent.putExtra("come_for", "past");
                        PastOrdersFragment.this.startActivity(intent);
                    }
                });
                // Clicks on the nested product list open the same detail page as the card.
                holder.itemList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PastOrdersFragment.this.getContext(), Order_Detail_Page.class);
                        intent.putExtra("orderId", orders.get(position).getOrderSku());
                        intent.putExtra("orderIdss", orders.get(position).getOrderSku());
                        intent.putExtra("come_for", "past");
                        PastOrdersFragment.this.startActivity(intent);
                    }
                });

                // A new nested adapter and layout manager are created on every bind. nestedAdapter
                // only holds the one made for the most recent row.
                if (orders.get(position).getProductList() != null) {
                    // An empty product list hides both the list and its surrounding layout, the
                    // same as a missing one.
                    if (orders.get(position).getProductList().size() > 0) {
                        holder.itemList.setVisibility(View.VISIBLE);
                        holder.listLayout.setVisibility(View.VISIBLE);
                        // Disabled so the outer list handles the scrolling.
                        holder.itemList.setNestedScrollingEnabled(false);
                        // getCartItems is passed as the nested adapter's totalCount and must be
                        // numeric when non-empty.
                        nestedAdapter = new OrderItemAdapter(getContext(), orders.get(position).getProductList(), orders.get(position).getCartItems());
                        // getProductList is passed on as it is; the nested adapter caps what it
                        // shows at two rows.
                        holder.itemList.setAdapter(nestedAdapter);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        holder.itemList.setLayoutManager(linearLayoutManager);
                    } else {
                        holder.itemList.setVisibility(View.GONE);
                        holder.listLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.itemList.setVisibility(View.GONE);
                    holder.listLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list each time, so appended orders count as soon as
            // notifyOrdersChanged runs.
            return orders.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only ever returns an OrderViewHolder.
            bindOrder((OrderViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateOrder(parent, viewType);
        }

        /**
         * Caches the card's views once per inflated row, so bindOrder does no lookups.
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {
            private TextView orderIdText, estimatedDateText, placedDateText, statusText, totalText;
            private CardView rootLayout;
            private CheckListView itemList;
            private Button cancelButton;
            private LinearLayout listLayout;

            /**
             * Looks up each view once; bindOrder reuses these references for every order the
             * holder shows.
             */
            public OrderViewHolder(View itemView) {
                super(itemView);
                orderIdText = itemView.findViewById(R.id.order_id);
                estimatedDateText = itemView.findViewById(R.id.estimated_date);
                placedDateText = itemView.findViewById(R.id.placed_date);
                statusText = itemView.findViewById(R.id.order_status);
                totalText = itemView.findViewById(R.id.order_total);
                rootLayout = itemView.findViewById(R.id.horizontal_root_lay);
                // itemList is a CheckListView, so the nested products take their full height
                // inside the card.
                itemList = itemView.findViewById(R.id.main_list);
                cancelButton = itemView.findViewById(R.id.cancel_button);
                listLayout = itemView.findViewById(R.id.list_lay);
            }
        }
    }

    /**
     * Lists at most two products of one order. A "view more" link opens that order's detail page.
     */
    public class OrderItemAdapter extends RecyclerView.Adapter {
        /**
         * Used for the currency string in the price and cashback lines.
         */
        private Context context;
        /**
         * The order's full product list, read by position in bindItem.
         */
        private List<ProductEntry> items;
        /**
         * The order's item count as text, compared with 2 to decide whether the view-more link is
         * shown.
         */
        private String totalCount;

        /**
         * The list is kept by reference, so it reflects the order object's product list.
         */
        public OrderItemAdapter(Context context, List<ProductEntry> items, String totalCount) {
            this.context = context;
            this.items = items;
            this.totalCount = totalCount;
        }

        /**
         * Every nested row uses the order_detail_adapter layout.
         */
        public OrderItemViewHolder inflateItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_adapter, parent, false);
            return new OrderItemViewHolder(view);
        }

        /**
         * Sets the visibility of every optional field, so a recycled row does not keep values from
         * an earlier product.
         */
        public void bindItem(OrderItemViewHolder holder, int position) {
            if (items != null) {
                // A null or empty count hides the link on every row.
                if (totalCount != null && !totalCount.isEmpty()) {
                    // At most two rows are bound, so the link appears only when items holds one or
                    // two entries and totalCount exceeds 2. Example: 2 items with totalCount "4"
                    // show it on row 1. A non-numeric totalCount throws.
                    if (Integer.parseInt(totalCount) > 2 && position == items.size() - 1) {
                        holder.viewMore.setVisibility(View.VISIBLE);
                    } else {
                        holder.viewMore.setVisibility(View.GONE);
                    }
                } else {
                    holder.viewMore.setVisibility(View.GONE);
                }

                // The title and author lines are hidden when null or empty.
                if (items.get(position).getProductTitle() != null && !items.get(position).getProductTitle().isEmpty()) {
                    holder.bookName.setVisibility(View.VISIBLE);
                    holder.bookName.setText(items.get(position).getProductTitle());
                } else {
                    holder.bookName.setVisibility(View.GONE);
                }
                if (items.get(position).getProductAuthor() != null && !items.get(position).getProductAuthor().isEmpty()) {
                    holder.authorName.setVisibility(View.VISIBLE);
                    holder.authorName.setText(items.get(position).getProductAuthor());
                } else {
                    holder.authorName.setVisibility(View.GONE);
                }
                if (items.get(position).getCartProductPrice() != null && !items.get(position).getCartProductPrice().isEmpty()) {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.priceLayout.setVisibility(View.VISIBLE);
                    // The shown price is the unit price times quantity. Example: "149.5" with
                    // quantity "2" gives 299.00. The quantity must parse as an integer here.
                    double price = Double.parseDouble(items.get(position).getCartProductPrice());
                    // A null quantity counts as 1; a quantity that is not an integer, such as
                    // "2.0", throws.
                    int qty = items.get(position).getCartProductQty() != null ? Integer.parseInt(items.get(position).getCartProductQty()) : 1;
                    price = price * qty;
                    // String.format without a locale uses the device's default locale, so the
                    // decimal separator can differ from a dot.
                    String formattedPrice = String.format("%.2f", Double.parseDouble("" + price));
                    // Uses the adapter's context for the currency string, while the promo line
                    // below uses the fragment's resources.
                    holder.price.setText(context.getResources().getString(R.string.Rs) + formattedPrice);
                } else {
                    // With no price, the quantity layout is hidden as well as the price layout.
                    holder.price.setVisibility(View.GONE);
                    holder.priceLayout.setVisibility(View.GONE);
                    holder.qtyLayout.setVisibility(View.GONE);
                }

                // The quantity text is shown as given, whether or not a price exists.
                if (items.get(position).getCartProductQty() != null) {
                    holder.qty.setVisibility(View.VISIBLE);
                    holder.qty.setText(items.get(position).getCartProductQty());
                } else {
                    holder.qty.setVisibility(View.GONE);
                }
                // Zero or negative cashback hides its layout. The amount is shown as the raw
                // string, not reformatted.
                if (items.get(position).getCartCashbackPrice() != null && !items.get(position).getCartCashbackPrice().isEmpty()) {
                    // cashPrice is made visible for any non-empty value; only cashLayout depends
                    // on the amount.
                    holder.cashPrice.setVisibility(View.VISIBLE);
                    // The string must parse as a number: "0" hides the layout and "12.5" shows it.
                    if (Double.parseDouble(items.get(position).getCartCashbackPrice()) > 0.0) {
                        holder.cashLayout.setVisibility(View.VISIBLE);
                        holder.cashPrice.setText(context.getResources().getString(R.string.Rs) + items.get(position).getCartCashbackPrice());
                    } else {
                        holder.cashLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.cashLayout.setVisibility(View.GONE);
                }
                // An empty image name loads ApiUrls.emptyImageUrl. Otherwise the name is appended
                // to ApiUrls.productImageMediumUrl.
                if (items.get(position).getProductImage().isEmpty()) {
                    // Glide loads the image at a fixed 200 by 200 size, at low priority, and shows
                    // it without a fade.
                    Glide.with(PastOrdersFragment.this.getContext()).load(ApiUrls.emptyImageUrl)
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(holder.listImage);
                } else {
                    // The stored name is appended to the medium-size base URL as it is.
                    Glide.with(PastOrdersFragment.this.getContext()).load(ApiUrls.productImageMediumUrl + items.get(position).getProductImage())
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(holder.listImage);
                }
                // Promo value follows the same rule as cashback: shown only when it parses above
                // zero.
                if (items.get(position).getCartProductValue() != null && !items.get(position).getCartProductValue().isEmpty()) {
                    // Example: "0" or "-5" hides the promo price; "20" shows it as the currency
                    // symbol followed by 20.
                    if (Double.parseDouble(items.get(position).getCartProductValue()) > 0.0) {
                        holder.promoDisplayLayout.setVisibility(View.VISIBLE);
                        holder.promoPrice.setText(PastOrdersFragment.this.getResources().getString(R.string.Rs) + items.get(position).getCartProductValue());
                    } else {
                        holder.promoDisplayLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.promoDisplayLayout.setVisibility(View.GONE);
                }
                // The promo label text is shown as given.
                if (items.get(position).getLabelPromo() != null && !items.get(position).getLabelPromo().isEmpty()) {
                    holder.promoLayout.setVisibility(View.VISIBLE);
                    holder.promoTag.setText(items.get(position).getLabelPromo());
                } else {
                    holder.promoLayout.setVisibility(View.GONE);
                }
                // These controls are always hidden in this list.
                holder.plusLayout.setVisibility(View.GONE);
                holder.checkImage.setVisibility(View.GONE);
                holder.canULayout.setVisibility(View.GONE);
                holder.reason.setVisibility(View.GONE);
            }
            // Hidden even when items is null.
            holder.reOrderLayout.setVisibility(View.GONE);
            // Finds the order whose getOrderId equals the first item's getCartOrderId and opens
            // its detail page.
            holder.viewMore.setOnClickListener(new View.OnClickListener() {
                // Searches the orders rather than using the row's own position, because that index
                // counts products, not orders.
                @Override
                public void onClick(View view) {
                    // This local hides bindItem's position; only the search result is used below.
                    int position;
                    // Look for the order that the first listed item belongs to
                    search:
                    {
                        // An empty or null orders list skips the search, leaving position at 0.
                        if (orders != null && orders.size() > 0) {
                            // orders here is the fragment's field, since OrderItemAdapter has none
                            // of its own.
                            for (position = 0; position < orders.size(); position++) {
                                // Reset on each outer pass; "1" marks a match found by the inner
                                // loop.
                                String match = "0";
                                // With at least one item, this inner loop scans every remaining
                                // order by itself, so the outer loop body runs once; with no items
                                // it never runs, and match stays "0".
                                while (items.size() > 0 && position < orders.size()) {
                                    // Compares the first product's cart order id with each order's
                                    // id; a null on either side never matches.
                                    if (items.get(0).getCartOrderId() != null && orders.get(position).getOrderId() != null
                                            && items.get(0).getCartOrderId().equals(orders.get(position).getOrderId())) {
                                        match = "1";
                                        // Leaves position at the matching index.
                                        break;
                                    }
                                    position++;
                                }
                                if (match.equals("1")) {
                                    break search;
                                }
                            }
                        }
                        // Reached only when no match was found. "break search" jumps past this
                        // line, so a matched index survives.
                        position = 0;
                    }
                    // With no match this is 0, so the first order's detail page opens.
                    int finalPosition = position;
                    Intent intent = new Intent(PastOrdersFragment.this.getContext(), Order_Detail_Page.class);
                    // Opens the detail page exactly as a card click would, but for the matched
                    // order.
                    intent.putExtra("orderId", orders.get(finalPosition).getOrderSku());
                    intent.putExtra("orderIdss", orders.get(finalPosition).getOrderSku());
                    intent.putExtra("come_for", "past");
                    PastOrdersFragment.this.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the nested list at two rows whatever the size of items.
            if (items.size() > 2) {
                return 2;
            } else {
                return items.size();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder returns an OrderItemViewHolder.
            bindItem((OrderItemViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        /**
         * Caches every view of an order_detail_adapter row once, for bindItem to show, hide or
         * fill.
         */
        public class OrderItemViewHolder extends RecyclerView.ViewHolder {
            private TextView bookName,
                    authorName,
                    price,
                    qty,
                    cashPrice,
                    reOrder,
                    postReview,
                    promoTag,
                    qtyCart,
                    viewMore,
                    subjectText,
                    reason,
                    promoPrice;

            private ImageView listImage,
                    checkImage,
                    minusImage,
                    plusImage;

            private LinearLayout cashLayout,
                    plusLayout,
                    canULayout,
                    reOrderLayout,
                    promoLayout,
                    priceLayout,
                    qtyLayout,
                    promoDisplayLayout;

            private CardView rootLayout;

            /**
             * findViewById returns null for an id the layout lacks, so every id that bindItem uses
             * must exist in order_detail_adapter.
             */
            public OrderItemViewHolder(View itemView) {
                super(itemView);
                bookName = itemView.findViewById(R.id.book_name);
                authorName = itemView.findViewById(R.id.author_name);
                price = itemView.findViewById(R.id.price);
                qty = itemView.findViewById(R.id.qty);
                cashPrice = itemView.findViewById(R.id.cash_price);
                reOrder = itemView.findViewById(R.id.re_order);
                postReview = itemView.findViewById(R.id.post_review);
                promoTag = itemView.findViewById(R.id.promo_tag);
                qtyCart = itemView.findViewById(R.id.qty_cart);
                viewMore = itemView.findViewById(R.id.view_more);
                subjectText = itemView.findViewById(R.id.subject_txt);
                reason = itemView.findViewById(R.id.reson);
                promoPrice = itemView.findViewById(R.id.promo_price);

                listImage = itemView.findViewById(R.id.list_image);
                checkImage = itemView.findViewById(R.id.check_img);
                minusImage = itemView.findViewById(R.id.minus);
                plusImage = itemView.findViewById(R.id.plus);

                cashLayout = itemView.findViewById(R.id.cash_lay);
                plusLayout = itemView.findViewById(R.id.plus_lay);
                canULayout = itemView.findViewById(R.id.can_u_lay);
                reOrderLayout = itemView.findViewById(R.id.re_order_lay);
                promoLayout = itemView.findViewById(R.id.promo_lay);
                priceLayout = itemView.findViewById(R.id.price_lay);
                qtyLayout = itemView.findViewById(R.id.qty_lay);
                promoDisplayLayout = itemView.findViewById(R.id.promo_dislay);

                rootLayout = itemView.findViewById(R.id.horizontal_root_lay);
            }
        }
    }
}
