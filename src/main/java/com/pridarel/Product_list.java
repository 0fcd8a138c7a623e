/*
 * Shows a paged list of books fetched for a category, publisher or author id, with a list/grid
 * toggle, a sort sheet and a filter sheet, and lets each row add or remove its book from the local
 * cart. onCreate reads the id and the "for" tag from the intent and calls loadProducts, whose
 * callback stores products, filter values and header text in fields and passes the list to
 * refreshProductList. refreshProductList marks each product's cart state from CartDbHelper, then
 * either installs a new adapter or notifies the current one, depending on refreshMode. Binding the
 * last row of a list whose size is a multiple of ten calls loadNextPage, which appends the next
 * page. Applying a sort or a filter resets paging and reloads from page 0, sending the choices as
 * sortValue and filterValue.
 */
package com.pridarel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.FilterCategory;
import model.LabeledRecord;
import model.NameCount;
import model.ProductEntry;
import model.SearchResponse;
import model.SectionGroup;
import model.Triplet;

import com.google.android.material.snackbar.Snackbar;

import database.CartDbHelper;
import exception.ApiUrls;
import exception.Api_interface;
import exception.NetworkUtil;
import exception.RetrofitClient;
import notification.CrashHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is shared through fields rather than passed around: the network callback, both sheets and
 * the inner adapters all read and write products, page, loadMode, refreshMode, viewChoice, pMode
 * and the filter lists directly. A change to one of these fields therefore affects every piece of
 * code that reads it.
 */
public class Product_list extends AppCompatActivity {
    /**
     * View types reported by the adapters' getItemViewType, where position 0 reports TYPE_HEADER.
     * ProductAdapter ignores the type when inflating. ProductListAdapter gives both types the same
     * book row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Dialog loadingDialog;
    private Api_interface api;
    /**
     * Current result list. Each adapter keeps the list object it was built with, so when this
     * field is given a new list (a first page, or a filter being applied) a new adapter has to be
     * installed. Appending a later page with addAll changes the same object, so a notify is
     * enough.
     */
    private List<ProductEntry> products = new ArrayList<>();
    private RecyclerView productList;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout viewChangeLay, sortByLay, filterLay, filterHeaderLay, noResultLay;
    private ImageView viewChangeIcon, noResultImage, searchImage;
    private ProductAdapter gridAdapter;
    private ProductListAdapter listAdapter;
    private Dialog filterDialog;
    /**
     * Filter values from the latest first-page response. They decide which tabs the filter sheet
     * shows, and they seed the Triplet lists below the first time each tab is opened.
     */
    private List<NameCount> authors = new ArrayList<>();
    private List<String> publishers = new ArrayList<>();
    private List<String> languages = new ArrayList<>();
    private List<String> bindings = new ArrayList<>();
    private List<FilterCategory> categories = new ArrayList<>();
    /**
     * Checkable rows for each filter tab. Each list is built lazily from the values above the
     * first time its tab is tapped and is then kept, so ticks survive closing and reopening the
     * sheet. A Triplet's selected value is "0" or "1", and FilterAdapter flips it in place.
     */
    private List<Triplet> authorFilters = new ArrayList<>(),
            publisherFilters = new ArrayList<>(),
            languageFilters = new ArrayList<>(),
            bindingFilters = new ArrayList<>(),
            discountFilters = new ArrayList<>(),
            categoryFilters = new ArrayList<>();
    /**
     * Labels for the sort sheet, in display order. SortAdapter maps row positions 0 to 3 to the
     * sortValue keys "low", "high", "pop" and "year", so reordering this array changes which key
     * each label sends.
     */
    private String[] sortOptions = {"Price Low to High", "Price High to Low", "Popular Books", "Publication Year"};
    /**
     * Paired with each sort label when the sheet's rows are built. The row click handler goes by
     * position, not by this value.
     */
    private String[] sortKeys = {"1", "2", "3", "4"};
    private String sortHead = "Sort by";
    /**
     * Price radio labels. showFilterDialog writes them onto the radio buttons by child index, and
     * the checked button's index then picks the priceKeys entry at the same index, so the two
     * arrays must keep the same length and order.
     */
    private String[] priceOptions = { "All","₹100 and Below", "₹101 - ₹300", "₹301 - ₹500", "₹501 - ₹1000", "₹1001 - ₹1500",  "₹1501 - ₹2000",  "₹2001 & Above"};
    /**
     * Price range sent as the filter's "price" value. For example, index 2 sends "101-300" for the
     * label "₹101 - ₹300", and index 0, "0-above", stands for the "All" choice.
     */
    private  String[] priceKeys = {"0-above", "0-100","101-300","301-500","501-1000","1001-1500","1501-2000","2001-above"};

    /**
     * "1" means one-column rows built from the product_list layout, and "0" means a two-column
     * grid built from product_grid. Holders read this value when they are created, not when they
     * are bound.
     */
    private String viewChoice = "1";
    /**
     * itemId and tag come from the intent extras "id" and "for". tag picks the endpoint in
     * loadProducts. When tag is empty the screen uses ProductAdapter instead of
     * ProductListAdapter.
     */
    private String itemId = "";
    /**
     * page is the zero-based page number sent with each request. loadNextPage stops advancing it
     * at xPage, which defaults to 100 and is recomputed from allCount whenever allCount is
     * non-zero.
     */
    private int page = 0, allCount = 0, xPage = 100;
    /**
     * Set to "false" when a response's status is not "success", which stops loadNextPage from
     * sending further requests. Only applying a filter sets it back to "true".
     */
    private String isMore = "true";
    /**
     * "0" makes the response replace products (a first page after load, sort or filter). "1" makes
     * it append to products (later pages).
     */
    private String loadMode = "0";
    private String fMode = "0";
    private String cMode = "0";
    private String pMode = "0";
    /**
     * Both values are sent with every request and start empty. filterValue holds the JSON text
     * built by the filter sheet's apply button, and sortValue holds one of the keys set by
     * SortAdapter.
     */
    private String filterValue = "";
    private String sortValue = "";
    /**
     * refreshMode "0" makes refreshProductList install a fresh adapter, and "1" makes it only
     * notify the existing one. header, headTxt and headImage hold the last response's header,
     * which ProductListAdapter's header branch displays.
     */
    private String refreshFlag = "0", refreshMode = "0", tag = "",header = "",headTxt = "",headImage = "";
    private CartDbHelper db;
    /**
     * Cart rows read from CartDbHelper. refreshProductList reloads them on each call so they can
     * be matched against product ids.
     */
    private List<LabeledRecord> carts = new ArrayList<>();
    private FrameLayout cartThumb;
    private TextView cartCount;
    /**
     * Held so notifyAdapters can post through runOnUiThread.
     */
    private Activity activity;
    private int resumeCount = 0;

    /**
     * Sets up views and listeners, then starts the first load. The loading dialog has to be built
     * before loadProducts runs, because that call shows it. Without a network connection only a
     * snackbar appears, and the list stays empty until something else triggers a load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crash handler becomes the process-wide default for uncaught exceptions on every
        // thread, not just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.product_list_main);
        // Both extras are optional. When they are missing, itemId and tag stay empty: the request
        // then goes to the category endpoint with an empty id, and ProductAdapter is used.
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("id") != null) {
                itemId = getIntent().getStringExtra("id");
            }
            if (getIntent().getStringExtra("for") != null) {
                tag = getIntent().getStringExtra("for");
            }
        }
        activity = this;
        api = RetrofitClient.createRetrofit().create(Api_interface.class);
        db = new CartDbHelper(this);
        carts = db.getCartItems();
        productList = (RecyclerView) findViewById(R.id.category_list);
        viewChangeLay = (LinearLayout) findViewById(R.id.view_change);
        sortByLay = (LinearLayout) findViewById(R.id.sort_by);
        filterLay = (LinearLayout) findViewById(R.id.filter);
        filterHeaderLay = (LinearLayout) findViewById(R.id.filter_header);
        viewChangeIcon = (ImageView) findViewById(R.id.view_change_icon);
        noResultImage = (ImageView) findViewById(R.id.no_result_img);
        cartCount = (TextView) findViewById(R.id.cart_qty);
        cartThumb = (FrameLayout) findViewById(R.id.cart_lay);
        noResultLay = (LinearLayout) findViewById(R.id.no_result_lay);
        searchImage = (ImageView) findViewById(R.id.search_img);
        searchImage.setVisibility(View.GONE);
        productList.setHasFixedSize(true);
        // Starts in single-column list mode, which matches the initial viewChoice "1".
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        productList.setLayoutManager(layoutManager);
        // One bare, transparent dialog around the loding layout. It is reused for every request:
        // shown in loadProducts and dismissed in both network callbacks.
        loadingDialog = new Dialog(Product_list.this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        // The network check only gates this first load. Later pages and reloads from the sort or
        // filter sheets call loadProducts directly.
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadProducts();
        } else {
            Snackbar.make(noResultLay, " No Network Connection! ", Snackbar.LENGTH_SHORT).show();
        }
        // The toolbar is set up after the load has started. The request is asynchronous, so its
        // callback only touches the views after onCreate has finished.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tool_color));
        toolbar.setTitle("Product List");
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null. Any exception here is dropped, leaving the toolbar
        // without the up arrow instead of failing onCreate.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Up icon was clicked
                    onBackPressed();
                }
            });
        } catch (Exception err) {
        }
        // Toggles between list and grid. The adapter is rebuilt on every switch because holders
        // choose their row layout from viewChoice when they are created. Keeping the old adapter
        // would keep rows inflated with the previous layout.
        viewChangeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List to grid: the icon flips and shows the menu drawable, viewChoice becomes
                // "0", and a two-column GridLayoutManager is installed before the new adapter. The
                // grid manager is not stored in the layoutManager field.
                if (viewChoice.equals("1")) {
                    ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(Product_list.this.getApplicationContext(), R.animator.flipping);
                    anim.setTarget(viewChangeIcon);
                    anim.setDuration(500);
                    anim.start();
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
                    Animation fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                    viewChangeIcon.setImageResource(R.drawable.menu);
                    viewChoice = "0";
                    productList.setLayoutManager(new GridLayoutManager(Product_list.this.getApplicationContext(), 2, GridLayoutManager.VERTICAL, false));
                    productList.setItemAnimator(new DefaultItemAnimator());
                    productList.setHasFixedSize(true);
                    // Same adapter choice as in refreshProductList: ProductAdapter for an empty
                    // tag, ProductListAdapter otherwise. Both are built over the current products
                    // list, so no reload is needed.
                    if (tag.isEmpty()) {
                        gridAdapter = new ProductAdapter(getApplicationContext(), products);
                        productList.setAdapter(gridAdapter);
                        productList.startAnimation(fadeAnimation);
                    } else {
                        listAdapter = new ProductListAdapter(products);
                        productList.setAdapter(listAdapter);
                        productList.startAnimation(fadeAnimation);
                    }
                } else {
                    // Grid back to list: viewChoice returns to "1", the icon shows list_icon, and
                    // a new LinearLayoutManager replaces the grid and is also stored in
                    // layoutManager.
                    ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(Product_list.this.getApplicationContext(), R.animator.flipping);
                    anim.setTarget(viewChangeIcon);
                    anim.setDuration(500);
                    anim.start();
                    viewChoice = "1";
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
                    Animation fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                    viewChangeIcon.setImageResource(R.drawable.list_icon);
                    layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                    productList.setItemAnimator(new DefaultItemAnimator());
                    productList.setHasFixedSize(true);
                    productList.setLayoutManager(layoutManager);
                    if (tag.isEmpty()) {
                        gridAdapter = new ProductAdapter(getApplicationContext(), products);
                        productList.setAdapter(gridAdapter);
                        productList.startAnimation(fadeAnimation);
                    } else {
                        listAdapter = new ProductListAdapter(products);
                        productList.setAdapter(listAdapter);
                        productList.startAnimation(fadeAnimation);
                    }
                    productList.startAnimation(fadeAnimation);
                }
            }
        });
        // Builds the four sort rows each time the sheet opens, pairing each label with the
        // sortKeys entry at the same index.
        sortByLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SectionGroup> items = new ArrayList<>();
                if (sortOptions != null) {
                    // The loop indexes sortKeys with the same i, so both arrays must keep the same
                    // length.
                    for (int i = 0; i < sortOptions.length; i++) {
                        items.add(new SectionGroup(sortOptions[i].toString(), null, "2", sortKeys[i].toString()));
                    }
                }
                showSortDialog(items);
            }
        });
        filterLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        // Opens the cart screen. On return, onResume reloads cart state, so row buttons and the
        // badge reflect any changes made there.
        cartThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main_intent = new Intent(getApplicationContext(), Cart_Page.class);
                startActivity(main_intent);
                overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
            }
        });
        // Loads the empty-result image from the server at startup, so it is already in
        // noResultImage if a load returns no products.
        Context context = getApplicationContext();
        Glide.with(context)
                .load(ApiUrls.baseUrl + "/images/empty-pro.png")
                .override(200, 200)
                .priority(Priority.LOW)
                .dontAnimate()
                .into(noResultImage);
    }

    /**
     * Requests page `page` for itemId with the current sortValue and filterValue, choosing the
     * endpoint by tag. "Authors" must match with a capital A, and any other or empty tag uses the
     * category endpoint. The loading dialog is shown here and dismissed in both callbacks. Results
     * go into fields, and loadMode decides whether they replace or extend the list.
     */
    private void loadProducts() {
        Call<SearchResponse> call;
        try {
            loadingDialog.show();
        } catch (Exception err) {

        }
        if (tag.equals("categories")) {
            // page is sent as text, so page 2 goes out as "2". sortValue and filterValue may be
            // empty strings.
            call = api.get_cateproductlist(itemId, "" + page, sortValue, filterValue);
        } else if (tag.equals("publishers")) {
            call = api.get_publisherproductlist(itemId, "" + page, sortValue, filterValue);
        } else if (tag.equals("Authors")) {
            call = api.get_authorproductlist(itemId, "" + page, sortValue, filterValue);
        } else {
            call = api.get_cateproductlist(itemId, "" + page, sortValue, filterValue);
        }
        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // A 403 skips the body completely but still reaches the dismiss below. Any other
                // code is used only when the body parses and its status is exactly "success". A
                // body without a status changes nothing on screen.
                if (response != null) {
                    if (response.code() != 403) {
                        SearchResponse product_response = response.body();
                        if (product_response != null) {
                            if (product_response.getStatus() != null) {
                                if (product_response.getStatus().equals("success")) {
                                    // A successful response hides the empty-result view and shows
                                    // the sort/filter bar.
                                    noResultLay.setVisibility(View.GONE);
                                    filterHeaderLay.setVisibility(View.VISIBLE);
                                    // First page (initial load, sort or filter): the response
                                    // replaces the list, and refreshMode is forced to "0" so that
                                    // a new adapter is bound to the new list object. The filter
                                    // values and header fields are refreshed along with it.
                                    if (loadMode.equals("0")) {
                                        refreshMode = "0";
                                        if (product_response.getProducts() != null) {
                                            products = product_response.getProducts();
                                        } else {
                                            products = product_response.getProducts();
                                        }
                                        filterHeaderLay.setVisibility(View.VISIBLE);
                                        productList.setVisibility(View.VISIBLE);
                                        // Each filter list is replaced only when the response
                                        // carries it, so a missing list keeps the values from an
                                        // earlier response.
                                        if (product_response.getFilters() != null) {
                                            if (product_response.getFilters().getAuthors() != null) {
                                                authors = product_response.getFilters().getAuthors();
                                            }
                                            if (product_response.getFilters().getPublishers() != null) {
                                                publishers = product_response.getFilters().getPublishers();
                                            }
                                            if (product_response.getFilters().getLanguages() != null) {
                                                languages = product_response.getFilters().getLanguages();
                                            }
                                            if (product_response.getFilters().getBindings() != null) {
                                                bindings = product_response.getFilters().getBindings();
                                            }
                                            if (product_response.getFilters().getCategories() != null) {
                                                categories = product_response.getFilters().getCategories();
                                            }
                                        }
                                        if (product_response.getHeader() != null) {
                                            if (product_response.getHeader().getTitle() != null) {
                                                header = product_response.getHeader().getTitle();
                                            }
                                            if(product_response.getHeader().getDescription() != null){
                                                // The description may carry HTML markup.
                                                // Html.fromHtml parses it and toString keeps only
                                                // the text, so "<b>About</b>" becomes "About".
                                                Spanned spanned = Html.fromHtml(product_response.getHeader().getDescription());
                                                headTxt = spanned.toString();
                                            }
                                            // An empty or missing image keeps the previous
                                            // headImage. While that stays empty, the header loads
                                            // the default author image.
                                            if(product_response.getHeader().getImage() != null && !product_response.getHeader().getImage().isEmpty()){
                                                headImage = product_response.getHeader().getImage();
                                            }
                                        }
                                        // Binds the new list. refreshMode was set to "0" above, so
                                        // the adapter is replaced rather than notified.
                                        refreshProductList();
                                    } else {
                                        // Later page: the rows are appended in place with addAll,
                                        // and refreshMode "1" makes refreshProductList notify the
                                        // existing adapter. If nothing was loaded before, the list
                                        // is hidden instead.
                                        if (products.size() != 0) {
                                            refreshMode = "1";
                                            if (product_response.getProducts() != null) {
                                                products.addAll(product_response.getProducts());
                                            }
                                            refreshProductList();
                                        } else {
                                            productList.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // A non-success status ends paging through isMore. The
                                    // empty-result view replaces the list only when nothing was
                                    // loaded before, so a failed later page leaves earlier rows
                                    // visible.
                                    if (products.size() == 0) {
                                        noResultLay.setVisibility(View.VISIBLE);
                                        productList.setVisibility(View.GONE);
                                    }
                                    isMore = "false";
                                }
                            }
                        }
                    }
                    // The dismiss sits inside the response != null check. Exceptions from
                    // dismissing the dialog are ignored.
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception err) {

                    }
                }
            }

            // On failure only the dialog closes. products, page and isMore keep their values, and
            // no message is shown.
            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception err) {

                }
            }
        });
    }

    /**
     * Shows the sort options as a sheet along the bottom edge. The dialog is stored in
     * filterDialog so that both the close arrow and SortAdapter's row click can dismiss it through
     * that field.
     */
    private void showSortDialog(List<SectionGroup> items) {
        filterDialog = new Dialog(this, R.style.MaterialDialogSheet);
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.category_list);
        // Copies the window's current attributes, then makes the window full width, as tall as its
        // content, and pinned to the bottom edge.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(filterDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        filterDialog.getWindow().setAttributes(wmlp);
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final RecyclerView pList = (RecyclerView) filterDialog.findViewById(R.id.category_list);
        TextView sortTitle = (TextView) filterDialog.findViewById(R.id.toolba_title) ;
        ImageView close = (ImageView) filterDialog.findViewById(R.id.down_arrow);
        sortTitle.setText(sortHead);
        pList.setHasFixedSize(true);
        // Reassigns the activity's layoutManager field to the sheet's own manager. The main list
        // keeps the manager it already has, and switching from grid to list assigns the field
        // again.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        SortAdapter fAdapter = new SortAdapter(getApplicationContext(), items);
        pList.setAdapter(fAdapter);
        pList.setLayoutManager(layoutManager);
        filterDialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialog.dismiss();
            }
        });
    }

    /**
     * Builds the full-screen filter sheet. It has tab labels, a list of checkable rows
     * (FilterAdapter) or the price radio group, and an apply button. Each new sheet is inflated
     * fresh from product_filter, so view state such as the radio choice starts over, while the
     * Triplet lists and their ticks persist in fields. Tab clicks swap the shared list's adapter,
     * and apply turns everything into filterValue and reloads.
     */
    private void showFilterDialog() {
        filterDialog = new Dialog(this, R.style.MaterialDialogSheet);
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.product_filter);
        // Full width and full height, pinned to the bottom, with a transparent window background.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(filterDialog.getWindow().getAttributes());

        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.BOTTOM;
        filterDialog.getWindow().setAttributes(wmlp);
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // One RecyclerView shared by every list tab. Each tab click gives it the adapter for that
        // tab's Triplet list.
        RecyclerView pList = (RecyclerView) filterDialog.findViewById(R.id.category_list);
        pList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        TextView stockText = (TextView) filterDialog.findViewById(R.id.stock_txt);
        TextView authorText = (TextView) filterDialog.findViewById(R.id.author_txt);
        TextView categoryText = (TextView) filterDialog.findViewById(R.id.category_txt);
        TextView publisherText = (TextView) filterDialog.findViewById(R.id.publisher_txt);
        TextView priceText = (TextView) filterDialog.findViewById(R.id.price_txt);
        TextView languageText = (TextView) filterDialog.findViewById(R.id.language_txt);
        TextView bindingText = (TextView) filterDialog.findViewById(R.id.binding_txt);
        LinearLayout radiLay = (LinearLayout) filterDialog.findViewById(R.id.radio_lay);
        Button filterBtn = (Button) filterDialog.findViewById(R.id.set_filter);
        RadioGroup radioGroup = (RadioGroup) filterDialog.findViewById(R.id.radioGroup);
        // Labels the radio buttons from priceOptions by child index, so the button at index n
        // later selects priceKeys[n].
        for(int i=0; i<radioGroup.getChildCount(); i++){
            ((RadioButton)radioGroup.getChildAt(i)).setText(priceOptions[i]);
        }
        // The sheet opens on the discount and stock rows, with the list visible and the price
        // radios hidden.
        pList.setVisibility(View.VISIBLE);
        radiLay.setVisibility(View.GONE);
        // The two fixed rows are created once. Their order matters: the apply button reads index 0
        // as the discount choice and index 1 as the out-of-stock choice.
        if(discountFilters.size() == 0 ){
            Triplet triplet = new Triplet("Books with Discount","0","book");
            discountFilters.add(triplet);
            Triplet out = new Triplet("Exclude Out of Stock","0","stock");
            discountFilters.add(out);
            pList.setAdapter(new FilterAdapter(getApplicationContext(), discountFilters));
        }else {
            pList.setAdapter(new FilterAdapter(getApplicationContext(), discountFilters));
        }

        // Each tab click highlights its own label (filter_click background, white text), resets
        // every other label to a white background with filter_click text, then shows either the
        // list or the price radios.
        stockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pMode "0" makes FilterAdapter show plain names without a count.
                pMode = "0";
                authorText.setBackgroundColor(getResources().getColor(R.color.white));
                categoryText.setBackgroundColor(getResources().getColor(R.color.white));
                publisherText.setBackgroundColor(getResources().getColor(R.color.white));
                priceText.setBackgroundColor(getResources().getColor(R.color.white));
                languageText.setBackgroundColor(getResources().getColor(R.color.white));
                bindingText.setBackgroundColor(getResources().getColor(R.color.white));
                stockText.setBackgroundColor(getResources().getColor(R.color.filter_click));

                authorText.setTextColor(getResources().getColor(R.color.filter_click));
                categoryText.setTextColor(getResources().getColor(R.color.filter_click));
                publisherText.setTextColor(getResources().getColor(R.color.filter_click));
                priceText.setTextColor(getResources().getColor(R.color.filter_click));
                languageText.setTextColor(getResources().getColor(R.color.filter_click));
                bindingText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setTextColor(getResources().getColor(R.color.white));
                radiLay.setVisibility(View.GONE);
                pList.setVisibility(View.VISIBLE);
                pList.setAdapter(new FilterAdapter(getApplicationContext(), discountFilters));

            }
        });

        authorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the author tab sets pMode "1", so only author rows show their count, as in
                // "Name(12)".
                pMode = "1";
                authorText.setBackgroundColor(getResources().getColor(R.color.filter_click));
                categoryText.setBackgroundColor(getResources().getColor(R.color.white));
                publisherText.setBackgroundColor(getResources().getColor(R.color.white));
                priceText.setBackgroundColor(getResources().getColor(R.color.white));
                languageText.setBackgroundColor(getResources().getColor(R.color.white));
                bindingText.setBackgroundColor(getResources().getColor(R.color.white));
                stockText.setBackgroundColor(getResources().getColor(R.color.white));


                authorText.setTextColor(getResources().getColor(R.color.white));
                categoryText.setTextColor(getResources().getColor(R.color.filter_click));
                publisherText.setTextColor(getResources().getColor(R.color.filter_click));
                priceText.setTextColor(getResources().getColor(R.color.filter_click));
                languageText.setTextColor(getResources().getColor(R.color.filter_click));
                bindingText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setTextColor(getResources().getColor(R.color.filter_click));
                pList.setVisibility(View.VISIBLE);
                radiLay.setVisibility(View.GONE);
                // Built from authors on the first tap, with every row unticked and the count
                // stored as the third value. The tab is hidden when authors is empty, so the first
                // visible tap normally builds the list. Afterwards the stored list is reused as it
                // is.
                if(authorFilters.size() == 0 ) {
                    if (authors != null && authors.size() > 0) {
                        for (int i = 0; i < authors.size(); i++) {
                            Triplet triplet = new Triplet(authors.get(i).getName(), "0", "" + authors.get(i).getCount());
                            authorFilters.add(triplet);
                        }
                        pList.setAdapter(new FilterAdapter(getApplicationContext(), authorFilters));
                    }
                }else {
                    pList.setAdapter(new FilterAdapter(getApplicationContext(), authorFilters));
                }

            }
        });

        // Works like the author tab, but with pMode "0". Category counts are stored in the Triplet
        // but not shown.
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pMode = "0";
                authorText.setBackgroundColor(getResources().getColor(R.color.white));
                categoryText.setBackgroundColor(getResources().getColor(R.color.filter_click));
                publisherText.setBackgroundColor(getResources().getColor(R.color.white));
                priceText.setBackgroundColor(getResources().getColor(R.color.white));
                languageText.setBackgroundColor(getResources().getColor(R.color.white));
                bindingText.setBackgroundColor(getResources().getColor(R.color.white));


                authorText.setTextColor(getResources().getColor(R.color.filter_click));
                categoryText.setTextColor(getResources().getColor(R.color.white));
                publisherText.setTextColor(getResources().getColor(R.color.filter_click));
                priceText.setTextColor(getResources().getColor(R.color.filter_click));
                languageText.setTextColor(getResources().getColor(R.color.filter_click));
                bindingText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setBackgroundColor(getResources().getColor(R.color.white));
                radiLay.setVisibility(View.GONE);
                pList.setVisibility(View.VISIBLE);
                radiLay.setVisibility(View.GONE);
                if(categoryFilters.size() == 0 ) {
                    if (categories != null && categories.size() > 0) {
                        for (int i = 0; i < categories.size(); i++) {
                            Triplet triplet = new Triplet(categories.get(i).getName(), "0", "" + categories.get(i).getCount());
                            categoryFilters.add(triplet);
                        }
                        pList.setAdapter(new FilterAdapter(getApplicationContext(), categoryFilters));
                    }
                }else {
                    pList.setAdapter(new FilterAdapter(getApplicationContext(), categoryFilters));
                }

            }
        });

        // Publishers are plain strings, so the name also serves as the Triplet's third value.
        publisherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pMode = "0";
                authorText.setBackgroundColor(getResources().getColor(R.color.white));
                categoryText.setBackgroundColor(getResources().getColor(R.color.white));
                publisherText.setBackgroundColor(getResources().getColor(R.color.filter_click));
                priceText.setBackgroundColor(getResources().getColor(R.color.white));
                languageText.setBackgroundColor(getResources().getColor(R.color.white));
                bindingText.setBackgroundColor(getResources().getColor(R.color.white));


                authorText.setTextColor(getResources().getColor(R.color.filter_click));
                categoryText.setTextColor(getResources().getColor(R.color.filter_click));
                publisherText.setTextColor(getResources().getColor(R.color.white));
                priceText.setTextColor(getResources().getColor(R.color.filter_click));
                languageText.setTextColor(getResources().getColor(R.color.filter_click));
                bindingText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setBackgroundColor(getResources().getColor(R.color.white));
                radiLay.setVisibility(View.GONE);
                pList.setVisibility(View.VISIBLE);
                if(publisherFilters.size() == 0 ) {
                    if (publishers != null && publishers.size() > 0) {
                        for (int i = 0; i < publishers.size(); i++) {
                            Triplet triplet = new Triplet(publishers.get(i), "0", "" + publishers.get(i));
                            publisherFilters.add(triplet);
                        }
                        pList.setAdapter(new FilterAdapter(getApplicationContext(), publisherFilters));
                    }
                }else {
                    pList.setAdapter(new FilterAdapter(getApplicationContext(), publisherFilters));
                }

            }
        });

        // Price uses the radio group instead of the list. The checked button lives in this
        // dialog's views, so it persists while switching tabs but not across reopening the sheet.
        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pMode = "0";
                authorText.setBackgroundColor(getResources().getColor(R.color.white));
                categoryText.setBackgroundColor(getResources().getColor(R.color.white));
                publisherText.setBackgroundColor(getResources().getColor(R.color.white));
                priceText.setBackgroundColor(getResources().getColor(R.color.filter_click));
                languageText.setBackgroundColor(getResources().getColor(R.color.white));
                bindingText.setBackgroundColor(getResources().getColor(R.color.white));


                authorText.setTextColor(getResources().getColor(R.color.filter_click));
                categoryText.setTextColor(getResources().getColor(R.color.filter_click));
                publisherText.setTextColor(getResources().getColor(R.color.filter_click));
                priceText.setTextColor(getResources().getColor(R.color.white));
                languageText.setTextColor(getResources().getColor(R.color.filter_click));
                bindingText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setBackgroundColor(getResources().getColor(R.color.white));
                radiLay.setVisibility(View.VISIBLE);
                pList.setVisibility(View.GONE);

            }
        });

        // Languages are plain strings, built into Triplets the same way as publishers.
        languageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pMode = "0";
                authorText.setBackgroundColor(getResources().getColor(R.color.white));
                categoryText.setBackgroundColor(getResources().getColor(R.color.white));
                publisherText.setBackgroundColor(getResources().getColor(R.color.white));
                priceText.setBackgroundColor(getResources().getColor(R.color.white));
                languageText.setBackgroundColor(getResources().getColor(R.color.filter_click));
                bindingText.setBackgroundColor(getResources().getColor(R.color.white));


                authorText.setTextColor(getResources().getColor(R.color.filter_click));
                categoryText.setTextColor(getResources().getColor(R.color.filter_click));
                publisherText.setTextColor(getResources().getColor(R.color.filter_click));
                priceText.setTextColor(getResources().getColor(R.color.filter_click));
                languageText.setTextColor(getResources().getColor(R.color.white));
                bindingText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setBackgroundColor(getResources().getColor(R.color.white));
                radiLay.setVisibility(View.GONE);
                pList.setVisibility(View.VISIBLE);
                if(languageFilters.size() == 0 ) {
                    if (languages != null && languages.size() > 0) {
                        for (int i = 0; i < languages.size(); i++) {
                            Triplet triplet = new Triplet(languages.get(i), "0", "" + languages.get(i));
                            languageFilters.add(triplet);
                        }
                        pList.setAdapter(new FilterAdapter(getApplicationContext(), languageFilters));
                    }
                }else {
                    pList.setAdapter(new FilterAdapter(getApplicationContext(), languageFilters));
                }

            }
        });

        // Bindings are plain strings, handled the same way as languages and publishers.
        bindingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pMode = "0";
                authorText.setBackgroundColor(getResources().getColor(R.color.white));
                categoryText.setBackgroundColor(getResources().getColor(R.color.white));
                publisherText.setBackgroundColor(getResources().getColor(R.color.white));
                priceText.setBackgroundColor(getResources().getColor(R.color.white));
                languageText.setBackgroundColor(getResources().getColor(R.color.white));
                bindingText.setBackgroundColor(getResources().getColor(R.color.filter_click));


                authorText.setTextColor(getResources().getColor(R.color.filter_click));
                categoryText.setTextColor(getResources().getColor(R.color.filter_click));
                publisherText.setTextColor(getResources().getColor(R.color.filter_click));
                priceText.setTextColor(getResources().getColor(R.color.filter_click));
                languageText.setTextColor(getResources().getColor(R.color.filter_click));
                bindingText.setTextColor(getResources().getColor(R.color.white));
                stockText.setTextColor(getResources().getColor(R.color.filter_click));
                stockText.setBackgroundColor(getResources().getColor(R.color.white));
                radiLay.setVisibility(View.GONE);
                pList.setVisibility(View.VISIBLE);
                if(bindingFilters.size() == 0 ) {
                    if (bindings != null && bindings.size() > 0) {
                        for (int i = 0; i < bindings.size(); i++) {
                            Triplet triplet = new Triplet(bindings.get(i), "0", "" + bindings.get(i));
                            bindingFilters.add(triplet);
                        }
                        pList.setAdapter(new FilterAdapter(getApplicationContext(), bindingFilters));
                    }
                }else {
                    pList.setAdapter(new FilterAdapter(getApplicationContext(), bindingFilters));
                }

            }
        });

        // Builds filterValue. A key is added only for a tab whose Triplet list exists, meaning it
        // was opened at least once. That key then carries the names of the ticked rows, which can
        // be an empty array. For example, ticking one author and choosing the second price button
        // gives {"author":["Name"],"price":"0-100"}.
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                JSONArray fmainArray = new JSONArray();
                JSONObject fMainJobj = new JSONObject();
                JSONObject tempObj = new JSONObject();
                if(authorFilters.size() >  0){
                    JSONArray arrayItems = new JSONArray();
                    for(int i=0; i<authorFilters.size(); i++) {
                        if (authorFilters.get(i).getSelected().equals("1")) {
                            arrayItems.put(authorFilters.get(i).getName());
                        }
                    }
                    try {
                        fMainJobj.put("author",arrayItems);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(publisherFilters.size() >  0){
                    JSONArray arrayItems = new JSONArray();
                    for(int i=0; i<publisherFilters.size(); i++) {
                        if (publisherFilters.get(i).getSelected().equals("1")) {
                            arrayItems.put(publisherFilters.get(i).getName());
                        }
                    }
                    try {
                        // The keys "Publis", "Lang", "Bind" and "Catlist" are sent exactly as
                        // written here, so changing their spelling changes the request.
                        fMainJobj.put("Publis",arrayItems);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(languageFilters.size() >  0){
                    JSONArray arrayItems = new JSONArray();
                    for(int i=0; i<languageFilters.size(); i++) {
                        if (languageFilters.get(i).getSelected().equals("1")) {
                            arrayItems.put(languageFilters.get(i).getName());
                        }
                    }
                    try {
                        fMainJobj.put("Lang",arrayItems);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(bindingFilters.size() >  0){
                    JSONArray arrayItems = new JSONArray();
                    for(int i=0; i<bindingFilters.size(); i++) {
                        if (bindingFilters.get(i).getSelected().equals("1")) {
                            arrayItems.put(bindingFilters.get(i).getName());
                        }
                    }
                    try {
                        fMainJobj.put("Bind",arrayItems);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The discount and stock rows add a key only when ticked, each holding the fixed
                // value "99": index 0 adds "discount" and index 1 adds "outofstock".
                if(discountFilters.size() >  0){
                    JSONArray arrayItems = new JSONArray();
                    for(int i=0; i<discountFilters.size(); i++) {
                        if(i == 0) {
                            if (discountFilters.get(i).getSelected().equals("1")) {
                                arrayItems.put("99");
                                try {
                                    fMainJobj.put("discount", arrayItems);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else if(i == 1){
                            if (discountFilters.get(i).getSelected().equals("1")){
                                arrayItems = new JSONArray();
                                arrayItems.put("99");
                                try {
                                    fMainJobj.put("outofstock", arrayItems);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                if(categoryFilters.size() >  0){
                    JSONArray arrayItems = new JSONArray();
                    for(int i=0; i<categoryFilters.size(); i++) {
                        if (categoryFilters.get(i).getSelected().equals("1")) {
                            arrayItems.put(categoryFilters.get(i).getName());
                        }
                    }
                    try {
                        fMainJobj.put("Catlist",arrayItems);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The index of the checked radio button picks the price key, so the fourth button
                // (index 3) sends "301-500".
                try {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    View radioButton = radioGroup.findViewById(selectedId);
                    int index = radioGroup.indexOfChild(radioButton);
                    fMainJobj.put("price",priceKeys[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fmainArray.put(fMainJobj);
                // Resets paging before reloading: a new empty list, page 0, xPage 100, isMore
                // "true" and loadMode "0". The response then replaces products, and a new adapter
                // is bound to it.
                products = new ArrayList<>();
                page = 0;
                allCount = 0;
                xPage = 100;
                isMore = "true";
                loadMode = "0";
                filterValue = fMainJobj.toString();
                filterDialog.dismiss();
                loadProducts();
            }
        });

        // Tabs with no values in the latest response are hidden. The stock and price tabs keep
        // whatever visibility the layout gives them.
        if (authors.size() > 0) {
            authorText.setVisibility(View.VISIBLE);
        } else {
            authorText.setVisibility(View.GONE);
        }

        if (publishers.size() > 0) {
            publisherText.setVisibility(View.VISIBLE);
        } else {
            publisherText.setVisibility(View.GONE);
        }

        if (languages.size() > 0) {
            languageText.setVisibility(View.VISIBLE);
        } else {
            languageText.setVisibility(View.GONE);
        }

        if (bindings.size() > 0) {
            bindingText.setVisibility(View.VISIBLE);
        } else {
            bindingText.setVisibility(View.GONE);
        }

        if (categories.size() > 0) {
            categoryText.setVisibility(View.VISIBLE);
        } else {
            categoryText.setVisibility(View.GONE);
        }
        filterDialog.show();
    }

    /**
     * Advances to the next page and requests it in append mode. When allCount is non-zero, xPage
     * becomes allCount / 10 + 1 with integer division, so 250 gives 26. page stops growing once it
     * reaches xPage. Once isMore is "false", page and loadMode are still updated but no request is
     * sent.
     */
    private void loadNextPage() {
        if (allCount != 0) {
            xPage = allCount / 10 + 1;
        }
        int rCount = products.size();
        if (products.size() >= rCount - 1) {
            if (page < xPage) {
                page = page + 1;
                loadMode = "1";
                if (isMore.equals("true")) {
                    loadProducts();
                }
            }
        }
    }

    /**
     * Tells whichever adapter exists that the shared list changed. tag decides which adapter was
     * built, so the other field normally stays null. runOnUiThread runs the block at once when
     * called on the main thread, and posts it there otherwise.
     */
    private void notifyAdapters() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listAdapter != null) {
                        try {
                            listAdapter.notifyDataSetChanged();
                        } catch (Exception err) {
                        }
                    }
                    if (gridAdapter != null) {
                        try {
                            gridAdapter.notifyDataSetChanged();
                        } catch (Exception err) {
                        }
                    }
                }
            });
        } catch (Exception err) {
        }
    }

    /**
     * Runs after onCreate and on every return to this screen. It re-marks cart state and updates
     * the badge, so items added or removed elsewhere show correctly. On the first resume products
     * is still empty, so an empty adapter is bound until the response arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        refreshProductList();
        updateCartBadge();
    }

    /**
     * Shows the cart count from the database, or hides the badge when the count is zero or the
     * lookup throws.
     */
    private void updateCartBadge() {
        try {
            if (db.getCartCount() != 0) {
                cartCount.setText("" + db.getCartCount());
                AnimationUtils.loadAnimation(this, R.anim.shake);
                cartCount.setVisibility(View.VISIBLE);
            } else {
                cartCount.setVisibility(View.GONE);
            }
        } catch (Exception err) {
            cartCount.setVisibility(View.GONE);
        }
    }

    // Marks the products already in the cart, then rebuilds or refreshes the list
    private void refreshProductList() {
        // Reads the cart again on every call, so changes made on other screens are picked up.
        carts = db.getCartItems();
        if (products != null) {
            List<LabeledRecord> cartItems = carts;
            if (cartItems != null && cartItems.size() > 0) {
                // Sets cartStatus to "1" for each product whose id equals a cart row's product id,
                // and "0" for the rest. For example, products 5 and 8 with a cart holding 8 end up
                // "0" and "1". The scan is nested, so its cost grows with products times cart
                // rows.
                for (int i = 0; i < products.size(); i++) {
                    String inCart = "0";
                    for (int j = 0; j < carts.size(); j++) {
                        if (products.get(i).getId().equals(carts.get(j).getProductId())) {
                            inCart = "1";
                            break;
                        }
                    }
                    if (inCart.equals("1")) {
                        products.get(i).setCartStatus("1");
                    } else {
                        products.get(i).setCartStatus("0");
                    }
                }
            } else {
                for (int i = 0; i < products.size(); i++) {
                    products.get(i).setCartStatus("0");
                }
            }
            // Chooses between rebinding and notifying by refreshMode. The network callback sets it
            // to "0" for a new list and "1" for appended pages, and row clicks set it to "1"
            // before opening details.
            if (refreshMode.equals("0")) {
                if (tag.isEmpty()) {
                    gridAdapter = new ProductAdapter(getApplicationContext(), products);
                    productList.setAdapter(gridAdapter);
                } else {
                    listAdapter = new ProductListAdapter(products);
                    productList.setAdapter(listAdapter);
                }
            } else {
                notifyAdapters();
            }
        }
    }

    /**
     * Plays the reverse slide when leaving, matching the slide used when opening other screens
     * from here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
    }

    /**
     * Adapter used when tag is empty. It holds the list passed to it, which is the activity's
     * products list at construction time. It reads viewChoice, db, loadNextPage and the cart badge
     * from the activity.
     */
    public class ProductAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<ProductEntry> products;

        public ProductAdapter(Context context, List<ProductEntry> movieList) {
            this.context = context;
            this.products = movieList;
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindProduct((ProductHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createProductHolder(parent, viewType);
        }

        /**
         * Looks up the row views once. The same ids must exist in both product_list and
         * product_grid, since either layout may be inflated.
         */
        public class ProductHolder extends RecyclerView.ViewHolder {
            private LinearLayout ratingLayout, addLayout;
            private TextView bookName, authorName, priceText, ratingCount, oldPriceText, offerText, addToCartButton;
            private RatingBar ratingBar;
            private ImageView wishIcon, listImage;
            private CardView cardRoot;

            public ProductHolder(View view) {
                super(view);
                bookName = (TextView) view.findViewById(R.id.book_name);
                authorName = (TextView) view.findViewById(R.id.author_name);
                ratingCount = (TextView) view.findViewById(R.id.no_of_rattings);
                priceText = (TextView) view.findViewById(R.id.price);
                oldPriceText = (TextView) view.findViewById(R.id.oprice);
                offerText = (TextView) view.findViewById(R.id.offer);
                wishIcon = (ImageView) view.findViewById(R.id.wish);
                addToCartButton = (TextView) view.findViewById(R.id.add_to_cart);
                listImage = (ImageView) view.findViewById(R.id.list_image);
                ratingLayout = (LinearLayout) view.findViewById(R.id.ratting_lay);
                addLayout = (LinearLayout) view.findViewById(R.id.add);
                ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                cardRoot = (CardView) view.findViewById(R.id.horizontal_root_lay);
            }
        }

        /**
         * viewType is ignored, so the header position gets the same row layout as every other row.
         */
        public ProductAdapter.ProductHolder createProductHolder(ViewGroup parent, int viewType) {
            View itemView;
            if (viewChoice.equals("1")) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid, parent, false);
            }
            return new ProductAdapter.ProductHolder(itemView);
        }

        /**
         * Fills one row and wires up its card and cart button. It also drives paging: binding the
         * last row when the list size is a multiple of ten asks for the next page. With 20 rows,
         * binding position 19 calls loadNextPage. With 17 rows it never does, which is how a short
         * final page ends paging. Paging errors are swallowed so the row still binds.
         */
        public void bindProduct(ProductAdapter.ProductHolder pHolder, int position) {
            try {
                if (position == products.size() - 1) {
                    if (products.size() % 10 == 0) {
                        loadNextPage();
                    }
                }
            } catch (Exception err) {

            }
            if (products != null) {
                if (products.get(position).getName() != null) {
                    pHolder.bookName.setText(products.get(position).getName());
                }
                // A missing or empty image name falls back to ApiUrls.emptyImageUrl. Otherwise the
                // name is appended to productImageMediumUrl. Glide loads every image at 200 by
                // 200, at low priority, with no animation.
                if (products.get(position).getImage() != null) {
                    if (!products.get(position).getImage().isEmpty()) {
                        Glide.with(getApplicationContext())
                                .load(ApiUrls.productImageMediumUrl + products.get(position).getImage())
                                .override(200, 200)
                                .priority(Priority.LOW)
                                .dontAnimate()
                                .into(pHolder.listImage);
                    } else {
                        Context context = getApplicationContext();
                        Glide.with(context)
                                .load(ApiUrls.emptyImageUrl)
                                .override(200, 200)
                                .priority(Priority.LOW)
                                .dontAnimate()
                                .into(pHolder.listImage);
                    }
                } else {
                    Context context = getApplicationContext();
                    Glide.with(context)
                            .load(ApiUrls.emptyImageUrl)
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(pHolder.listImage);
                }
                if (products.get(position).getAuthor() != null) {
                    pHolder.authorName.setText(products.get(position).getAuthor());
                }
                // Prices carry the R.string.Rs prefix. The original price is drawn with a
                // strike-through added to the view's existing paint flags.
                if (products.get(position).getPrice() != null) {
                    pHolder.priceText.setText(context.getResources().getString(R.string.Rs) + products.get(position).getPrice());
                }
                if (products.get(position).getOriginalPrice() != null) {
                    pHolder.oldPriceText.setText(context.getResources().getString(R.string.Rs) + products.get(position).getOriginalPrice());
                    pHolder.oldPriceText.setPaintFlags(pHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // The offer badge and the old price are shown together only when the offer parses
                // to a number above zero, so "15" shows "15% offer". A null, empty or zero offer
                // hides both.
                if (products.get(position).getOffer() != null) {
                    if (!products.get(position).getOffer().isEmpty()) {
                        if (Integer.parseInt(products.get(position).getOffer()) > 0) {
                            pHolder.offerText.setVisibility(View.VISIBLE);
                            pHolder.oldPriceText.setVisibility(View.VISIBLE);
                            pHolder.offerText.setText(products.get(position).getOffer() + "% offer");
                        } else {
                            pHolder.offerText.setVisibility(View.GONE);
                            pHolder.oldPriceText.setVisibility(View.GONE);
                        }
                    } else {
                        pHolder.offerText.setVisibility(View.GONE);
                        pHolder.oldPriceText.setVisibility(View.GONE);
                    }
                } else {
                    pHolder.offerText.setVisibility(View.GONE);
                    pHolder.oldPriceText.setVisibility(View.GONE);
                }
                // The rating row needs a non-empty rating string, which is parsed as a float for
                // the bar. An error while setting the review count text is ignored and leaves the
                // bar shown.
                if (products.get(position).getReview() != null) {
                    if (products.get(position).getReview().getRating() != null) {
                        if (!products.get(position).getReview().getRating().isEmpty()) {
                            pHolder.ratingLayout.setVisibility(View.VISIBLE);
                            pHolder.ratingBar.setRating(Float.parseFloat(products.get(position).getReview().getRating()));
                            try {
                                pHolder.ratingCount.setText(products.get(position).getReview().getReviewCount() + " Customer Reviews");
                            } catch (Exception err) {

                            }
                        } else {
                            pHolder.ratingLayout.setVisibility(View.GONE);
                        }
                    } else {
                        pHolder.ratingLayout.setVisibility(View.GONE);
                    }
                } else {
                    pHolder.ratingLayout.setVisibility(View.GONE);
                }
                // Opening details sets refreshMode "1", so the onResume that follows the return
                // only notifies the adapter instead of replacing it.
                pHolder.cardRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshMode = "1";
                        Intent main_intent = new Intent(getApplicationContext(), Product_Detail.class);
                        main_intent.putExtra("_id", products.get(position).getId());
                        startActivity(main_intent);
                        overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                    }
                });
                // A positive stock shows the button in its added or not-added state from
                // cartStatus, and zero or negative stock shows OUT OF STOCK. A null or empty stock
                // leaves the button as it was.
                if (products.get(position).getStock() != null) {
                    if (!products.get(position).getStock().isEmpty()) {
                        if (Double.parseDouble(products.get(position).getStock()) > 0) {
                            if (products.get(position).getCartStatus() != null) {
                                if (products.get(position).getCartStatus().equals("1")) {
                                    pHolder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                    pHolder.addToCartButton.setTextColor(getResources().getColor(R.color.white));
                                    pHolder.addToCartButton.setText("ADDED TO CART");
                                } else {
                                    pHolder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                    pHolder.addToCartButton.setTextColor(getResources().getColor(R.color.filter_click));
                                    pHolder.addToCartButton.setText("ADD TO CART");
                                }
                            } else {
                                pHolder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                pHolder.addToCartButton.setTextColor(getResources().getColor(R.color.filter_click));
                                pHolder.addToCartButton.setText("ADD TO CART");
                            }

                        } else {
                            pHolder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border2));
                            pHolder.addToCartButton.setTextColor(getResources().getColor(R.color.white));
                            pHolder.addToCartButton.setText("OUT OF STOCK");
                        }
                    }
                }
                // Toggles the product in the cart; a stock of "0" shows a snackbar instead. A
                // missing image, offer, stock or attribute is stored as "empty", "0", "0" or "0".
                // The id is parsed as an int for the database key. Database exceptions are
                // swallowed after the button has already changed.
                pHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!products.get(position).getStock().equals("0")) {
                                String image = "";
                                String oprice = "";
                                String stock = "";
                                String attr = "";
                                if (products.get(position).getImage() != null && !products.get(position).getImage().isEmpty()) {
                                    image = products.get(position).getImage();
                                } else {
                                    image = "empty";
                                }
                                if (products.get(position).getOffer() != null && !products.get(position).getOffer().isEmpty()) {
                                    oprice = products.get(position).getOffer();
                                } else {
                                    oprice = "0";
                                }
                                if (products.get(position).getStock() != null && !products.get(position).getStock().isEmpty()) {
                                    stock = products.get(position).getStock();
                                } else {
                                    stock = "0";
                                }
                                if (products.get(position).getAttribute() != null && !products.get(position).getAttribute().isEmpty()) {
                                    attr = products.get(position).getAttribute();
                                } else {
                                    attr = "0";
                                }
                                // cartStatus "0" adds the product with source "product_list", "1"
                                // removes it, and null adds it with source "0". Each path updates
                                // the button and the badge directly, without rebinding the row.
                                if (products.get(position).getCartStatus() != null) {
                                    if (products.get(position).getCartStatus().equals("0")) {
                                        products.get(position).setCartStatus("1");
                                        pHolder.addToCartButton.setText("ADDED TO CART");
                                        pHolder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                        pHolder.addToCartButton.setTextColor(getResources().getColor(R.color.white));
                                        try {
                                            db.addToCart(context, Integer.parseInt(products.get(position).getId()), products.get(position).getId(), products.get(position).getName(), products.get(position).getAuthor(), image, products.get(position).getOriginalPrice(), oprice, products.get(position).getPrice(), stock, attr, "product_list", "1");
                                        } catch (Exception err) {
                                        }
                                        updateCartBadge();
                                    } else {
                                        try {
                                            db.removeFromCart(Integer.parseInt(products.get(position).getId()));
                                        } catch (Exception err) {

                                        }
                                        products.get(position).setCartStatus("0");
                                        pHolder.addToCartButton.setText("ADD TO CART");
                                        pHolder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                        pHolder.addToCartButton.setTextColor(getResources().getColor(R.color.filter_click));
                                        updateCartBadge();
                                    }
                                } else {
                                    try {
                                        db.addToCart(context, Integer.parseInt(products.get(position).getId()), products.get(position).getId(), products.get(position).getName(), products.get(position).getAuthor(), image, products.get(position).getOriginalPrice(), oprice, products.get(position).getPrice(), stock, attr, "0", "1");
                                    } catch (Exception err) {
                                    }
                                    products.get(position).setCartStatus("1");
                                    pHolder.addToCartButton.setText("ADDED TO CART");
                                    pHolder.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                    pHolder.addToCartButton.setTextColor(getResources().getColor(R.color.white));
                                    updateCartBadge();
                                }
                            } else {
                                Snackbar.make(view, "Sorry this product is out of stock...", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).setActionTextColor(Color.WHITE).show();
                            }
                        } catch (Exception err) {

                        }
                        List<LabeledRecord> cartItems = new ArrayList<>();
                        cartItems = db.getCartItems();
                    }
                });
            }
        }

        /**
         * Position 0 reports TYPE_HEADER, but this adapter inflates the same row for every view
         * type.
         */
        private boolean isHeader(int position) {
            return position == 0;
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
        }
    }

    /**
     * Adapter used when tag is non-empty. Row binding follows ProductAdapter, but it captures the
     * ProductEntry itself for its click handlers and builds image URLs from ApiUrls.baseUrl paths.
     * Its own tag field hides the activity's tag, which is why getItemViewType reads
     * Product_list.this.tag.
     */
    public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String tag = ProductListAdapter.class.getSimpleName();

        private List<ProductEntry> products;

        public ProductListAdapter(List<ProductEntry> products) {
            this.products = products;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout follows viewChoice; the header position gets a book row too, as the
            // list holds no header entry, and any other type throws.
            switch (viewType) {
                case TYPE_HEADER:
                case TYPE_ITEM: {
                    View itemView;
                    if (viewChoice.equals("1")) {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list, parent, false);
                    } else {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid, parent, false);
                    }
                    return new BookHolder(itemView);
                }
                default:
                    throw new RuntimeException("No match for " + viewType + ".");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The entry is fetched first and captured by the listeners, so they act on this
            // product object rather than on whatever sits at the position later.
            final ProductEntry product = products.get(position);
            try {
                // Same paging trigger as in ProductAdapter: binding the last position of a list
                // whose size is a multiple of ten.
                if (position == products.size() - 1) {
                    if (products.size() % 10 == 0) {
                        loadNextPage();
                    }
                }
            } catch (Exception err) {

            }
            // Header branch: shows the title and the plain-text description from the last
            // first-page response, plus headImage from authorImageMediumUrl, or
            // emptyAuthorImageUrl when headImage is empty.
            if (holder instanceof HeaderHolder) {
                final HeaderHolder vh = (HeaderHolder) holder;

                vh.title.setText(header);
                vh.subtitle.setText(headTxt);
                if(!headImage.isEmpty()){
                    Glide.with(getApplicationContext())
                            .load(ApiUrls.authorImageMediumUrl + headImage)
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(vh.image);
                }else {
                    Context context = getApplicationContext();
                    Glide.with(context)
                            .load(ApiUrls.emptyAuthorImageUrl)
                            .override(200, 200)
                            .priority(Priority.LOW)
                            .dontAnimate()
                            .into(vh.image);
                }
            } else if (holder instanceof BookHolder) {
                final BookHolder bVh = (BookHolder) holder;
                if (product != null) {
                    if (product.getName() != null) {
                        bVh.bookName.setText(product.getName());
                    }
                    if (product.getImage() != null) {
                        if (!product.getImage().isEmpty()) {
                            // Images load from the productImage/medium path under baseUrl, falling
                            // back to assets/images/empty.png when the name is null or empty.
                            Glide.with(getApplicationContext())
                                    .load(ApiUrls.baseUrl + "/uploads/productImage/medium/" + product.getImage())
                                    .override(200, 200)
                                    .priority(Priority.LOW)
                                    .dontAnimate()
                                    .into(bVh.listImage);
                        } else {
                            Glide.with(getApplicationContext())
                                    .load(ApiUrls.baseUrl + "/assets/images/empty.png")
                                    .override(200, 200)
                                    .priority(Priority.LOW)
                                    .dontAnimate()
                                    .into(bVh.listImage);
                        }
                    } else {
                        Glide.with(getApplicationContext())
                                .load(ApiUrls.baseUrl + "/assets/images/empty.png")
                                .override(200, 200)
                                .priority(Priority.LOW)
                                .dontAnimate()
                                .into(bVh.listImage);
                    }
                    if (product.getAuthor() != null) {
                        bVh.authorName.setText(product.getAuthor());
                    }
                    if (product.getPrice() != null) {
                        bVh.priceText.setText(getApplicationContext().getResources().getString(R.string.Rs) + product.getPrice());
                    }
                    // Same price display as ProductAdapter: R.string.Rs prefix, with the original
                    // price struck through.
                    if (product.getOriginalPrice() != null) {
                        bVh.oldPriceText.setText(getApplicationContext().getResources().getString(R.string.Rs) + product.getOriginalPrice());
                        bVh.oldPriceText.setPaintFlags(bVh.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    // Same offer rule as ProductAdapter: the badge and old price are shown only
                    // for an offer above zero.
                    if (product.getOffer() != null) {
                        if (!product.getOffer().isEmpty()) {
                            if (Integer.parseInt(product.getOffer()) > 0) {
                                bVh.offerText.setVisibility(View.VISIBLE);
                                bVh.oldPriceText.setVisibility(View.VISIBLE);
                                bVh.offerText.setText(product.getOffer() + "% offer");
                            } else {
                                bVh.offerText.setVisibility(View.GONE);
                                bVh.oldPriceText.setVisibility(View.GONE);
                            }
                        } else {
                            bVh.offerText.setVisibility(View.GONE);
                            bVh.oldPriceText.setVisibility(View.GONE);
                        }
                    } else {
                        bVh.offerText.setVisibility(View.GONE);
                        bVh.oldPriceText.setVisibility(View.GONE);
                    }
                    if (product.getReview() != null) {
                        if (product.getReview().getRating() != null) {
                            if (!product.getReview().getRating().isEmpty()) {
                                bVh.ratingLayout.setVisibility(View.VISIBLE);
                                bVh.ratingBar.setRating(Float.parseFloat(product.getReview().getRating()));
                                try {
                                    bVh.ratingCount.setText(product.getReview().getReviewCount() + " Customer Reviews");
                                } catch (Exception err) {

                                }
                            } else {
                                bVh.ratingLayout.setVisibility(View.GONE);
                            }
                        } else {
                            bVh.ratingLayout.setVisibility(View.GONE);
                        }
                    } else {
                        bVh.ratingLayout.setVisibility(View.GONE);
                    }
                    // Sets refreshMode "1" before opening details, so returning only notifies the
                    // adapter.
                    bVh.cardRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refreshMode = "1";
                            Intent main_intent = new Intent(getApplicationContext(), Product_Detail.class);
                            main_intent.putExtra("_id", product.getId());
                            startActivity(main_intent);
                            overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                        }
                    });
                    // Same stock and cart-state button rules as ProductAdapter.
                    if (product.getStock() != null) {
                        if (!product.getStock().isEmpty()) {
                            if (Double.parseDouble(product.getStock()) > 0) {
                                if (product.getCartStatus() != null) {
                                    if (product.getCartStatus().equals("1")) {
                                        bVh.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                        bVh.addToCartButton.setTextColor(getResources().getColor(R.color.white));
                                        bVh.addToCartButton.setText("ADDED TO CART");
                                    } else {
                                        bVh.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                        bVh.addToCartButton.setTextColor(getResources().getColor(R.color.filter_click));
                                        bVh.addToCartButton.setText("ADD TO CART");
                                    }
                                } else {
                                    bVh.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                    bVh.addToCartButton.setTextColor(getResources().getColor(R.color.filter_click));
                                    bVh.addToCartButton.setText("ADD TO CART");
                                }
                            } else {
                                bVh.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border2));
                                bVh.addToCartButton.setTextColor(getResources().getColor(R.color.white));
                                bVh.addToCartButton.setText("OUT OF STOCK");
                            }
                        }
                    }
                    // Same cart toggle as ProductAdapter, acting on the captured product. It uses
                    // source "product_list" when the status is "0" and source "0" when the status
                    // is null.
                    bVh.addLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (!product.getStock().equals("0")) {
                                    String image = "";
                                    String oprice = "";
                                    String stock = "";
                                    String attr = "";
                                    if (product.getImage() != null && !product.getImage().isEmpty()) {
                                        image = product.getImage();
                                    } else {
                                        image = "empty";
                                    }
                                    if (product.getOffer() != null && !product.getOffer().isEmpty()) {
                                        oprice = product.getOffer();
                                    } else {
                                        oprice = "0";
                                    }
                                    if (product.getStock() != null && !product.getStock().isEmpty()) {
                                        stock = product.getStock();
                                    } else {
                                        stock = "0";

                                    }
                                    if (product.getAttribute() != null && !product.getAttribute().isEmpty()) {
                                        attr = product.getAttribute();
                                    } else {
                                        attr = "0";
                                    }
                                    if (product.getCartStatus() != null) {
                                        if (product.getCartStatus().equals("0")) {
                                            product.setCartStatus("1");
                                            bVh.addToCartButton.setText("ADDED TO CART");
                                            bVh.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                            bVh.addToCartButton.setTextColor(getResources().getColor(R.color.white));
                                            try {
                                                db.addToCart(getApplicationContext(), Integer.parseInt(product.getId()), product.getId(), product.getName(), product.getAuthor(), image, product.getOriginalPrice(), oprice, product.getPrice(), stock, attr, "product_list", "1");
                                            } catch (Exception err) {
                                            }
                                            updateCartBadge();
                                        } else {
                                            try {
                                                db.removeFromCart(Integer.parseInt(product.getId()));
                                            } catch (Exception err) {

                                            }
                                            product.setCartStatus("0");
                                            bVh.addToCartButton.setText("ADD TO CART");
                                            bVh.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                            bVh.addToCartButton.setTextColor(getResources().getColor(R.color.filter_click));
                                            updateCartBadge();
                                        }
                                    } else {
                                        try {
                                            db.addToCart(getApplicationContext(), Integer.parseInt(product.getId()), product.getId(), product.getName(), product.getAuthor(), image, product.getOriginalPrice(), oprice, product.getPrice(), stock, attr, "0", "1");
                                        } catch (Exception err) {
                                        }
                                        product.setCartStatus("1");
                                        bVh.addToCartButton.setText("ADDED TO CART");
                                        bVh.addToCartButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                        bVh.addToCartButton.setTextColor(getResources().getColor(R.color.white));
                                        updateCartBadge();
                                    }
                                } else {
                                    Snackbar.make(view, "Sorry this product is out of stock...", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).setActionTextColor(Color.WHITE).show();
                                }
                            } catch (Exception err) {

                            }
                            List<LabeledRecord> cartItems = new ArrayList<>();
                            cartItems = db.getCartItems();
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        private boolean isHeader(int position) {
            return position == 0;
        }

        /**
         * Category lists report no header position. For other tags, position 0 reports
         * TYPE_HEADER.
         */
        @Override
        public int getItemViewType(int position) {
            if (Product_list.this.tag.equals("categories")) {
                return TYPE_ITEM;
            } else {
                return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
            }
        }
    }

    /**
     * Lists the sort options in the sort sheet. Tapping a row sets sortValue by its position and
     * reloads from page 0.
     */
    public class SortAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<SectionGroup> items;

        public SortAdapter(Context context, List<SectionGroup> movieList) {
            this.context = context;
            this.items = movieList;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSort((SortHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSortHolder(parent, viewType);
        }

        public class SortHolder extends RecyclerView.ViewHolder {
            TextView title;
            private View divider;
            private LinearLayout row;

            public SortHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                divider = view.findViewById(R.id.view);
                row = (LinearLayout) view.findViewById(R.id.list);
            }
        }

        public SortAdapter.SortHolder createSortHolder(ViewGroup parent, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_list_adapter, parent, false);
            return new SortAdapter.SortHolder(itemView);
        }

        /**
         * Each row shows its SectionGroup's getGroupId text, and every row except the last gets a
         * divider.
         */
        public void bindSort(SortAdapter.SortHolder fHolder, final int position) {
            if (items != null && items.get(position).getGroupId() != null) {
                fHolder.title.setText(items.get(position).getGroupId());
            }

            if (position != items.size() - 1) {
                fHolder.divider.setVisibility(View.VISIBLE);
            } else {
                fHolder.divider.setVisibility(View.GONE);
            }
            fHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position maps to the key sent as sortValue: 0 "low", 1 "high", 2 "pop", 3
                    // "year", in the same order as sortOptions.
                    if (position == 0) {
                        sortValue = "low";
                    } else if (position == 1) {
                        sortValue = "high";
                    } else if (position == 2) {
                        sortValue = "pop";
                    } else if (position == 3) {
                        sortValue = "year";
                    }
                    try {
                        filterDialog.dismiss();
                    }catch (Exception err){

                    }
                    // Reloads from the first page with the new sort value.
                    page = 0;
                    // loadMode "0" makes the response replace products, so the old rows are
                    // dropped even though products is not cleared here.
                    loadMode = "0";
                    loadProducts();
                }
            });
        }
    }

    /**
     * Shows one filter tab's Triplet rows, each with a check mark. It edits the Triplet objects
     * inside the list it was given, which is the activity's own filter list, so these ticks are
     * what the apply button reads later.
     */
    public class FilterAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<Triplet> items;

        public FilterAdapter(Context context, List<Triplet> movieList) {
            this.context = context;
            this.items = movieList;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFilter((FilterHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFilterHolder(parent, viewType);
        }

        public class FilterHolder extends RecyclerView.ViewHolder {
            TextView title;
            private View divider;
            private LinearLayout row;
            private ImageView checkImage;

            public FilterHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.toolba_title);
                divider = view.findViewById(R.id.view);
                row = (LinearLayout) view.findViewById(R.id.list);
                checkImage = (ImageView) view.findViewById(R.id.check_img);
            }
        }

        public FilterAdapter.FilterHolder createFilterHolder(ViewGroup parent, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_list, parent, false);
            return new FilterAdapter.FilterHolder(itemView);
        }

        /**
         * Titles are trimmed. With pMode "1" the Triplet's value is appended in brackets, for
         * example "Name(12)".
         */
        public void bindFilter(FilterAdapter.FilterHolder fHolder, final int position) {
            if (items != null && items.get(position).getName() != null) {
                if (pMode.equals("1")) {
                    fHolder.title.setText(items.get(position).getName().trim() + "("+items.get(position).getValue()+")");
                } else {
                    fHolder.title.setText(items.get(position).getName().trim());
                }
            }

            if (position != items.size() - 1) {
                fHolder.divider.setVisibility(View.VISIBLE);
            } else {
                fHolder.divider.setVisibility(View.GONE);
            }

            // Any selected value other than "0" is drawn as checked.
            if (items.get(position).getSelected().equals("0")) {
                fHolder.checkImage.setImageResource(R.drawable.uncheck_circle);
            } else {
                fHolder.checkImage.setImageResource(R.drawable.check_circle);
            }
            fHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap flips selected between "0" and "1" and swaps the icon straight away,
                    // while a one-second flip animation plays on the icon.
                    if (items.get(position).getSelected().equals("0")) {
                        ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(Product_list.this.getApplicationContext(), R.animator.flip_360);
                        anim.setTarget(fHolder.checkImage);
                        anim.setDuration(1000);
                        anim.start();
                        items.get(position).setSelected("1");
                        fHolder.checkImage.setImageResource(R.drawable.check_circle);
                    } else {
                        ObjectAnimator anim = (ObjectAnimator) AnimatorInflater.loadAnimator(Product_list.this.getApplicationContext(), R.animator.flip_360);
                        anim.setTarget(fHolder.checkImage);
                        anim.setDuration(1000);
                        anim.start();
                        items.get(position).setSelected("0");
                        fHolder.checkImage.setImageResource(R.drawable.uncheck_circle);
                    }

                }
            });
        }
    }

    /**
     * Holder type tested by ProductListAdapter's header branch. Its title, subtitle and image
     * receive header, headTxt and headImage.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView image;

        protected HeaderHolder() {
            super(null);
        }
    }

    /**
     * Row holder for ProductListAdapter. It looks up the same view ids as ProductHolder, so it
     * works with either the list or the grid layout.
     */
    public class BookHolder extends RecyclerView.ViewHolder {
        private LinearLayout ratingLayout, addLayout;
        private TextView bookName, authorName, priceText, ratingCount, oldPriceText, offerText, addToCartButton;
        private RatingBar ratingBar;
        private ImageView wishIcon, listImage;
        private CardView cardRoot;

        public BookHolder(View view) {
            super(view);
            bookName = (TextView) view.findViewById(R.id.book_name);
            authorName = (TextView) view.findViewById(R.id.author_name);
            ratingCount = (TextView) view.findViewById(R.id.no_of_rattings);
            priceText = (TextView) view.findViewById(R.id.price);
            oldPriceText = (TextView) view.findViewById(R.id.oprice);
            offerText = (TextView) view.findViewById(R.id.offer);
            wishIcon = (ImageView) view.findViewById(R.id.wish);
            addToCartButton = (TextView) view.findViewById(R.id.add_to_cart);
            listImage = (ImageView) view.findViewById(R.id.list_image);
            ratingLayout = (LinearLayout) view.findViewById(R.id.ratting_lay);
            addLayout = (LinearLayout) view.findViewById(R.id.add);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            cardRoot = (CardView) view.findViewById(R.id.horizontal_root_lay);
        }
    }
}
