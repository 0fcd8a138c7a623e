/*
 * Shows the signed-in buyer's current orders as a paged list, each card holding a short preview of
 * its products. onCreateView builds the views and a loading dialog, then calls loadOrders, which
 * asks the order-history API for page 0 and installs OrdersAdapter on the result. When a card at
 * the end of a list of 10, 20, 30… orders is bound, the adapter calls loadNextPage, which bumps
 * page, switches pageType to append mode and calls loadOrders again, so later pages are added to
 * the same list. Scroll hide and show events go to a static listener that must be registered
 * through setListener.
 */
package exception;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.fragment.app.Fragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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

public class OrdersFragment extends Fragment {

    /**
     * Static, so one registered listener serves every instance; reloadOrders and loadMoreOrders
     * call it without a null check, so setListener has to run before the list scrolls.
     */
    private static ResultListener pageListener;

    private TextView emptyText;
    private LinearLayout emptyLayout;

    private RecyclerView orderList;
    private OrdersAdapter ordersAdapter;
    /**
     * Reassigned on each bind of an order card that has products, so it only ever refers to the
     * adapter made for the most recently bound card.
     */
    private OrderItemAdapter itemsAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private Api_interface api;
    /**
     * Shared by the fragment and OrdersAdapter; a first-page response replaces it, and later pages
     * are appended to it in place so the adapter's reference sees the new rows.
     */
    private List<OrderDetails> orders = new ArrayList<>();

    /**
     * page is the zero-based page sent to the API; maxPage caps it and is recomputed from
     * totalCount only when totalCount is non-zero.
     */
    private int page = 0, totalCount = 0, maxPage = 100;
    /**
     * String flags compared with equals: pageType "0" means replace the list on the next response
     * and "1" means append to it; hasMore "false" stops loadNextPage from requesting further
     * pages.
     */
    private String hasMore = "true", pageType = "0";
    private GifImageView loader;
    /**
     * A borderless dialog shown over the screen while a request is in flight; show and dismiss are
     * wrapped in try blocks so a window error there cannot abort loading.
     */
    private Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification, container, false);

        orderList = (RecyclerView) rootView.findViewById(R.id.notification_list);
        loader = (GifImageView) rootView.findViewById(R.id.GifImageView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_lay);
        emptyText = (TextView) rootView.findViewById(R.id.empty_pro);
        loader.setGifImageResource(R.drawable.loader_01);
        loadingDialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the content line below.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        api = RetrofitClient.createRetrofit().create(Api_interface.class);

        emptyText.setText("No Order Found!");

        // The first page is requested only when a network is available; otherwise a toast is shown
        // and the list stays empty until a later load.
        if (NetworkUtil.isNetworkAvailable(getContext()))
            loadOrders();
        else
            Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();

        // Hiding the list reports "0" and showing it reports "1" to the registered page listener;
        // the fragment does not reload anything itself here.
        orderList.setOnScrollListener(new HideOnScrollListener() {
            @Override
            public void onHide() {
                reloadOrders();
            }

            @Override
            public void onShow() {
                loadMoreOrders();
            }
        });

        return rootView;
    }

    /**
     * Binds each OrderDetails to a card showing id, placed date, status, total, estimated date and
     * a nested list of up to two products, and triggers the next page when the last row of a full
     * page is bound.
     */
    public class OrdersAdapter extends RecyclerView.Adapter {
        private List<OrderDetails> orders;
        private Context context;

        public class OrderViewHolder extends RecyclerView.ViewHolder {
            private TextView orderId, estimatedDate, placedDate, orderTotal, orderStatus;
            private LinearLayout placedLayout, listLayout;
            private RelativeLayout shippedLayout, openLayout;
            private Button cancelButton;
            private CardView rootCard;
            private CheckListView mainList;

            public OrderViewHolder(View view) {
                super(view);

                orderId = view.findViewById(R.id.order_id);
                estimatedDate = view.findViewById(R.id.estimated_date);
                placedDate = view.findViewById(R.id.placed_date);
                orderStatus = view.findViewById(R.id.order_status);
                orderTotal = view.findViewById(R.id.order_total);
                rootCard = view.findViewById(R.id.horizontal_root_lay);
                cancelButton = view.findViewById(R.id.cancel_button);
                shippedLayout = view.findViewById(R.id.shipped_lay);
                openLayout = view.findViewById(R.id.open_lay);
                placedLayout = view.findViewById(R.id.placed_lay);
                listLayout = view.findViewById(R.id.list_lay);
                mainList = view.findViewById(R.id.main_list);
            }
        }

        /**
         * RecyclerView hands over a plain ViewHolder; the cast is valid because buildViewHolder
         * only ever creates OrderViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((OrderViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int verticalOffset) {
            return buildViewHolder(parent, verticalOffset);
        }

        public OrdersAdapter(Context context, List<OrderDetails> orders) {
            this.context = context;
            this.orders = orders;
        }

        public OrderViewHolder buildViewHolder(ViewGroup parent, int verticalOffset) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.orders_adapter, parent, false);

            return new OrderViewHolder(view);
        }

        public void onBindViewHolder(final OrderViewHolder holder, final int position) {

            // Paging fires only on the last row when the count is a multiple of 10, e.g. 10 orders
            // binding position 9, or 20 binding 19; a count of 13 means a short last page, so
            // nothing more is requested. Any exception here is swallowed so binding still
            // proceeds.
            try {
                if (position == orders.size() - 1 && (orders.size() % 10 == 0)) {
                    loadNextPage();
                }
            } catch (Exception e) {
            }

            if (this.orders != null) {
                if (orders.get(position).getOrderSku() != null) {
                    holder.orderId.setVisibility(View.VISIBLE);
                    holder.orderId.setText("Order Id: " + orders.get(position).getOrderSku());
                } else {
                    holder.orderId.setVisibility(View.GONE);
                }

                if (orders.get(position).getOrderDate() != null && !orders.get(position).getOrderDate().isEmpty()) {
                    holder.placedDate.setVisibility(View.VISIBLE);
                    // The API sends epoch seconds; multiplying by 1000 gives the milliseconds
                    // Calendar expects, e.g. "1700000000" becomes 1700000000000. A non-numeric
                    // value would throw here, since only the count check above is guarded.
                    long placeTime = Long.parseLong(orders.get(position).getOrderDate());
                    placeTime = placeTime * 1000;
                    holder.placedDate.setText("Order Placed: " + formatDate(placeTime) + " " + formatTime(placeTime));
                } else {
                    holder.placedDate.setVisibility(View.GONE);
                }

                if (orders.get(position).getOrderStatus() != null && !orders.get(position).getOrderStatus().isEmpty()) {
                    holder.orderStatus.setVisibility(View.VISIBLE);

                    // The label text is matched with exact, case-sensitive strings; a status
                    // outside these values leaves whatever text the recycled view last showed.
                    if (orders.get(position).getOrderStatus().equals("open")) {
                        holder.orderStatus.setText("Order Status: Open");

                    } else if (orders.get(position).getOrderStatus().equals("shipped")) {
                        holder.orderStatus.setText("Order Status: Shipped");

                    } else if (orders.get(position).getOrderStatus().equals("cancelrequest")) {
                        holder.orderStatus.setText("Order Status: Cancel Request");

                    } else if (orders.get(position).getOrderStatus().equals("cancelrequest")) {
                        holder.orderStatus.setText("Order Status: Cancel Request");

                    } else if (orders.get(position).getOrderStatus().equals("cancelled")) {
                        holder.orderStatus.setText("Order Status: Cancelled");

                    } else if (orders.get(position).getOrderStatus().equals("delivered")) {
                        holder.orderStatus.setText("Order Status: Delivered");

                    }
                    // The layout choice ignores case: open and cancelrequest orders get the open
                    // layout, and every other non-empty status gets the shipped layout; the placed
                    // layout is visible in both.
                    if (orders.get(position).getOrderStatus().toLowerCase().equals("open")
                            || orders.get(position).getOrderStatus().toLowerCase().equals("cancelrequest")) {
                        holder.openLayout.setVisibility(View.VISIBLE);
                        holder.shippedLayout.setVisibility(View.GONE);
                        holder.placedLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.openLayout.setVisibility(View.GONE);
                        holder.shippedLayout.setVisibility(View.VISIBLE);
                        holder.placedLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Without a status, all three status sections are hidden along with the label.
                    holder.orderStatus.setVisibility(View.GONE);
                    holder.shippedLayout.setVisibility(View.GONE);
                    holder.openLayout.setVisibility(View.GONE);
                    holder.placedLayout.setVisibility(View.GONE);
                }

                if (orders.get(position).getOrderTotalAmount() != null && !orders.get(position).getOrderTotalAmount().isEmpty()) {
                    holder.orderTotal.setVisibility(View.VISIBLE);
                    // The currency symbol comes from the string resources and the amount is
                    // appended exactly as the API sent it, with no reformatting.
                    holder.orderTotal.setText("Order Total: " + OrdersFragment.this.getResources().getString(R.string.Rs) + orders.get(position).getOrderTotalAmount());
                } else {
                    holder.orderTotal.setVisibility(View.GONE);
                }

                if (orders.get(position).getEstimDate() != null && !orders.get(position).getEstimDate().isEmpty()) {
                    holder.estimatedDate.setVisibility(View.VISIBLE);
                    holder.estimatedDate.setText(orders.get(position).getEstimDate());
                } else {
                    holder.estimatedDate.setVisibility(View.GONE);
                }

                // The listener captures position when bound; the detail page receives both the
                // order SKU and the order id, and is tagged as ongoing.
                holder.rootCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(OrdersFragment.this.getContext(), Order_Detail_Page.class);
                        i.putExtra("orderId", orders.get(position).getOrderSku());
                        i.putExtra("orderIdss", orders.get(position).getOrderId());
                        i.putExtra("come_for", "ongoing");
                        OrdersFragment.this.startActivity(i);
                    }
                });

                if (orders.get(position).getProductList() != null) {
                    if (orders.get(position).getProductList().size() > 0) {
                        holder.mainList.setVisibility(View.VISIBLE);
                        holder.listLayout.setVisibility(View.VISIBLE);
                        // Nested scrolling is turned off so the inner product list does not take
                        // scroll gestures from the outer order list.
                        holder.mainList.setNestedScrollingEnabled(false);
                        // A new item adapter and layout manager are made on every bind, so a
                        // recycled card never keeps products from the order it showed before; the
                        // cart item count goes along to decide the view-more link.
                        itemsAdapter = new OrderItemAdapter(OrdersFragment.this.getContext(), orders.get(position).getProductList(), orders.get(position).getCartItems());
                        holder.mainList.setAdapter(itemsAdapter);
                        LinearLayoutManager manager = new LinearLayoutManager(OrdersFragment.this.getContext(), LinearLayoutManager.VERTICAL, false);
                        holder.mainList.setLayoutManager(manager);
                    } else {
                        holder.mainList.setVisibility(View.GONE);
                        holder.listLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.mainList.setVisibility(View.GONE);
                    holder.listLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }

    /**
     * Lists the products of one order inside its card, showing title, author, line total,
     * quantity, cashback, promo value and label, and at most two rows.
     */
    public class OrderItemAdapter extends RecyclerView.Adapter {
        private List<ProductEntry> items;
        private Context context;
        /**
         * Raw count string from the order's cart items; it is parsed as an int only to decide
         * whether the view-more link appears.
         */
        private String totalItems;

        public class OrderItemViewHolder extends RecyclerView.ViewHolder {
            private TextView bookName, authorName, price, quantity, viewMore, postReview, promoTag, qtyInCart, cashPrice, promoPrice, reorderButton, subject, reason;
            private LinearLayout qtyLayout, plusLayout, priceLayout, promoLayout, reorderLayout, canULayout, cashLayout, promoDisplayLayout;
            private ImageView listImage, minusButton, plusButton, checkImage;
            private CardView rootCard;

            public OrderItemViewHolder(View view) {
                super(view);

                bookName = view.findViewById(R.id.book_name);
                authorName = view.findViewById(R.id.author_name);
                price = view.findViewById(R.id.price);
                quantity = view.findViewById(R.id.qty);
                cashPrice = view.findViewById(R.id.cash_price);
                reorderButton = view.findViewById(R.id.re_order);
                viewMore = view.findViewById(R.id.view_more);
                postReview = view.findViewById(R.id.post_review);
                promoTag = view.findViewById(R.id.promo_tag);
                qtyInCart = view.findViewById(R.id.qty_cart);
                subject = view.findViewById(R.id.subject_txt);
                reason = view.findViewById(R.id.reson);
                promoPrice = view.findViewById(R.id.promo_price);
                listImage = view.findViewById(R.id.list_image);
                checkImage = view.findViewById(R.id.check_img);
                minusButton = view.findViewById(R.id.minus);
                plusButton = view.findViewById(R.id.plus);
                cashLayout = view.findViewById(R.id.cash_lay);
                plusLayout = view.findViewById(R.id.plus_lay);
                canULayout = view.findViewById(R.id.can_u_lay);
                reorderLayout = view.findViewById(R.id.re_order_lay);
                promoLayout = view.findViewById(R.id.promo_lay);
                priceLayout = view.findViewById(R.id.price_lay);
                qtyLayout = view.findViewById(R.id.qty_lay);
                promoDisplayLayout = view.findViewById(R.id.promo_dislay);
                rootCard = view.findViewById(R.id.horizontal_root_lay);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Safe to cast because buildViewHolder only creates OrderItemViewHolder.
            onBindViewHolder((OrderItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int verticalOffset) {
            return buildViewHolder(parent, verticalOffset);
        }

        public OrderItemAdapter(Context context, List<ProductEntry> items, String qty) {
            this.context = context;
            this.items = items;
            this.totalItems = qty;
        }

        public OrderItemViewHolder buildViewHolder(ViewGroup parent, int verticalOffset) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_adapter, parent, false);

            return new OrderItemViewHolder(view);
        }

        public void onBindViewHolder(final OrderItemViewHolder holder, final int position) {

            if (this.items != null) {
                if (totalItems != null && !totalItems.isEmpty()) {
                    // The link appears only on the row at the list's last index; with getItemCount
                    // capping rows at two, that happens when the list holds one or two entries
                    // while the count exceeds two, e.g. totalItems "4" with a two-entry list shows
                    // it on row 1.
                    if (Integer.parseInt(totalItems) > 2 && position == items.size() - 1) {
                        holder.viewMore.setVisibility(View.VISIBLE);
                    } else {
                        holder.viewMore.setVisibility(View.GONE);
                    }
                } else {
                    holder.viewMore.setVisibility(View.GONE);
                }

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
                    // The shown price is unit price times quantity to two decimals, e.g. "120.5"
                    // with qty "3" gives 361.5, shown as "361.50"; this needs a parseable quantity
                    // even though the quantity is null-checked only further down.
                    double value = Double.parseDouble(items.get(position).getCartProductPrice());
                    int qty = Integer.parseInt(items.get(position).getCartProductQty());
                    value = value * qty;
                    String amountstr = String.format("%.2f", Double.parseDouble("" + value));
                    holder.price.setText(context.getResources().getString(R.string.Rs) + amountstr);
                } else {
                    holder.price.setVisibility(View.GONE);
                    holder.priceLayout.setVisibility(View.GONE);
                    // When there is no price, the quantity layout is hidden as well, although the
                    // quantity text itself is still set below.
                    holder.qtyLayout.setVisibility(View.GONE);
                }

                if (items.get(position).getCartProductQty() != null) {
                    holder.quantity.setVisibility(View.VISIBLE);
                    holder.quantity.setText(items.get(position).getCartProductQty());
                } else {
                    holder.quantity.setVisibility(View.GONE);
                }

                if (items.get(position).getCartCashbackPrice() != null && !items.get(position).getCartCashbackPrice().isEmpty()) {
                    holder.cashPrice.setVisibility(View.VISIBLE);
                    // Cashback text is shown only for a positive value; "0" or a negative value
                    // hides the whole cashback row.
                    if (Double.parseDouble(items.get(position).getCartCashbackPrice()) > 0) {
                        holder.cashLayout.setVisibility(View.VISIBLE);
                        holder.cashPrice.setText(context.getResources().getString(R.string.Rs) + items.get(position).getCartCashbackPrice());
                    } else {
                        holder.cashLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.cashLayout.setVisibility(View.GONE);
                }
                String entry = items.get(position).getProductImage();
                // A non-empty image name is appended to the medium-size product URL; an empty one
                // loads the shared placeholder. Both requests decode at 200 by 200, at low
                // priority and without animation.
                if (!entry.isEmpty()) {
                    Glide.with(OrdersFragment.this.getContext())
                            .load(ApiUrls.productImageMediumUrl + entry)
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(holder.listImage);
                } else {
                    Glide.with(OrdersFragment.this.getContext())
                            .load(ApiUrls.emptyImageUrl)
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(holder.listImage);
                }

                if (items.get(position).getCartProductValue() != null && !items.get(position).getCartProductValue().isEmpty()) {
                    // Like cashback, the promo value appears only when it parses to more than
                    // zero.
                    if (Double.parseDouble(items.get(position).getCartProductValue()) > 0) {
                        holder.promoDisplayLayout.setVisibility(View.VISIBLE);
                        holder.promoPrice.setText(OrdersFragment.this.getResources().getString(R.string.Rs) + items.get(position).getCartProductValue());
                    } else {
                        holder.promoDisplayLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.promoDisplayLayout.setVisibility(View.GONE);
                }

                if (items.get(position).getLabelPromo() != null && !items.get(position).getLabelPromo().isEmpty()) {
                    holder.promoLayout.setVisibility(View.VISIBLE);
                    holder.promoTag.setText(items.get(position).getLabelPromo());
                } else {
                    holder.promoLayout.setVisibility(View.GONE);
                }

                // These controls are always hidden in this list, so the item layout can be shared
                // with screens that use them.
                holder.plusLayout.setVisibility(View.GONE);
                holder.checkImage.setVisibility(View.GONE);
                holder.canULayout.setVisibility(View.GONE);
                holder.reason.setVisibility(View.GONE);
            }
            // Set outside the null check, so reordering stays hidden even when there are no items.
            holder.reorderLayout.setVisibility(View.GONE);

            holder.viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Find the order the first item belongs to, falling back to the first order
                    int position;
                    // The labelled block lets a match jump past the fallback below. The first
                    // item's cart order id is compared with each order id; on a match, position
                    // holds that order's index. With no match, the inner loop leaves position at
                    // the list size, the for loop ends, and position is reset to 0.
                    search:
                    {
                        if (orders != null && orders.size() > 0) {
                            for (position = 0; position < orders.size(); position++) {
                                String match = "0";
                                while (items.size() > 0 && position < orders.size()) {
                                    if (items.get(0).getCartOrderId() != null && orders.get(position).getOrderId() != null
                                            && items.get(0).getCartOrderId().equals(orders.get(position).getOrderId())) {
                                        match = "1";
                                        break;
                                    }
                                    position++;
                                }
                                if (match.equals("1")) {
                                    break search;
                                }
                            }
                        }
                        position = 0;
                    }

                    // The detail page gets the same extras as a card tap but is tagged as past.
                    Intent i = new Intent(OrdersFragment.this.getContext(), Order_Detail_Page.class);
                    i.putExtra("orderId", orders.get(position).getOrderSku());
                    i.putExtra("orderIdss", orders.get(position).getOrderId());
                    i.putExtra("come_for", "past");
                    OrdersFragment.this.startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            // No more than two products are shown per card, whatever the list's size.
            if (items.size() > 2)
                return 2;
            else
                return items.size();
        }
    }

    /**
     * Formats epoch milliseconds as day-month-year in the Asia/Kolkata zone, whatever the device's
     * zone; any failure gives an empty string instead of throwing.
     */
    private String formatDate(long time) {
        String result = "";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            TimeZone tz = TimeZone.getTimeZone("Asia/Kolkata");
            simpleDateFormat.setTimeZone(tz);
            calendar.setTimeInMillis(time);
            result = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Formats epoch milliseconds as a 12-hour clock with an AM/PM marker, in the same fixed zone
     * as formatDate; failures give an empty string.
     */
    private String formatTime(long time) {
        String result = "";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
            TimeZone tz = TimeZone.getTimeZone("Asia/Kolkata");
            simpleDateFormat.setTimeZone(tz);
            calendar.setTimeInMillis(time);
            result = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Sends one order-history request for the current page with the "current" filter and the
     * stored buyer id, which falls back to an empty string if none is saved. The reply is handled
     * on the callback, so the list only changes there.
     */
    private void loadOrders() {
        loader.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        try {
            loadingDialog.show();
        } catch (Exception e) {
        }

        String userId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        Call<ApiResponse> historyCall = api.orderhistory(userId, page + "", "current");
        historyCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    loader.setVisibility(View.GONE);
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }

                    // A 403 status, a missing body or a missing result each show the empty layout
                    // without touching the list.
                    if (response.code() != 403) {
                        ApiResponse resp = response.body();

                        if (resp != null) {
                            if (resp.getResult() != null) {
                                if (resp.getResult().equals("success")) {
                                    if (orders != null) {
                                        // For the first load, the response rows replace the list
                                        // and a new adapter is installed; an empty or missing row
                                        // list shows the empty state instead.
                                        if (pageType.equals("0")) {
                                            orders = resp.getOrderRow() != null ? resp.getOrderRow() : new ArrayList<>();
                                            if (orders.size() > 0) {
                                                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                                                orderList.setLayoutManager(layoutManager);
                                                orderList.setItemAnimator(new DefaultItemAnimator());
                                                orderList.setHasFixedSize(true);
                                                ordersAdapter = new OrdersAdapter(getContext(), orders);
                                                orderList.setAdapter(ordersAdapter);
                                            } else {
                                                emptyLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // In append mode, rows are added to the list the
                                            // adapter already holds, so notifyDataSetChanged is
                                            // enough; if that list is somehow empty, the empty
                                            // state is shown and the list hidden.
                                            if (orders.size() != 0) {
                                                if (resp.getOrderRow() != null) {
                                                    orders.addAll(resp.getOrderRow());
                                                }
                                                // An empty page ends paging.
                                                if (resp.getOrderRow() == null || resp.getOrderRow().isEmpty()) {
                                                    hasMore = "false";
                                                }

                                                refreshAdapter();
                                            } else {
                                                emptyLayout.setVisibility(View.VISIBLE);
                                                orderList.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A non-success result ends paging, but the empty state
                                    // appears only when nothing has been loaded, so earlier pages
                                    // stay on screen.
                                    if (orders.size() == 0) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        orderList.setVisibility(View.GONE);
                                    }
                                    hasMore = "false";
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
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                loader.setVisibility(View.GONE);

                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }

                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each call moves to the next page and sets append mode, but requests it only while page is
     * below maxPage and hasMore is still "true". When totalCount is non-zero, maxPage becomes
     * totalCount/10 + 1, e.g. 35 gives 4; otherwise the initial 100 stays.
     */
    private void loadNextPage() {
        if (!(totalCount == 0)) {
            maxPage = (totalCount / 10) + 1;
        }

        int sizeOfPastMain = orders.size();

        if (orders.size() >= sizeOfPastMain - 1) {
            if (page < maxPage) {
                page++;
                // Set before the request, so the response appends to the list instead of replacing
                // it.
                pageType = "1";

                if (hasMore.equals("true")) {
                    if (NetworkUtil.isNetworkAvailable(getContext()))
                        loadOrders();
                    else
                        Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Does nothing until the first successful load has installed an adapter.
     */
    private void refreshAdapter() {
        if (ordersAdapter != null)
            ordersAdapter.notifyDataSetChanged();
    }

    private void reloadOrders() {
        pageListener.onResult("0");
    }

    private void loadMoreOrders() {
        pageListener.onResult("1");
    }

    /**
     * Replaces the single shared listener used by every instance of this fragment.
     */
    public static void setListener(ResultListener listener) {
        pageListener = listener;
    }
}
