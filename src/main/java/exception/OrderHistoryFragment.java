/*
 * Shows the buyer's order history as a paged list, requesting pages from the order-history
 * endpoint with the fixed "cancel" argument and rendering each order as a card that holds a short
 * nested list of its products. onCreateView builds the views and a loading dialog, then calls
 * fetchOrders when a network is available. fetchOrders runs asynchronously and, depending on
 * loadMode, either replaces the orders list and installs a new OrderListAdapter, or appends to
 * that same list and notifies the adapter. Paging is driven from binding: when the last card of a
 * list whose size is a multiple of ten is bound, loadNextPage advances pageNumber and fetches
 * again. Scroll direction changes are not handled here but are forwarded as "0" or "1" through a
 * static ResultListener, and tapping a card, its product list or the view-more link opens
 * Order_Detail_Page for that order.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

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
 * Holds the paging state (pageNumber, loadMode, hasMore, maxPage) that loadNextPage writes before
 * calling fetchOrders and that the request callback then reads.
 */
public class OrderHistoryFragment extends Fragment {

    /**
     * Static, so one listener is shared by every instance of this fragment; requestFirstPage and
     * requestNextPage call it without a null check, so setScrollCallback has to run before the
     * list is scrolled.
     */
    private static ResultListener scrollCallback;
    /**
     * Replaced on every order bind, so it only refers to the nested adapter created most recently.
     */
    private ItemListAdapter itemsAdapter;
    private OrderListAdapter ordersAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout emptyLayout;
    /**
     * After the first successful page this is the same list object handed to ordersAdapter, which
     * is why appending later pages and calling notifyDataSetChanged is enough to show them.
     */
    private List<OrderDetails> orders = new ArrayList<>();
    private Api_interface apiService;
    /**
     * Zero-based page index sent as text in the history request; loadNextPage increments it before
     * each follow-up fetch.
     */
    private int pageNumber = 0;
    /**
     * This private field is never assigned in this class, so it stays 0 and loadNextPage keeps
     * maxPage at its starting value.
     */
    private int totalCount = 0;
    /**
     * Upper bound on pageNumber: loadNextPage only advances while pageNumber is below it.
     */
    private int maxPage = 100;
    /**
     * String flag holding "true" or "false"; an empty appended page or a non-success result sets
     * it to "false", after which loadNextPage still advances pageNumber but sends no request.
     */
    private String hasMore = "true";
    /**
     * Selects how a successful response is applied: "0" replaces orders and builds a new adapter,
     * "1" appends to the existing list; only loadNextPage switches it to "1".
     */
    private String loadMode = "0";
    private Dialog loadingDialog;
    private GifImageView loader;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification, container, false);

        recyclerView = view.findViewById(R.id.notification_list);
        loader = view.findViewById(R.id.GifImageView);
        loader.setGifImageResource(R.drawable.loader_01);
        emptyLayout = view.findViewById(R.id.empty_lay);
        emptyText = view.findViewById(R.id.empty_pro);
        emptyText.setText("No Order Found!");

        // Title-less dialog with a transparent background so only the R.layout.loding content is
        // visible; fetchOrders shows it and both callbacks dismiss it.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);

        // Built once per view creation; every later fetchOrders call reuses this service.
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        // Only the first page is requested here; with no network a toast is shown and no request
        // is made.
        if (NetworkUtil.isNetworkAvailable(getContext()))
            fetchOrders();
        else
            Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();

        // Scroll direction is not acted on in this class: onHide and onShow only pass "0" and "1"
        // to the static listener.
        recyclerView.setOnScrollListener(new HideOnScrollListener() {
            @Override
            public void onHide() {
                requestFirstPage();
            }

            @Override
            public void onShow() {
                requestNextPage();
            }
        });
        return view;
    }

    /**
     * The argument is taken as epoch milliseconds by setTimeInMillis, so callers multiply stored
     * seconds by 1000; the result is day-month-year in the Asia/Kolkata zone, e.g. 0 gives
     * "01-01-1970", and any exception yields an empty string.
     */
    private String formatDate(long dateInSeconds) {
        String formatted = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            cal.setTimeInMillis(dateInSeconds);
            formatted = dateFormat.format(cal.getTime());
        } catch (Exception e) {
        }
        return formatted;
    }

    /**
     * Same conversion as formatDate but as 12-hour time with an AM/PM marker in the Asia/Kolkata
     * zone, e.g. 0 gives 05:30 in the morning; any exception yields an empty string.
     */
    private String formatTime(long dateInSeconds) {
        String formatted = "";
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            cal.setTimeInMillis(dateInSeconds);
            formatted = dateFormat.format(cal.getTime());
        } catch (Exception e) {
        }
        return formatted;
    }

    /**
     * Requests one page for the stored buyer id and updates the list when the call returns;
     * because the call is asynchronous, callers must set pageNumber and loadMode before calling,
     * as the callback reads them when the response arrives.
     */
    private void fetchOrders() {
        // Errors from showing the loader are ignored so the request is still sent.
        try {
            loadingDialog.show();
            loader.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        // Hidden while loading; each outcome in the callbacks decides whether it reappears.
        emptyLayout.setVisibility(View.GONE);

        // A missing buyer id falls back to an empty string, which is still sent.
        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        // The page number is sent as its decimal text, e.g. page 2 as "2", together with the fixed
        // "cancel" argument.
        Call<ApiResponse> historyCall = apiService.orderhistory(buyerId, "" + pageNumber, "cancel");
        historyCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The loader is dismissed for every non-null response, including a 403, before the
                // body is examined.
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                        loader.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    // A 403 leaves the list and the empty view as they are.
                    if (response.code() == 403) {

                    } else {
                        ApiResponse apiResponse = response.body();
                        // A missing body or result field changes nothing on screen.
                        if (apiResponse != null && apiResponse.getResult() != null) {
                            if (apiResponse.getResult().equals("success")) {
                                if (orders != null) {
                                    // First-page mode: the response list becomes the orders list,
                                    // or an empty list if absent, and a fresh layout manager and
                                    // adapter are installed only when it has entries.
                                    if (loadMode.equals("0")) {
                                        orders = apiResponse.getOrderRow() != null ? apiResponse.getOrderRow() : new ArrayList<>();
                                        if (orders.size() > 0) {
                                            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                                            recyclerView.setLayoutManager(layoutManager);
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setHasFixedSize(true);
                                            ordersAdapter = new OrderListAdapter(getContext(), orders);
                                            recyclerView.setAdapter(ordersAdapter);
                                        } else
                                            emptyLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        // Append mode only proceeds when a first page already
                                        // exists; with an empty list the screen switches to the
                                        // empty state instead.
                                        if (orders.size() != 0) {
                                            if (apiResponse.getOrderRow() != null)
                                                orders.addAll(apiResponse.getOrderRow());
                                            // An empty page ends paging.
                                            if (apiResponse.getOrderRow() == null || apiResponse.getOrderRow().isEmpty())
                                                hasMore = "false";

                                            // ordersAdapter wraps this same list, so a full
                                            // refresh shows the appended rows.
                                            refreshOrders();
                                        } else {
                                            emptyLayout.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-success result ends paging; the empty state appears only
                                // when nothing was loaded before, so rows already shown stay
                                // visible.
                                if (orders.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }

                                hasMore = "false";
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Any transport failure shows the empty layout without changing orders or the page
                // counters.
                emptyLayout.setVisibility(View.VISIBLE);
                try {
                    loadingDialog.dismiss();
                    loader.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Advances to the next page and fetches it in append mode while pageNumber is below maxPage;
     * e.g. with 20 orders shown and pageNumber 1, binding position 19 sets pageNumber to 2 and
     * loadMode to "1" before requesting page 2.
     */
    private void loadNextPage() {
        // maxPage is derived from totalCount at ten orders per page plus one, e.g. totalCount 45
        // gives 45 / 10 + 1 = 5; with totalCount 0 the previous maxPage is kept.
        if (totalCount != 0)
            maxPage = (int) (totalCount / 10) + 1;
        int total = orders.size();
        int currentPage = this.pageNumber;
        if (orders.size() >= total - 1 && currentPage < maxPage) {
            // The counter and mode change before the network and hasMore checks, so they advance
            // even when no request follows.
            currentPage += 1;
            this.pageNumber = currentPage;
            loadMode = "1";

            if (NetworkUtil.isNetworkAvailable(getContext())) {
                if (hasMore.equals("true")) {
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        fetchOrders();
                    } else {
                        Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing until the first page has created ordersAdapter.
     */
    private void refreshOrders() {
        if (ordersAdapter != null) {
            ordersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only reports "0" to the registered listener; no request is made here.
     */
    private void requestFirstPage() {
        scrollCallback.onResult("0");
    }

    /**
     * Only reports "1" to the registered listener; paging itself is started from bindOrder, not
     * from here.
     */
    private void requestNextPage() {
        scrollCallback.onResult("1");
    }

    /**
     * Stores the listener in a static field, so the latest call applies to all instances and the
     * listener outlives any single fragment.
     */
    public static void setScrollCallback(ResultListener callback) {
        scrollCallback = callback;
    }

    /**
     * Renders one card per order; rows are recycled, so every field both shows and hides its view
     * to clear state left by the previously bound order.
     */
    public class OrderListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<OrderDetails> orders;

        /**
         * Keeps the list by reference; the fragment appends to this same list and then calls
         * notifyDataSetChanged.
         */
        public OrderListAdapter(Context context, List<OrderDetails> orders) {
            this.context = context;
            this.orders = orders;
        }

        @Override
        public OrderListAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.orders_adapter, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindOrder((OrderViewHolder) holder, position);
        }

        public void bindOrder(OrderViewHolder holder, final int position) {
            try {
                // Triggers the next page only on the last row of a list whose size is a multiple
                // of ten: with 10 orders, binding position 9 fetches page 1, while with 15 orders
                // nothing is fetched; exceptions from paging are ignored so the row still binds.
                if (position == orders.size() - 1 && (orders.size() % 10 == 0))
                    loadNextPage();
            } catch (Exception e) {
            }
            if (orders != null) {
                if (orders.get(position).getOrderSku() != null) {
                    holder.orderId.setVisibility(View.VISIBLE);
                    holder.orderId.setText("Order Id: " + orders.get(position).getOrderSku());
                } else {
                    holder.orderId.setVisibility(View.GONE);
                }

                // The stored cancellation time is in seconds and is scaled to milliseconds for the
                // formatters; a non-numeric value makes Long.parseLong throw out of this method.
                if (orders.get(position).getCancelledDate() != null && !orders.get(position).getCancelledDate().isEmpty()) {
                    holder.placedDate.setVisibility(View.VISIBLE);
                    long cancelledDate = Long.parseLong(orders.get(position).getCancelledDate());
                    holder.placedDate.setText("Order Cancelled on: " + formatDate(cancelledDate * 1000) + " " + formatTime(cancelledDate * 1000));
                } else
                    holder.placedDate.setVisibility(View.GONE);

                // Known status codes map to fixed labels shown after "Order Status: ".
                if (orders.get(position).getOrderStatus() != null && !orders.get(position).getOrderStatus().isEmpty()) {
                    holder.orderStatus.setVisibility(View.VISIBLE);
                    if (orders.get(position).getOrderStatus().equals("open"))
                        holder.orderStatus.setText("Order Status: Open");
                    else if (orders.get(position).getOrderStatus().equals("shipped"))
                        holder.orderStatus.setText("Order Status: Shipped");
                    else if (orders.get(position).getOrderStatus().equals("cancelrequest"))
                        holder.orderStatus.setText("Order Status: Cancel Request");
                    else if (orders.get(position).getOrderStatus().equals("cancelrequest"))
                        holder.orderStatus.setText("Order Status: Cancel Request");
                    else if (orders.get(position).getOrderStatus().equals("cancelled"))
                        holder.orderStatus.setText("Order Status: Cancelled");
                    else if (orders.get(position).getOrderStatus().equals("delivered"))
                        holder.orderStatus.setText("Order Status: Delivered");
                } else
                    holder.orderStatus.setVisibility(View.GONE);

                if (orders.get(position).getOrderTotalAmount() != null && !orders.get(position).getOrderTotalAmount().isEmpty()) {
                    holder.orderTotal.setVisibility(View.VISIBLE);
                    // The amount string is shown as received, prefixed with the currency symbol
                    // string resource.
                    holder.orderTotal.setText("Order Total: " + OrderHistoryFragment.this.getResources().getString(R.string.Rs) + orders.get(position).getOrderTotalAmount());
                } else
                    holder.orderTotal.setVisibility(View.GONE);

                if (orders.get(position).getEstimDate() != null && !orders.get(position).getEstimDate().isEmpty()) {
                    holder.estimatedDate.setVisibility(View.VISIBLE);
                    holder.estimatedDate.setText(orders.get(position).getEstimDate());
                } else
                    holder.estimatedDate.setVisibility(View.GONE);

                if (orders.get(position).getCancelOrderReasons() != null && !orders.get(position).getCancelOrderReasons().isEmpty()) {
                    holder.cancelLayout.setVisibility(View.VISIBLE);
                    holder.cancelReason.setText(orders.get(position).getCancelOrderReasons());
                } else
                    holder.cancelLayout.setVisibility(View.GONE);

                // position is captured at bind time, so the tap opens the order that was at that
                // index when the row was bound, passing its SKU with come_for "cancel".
                holder.cardRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(OrderHistoryFragment.this.getContext(), Order_Detail_Page.class);
                        intent.putExtra("orderId", orders.get(position).getOrderSku());
                        intent.putExtra("come_for", "cancel");
                        OrderHistoryFragment.this.startActivity(intent);
                    }
                });

                // Taps on the nested product list open the same detail screen as the card.
                holder.itemsList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(OrderHistoryFragment.this.getContext(), Order_Detail_Page.class);
                        intent.putExtra("orderId", orders.get(position).getOrderSku());
                        intent.putExtra("come_for", "cancel");
                        OrderHistoryFragment.this.startActivity(intent);
                    }
                });

                // The product list gets a new adapter and layout manager on every bind, with
                // nested scrolling off so it moves with the outer list; the order's cartItems
                // value is passed as the count that controls the view-more link.
                if (orders.get(position).getProductList() != null) {
                    if (orders.get(position).getProductList().size() > 0) {
                        holder.itemsList.setVisibility(View.VISIBLE);
                        holder.listLayout.setVisibility(View.VISIBLE);
                        holder.itemsList.setNestedScrollingEnabled(false);
                        itemsAdapter = new ItemListAdapter(OrderHistoryFragment.this.getContext(), orders.get(position).getProductList(), orders.get(position).getCartItems());
                        holder.itemsList.setAdapter(itemsAdapter);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OrderHistoryFragment.this.getContext(), RecyclerView.VERTICAL, false);
                        holder.itemsList.setLayoutManager(linearLayoutManager);
                    } else {
                        holder.itemsList.setVisibility(View.GONE);
                        holder.listLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.itemsList.setVisibility(View.GONE);
                    holder.listLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        /**
         * Finds each card view once so bindOrder can reuse them when the row is recycled.
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {

            TextView orderId;
            TextView placedDate;
            TextView orderStatus;
            TextView orderTotal;
            TextView estimatedDate;
            TextView cancelReason;

            CardView cardRoot;
            CheckListView itemsList;

            LinearLayout listLayout;
            LinearLayout cancelLayout;
            Button cancelButton;

            public OrderViewHolder(View itemView) {
                super(itemView);
                orderId = itemView.findViewById(R.id.order_id);
                estimatedDate = itemView.findViewById(R.id.estimated_date);
                placedDate = itemView.findViewById(R.id.placed_date);
                orderStatus = itemView.findViewById(R.id.order_status);
                orderTotal = itemView.findViewById(R.id.order_total);
                cancelReason = itemView.findViewById(R.id.cancel_reson);
                cardRoot = itemView.findViewById(R.id.horizontal_root_lay);
                itemsList = itemView.findViewById(R.id.main_list);
                cancelButton = itemView.findViewById(R.id.cancel_button);
                cancelLayout = itemView.findViewById(R.id.cancel_lay);
                listLayout = itemView.findViewById(R.id.list_lay);
            }
        }
    }

    /**
     * Shows at most two products of one order plus a view-more link; the link's click handler
     * reads the fragment's orders list to find which order these products belong to.
     */
    public class ItemListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<ProductEntry> items;
        /**
         * Count string from the order, parsed as an integer during binding to decide whether the
         * view-more link appears.
         */
        private String orderCount;

        public ItemListAdapter(Context context, List<ProductEntry> items, String orderCount) {
            this.context = context;
            this.items = items;
            this.orderCount = orderCount;
        }

        @Override
        public ItemListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.order_detail_adapter, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public void bindItem(ItemViewHolder holder, final int position) {
            if (items != null) {
                // The link shows only on the row at items.size() - 1 and only when the count
                // exceeds 2, e.g. count "4" with two items shows it on position 1; a null or empty
                // count hides it.
                if (orderCount != null && !orderCount.isEmpty()) {
                    if (Integer.parseInt(orderCount) > 2 && position == items.size() - 1)
                        holder.viewMore.setVisibility(View.VISIBLE);
                    else
                        holder.viewMore.setVisibility(View.GONE);
                } else
                    holder.viewMore.setVisibility(View.GONE);


                if (items.get(position).getProductTitle() != null && !items.get(position).getProductTitle().isEmpty()) {
                    holder.bookName.setVisibility(View.VISIBLE);
                    holder.bookName.setText(items.get(position).getProductTitle());
                } else
                    holder.bookName.setVisibility(View.GONE);

                if (items.get(position).getProductAuthor() != null && !items.get(position).getProductAuthor().isEmpty()) {
                    holder.authorName.setVisibility(View.VISIBLE);
                    holder.authorName.setText(items.get(position).getProductAuthor());
                } else
                    holder.authorName.setVisibility(View.GONE);

                // The line total is unit price times quantity to two decimals, e.g. price "12.5"
                // and quantity "3" give 37.50; when a price is present the quantity must parse as
                // an integer, and without a price the quantity layout is hidden too.
                if (items.get(position).getCartProductPrice() != null && !items.get(position).getCartProductPrice().isEmpty()) {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.priceLayout.setVisibility(View.VISIBLE);
                    double p = Double.parseDouble(items.get(position).getCartProductPrice());
                    int q = Integer.parseInt(items.get(position).getCartProductQty());
                    String v = String.format("%.2f", Double.parseDouble("" + p * ((double) q)));
                    holder.price.setText(context.getResources().getString(R.string.Rs) + v);
                } else {
                    holder.price.setVisibility(View.GONE);
                    holder.priceLayout.setVisibility(View.GONE);
                    holder.qtyLayout.setVisibility(View.GONE);
                }

                if (items.get(position).getCartProductQty() != null) {
                    holder.qty.setVisibility(View.VISIBLE);
                    holder.qty.setText(items.get(position).getCartProductQty());
                } else
                    holder.qty.setVisibility(View.GONE);

                // Cashback appears only when it parses above zero, and the raw string is shown
                // rather than the parsed number.
                if (items.get(position).getCartCashbackPrice() != null && !items.get(position).getCartCashbackPrice().isEmpty()) {
                    holder.cashPrice.setVisibility(View.VISIBLE);
                    double cashback = Double.parseDouble(items.get(position).getCartCashbackPrice());
                    if (cashback > 0) {
                        holder.cashLayout.setVisibility(View.VISIBLE);
                        holder.cashPrice.setText(context.getResources().getString(R.string.Rs) + items.get(position).getCartCashbackPrice());
                    } else
                        holder.cashLayout.setVisibility(View.GONE);
                } else
                    holder.cashLayout.setVisibility(View.GONE);

                // getProductImage is read without a null check, so each item needs a non-null
                // image name; an empty name loads the placeholder URL instead, and both loads are
                // resized to 200 by 200 at low priority with no animation.
                if (!items.get(position).getProductImage().isEmpty()) {
                    Glide.with(OrderHistoryFragment.this.getContext())
                            .load(ApiUrls.productImageMediumUrl + items.get(position).getProductImage())
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(holder.listImage);
                } else {
                    Glide.with(OrderHistoryFragment.this.getContext())
                            .load(ApiUrls.emptyImageUrl)
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(holder.listImage);
                }

                // This value is shown, as its raw string, only when it parses above zero.
                if (items.get(position).getCartProductValue() != null && !items.get(position).getCartProductValue().isEmpty()) {
                    double cashback = Double.parseDouble(items.get(position).getCartProductValue());

                    if (cashback > 0) {
                        holder.promoDisplayLayout.setVisibility(View.VISIBLE);
                        holder.promoPrice.setText(OrderHistoryFragment.this.getResources().getString(R.string.Rs) + items.get(position).getCartProductValue());
                    } else
                        holder.promoDisplayLayout.setVisibility(View.GONE);
                } else
                    holder.promoDisplayLayout.setVisibility(View.GONE);

                if (items.get(position).getLabelPromo() != null && !items.get(position).getLabelPromo().isEmpty()) {
                    holder.promoLayout.setVisibility(View.VISIBLE);
                    holder.promoTag.setText(items.get(position).getLabelPromo());
                } else
                    holder.promoLayout.setVisibility(View.GONE);

                // These controls are hidden on every bind of this list.
                holder.plusLayout.setVisibility(View.GONE);
                holder.checkImage.setVisibility(View.GONE);
                holder.canULayout.setVisibility(View.GONE);
                holder.reason.setVisibility(View.GONE);
            }

            // Hidden even when items is null.
            holder.reOrderLayout.setVisibility(View.GONE);

            // Finds the order whose orderId equals the first item's cart order id and opens its
            // detail page; this searches the fragment's orders list, not this adapter's items.
            holder.viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Falls back to the first order when no match is found.
                    int position = 0;
                    if (orders != null) {
                        if (orders.size() > 0) {
                            // The inner loop advances i itself, so a single pass covers all
                            // orders: with order ids A, B, C and a first item belonging to B, i
                            // stops at 1 and position becomes 1; with no match i runs to the end
                            // and position stays 0.
                            for (int i = 0; i < orders.size(); i++) {
                                String match = "0";
                                // scans forward through the orders for the one holding the first item
                                while (items.size() > 0 && i < orders.size()) {
                                    if (items.get(0).getCartOrderId() != null && orders.get(i).getOrderId() != null) {
                                        if (items.get(0).getCartOrderId().equals(orders.get(i).getOrderId())) {
                                            match = "1";
                                            break;
                                        }
                                    }
                                    i++;
                                }
                                if (match.equals("1")) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                    }
                    // Passes the order SKU under two keys and marks the source as "past", unlike
                    // the card taps, which send "cancel".
                    Intent intent = new Intent(OrderHistoryFragment.this.getContext(), Order_Detail_Page.class);
                    intent.putExtra("orderId", orders.get(position).getOrderSku());
                    intent.putExtra("orderIdss", orders.get(position).getOrderSku());
                    intent.putExtra("come_for", "past");
                    OrderHistoryFragment.this.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the nested list at two rows, e.g. five items show only two.
            if (items.size() > 2)
                return 2;
            else
                return items.size();
        }

        /**
         * Holds the product row's views, found once per inflated row and reused when it is
         * recycled.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView bookName;
            TextView authorName;
            TextView price;
            TextView cashPrice;
            TextView qty;
            TextView postReview;
            TextView promoTag;
            TextView qtyCart;
            TextView viewMore;
            TextView subjectText;
            TextView reason;
            TextView reOrder;
            TextView promoPrice;

            ImageView listImage;
            ImageView plusButton;
            ImageView minusButton;
            ImageView checkImage;

            CardView rootCard;

            LinearLayout plusLayout;
            LinearLayout canULayout;
            LinearLayout reOrderLayout;
            LinearLayout cashLayout;
            LinearLayout promoLayout;
            LinearLayout priceLayout;
            LinearLayout qtyLayout;
            LinearLayout promoDisplayLayout;

            public ItemViewHolder(View itemView) {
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
                minusButton = itemView.findViewById(R.id.minus);
                plusButton = itemView.findViewById(R.id.plus);
                cashLayout = itemView.findViewById(R.id.cash_lay);
                plusLayout = itemView.findViewById(R.id.plus_lay);
                canULayout = itemView.findViewById(R.id.can_u_lay);
                reOrderLayout = itemView.findViewById(R.id.re_order_lay);
                promoLayout = itemView.findViewById(R.id.promo_lay);
                priceLayout = itemView.findViewById(R.id.price_lay);
                qtyLayout = itemView.findViewById(R.id.qty_lay);
                promoDisplayLayout = itemView.findViewById(R.id.promo_dislay);
                rootCard = itemView.findViewById(R.id.horizontal_root_lay);
            }
        }
    }
}
