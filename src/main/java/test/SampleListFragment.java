/*
 * Shows an author's or publisher's products in a RecyclerView, paging them from
 * Api_interface.get_authorproductlist with the "id" intent extra and marking each product against
 * the local cart database. onCreate binds the views and starts loadProducts. A successful first
 * response fills productEntries, the side filters and the owner row, then updateHeader and
 * updateListView build the header and the adapter. Binding the last row of a list whose size is a
 * multiple of 10 calls loadNextPage, which advances pageNumber and sets loading to "1", so the
 * next response is appended and only refreshAdapter runs. Taps in the adapter write to
 * CartDbHelper and refresh the badge through updateCartBadge.
 */
package test;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter.GifImageView;
import adapter.RecyclerViewHeader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arc.ArcMenu;

import model.FilterCategory;
import model.LabeledRecord;
import model.NameCount;
import model.ProductEntry;
import model.SearchResponse;
import model.Triplet;

import com.pridarel.Product_Detail;
import com.pridarel.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import exception.Api_interface;
import exception.ApiUrls;
import exception.NetworkUtil;
import exception.RetrofitClient;

import database.CartDbHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An AppCompatActivity whose fields hold all page, filter, header and cart state for the single id
 * read in onCreate; every network callback and adapter listener reads and writes these same fields
 * on the instance.
 */
public class SampleListFragment extends AppCompatActivity {
    private RecyclerView productList;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout viewChangeLayout,sortByLayout,filterLayout,filterHeaderLayout;
    private FrameLayout cartLayout;
    private ImageView searchImage,speechToText;
    private ArcMenu arcMenu;
    private EditText search;
    private GifImageView mLoading;
    private ImageView headerImage;
    private RecyclerViewHeader header;
    /**
     * Set to this in onCreate; refreshAdapter posts its notify call through it with runOnUiThread.
     */
    private Activity activity;
    private ImageView viewChangeImage,noResultImage;
    private TextView cartCountText;
    private LinearLayout noResultLayout;
    private RelativeLayout searchLayout;
    private FloatingActionButton viewChangeFab,sortFab,filterFab;
    private CartDbHelper cartDbHelper;
    private LinearLayout headerLayout,authorPromoLayout;
    /**
     * Replaced by a new adapter each time updateListView runs with screenState "0", and only
     * notified otherwise; refreshAdapter does nothing while it is still null.
     */
    private ProductListAdapter productListAdapter;
    public TextView authorName,authorDesc,promoName,promoDescText;
    private Api_interface api;
    /**
     * Owner id from the "id" extra, sent as the first argument of every list request. When it is
     * empty, the first response shows the search bar and arc menu instead of hiding them.
     */
    private String productId = "";
    /**
     * Handed to the adapter by reference, so appending to this list and then notifying is enough
     * to show a new page. Assigning a different list object only shows once updateListView builds
     * a new adapter around it.
     */
    private List<ProductEntry> productEntries = new ArrayList<>();
    /**
     * These five lists are replaced from the response's side filters on the first page only; a
     * null part in the response keeps the list it had, initially empty.
     */
    private List<NameCount> facets = new ArrayList<>();
    private List<String> facetName = new ArrayList<>();
    private List<String> facetValues = new ArrayList<>();
    private List<String> facetKeys = new ArrayList<>();
    private List<FilterCategory> filters = new ArrayList<>();
    /**
     * When true, updateListView first copies wish flags from ApiUrls.response onto the entries
     * before marking cart items.
     */
    private Boolean wishPending = false;
    private List<Triplet> sortBy = new ArrayList<>();
    private List<Triplet> category = new ArrayList<>();
    private List<Triplet> price = new ArrayList<>();
    private List<Triplet> rating = new ArrayList<>();
    private List<Triplet> discount = new ArrayList<>();
    private List<Triplet> authors = new ArrayList<>();
    /**
     * Parallel to sortValue, both four entries long: the label at index i goes with the code at
     * the same index, e.g. "Price High to Low" pairs with "2".
     */
    private String[] sort = {"Price Low to High", "Price High to Low", "Popular Books", "Publication Year"};
    private String[] sortValue = {"1", "2", "3", "4"};
    /**
     * Parallel to price_values, both eight entries long; "All" pairs with "0-above" and the last
     * label pairs with "2001-above".
     */
    private String[] price_ranges = {"All", "\u20b9100 and Below", "\u20b9101 - \u20b9300", "\u20b9301 - \u20b9500",
            "\u20b9501 - \u20b91000", "\u20b91001 - \u20b91500", "\u20b91501 - \u20b92000", "\u20b92001 & Above"};
    private String sortName = "Sort by";
    private String[] price_values = {"0-above", "0-100", "101-300", "301-500", "501-1000", "1001-1500", "1501-2000", "2001-above"};
    /**
     * Chooses the layout in updateListView: "1" gives a vertical list, any other value a
     * two-column grid.
     */
    private String viewType = "1";
    /**
     * Final, so only the constructor can set it, and it sets it to 100.
     */
    private final int pageSize;
    private String fromPrice,toPrice,ratingName;
    /**
     * pageNumber is sent with each request and starts at 0; pageCount caps it in loadNextPage and
     * is recomputed from totalCount only when totalCount is non-zero.
     */
    private int pageNumber,totalCount,pageCount;
    /**
     * String flags shared by the paging steps: loading "0" makes the next response a first page
     * that resets state, "1" makes it an appended page; hasMore becomes "false" after a
     * non-success result, after which loadNextPage sends no request.
     */
    private String hasMore,loading,searchQuery,categoryName,authorValue,authName;
    private int cartCount;
    /**
     * screenState "0" makes updateListView build a new adapter; "1" makes it only notify the
     * current one. The row click listener also sets it to "1".
     */
    private String screenState,authorType,ownerName,ownerDescription,ownerImage,promoTitle,promoDescription;
    /**
     * Snapshot of cart rows from CartDbHelper, re-read at the start of each updateListView; each
     * row's label is compared with product ids.
     */
    private List<LabeledRecord> cartList;
    /**
     * Promo text from the first author promo of a first-page response; updateHeader shows the
     * promo block only when promoDescription_ is non-empty.
     */
    private String promoTitle_,promoDescription_,extraDescription;

    /**
     * Gives every field its starting value, so a new instance begins at page 0 in first-load mode
     * (loading "0", screenState "0"), with hasMore "true", empty owner and promo text and an empty
     * cart snapshot.
     */
    public SampleListFragment() {
        pageSize = 100;
        fromPrice = "0";
        toPrice = "0";
        ratingName = "0";
        pageNumber = 0;
        totalCount = 0;
        pageCount = 100;
        hasMore = "true";
        loading = "0";
        searchQuery = "";
        categoryName = "";
        authorValue = "0";
        authName = "";
        cartCount=0;
        screenState="0";
        authorType = "";
        ownerName = "";
        ownerDescription = "";
        ownerImage = "";
        promoTitle = "";
        promoDescription = "";
        cartList=new ArrayList<>();
        promoTitle_="";
        promoDescription_="";
        extraDescription="";
    }

    /**
     * Binds views, reads the "id" and "for" extras, creates the API client and the cart helper,
     * and only then starts the first load, because the response callback touches the views bound
     * here and cartDbHelper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sample);
        activity = this;
        // The API proxy is created once per activity and reused by every page request in
        // loadProducts.
        api = RetrofitClient.createRetrofit().create(Api_interface.class);
        // A missing extra leaves productId or authorType at its empty default from the
        // constructor, which later hides the header and shows the search bar.
        if(getIntent().getStringExtra("id")!=null)
        {
            productId= getIntent().getStringExtra("id");
        }
        if(getIntent().getStringExtra("for")!=null)
        {
            authorType= getIntent().getStringExtra("for");
        }
        promoDescText=(TextView)findViewById(R.id.promo_content);
        authorDesc=(TextView)findViewById(R.id.auth_details);
        promoName=(TextView)findViewById(R.id.promo_title);
        authorName=(TextView)findViewById(R.id.auth_title);
        headerImage=(ImageView)findViewById(R.id.list_image);
        headerLayout=(LinearLayout)findViewById(R.id.header1);
        authorPromoLayout=(LinearLayout)findViewById(R.id.author_promo_lay);

        productList=(RecyclerView)findViewById(R.id.category_list);

        productList=(RecyclerView)findViewById(R.id.category_list);
        viewChangeLayout=(LinearLayout)findViewById(R.id.view_change);
        sortByLayout=(LinearLayout)findViewById(R.id.sort_by);
        filterLayout=(LinearLayout)findViewById(R.id.filter);
        searchLayout =(RelativeLayout)findViewById(R.id.search_lay);
        searchImage=(ImageView) findViewById(R.id.search_img);
        speechToText=(ImageView)findViewById(R.id.btnSpeak);
        filterHeaderLayout =(LinearLayout)findViewById(R.id.filter_header);
        viewChangeImage=(ImageView)findViewById(R.id.view_change_icon);
        viewChangeFab=(FloatingActionButton) findViewById(R.id.fab_view_change);
        sortFab=(FloatingActionButton) findViewById(R.id.fab_sort);
        filterFab=(FloatingActionButton) findViewById(R.id.fab_filter);
        noResultImage=(ImageView) findViewById(R.id.no_result_img);
        arcMenu=(ArcMenu) findViewById(R.id.arcMenu);
        cartCountText =findViewById(R.id.cart_qty);

        search=(EditText)findViewById(R.id.search_edit);
        cartLayout=(FrameLayout)findViewById(R.id.cart_lay);
        noResultLayout=(LinearLayout)findViewById(R.id.no_result_lay);
        authorDesc=(TextView)findViewById(R.id.auth_details);
        promoName=(TextView)findViewById(R.id.promo_title);
        promoDescText=(TextView)findViewById(R.id.promo_content);
        authorName=(TextView)findViewById(R.id.auth_title);
        headerImage=(ImageView)findViewById(R.id.list_image);
        headerLayout=(LinearLayout)findViewById(R.id.header1);
        authorPromoLayout=(LinearLayout)findViewById(R.id.author_promo_lay);
        productList.setHasFixedSize(true);
        // Starting vertical layout; updateListView sets a new layout manager when the first page
        // arrives.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        productList.setLayoutManager(layoutManager);
        searchImage.setVisibility(View.GONE);
        // The loader GIF is hidden by the response callback for any non-null response and by the
        // failure callback.
        mLoading = (GifImageView) findViewById(R.id.GifImageView);
        mLoading.setGifImageResource(R.drawable.loader_01);
        header=(RecyclerViewHeader) findViewById(R.id.header);
        header.attachTo(productList);
        // The helper must exist before loadProducts runs, since updateListView and the cart
        // buttons use it.
        cartDbHelper=new CartDbHelper(this);
        cartList=cartDbHelper.getCartItems();

        loadProducts();
    }
    /**
     * Requests page pageNumber for productId and routes the body by the loading flag: "0" resets
     * visibility, header, filters and the list; "1" appends products to productEntries and
     * refreshes the adapter.
     */
    private void loadProducts()
    {
        api.get_authorproductlist(productId,""+pageNumber,"","").enqueue(new Callback<SearchResponse>() {
            // Handles every HTTP reply; only a "success" result changes the list, and any other
            // result ends paging.
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if(response!=null) {
                    int code = response.code();
                    // A 403 reply changes no state; only the loader is hidden below.
                    if (code == 403) {
                    } else {
                        SearchResponse searchResponse = response.body();
                        if(searchResponse!=null) {
                            if (searchResponse.getResult() != null) {
                                // Any result string other than "success", including an unexpected
                                // one, takes the end-of-list branch below.
                                if (searchResponse.getResult().equals("success")) {
                                    // Success hides the no-result view and shows the filter header
                                    // before choosing between the first-page and next-page paths.
                                    noResultLayout.setVisibility(View.GONE);
                                    filterHeaderLayout.setVisibility(View.VISIBLE);
                                    // First-page path: with an owner id the search bar and arc
                                    // menu are hidden, without one they are shown.
                                    if (loading.equals("0")) {
                                        if(!productId.isEmpty()) {
                                            filterHeaderLayout.setVisibility(View.VISIBLE);
                                            arcMenu.setVisibility(View.GONE);
                                            searchLayout.setVisibility(View.GONE);
                                        }
                                        else
                                        {
                                            filterHeaderLayout.setVisibility(View.GONE);
                                            arcMenu.setVisibility(View.VISIBLE);
                                            searchLayout.setVisibility(View.VISIBLE);
                                        }
                                        // Makes the updateListView call at the end of this branch
                                        // build a new adapter for the loaded page.
                                        screenState="0";
                                        if (searchResponse.getProducts() != null) {
                                            // Only "Publisher" and "Authors" keep the existing
                                            // list object and add the placeholder and products to
                                            // it; any other type, including an empty one, makes
                                            // productEntries the response's own list.
                                            if(authorType.equals("Publisher")||authorType.equals("Authors"))
                                            {
                                                // Author and publisher lists start with an empty placeholder entry
                                                ProductEntry productEntry=new ProductEntry();
                                                productEntries.add(productEntry);
                                                productEntries.addAll(searchResponse.getProducts());
                                            }
                                            else {
                                                productEntries = searchResponse.getProducts();
                                            }
                                        }
                                        // Only the first promo is read; a null title or
                                        // description keeps the value it had, initially an empty
                                        // string.
                                        if (searchResponse.getAuthorPromos() != null) {
                                            if (searchResponse.getAuthorPromos().size() > 0) {
                                                if (searchResponse.getAuthorPromos().get(0) != null) {
                                                    if (searchResponse.getAuthorPromos().get(0).getInternalTitle() != null) {
                                                        promoTitle_ = searchResponse.getAuthorPromos().get(0).getInternalTitle();
                                                    }
                                                    if (searchResponse.getAuthorPromos().get(0).getInternalDescription() != null) {
                                                        promoDescription_ = searchResponse.getAuthorPromos().get(0).getInternalDescription();
                                                    }

                                                }
                                            }
                                        }
                                        // Shown again after the branch above, so the filter header
                                        // is visible at the end of every first-page success
                                        // whatever productId is.
                                        filterHeaderLayout.setVisibility(View.VISIBLE);
                                        productList.setVisibility(View.VISIBLE);
                                        // Each side-filter list is copied only when the response
                                        // carries it, so a partial filter block updates some lists
                                        // and leaves the others as they were.
                                        if (searchResponse.getSideFilters() != null) {
                                            if (searchResponse.getSideFilters().getFacets() != null) {
                                                facets = searchResponse.getSideFilters().getFacets();
                                            }
                                            if (searchResponse.getSideFilters().getFacetNames() != null) {
                                                facetName = searchResponse.getSideFilters().getFacetNames();
                                            }
                                            if (searchResponse.getSideFilters().getFacetValues() != null) {
                                                facetValues = searchResponse.getSideFilters().getFacetValues();
                                            }
                                            if (searchResponse.getSideFilters().getFacetKeys() != null) {
                                                facetKeys = searchResponse.getSideFilters().getFacetKeys();
                                            }
                                            if (searchResponse.getSideFilters().getFilters() != null) {
                                                filters = searchResponse.getSideFilters().getFilters();
                                            }
                                        }
                                        // Descriptions arrive as HTML and are stored as plain text
                                        // via Html.fromHtml(...).toString().
                                        if (searchResponse.getAuthorRow() != null) {
                                            if (searchResponse.getAuthorRow().getName() != null) {
                                                ownerName = searchResponse.getAuthorRow().getName();
                                            }
                                            if (searchResponse.getAuthorRow().getDescription() != null) {
                                                Spanned spanned = Html.fromHtml(searchResponse.getAuthorRow().getDescription());
                                                ownerDescription = spanned.toString();
                                            }
                                            if (searchResponse.getAuthorRow().getImage() != null) {
                                                if (!searchResponse.getAuthorRow().getImage().isEmpty()) {
                                                    ownerImage = searchResponse.getAuthorRow().getImage();
                                                }
                                            }
                                        }
                                        // The publisher row is read after the author row, so when
                                        // both are present the publisher's name, image and
                                        // description win; unlike the author image, an empty
                                        // publisher image string is still stored.
                                        if (searchResponse.getPublisherRow() != null) {
                                            if (searchResponse.getPublisherRow().getName() != null) {
                                                ownerName = searchResponse.getPublisherRow().getName();
                                            }
                                            if (searchResponse.getPublisherRow().getImage() != null) {
                                                ownerImage = searchResponse.getPublisherRow().getImage();
                                            }
                                            if (searchResponse.getPublisherRow().getDescription() != null) {
                                                Spanned spanned = Html.fromHtml(searchResponse.getPublisherRow().getDescription());
                                                ownerDescription = spanned.toString();
                                            }
                                        }

                                        // Header first, then list; updateListView uses screenState
                                        // "0" set above to create the adapter.
                                        updateHeader();
                                        updateListView();
                                    } else {
                                        // Next-page path: products are appended only when earlier
                                        // ones exist, and screenState "1" makes updateListView
                                        // notify the adapter that already holds productEntries
                                        // instead of replacing it.
                                        if(productEntries.size()!=0)
                                        {
                                            screenState="1";
                                            if (searchResponse.getProducts() != null) {
                                                productEntries.addAll(searchResponse.getProducts());
                                            }
                                            updateListView();
                                        }
                                        else
                                        {
                                            productList.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // A non-success result shows the no-result view only when
                                    // nothing is loaded yet; in every case it sets hasMore to
                                    // "false", which stops loadNextPage from sending more
                                    // requests.
                                    if (productEntries.size() == 0) {
                                        noResultLayout.setVisibility(View.VISIBLE);
                                        productList.setVisibility(View.GONE);
                                    }
                                    hasMore = "false";
                                }
                            }
                        }
                    }

                    // Runs for every non-null reply, including 403 and bodies without a result.
                    mLoading.setVisibility(View.GONE);
                }
            }

            // Network or parsing failure: only the loader and a toast change; pageNumber keeps any
            // increment already made by loadNextPage.
            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                mLoading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Called from onBindViewHolder when the last row of a full page is bound; advances pageNumber
     * and switches loadProducts to append mode before requesting.
     */
    private void loadNextPage() {
        // Example: totalCount 45 gives pageCount 45/10+1 = 5. While totalCount is 0, pageCount
        // keeps its current value, 100 from the constructor.
        if(totalCount!=0)
        {
            pageCount=totalCount/10+1;
        }

        int itemsTotal=productEntries.size()-1;

        if(productEntries.size() >= itemsTotal)
        {
            // With pageCount 5, pageNumber 4 becomes 5 and is requested; at 5 the check fails and
            // nothing is sent.
            if(pageNumber<pageCount)
            {
                // The page number and the loading flag change before the network and hasMore
                // checks, so a call made offline or after hasMore is "false" still moves to the
                // next page without a request.
                pageNumber=pageNumber+1;
                // Makes the coming response take the append branch in loadProducts.
                loading="1";
                if ( NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    // The page is requested only while hasMore is still "true".
                    if(hasMore.equals("true")) {
                        loadProducts();
                    }
                } else {
                    // Offline, only a toast is shown and the advanced pageNumber is kept for the
                    // next attempt.
                    Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
    /**
     * Shows the number of cart rows on the badge, or hides the badge when the count is 0 or the
     * database call throws.
     */
    private void updateCartBadge() {
        try {
            // getCartCount is queried twice, once for the test and once for the badge text.
            if (cartDbHelper.getCartCount() != 0) {
                cartCountText.setText(""+cartDbHelper.getCartCount());
                AnimationUtils.loadAnimation(this, R.anim.shake);
                cartCountText.setVisibility(View.VISIBLE);
            }
            else
            {
                cartCountText.setVisibility(View.GONE);
            }

        }
        catch(Exception e)
        {
            cartCountText.setVisibility(View.GONE);
        }

    }
    /**
     * Fills the header from ownerName, ownerDescription, ownerImage and the promo fields set in
     * loadProducts. Any exception is caught here, so the updateListView call after it in
     * loadProducts still runs.
     */
    private void updateHeader()
    {
        try {
            // An empty authorType hides the header. authorType is the "for" extra, empty without one.
            if (!authorType.isEmpty()) {
                // The owner block is filled only when all three views are bound; the promo and
                // text steps below run on their own checks.
                if(headerLayout!=null&&authorName!=null&&authorDesc!=null)
                {
                    headerLayout.setVisibility(View.VISIBLE);
                    authorName.setText(ownerName);
                    authorDesc.setText(ownerDescription);
                    // Only "Authors" uses the author image path; every other non-empty type,
                    // "Publisher" included, uses the publisher path. An empty ownerImage loads a
                    // fallback image instead. Every request is sized 200x200, low priority,
                    // without animation.
                    if(authorType.equals("Authors"))
                    {
                        if (!ownerImage.isEmpty()) {
                            Glide.with(getApplicationContext()).load(ApiUrls.authorImageMediumUrl + ownerImage).override(200, 200).priority(Priority.LOW).dontAnimate().into(headerImage);
                        }
                        else
                        {
                            Glide.with(getApplicationContext()).load(ApiUrls.baseUrl + "/assets/images/empty-author.jpg").override(200, 200).priority(Priority.LOW).dontAnimate().into(headerImage);
                        }
                    }
                    else
                    {
                        if (!ownerImage.isEmpty()) {
                            Glide.with(getApplicationContext()).load(ApiUrls.baseUrl + "/uploads/publisherImage/medium/" + ownerImage).override(200, 200).priority(Priority.LOW).dontAnimate().into(headerImage);
                        }
                        else
                        {
                            Glide.with(getApplicationContext()).load(ApiUrls.emptyPublisherImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(headerImage);
                        }
                    }
                }
                // The promo block is shown only for a non-empty promo description; the title and
                // description are still rendered as HTML either way.
                if(promoName!=null&&promoDescText!=null&&authorPromoLayout!=null) {
                    if (!promoDescription_.isEmpty()) {
                        authorPromoLayout.setVisibility(View.VISIBLE);
                    } else {
                        authorPromoLayout.setVisibility(View.GONE);
                    }
                    promoName.setText(Html.fromHtml(promoTitle_));
                    promoDescText.setText(Html.fromHtml(promoDescription_));
                }
                // Name and description are set again here without checking that the views are
                // bound; the description, already plain text from loadProducts, goes through
                // Html.fromHtml once more.
                if (ownerName != null) {
                    authorName.setText(ownerName);
                }
                if (ownerDescription != null) {
                    Spanned spanned = Html.fromHtml(ownerDescription);
                    authorDesc.setText(spanned.toString());
                }


            } else {
                // An empty authorType only hides the header; the promo views keep whatever they
                // showed.
                if(headerLayout!=null)
                {
                    headerLayout.setVisibility(View.GONE);
                }

            }
        }
        catch(Exception e)
        {

        }
    }
    /**
     * Marks each entry's sellerNote "1" or "0" by whether its product id is a label in the cart,
     * then either builds a new adapter (screenState "0") or only notifies the existing one (any
     * other value). Exceptions are caught and dropped.
     */
    private void updateListView()
    {
        if(wishPending)
        {
            setWishPendingItems();
        }
        // Re-read on every call so the marks match the database at that moment rather than the
        // snapshot taken in onCreate.
        cartList=cartDbHelper.getCartItems();

        try {
            if(productEntries!=null)
            {
                // Mark the products that are already in the cart
                if (cartList != null) {
                    if (cartList.size() > 0) {
                        // For each product, the first cart row whose label equals the product id
                        // sets the flag and ends the inner loop; e.g. 100 products and 5 cart rows
                        // need at most 500 comparisons.
                        for (int i = 0; i < productEntries.size(); i++) {
                            String selectedProduct = "0";
                            for (int j = 0; j < cartList.size(); j++) {
                                if(productEntries.get(i).getProductId()!=null)
                                {
                                    if (productEntries.get(i).getProductId().equals(cartList.get(j).getLabel())) {
                                        selectedProduct = "1";
                                        break;
                                    }
                                }
                            }
                            // Entries with a null product id are never marked, in this branch or
                            // in the two below.
                            if (productEntries.get(i).getProductId() != null) {
                                if (selectedProduct.equals("1")) {
                                    productEntries.get(i).setSellerNote("1");
                                } else {
                                    productEntries.get(i).setSellerNote("0");
                                }
                            }
                        }
                    } else {
                        // An empty cart clears the mark on every entry that has an id.
                        for (int i = 0; i < productEntries.size(); i++) {
                            if(productEntries.get(i).getProductId()!=null)
                            {
                               productEntries.get(i).setSellerNote("0");
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < productEntries.size(); i++) {
                        if(productEntries.get(i).getProductId()!=null)
                        {
                            productEntries.get(i).setSellerNote("0");
                        }
                    }
                }
                // Building anew wires a fresh adapter to the current productEntries list, which is
                // how a replaced list object gets shown.
                if (screenState.equals("0")) {
                    if (viewType.equals("1")) {
                        productList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                        productList.setItemAnimator(new DefaultItemAnimator());
                        productList.setHasFixedSize(true);
                        productListAdapter= new  ProductListAdapter(getApplicationContext(),productEntries);
                        productList.setAdapter(productListAdapter);
                    } else {
                        // Two columns with default span handling, so each entry takes one cell.
                        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
                        productList.setLayoutManager(mLayoutManager);
                        productList.setItemAnimator(new DefaultItemAnimator());
                        productList.setHasFixedSize(true);
                        productListAdapter= new ProductListAdapter(getApplicationContext(),productEntries);
                        productList.setAdapter(productListAdapter);
                    }
                } else {
                    // Any screenState other than "0" keeps the current adapter and only asks it to
                    // redraw.
                    refreshAdapter();
                }
            }
        }
        catch (Exception e)
        {

        }

    }
    /**
     * Copies wish state from the shared ApiUrls.response onto productEntries: an entry whose id
     * equals a wish row's product id gets productWish "1", every other entry, null ids included,
     * gets "0". Nothing changes when there is no response, no wish rows or no entries.
     */
    private void setWishPendingItems() {
        if(ApiUrls.response!=null) {
            if (ApiUrls.response.getWishRow() != null) {
                if (ApiUrls.response.getWishRow().size() > 0) {
                    if (productEntries != null) {
                        if (productEntries.size() > 0) {
                            for (int i = 0; i < productEntries.size(); i++) {
                                String selectedProduct = "0";
                                for (int j = 0; j < ApiUrls.response.getWishRow().size(); j++) {
                                    if (ApiUrls.response.getWishRow().get(j).getProductId() != null) {
                                        if(productEntries.get(i).getProductId()!=null)
                                        {
                                            if (ApiUrls.response.getWishRow().get(j).getProductId().equals(productEntries.get(i).getProductId())) {
                                                selectedProduct = "1";
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (selectedProduct.equals("1")) {
                                    productEntries.get(i).setProductWish("1");
                                } else {
                                    productEntries.get(i).setProductWish("0");
                                }
                            }
                        }
                    }
                }
            }
        }

    }
    /**
     * Posts notifyDataSetChanged to the UI thread through activity and does nothing while no
     * adapter exists; exceptions from posting or notifying are dropped.
     */
    private void refreshAdapter() {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (productListAdapter != null) {
                        try {
                            productListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Binds ProductEntry items to product_list rows and handles row clicks and cart toggling. It
     * reads and writes the activity's fields (screenState, cartDbHelper) and starts paging through
     * loadNextPage.
     */
    public class ProductListAdapter extends RecyclerView.Adapter {

        /**
         * When built in updateListView this is the same list object as productEntries, so entries
         * appended there appear after a notify.
         */
        private List<ProductEntry> productList_;
        private boolean isLoadingAdded = false;

        public ProductListAdapter(Context context, List<ProductEntry> productList_) {
            this.context = context;
            this.productList_ = productList_;
        }

        private Context context;

        /**
         * Every row, whatever viewType, inflates product_list without attaching it to the parent;
         * RecyclerView attaches the row itself.
         */
        @Override
        public ProductListAdapter.ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.product_list, viewGroup, false);

            ProductListAdapter.ProductViewHolder productViewHolder = new ProductListAdapter.ProductViewHolder(v);
            return productViewHolder;
        }


        /**
         * Fills a row from productList_.get(position) and sets click listeners that capture that
         * position. A null title, author or price skips its setText, so the view keeps what it
         * showed before.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final ProductViewHolder productViewHolder = (ProductViewHolder) viewHolder;
            try {
                // Reaching the last item of a full page loads the next page
                if (position == productList_.size() - 1) {
                    // Example: with 20 entries, binding position 19 calls loadNextPage; with 25
                    // entries nothing is requested, since 25 is not a multiple of 10.
                    if (productList_.size() % 10 == 0) {
                        loadNextPage();
                    }
                }
            } catch (Exception e) {

            }
            if (productList_ != null) {

                if (productList_.get(position).getProductTitle() != null) {
                    productViewHolder.bookName.setText(productList_.get(position).getProductTitle());
                }
                if (productList_.get(position).getProductAuthor() != null) {
                    productViewHolder.authorName.setText(productList_.get(position).getProductAuthor());
                }
                if (productList_.get(position).getProductPriceNew() != null) {
                    // Prices are shown exactly as returned, after the R.string.Rs resource text.
                    productViewHolder.price.setText(getApplicationContext().getResources().getString(R.string.Rs) + productList_.get(position).getProductPriceNew());
                }
                // The strike-through flag is added to the existing paint flags; whether the
                // original price is visible is decided by the discount check below.
                if (productList_.get(position).getProductPrice() != null) {
                    productViewHolder.originalPrice.setText(getApplicationContext().getResources().getString(R.string.Rs) + productList_.get(position).getProductPrice());
                    productViewHolder.originalPrice.setPaintFlags(productViewHolder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                if (productList_.get(position).getProductDiscount() != null) {
                    if (!productList_.get(position).getProductDiscount().isEmpty()) {
                        // The discount must be a number string. "15" shows "15% offer" and the
                        // struck-through original price. "0", a negative value, an empty string or
                        // null hides both.
                        if (Double.parseDouble(productList_.get(position).getProductDiscount()) > 0) {
                            productViewHolder.offerText.setVisibility(View.VISIBLE);
                            productViewHolder.originalPrice.setVisibility(View.VISIBLE);
                            productViewHolder.offerText.setText(productList_.get(position).getProductDiscount() + "% offer");
                        } else {
                            productViewHolder.offerText.setVisibility(View.GONE);
                            productViewHolder.originalPrice.setVisibility(View.GONE);
                        }
                    } else {
                        productViewHolder.offerText.setVisibility(View.GONE);
                        productViewHolder.originalPrice.setVisibility(View.GONE);
                    }
                } else {
                    productViewHolder.offerText.setVisibility(View.GONE);
                    productViewHolder.originalPrice.setVisibility(View.GONE);
                }
                // A non-empty rating string is parsed with Float.parseFloat, e.g. "4.5" sets the
                // bar to 4.5; a null review, null rating or empty rating hides the whole rating
                // layout.
                if (productList_.get(position).getReview() != null) {
                    if (productList_.get(position).getReview().getRating() != null) {
                        if (!productList_.get(position).getReview().getRating().isEmpty()) {
                            productViewHolder.ratingLayout.setVisibility(View.VISIBLE);
                            productViewHolder.ratingBar.setRating(Float.parseFloat(productList_.get(position).getReview().getRating()));
                            try {
                                // The count is shown as "<count> Customer Reviews"; a failure
                                // building it is dropped and the rating itself stays set.
                                productViewHolder.ratingCount.setText(productList_.get(position).getReview().getReviewCount() + " Customer Reviews");
                            }
                            catch (Exception e)
                            {

                            }
                        } else {
                            productViewHolder.ratingLayout.setVisibility(View.GONE);
                        }
                    } else {
                        productViewHolder.ratingLayout.setVisibility(View.GONE);
                    }
                } else {
                    productViewHolder.ratingLayout.setVisibility(View.GONE);
                }
                // Sets screenState to "1" so a later updateListView only notifies the adapter,
                // then opens Product_Detail with the product id and a wish value: productWish "0"
                // gives "no", any other value "yes".
                productViewHolder.rootCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        screenState="1";
                        String wish = "no";

                        if (productList_.get(position).getProductWish().equals("0")) {
                            wish = "no";
                        } else {
                            wish = "yes";
                        }
                        Intent i = new Intent(getApplicationContext(), Product_Detail.class);
                        i.putExtra("_id", productList_.get(position).getProductId());
                        i.putExtra("wish", wish);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);


                    }
                });
                // Button state: quantity above 0 shows "ADDED TO CART" when sellerNote is "1" and
                // "ADD TO CART" otherwise, null sellerNote included; a quantity of 0 or below
                // shows "OUT OF STOCK". A null or empty quantity leaves the button as it was.
                if (productList_.get(position).getProductQuantity() != null) {
                    if (!productList_.get(position).getProductQuantity().isEmpty()) {
                        if (Double.parseDouble(productList_.get(position).getProductQuantity()) > 0) {
                            if (productList_.get(position).getSellerNote() != null) {
                                if (productList_.get(position).getSellerNote().equals("1")) {
                                    productViewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                    productViewHolder.addToCartText.setTextColor(getResources().getColor(R.color.white));
                                    productViewHolder.addToCartText.setText("ADDED TO CART");
                                } else {
                                    productViewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                    productViewHolder.addToCartText.setTextColor(getResources().getColor(R.color.filter_click));
                                    productViewHolder.addToCartText.setText("ADD TO CART");
                                }
                            } else {
                                productViewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                productViewHolder.addToCartText.setTextColor(getResources().getColor(R.color.filter_click));
                                productViewHolder.addToCartText.setText("ADD TO CART");
                            }
                        } else {
                            productViewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border2));
                            productViewHolder.addToCartText.setTextColor(getResources().getColor(R.color.white));
                            productViewHolder.addToCartText.setText("OUT OF STOCK");
                        }
                    }
                    }
                // Toggles the product's cart entry. The whole handler runs inside a try, so a null
                // quantity or any other failure ends the tap with no change.
                productViewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only the exact string "0" leads to the out-of-stock Snackbar.
                            if (!productList_.get(position).getProductQuantity().equals("0")) {
                                String product_image;
                                String product_qty;
                                String product_offer;
                                String productdiscount;
                                // Missing values get fallbacks before the cart write: image
                                // becomes "empty", and discount, quantity and cashback become "0".
                                if (productList_.get(position).getProductImage() != null) {
                                    if (!productList_.get(position).getProductImage().isEmpty()) {
                                        product_image = productList_.get(position).getProductImage();
                                    } else {
                                        product_image = "empty";
                                    }
                                } else {
                                    product_image = "empty";
                                }
                                if (productList_.get(position).getProductDiscount() != null) {
                                    if (!productList_.get(position).getProductDiscount().isEmpty()) {
                                        productdiscount = productList_.get(position).getProductDiscount();
                                    } else {
                                        productdiscount = "0";
                                    }
                                } else {
                                    productdiscount = "0";
                                }
                                if (productList_.get(position).getProductQuantity() != null) {
                                    if (!productList_.get(position).getProductQuantity().isEmpty()) {
                                        product_qty = productList_.get(position).getProductQuantity();
                                    } else {
                                        product_qty = "0";
                                    }
                                } else {
                                    product_qty = "0";
                                }
                                if (productList_.get(position).getProductCashback() != null) {
                                    if (!productList_.get(position).getProductCashback().isEmpty()) {
                                        product_offer = productList_.get(position).getProductCashback();
                                    } else {
                                        product_offer = "0";
                                    }
                                } else {
                                    product_offer = "0";
                                }
                                // sellerNote "0" adds the product, any other non-null value
                                // removes it, and a null sellerNote adds it, passing "0" where the
                                // other add passes "product_list".
                                if (productList_.get(position).getSellerNote() != null) {
                                    if (productList_.get(position).getSellerNote().equals("0")) {
                                        // The mark changes on the entry itself, so a later rebind
                                        // of this row shows the same state without asking the
                                        // database.
                                        productList_.get(position).setSellerNote("1");
                                        productViewHolder.addToCartText.setText("ADDED TO CART");
                                        productViewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                        productViewHolder.addToCartText.setTextColor(getResources().getColor(R.color.white));
                                        try {
                                            // Integer.parseInt needs a numeric product id; if
                                            // parsing or the insert throws, the error is dropped,
                                            // the row still reads ADDED TO CART and the badge is
                                            // counted again from the database.
                                            cartDbHelper.addToCart(getApplicationContext(), Integer.parseInt(productList_.get(position).getProductId()), productList_.get(position).getProductId(), productList_.get(position).getProductTitle(), productList_.get(position).getProductAuthor(), product_image, productList_.get(position).getProductPrice(), productdiscount, productList_.get(position).getProductPriceNew(), product_qty, product_offer, "product_list","1");
                                        }
                                        catch (Exception e)
                                        {

                                        }
                                        updateCartBadge();
                                    } else {
                                        try {
                                            // A failed parse or delete is dropped the same way;
                                            // the row still switches back to ADD TO CART.
                                            cartDbHelper.removeFromCart(Integer.parseInt(productList_.get(position).getProductId()));
                                        }
                                        catch (Exception e)
                                        {

                                        }
                                        productList_.get(position).setSellerNote("0");
                                        productViewHolder.addToCartText.setText("ADD TO CART");
                                        productViewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border));
                                        productViewHolder.addToCartText.setTextColor(getResources().getColor(R.color.filter_click));
                                        updateCartBadge();
                                    }
                                } else {
                                    // Entries without a sellerNote mark are always added, never
                                    // removed, and are then marked "1".
                                    try {
                                        cartDbHelper.addToCart(getApplicationContext(), Integer.parseInt(productList_.get(position).getProductId()), productList_.get(position).getProductId(), productList_.get(position).getProductTitle(), productList_.get(position).getProductAuthor(), product_image, productList_.get(position).getProductPrice(), productdiscount, productList_.get(position).getProductPriceNew(), product_qty, product_offer, "0","1");
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                    productList_.get(position).setSellerNote("1");
                                    productViewHolder.addToCartText.setText("ADDED TO CART");
                                    productViewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                                    productViewHolder.addToCartText.setTextColor(getResources().getColor(R.color.white));
                                    updateCartBadge();
                                }

                            } else {
                                // The Snackbar is anchored on the tapped view and coloured with
                                // colorPrimary.
                                Snackbar snackbar = Snackbar.make(v, "Sorry this product is out of stock...", Snackbar.LENGTH_LONG).setAction("Action", null);
                                View snackbarView = snackbar.getView();
                                snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                snackbar.show();
                            }
                        }
                        catch (Exception e)
                        {

                        }

                    }
                });
                // Cashback shows as a percentage only when it parses above 0, e.g. "5" shows "5%";
                // "0", a negative value, an empty string or null hide the cashback layout.
                if (productList_.get(position).getProductCashback() != null) {
                    if (!productList_.get(position).getProductCashback().isEmpty()) {
                        if (Double.parseDouble(productList_.get(position).getProductCashback()) > 0) {
                            productViewHolder.cashbackLayout.setVisibility(View.VISIBLE);
                            productViewHolder.cashbackText.setText(productList_.get(position).getProductCashback() + "%");
                        } else {
                            productViewHolder.cashbackLayout.setVisibility(View.GONE);
                        }
                    } else {
                        productViewHolder.cashbackLayout.setVisibility(View.GONE);
                    }
                } else {
                    productViewHolder.cashbackLayout.setVisibility(View.GONE);
                }
            }

        }
        /**
         * Looks up a row's child views once when the row is created, so binding only sets values
         * on the cached references.
         */
        public class ProductViewHolder extends RecyclerView.ViewHolder  {
            private TextView bookName, authorName, ratingCount, price, originalPrice, offerText, cashbackText, addToCartText;
            private ImageView wishIcon,image;
            private LinearLayout ratingLayout, addLayout, cashbackLayout;
            private RatingBar ratingBar;
            private CardView rootCard;

                public ProductViewHolder(View itemView) {
                super(itemView);
                bookName = (TextView) itemView.findViewById(R.id.book_name);
                authorName = (TextView) itemView.findViewById(R.id.author_name);
                ratingCount = (TextView) itemView.findViewById(R.id.no_of_rattings);
                price = (TextView) itemView.findViewById(R.id.price);
                originalPrice = (TextView) itemView.findViewById(R.id.oprice);
                offerText = (TextView) itemView.findViewById(R.id.offer);
                wishIcon = (ImageView) itemView.findViewById(R.id.wish);
                addToCartText = (TextView) itemView.findViewById(R.id.add_to_cart);
                cashbackText = (TextView) itemView.findViewById(R.id.cash_text);
                image=(ImageView)itemView.findViewById(R.id.list_image);
                ratingLayout = (LinearLayout) itemView.findViewById(R.id.ratting_lay);
                addLayout = (LinearLayout) itemView.findViewById(R.id.add);
                cashbackLayout = (LinearLayout) itemView.findViewById(R.id.cash_back_lay);
                ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                rootCard = (CardView) itemView.findViewById(R.id.horizontal_root_lay);


            }
        }

        /**
         * One row per list entry, minus one while isLoadingAdded is true.
         */
        @Override
        public int getItemCount() {
            return productList_.size() - (isLoadingAdded ? 1 : 0);
        }

    }
}
