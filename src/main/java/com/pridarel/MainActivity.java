/*
 * Runs the main screen: a toolbar, a navigation drawer, a bottom tab bar and one fragment
 * container that shows home, orders, wallet, profile and other pages. Bottom tabs, drawer items
 * and the horizontal account row each set the shared fields isHomeTab, targetPage, bottomBarState
 * and currentFragment, then call switchFragment, which picks a slide direction by comparing
 * targetPage with currentPage. Several fragments report their scrolling back through static
 * ResultListener hooks, and those hooks slide the footer card out of view or back in. A search
 * dialog waits for typing to pause and then asks the API for suggestions, filtered by a category
 * picked in a bottom sheet, and opens a product or result screen. Login state read from
 * PrefsHelper gates most pages behind the login screen, and logout first uploads the local cart.
 */
package com.pridarel;

import adapter.GifImageView;

import database.CartDbHelper;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screens.CashbackFragment;
import app.screens.HomeFragment;
import app.screens.RmbWalletFragment;
import app.screens.WalletFragment;

import model.ApiResponse;
import model.BookItem;
import model.FilterItem;
import model.LabeledRecord;
import model.LoginResponse;
import model.SectionGroup;

import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import exception.Api_interface;
import exception.ApiUrls;
import exception.NetworkUtil;
import exception.OrderHistoryFragment;
import exception.PastOrdersFragment;
import exception.OrdersFragment;
import exception.PrefsHelper;
import exception.RetrofitClient;
import exception.ResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the drawer's item listener. Each drawer item either swaps the content
 * fragment or starts another activity, mostly after a 200 ms delay, and the drawer is closed at
 * the end of onNavigationItemSelected.
 */
public class  MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    private LinearLayout homeLayout,accountLayout,
            orderLayout,offerLayout,walletLayout;
    /**
     * Holds the pending wait task for the search field. onTextChanged cancels it and
     * afterTextChanged schedules a new one, so only the last edit within 600 ms leads to a
     * suggestion request.
     */
    private Timer searchTimer;
    /**
     * Shared field that first holds the horizontal manager for mainList and is later replaced by a
     * vertical one in showCategoryDialog. mainList keeps the reference it was given, so replacing
     * the field does not change mainList's layout.
     */
    private RecyclerView.LayoutManager listLayoutManager;
    /**
     * searchTopIcon, allCategoryText and emptyText in the next declaration belong to the search
     * dialog's view, so they stay null until showSearchDialog has run at least once.
     */
    private ImageView searchIcon,homeIcon,accountIcon,orderIcon,walletIcon,
            offerIcon,searchTopIcon;
    private TextView homeText,accountText,orderText,offerText,walletText,
            requestCountText,cartQtyText,allCategoryText,emptyText;
    private FrameLayout cartLayout;
    private CardView footerCard;
    /**
     * Animated loader, shown while the logout request is in flight and hidden again in both
     * callbacks.
     */
    private GifImageView loader;
    /**
     * Last category sheet that was created. switchFragment and the category row click dismiss it,
     * and the field is null until the search dialog's category row has been tapped once.
     */
    private Dialog categoryDialog;
    Fragment currentFragment = null;
    /**
     * Page numbers used by the bottom tabs: 1 is home, 3 is orders and 5 is the wallet.
     * bottomBarState 1 means the account row (mainList) is pushed down out of view, and 0 means
     * the account tab has raised it.
     */
    private int targetPage = 1, currentPage = 1,bottomBarState = 1;
    private RecyclerView mainList,searchResults;
    /**
     * Filled in onCreate from menuIcons and menuLabels at the same index, so both arrays must have
     * the same length. NavAdapter acts on clicks by position (0 address, 1 return, 2 review, 3
     * wish list, 4 SMS alert, 5 ticket), so reordering the labels also changes what each row
     * opens.
     */
    private List<FilterItem> menuEntries= new ArrayList<>();
    private CartDbHelper cartDbHelper;
    private Api_interface apiService;
    private List<LabeledRecord> cartItems = new ArrayList<>();
    private int[] menuIcons={R.drawable.location_sign,R.drawable.australian_boomerang
            ,R.drawable.file,R.drawable.wishlist,R.drawable.speech_bubble,R.drawable.contact_us};
    private String[] menuLabels={"Address","Return Orders","Review Orders","Wish List","Sms Alert","Ticket"};
    /**
     * Read once in onCreate. Logout restarts MainActivity in a cleared task, and the new instance
     * reads the updated value.
     */
    private Boolean loggedIn=false;
    private SuggestionAdapter suggestionAdapter;
    private TextView userNameText,userEmailText;
    /**
     * String flags used as booleans: isHomeTab is "1" or "0", and notificationFlag is "0" or "1"
     * and is sent with the notification count request. searchType is "all", "author", "publisher"
     * or a category key. className through logText are overwritten from intent extras and sent by
     * sendErrorLog.
     */
    private String cartJson= "",cartSyncFlag="",searchType="all",
            searchQuery="",isHomeTab = "1",className = "Main_Activity",
            brand= "", device ="",notificationSource="",model = "",
            sdk = "",release = "",logText = "",notificationFlag="0";
    /**
     * The list handed to the category bottom sheet when the category row inside the search dialog
     * is tapped.
     */
    public List<SectionGroup> categories=new ArrayList<>();
    private List<BookItem> suggestions = new ArrayList<>();
    private ProgressBar searchProgress;
    private EditText searchInput;
    /**
     * Starts at 1 so the first notification count request is made. After a response it holds the
     * server count, and once that count is 0, both onResume and the notification drawer item skip
     * further requests.
     */
    private int notificationCount=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tool_color));
        setSupportActionBar(toolbar);
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK leaves only the size bucket, which is
        // mapped to a label. Any bucket not listed, such as an undefined size, becomes "Default".
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        String sizeLabel;
        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeLabel = "Large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeLabel = "Normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeLabel = "Small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sizeLabel = "XLarge";
                break;
            default:
                sizeLabel = "Default";
        }
        // The label is kept in the static ApiUrls.screenSizeLabel rather than in this activity.
        ApiUrls.screenSizeLabel=sizeLabel;
        // Login flag from shared preferences, defaulting to false when it was never stored.
        loggedIn= PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.keyLogin,false);
        loader= (GifImageView)findViewById(R.id.GifImageView);
        loader.setGifImageResource(R.drawable.loader_01);
        // One Retrofit service instance serves every request this activity makes.
        apiService=RetrofitClient.createRetrofit().create(Api_interface.class);
        cartDbHelper= new CartDbHelper(MainActivity.this);
        // When any extras are present, each getStringExtra call replaces its field's default. An
        // extra that is absent gives null, so className, for example, becomes null instead of
        // "Main_Activity".
        if (getIntent().getExtras() !=null){
            className =getIntent().getStringExtra("class_name");
            brand =getIntent().getStringExtra("brand");
            device =getIntent().getStringExtra("device");
            model =getIntent().getStringExtra("model");
            sdk =getIntent().getStringExtra("sdk");
            release =getIntent().getStringExtra("release");
            logText =getIntent().getStringExtra("log");
            // Guarded separately because the end of onCreate calls notificationSource.equals,
            // which needs a non-null value.
            if (getIntent().getStringExtra("from_not")!=null){
                notificationSource =getIntent().getStringExtra("from_not");
            }
            // An error log is sent only when a "log" extra came with the intent and the network is
            // up; otherwise the user sees a toast.
            if (getIntent().getStringExtra("log") !=null) {
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                } else {
                    sendErrorLog();
                }
            }
        }

        homeLayout=(LinearLayout)findViewById(R.id.home_lay);
        accountLayout=(LinearLayout)findViewById(R.id.account_lay);
        orderLayout=(LinearLayout)findViewById(R.id.order_lay);
        offerLayout=(LinearLayout)findViewById(R.id.offer_lay);
        walletLayout=(LinearLayout)findViewById(R.id.wallet_lay);
        footerCard=(CardView) findViewById(R.id.footer);
        searchIcon=(ImageView)findViewById(R.id.search_img);
        homeText=(TextView)findViewById(R.id.home_txt);
        accountText=(TextView)findViewById(R.id.account_txt);
        orderText=(TextView)findViewById(R.id.order_txt);
        offerText=(TextView)findViewById(R.id.offer_txt);
        walletText=(TextView)findViewById(R.id.wallet_txt);
        cartQtyText=(TextView)findViewById(R.id.cart_qty);
        cartLayout=(FrameLayout)findViewById(R.id.cart_lay);
        homeIcon=(ImageView)findViewById(R.id.home_icon);
        accountIcon=(ImageView)findViewById(R.id.account_icon);
        orderIcon=(ImageView)findViewById(R.id.order_icon);
        offerIcon=(ImageView)findViewById(R.id.offer_icon);
        walletIcon=(ImageView)findViewById(R.id.wallet_icon);
        // mainList is the horizontal row of account shortcuts that the account tab slides in and
        // out. A fixed size lets RecyclerView skip relayout when item contents change.
        mainList=(RecyclerView)findViewById(R.id.main_list);
        mainList.setHasFixedSize(true);
        listLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mainList.setLayoutManager(listLayoutManager);
        // The toggle ties the toolbar's menu icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state, and the icon is tinted white.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        toggle.syncState();
        setupNavigation();
        // Builds one FilterItem per label, using the icon at the same index.
        for (int i=0;i<menuLabels.length;i++) {
            FilterItem item = new FilterItem(menuIcons[i],menuLabels[i], "0");
            menuEntries.add(item);
        }
        mainList.setAdapter(new NavAdapter(getApplicationContext(), menuEntries));
        // The home fragment is added only on a fresh start. On recreation the FragmentManager
        // restores the fragment that was showing. Both page counters are 1 here, so switchFragment
        // replaces without an animation.
        if(savedInstanceState==null){
            currentFragment=HomeFragment.newInstance();
            isHomeTab="1";
            switchFragment();
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        hideNavScrollbar(navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // The action view of drawer item index 2 holds the notification badge TextView that
        // loadNotificationCount shows or hides. Item 3 gets the same layout, but its view is not
        // kept.
        View actionView = navigationView.getMenu().getItem(2).setActionView(R.layout.request_count).getActionView();
        requestCountText=(TextView)actionView.findViewById(R.id.req_count);
        navigationView.getMenu().getItem(3).setActionView(R.layout.request_count);
        // Scroll signal from the wallet screen. "0" slides the footer below its resting place,
        // resets every tab to its unselected icon and color, and hides the account row. Any other
        // non-null value sets bottomBarState to 1 and slides the footer back to 0. Null is
        // ignored.
        WalletFragment.setPagingListener(new ResultListener() {
            @Override
            public void onResult(String result) {
                if (result!=null) {
                    if (result.equals("0")){
                        // The footer moves down by its own height plus 20 px, so with a 120 px
                        // footer it ends 140 px lower, fully off its spot.
                        footerCard.animate().translationY(footerCard.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                        homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio);
                        orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                        walletIcon.setImageResource(R.drawable.man_wallet);homeText.setTextColor(getResources().getColor(R.color.filter_click));
                        accountText.setTextColor(getResources().getColor(R.color.filter_click));orderText.setTextColor(getResources().getColor(R.color.filter_click));
                        offerText.setTextColor(getResources().getColor(R.color.filter_click));walletText.setTextColor(getResources().getColor(R.color.filter_click));
                        mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                    }else {
                        bottomBarState = 1;
                        footerCard.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(1f)).start();
                    }}}});
        // Same hide and show handling as the wallet hook, registered on the imported
        // OrdersFragment.
        OrdersFragment.setListener(new ResultListener() {
            @Override
            public void onResult(String result) {
                if (result!=null) {
                    if (result.equals("0")) {
                        footerCard.animate().translationY(footerCard.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                        homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio);
                        orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                        walletIcon.setImageResource(R.drawable.man_wallet);homeText.setTextColor(getResources().getColor(R.color.filter_click));
                        accountText.setTextColor(getResources().getColor(R.color.filter_click));orderText.setTextColor(getResources().getColor(R.color.filter_click));
                        offerText.setTextColor(getResources().getColor(R.color.filter_click));walletText.setTextColor(getResources().getColor(R.color.filter_click));
                        mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                    } else {
                        bottomBarState = 1;
                        footerCard.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(1f)).start();
                    }}}});
        // Same footer handling for the past orders screen.
        PastOrdersFragment.setPageListener(new ResultListener() {
            @Override
            public void onResult(String result) {
                if (result!=null) {
                    if (result.equals("0")){
                        footerCard.animate().translationY(footerCard.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                        homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio);
                        orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                        walletIcon.setImageResource(R.drawable.man_wallet);homeText.setTextColor(getResources().getColor(R.color.filter_click));
                        accountText.setTextColor(getResources().getColor(R.color.filter_click));orderText.setTextColor(getResources().getColor(R.color.filter_click));
                        offerText.setTextColor(getResources().getColor(R.color.filter_click));walletText.setTextColor(getResources().getColor(R.color.filter_click));
                        mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                    }else {
                        bottomBarState = 1;
                        footerCard.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(1f)).start();
                    }}}});
        // Same footer handling for the order history screen.
        OrderHistoryFragment.setScrollCallback(new ResultListener() {
            @Override
            public void onResult(String result) {
                if (result!=null) {
                    if (result.equals("0")){
                        footerCard.animate().translationY(footerCard.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                        homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio);
                        orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                        walletIcon.setImageResource(R.drawable.man_wallet);
                        homeText.setTextColor(getResources().getColor(R.color.filter_click));accountText.setTextColor(getResources().getColor(R.color.filter_click));
                        orderText.setTextColor(getResources().getColor(R.color.filter_click));offerText.setTextColor(getResources().getColor(R.color.filter_click));
                        walletText.setTextColor(getResources().getColor(R.color.filter_click));
                        mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                    }else {
                        bottomBarState = 1;
                        footerCard.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(1f)).start();
                    }}}});
        // Same footer handling for the home screen, which is the fragment shown at start.
        HomeFragment.setPagingListener(new ResultListener() {
            @Override
            public void onResult(String result) {
                if (result!=null) {
                    if (result.equals("0")){
                        footerCard.animate().translationY(footerCard.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                        homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio);
                        orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                        walletIcon.setImageResource(R.drawable.man_wallet);
                        homeText.setTextColor(getResources().getColor(R.color.filter_click));accountText.setTextColor(getResources().getColor(R.color.filter_click));
                        orderText.setTextColor(getResources().getColor(R.color.filter_click));offerText.setTextColor(getResources().getColor(R.color.filter_click));
                        walletText.setTextColor(getResources().getColor(R.color.filter_click));
                        mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                    }else {
                        bottomBarState = 1;
                        footerCard.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(1f)).start();
                    }}}});
        // Same footer handling for the address screen opened from the account row.
        ManageAddressFragment.setPageCallback(new ResultListener() {
            @Override
            public void onResult(String result) { if (result!=null) { if
                    (result.equals("0")){
                    footerCard.animate().translationY(footerCard.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                    homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio);
                    orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                    walletIcon.setImageResource(R.drawable.man_wallet);
                    homeText.setTextColor(getResources().getColor(R.color.filter_click));accountText.setTextColor(getResources().getColor(R.color.filter_click));
                    orderText.setTextColor(getResources().getColor(R.color.filter_click));offerText.setTextColor(getResources().getColor(R.color.filter_click));
                    walletText.setTextColor(getResources().getColor(R.color.filter_click));
                    mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                }else {
                    bottomBarState = 1;
                    footerCard.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(1f)).start();
                }}}});
        // Same footer handling for the wish list screen opened from the account row.
        WishlistFragment.setPageListener(new ResultListener() {
            @Override
            public void onResult(String result) {
                if (result!=null) {
                if (result.equals("0")) {
                    footerCard.animate().translationY(footerCard.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                    homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio);
                    orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                    walletIcon.setImageResource(R.drawable.man_wallet);
                    homeText.setTextColor(getResources().getColor(R.color.filter_click));accountText.setTextColor(getResources().getColor(R.color.filter_click));
                    orderText.setTextColor(getResources().getColor(R.color.filter_click));offerText.setTextColor(getResources().getColor(R.color.filter_click));
                    walletText.setTextColor(getResources().getColor(R.color.filter_click));
                    mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                }else {bottomBarState = 1;
                    footerCard.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(1f)).start();
                }}}});
        // Same footer handling for the notifications screen opened from the drawer.
        NotificationFragment.setScrollSignal(new ResultListener() {
            @Override
            public void onResult(String result) { if (result!=null) { if
                    (result.equals("0")){
                    footerCard.animate().translationY(footerCard.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                    homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio);
                    orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                    walletIcon.setImageResource(R.drawable.man_wallet);
                    homeText.setTextColor(getResources().getColor(R.color.filter_click));accountText.setTextColor(getResources().getColor(R.color.filter_click));
                    orderText.setTextColor(getResources().getColor(R.color.filter_click));offerText.setTextColor(getResources().getColor(R.color.filter_click));
                    walletText.setTextColor(getResources().getColor(R.color.filter_click));
                    mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                }else {
                    bottomBarState = 1;
                    footerCard.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(1f)).start();
                }}}});
        // Same footer handling for the cashback screen.
        CashbackFragment.setListener(new ResultListener() {
            @Override
            public void onResult(String result) { if (result!=null) { if
                    (result.equals("0")){
                    footerCard.animate().translationY(footerCard.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                    // Unlike the other hooks, this one sets the selected home icon (home_01) while
                    // all text colors still go to the unselected color.
                    homeIcon.setImageResource(R.drawable.home_01);accountIcon.setImageResource(R.drawable.services_portfolio);
                    orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                    walletIcon.setImageResource(R.drawable.man_wallet);
                    homeText.setTextColor(getResources().getColor(R.color.filter_click));accountText.setTextColor(getResources().getColor(R.color.filter_click));
                    orderText.setTextColor(getResources().getColor(R.color.filter_click));offerText.setTextColor(getResources().getColor(R.color.filter_click));
                    walletText.setTextColor(getResources().getColor(R.color.filter_click));
                    mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
                }else {
                    bottomBarState = 1;
                    footerCard.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(1f)).start();
                }}}});
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });

        // Home tab: refreshes the cart badge when online and loads a new home fragment. targetPage
        // is set before switchFragment and currentPage after it, so the transition compares the
        // new page with the previous one. From the wallet (currentPage 5), target 1 is lower, so
        // the enter/exit animation pair is used.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    updateCartBadge();
                } else { Toast.makeText(getApplicationContext(), "No Network Connection!",
                        Toast.LENGTH_SHORT).show();
                }toolbar.setTitle("Pagehaven");
                isHomeTab="1";
                bottomBarState = 1;
                targetPage = 1;
                currentFragment=HomeFragment.newInstance();
                switchFragment();
                // Flips the tapped icon using the flipping animator over 500 ms. Each tab handler
                // repeats this on its own icon.
                ObjectAnimator start = (ObjectAnimator)
                        AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
                start.setTarget(homeIcon);
                start.setDuration(500);
                start.start();
                homeIcon.setImageResource(R.drawable.home_01);accountIcon.setImageResource(R.drawable.services_portfolio);
                orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                walletIcon.setImageResource(R.drawable.man_wallet);
                homeText.setTextColor(getResources().getColor(R.color.colorPrimary));accountText.setTextColor(getResources().getColor(R.color.filter_click));
                orderText.setTextColor(getResources().getColor(R.color.filter_click));offerText.setTextColor(getResources().getColor(R.color.filter_click));
                walletText.setTextColor(getResources().getColor(R.color.filter_click));currentPage = 1;
            }
        });
        // Starts the account row in its hidden position, which matches the initial bottomBarState
        // of 1.
        mainList.animate().translationY(mainList.getHeight() + 20).
                setInterpolator(new AccelerateInterpolator(1f)).start();

        // Account tab: does not change the fragment, it only toggles the account row. With state 1
        // it highlights the account tab, lifts mainList by its height plus 10 px and sets state 0.
        // With state 0 it clears every highlight, pushes the row down and sets state 1. Logged-out
        // users go to login.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setTitle("Pagehaven");
                if (loggedIn){
                    isHomeTab="0";
                    ObjectAnimator start = (ObjectAnimator)
                            AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
                    start.setTarget(accountIcon);
                    start.setDuration(500);
                    start.start();
                    if (bottomBarState == 1) {
                        homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio_da);
                        orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                        walletIcon.setImageResource(R.drawable.man_wallet);
                        homeText.setTextColor(getResources().getColor(R.color.filter_click));accountText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        orderText.setTextColor(getResources().getColor(R.color.filter_click));offerText.setTextColor(getResources().getColor(R.color.filter_click));
                        walletText.setTextColor(getResources().getColor(R.color.filter_click));
                        bottomBarState = 0;
                        mainList.animate().translationY(-mainList.getHeight() - 10).
                                setInterpolator(new AccelerateInterpolator(1f)).start();
                    } else {
                        homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio);
                        orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                        walletIcon.setImageResource(R.drawable.man_wallet);homeText.setTextColor(getResources().getColor(R.color.filter_click));
                        accountText.setTextColor(getResources().getColor(R.color.filter_click));orderText.setTextColor(getResources().getColor(R.color.filter_click));
                        offerText.setTextColor(getResources().getColor(R.color.filter_click));walletText.setTextColor(getResources().getColor(R.color.filter_click));
                        bottomBarState = 1;
                        mainList.animate().translationY(mainList.getHeight() + 20).
                                setInterpolator(new AccelerateInterpolator(1f)).start();
                    }
                }else {openLogin();}}});

        // Orders tab: login required. It shows the orders page as page 3 with the matching slide
        // direction and highlights the orders icon and text.
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedIn){
                    toolbar.setTitle("My Orders");
                    isHomeTab = "0";
                    bottomBarState = 1;
                        targetPage = 3;
                        // Fully qualified so that the orders screen in this package is shown, not
                        // the OrdersFragment imported from the exception package.
                        currentFragment=com.pridarel.OrdersFragment.newInstance();
                        switchFragment();
                        ObjectAnimator start = (ObjectAnimator)
                                AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
                        start.setTarget(orderIcon);
                        start.setDuration(500);
                        start.start();
                        homeIcon.setImageResource(R.drawable.home);accountIcon.setImageResource(R.drawable.services_portfolio);
                        orderIcon.setImageResource(R.drawable.package1_da);offerIcon.setImageResource(R.drawable.shopping_label);
                        walletIcon.setImageResource(R.drawable.man_wallet);homeText.setTextColor(getResources().getColor(R.color.filter_click));
                        accountText.setTextColor(getResources().getColor(R.color.filter_click));orderText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        offerText.setTextColor(getResources().getColor(R.color.filter_click));walletText.setTextColor(getResources().getColor(R.color.filter_click));
                        currentPage =3;
                }else {openLogin();}}});

        // Offers tab opens the offers URL in the web page activity. The tabs are reset first, so
        // none stays highlighted when the user comes back.
        offerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBottomTabs();
                Intent intent = new Intent(getApplicationContext(), Web_Page.class);
                intent.putExtra("url", ApiUrls.offerBooksUrl);
                intent.putExtra("title", "Offers");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
            }
        });
        // Wallet tab: login required. It shows the wallet fragment as page 5 and highlights the
        // wallet icon and text.
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedIn) {
                    toolbar.setTitle("Store Wallet"); isHomeTab = "0";
                    targetPage = 5; bottomBarState = 1;
                    currentFragment = RmbWalletFragment.newInstance();
                    switchFragment(); ObjectAnimator start = (ObjectAnimator)
                            AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
                    start.setTarget(walletIcon); start.setDuration(500);
                    start.start(); homeIcon.setImageResource(R.drawable.home);
                    accountIcon.setImageResource(R.drawable.services_portfolio);
                    orderIcon.setImageResource(R.drawable.package1); offerIcon.setImageResource(R.drawable.shopping_label);
                    walletIcon.setImageResource(R.drawable.man_wallet_da); homeText.setTextColor(getResources().getColor(R.color.filter_click));
                    accountText.setTextColor(getResources().getColor(R.color.filter_click));
                    orderText.setTextColor(getResources().getColor(R.color.filter_click));
                    offerText.setTextColor(getResources().getColor(R.color.filter_click));
                    walletText.setTextColor(getResources().getColor(R.color.colorPrimary));currentPage = 5;
                } else {openLogin();
                }}});
        // Cart icon opens the cart activity after clearing any tab highlight.
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBottomTabs();
                Intent intent = new Intent(getApplicationContext(), Cart_Page.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
            }});
        hideNavScrollbar(navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer header shows the user's name and email. When logged in, both become visible
        // and are filled later by loadUserDetails. When logged out, only the name line is shown,
        // with a fixed greeting.
        View headerView = navigationView.getHeaderView(0);
        userNameText=headerView.findViewById(R.id.user_name);userEmailText=headerView.findViewById(R.id.user_email);
        if (loggedIn) { loadUserDetails();userNameText.setVisibility(View.VISIBLE);userEmailText.setVisibility(View.VISIBLE);}
        else {
            userNameText.setVisibility(View.VISIBLE);userNameText.setText("Welcome");
        }
        // Sets the sign-in item's title to match the login state and restyles each drawer title
        // with a TextAppearanceSpan. When logged in, all six items use TextAppearance46.
        if (loggedIn){
        navigationView.getMenu().findItem(R.id.nav_signin).setTitle("Log out");
        navigationView.getMenu().findItem(R.id.nav_signin).setChecked(false);
        MenuItem userItem = navigationView.getMenu().findItem(R.id.nav_user);
        MenuItem passwordItem = navigationView.getMenu().findItem(R.id.nav_password);
        MenuItem notificationItem = navigationView.getMenu().findItem(R.id.nav_notification);
        MenuItem bulk = navigationView.getMenu().findItem(R.id.nav_bulkorder);
        MenuItem term = navigationView.getMenu().findItem(R.id.nav_tc);
        MenuItem log = navigationView.getMenu().findItem(R.id.nav_signin);
        // The span covers the whole title, from 0 to its length, with no flags.
        SpannableString s = new SpannableString(userItem.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance46), 0, s.length(), 0);
        userItem.setTitle(s); navigationView.setNavigationItemSelectedListener(this);
        SpannableString s1 = new SpannableString(passwordItem.getTitle());
        s1.setSpan(new TextAppearanceSpan(this,R.style.TextAppearance46), 0, s1.length(), 0);
        passwordItem.setTitle(s1); navigationView.setNavigationItemSelectedListener(this);
        SpannableString s2 = new SpannableString(notificationItem.getTitle());
        s2.setSpan(new TextAppearanceSpan(this,R.style.TextAppearance46), 0, s2.length(), 0);
        notificationItem.setTitle(s2); navigationView.setNavigationItemSelectedListener(this);
        SpannableString s3 = new SpannableString(bulk.getTitle());
        s3.setSpan(new TextAppearanceSpan(this,R.style.TextAppearance46), 0, s3.length(), 0);
        bulk.setTitle(s3); navigationView.setNavigationItemSelectedListener(this);
        SpannableString s4 = new SpannableString(term.getTitle());
        s4.setSpan(new TextAppearanceSpan(this,R.style.TextAppearance46), 0, s4.length(), 0);
        term.setTitle(s4); navigationView.setNavigationItemSelectedListener(this);
        SpannableString s5 = new SpannableString(log.getTitle());
        s5.setSpan(new TextAppearanceSpan(this,R.style.TextAppearance46), 0, s5.length(), 0);
        log.setTitle(s5); navigationView.setNavigationItemSelectedListener(this);
        }
        else {
        // When logged out, the sign-in item reads "Log in". The user, password and notification
        // items use TextAppearance44, and bulk order, terms and sign-in keep TextAppearance46.
        navigationView.getMenu().findItem(R.id.nav_signin).setTitle("Log in");
        navigationView.getMenu().findItem(R.id.nav_signin).setChecked(false);
        MenuItem userItem = navigationView.getMenu().findItem(R.id.nav_user);
        MenuItem passwordItem = navigationView.getMenu().findItem(R.id.nav_password);
        MenuItem notificationItem = navigationView.getMenu().findItem(R.id.nav_notification);
        MenuItem bulk = navigationView.getMenu().findItem(R.id.nav_bulkorder);
        MenuItem term = navigationView.getMenu().findItem(R.id.nav_tc);
        MenuItem log = navigationView.getMenu().findItem(R.id.nav_signin);
        SpannableString s = new SpannableString(userItem.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        userItem.setTitle(s);
        navigationView.setNavigationItemSelectedListener(this);
        SpannableString s1 = new SpannableString(passwordItem.getTitle());
        s1.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s1.length(), 0);
        passwordItem.setTitle(s1);
        navigationView.setNavigationItemSelectedListener(this);
        SpannableString s2 = new SpannableString(notificationItem.getTitle());s2.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s2.length(), 0);
        notificationItem.setTitle(s2);navigationView.setNavigationItemSelectedListener(this);SpannableString s3
                = new SpannableString(bulk.getTitle());
        s3.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance46), 0, s3.length(), 0);
        bulk.setTitle(s3);navigationView.setNavigationItemSelectedListener(this);SpannableString s4
                = new SpannableString(term.getTitle());s4.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance46), 0, s4.length(), 0);
        term.setTitle(s4);navigationView.setNavigationItemSelectedListener(this);SpannableString s5
                = new SpannableString(log.getTitle());
        s5.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance46), 0, s5.length(), 0);
        log.setTitle(s5);navigationView.setNavigationItemSelectedListener(this);}
        // An intent with from_not set to "noti" jumps straight to the wallet page with the same
        // state changes as the wallet tab, or opens login when logged out.
        if (notificationSource.equals("noti")){
            if (loggedIn){
                toolbar.setTitle("Store Wallet");isHomeTab="0";
                targetPage=5;bottomBarState = 1;currentFragment=RmbWalletFragment.newInstance();
                switchFragment();ObjectAnimator start = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
                start.setTarget(walletIcon);start.setDuration(500);start.start();
                homeIcon.setImageResource(R.drawable.home); accountIcon.setImageResource(R.drawable.services_portfolio);
                orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
                walletIcon.setImageResource(R.drawable.man_wallet_da);homeText.setTextColor(getResources().getColor(R.color.filter_click));
                accountText.setTextColor(getResources().getColor(R.color.filter_click));
                orderText.setTextColor(getResources().getColor(R.color.filter_click));offerText.setTextColor(getResources().getColor(R.color.filter_click));
                walletText.setTextColor(getResources().getColor(R.color.colorPrimary));currentPage=5;}
            else {openLogin();}}
    }

    private static void completeUpdate(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
        appUpdateInfo.updateAvailability();
    }
    private static void onUpdateResult(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo ){}

    @Override
    public void onBackPressed() {
        // Closing an open drawer does not use up the back press: the tab logic below still runs on
        // the same press.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        // On any screen other than home, back returns to home the same way the home tab does,
        // including the cart badge refresh.
        if (isHomeTab.equals("0")){
            toolbar.setTitle("Pagehaven");
            isHomeTab="1";bottomBarState = 1;
            targetPage = 1;currentFragment=HomeFragment.newInstance();switchFragment();
            ObjectAnimator start= (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
            start.setTarget(homeIcon); start.setDuration(500);
            start.start();homeIcon.setImageResource(R.drawable.home_01);accountIcon.setImageResource(R.drawable.services_portfolio);
            orderIcon.setImageResource(R.drawable.package1);offerIcon.setImageResource(R.drawable.shopping_label);
            walletIcon.setImageResource(R.drawable.man_wallet);homeText.setTextColor(getResources().getColor(R.color.colorPrimary));
            accountText.setTextColor(getResources().getColor(R.color.filter_click));orderText.setTextColor(getResources().getColor(R.color.filter_click));
            offerText.setTextColor(getResources().getColor(R.color.filter_click));walletText.setTextColor(getResources().getColor(R.color.filter_click));
            currentPage =1;if (NetworkUtil.isNetworkAvailable(getApplicationContext()))
            {updateCartBadge();} else { Toast.makeText(getApplicationContext(),
                "No Network Connection!", Toast.LENGTH_SHORT).show();}}
        else { if (lastBackTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain); finish();}
            else {
            Toast.makeText(getBaseContext(),getResources().getString(R.string.press_again_exit)+" !", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();}}
    }
    /**
     * Starts at 0, so the first back press on home always shows the toast instead of exiting.
     */
    private long lastBackTime = 0;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Most items set the toolbar title at once and post the fragment swap or activity start 200 ms
     * later through a Handler. closeDrawer at the end of this method therefore starts before that
     * posted work runs.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Notifications: login required. The fragment is shown after the delay and
        // notificationFlag is set to "1" (onResume sends "0"). The badge count is requested only
        // if the last known count is above 0.
        if (id == R.id.nav_notification) {
            if (loggedIn){
                toolbar.setTitle("Notifications");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isHomeTab="0";currentFragment=NotificationFragment.newInstance();
                        switchFragment();
                    }
                },200);
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    notificationFlag="1";
                    if (notificationCount > 0) {
                        loadNotificationCount();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                }} else {openLogin();}
        }else if(id == R.id.nav_bulkorder){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetBottomTabs();
                    Intent intent = new Intent(getApplicationContext(), Bulk_Order.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                }
            },200);
        }
        else if (id == R.id.nav_tc) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetBottomTabs();
                    Intent intent = new Intent(getApplicationContext(), Web_Page.class);
                    intent.putExtra("url", ApiUrls.termsConditionsUrl);
                    intent.putExtra("title", "Terms & Conditions");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                }
            },200);
        } else if (id == R.id.nav_user) {
            if (loggedIn) {
                toolbar.setTitle("My Profile");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isHomeTab = "0";
                        currentFragment = ProfileFragment.newInstance();
                        switchFragment();
                        ObjectAnimator start = (ObjectAnimator)
                                AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
                        start.setTarget(homeIcon);
                        start.setDuration(500);
                        start.start();
                    }
                },200);
            } else {
                openLogin();
            }
        } else if (id == R.id.nav_password) {
            if (loggedIn) {
                toolbar.setTitle("Change Password");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isHomeTab = "0";
                        currentFragment = ChangePasswordFragment.newInstance();
                        switchFragment();
                        ObjectAnimator start = (ObjectAnimator)
                                AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
                        start.setTarget(homeIcon);
                        start.setDuration(500);
                        start.start();
                    }
                },200);
            } else {
                openLogin();
            }} else if (id == R.id.nav_signin) {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) { Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show(); } else {
                if (loggedIn){
                                        new AlertDialog.Builder(MainActivity.this)
                            .setMessage("Are you sure you want to log out ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                            logout();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("No",null).show();
                }else {openLogin();}}}
        // Every item closes the drawer. Returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * The cart and search icons show only on home. Each switch also slides the footer in, clears
     * the account tab, sets bottomBarState to 1, hides the account row and dismisses any category
     * sheet, with errors from the dismiss ignored.
     */
    private void switchFragment() {if (isHomeTab.equals("1")){cartLayout.setVisibility(View.VISIBLE);
    searchIcon.setVisibility(View.VISIBLE);}else {cartLayout.setVisibility(View.GONE);searchIcon.setVisibility(View.GONE);}
        footerCard.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(1f)).start();
        accountIcon.setImageResource(R.drawable.services_portfolio);accountText.setTextColor(getResources().getColor(R.color.filter_click));bottomBarState = 1;
        mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();mainList.animate().translationY(mainList.getHeight()+20).setInterpolator(new AccelerateInterpolator(1f)).start();
        try {if (categoryDialog!=null){categoryDialog.dismiss();}}catch (Exception ex){}
        // Direction depends on the page numbers. A higher targetPage uses pop_enter/pop_exit as
        // the enter animations, a lower one uses enter/exit, and equal pages replace without
        // animation. After the wallet tab both are 5, so a later profile switch from the drawer is
        // not animated. Replace is not added to the back stack, so onBackPressed handles going
        // back.
        if (targetPage>currentPage) {FragmentTransaction transaction=getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.pop_enter,R.anim.pop_exit,R.anim.enter,R.anim.exit);
            transaction.replace(R.id.content_frame,currentFragment);transaction.commit();
        } else if (targetPage!=currentPage) { FragmentTransaction transaction=getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            transaction.replace(R.id.content_frame,currentFragment);
            transaction.commit();
        } else {FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();transaction.replace(R.id.content_frame,currentFragment);transaction.commit();
        }
    }

    /**
     * Hides the drawer menu scrollbar and registers this activity for item clicks.
     */
    private void setupNavigation() {
        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        hideNavScrollbar(navView);
        navView.setNavigationItemSelectedListener(this);
    }

    /**
     * The first child of the NavigationView is cast to the Material NavigationMenuView list so
     * that its vertical scrollbar can be turned off. The null checks skip the step when either
     * view is missing.
     */
    private void hideNavScrollbar(NavigationView navView) {
        if (navView != null) {
            NavigationMenuView menuView = (NavigationMenuView) navView.getChildAt(0);
            if (menuView != null) {
                menuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * Each return to the foreground refreshes the notification badge with flag "0" (only when
     * logged in and the last count was above 0) and then the cart badge, with a toast for each
     * check that finds no network.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loggedIn)
        {if(NetworkUtil.isNetworkAvailable(getApplicationContext())){notificationFlag="0";if (notificationCount>0){loadNotificationCount();}}
            else { Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();}}
        if (NetworkUtil.isNetworkAvailable(getApplicationContext()))
        { updateCartBadge(); } else { Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();}

        appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);
        updateTask = appUpdateManager.getAppUpdateInfo();
        updateTask.addOnSuccessListener(appUpdateInfo ->onUpdateResult(appUpdateInfo));
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo ->completeUpdate(appUpdateInfo));
    }

    /**
     * The count comes from the local cart database. A count of 3 shows "3", while 0 or any
     * exception hides the badge.
     */
    private void updateCartBadge() {
        try{ if (cartDbHelper.getCartCount()!=0){
            cartQtyText.setText(""+cartDbHelper.getCartCount());cartQtyText.setVisibility(View.VISIBLE);
        }else {cartQtyText.setVisibility(View.GONE);
        }}catch (Exception ex){cartQtyText.setVisibility(View.GONE);}

    }

    /**
     * Adapter for the horizontal account row. Clicks act on the row position, not on its label.
     * Positions 0, 3 and 4 swap the content fragment, and 1, 2 and 5 start other activities. Every
     * position requires login and otherwise opens the login screen.
     */
    private class NavAdapter extends RecyclerView.Adapter<NavAdapter.NavHolder> {
        List<FilterItem> items = new ArrayList<>();
        Context context; private String label = "";@Override public void onBindViewHolder(NavHolder holder, int position) {
         bindNavHolder(holder, position);}public NavAdapter(Context context, List<FilterItem> items) { this.items = items;
        this.context = context;}    @Override public NavHolder onCreateViewHolder(ViewGroup parent, int
            viewType) { return createNavHolder(parent, viewType);}
        public NavHolder createNavHolder(ViewGroup parent, int viewType) { View view=LayoutInflater.from(parent.getContext())
                       .inflate(R.layout.main_bottom_account,parent,false);return new NavHolder(view);  }
        /**
         * Icon and label come from the FilterItem at the same position. The click listener is
         * attached even when items is null.
         */
        public void bindNavHolder(NavHolder holder, final int position) {if(items!=null){
            holder.iconView.setImageResource(items.get(position).getIcon()); holder.labelView.setText(items.get(position).getTitle());
        }holder.rowLayout.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                if (position == 0) { if (loggedIn) {toolbar.setTitle("My Address");
                isHomeTab="0";currentFragment=ManageAddressFragment.newInstance();  switchFragment();}else {openLogin();}} if (position == 4) {if (loggedIn){
                toolbar.setTitle("Manage SMS Alert");isHomeTab="0";currentFragment=SmsAlertFragment.newInstance();switchFragment();}else {openLogin();
            }} if (position == 2) {if (loggedIn) {resetBottomTabs(); Intent intent = new Intent(getApplicationContext(), Review_Main.class);
                startActivity(intent); overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
            } else { openLogin();}} if (position == 1) { if (loggedIn){ resetBottomTabs(); Intent intent = new Intent(getApplicationContext(),
                    Return_Manage.class); startActivity(intent);overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);}
                else {openLogin();}} if (position == 5) {if (loggedIn) {resetBottomTabs();Intent intent = new
                    Intent(getApplicationContext(), Your_Tickets.class);  startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                } else { openLogin();}}
                if (position == 3) { if (loggedIn){toolbar.setTitle("Wish List"); isHomeTab="0";currentFragment=
                        WishlistFragment.newInstance(); switchFragment();
                    } else {openLogin();}}}});}
        @Override
        public int getItemCount() { return items.size();}
        public class NavHolder extends RecyclerView.ViewHolder {
            private LinearLayout rowLayout;
            private ImageView iconView;
            private TextView labelView;
            private View itemView;
            public NavHolder(View v) {
                super(v);
                itemView = v;
                // The row layout reuses the ids home_icon and home_txt, but these are looked up
                // inside each row view, not in the activity.
                iconView = (ImageView)v.findViewById(R.id.home_icon);
                labelView = (TextView)v.findViewById(R.id.home_txt);
                rowLayout=(LinearLayout)v.findViewById(R.id.main_lay);
            }
        }
    }

    /**
     * Turns each local cart row into {"productId": label, "quantity": key}. For example, one row
     * with label "12" and key "3" gives [{"productId":"12","quantity":"3"}] with flag "1". An
     * empty or null cart sends flag "0", and cartJson keeps its previous value, which is "" at
     * first.
     */
    private void logout() throws JSONException {
        cartItems = cartDbHelper.getCartItems();
        if(cartItems!=null){
            JSONArray jsonArray=new JSONArray();
            if (cartItems.size()>0){
                for (int i = 0; i < cartItems.size(); i++) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("productId", cartItems.get(i).getLabel());
                    jsonObj.put("quantity", cartItems.get(i).getKey());
                    jsonArray.put(jsonObj);
                }cartJson= (jsonArray.toString());
                cartSyncFlag="1";
            }else{
                cartSyncFlag="0";
            }
        }else{
            cartSyncFlag="0";
        }
        try{ loader.setVisibility(View.VISIBLE); }catch (Exception ex){}
        // Buyer id from preferences, or "" when none is stored. It is sent with the cart JSON and
        // flag.
        String buyerId=PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId,"");
        apiService.update_cart_items(buyerId,cartJson,cartSyncFlag).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Any non-null response hides the loader. A 403 response, a null body or a null
                // result does nothing more. A result other than "success" shows the retry toast.
                if (response != null) { try{ loader.setVisibility(View.GONE); }catch (Exception ex){}if(response.code()!=403){
                    LoginResponse logoutResponse = response.body();if (logoutResponse != null) {
                        if (logoutResponse.getResult() != null) {
                        if (logoutResponse.getResult().equals("success")){
                           try {
                               // The local cart table is cleared, and a failure there is ignored,
                               // so the stored buyer data is still removed and the login flag is
                               // still set to false.
                               SQLiteDatabase db = cartDbHelper.getWritableDatabase();
                               db.delete("rmb_cart_items", null, null); }catch (Exception ex){}
                            PrefsHelper.remove(getApplicationContext(), PrefsHelper.keyBuyerPhone);
                            PrefsHelper.setBoolean(getApplicationContext(), PrefsHelper.keyLogin,false);
                            PrefsHelper.remove(getApplicationContext(), PrefsHelper.keyBuyerId);
                            PrefsHelper.remove(getApplicationContext(), PrefsHelper.keyBuyerEmail);
                            PrefsHelper.remove(getApplicationContext(), PrefsHelper.keyBuyerName);
                            Toast.makeText(getApplicationContext(), "You are successfully logged out", Toast.LENGTH_SHORT).show();
                            // Restarts MainActivity in a new, cleared task so every screen reloads
                            // in the logged-out state, then finishes this instance.
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent); overridePendingTransition(R.anim.fade_in, R.anim.fade_out);finish();
                        }else {Toast.makeText(getApplicationContext(), "Please Try again!", Toast.LENGTH_SHORT).show();} }}}} }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // On a network failure the loader is hidden, a toast is shown and the login state
                // is left as it was.
                try{ loader.setVisibility(View.GONE); }catch (Exception ex){}
                Toast.makeText(getApplicationContext(), "Something wend wrong please try again!", Toast.LENGTH_SHORT).show();
            }});
    }

    /**
     * Clears the tab highlights so none stays selected after returning from login. The
     * "page_comming" extra tells the login screen that it was opened from here.
     */
    private void openLogin() {
        resetBottomTabs();
        Intent intent = new Intent(getApplicationContext(), Login_New.class);
        intent.putExtra("page_comming","Main_page");startActivity(intent);
        overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
    }

    /**
     * Builds a bottom sheet dialog: full width, wrapped height, anchored to the bottom, with a
     * transparent background so the layout's own shape shows. It is stored in categoryDialog so
     * that switchFragment and the row click can dismiss it.
     */
    private void showCategoryDialog(List<SectionGroup> category) {
        categoryDialog=new Dialog(this,R.style.MaterialDialogSheet);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        categoryDialog.setContentView(R.layout.category_list);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(categoryDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        categoryDialog.getWindow().setAttributes(layoutParams);
        categoryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView categoryListView=categoryDialog.findViewById(R.id.category_list);
        TextView arrow_text=categoryDialog.findViewById(R.id.toolba_title);
        ImageView dialogArrow=categoryDialog.findViewById(R.id.down_arrow);
        arrow_text.setText("Select category");
        categoryListView.setHasFixedSize(true);
        // Replaces the shared listLayoutManager field with a vertical manager for this sheet's
        // list.
        listLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        categoryListView.setAdapter(new CategoryAdapter(getApplicationContext(), category));
        categoryListView.setLayoutManager(listLayoutManager);
        categoryDialog.show();
        // The arrow in the sheet header only dismisses the sheet.
        dialogArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDialog.dismiss();
            }
        });
    }
    /**
     * Request code that onActivityResult accepts. Results with any other code are ignored there.
     */
    private int updateRequestCode = 1000;
    /**
     * Lists the given SectionGroup rows, showing groupId as the text and hiding the divider on the
     * last row. Tapping a row chooses the search category and reloads suggestions.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
        private Context context;
        private List<SectionGroup> categories;
        @Override public void onBindViewHolder(CategoryAdapter.CategoryHolder holder, int position) {
            bindCategoryHolder(holder, position);
        }
        public CategoryAdapter(Context context, List<SectionGroup> categoryItems) { this.context = context;
            this.categories = categoryItems;
        }
        @Override
        public CategoryAdapter.CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }
        public CategoryAdapter.CategoryHolder createCategoryHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_list_adapter,parent,false);
            return new CategoryHolder(view);
        }
        public void bindCategoryHolder(CategoryAdapter.CategoryHolder holder, final int position) { if(categories!=null){
            if (categories.get(position).getGroupId()!=null){
                holder.titleText.setText(categories.get(position).getGroupId());
            }
        }if (position!=categories.size()-1){
            holder.divider.setVisibility(View.VISIBLE);
        }else {holder.divider.setVisibility(View.GONE);}
            holder.listRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { allCategoryText.setText(categories.get(position).getGroupId());
                    // Three fixed labels map to fixed search types, and any other group sends its
                    // groupKey. "Shop by Author" gives "author"; a row with groupKey "k7" gives
                    // "k7".
                    if (categories.get(position).getGroupId().equals("All Categories")){searchType="all";
                    }else if (categories.get(position).getGroupId().equals("Shop by Author")){searchType="author";
                    }else if (categories.get(position).getGroupId().equals("Shop by Publisher")){searchType="publisher";}
                    else {searchType=categories.get(position).getGroupKey();
                    }try{categoryDialog.dismiss();
                    }catch (Exception ex){}
                    // Unlike the text watcher, this path has no minimum query length, so choosing
                    // a category before typing still sends a request with the current query.
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        loadSearchSuggestions();
                    } else { Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show(); }}});}
        @Override
        public int getItemCount() {
            return categories.size();
        }
        public class CategoryHolder extends RecyclerView.ViewHolder {
            private LinearLayout listRow;
            private View divider;
            TextView titleText;
            public CategoryHolder(View v) {
                super(v);
                titleText = (TextView)v.findViewById(R.id.title);
                divider=itemView.findViewById(R.id.view);
                listRow=(LinearLayout) v.findViewById(R.id.list);
            } }   } public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder> {
        private Context context; private List<BookItem> suggestions;@Override public void onBindViewHolder(SuggestionHolder holder, int position) {
         bindSuggestionHolder(holder, position);
        }public SuggestionAdapter(Context context, List<BookItem> actionItems) { this.context = context;
            this.suggestions = actionItems;}    @Override public SuggestionHolder onCreateViewHolder(ViewGroup parent, int
            viewType) { return createSuggestionHolder(parent, viewType);}  public SuggestionHolder
        createSuggestionHolder(ViewGroup parent, int viewType) { View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_adapter,parent,false);return new SuggestionHolder(view); }
        public void bindSuggestionHolder(SuggestionHolder holder, final int position) {
            if(suggestions!=null){
                // Text priority is product title, then publisher name, then author name. The
                // second block sets the text again and also fills txt for highlighting. An
                // exception anywhere leaves the last text that was set.
                try{
                    if (suggestions.get(position).getProductTitle()!=null){
                        holder.titleText.setText(suggestions.get(position).getProductTitle());
                    }else if (suggestions.get(position).getPublisherName()!=null){
                        holder.titleText.setText(suggestions.get(position).getPublisherName());
                    }else if (suggestions.get(position).getAuthorName()!=null){
                        holder.titleText.setText(suggestions.get(position).getAuthorName());
                    }String txt = "";
                if (suggestions.get(position).getProductTitle()!=null){
                    holder.titleText.setText(suggestions.get(position).getProductTitle());
                    txt= suggestions.get(position).getProductTitle();
                }else if (suggestions.get(position).getPublisherName()!=null){
                    holder.titleText.setText(suggestions.get(position).getPublisherName());
                    txt= suggestions.get(position).getPublisherName();
                }else if (suggestions.get(position).getAuthorName()!=null){
                    holder.titleText.setText(suggestions.get(position).getAuthorName());
                    txt= suggestions.get(position).getAuthorName();
                }if (searchQuery.trim() !=null && !searchQuery.trim().isEmpty()){
                        // highlight the typed query inside the suggestion text
                        int index = txt.toLowerCase(Locale.US).
                                indexOf(searchQuery.toLowerCase(Locale.US));
                        int end = index + searchQuery.length();
                        if (index != -1) {
                            Spannable spanText = new SpannableString(txt);
                            // An empty state set matches every view state, so the highlight color
                            // applies whether the row is pressed or not.
                            ColorStateList highlightColor = new ColorStateList(new int[][]{new int[0]
                                    }, new int[]{context.getResources().getColor(R.color.colorPrimary)});
                            // A null family and a size of -1 leave the font face and size
                            // unchanged; only bold weight and the primary color are applied.
                            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, highlightColor, null);
                            // Exclusive on both ends, so text inserted at the edges would not take
                            // the highlight.
                            spanText.setSpan(highlightSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.titleText.setText(spanText);
                        } else { holder.titleText.setText(txt);
                        }
                    } else { holder.titleText.setText(txt);
                    }}catch (Exception ex){}
                holder.listLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {resetBottomTabs();
                        // The click follows the same priority as the text. A title opens the
                        // product detail for the product id; a publisher name opens the list for
                        // "Publisher" with the publisher id; an author name opens the list for
                        // "Authors" with the author id.
                        if (suggestions.get(position).getProductTitle() != null) {
                            Intent intent = new Intent(getApplicationContext(), Product_Detail.class);
                            intent.putExtra("_id", suggestions.get(position).getProductId());
                            startActivity(intent);overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                        } else if (suggestions.get(position).getPublisherName() != null) {
                            Intent intent = new Intent(getApplicationContext(), Product_new.class);
                            intent.putExtra("id", suggestions.get(position).getPublisherId());
                            intent.putExtra("for","Publisher");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                        } else if (suggestions.get(position).getAuthorName() != null) {
                            Intent intent = new Intent(getApplicationContext(), Product_new.class);
                            intent.putExtra("id", suggestions.get(position).getAuthorId());
                            intent.putExtra("for","Authors");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                        }

                    }
                });}
            // Hides the divider under the last suggestion only.
            if (position!=suggestions.size()-1){
                holder.divider.setVisibility(View.VISIBLE);
            }else {
                holder.divider.setVisibility(View.GONE);
            }

        }
        @Override
        public int getItemCount() {
            return suggestions.size();
        }
        public class SuggestionHolder extends RecyclerView.ViewHolder {
            private LinearLayout listLayout;
            TextView titleText; private View divider;
            public SuggestionHolder(View v) {
                super(v);
                titleText = (TextView)v.findViewById(R.id.medicine_name);
                listLayout = (LinearLayout)v.findViewById(R.id.list_txt);
                divider = v.findViewById(R.id.vvvv);
            }
        }
    }

    /**
     * Each call inflates a new full-screen search dialog and points the search fields at its
     * views, so later callbacks act on the newest dialog. searchType and searchQuery are activity
     * fields, so their values carry over from an earlier dialog.
     */
    public void showSearchDialog() {
        View view = getLayoutInflater().inflate(R.layout.view_toolbar_search, null);
        LinearLayout toolbarSearch = (LinearLayout) view.findViewById(R.id.parent_toolbar_search);
        searchProgress= (ProgressBar) view.findViewById(R.id.progress_main);
        searchInput = (EditText) view.findViewById(R.id.edt_tool_search);
        searchTopIcon = (ImageView) view.findViewById(R.id.search_img_top);
        searchResults = (RecyclerView) view.findViewById(R.id.list_search);
        allCategoryText = (TextView) view.findViewById(R.id.all_cat_txt);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        LinearLayout catLay = (LinearLayout) view.findViewById(R.id.categories_lay);
        searchInput.setHint("Search by a keyword");
        final Dialog searchDialog = new Dialog(this, R.style.MaterialSearch);
        searchDialog.setContentView(view);
        searchDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        searchDialog.getWindow().setGravity(Gravity.BOTTOM);
        searchDialog.show();
        // Asks for the keyboard to be shown once the dialog is visible.
        searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        searchResults.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        searchResults.setLayoutManager(linearLayoutManager);
        // While text changes, the results and the empty message are hidden and any pending timer
        // is cancelled. After the change, the query is stored and a new 600 ms task is scheduled.
        // Typing "ha" and then "har" quickly sends one request, for "har".
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                searchResults.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchResults.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                if(searchTimer != null){
                    searchTimer.cancel();
                }
            }
            @Override
            public void afterTextChanged(final Editable s) {
                searchQuery= s.toString();
                searchTimer = new Timer();
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the work is posted to the
                        // UI thread before any view is touched.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // s is the live Editable, so its length is read when the timer
                                // fires, not when it was scheduled. Text of one character or less
                                // hides everything and sends no request.
                                if (s.length() > 1) {
                                    searchResults.setVisibility(View.GONE);
                                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                        loadSearchSuggestions();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    searchResults.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, 600);
            }
        });
        // The keyboard's search action opens the result screen only for a trimmed query longer
        // than one character. The action is consumed even when the query is too short.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchInput.getText().toString().trim().length() > 1) {
                        openSearchResults();
                    }
                    return true;
                }
                return false;
            }
        });

        // The search icon follows the same length rule as the keyboard action.
        searchTopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInput.getText().toString().trim().length() > 1) {
                    openSearchResults();
                }
            }
        });
        catLay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { showCategoryDialog(categories); }
        });
        try { getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) { } try { searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) { }
    }

    /**
     * Uses the searchType and searchQuery fields as they are when the call is made. The progress
     * bar stays visible until a non-null response or a failure comes back.
     */
    private void loadSearchSuggestions() {
        searchProgress.setVisibility(View.VISIBLE);
        apiService.search_suggestion(searchType,searchQuery).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) { if (response != null) {searchProgress.setVisibility(View.GONE); if (response.code()!=403){
                ApiResponse apiResponse = response.body();
                if (apiResponse != null) {
                    if (apiResponse.getResult() != null) {
                        if (apiResponse.getResult().equals("success")) {
                            if (apiResponse.getSuggestionText()!=null){if (apiResponse.getSuggestionText().size()>0){
                            searchResults.setVisibility(View.VISIBLE);emptyText.setVisibility(View.GONE);
                            // A non-empty list replaces the suggestions field and gets a new
                            // adapter on each response.
                            suggestions = apiResponse.getSuggestionText();suggestionAdapter = new SuggestionAdapter(getApplicationContext(), suggestions);
                            searchResults.setVisibility(View.VISIBLE);
                            searchResults.setAdapter(suggestionAdapter);
                        }else {searchResults.setVisibility(View.GONE);emptyText.setVisibility(View.VISIBLE);}
                    }else {searchResults.setVisibility(View.GONE);emptyText.setVisibility(View.VISIBLE);}
                        }else { searchResults.setVisibility(View.GONE);emptyText.setVisibility(View.VISIBLE);}}
                }
            }}}
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // On failure only the progress bar is hidden; earlier results and messages stay as
                // they were.
                searchProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets all five tabs to their unselected icons and colors and hides the account row with state
     * 1. The footer and the current fragment are left unchanged.
     */
    private void resetBottomTabs() {homeIcon.setImageResource(R.drawable.home);
    accountIcon.setImageResource(R.drawable.services_portfolio);
    orderIcon.setImageResource(R.drawable.package1);
    offerIcon.setImageResource(R.drawable.shopping_label);
    walletIcon.setImageResource(R.drawable.man_wallet);
    homeText.setTextColor(getResources().getColor(R.color.filter_click));
    accountText.setTextColor(getResources().getColor(R.color.filter_click));
    orderText.setTextColor(getResources().getColor(R.color.filter_click));
    offerText.setTextColor(getResources().getColor(R.color.filter_click));
    walletText.setTextColor(getResources().getColor(R.color.filter_click));
    bottomBarState = 1;
    mainList.animate().translationY(mainList.getHeight() + 20).
            setInterpolator(new AccelerateInterpolator(1f)).start();
    }


    /**
     * Fills the drawer header from the server. The response body is stored in the static
     * ApiUrls.response before any null check, so even a null body replaces the stored value. Name
     * and email are set only when present, and a failure is ignored.
     */
    private void loadUserDetails() {
        String buyerId=PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId,"");
        apiService.userdetails(buyerId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {if(response.code()!=403){
                    ApiResponse apiResponse = response.body();ApiUrls.response=apiResponse;
                    if (apiResponse != null) {
                        if (apiResponse.getResult() != null) {
                            if (apiResponse.getResult().equals("success")){
                                if (apiResponse.getUserRow()!=null){
                                    if (apiResponse.getUserRow().getUserName()!=null) {
                                        try {
                                            userNameText.setText(apiResponse.getUserRow().getUserName());
                                        }catch (Exception ex){}
                                    }
                                    if (apiResponse.getUserRow().getUserEmail()!=null) {
                                        try {
                                            userEmailText.setText(apiResponse.getUserRow().getUserEmail());
                                        }catch (Exception ex){}
                                    }
                                }
                            }}}}}
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Opens the product list for the trimmed query. For example, searchType "author" and query "
     * history " give key "history", for "Authors" and selectBox "author". A category key gives no
     * "for" extra and no slide animation.
     */
    private void openSearchResults() {resetBottomTabs();
        String forValue = "";
        if (searchType.equals("publisher")) {
            forValue = "Publisher";
        } else if (searchType.equals("author")) {
            forValue = "Authors";
        }if (searchType.equals("all")){
            Intent intent = new Intent(getApplicationContext(), Product_new.class);
            intent.putExtra("key",searchQuery.trim());
            intent.putExtra("selectBox",searchType);intent.putExtra("for","all");
            startActivity(intent);overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
        }else if (searchType.equals("author")){Intent intent = new Intent(getApplicationContext(), Product_new.class);
                intent.putExtra("key",searchQuery.trim());
                intent.putExtra("for",forValue);intent.putExtra("selectBox",searchType);
                startActivity(intent);overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
        }else if (searchType.equals("publisher")){Intent intent = new Intent(getApplicationContext(), Product_new.class);
            intent.putExtra("key",searchQuery.trim());intent.putExtra("for",forValue);
            intent.putExtra("selectBox",searchType);startActivity(intent);
            overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
        }else {Intent intent = new Intent(getApplicationContext(), Product_new.class);
            intent.putExtra("key",searchQuery.trim());
            intent.putExtra("selectBox",searchType);
            startActivity(intent);
        }
    }
    /**
     * Sends "0", the buyer id and the device details taken from the intent extras. The response is
     * ignored, and a failed call is cancelled.
     */
    private void sendErrorLog() {
        String buyerId=PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId,"");
        apiService.add_error_log("0",buyerId,className,brand,device,model,sdk,release,logText).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    call.cancel();
                }catch (Exception ex){}
            }
        });
    }

    /**
     * Requests the badge count with notificationFlag. A success whose count is "4" sets
     * notificationCount to 4 and shows "4". A count of "0" sets it to 0 and hides the badge, which
     * stops later requests. Every other outcome hides the badge and leaves notificationCount
     * unchanged.
     */
    private void loadNotificationCount() {
        String buyerId=PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId,"");
        apiService.get_notification_count(buyerId,notificationFlag).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {if(response.code()!=403){
                    // As in loadUserDetails, the body is stored in the static ApiUrls.response
                    // before it is checked.
                    ApiResponse apiResponse = response.body();ApiUrls.response=apiResponse;
                    if (apiResponse != null) {
                        if (apiResponse.getResult() != null) {
                            if (apiResponse.getResult().equals("success")){
                                if (apiResponse.getCountNotify()!=null && !apiResponse.getCountNotify().isEmpty()){
                                    notificationCount=Integer.parseInt(apiResponse.getCountNotify());
                                    if (Integer.parseInt(apiResponse.getCountNotify())>0) {
                                        requestCountText.setVisibility(View.VISIBLE);
                                        requestCountText.setText(apiResponse.getCountNotify());
                                    } else { requestCountText.setVisibility(View.GONE); }
                                } else { requestCountText.setVisibility(View.GONE); }
                            } else { requestCountText.setVisibility(View.GONE); }
                        } else { requestCountText.setVisibility(View.GONE); }
                    } else { requestCountText.setVisibility(View.GONE); }} else { requestCountText.setVisibility(View.GONE); }}
            }
            @Override public void onFailure(Call<ApiResponse> call, Throwable t) {
                requestCountText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for updateRequestCode count. A result other than RESULT_OK shows a toast
        // asking the user to try again on the next launch.
        if (requestCode != updateRequestCode) {return;}
        if (resultCode != RESULT_OK) Toast.makeText(this,
                "App Update failed, please try again on the next app launch.", Toast.LENGTH_SHORT).show();
    }
    private com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager; private com.google.android.gms.tasks.Task<com.google.android.play.core.appupdate.AppUpdateInfo> updateTask;
}
