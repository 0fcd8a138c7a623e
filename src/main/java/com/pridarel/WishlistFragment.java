/*
 * Shows the buyer's wishlist as a two-column product grid fetched from the server, and lets the
 * user delete entries or toggle products in a local cart database. onCreateView builds the views
 * and a loading dialog, then calls loadWishlist. That callback runs syncCartState to set each
 * row's note flag from the cart, then installs a fresh WishlistAdapter over the rows. The delete
 * button stores wishlistId and productIdToRemove in fragment fields before removeFromWishlist
 * runs; on success that method switches inlineLoading to "1" and reloads. Scroll hide and show
 * events go straight to a static ResultListener, which must be registered through setPageListener
 * before the list scrolls.
 */
package com.pridarel;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter.GifImageView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ApiResponse;
import model.LabeledRecord;
import model.WishlistItem;

import com.google.android.material.snackbar.Snackbar;

import database.CartDbHelper;
import exception.ApiUrls;
import exception.Api_interface;
import exception.HideOnScrollListener;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.ResultListener;
import exception.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WishlistFragment extends Fragment {

    /**
     * Static, so one listener is shared by every instance of this fragment; it receives "0" when
     * the scroll listener hides and "1" when it shows.
     */
    private static ResultListener pageListener;
    private RecyclerView recyclerView;
    private WishlistAdapter adapter;
    private LinearLayout emptyLayout;
    private Dialog loadingDialog;
    private Api_interface apiService;
    private GifImageView loader;
    /**
     * The adapter is built over this same list instance, so note flags written here by
     * syncCartState are what the adapter binds.
     */
    private List<WishlistItem> products = new ArrayList<>();
    private CartDbHelper database;
    private int currentPage = 0;
    private int pageCount = 0;
    private int pageLimit = 100;
    private String hasMore = "true";
    private String pageState = "0";
    /**
     * Cart rows from CartDbHelper; their labels are compared with product ids to decide each
     * product's note flag.
     */
    private List<LabeledRecord> cartItems = new ArrayList<>();
    /**
     * Holds the wishlist entry id sent by removeFromWishlist and set by the delete button;
     * loadWishlist also passes it as the default when no buyer id is stored in preferences.
     */
    private String wishlistId = "";
    /**
     * "0" shows the in-layout GIF loader while loading; "1" shows the modal loadingDialog instead,
     * and a successful delete switches it to "1" for every later load.
     */
    private String inlineLoading = "0";
    /**
     * Product id of the row being removed; read in the delete callback to drop the matching row
     * from the response held by ApiUrls.
     */
    private String productIdToRemove = "";

    /**
     * Takes no arguments, so no Bundle is attached to the new fragment.
     */
    public static WishlistFragment newInstance() {
        return new WishlistFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The inflated layout must contain notification_list, GifImageView and empty_lay, since
        // all three are looked up by id below.
        View view = inflater.inflate(R.layout.notification, container, false);

        recyclerView = view.findViewById(R.id.notification_list);
        database = new CartDbHelper(getActivity());

        // Built once per view with no title and a transparent window background, so only the
        // loding layout shows; it serves reloads and deletes.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);

        loader = view.findViewById(R.id.GifImageView);
        emptyLayout = view.findViewById(R.id.empty_lay);

        loader.setGifImageResource(R.drawable.loader_01);
        // One Retrofit service per created view, used by both the wishlist fetch and the delete
        // call.
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        cartItems = database.getCartItems();

        // Hide maps to loadPreviousPage ("0") and show to loadNextPage ("1"); neither fetches
        // anything here, it only forwards the signal.
        recyclerView.setOnScrollListener(new HideOnScrollListener() {
            @Override
            public void onHide() {
                loadPreviousPage();
            }

            @Override
            public void onShow() {
                loadNextPage();
            }
        });

        // Without a network the fetch is skipped and only a toast appears, leaving the list and
        // empty layout as inflated.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadWishlist();
        } else {
            Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    private void loadPreviousPage() {
        pageListener.onResult("0");
    }

    private void loadNextPage() {
        pageListener.onResult("1");
    }

    public static void setPageListener(ResultListener listener) {
        pageListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadWishlist() {
        // Captured before the call so the right indicator is shown; the callback re-reads
        // inlineLoading to choose which indicator to hide.
        boolean firstLoad = inlineLoading.equals("0");

        if (firstLoad) {
            try { loader.setVisibility(View.VISIBLE); } catch (Exception ignored) {}
        } else {
            try { loadingDialog.show(); } catch (Exception ignored) {}
        }

        // Buyer id comes from preferences, falling back to wishlistId when none is stored.
        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, wishlistId);

        apiService.userdetails(buyerId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response == null) return;

                if (inlineLoading.equals("0")) {
                    try { loader.setVisibility(View.GONE); } catch (Exception ignored) {}
                } else {
                    try { loadingDialog.dismiss(); } catch (Exception ignored) {}
                }

                // A 403 response returns after the indicator is hidden, leaving the list and empty
                // layout as they were.
                if (response.code() == 403) return;

                ApiResponse model = response.body();

                // Every non-success path (null body, null result, result other than "success",
                // null or empty rows) shows the empty layout and hides the list.
                if (model != null) {
                    if (model.getResult() != null) {
                        try { loader.setVisibility(View.GONE); } catch (Exception ignored) {}
                        try { loadingDialog.dismiss(); } catch (Exception ignored) {}

                        if (model.getResult().equals("success")) {
                            if (model.getWishRow() != null) {
                                if (model.getWishRow().size() > 0) {
                                    // syncCartState runs before the new adapter is created, so its
                                    // notify goes to the previous adapter (or none on first load),
                                    // while the new adapter starts from already flagged rows.
                                    products = model.getWishRow();
                                    syncCartState();
                                    adapter = new WishlistAdapter(products);
                                    recyclerView.setAdapter(adapter);
                                    emptyLayout.setVisibility(View.GONE);
                                    // Two columns, vertical scrolling; the layout manager and
                                    // animator are set again on every successful load.
                                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setHasFixedSize(true);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (inlineLoading.equals("0")) {
                    try { loader.setVisibility(View.GONE); } catch (Exception ignored) {}
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    try { loadingDialog.dismiss(); } catch (Exception ignored) {}
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Any database error is swallowed; called after each cart add or remove.
     */
    private void clearLocalCache() {
        try { database.clearCache(); } catch (Exception ignored) {}
    }

    // Marks each product with "1" when it is already stored in the local cart, "0" otherwise.
    private void syncCartState() {
        // Re-read on each call so cart changes made elsewhere appear, for example when onResume
        // runs.
        cartItems = database.getCartItems();

        // With null products nothing is flagged and no refresh happens; an empty list passes
        // through and only notifies the adapter.
        if (products != null) {

            if (cartItems != null && cartItems.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    String flag = "0";

                    for (int j = 0; j < cartItems.size(); j++) {
                        // Each product scans all cart rows until a label matches its id. Example:
                        // products with ids "12" and "15" against cart labels ["15"] end with
                        // notes "0" and "1".
                        if (products.get(i).getProductId().equals(cartItems.get(j).getLabel())) {
                            flag = "1";
                            break;
                        }
                    }

                    if (flag.equals("1")) {
                        products.get(i).setNote("1");
                    } else {
                        products.get(i).setNote("0");
                    }
                }
            } else {
                // An empty or missing cart clears every product's flag to "0".
                for (int i = 0; i < products.size(); i++) {
                    products.get(i).setNote("0");
                }
            }

            // Notifies the whole adapter, since any number of rows may have changed flag.
            refreshAdapter();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshAdapter() {
        // No-op until the first successful load has created an adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inner (non-static) class, so binding and click handlers use the fragment's context,
     * resources, database and the wishlistId and productIdToRemove fields directly.
     */
    public class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.WishlistViewHolder> {

        private final String TAG = WishlistAdapter.class.getSimpleName();
        /**
         * Same list object the fragment passed in, so changes from syncCartState show after a
         * notify.
         */
        private List<WishlistItem> products;

        public WishlistAdapter(List<WishlistItem> products) {
            this.products = products;
        }

        @NonNull
        @Override
        public WishlistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row uses the product_grid layout, which the view holder expects.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid, parent, false);
            return new WishlistViewHolder(view);
        }

        @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
        @Override
        public void onBindViewHolder(@NonNull final WishlistViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // A null item is skipped entirely; no views are bound and no click listeners are set.
            final WishlistItem item = products.get(position);

            if (item != null) {
                // Title, author and prices are set only when non-null.
                if (item.getProductTitle() != null) {
                    holder.bookName.setText(item.getProductTitle());
                }

                if (item.getProductImage() != null) {
                    if (!item.getProductImage().isEmpty()) {
                        // The image URL is productImageMediumUrl followed by the image name; a
                        // null or empty name loads emptyImageUrl instead. All loads are resized to
                        // 200 by 200 at low priority with no animation.
                        Glide.with(getContext()).load(ApiUrls.productImageMediumUrl + item.getProductImage()).override(200, 200)
                                .priority(Priority.LOW).dontAnimate().into(holder.coverImage);
                    } else {
                        Glide.with(getContext()).load(ApiUrls.emptyImageUrl).override(200, 200)
                                .priority(Priority.LOW).dontAnimate().into(holder.coverImage);
                    }
                } else {
                    Glide.with(getContext()).load(ApiUrls.emptyImageUrl).override(200, 200)
                            .priority(Priority.LOW).dontAnimate().into(holder.coverImage);
                }

                // In this grid the wish icon is always hidden and the delete icon always shown.
                holder.wishIcon.setVisibility(View.GONE);
                holder.garbageIcon.setVisibility(View.VISIBLE);

                if (item.getProductAuthor() != null) {
                    holder.authorName.setText(item.getProductAuthor());
                }

                if (item.getProductPriceNew() != null) {
                    // Both prices are prefixed with the R.string.Rs resource text.
                    holder.price.setText(getContext().getResources().getString(R.string.Rs) + item.getProductPriceNew());
                }

                if (item.getProductPrice() != null) {
                    holder.originalPrice.setText(getContext().getResources().getString(R.string.Rs) + item.getProductPrice());
                    // The strike-through flag is OR'd into the existing paint flags so other paint
                    // flags are kept.
                    holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                if (item.getProductDiscount() != null) {
                    if (!item.getProductDiscount().isEmpty()) {
                        // The discount is a number string, such as "10" or "12.5".
                        double discountValue = Double.parseDouble(item.getProductDiscount());
                        // A discount above zero shows the offer label and the struck-out original
                        // price, so "12.5" shows "12.5% offer"; zero, empty or null hides both.
                        if (discountValue > 0) {
                            holder.offerLabel.setVisibility(View.VISIBLE);
                            holder.originalPrice.setVisibility(View.VISIBLE);
                            holder.offerLabel.setText(item.getProductDiscount() + "% offer");
                        } else {
                            holder.offerLabel.setVisibility(View.GONE);
                            holder.originalPrice.setVisibility(View.GONE);
                        }
                    } else {
                        holder.offerLabel.setVisibility(View.GONE);
                        holder.originalPrice.setVisibility(View.GONE);
                    }
                } else {
                    holder.offerLabel.setVisibility(View.GONE);
                    holder.originalPrice.setVisibility(View.GONE);
                }

                // Ratings are always hidden here.
                holder.ratingLayout.setVisibility(View.GONE);

                if (item.getProductQuantity() != null) {
                    if (!item.getProductQuantity().isEmpty()) {
                        // Quantity above zero picks the button style from the note flag: "1" shows
                        // the added style, anything else or null shows the add style. Zero or
                        // below shows out of stock, and a null or empty quantity leaves the button
                        // untouched.
                        double quantity = Double.parseDouble(item.getProductQuantity());

                        if (quantity > 0) {
                            if (item.getNote() != null) {
                                if (item.getNote().equals("1")) {
                                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                    holder.addToCartButton.setTextColor(getResources().getColor(R.color.white));
                                    holder.addToCartButton.setText("ADDED TO CART");
                                } else {
                                    holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                    holder.addToCartButton.setTextColor(getResources().getColor(R.color.filter_click));
                                    holder.addToCartButton.setText("ADD TO CART");
                                }
                            } else {
                                holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                holder.addToCartButton.setTextColor(getResources().getColor(R.color.filter_click));
                                holder.addToCartButton.setText("ADD TO CART");
                            }
                        } else {
                            holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border2));
                            holder.addToCartButton.setTextColor(getResources().getColor(R.color.white));
                            holder.addToCartButton.setText("OUT OF STOCK");
                        }
                    }
                }

                // wishlistId is stored when the icon is tapped; the product id is stored only when
                // the dialog is confirmed.
                holder.garbageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wishlistId = item.getWishlistId();

                        new AlertDialog.Builder(getActivity())
                                .setMessage("Are you sure you want to delete this list ?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Set before the network call because the delete callback
                                        // reads it to find the row to drop.
                                        productIdToRemove = item.getProductId();

                                        if (NetworkUtil.isNetworkAvailable(getContext())) {
                                            removeFromWishlist();
                                        } else {
                                            Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    }
                });

                // Toggles the product in the local cart.
                holder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(final View view) {
                        // Out-of-stock is detected from the button text set during binding, so
                        // both places must use the same label.
                        if (!holder.addToCartButton.getText().toString().equals("OUT OF STOCK")) {
                            try {
                                // An exact "0" quantity shows a snackbar instead; the surrounding
                                // try swallows any exception from the whole toggle, including a
                                // null quantity.
                                if (!item.getProductQuantity().equals("0")) {
                                    // Defaults written to the cart when the product lacks an
                                    // image, discount, stock or cashback value.
                                    String imageValue = "empty";
                                    String discountValue = "0";
                                    String stockValue = "0";
                                    String cashbackValue = "0";

                                    if (item.getProductImage() != null && !item.getProductImage().isEmpty()) {
                                        imageValue = item.getProductImage();
                                    }

                                    if (item.getProductDiscount() != null && !item.getProductDiscount().isEmpty()) {
                                        discountValue = item.getProductDiscount();
                                    }

                                    if (item.getProductQuantity() != null && !item.getProductQuantity().isEmpty()) {
                                        stockValue = item.getProductQuantity();
                                    }

                                    if (item.getProductCashback() != null && !item.getProductCashback().isEmpty()) {
                                        cashbackValue = item.getProductCashback();
                                    }

                                    // Note "0" adds to the cart; any other note, or a null note,
                                    // takes the remove path.
                                    if (item.getNote() != null) {
                                        if (item.getNote().equals("0")) {
                                            item.setNote("1");

                                            holder.addToCartButton.setText("ADDED TO CART");
                                            holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                            holder.addToCartButton.setTextColor(getResources().getColor(R.color.white));

                                            try {
                                                // The product id is parsed to an int as the row key
                                                // and also passed as a string. If parsing or the
                                                // insert fails, the following syncCartState re-reads
                                                // the database and resets the note to "0".
                                                database.addToCart(getContext(), Integer.parseInt(item.getProductId()),
                                                        item.getProductId(), item.getProductTitle(), item.getProductAuthor(),
                                                        imageValue, item.getProductPrice(), discountValue,
                                                        item.getProductPriceNew(), stockValue, cashbackValue, "product_list", "1");
                                            } catch (Exception ignored) {}

                                            // Clearing the cache and resyncing rebuild every note
                                            // from the database, so the flags match what was
                                            // actually stored.
                                            clearLocalCache();
                                            syncCartState();
                                        } else {
                                            // Removal uses the same int-parsed product id; a
                                            // failed removal leaves the row in the database, and
                                            // the resync flags it "1" again.
                                            productIdToRemove = item.getProductId();
                                            try { database.removeFromCart(Integer.parseInt(item.getProductId())); } catch (Exception ignored) {}

                                            item.setNote("0");
                                            holder.addToCartButton.setText("ADD TO CART");
                                            holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                            holder.addToCartButton.setTextColor(getResources().getColor(R.color.filter_click));

                                            clearLocalCache();
                                            syncCartState();
                                        }
                                    } else {
                                        // A null note is treated as in-cart, so it runs the same
                                        // removal as note "1".
                                        productIdToRemove = item.getProductId();
                                        try { database.removeFromCart(Integer.parseInt(item.getProductId())); } catch (Exception ignored) {}

                                        item.setNote("0");
                                        holder.addToCartButton.setText("ADD TO CART");
                                        holder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                        holder.addToCartButton.setTextColor(getResources().getColor(R.color.filter_click));

                                        clearLocalCache();
                                        syncCartState();
                                    }
                                } else {
                                    // Shown on the tapped view with the primary color as
                                    // background; it has no action handler.
                                    Snackbar snackbar = Snackbar.make(view, "Sorry this product is out of stock...", Snackbar.LENGTH_LONG).setAction("Action", null);
                                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                    snackbar.show();
                                }
                            } catch (Exception ignored) {}
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it follows whatever syncCartState and the load callback
            // leave in it.
            return products.size();
        }

        /**
         * Looks up each row's views once per inflated item, so binding does not repeat
         * findViewById calls.
         */
        public class WishlistViewHolder extends RecyclerView.ViewHolder {

            private TextView bookName, authorName, ratingCount, price, originalPrice, offerLabel;
            private ImageView wishIcon, garbageIcon, coverImage;
            private TextView addToCartButton;
            private LinearLayout ratingLayout, addLayout;
            private RatingBar ratingBar;
            private CardView rootCard;

            public WishlistViewHolder(View itemView) {
                super(itemView);

                bookName = itemView.findViewById(R.id.book_name);
                authorName = itemView.findViewById(R.id.author_name);
                ratingCount = itemView.findViewById(R.id.no_of_rattings);
                price = itemView.findViewById(R.id.price);
                originalPrice = itemView.findViewById(R.id.oprice);
                offerLabel = itemView.findViewById(R.id.offer);
                wishIcon = itemView.findViewById(R.id.wish);
                garbageIcon = itemView.findViewById(R.id.garbage);
                addToCartButton = itemView.findViewById(R.id.add_to_cart);
                coverImage = itemView.findViewById(R.id.list_image);
                ratingLayout = itemView.findViewById(R.id.ratting_lay);
                addLayout = itemView.findViewById(R.id.add);
                ratingBar = itemView.findViewById(R.id.ratingBar);
                rootCard = itemView.findViewById(R.id.horizontal_root_lay);
            }
        }
    }

    /**
     * Always uses the modal dialog, unlike loadWishlist, and sends the buyer id (default "") with
     * the wishlistId stored by the delete button.
     */
    private void removeFromWishlist() {
        try { loadingDialog.show(); } catch (Exception ignored) {}

        String buyerId = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");

        apiService.del_wishlist_wislistpage(buyerId, wishlistId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response == null) return;

                // The dialog is dismissed before the 403 check, so a 403 ends silently with the
                // list unchanged.
                try { loadingDialog.dismiss(); } catch (Exception ignored) {}

                if (response.code() == 403) return;

                ApiResponse model = response.body();

                if (model != null) {
                    if (model.getResult() != null) {
                        if (model.getResult().equals("success")) {
                            // Switches all later loads to the dialog mode, which keeps the
                            // refreshed list from being replaced by the inline loader.
                            inlineLoading = "1";

                            if (model.getMessage() != null) {
                                // The server message is shown as-is when present.
                                Toast.makeText(getContext(), "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            // Drops only the first row in the response held by ApiUrls whose
                            // product id matches productIdToRemove; the break keeps any
                            // duplicates, and exceptions are ignored.
                            if (ApiUrls.response.getWishRow() != null) {
                                try {
                                    for (int i = 0; i < ApiUrls.response.getWishRow().size(); i++) {
                                        if (ApiUrls.response.getWishRow().get(i).getProductId() != null) {
                                            if (ApiUrls.response.getWishRow().get(i).getProductId().equals(productIdToRemove)) {
                                                ApiUrls.response.getWishRow().remove(i);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {}
                            }

                            // Refetches from the server rather than editing the adapter's list, so
                            // the grid shows what the server now holds.
                            loadWishlist();
                        } else {
                            // A non-success result only shows its message; a null result or a null
                            // body does nothing beyond closing the dialog.
                            if (model.getMessage() != null) {
                                Toast.makeText(getContext(), "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown and the list is
                // unchanged.
                try { loadingDialog.dismiss(); } catch (Exception ignored) {}
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the in-cart flags on every resume so cart edits made on other screens appear.
        // Before the first load the list is empty and no adapter exists, so this does nothing.
        syncCartState();
    }
}
