/*
 * Shows one product, fetched by the id in the "_id" extra, and lets the user buy, wish-list,
 * share, check delivery and search from it. loadProduct makes one Retrofit call. Its response
 * fills the page and copies the product code, prices, stock and cashback into string fields that
 * the cart buttons later hand to CartDbHelper, so the quantity stepper and the add and buy buttons
 * behave as intended only after that response. The stepper and the add button mirror the quantity
 * stored in the local cart, and refreshCartState re-reads that cart on every onResume. The inner
 * adapters draw rows of other books, reviews, promos, authors and search suggestions, and their
 * taps open further screens, including new copies of this activity. The wishlist, notify and
 * pincode calls show the shared loader and dialog and dismiss them in both callbacks, while the
 * suggestion call uses its own progress bar.
 */
package com.pridarel;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import database.CartDbHelper;

import model.ApiResponse;
import model.Author;
import model.BookItem;
import model.ComboDeal;
import model.LabeledRecord;
import model.ProductPageDetail;
import model.ProductDetailResponse;
import model.Quadruple;
import model.Review;
import model.SectionGroup;
import model.SectionItem;
import model.WishlistItem;

import com.google.android.material.snackbar.Snackbar;

import exception.ApiUrls;
import exception.Api_interface;
import exception.CheckListView;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import infinite_indicator.BannerClickListener;
import infinite_indicator.BannerItem;
import infinite_indicator.IndicatorConfig;
import infinite_indicator.IndicatorTransformer;
import infinite_indicator.InfiniteIndicator;

import notification.CrashHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for the product page. It registers itself as the click listener of the image carousel,
 * so a banner tap reaches onBannerClick. The three ViewPager page callbacks near the end have
 * empty bodies, so page changes trigger nothing here.
 */
public class Product_Detail extends AppCompatActivity implements ViewPager.OnPageChangeListener, BannerClickListener {
    private ImageView productImage, wishImage, shareImage, treeImage, minusButton, plusButton, searchImage;
    /**
     * Full URL handed to Zoom_View when the single product image is tapped. It holds the
     * medium-size URL of the main image, or ApiUrls.emptyImageUrl when the response has no image;
     * it stays "" until the product response arrives.
     */
    private String imageUrl = "";
    /**
     * Image file names in display order: the main image first, only when the response has one,
     * then each sub-image in response order. When this list ends up with more than one entry,
     * loadProduct builds the carousel from it and hides the single image view.
     */
    private List<String> imageList = new ArrayList<>();
    private TextView soldByText, bookNameText, pincodeResultText, cashBackText, moreReviewsText, ratingCountText, qtyText,
            availabilityText, priceLabelText, oldPriceText, addToCartText, buyNowText, offerText, cartQtyText,
            readExcerptText, usefulForText;
    private CheckListView promoList;
    private PromoAdapter promoAdapter;
    private TextView pubLinkText, pubYearText, proFormatText, languageText, volumeText, pageCountText, productIdText;
    private WebView descWebView;
    private EditText pincodeEdit;
    private LinearLayout plusLayout;
    /**
     * Taken from the "_id" extra and sent with every server call in this activity;
     * refreshCartState also matches it against the labels of cart rows. It stays null when the
     * extra is missing.
     */
    private String productId;
    /**
     * String copies of product data, filled from the detail response and passed unchanged into
     * CartDbHelper.addToCart. maxQuantity starts at "0" and is parsed as an int by the stepper, so
     * until the response arrives every plus tap hits the limit. cartVariant receives the image
     * file name. wishFlag "yes" means the product is on the wish list, and a non-empty
     * fromNotification changes what back does.
     */
    private String productCode = "", productName = "", authorNames = "", priceText = "", newPriceText = "", maxQuantity = "0", cashBackPercent = "0",
            cartVariant = "empty", discountPercent = "0", isbn = "", publisherId = "", wishFlag = "", fromNotification = "";
    private RatingBar ratingBar;
    /**
     * currentIndex is reset to 0 and lastIndex set to imageList.size() - 1 while the response is
     * read. A main image plus two sub-images gives lastIndex 2, and a product with no image and no
     * sub-images gives -1.
     */
    private int imageIndex = 0, currentIndex = 0, lastIndex = 0;
    private CheckListView mainList, authorList, reviewList;
    private List<Quadruple> quadruples = new ArrayList<>();
    private RecyclerView.LayoutManager mainLayoutManager;
    /**
     * Scratch list. It is replaced by a fresh list before each group of other books is built, and
     * the finished list is handed to a SectionGroup, so earlier groups keep their own items.
     */
    private List<SectionItem> sectionItems = new ArrayList<>();
    /**
     * Groups shown as rows of mainList, in the order they are added: editions, then volumes or
     * languages, then frequently bought, then related books. A group appears only when its source
     * list produced one.
     */
    private List<SectionGroup> sectionGroups = new ArrayList<>();
    /**
     * Cart rows from CartDbHelper. Each label is compared with a product id and each key holds the
     * stored quantity as text. The list is read once in onCreate and re-read in every onResume by
     * refreshCartState.
     */
    private List<LabeledRecord> cartItems = new ArrayList<>();
    private FrameLayout cartLayout;
    private CartDbHelper cartManager;
    private LinearLayout specLayout, cashBackLayout;
    /**
     * Stock quantity parsed from getProductQuantity, not a price. It stays 0 until the response
     * sets it, and both cart buttons treat 0 as out of stock.
     */
    private double stockPrice = 0.0;
    private ScrollView scrollView;
    private List<ComboDeal> promoItems = new ArrayList<>();
    /**
     * Latest pincode text from the input field. A delivery check is sent only when it has exactly
     * 6 characters, whether it was triggered by typing or by tapping the availability text.
     */
    private String pincode = "";
    private InfiniteIndicator indicator;
    /**
     * Carousel entries, one per image file. Each holds the full medium-size image URL, which
     * onBannerClick forwards to the zoom screen.
     */
    private ArrayList<BannerItem> indicatorItems = new ArrayList<BannerItem>();
    private List<Quadruple> imageItems = new ArrayList<>();
    /**
     * Non-cancelable, transparent loading dialog shared by loadProduct, checkPincode,
     * notifyProduct and both wishlist calls. Each callback dismisses it inside a try, so a failed
     * dismiss is ignored.
     */
    private Dialog loadingDialog;
    private LinearLayout pubLayout, descLayout, reviewLayout, soldByLayout;
    private RecyclerView.LayoutManager reviewLayoutManager;
    /**
     * Login flag from PrefsHelper, read in onCreate and again in every onResume. It controls
     * whether the wish icon is shown and whether the notify flow sends a request or opens the
     * login screen.
     */
    private Boolean loggedIn = false;
    /**
     * notifiedState turns "yes" after a notify response with a result, so a second tap only shows
     * a snackbar. productUrl is appended to ApiUrls.productDetailsUrl when sharing, and
     * excerptHtml and productTitle feed the excerpt sheet.
     */
    private String notifiedState = "no", excerptHtml = "", productUrl = "", productTitle = "";
    private List<Review> reviews = new ArrayList<>();
    private List<Author> authors = new ArrayList<>();
    /**
     * authorName is written by AuthorAdapter when it binds the last author row, and the excerpt
     * sheet shows it. sellerUrl stays "" unless the response has one, and the seller row ignores
     * taps while it is empty.
     */
    private String authorName, sellerUrl = "";
    /**
     * One field shared by the promo sheet and the excerpt sheet. Each open builds a new Dialog and
     * overwrites the field, so it refers to the sheet opened most recently.
     */
    private Dialog sheetDialog;
    private EditText searchEdit;
    private ImageView searchImageTop;
    private RelativeLayout rootLayout;
    private RecyclerView searchList;
    private SearchSuggestionAdapter suggestionAdapter;
    private ProgressBar searchProgress;
    /**
     * searchKeyword mirrors the search field text. searchType starts as "all" and decides which
     * type the suggestion call sends and which extras openSearchResults puts on the listing
     * intent.
     */
    private String searchKeyword = "", searchType = "all";
    private List<BookItem> suggestions = new ArrayList<>();
    private GifImageView loaderView;
    private TextView searchEmptyText, allCategoryText;
    /**
     * Debounce timer for suggestions. Each text change cancels the pending timer and each finished
     * edit schedules a new one, so at most one suggestion task waits at a time.
     */
    private Timer searchTimer;
    /**
     * Text of the "useful for" field from the response. Tapping it opens a listing with this value
     * passed as the "usefulfor" extra.
     */
    private String usefulFor = "";

    /**
     * Binds every view, reads the extras and the cart, starts loadProduct when a network is
     * available, and wires all click handlers. The handlers read fields that only loadProduct's
     * response fills, so a tap before that response works with the defaults, such as maxQuantity
     * "0", stockPrice 0 and an empty productCode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first so that an uncaught exception on any thread of the process, including
        // one during the setup below, goes to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(com.pridarel.R.layout.product_details);
        // The single Retrofit service used by loadProduct and by every other request method here.
        // The field is declared further down, next to productData.
        api = RetrofitClient.createRetrofit().create(Api_interface.class);
        cartManager = new CartDbHelper(this);
        // Snapshot of the cart taken before the product request, so the response handler can show
        // the stored quantity when this product is already in the cart.
        cartItems = cartManager.getCartItems();
        // Read before the wish icon is configured, because the icon's visibility depends on it
        // just below.
        loggedIn = PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.keyLogin, false);
        productImage = findViewById(com.pridarel.R.id.product_img);
        wishImage = findViewById(com.pridarel.R.id.wish_img);
        shareImage = findViewById(com.pridarel.R.id.share_img);
        treeImage = findViewById(com.pridarel.R.id.tree_img);
        minusButton = findViewById(com.pridarel.R.id.minus);
        plusButton = findViewById(com.pridarel.R.id.plus);
        soldByText = findViewById(com.pridarel.R.id.sold_by);
        bookNameText = findViewById(com.pridarel.R.id.book_name);
        pincodeResultText = findViewById(com.pridarel.R.id.pin_check);
        cashBackText = findViewById(com.pridarel.R.id.cash_txt);
        moreReviewsText = findViewById(com.pridarel.R.id.more_review);
        ratingCountText = findViewById(com.pridarel.R.id.no_of_rattings);
        qtyText = findViewById(com.pridarel.R.id.qty);
        availabilityText = findViewById(com.pridarel.R.id.availability);
        priceLabelText = findViewById(com.pridarel.R.id.price_txt);
        oldPriceText = findViewById(com.pridarel.R.id.price);
        addToCartText = findViewById(com.pridarel.R.id.add_to_cart);
        buyNowText = findViewById(com.pridarel.R.id.buy_now);
        offerText = findViewById(com.pridarel.R.id.offer);
        cartQtyText = (TextView) findViewById(com.pridarel.R.id.cart_qty);
        readExcerptText = findViewById(com.pridarel.R.id.read_ex);
        usefulForText = findViewById(com.pridarel.R.id.productUseful);
        promoList = findViewById(com.pridarel.R.id.Product_Promo_list);

        pubLinkText = findViewById(com.pridarel.R.id.pub_link);
        pubYearText = findViewById(com.pridarel.R.id.pub_ye);
        proFormatText = findViewById(com.pridarel.R.id.pro_fo);
        languageText = findViewById(com.pridarel.R.id.lan_pu);
        volumeText = findViewById(com.pridarel.R.id.vol_nu);
        pageCountText = findViewById(com.pridarel.R.id.num_pa);
        productIdText = findViewById(com.pridarel.R.id.pro_id);
        descWebView = findViewById(com.pridarel.R.id.desc_txt);

        searchImage = findViewById(com.pridarel.R.id.search_img);
        pincodeEdit = findViewById(com.pridarel.R.id.edit_txt);
        plusLayout = findViewById(com.pridarel.R.id.plus_lay);
        ratingBar = findViewById(com.pridarel.R.id.ratingBar);
        mainList = findViewById(com.pridarel.R.id.main_list);
        cartLayout = findViewById(com.pridarel.R.id.cart_lay);
        rootLayout = findViewById(com.pridarel.R.id.root_aly);

        specLayout = findViewById(com.pridarel.R.id.spec_lay);
        cashBackLayout = findViewById(com.pridarel.R.id.cash_back_lay);
        scrollView = findViewById(com.pridarel.R.id.main_scroll);
        pubLayout = findViewById(com.pridarel.R.id.sp_lay);
        descLayout = findViewById(com.pridarel.R.id.de_lay);
        reviewLayout = findViewById(com.pridarel.R.id.re_lay);
        soldByLayout = findViewById(com.pridarel.R.id.sold_lay);
        authorList = findViewById(com.pridarel.R.id.author_list);
        reviewList = findViewById(com.pridarel.R.id.review_list);
        loaderView = findViewById(com.pridarel.R.id.GifImageView);
        // The animated loader is shown while requests run and hidden in their callbacks. It sits
        // alongside the loading dialog, and both are toggled together.
        loaderView.setGifImageResource(com.pridarel.R.drawable.loader_01);
        indicator = (InfiniteIndicator) findViewById(com.pridarel.R.id.infinite_anim_line);
        // The review list and the main section list scroll vertically, while the author list uses
        // the horizontal manager created next.
        mainLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        reviewLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mainList.setLayoutManager(mainLayoutManager);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        authorList.setLayoutManager(linearLayoutManager);
        reviewList.setLayoutManager(reviewLayoutManager);

        Bundle bundle = getIntent().getExtras();
        // The loading dialog is built before the extras are read, so loadProduct, which is called
        // later in this method, can show it straight away.
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setContentView(com.pridarel.R.layout.loding);
        loadingDialog.setCancelable(false);
        // Each extra overrides its default only when present, so wishFlag and fromNotification
        // keep "" and productId stays null when the launching intent lacks them.
        if (bundle != null) {
            if (getIntent().getStringExtra("_id") != null) {
                productId = getIntent().getStringExtra("_id");
            }
            if (getIntent().getStringExtra("wish") != null) {
                wishFlag = getIntent().getStringExtra("wish");
            }
            if (getIntent().getStringExtra("from_not") != null) {
                fromNotification = getIntent().getStringExtra("from_not");
            }
        }

        // The wish calls send the buyer id stored for a logged-in user, so guests get no wish icon
        // at all.
        if (loggedIn) {
            wishImage.setVisibility(View.VISIBLE);
        } else {
            wishImage.setVisibility(View.GONE);
        }

        // The filled drawable stands for wishFlag "yes". The wish click handler swaps between the
        // same two drawables.
        if (wishFlag.equals("yes")) {
            wishImage.setImageResource(com.pridarel.R.drawable.like);
        } else {
            wishImage.setImageResource(com.pridarel.R.drawable.like_01);
        }

        // The activity toolbar becomes the support action bar. showReviewsDialog later replaces it
        // with the dialog's own toolbar.
        final Toolbar toolbar = (Toolbar) findViewById(com.pridarel.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tool_color));
        toolbar.setTitle("Shelfly");
        setSupportActionBar(toolbar);
        // The action-bar setup is wrapped in a try, so a missing support action bar leaves the
        // page usable. The up arrow runs onBackPressed, which takes fromNotification into account.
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

        // Without a network no request is made and only a short snackbar appears. onResume does
        // not request the product again, so the page stays unloaded until it is reopened.
        if (NetworkUtil.isNetworkAvailable(Product_Detail.this)) {
            loadProduct();
        } else {
            // -1 is the short snackbar duration
            final Snackbar snackbar = Snackbar.make(cartLayout, " No Network Connection! ", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }

        // Toggles the wish state. The icon is flipped and animated before any request, while
        // wishFlag changes only when the server reports success, so the next tap branches on the
        // confirmed state. Without a network only a toast appears and the icon keeps its flipped
        // look.
        wishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wishFlag.equals("yes")) {
                    Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), com.pridarel.R.anim.clockwise);
                    wishImage.startAnimation(rotation);
                    wishImage.setImageResource(com.pridarel.R.drawable.like_01);
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        removeWishlist();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), com.pridarel.R.anim.clockwise);
                    wishImage.startAnimation(rotation);
                    wishImage.setImageResource(com.pridarel.R.drawable.like);
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        addToWishlist();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Sets reviewMode to "1" and opens the full-screen list with every review, whereas the
        // page itself previews at most three.
        moreReviewsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reviewMode = "1";
                showReviewsDialog();
            }
        });

        // Opens the excerpt sheet. The link is visible only when loadProduct found an excerpt to
        // show.
        readExcerptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExcerptDialog();
            }
        });

        // Opens the system share chooser with the product name, authors and product link.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareProduct();
            }
        });

        // Handles both adding to the cart and the back-in-stock alert, chosen by the button label
        // and by stockPrice. The label reads "NOTIFY ME" only after loadProduct or notifyProduct
        // sets it, so before the response the stockPrice check decides which flow runs.
        addToCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!addToCartText.getText().toString().equals("NOTIFY ME")) {
                    // stockPrice is 0 for a sold-out product, and also when the quantity was empty
                    // or never loaded. Both cases take the notify flow in the else branch.
                    if (stockPrice != 0) {
                        qtyText.setText("1");
                        addToCartText.setVisibility(View.GONE);
                        plusLayout.setVisibility(View.VISIBLE);
                        try {
                            // Adds quantity 1 together with the fields copied from the response. A
                            // productCode that is not an integer makes parseInt throw; the catch
                            // swallows the exception, so the stepper still appears though no row
                            // is stored.
                            cartManager.addToCart(getApplicationContext(), Integer.parseInt(productCode), productCode, productName, authorNames, cartVariant, priceText, discountPercent, newPriceText, maxQuantity, cashBackPercent, "product_list", "1");
                        } catch (Exception e) {

                        }
                        // Picks the plus button's look by comparing the quantity with maxQuantity
                        // - 1. maxQuantity "5" gives 1 < 4 and border1, while "2" gives 1 < 1,
                        // which is false, and border3.
                        if (Integer.parseInt(qtyText.getText().toString().trim()) < (Integer.parseInt(maxQuantity) - 1)) {
                            plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border1));
                        } else {
                            plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border3));
                        }
                        updateCartBadge();
                    }else{
                        // Same notify flow as the NOTIFY ME branch: logged-in users send one
                        // request per screen, and guests are sent to the login screen.
                        if (loggedIn) {
                            if (notifiedState.equals("no")) {
                                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                    notifyProduct();
                                } else {
                                    Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Shown when notifiedState is already "yes", so a repeat tap sends
                                // no second request.
                                final Snackbar snackbar = Snackbar.make(view, "This product is Already notified...", Snackbar.LENGTH_LONG) .setAction("Action", null);
                                View sbView = snackbar.getView();
                                sbView.setBackgroundColor(getResources().getColor(com.pridarel.R.color.colorPrimary));
                                snackbar.show();
                            }
                        } else {
                            // Guests are sent to the login screen, and "Detail" tells it which
                            // page the user came from. loggedIn is read again in onResume, so a
                            // login made there counts when the user comes back.
                            Intent in = new Intent(getApplicationContext(), Login_New.class);
                            in.putExtra("page_comming", "Detail");
                            startActivity(in);
                            overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                        }
                    }
                } else {
                    if (loggedIn) {
                        if (notifiedState.equals("no")) {
                            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                notifyProduct();
                            } else {
                                Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            final Snackbar snackbar = Snackbar.make(view, "This product is Already notified...", Snackbar.LENGTH_LONG) .setAction("Action", null);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(getResources().getColor(com.pridarel.R.color.colorPrimary));
                            snackbar.show();
                        }
                    } else {
                        Intent in = new Intent(getApplicationContext(), Login_New.class);
                        in.putExtra("page_comming", "Detail");
                        startActivity(in);
                        overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                    }
                }
            }
        });

        // Opens the listing with usefulFor passed as a filter and "all" for both selectBox and
        // for. The text is visible only when the response had a non-empty value.
        usefulForText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Product_new.class);
                in.putExtra("usefulfor", usefulFor);
                in.putExtra("selectBox", "all");
                in.putExtra("for", "all");
                startActivity(in);
                overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
            }
        });

        // publisherId is the publisher code from the response, or "" when the product has no
        // publisher name. In that case the listing opens with an empty id.
        pubLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Product_new.class);
                in.putExtra("id", publisherId);
                in.putExtra("for", "Publisher");
                startActivity(in);
                overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
            }
        });
        soldByLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until the response supplies a non-empty seller URL. The URL is
                // then logged and opened in Web_Page with a fixed title.
                if (sellerUrl != null && !sellerUrl.isEmpty()) {
                    Intent in = new Intent(getApplicationContext(), Web_Page.class);
                    Log.e("Product_Detail", sellerUrl);
                    in.putExtra("url", sellerUrl);
                    in.putExtra("title", "Seller Details");
                    startActivity(in);
                    overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                }
            }
        });

        // Adds the product to the cart and goes straight to Cart_Page. The three branches differ
        // only in the quantity written: the displayed quantity when it parses above 0, otherwise
        // 1, with qtyText reset to "1".
        buyNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Out of stock (stockPrice 0) only shows a snackbar, and nothing is added to the
                // cart.
                if (stockPrice != 0) {
                    if ((qtyText.getText().toString().trim() != null) && (!qtyText.getText().toString().trim().isEmpty())) {
                        // For example, qtyText "3" parses to 3.0, which is above 0, so "3" is
                        // written as the quantity. qtyText "0" takes the else branch and writes
                        // "1".
                        if (Double.parseDouble(qtyText.getText().toString().trim()) > 0) {
                            addToCartText.setVisibility(View.GONE);
                            plusLayout.setVisibility(View.VISIBLE);
                            try {
                                cartManager.addToCart(getApplicationContext(), Integer.parseInt(productCode), productCode, productName, authorNames, cartVariant, priceText, discountPercent, newPriceText, maxQuantity, cashBackPercent, "product_list", qtyText.getText().toString().trim() + "");
                            } catch (Exception e) {

                            }
                            if (Integer.parseInt(qtyText.getText().toString().trim()) < (Integer.parseInt(maxQuantity) - 1)) {
                                plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border1));
                            } else {
                                plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border3));
                            }
                            updateCartBadge();
                            Intent in = new Intent(getApplicationContext(), Cart_Page.class);
                            startActivity(in);
                            overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                        } else {
                            // Quantity 0 or less is replaced by 1 before the row is written, so
                            // the cart never receives 0 from this path.
                            qtyText.setText("1");
                            addToCartText.setVisibility(View.GONE);
                            plusLayout.setVisibility(View.VISIBLE);
                            try {
                                cartManager.addToCart(getApplicationContext(), Integer.parseInt(productCode), productCode, productName, authorNames, cartVariant, priceText, discountPercent, newPriceText, maxQuantity, cashBackPercent, "product_list", "1");
                            } catch (Exception e) {

                            }
                            if (Integer.parseInt(qtyText.getText().toString().trim()) < (Integer.parseInt(maxQuantity) - 1)) {
                                plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border1));
                            } else {
                                plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border3));
                            }
                            updateCartBadge();
                            Intent in = new Intent(getApplicationContext(), Cart_Page.class);
                            startActivity(in);
                            overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                        }
                    } else {
                        // Empty quantity text also falls back to writing quantity 1.
                        qtyText.setText("1");
                        addToCartText.setVisibility(View.GONE);
                        plusLayout.setVisibility(View.VISIBLE);
                        try {
                            cartManager.addToCart(getApplicationContext(), Integer.parseInt(productCode), productCode, productName, authorNames, cartVariant, priceText, discountPercent, newPriceText, maxQuantity, cashBackPercent, "product_list", "1");
                        } catch (Exception e) {

                        }
                        if (Integer.parseInt(qtyText.getText().toString().trim()) < (Integer.parseInt(maxQuantity) - 1)) {
                            plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border1));
                        } else {
                            plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border3));
                        }
                        updateCartBadge();
                        Intent in = new Intent(getApplicationContext(), Cart_Page.class);
                        startActivity(in);
                        overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                    }
                } else {
                    // Both the out-of-stock and already-notified snackbars use the primary colour
                    // as background.
                    final Snackbar snackbar = Snackbar.make(view, "Sorry this product is out of stock...", Snackbar.LENGTH_LONG) .setAction("Action", null);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(com.pridarel.R.color.colorPrimary));
                    snackbar.show();
                }
            }
        });

        // Every edit updates pincode. Reaching exactly 6 characters sends a check, and any other
        // length hides the previous result. Typing the sixth digit sends one request, deleting a
        // digit hides the result, and retyping it sends another request.
        pincodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pincode = editable.toString();
                if (editable.length() == 6) {
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        checkPincode();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pincodeResultText.setVisibility(View.GONE);
                }
            }
        });

        // Lets the user run the check again for the current pincode. Shorter or longer input gets
        // only a toast.
        availabilityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pincode.length() == 6) {
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        checkPincode();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Product_Detail.this, "Please enter correct pincode", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the bulk order screen with isbn, which is "" until the response arrives and
        // otherwise holds the value from getProductIsbnRmb.
        treeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Bulk_Order.class);
                in.putExtra("isbnnumber", isbn);
                startActivity(in);
                overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
            }
        });

        // Decreases the cart quantity by one, or removes the product at quantity 1. The plus
        // button gets its enabled look whenever the current quantity does not exceed maxQuantity.
        // For example, quantity 3 writes "2", while quantity 1 removes the row, updates the badge
        // and brings back the add button.
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.parseInt(qtyText.getText().toString().trim());
                if (qty <= Integer.parseInt(maxQuantity)) {
                    plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border1));
                }
                // Only quantities above 1 are decremented, so the stepper never shows 0; the next
                // tap below 1 removes the row instead.
                if (qty > 1) {
                    qty = qty - 1;
                    qtyText.setText(qty + "");
                    try {
                        cartManager.updateCartQuantity(Integer.parseInt(productCode), qty + "");
                    } catch (Exception e) {

                    }
                } else {
                    // Removal uses the product code parsed as an int. A non-numeric code throws,
                    // the exception is swallowed, and the UI still switches back to the add
                    // button.
                    try {
                        cartManager.removeFromCart(Integer.parseInt(productCode));
                    } catch (Exception e) {

                    }
                    updateCartBadge();
                    addToCartText.setVisibility(View.VISIBLE);
                    plusLayout.setVisibility(View.GONE);
                }
            }
        });

        // Raises the cart quantity up to maxQuantity. With maxQuantity "3", quantity 2 becomes 3,
        // is written to the cart, and the plus button gets border3. A further tap at 3 shows only
        // the toast.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qty = Integer.parseInt(qtyText.getText().toString().trim());
                int maxQty = Integer.parseInt(maxQuantity);
                if (qty < maxQty) {
                    qty = qty + 1;
                    qtyText.setText(qty + "");
                    try {
                        cartManager.updateCartQuantity(Integer.parseInt(productCode), qty + "");
                    } catch (Exception e) {

                    }
                    // The disabled look appears exactly when the new quantity equals the limit;
                    // below the limit the enabled look is kept.
                    if (qty != maxQty) {
                        plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border1));
                    } else {
                        plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border3));
                    }
                } else {
                    Toast.makeText(Product_Detail.this, "Sorry, you can't add more of this item", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the cart screen without changing anything here. onResume resyncs the stepper when
        // the user comes back.
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Cart_Page.class);
                startActivity(in);
                overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
            }
        });

        // Opens the search dialog, which builds its own views each time it is shown.
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });

        // Opens the zoom screen with imageUrl. When the carousel is shown this view is hidden, and
        // onBannerClick handles taps instead.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Zoom_View.class);
                in.putExtra("image", imageUrl);
                startActivity(in);
                overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
            }
        });
    }

    /**
     * Retrofit service created in onCreate and used by every request method below.
     */
    private Api_interface api;
    /**
     * Product row of the latest detail response. It is assigned before the null check in
     * onResponse, so a success response without a row sets it to null.
     */
    private ProductPageDetail productData;

    /**
     * Requests the product detail for productId and, on a success result, fills the whole page in
     * one pass: promos, rating and reviews, images, cart fields, specs, description, prices and
     * the rows of other books. All of this runs inside the Retrofit callback on the main thread. A
     * 403, a null body or a non-success result leaves the scroll view visible but unfilled.
     */
    private void loadProduct() {
        try {
            loaderView.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
        Call<ProductDetailResponse> productCall = api.get_productDetail(
                productId
        );
        productCall.enqueue(new Callback<ProductDetailResponse>() {
            @Override
            public void onResponse(Call<ProductDetailResponse> call, Response<ProductDetailResponse> response) {
                // Any response, successful or not, hides the loader and dialog and shows the
                // scroll view before the status code is checked.
                if (response != null) {
                    loaderView.setVisibility(View.GONE);
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {

                    }
                    scrollView.setVisibility(View.VISIBLE);
                    // A 403 skips all parsing; other error codes reach response.body(), which is
                    // then null, so nothing is filled either way.
                    if (response.code() != 403) {
                        ProductDetailResponse productResponse = response.body();
                        if (productResponse != null) {
                            if (productResponse.getResult() != null) {
                                if (productResponse.getResult().equals("success")) {
                                    productData = productResponse.getProductRow();
                                    // Every promo gets combo type "0". PromoAdapter reads that
                                    // value to hide the inline description, so only titles show
                                    // and a tap opens the full text in a sheet.
                                    if (productResponse.getProductPromos() != null){
                                        promoItems = productResponse.getProductPromos();
                                        if (promoItems.size() > 0){
                                            for(int i = 0; i < promoItems.size(); i++){
                                                promoItems.get(i).setComboType("0");
                                            }
                                            // The promo list is set up only when there is at least
                                            // one promo. An empty list hides it, and a null list
                                            // leaves it as the layout defines.
                                            promoList.setVisibility(View.VISIBLE);
                                            promoList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                            promoList.setItemAnimator(new DefaultItemAnimator());
                                            promoList.setHasFixedSize(true);
                                            promoAdapter = new PromoAdapter(getApplicationContext(), promoItems);
                                            promoList.setAdapter(promoAdapter);
                                        }else{
                                            promoList.setVisibility(View.GONE);
                                        }
                                    }
                                    if (productData != null) {
                                        productUrl = productData.getProductUrl();
                                        // The rating bar is made read-only in every branch and
                                        // gets a value only when the rating text is present. For
                                        // example, rating "4.5" parses to 4.5f.
                                        if (productData.getReview() != null) {
                                            if (productData.getReview().getRating() == null || productData.getReview().getRating().isEmpty()) {
                                                ratingBar.setIsIndicator(true);
                                            } else {
                                                ratingBar.setRating(Float.parseFloat(productData.getReview().getRating()));
                                                ratingBar.setIsIndicator(true);
                                            }
                                            if (productData.getReview().getReviewList() != null) {
                                                if (productData.getReview().getReviewList().size() > 0) {
                                                    reviews = productData.getReview().getReviewList();
                                                    // More than 3 reviews reveals the link to the full
                                                    // list, which matches the preview adapter's cap of 3
                                                    // rows.
                                                    if (reviews.size() > 3) {
                                                        moreReviewsText.setVisibility(View.VISIBLE);
                                                    } else {
                                                        moreReviewsText.setVisibility(View.GONE);
                                                    }
                                                    reviewList.setAdapter(new ReviewPreviewAdapter(getApplicationContext(), reviews));
                                                    reviewList.setItemAnimator(new DefaultItemAnimator());
                                                    reviewList.setHasFixedSize(true);
                                                    reviewList.setVisibility(View.VISIBLE);
                                                    reviewLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    ratingBar.setIsIndicator(true);
                                                    reviewLayout.setVisibility(View.GONE);
                                                }
                                            } else {
                                                ratingBar.setIsIndicator(true);
                                                reviewLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            ratingBar.setIsIndicator(true);
                                            reviewLayout.setVisibility(View.GONE);
                                        }
                                        // The main image is added first so it becomes the first
                                        // carousel page. Without one, the placeholder URL is
                                        // loaded and imageList gets no entry.
                                        if ((productData.getProductImage() != null) && (!productData.getProductImage().isEmpty())) {
                                            imageList.add(productData.getProductImage());
                                            Glide.with(getApplicationContext()).load(ApiUrls.productImageMediumUrl + productData.getProductImage()).priority(Priority.LOW).placeholder(com.pridarel.R.drawable.empty_image).dontAnimate().into(productImage);
                                            imageUrl = ApiUrls.productImageMediumUrl + productData.getProductImage();
                                        } else {
                                            Glide.with(getApplicationContext()).load(ApiUrls.emptyImageUrl).placeholder(com.pridarel.R.drawable.empty_image).into(productImage);
                                            imageUrl = ApiUrls.emptyImageUrl;

                                        }

                                        // Image indices are set after the main image is handled: a
                                        // single main image gives lastIndex 0, and they are
                                        // recomputed once the sub-images are appended.
                                        currentIndex = 0;
                                        isbn = productData.getProductIsbnRmb();
                                        lastIndex = imageList.size() - 1;
                                        // Joins author names with ", " into authorNames, which is
                                        // stored in the cart and shared. For example, ["A", "B",
                                        // "C"] gives "A, B, C". Null entries are skipped, and the
                                        // author row gets an adapter only when the list is
                                        // non-empty.
                                        if (productData.getProductAuthors() != null) {
                                            authors = productData.getProductAuthors();
                                            if (authors.size() > 0) {
                                                authorList.setAdapter(new AuthorAdapter(getApplicationContext(), productData.getProductAuthors()));
                                            }
                                            String authorsName = "";
                                            for (int i = 0; i < productData.getProductAuthors().size(); i++) {
                                                if (productData.getProductAuthors().get(i) != null) {
                                                    if (i != (productData.getProductAuthors().size() - 1)) {
                                                        authorsName += productData.getProductAuthors().get(i).getAuthorName() + ", ";
                                                    } else {
                                                        authorsName += productData.getProductAuthors().get(i).getAuthorName();
                                                    }
                                                }
                                            }
                                            authorNames = authorsName;
                                        }
                                        // These copies feed the cart buttons and the cart
                                        // database; stock handling follows further down.
                                        productCode = productData.getProductId();
                                        productName = productData.getProductTitle();
                                        priceText = productData.getProductPrice();
                                        newPriceText = productData.getProductPriceNew();
                                        // A null quantity keeps maxQuantity at its previous value,
                                        // which is "0" on first load.
                                        if (productData.getProductQuantity() != null) {
                                            maxQuantity = productData.getProductQuantity();
                                        }
                                        // The cart's variant field receives the image file name,
                                        // which may be null or "".
                                        cartVariant = productData.getProductImage();
                                        discountPercent = productData.getProductDiscount();
                                        cashBackPercent = productData.getProductCashback();
                                        // The excerpt link appears only when the show flag equals
                                        // "1" and the excerpt text is non-empty. excerptHtml then
                                        // holds the excerpt text.
                                        if ((productData.getExcerptShow() != null) && (!productData.getExcerptShow().isEmpty()) && (productData.getExcerptShow().equals("1"))) {
                                            excerptHtml = productData.getExcerptShow();
                                            if ((productData.getProductExcerpt() != null) && (!productData.getProductExcerpt().isEmpty())) {
                                                excerptHtml = productData.getProductExcerpt();
                                                readExcerptText.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // Cashback above 0 shows the badge, so "5" appears as
                                        // "5%". An empty or zero value hides it, and a non-numeric
                                        // value would make parseDouble throw inside the callback.
                                        if ((cashBackPercent != null) && (!cashBackPercent.isEmpty())) {
                                            if (Double.parseDouble(cashBackPercent) > 0) {
                                                cashBackLayout.setVisibility(View.VISIBLE);
                                                cashBackText.setText(cashBackPercent + "%");
                                            } else {
                                                cashBackLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            cashBackLayout.setVisibility(View.GONE);
                                        }
                                        // A named publisher fills the link text and publisherId
                                        // and reveals the spec section. Otherwise the link shows
                                        // "--" and publisherId stays "".
                                        if ((productData.getProductPublisher() != null) && (productData.getProductPublisher().getName() != null)
                                                && !productData.getProductPublisher().getName().isEmpty()) {
                                            pubLinkText.setText(productData.getProductPublisher().getName());
                                            publisherId = productData.getProductPublisher().getCode();
                                            pubLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            pubLinkText.setText("--");
                                        }
                                        // Spec values that are null, empty or "0" show "--", so a
                                        // year of "0" reads as unknown. The same rule applies to
                                        // format, language, volume, pages and the id field below.
                                        if ((productData.getProductYear() != null) && (!productData.getProductYear().isEmpty()) && (!productData.getProductYear().equals("0"))) {
                                            pubYearText.setText(productData.getProductYear());
                                        } else {
                                            pubYearText.setText("--");
                                        }
                                        if ((productData.getProductFormat() != null) && (!productData.getProductFormat().isEmpty()) && (!productData.getProductFormat().equals("0"))) {
                                            proFormatText.setText(productData.getProductFormat());
                                        } else {
                                            proFormatText.setText("--");
                                        }
                                        if ((productData.getProductLanguage() != null) && (!productData.getProductLanguage().isEmpty()) && (!productData.getProductLanguage().equals("0"))) {
                                            languageText.setText(productData.getProductLanguage());
                                        } else {
                                            languageText.setText("--");
                                        }
                                        if ((productData.getProductVolume() != null) && (!productData.getProductVolume().isEmpty()) && (!productData.getProductVolume().equals("0"))) {
                                            volumeText.setText(productData.getProductVolume());
                                        } else {
                                            volumeText.setText("--");
                                        }
                                        if ((productData.getProductPages() != null) && (!productData.getProductPages().isEmpty()) && (!productData.getProductPages().equals("0"))) {
                                            pageCountText.setText(productData.getProductPages());
                                        } else {
                                            pageCountText.setText("--");
                                        }
                                        if ((productData.getProductIsbnRmb() != null) && (!productData.getProductIsbnRmb().isEmpty()) && (!productData.getProductIsbnRmb().equals("0"))) {
                                            productIdText.setText(productData.getProductIsbnRmb());
                                        } else {
                                            productIdText.setText("--");
                                        }
                                        // The description is rendered as HTML in the web view,
                                        // with a default font size picked from
                                        // ApiUrls.screenSizeLabel.
                                        if ((productData.getProductDescription() != null) && (!productData.getProductDescription().isEmpty())) {
                                            descLayout.setVisibility(View.VISIBLE);
                                            // Description font size follows the screen size bucket
                                            float fontSize = 13.0f;
                                            // ApiUrls.screenSizeLabel holds the bucket MainActivity read.
                                            // "Large" gives 17, "XLarge" gives 26, and "Normal" or
                                            // any other value keeps 13.
                                            if (!ApiUrls.screenSizeLabel.equals("Normal")) {
                                                // "Large" and "XLarge" are compared exactly, so any
                                                // other label, including different casing, keeps 13.
                                                if (ApiUrls.screenSizeLabel.equals("Large")) {
                                                    fontSize = 17.0f;
                                                } else if (ApiUrls.screenSizeLabel.equals("XLarge")) {
                                                    fontSize = 26.0f;
                                                }
                                            }
                                            // Settings for the description: no cache, network
                                            // images blocked, no geolocation, no initial focus and
                                            // no saved form data. JavaScript is enabled after the
                                            // client is set.
                                            WebSettings settings = descWebView.getSettings();
                                            settings.setDefaultFontSize((int) fontSize);
                                            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                                            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                            settings.setAppCacheEnabled(false);
                                            settings.setBlockNetworkImage(true);
                                            settings.setLoadsImagesAutomatically(true);
                                            settings.setGeolocationEnabled(false);
                                            settings.setNeedInitialFocus(false);
                                            settings.setSaveFormData(false);

                                            // DetailWebViewClient returns true from
                                            // shouldOverrideUrlLoading, so tapping a link inside
                                            // the description opens nothing.
                                            descWebView.setWebViewClient(new DetailWebViewClient());
                                            descWebView.getSettings().setJavaScriptEnabled(true);
                                            String description = productData.getProductDescription().trim();
                                            // The trimmed HTML is padded with one space on each
                                            // side and loaded as text/html in utf-8.
                                            descWebView.loadData(String.format(" %s ", description), "text/html", "utf-8");
                                        } else {
                                            descLayout.setVisibility(View.GONE);
                                        }
                                        // The useful-for text stays hidden unless the response has
                                        // a value, and its click handler passes usefulFor on.
                                        if ((productData.getProductUseful() != null) && (!productData.getProductUseful().isEmpty())) {
                                            usefulFor = productData.getProductUseful();
                                            usefulForText.setVisibility(View.VISIBLE);
                                            usefulForText.setText(usefulFor);
                                        }

                                        // If a cart row's label equals this product id, its stored
                                        // quantity replaces the displayed one and the stepper
                                        // replaces the add button. Only the first match counts.
                                        if (cartItems != null) {
                                            if (cartItems.size() > 0) {
                                                for (int i = 0; i < cartItems.size(); i++) {
                                                    if (cartItems.get(i).getLabel().equals(productData.getProductId())) {
                                                        qtyText.setText(cartItems.get(i).getKey());
                                                        addToCartText.setVisibility(View.GONE);
                                                        plusLayout.setVisibility(View.VISIBLE);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Runs only for a non-empty quantity. Quantity "4" with
                                        // "1" displayed gives border1, stockPrice 4.0 and the ADD
                                        // TO CART label. Quantity "0" restyles the button as
                                        // NOTIFY ME and hides buy now. An empty quantity leaves
                                        // stockPrice 0 and the label untouched.
                                        if (productData.getProductQuantity() != null) {
                                            if (!productData.getProductQuantity().isEmpty()) {
                                                // Unlike the add handler, this compares with
                                                // maxQuantity itself, so "4" displayed with quantity
                                                // "4" gives border3.
                                                if (Integer.parseInt(qtyText.getText().toString().trim()) < (Integer.parseInt(maxQuantity))) {
                                                    plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border1));
                                                } else {
                                                    plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border3));
                                                }
                                                stockPrice = Double.parseDouble(productData.getProductQuantity());
                                                if (stockPrice > 0) {
                                                    addToCartText.setText("ADD TO CART");
                                                    buyNowText.setVisibility(View.VISIBLE);
                                                } else {
                                                    addToCartText.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border_black));
                                                    addToCartText.setTextColor(getResources().getColor(com.pridarel.R.color.white));
                                                    addToCartText.setText("NOTIFY ME");
                                                    buyNowText.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                        // The title is stored separately so the excerpt sheet can
                                        // show it.
                                        if (productData.getProductTitle() != null) {
                                            bookNameText.setText(productData.getProductTitle());
                                            productTitle = productData.getProductTitle();
                                        }
                                        // Vendor name and seller URL are copied only when present;
                                        // otherwise the layout text and "" remain.
                                        if (productData.getUserVendorName() != null) {
                                            soldByText.setText(productData.getUserVendorName());
                                        }
                                        if (productData.getSellerUrl() != null) {
                                            sellerUrl = productData.getSellerUrl();
                                        }
                                        if (productData.getProductAuthors() != null && productData.getProductAuthors().size() > 0) {
                                            authors = productData.getProductAuthors();
                                            String authorsName = "";
                                            for (int i = 0; i < productData.getProductAuthors().size(); i++) {
                                                if (i != (productData.getProductAuthors().size() - 1)) {
                                                    authorsName = authorsName + productData.getProductAuthors().get(i).getAuthorName() + ", ";
                                                } else {
                                                    authorsName = authorsName + productData.getProductAuthors().get(i).getAuthorName();
                                                }
                                            }
                                        }
                                        // A review count above 0 shows "N Customers Reviews" and
                                        // reveals the review section even when the list was empty;
                                        // for example, "12" shows "12 Customers Reviews". A count
                                        // of 0 or an empty count hides the text.
                                        if (productData.getReview() != null) {
                                            if ((productData.getReview().getCount() != null) && (!productData.getReview().getCount().isEmpty())) {
                                                double reviewCount = Double.parseDouble(productData.getReview().getCount());
                                                ratingCountText.setVisibility(View.VISIBLE);
                                                if (reviewCount > 0) {
                                                    ratingCountText.setText(productData.getReview().getCount() + " Customers Reviews");
                                                    reviewLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    ratingCountText.setVisibility(View.GONE);
                                                }
                                            } else {
                                                ratingCountText.setVisibility(View.GONE);
                                            }
                                        }

                                        // Sub-image names are appended after the main image, and
                                        // lastIndex is recomputed to cover them.
                                        if ((productData.getSubImages() != null) && (productData.getSubImages().size() > 0)) {
                                            for (int i = 0; i < productData.getSubImages().size(); i++) {
                                                imageList.add(productData.getSubImages().get(i).getFileName());
                                            }
                                            currentIndex = 0;
                                            lastIndex = imageList.size() - 1;
                                        }

                                        // The carousel replaces the single image only when there
                                        // are at least 2 images. Each name becomes a Quadruple and
                                        // a banner pointing at its medium-size URL, and
                                        // setupIndicator then hands the banners to the view.
                                        if (imageList != null) {
                                            if (imageList.size() > 1) {
                                                for (int i = 0; i < imageList.size(); i++) {
                                                    Quadruple imageItem = new Quadruple(imageList.get(i), imageList.get(i), imageList.get(i), "");
                                                    imageItems.add(imageItem);
                                                    // The banner URL is built from the Quadruple just
                                                    // added at the same index, whose name is the image
                                                    // file name repeated in all three slots.
                                                    BannerItem item = new BannerItem("MN_Bottom", ApiUrls.productImageMediumUrl + imageItems.get(i).getName());
                                                    indicatorItems.add(item);
                                                }
                                                indicator.setVisibility(View.VISIBLE);
                                                productImage.setVisibility(View.GONE);
                                                setupIndicator();
                                            }
                                        }

                                        // The new price is shown with the currency string and kept
                                        // as sellingPrice for the promo sheet. The old price
                                        // appears struck through, and is kept as maxPrice, only
                                        // when the two parse to different numbers: "250" and "300"
                                        // show both, while "250" and "250.0" parse equal and hide
                                        // the old price.
                                        if (productData.getProductPriceNew() != null) {
                                            if (!productData.getProductPriceNew().isEmpty()) {
                                                priceLabelText.setVisibility(View.VISIBLE);
                                                priceLabelText.setText(getResources().getString(com.pridarel.R.string.Rs) + productData.getProductPriceNew());
                                                sellingPrice = productData.getProductPriceNew();
                                                if (productData.getProductPrice() != null) {
                                                    if (!productData.getProductPrice().isEmpty()) {
                                                        if (Double.parseDouble(productData.getProductPriceNew()) != Double.parseDouble(productData.getProductPrice())) {
                                                            oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                            oldPriceText.setVisibility(View.VISIBLE);
                                                            oldPriceText.setText(getResources().getString(com.pridarel.R.string.Rs) + productData.getProductPrice());
                                                            maxPrice = productData.getProductPrice();
                                                        } else {
                                                            oldPriceText.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        oldPriceText.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    oldPriceText.setVisibility(View.GONE);
                                                }
                                            } else {
                                                priceLabelText.setVisibility(View.GONE);
                                                oldPriceText.setVisibility(View.GONE);
                                            }
                                        } else {
                                            priceLabelText.setVisibility(View.GONE);
                                            oldPriceText.setVisibility(View.GONE);
                                        }

                                        // A discount above 0 shows "N % Offer" and is kept as
                                        // offerPercent for the promo sheet. A value of "0" or an
                                        // empty value hides the badge.
                                        if ((productData.getProductDiscount() != null) && (!productData.getProductDiscount().isEmpty())) {
                                            if (Double.parseDouble(productData.getProductDiscount()) > 0) {
                                                offerText.setVisibility(View.VISIBLE);
                                                offerText.setText(productData.getProductDiscount() + " % Offer");
                                                offerPercent = productData.getProductDiscount();
                                            } else {
                                                offerText.setVisibility(View.GONE);
                                            }
                                        } else {
                                            offerText.setVisibility(View.GONE);
                                        }

                                        // Builds one row of other editions. With "Old_Edition", a
                                        // valid year is shown as "Publish Year: Y" in the slot
                                        // that otherwise holds the price, while other cases use
                                        // the new price. Only "Old_Edition" and "New_Edition" add
                                        // a group, titled "Older Edition" and "Newer Edition".
                                        if (productData.getProductEditions() != null) {
                                            if (productData.getProductEditionBooks() != null && productData.getProductEditionBooks().size() > 0) {
                                                sectionItems = new ArrayList<>();
                                                for (int i = 0; i < productData.getProductEditionBooks().size(); i++) {
                                                    if (productData.getProductEditionBooks().get(i) != null) {
                                                        if (productData.getProductEditions().equals("Old_Edition")) {
                                                            if (productData.getProductEditionBooks().get(i).getProductYear() != null && !productData.getProductEditionBooks().get(i).getProductYear().isEmpty() && !productData.getProductEditionBooks().get(i).getProductYear().equals("0")) {
                                                                SectionItem sectionItem = new SectionItem(
                                                                        productData.getProductEditionBooks().get(i).getProductId(),
                                                                        productData.getProductEditionBooks().get(i).getProductTitle(),
                                                                        productData.getProductEditionBooks().get(i).getProductImage(),
                                                                        "authors", null, "Publish Year: " + productData.getProductEditionBooks().get(i).getProductYear(),
                                                                        productData.getProductEditionBooks().get(i).getProductDiscount()
                                                                );
                                                                sectionItems.add(sectionItem);
                                                            } else {
                                                                SectionItem sectionItem = new SectionItem(
                                                                        productData.getProductEditionBooks().get(i).getProductId(),
                                                                        productData.getProductEditionBooks().get(i).getProductTitle(),
                                                                        productData.getProductEditionBooks().get(i).getProductImage(),
                                                                        "authors", null, productData.getProductEditionBooks().get(i).getProductPriceNew(),
                                                                        productData.getProductEditionBooks().get(i).getProductDiscount()
                                                                );
                                                                sectionItems.add(sectionItem);
                                                            }
                                                        } else {
                                                            SectionItem sectionItem = new SectionItem(
                                                                    productData.getProductEditionBooks().get(i).getProductId(),
                                                                    productData.getProductEditionBooks().get(i).getProductTitle(),
                                                                    productData.getProductEditionBooks().get(i).getProductImage(),
                                                                    "authors", null, productData.getProductEditionBooks().get(i).getProductPriceNew(),
                                                                    productData.getProductEditionBooks().get(i).getProductDiscount()
                                                            );
                                                            sectionItems.add(sectionItem);
                                                        }
                                                    }

                                                }
                                            }
                                            // When there are no edition books, sectionItems still
                                            // holds the list from before this block, which is the
                                            // initial empty list, so no group is added.
                                            if (sectionItems.size() > 0) {
                                                if (productData.getProductEditions().equals("Old_Edition")) {
                                                    SectionGroup sectionGroup = new SectionGroup(
                                                            "Older Edition", sectionItems, "0", ""
                                                    );
                                                    sectionGroups.add(sectionGroup);
                                                } else if (productData.getProductEditions().equals("New_Edition")) {
                                                    SectionGroup sectionGroup = new SectionGroup(
                                                            "Newer Edition", sectionItems, "0", ""
                                                    );
                                                    sectionGroups.add(sectionGroup);
                                                }
                                            }
                                        }
                                        // Same pattern for volumes or languages: "Volumes" labels
                                        // items "Volume No: N", "Languages" labels them "Lang: L",
                                        // and each type gets its own heading. Other types build
                                        // items but add no group.
                                        if (productData.getProductVolumesType() != null) {
                                            if (productData.getProductVolumeBooks() != null && productData.getProductVolumeBooks().size() > 0) {
                                                sectionItems = new ArrayList<>();
                                                for (int i = 0; i < productData.getProductVolumeBooks().size(); i++) {
                                                    if (productData.getProductVolumeBooks().get(i) != null) {
                                                        if (productData.getProductVolumesType().equals("Volumes")) {
                                                            if (productData.getProductVolumeBooks().get(i).getProductVolume() != null && !productData.getProductVolumeBooks().get(i).getProductVolume().isEmpty() && !productData.getProductVolumeBooks().get(i).getProductVolume().equals("0")) {
                                                                SectionItem sectionItem = new SectionItem(
                                                                        productData.getProductVolumeBooks().get(i).getProductId(),
                                                                        productData.getProductVolumeBooks().get(i).getProductTitle(),
                                                                        productData.getProductVolumeBooks().get(i).getProductImage(),
                                                                        "authors", null, "Volume No: " + productData.getProductVolumeBooks().get(i).getProductVolume(),
                                                                        productData.getProductVolumeBooks().get(i).getProductDiscount()
                                                                );
                                                                sectionItems.add(sectionItem);
                                                            } else {
                                                                SectionItem sectionItem = new SectionItem(
                                                                        productData.getProductVolumeBooks().get(i).getProductId(),
                                                                        productData.getProductVolumeBooks().get(i).getProductTitle(),
                                                                        productData.getProductVolumeBooks().get(i).getProductImage(),
                                                                        "authors", null, productData.getProductVolumeBooks().get(i).getProductPriceNew(),
                                                                        productData.getProductVolumeBooks().get(i).getProductDiscount()
                                                                );
                                                                sectionItems.add(sectionItem);
                                                            }
                                                        } else if (productData.getProductVolumesType().equals("Languages")) {
                                                            if (productData.getProductVolumeBooks().get(i).getProductLanguage() != null && !productData.getProductVolumeBooks().get(i).getProductLanguage().isEmpty() && !productData.getProductVolumeBooks().get(i).getProductLanguage().equals("0")) {
                                                                SectionItem sectionItem = new SectionItem(
                                                                        productData.getProductVolumeBooks().get(i).getProductId(),
                                                                        productData.getProductVolumeBooks().get(i).getProductTitle(),
                                                                        productData.getProductVolumeBooks().get(i).getProductImage(),
                                                                        "authors", null, "Lang: " + productData.getProductVolumeBooks().get(i).getProductLanguage(),
                                                                        productData.getProductVolumeBooks().get(i).getProductDiscount()
                                                                );
                                                                sectionItems.add(sectionItem);
                                                            } else {
                                                                SectionItem sectionItem = new SectionItem(
                                                                        productData.getProductVolumeBooks().get(i).getProductId(),
                                                                        productData.getProductVolumeBooks().get(i).getProductTitle(),
                                                                        productData.getProductVolumeBooks().get(i).getProductImage(),
                                                                        "authors", null, productData.getProductVolumeBooks().get(i).getProductPriceNew(),
                                                                        productData.getProductVolumeBooks().get(i).getProductDiscount()
                                                                );
                                                                sectionItems.add(sectionItem);
                                                            }
                                                        } else {
                                                            SectionItem sectionItem = new SectionItem(
                                                                    productData.getProductVolumeBooks().get(i).getProductId(),
                                                                    productData.getProductVolumeBooks().get(i).getProductTitle(),
                                                                    productData.getProductVolumeBooks().get(i).getProductImage(),
                                                                    "authors", null, productData.getProductVolumeBooks().get(i).getProductPriceNew(),
                                                                    productData.getProductVolumeBooks().get(i).getProductDiscount()
                                                            );
                                                            sectionItems.add(sectionItem);
                                                        }
                                                    }
                                                }
                                            }
                                            if (sectionItems.size() > 0) {
                                                if (productData.getProductVolumesType().equals("Volumes")) {
                                                    SectionGroup sectionGroup = new SectionGroup(
                                                            "Buy Other Volumes", sectionItems, "0", ""
                                                    );
                                                    sectionGroups.add(sectionGroup);
                                                } else if (productData.getProductVolumesType().equals("Languages")) {
                                                    SectionGroup sectionGroup = new SectionGroup(
                                                            "Book in Other Languages", sectionItems, "0", ""
                                                    );
                                                    sectionGroups.add(sectionGroup);
                                                }
                                            }
                                        }
                                        // Frequently bought products get a group as soon as the
                                        // list is non-empty, and each item shows its new price.
                                        if (productResponse.getFrequentProducts() != null && productResponse.getFrequentProducts().size() > 0) {
                                            sectionItems = new ArrayList<>();
                                            for (int i = 0; i < productResponse.getFrequentProducts().size(); i++) {
                                                if (productResponse.getFrequentProducts().get(i) != null) {
                                                    SectionItem sectionItem = new SectionItem(
                                                            productResponse.getFrequentProducts().get(i).getProductId(),
                                                            productResponse.getFrequentProducts().get(i).getProductTitle(),
                                                            productResponse.getFrequentProducts().get(i).getProductImage(),
                                                            "authors", null, productResponse.getFrequentProducts().get(i).getProductPriceNew(),
                                                            productResponse.getFrequentProducts().get(i).getProductDiscount()
                                                    );
                                                    sectionItems.add(sectionItem);
                                                }
                                            }
                                            SectionGroup sectionGroup = new SectionGroup(
                                                    "Frequently Bought Together", sectionItems, "0", ""
                                            );
                                            sectionGroups.add(sectionGroup);
                                        }
                                        // Related books are added last, so their row appears at
                                        // the bottom of mainList.
                                        if (productResponse.getRelatedProducts() != null && productResponse.getRelatedProducts().size() > 0) {
                                            sectionItems = new ArrayList<>();
                                            for (int i = 0; i < productResponse.getRelatedProducts().size(); i++) {
                                                if (productResponse.getRelatedProducts().get(i) != null) {
                                                    SectionItem sectionItem = new SectionItem(
                                                            productResponse.getRelatedProducts().get(i).getProductId(),
                                                            productResponse.getRelatedProducts().get(i).getProductTitle(),
                                                            productResponse.getRelatedProducts().get(i).getProductImage(),
                                                            "authors", null, productResponse.getRelatedProducts().get(i).getProductPriceNew(),
                                                            productResponse.getRelatedProducts().get(i).getProductDiscount()
                                                    );
                                                    sectionItems.add(sectionItem);
                                                }
                                            }
                                            SectionGroup sectionGroup = new SectionGroup(
                                                    "Related Books", sectionItems, "0", ""
                                            );
                                            sectionGroups.add(sectionGroup);
                                        }
                                        // mainList gets an adapter only when at least one group
                                        // was built. Otherwise it keeps the visibility it has in
                                        // the layout.
                                        if (sectionGroups != null) {
                                            if (sectionGroups.size() > 0) {
                                                mainList.setAdapter(new SectionAdapter(getApplicationContext(), sectionGroups));
                                                mainList.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }

                }
            }

            // On a network failure the loader goes away and the whole page is hidden. No retry is
            // scheduled.
            @Override
            public void onFailure(Call<ProductDetailResponse> call, Throwable t) {
                loaderView.setVisibility(View.GONE);
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {

                }
                // Hiding the scroll view means a failed load shows only the toolbar and cart badge
                // area.
                scrollView.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Shows the count that CartDbHelper reports on the cart badge. The badge is hidden for 0 or
     * when the helper throws.
     */
    private void updateCartBadge() {
        try {
            if (cartManager.getCartCount() != 0) {
                cartQtyText.setText(cartManager.getCartCount() + "");
                AnimationUtils.loadAnimation(this, com.pridarel.R.anim.shake);
                cartQtyText.setVisibility(View.VISIBLE);
            } else {
                cartQtyText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            cartQtyText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after onCreate and on every return to this screen, so login state and cart changes made
     * on other screens, such as Cart_Page, show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loggedIn = PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.keyLogin, false);
        updateCartBadge();
        refreshCartState();
    }

    /**
     * Re-reads the cart and syncs the stepper. A row whose label equals productId sets the
     * displayed quantity and shows the stepper; no match resets to "1" with the add button. A null
     * productId with a non-empty cart throws inside the try and ends in the same reset.
     */
    private void refreshCartState() {
        cartItems = cartManager.getCartItems();
        try {
            if (cartItems != null) {
                if (cartItems.size() > 0) {
                    String match = "0", qt = "1";
                    for (int i = 0; i < cartItems.size(); i++) {
                        if (productId.equals(cartItems.get(i).getLabel())) {
                            match = "1";
                            qt = cartItems.get(i).getKey();
                            break;
                        }
                    }
                    if (match.equals("1")) {
                        qtyText.setText(qt);
                        addToCartText.setVisibility(View.GONE);
                        plusLayout.setVisibility(View.VISIBLE);
                    } else {
                        qtyText.setText("1");
                        addToCartText.setVisibility(View.VISIBLE);
                        plusLayout.setVisibility(View.GONE);
                    }
                    // When this runs before the product response, maxQuantity is still "0", so "1"
                    // < 0 is false and the plus button gets border3. loadProduct evaluates it
                    // again later.
                    if (Integer.parseInt(qtyText.getText().toString().trim()) < (Integer.parseInt(maxQuantity))) {
                        plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border1));
                    } else {
                        plusButton.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border3));
                    }
                } else {
                    qtyText.setText("1");
                    addToCartText.setVisibility(View.VISIBLE);
                    plusLayout.setVisibility(View.GONE);
                }
            } else {
                qtyText.setText("1");
                addToCartText.setVisibility(View.VISIBLE);
                plusLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            qtyText.setText("1");
            addToCartText.setVisibility(View.VISIBLE);
            plusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the pincode and productId, then shows the first returned status string: "Delivery Not
     * Available" in red, anything else in green. A failure only hides the loader and keeps the
     * previous result on screen.
     */
    private void checkPincode() {
        loaderView.setVisibility(View.VISIBLE);
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
        Call<ApiResponse> myCall = api.checkpincode(
                pincode,
                productId
        );
        myCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loaderView.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {

                    }
                    if (response.code() != 403) {
                        ApiResponse myResponse = response.body();
                        if (myResponse != null && "success".equals(myResponse.getResult())) {
                            // A success result with an empty or null status list changes nothing,
                            // so an older status stays visible.
                            if ((myResponse.getPincodeStatus() != null) && (myResponse.getPincodeStatus().size() > 0)) {
                                pincodeResultText.setVisibility(View.VISIBLE);
                                pincodeResultText.setText(myResponse.getPincodeStatus().get(0).toString());
                                if (myResponse.getPincodeStatus().get(0).toString().equals("Delivery Not Available")) {
                                    pincodeResultText.setTextColor(getResources().getColor(com.pridarel.R.color.red));
                                } else {
                                    pincodeResultText.setTextColor(getResources().getColor(com.pridarel.R.color.green));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    loaderView.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Configures the carousel with the default transformer, the indicator at the bottom centre and
     * this activity as click listener, then shows indicatorItems starting from the first page. It
     * is called only after indicatorItems has been filled.
     */
    private void setupIndicator() {
        IndicatorConfig config = new IndicatorConfig.Builder()
                .transformer(new IndicatorTransformer.Default())
                .indicatorPosition(IndicatorConfig.Position.Center_Bottom)
                .clickListener(this)
                .build();
        indicator.setConfig(config);
        indicator.setBanners(indicatorItems);
        indicator.setCurrentItem(0);
    }

    /**
     * item.imageUrl is already the full medium-size URL, so it goes to Zoom_View unchanged;
     * position is not used.
     */
    @Override
    public void onBannerClick(int position, BannerItem item) {
        Intent in = new Intent(getApplicationContext(), Zoom_View.class);
        in.putExtra("image", "" + item.imageUrl);
        startActivity(in);
        overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
    }

    /**
     * Adapter for mainList: one row per SectionGroup, each with a heading and a horizontal
     * ProductAdapter list.
     */
    private class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
        List<SectionGroup> groups = new ArrayList<>();
        private String emptyLabel = "";
        Context context;

        public SectionAdapter(Context context, List<SectionGroup> items) {
            groups = items;
            this.context = context;
        }

        @Override
        public SectionAdapter.SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.pridarel.R.layout.main_page_first1, parent, false);
            return new SectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, final int position) {
            if (groups != null) {
                // getGroupTitle acts as a bind-once flag. The value "0" lets the row be set up,
                // with the heading taken from getGroupId, and flips the flag to "1", so later
                // binds of the same position skip the setup and the holder keeps whatever it last
                // showed.
                if (groups.get(position).getGroupTitle().equals("0")) {
                    groups.get(position).setGroupTitle("1");
                    holder.subList.setHasFixedSize(true);
                    holder.titleText.setText(groups.get(position).getGroupId());
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                    holder.subList.setLayoutManager(linearLayoutManager);
                    // Each group gets its own horizontal layout manager and ProductAdapter over
                    // that group's items.
                    holder.subList.setAdapter(new ProductAdapter(getApplicationContext(), groups.get(position).getItems()));
                }
            }
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView titleText;
            private CheckListView subList;
            private RelativeLayout containerLayout, innerLayout;

            public SectionViewHolder(View v) {
                super(v);
                rootView = v;
                titleText = v.findViewById(com.pridarel.R.id.title);
                subList = v.findViewById(com.pridarel.R.id.sub_list);
                containerLayout = v.findViewById(com.pridarel.R.id.con);
                innerLayout = v.findViewById(com.pridarel.R.id.ddd);
            }
        }

    }

    /**
     * Cards for the rows of other books. Tapping one opens another Product_Detail for that item on
     * top of this one.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
        private Context context;
        private List<SectionItem> items;

        public ProductAdapter(Context context, List<SectionItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public ProductAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.pridarel.R.layout.pro_dadapter, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, final int position) {
            if (items != null) {
                holder.productName.setText(items.get(position).getItemTitle());
                // getItemUrl carries either a label or a price. A non-empty value with no "." is
                // shown as a label; anything else is shown as "Price:" plus the currency string.
                // So "Publish Year: 2010" shows as a label, "250.00" as a price, and a plain "250"
                // also as a label.
                if ((items.get(position).getItemUrl() != null) && (!items.get(position).getItemUrl().isEmpty()) && (!items.get(position).getItemUrl().contains("."))) {
                    holder.volName.setText(items.get(position).getItemUrl());
                    holder.volName.setVisibility(View.VISIBLE);
                    holder.volPrice.setVisibility(View.GONE);
                } else {
                    holder.volName.setVisibility(View.GONE);
                    holder.volPrice.setVisibility(View.VISIBLE);
                    holder.volPrice.setText("Price: " + getResources().getString(com.pridarel.R.string.Rs) + " " + items.get(position).getItemUrl());
                }
                // getItemLabel carries the discount: above 0 it shows "N%", while 0 or empty hides
                // the badge.
                if ((items.get(position).getItemLabel() != null) && (!items.get(position).getItemLabel().isEmpty())) {
                    if (Double.parseDouble(items.get(position).getItemLabel()) > 0) {
                        holder.discount.setText(items.get(position).getItemLabel() + "%");
                        holder.discount.setVisibility(View.VISIBLE);
                    } else {
                        holder.discount.setVisibility(View.GONE);
                    }
                } else {
                    holder.discount.setVisibility(View.GONE);
                }
                // getItemSubtitle is the image file name, loaded at 200 by 200 with low priority.
                // An empty or null name falls back to the placeholder URL.
                if (items.get(position).getItemSubtitle() != null) {
                    if (!items.get(position).getItemSubtitle().isEmpty()) {
                        Glide.with(getApplicationContext()).load(ApiUrls.productImageMediumUrl + items.get(position).getItemSubtitle()).override(200, 200).placeholder(com.pridarel.R.drawable.empty_image).priority(Priority.LOW).dontAnimate().into(holder.listImage);
                    } else {
                        Glide.with(context).load(ApiUrls.emptyImageUrl).placeholder(com.pridarel.R.drawable.empty_image).dontAnimate().into(holder.listImage);
                    }
                } else {
                    Glide.with(context).load(ApiUrls.emptyImageUrl).dontAnimate().placeholder(com.pridarel.R.drawable.empty_image).into(holder.listImage);
                }
            }

            // Opens the item at the bound position by its id, with the usual slide transition.
            holder.rootCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(getApplicationContext(), Product_Detail.class);
                    in.putExtra("_id", items.get(position).getItemId());
                    startActivity(in);
                    overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                }
            });

            // The category area is made visible on every bind.
            holder.catLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder {
            CardView rootCard;
            TextView productName, volName, volPrice, discount;
            private LinearLayout catLayout;
            ImageView listImage;

            public ProductViewHolder(View v) {
                super(v);
                listImage = v.findViewById(com.pridarel.R.id.list_image);
                rootCard = v.findViewById(com.pridarel.R.id.horizontal_root_lay);
                productName = v.findViewById(com.pridarel.R.id.product_name);
                volName = v.findViewById(com.pridarel.R.id.vol_name);
                volPrice = v.findViewById(com.pridarel.R.id.vol_price);
                catLayout = v.findViewById(com.pridarel.R.id.cat_lay);
                discount = v.findViewById(com.pridarel.R.id.discount);
            }
        }

    }

    /**
     * Adapter for the full review list in the dialog. Each row shows the reviewer's first letter
     * as an avatar, the rating and the message.
     */
    private class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {
        List<Review> items = new ArrayList<>();
        private String placeholder = "";
        Context context;

        public ReviewAdapter(Context context, List<Review> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.pridarel.R.layout.review_adapter, parent, false);
            return new ReviewViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReviewViewHolder holder, int position) {
            if (items != null) {
                // ch stays a space unless the username is non-empty, and firstText is set only
                // then, so a recycled row can keep the previous letter.
                char ch = ' ';
                if (items.get(position).getReviewUsername() != null) {
                    holder.reviewerName.setText(items.get(position).getReviewUsername());
                }
                if ((items.get(position).getReviewUsername() != null) && (!items.get(position).getReviewUsername().isEmpty())) {
                    ch = items.get(position).getReviewUsername().charAt(0);
                    holder.firstText.setText(ch + "");
                }
                if ((items.get(position).getReviewRating() != null) && (!items.get(position).getReviewRating().isEmpty())) {
                    // Ratings are parsed as floats and the bar is made read-only; an empty rating
                    // leaves the bar as it was.
                    holder.ratingBar.setRating(Float.parseFloat(items.get(position).getReviewRating()));
                    holder.ratingBar.setIsIndicator(true);
                }
                if (items.get(position).getReviewMessage() != null) {
                    holder.reviewDetail.setText(items.get(position).getReviewMessage());
                }
                try {
                    // Avatar colours repeat every three rows: position 0 circle, 1 primary, 2
                    // green, then by position % 3, so 4 gives primary and 6 gives circle. With 3
                    // or fewer items only positions 0 to 2 exist.
                    if (items.size() > 3) {
                        if (position == 0) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle);
                        } else if (position == 1) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_primary);
                        } else if (position == 2) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_green);
                        } else if (position % 3 == 0) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle);
                        } else if (position % 3 == 1) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_primary);
                        } else if (position % 3 == 2) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_green);
                        }
                    } else {
                        if (position == 0) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle);
                        } else if (position == 1) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_primary);
                        } else if (position == 2) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_green);
                        }
                    }
                } catch (Exception e) {

                }

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ReviewViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView firstText, reviewerName, reviewDetail;
            private RatingBar ratingBar;

            public ReviewViewHolder(View v) {
                super(v);
                rootView = v;
                firstText = v.findViewById(com.pridarel.R.id.first_text);
                reviewerName = v.findViewById(com.pridarel.R.id.reviewer_name);
                reviewDetail = v.findViewById(com.pridarel.R.id.review_detail);
                ratingBar = v.findViewById(com.pridarel.R.id.ratingBar);
            }
        }
    }

    /**
     * Same binding as ReviewAdapter, used for the preview list on the page and capped at 3 rows.
     */
    private class ReviewPreviewAdapter extends RecyclerView.Adapter<ReviewPreviewAdapter.ReviewPreviewViewHolder> {
        List<Review> items = new ArrayList<>();
        private String placeholder = "";
        Context context;

        public ReviewPreviewAdapter(Context context, List<Review> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public ReviewPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.pridarel.R.layout.review_adapter, parent, false);
            return new ReviewPreviewViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReviewPreviewViewHolder holder, int position) {
            if (items != null) {
                char ch = ' ';
                if (items.get(position).getReviewUsername() != null) {
                    holder.reviewerName.setText(items.get(position).getReviewUsername());
                }
                if ((items.get(position).getReviewUsername() != null) && (!items.get(position).getReviewUsername().isEmpty())) {
                    ch = items.get(position).getReviewUsername().charAt(0);
                    holder.firstText.setText(ch + "");
                }
                if ((items.get(position).getReviewRating() != null) && (!items.get(position).getReviewRating().isEmpty())) {
                    holder.ratingBar.setRating(Float.parseFloat(items.get(position).getReviewRating()));
                    holder.ratingBar.setIsIndicator(true);
                }
                if (items.get(position).getReviewMessage() != null) {
                    holder.reviewDetail.setText(items.get(position).getReviewMessage());
                }
                try {
                    if (items.size() > 3) {
                        if (position == 0) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle);
                        } else if (position == 1) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_primary);
                        } else if (position == 2) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_green);
                        } else if (position % 3 == 0) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle);
                        } else if (position % 3 == 1) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_primary);
                        } else if (position % 3 == 2) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_green);
                        }
                    } else {
                        if (position == 0) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle);
                        } else if (position == 1) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_primary);
                        } else if (position == 2) {
                            holder.firstText.setBackgroundResource(com.pridarel.R.drawable.circle_green);
                        }
                    }
                } catch (Exception e) {

                }

            }
        }

        /**
         * The cap reads the activity's reviews list, while the small case reads items; loadProduct
         * passes the same list as both. Five reviews give 3 rows, and two give 2.
         */
        @Override
        public int getItemCount() {
            // The preview shows at most three reviews
            if (reviews.size() > 2) {
                return 3;
            } else {
                return items.size();
            }
        }

        public class ReviewPreviewViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView firstText, reviewerName, reviewDetail;
            private RatingBar ratingBar;

            public ReviewPreviewViewHolder(View v) {
                super(v);
                rootView = v;
                firstText = v.findViewById(com.pridarel.R.id.first_text);
                reviewerName = v.findViewById(com.pridarel.R.id.reviewer_name);
                reviewDetail = v.findViewById(com.pridarel.R.id.review_detail);
                ratingBar = v.findViewById(com.pridarel.R.id.ratingBar);
            }
        }
    }

    /**
     * Rows of promo titles. The description is loaded into each row's web view, but that view is
     * hidden for combo type "0", which loadProduct sets on every promo. A tap opens showPromoOffer
     * with that description.
     */
    public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {
        private Context context;
        private List<ComboDeal> promos;

        public PromoAdapter(Context context, List<ComboDeal> promos) {
            this.context = context;
            this.promos = promos;
        }

        @Override
        public PromoAdapter.PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.pridarel.R.layout.promo_adapter, parent, false);
            return new PromoAdapter.PromoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PromoViewHolder holder, final int position) {
            if (promos != null) {
                if (promos.get(position).getInternalTitle() != null) {
                    holder.titleText.setText(promos.get(position).getInternalTitle());
                }
                if (promos.get(position).getInternalDescription() != null) {
                    String description = promos.get(position).getInternalDescription();
                    holder.contentWeb.loadData(String.format(" %s ", description), "text/html", "utf-8");
                }
                // getComboType is read without a null check; loadProduct sets it before this
                // adapter is created.
                if (promos.get(position).getComboType().equals("0")) {
                    holder.contentWeb.setVisibility(View.GONE);
                } else {
                    holder.contentWeb.setVisibility(View.VISIBLE);
                }

                // The divider is hidden on the last row only.
                if (position == promos.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }

            holder.promoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPromoOffer(promos.get(position).getInternalDescription());
                }
            });

        }

        @Override
        public int getItemCount() {
            return promos.size();
        }

        public class PromoViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout promoLayout;
            private TextView titleText;
            private WebView contentWeb;
            private View divider;

            public PromoViewHolder(View itemView) {
                super(itemView);
                promoLayout = itemView.findViewById(com.pridarel.R.id.author_promo_lay);
                titleText = itemView.findViewById(com.pridarel.R.id.promo_title);
                contentWeb = itemView.findViewById(com.pridarel.R.id.promo_content);
                divider = itemView.findViewById(com.pridarel.R.id.view_id);
            }
        }

    }

    /**
     * Horizontal list of author names; every name except the last gets a trailing comma. Tapping a
     * name opens that author's listing with the id and name.
     */
    public class AuthorAdapter extends RecyclerView.Adapter<AuthorAdapter.AuthorViewHolder> {
        private Context context;
        private List<Author> authors;

        public AuthorAdapter(Context context, List<Author> authors) {
            this.context = context;
            this.authors = authors;
        }

        @Override
        public AuthorAdapter.AuthorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.pridarel.R.layout.author_name, parent, false);
            return new AuthorAdapter.AuthorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AuthorViewHolder holder, final int position) {
            if (authors != null) {
                if (authors.get(position).getAuthorName() != null) {
                    if (position != (authors.size() - 1)) {
                        holder.nameText.setText(authors.get(position).getAuthorName() + ",");
                    } else {
                        holder.nameText.setText(authors.get(position).getAuthorName());
                        // Binding the last row also stores its name in authorName, which the
                        // excerpt sheet shows after "by: ".
                        authorName = authors.get(position).getAuthorName();
                    }
                }
            }

            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(getApplicationContext(), Product_new.class);
                    in.putExtra("id", authors.get(position).getAuthorId());
                    in.putExtra("for", "Authors");
                    in.putExtra("title", authors.get(position).getAuthorName());
                    startActivity(in);
                    overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return authors.size();
        }

        public class AuthorViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;

            public AuthorViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(com.pridarel.R.id.author_name);
            }
        }

    }

    /**
     * Values for the promo sheet. sellingPrice, maxPrice and offerPercent are set by loadProduct
     * and stay "" when the response lacks them, which changes what showPromoOffer displays.
     */
    private String soldby = "", sellingPrice = "", maxPrice = "", offerPercent = "";

    /**
     * Shares a plain-text message through the system chooser.
     */
    private void shareProduct() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Pagetrail");
        // The text is the name, a newline, the author list, a line separator, then productUrl
        // appended to ApiUrls.productDetailsUrl and a final separator. For example, productName
        // "X" and authorNames "A, B" give "X", "A, B" and the link on separate lines.
        share.putExtra(Intent.EXTRA_TEXT, productName + "\n" + authorNames + System.getProperty("line.separator") + ApiUrls.productDetailsUrl + productUrl + System.getProperty("line.separator"));
        startActivity(Intent.createChooser(share, "Choose"));
    }

    /**
     * Opens a full-screen dialog listing every review through ReviewAdapter; its up arrow closes
     * the dialog.
     */
    public void showReviewsDialog() {
        final View root = getLayoutInflater().inflate(com.pridarel.R.layout.notification, null);
        final RecyclerView allReviewsList = (RecyclerView) root.findViewById(com.pridarel.R.id.notification_list);
        final Dialog openDialog = new Dialog(this, com.pridarel.R.style.MaterialSearch);
        openDialog.setContentView(root);
        openDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        openDialog.getWindow().setGravity(Gravity.BOTTOM);
        final Toolbar toolbar = (Toolbar) root.findViewById(com.pridarel.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(com.pridarel.R.color.tool_color));
        toolbar.setTitle("Reviews");
        // The dialog's toolbar becomes the activity's support action bar, so the
        // getSupportActionBar calls below configure this toolbar.
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);

        allReviewsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        allReviewsList.setAdapter(new ReviewAdapter(getApplicationContext(), reviews));
        allReviewsList.setItemAnimator(new DefaultItemAnimator());
        allReviewsList.setHasFixedSize(true);
        allReviewsList.setVisibility(View.VISIBLE);

        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDialog.dismiss();
                }
            });
        } catch (Exception e) {

        }
        openDialog.show();
    }

    /**
     * Bottom sheet for one promo. It strikes through maxPrice, shows sellingPrice as both price
     * and total, computes the saving into youSaveText, and renders the promo HTML. priceLay and
     * youSaveText are hidden here, and the branch below only sets their texts.
     */
    private void showPromoOffer(String promo) {
        sheetDialog = new Dialog(this, com.pridarel.R.style.MaterialDialogSheet);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        sheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheetDialog.setContentView(com.pridarel.R.layout.promo_off_lay);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // Window attributes are copied, then widened to full width with content height and
        // anchored at the bottom, giving the sheet look.
        wlp.copyFrom(sheetDialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        sheetDialog.getWindow().setAttributes(wlp);
        sheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView maxPriceText = (TextView) sheetDialog.findViewById(com.pridarel.R.id.max_price);
        TextView priceText = (TextView) sheetDialog.findViewById(com.pridarel.R.id.sell_price);
        TextView totalPriceText = (TextView) sheetDialog.findViewById(com.pridarel.R.id.total_price);
        TextView youSaveText = (TextView) sheetDialog.findViewById(com.pridarel.R.id.total_save);
        LinearLayout priceLay = (LinearLayout) sheetDialog.findViewById(com.pridarel.R.id.price_lay);
        TextView offText = (TextView) sheetDialog.findViewById(com.pridarel.R.id.off_title);
        sheetDialog.show();
        maxPriceText.setText(getResources().getString(com.pridarel.R.string.Rs) + " " + maxPrice);
        // The strike-through flag is added to oldPriceText's current paint flags and applied to
        // the sheet's text.
        maxPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceText.setText(getResources().getString(com.pridarel.R.string.Rs) + " " + sellingPrice);
        totalPriceText.setText(getResources().getString(com.pridarel.R.string.Rs) + " " + sellingPrice);
        priceLay.setVisibility(View.GONE);
        double saving = 0.0;
        youSaveText.setVisibility(View.GONE);
        // The saving is shown when both offerPercent and maxPrice are set. maxPrice is filled only
        // when the new and old prices differ.
        // Worked example: maxPrice "400" and offerPercent "25" give 400 × 0.25 = 100.0.
        if ((!offerPercent.isEmpty()) && !maxPrice.isEmpty()) {
            double offerPercentDouble = Double.parseDouble(offerPercent);
            double maxPriceDouble = Double.parseDouble(maxPrice);
            saving = maxPriceDouble * (offerPercentDouble / 100);
            youSaveText.setText("You save " + getResources().getString(com.pridarel.R.string.Rs) + saving + "(" + offerPercent + "%) on this book");
        } else {
            priceLay.setVisibility(View.GONE);
            // With no offer or no old price, the heading reads "Offers".
            offText.setText("Offers");
        }
        // The promo HTML goes to the except_text web view, the same id the excerpt sheet uses,
        // padded with a space on each side.
        WebView excerptText = (WebView) sheetDialog.findViewById(com.pridarel.R.id.except_text);
        String description = promo;
        excerptText.loadData(String.format(" %s ", description), "text/html", "utf-8");
    }

    /**
     * Bottom sheet with the excerpt HTML, the product title and "by: " plus authorName. The window
     * setup matches the promo sheet: full width, content height, anchored at the bottom,
     * transparent background.
     */
    private void showExcerptDialog() {
        sheetDialog = new Dialog(this, com.pridarel.R.style.MaterialDialogSheet);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        sheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheetDialog.setContentView(com.pridarel.R.layout.read_except);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(sheetDialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        sheetDialog.getWindow().setAttributes(wlp);
        sheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView titleText = (TextView) sheetDialog.findViewById(com.pridarel.R.id.Product_title);
        TextView authorsText = (TextView) sheetDialog.findViewById(com.pridarel.R.id.Product_author);
        sheetDialog.show();
        WebView excerptText = (WebView) sheetDialog.findViewById(com.pridarel.R.id.except_text);
        // excerptHtml holds the excerpt text only when loadProduct found one; the link that opens
        // this sheet is hidden otherwise.
        String description = excerptHtml;
        excerptText.loadData(String.format(" %s ", description), "text/html", "utf-8");
        titleText.setText(productTitle);
        authorsText.setText("by: " + authorName);
    }

    /**
     * Full-screen search dialog. Typing is debounced by 600 ms before fetchSuggestions runs. The
     * search key or the search icon opens the results listing once the trimmed text is longer than
     * 1 character.
     */
    public void showSearchDialog() {
        final View root = getLayoutInflater().inflate(com.pridarel.R.layout.view_toolbar_search, null);
        LinearLayout parentToolBar = root.findViewById(com.pridarel.R.id.parent_toolbar_search);
        searchProgress = root.findViewById(com.pridarel.R.id.progress_main);
        searchEdit = root.findViewById(com.pridarel.R.id.edt_tool_search);
        searchImageTop = root.findViewById(com.pridarel.R.id.search_img_top);
        searchList = root.findViewById(com.pridarel.R.id.list_search);
        allCategoryText = root.findViewById(com.pridarel.R.id.all_cat_txt);
        searchEmptyText = root.findViewById(com.pridarel.R.id.txt_empty);
        LinearLayout categoryLayout = root.findViewById(com.pridarel.R.id.categories_lay);
        searchEdit.setHint("Search by a keyword");
        final Dialog openDialog = new Dialog(this, com.pridarel.R.style.MaterialSearch);
        openDialog.setContentView(root);
        openDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        openDialog.getWindow().setGravity(Gravity.BOTTOM);
        openDialog.show();
        // The soft input mode set here is replaced by the hidden mode set at the end of this
        // method.
        openDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        searchList.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        searchList.setLayoutManager(layoutManager);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides both the list and the empty text until a new response arrives.
                searchList.setVisibility(View.GONE);
                searchEmptyText.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                searchList.setVisibility(View.GONE);
                searchEmptyText.setVisibility(View.GONE);
                // Cancelling on each change means only the task scheduled after the last edit
                // survives; typing "abc" quickly cancels the tasks for "a" and "ab".
                if(searchTimer != null) {
                    searchTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // The field is set immediately. fetchSuggestions reads it when the timer fires, by
                // which time it holds the latest text.
                searchKeyword = editable.toString();
                searchTimer = new Timer();

                // Debounce: query suggestions only after typing pauses
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer runs its task on a background thread, so the view changes and
                        // the start of the request are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Text of 2 or more characters queries suggestions: "a" only hides
                                // the list, while "ab" sends a request.
                                if (editable.length() > 1) {
                                    searchList.setVisibility(View.GONE);
                                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                        fetchSuggestions();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    searchList.setVisibility(View.GONE);
                                    searchEmptyText.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                }, 600);

            }
        });


        // Returns true for the search action even when the text is too short, so the keyboard
        // action is consumed; other actions return false and fall through.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, final int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEdit.getText().toString().trim().length() > 1) {
                        openSearchResults();
                    }
                    return true;
                }
                return false;
            }
        });

        // The icon applies the same length rule as the keyboard search action.
        searchImageTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEdit.getText().toString().trim().length() > 1) {
                    openSearchResults();
                }
            }
        });

        // Hides the keyboard for the activity window and then for the dialog window, ignoring any
        // errors.
        try {
            Product_Detail.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {

        }

        try {
            openDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {

        }
    }

    /**
     * Sends searchType and searchKeyword and shows the returned suggestions in a new adapter. An
     * empty list or a non-success result shows the empty text, and a failure only hides the
     * progress bar.
     */
    private void fetchSuggestions() {
        searchProgress.setVisibility(View.VISIBLE);
        Call<ApiResponse> suggestionCall;
        suggestionCall = api.search_suggestion(
                searchType
                , searchKeyword
        );

        suggestionCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    searchProgress.setVisibility(View.GONE);
                    if (response.code() != 403) {
                        ApiResponse myResponse = response.body();
                        if (myResponse != null) {
                            if (myResponse.getResult() != null) {
                                if (myResponse.getResult().equals("success")) {
                                    if ((myResponse.getSuggestionText() != null)) {
                                        if (myResponse.getSuggestionText().size() > 0) {
                                            searchList.setVisibility(View.VISIBLE);
                                            searchEmptyText.setVisibility(View.GONE);
                                            // The suggestions list is replaced on each response,
                                            // and a fresh adapter is attached rather than the old
                                            // one being updated.
                                            suggestions = myResponse.getSuggestionText();
                                            suggestionAdapter = new SearchSuggestionAdapter(getApplicationContext(), suggestions);
                                            searchList.setVisibility(View.VISIBLE);
                                            searchList.setAdapter(suggestionAdapter);
                                        } else {
                                            searchList.setVisibility(View.GONE);
                                            searchEmptyText.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        searchList.setVisibility(View.GONE);
                                        searchEmptyText.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    searchList.setVisibility(View.GONE);
                                    searchEmptyText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                searchProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the result listing for the typed keyword and finishes this activity. searchType "all"
     * sends "all" as for; "author" and "publisher" send "Authors" or "Publisher"; any other type
     * behaves like "all" but without the slide transition.
     */
    private void openSearchResults() {
        String page = "";
        if (searchType.equals("publisher")) {
            page = "Publisher";
        } else if (searchType.equals("author")) {
            page = "Authors";
        }
        if (searchType.equals("all")) {
            Intent in = new Intent(getApplicationContext(), Product_new.class);
            in.putExtra("key", searchKeyword.toString().trim());
            in.putExtra("selectBox", searchType);
            in.putExtra("for", "all");
            startActivity(in);
            overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
            finish();
        } else if (searchType.equals("author")) {
            Intent in = new Intent(getApplicationContext(), Product_new.class);
            in.putExtra("key", searchKeyword.toString().trim());
            in.putExtra("for", page);
            in.putExtra("selectBox", searchType);
            startActivity(in);
            overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
            finish();
        } else if (searchType.equals("publisher")) {
            Intent in = new Intent(getApplicationContext(), Product_new.class);
            in.putExtra("key", searchKeyword.toString().trim());
            in.putExtra("for", page);
            in.putExtra("selectBox", searchType);
            startActivity(in);
            overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
            finish();
        } else {
            Intent in = new Intent(getApplicationContext(), Product_new.class);
            in.putExtra("key", searchKeyword.toString().trim());
            in.putExtra("selectBox", searchType);
            in.putExtra("for", "all");
            startActivity(in);
            finish();
        }
    }

    /**
     * Normal back with a slide transition, unless the page was opened from a notification. In that
     * case MainActivity starts in a new task with the home category, and this activity is not
     * finished here.
     */
    @Override
    public void onBackPressed() {
        if (fromNotification.isEmpty()) {
            super.onBackPressed();
            overridePendingTransition(com.pridarel.R.anim.slide_left_to_right_in, com.pridarel.R.anim.slide_left_to_right_out);
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Set to "1" by the more-reviews link.
     */
    private String reviewMode = "0";

    /**
     * Asks the server to alert this buyer when the product is back in stock. Any response with a
     * non-null result marks the product as notified and styles the button as NOTIFY ME with buy
     * now hidden; the server's message, if any, is shown as a toast.
     */
    private void notifyProduct() {
        loaderView.setVisibility(View.VISIBLE);
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
        // Buyer id from PrefsHelper; "" when none is stored.
        String buyerId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");
        Call<ApiResponse> myCall = api.productNotify(
                buyerId, productId
        );
        myCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    loaderView.setVisibility(View.GONE);
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {

                    }
                    if (response.code() != 403) {
                        ApiResponse myResponse = response.body();
                        if (myResponse != null) {
                            if (myResponse.getResult() != null) {
                                notifiedState = "yes";
                                // From here on the add handler sees the "NOTIFY ME" label and
                                // notifiedState "yes", so further taps only show the snackbar.
                                addToCartText.setBackground(getResources().getDrawable(com.pridarel.R.drawable.composite_border3));
                                addToCartText.setTextColor(getResources().getColor(com.pridarel.R.color.white));
                                addToCartText.setText("NOTIFY ME");
                                buyNowText.setVisibility(View.GONE);
                                if (myResponse.getMessage() != null) {
                                    Toast.makeText(Product_Detail.this, myResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                loaderView.setVisibility(View.GONE);
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Adds the product to the buyer's wish list. On success wishFlag becomes "yes", and a
     * WishlistItem for productId is appended to the wish rows held in ApiUrls.response when that
     * list exists. Any other result only shows the server's message.
     */
    private void addToWishlist(){
        loaderView.setVisibility(View.VISIBLE);
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
        String buyerId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");
        Call<ApiResponse> myCall = api.add_wishlist(
                buyerId, productId
        );
        myCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    loaderView.setVisibility(View.GONE);
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {

                    }
                    if (response.code() != 403) {
                        ApiResponse myResponse = response.body();
                        if (myResponse != null) {
                            if (myResponse.getResult() != null) {
                                if (myResponse.getResult().equals("success")) {
                                    wishFlag = "yes";
                                    if (myResponse.getMessage() != null) {
                                        Toast.makeText(Product_Detail.this, myResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                                    }
                                    // ApiUrls.response is a shared in-memory response; appending
                                    // here keeps its wish rows in step with the server without
                                    // another request.
                                    if (ApiUrls.response != null) {
                                        if (ApiUrls.response.getWishRow() != null) {
                                            WishlistItem item = new WishlistItem(productId);
                                            ApiUrls.response.getWishRow().add(item);
                                        }
                                    }
                                } else {
                                    if (myResponse.getMessage() != null) {
                                        Toast.makeText(Product_Detail.this, myResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                loaderView.setVisibility(View.GONE);
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Removes the product from the wish list. On success wishFlag becomes "no", and the first wish
     * row with this product id is removed from ApiUrls.response.
     */
    private void removeWishlist(){
        loaderView.setVisibility(View.VISIBLE);
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
        String buyerId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");
        Call<ApiResponse> myCall = api.del_wishlist(
                buyerId, productId
        );
        myCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    loaderView.setVisibility(View.GONE);
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {

                    }
                    if (response.code() != 403) {
                        ApiResponse myResponse = response.body();
                        if (myResponse != null) {
                            if (myResponse.getResult() != null) {
                                if (myResponse.getResult().equals("success")) {
                                    wishFlag = "no";
                                    if (ApiUrls.response != null) {
                                        if (ApiUrls.response.getWishRow() != null) {
                                            if (ApiUrls.response.getWishRow().size() > 0) {
                                                for (int i = 0; i < ApiUrls.response.getWishRow().size(); i++) {
                                                    if (productId.equals(ApiUrls.response.getWishRow().get(i).getProductId())) {
                                                        // Stopping right after the removal avoids reading
                                                        // the shifted list, and removes only one row even if
                                                        // duplicates exist.
                                                        ApiUrls.response.getWishRow().remove(i);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (myResponse.getMessage() != null) {
                                        Toast.makeText(Product_Detail.this, myResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (myResponse.getMessage() != null) {
                                        Toast.makeText(Product_Detail.this, myResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                loaderView.setVisibility(View.GONE);
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Required by ViewPager.OnPageChangeListener; this screen reacts to none of the page events.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Suggestion rows. A row counts as a product when it has a title, otherwise as a publisher,
     * otherwise as an author; the same order decides the name shown and the screen a tap opens.
     */
    public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder> {
        private Context context;
        private List<BookItem> items;

        public SearchSuggestionAdapter(Context context, List<BookItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public SearchSuggestionAdapter.SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.pridarel.R.layout.voice_adapter, parent, false);
            return new SearchSuggestionAdapter.SuggestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder holder, final int position) {
            if (items != null) {
                String itemName = "";
                try {
                    if (items.get(position).getProductTitle() != null) {
                        itemName = items.get(position).getProductTitle();
                        holder.nameText.setText(itemName);
                    } else if (items.get(position).getPublisherName() != null) {
                        itemName = items.get(position).getProductTitle();
                        holder.nameText.setText(itemName);
                    } else if (items.get(position).getAuthorName() != null) {
                        itemName = items.get(position).getAuthorName();
                        holder.nameText.setText(itemName);
                    }
                    // This second chain decides the final name: the title, else the publisher
                    // name, else the author name. When all three are null, itemName stays "".
                    if (items.get(position).getProductTitle() != null) {
                        itemName = items.get(position).getProductTitle();
                        holder.nameText.setText(itemName);
                    } else if (items.get(position).getPublisherName() != null) {
                        itemName = items.get(position).getPublisherName();
                        holder.nameText.setText(itemName);
                    } else if (items.get(position).getAuthorName() != null) {
                        itemName = items.get(position).getAuthorName();
                        holder.nameText.setText(itemName);
                    }

                    // Highlight the typed keyword inside the suggestion
                    String check = itemName;
                    if((searchKeyword.toString().trim() != null) && (!searchKeyword.toString().trim().isEmpty())) {
                        // The match is case-insensitive under Locale.US. With the name "Data
                        // Science" and the keyword "sci", start is 5 and end is 8, so "Sci" is
                        // drawn bold in the primary colour. endPos uses the untrimmed keyword
                        // length.
                        int startPos = check.toLowerCase(Locale.US).indexOf(searchKeyword.toString().toLowerCase(Locale.US));
                        int endPos = startPos + searchKeyword.toString().length();

                        if (startPos != -1) {
                            Spannable spannable = new SpannableString(check);
                            final ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(com.pridarel.R.color.colorPrimary)});
                            // Bold span with size -1, which keeps the text size, and a
                            // single-state colour list holding the primary colour.
                            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                            spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.nameText.setText(spannable);
                        } else {
                            holder.nameText.setText(check);
                        }
                    }else{
                        holder.nameText.setText(check);
                    }
                }catch (Exception e){

                }
                // Product rows open another Product_Detail by product id; publisher and author
                // rows open the listing with that id and name.
                holder.listLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String page = "";
                        if (searchType.equals("publisher")) {
                            page = "Publisher";
                        } else if (searchType.equals("author")) {
                            page = "Authors";
                        }

                        if (items.get(position).getProductTitle() != null) {
                            Intent in = new Intent(getApplicationContext(), Product_Detail.class);
                            in.putExtra("_id", items.get(position).getProductId());
                            in.putExtra("for", "all");
                            startActivity(in);
                            overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                        } else if (items.get(position).getPublisherName() != null) {
                            Intent in = new Intent(getApplicationContext(), Product_new.class);
                            in.putExtra("id", items.get(position).getPublisherId());
                            in.putExtra("title", items.get(position).getPublisherName());
                            in.putExtra("for", "Publisher");
                            startActivity(in);
                            overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                        } else if (items.get(position).getAuthorName() != null) {
                            Intent in = new Intent(getApplicationContext(), Product_new.class);
                            in.putExtra("id", items.get(position).getAuthorId());
                            in.putExtra("title", items.get(position).getAuthorName());
                            in.putExtra("for", "Authors");
                            startActivity(in);
                            overridePendingTransition(com.pridarel.R.anim.slide_right_to_left_in, com.pridarel.R.anim.slide_right_to_left_out);
                        }
                    }
                });
            }
            // The divider is shown between rows and hidden after the last one.
            if (position != (items.size() - 1)) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class SuggestionViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout listLayout;
            TextView nameText;
            private View divider;

            public SuggestionViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(com.pridarel.R.id.medicine_name);
                listLayout = itemView.findViewById(com.pridarel.R.id.list_txt);
                divider = itemView.findViewById(com.pridarel.R.id.vvvv);
            }
        }

    }

    /**
     * Web view client for the description; its page callbacks only call super.
     */
    public class DetailWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Returning true tells the WebView that the URL was handled, and nothing here opens it, so
         * link taps leave the description in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }
}
