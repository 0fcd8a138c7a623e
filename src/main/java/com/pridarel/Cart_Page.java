/*
 * Shows the shopping cart held in the local CartDbHelper store as a RecyclerView list with a
 * running total, and lets the user change quantities, delete rows and start checkout. For a
 * logged-in user the page first posts the local rows to the server, empties the local table and
 * rebuilds it from the server's reply before building the list; otherwise it builds the list
 * straight from the local store. Each quantity change writes to the local store and then calls
 * updateTotal, which reloads the rows and recomputes the sum. Deletions for a logged-in user wait
 * for the server to confirm before local rows are touched. Checkout posts the rows with a positive
 * quantity and opens the checkout screen only on a "success" result, or sends a logged-out user to
 * the login screen.
 */
package com.pridarel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter.GifImageView;

import database.CartDbHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ApiResponse;
import model.CartItem;
import model.CartResponse;
import model.LabeledRecord;
import model.LoginResponse;


import exception.Api_interface;
import exception.ApiUrls;
import exception.NetworkUtil;
import exception.PrefsHelper;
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
 * Activity that owns both the cart list and the network calls; the inner adapter reaches back into
 * its fields (dbHelper, apiService, loader, selectedItemId), so the adapter only works as a member
 * of this activity.
 */
public class Cart_Page extends AppCompatActivity {
    /**
     * Local cart store; it is the source every list and total is rebuilt from, and server replies
     * are copied into it rather than shown directly.
     */
    private CartDbHelper dbHelper;
    /**
     * Rows as last read from the local store; updateTotal and setupCartList replace this reference
     * with a fresh list on each call, so it can differ from the list object the adapter was built
     * with.
     */
    private List<LabeledRecord> cartItems = new ArrayList<>();
    private RecyclerView productList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Read from the login preference; decides whether checkout posts to the server or opens the
     * login screen.
     */
    private Boolean isLoggedIn = false;
    /**
     * Stays null until setupCartList finds at least one row, which is why refreshAdapter checks
     * it.
     */
    private CartAdapter adapter;
    private TextView totalText;
    private LinearLayout emptyLayout;
    private RelativeLayout totalLayout;
    private TextView checkoutButton;

    private Api_interface apiService;
    /**
     * Holds the items from the most recent successful server cart reply.
     */
    private List<CartItem> serverItems = new ArrayList<>();
    /**
     * Read from the same login preference as isLoggedIn; this one chooses between the
     * server-backed load and delete paths and the local-only ones.
     */
    private boolean isServerCart = false;
    /**
     * JSON array text sent with cart requests; it starts empty and is only reassigned when the
     * local cart has rows, so with an empty local cart the previous value (at first the empty
     * string) is what gets sent.
     */
    private String cartJson = "";

    /**
     * One dialog reused for every network call; each request shows it before enqueueing and both
     * callbacks dismiss it.
     */
    private Dialog loadingDialog;

    private GifImageView loaderGif;


    /**
     * Wires the views, loading dialog, toolbar and checkout button, then either loads the cart
     * through the server (logged-in) or builds the list and total from the local store right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before setContentView so that a crash during layout inflation or setup is
        // already handled; being the default handler, it applies to every thread of the process,
        // not only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.cart_page);

        //initialize
        productList = (RecyclerView) findViewById(R.id.product_list);
        totalLayout = (RelativeLayout) findViewById(R.id.total_aly);
        totalText = (TextView) findViewById(R.id.total);
        checkoutButton = (TextView) findViewById(R.id.check_out);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_lay);
        dbHelper = new CartDbHelper(this);
        // Missing preference falls back to false, so a fresh install is treated as logged out.
        isLoggedIn = PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.keyLogin,false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tool_color));
        toolbar.setTitle("My Cart");
        setSupportActionBar(toolbar);

        // A single service instance is created here and reused by the load, delete and checkout
        // calls.
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        //loading dialog
        loadingDialog = new Dialog(this);
        // The dialog is untitled with a transparent window so only the loader layout shows.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        // Looked up in the activity's own layout, not in the dialog; every later use of this view
        // is wrapped in a try so a failure here cannot stop a request.
        loaderGif = (GifImageView) findViewById(R.id.GifImageView);
        loaderGif.setGifImageResource(R.drawable.loader_01);


        // getSupportActionBar is only valid after setSupportActionBar above; any failure while
        // enabling the up arrow is swallowed so the rest of onCreate still runs.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });



        }catch (Exception e){

        }

        isServerCart = PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.keyLogin,false);

        // Vertical, non-reversed list.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        productList.setLayoutManager(layoutManager);


        //check out button
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts rows whose stock value is zero or below; rows with a null or empty stock
                // are not counted, so they never block checkout.
                int outOfStockCount = 0;
                for (int i = 0; i < cartItems.size(); i++){
                    if(cartItems.get(i).getType() != null && ! cartItems.get(i).getType().isEmpty()){

                        // The stock text is parsed as an int; the surrounding listener only
                        // catches JSONException later, so only numeric stock values are expected
                        // here.
                        int itemStock = Integer.parseInt(cartItems.get(i).getType());
                        if(itemStock <= 0){
                            outOfStockCount = outOfStockCount+1;
                        }

                    }

                }

                // Checkout proceeds unless every row is out of stock. Example: three rows with
                // stock "0", "4", "0" give a count of 2, which differs from 3, so checkout
                // continues; an empty cart gives 0 == 0 and shows the out-of-stock toast.
                if(outOfStockCount != cartItems.size()){

                    // A logged-in user needs the network because the cart is pushed to the server
                    // before the checkout screen opens.
                    if(isLoggedIn){ //logged user
                        try {
                            if(NetworkUtil.isNetworkAvailable(getApplicationContext())){
                                updateCartOnServer();
                            }else {
                                Toast.makeText(getApplicationContext(),"No Network Connection!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else { //new user
                        // A logged-out user is sent to login instead; the cart stays in the local
                        // store for later.
                        Intent log = new Intent(getApplicationContext(), Login_New.class);
                        startActivity(log);
                        overridePendingTransition(R.anim.slide_right_to_left_in,R.anim.slide_right_to_left_out);
                    }
                    
                }else {
                    Toast.makeText(Cart_Page.this,"Your cart is out of stock",Toast.LENGTH_SHORT).show();
                }

            }
        });



        // Logged-in users see nothing until the server reply arrives, since the list is built
        // inside the response callback; offline, only a toast is shown and no list is set up.
        if(isServerCart){
            try {
                if(NetworkUtil.isNetworkAvailable(getApplicationContext())){
                    loadCartFromServer();
                }else {
                    Toast.makeText(getApplicationContext(),"No Network Connection!", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Local path: build the list first, then compute the total and toggle the empty and
            // total layouts.
            setupCartList();
            updateTotal();
        }

    }

    /**
     * Rebinds every visible row; this matters because the row listeners capture their bind
     * position, and a full data-set change gives each row its new position after a removal. Does
     * nothing before the first adapter exists.
     */
    private void refreshAdapter() {
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){

        }
    }

    /**
     * Reloads rows from the local store, sums price times quantity for each row and shows either
     * the total bar or the empty layout.
     */
    private void updateTotal() {
        double total = 0;
        // Reassigns the shared field, so the checkout button and updateCartOnServer always see the
        // rows as last stored, not the adapter's in-memory list.
        cartItems = dbHelper.getCartItems();

        try{
            if(cartItems != null){
                if(cartItems.size() > 0){
                    // Hidden before the loop; if a row's price or quantity fails to parse, the
                    // catch below leaves the total bar in whatever state it had.
                    emptyLayout.setVisibility(View.GONE);
                    for (int i = 0; i < cartItems.size(); i++) {
                        // Price comes from getKind and quantity from getKey. Example: rows
                        // ("120.5", "2") and ("30", "1") give 241.0 + 30.0 = 271.0.
                        total += Double.parseDouble(cartItems.get(i).getKind()) * Double.parseDouble(cartItems.get(i).getKey());
                    }
                    // Two decimals, using the device's default locale, so the separator may be a
                    // comma; 271.0 becomes "271.00" before the currency string is prepended.
                    String text = String.format("%.2f", total);
                    totalText.setText(getResources().getString(R.string.Rs)+text);
                    totalLayout.setVisibility(View.VISIBLE);

                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    totalLayout.setVisibility(View.GONE);
                }
            }else {
                emptyLayout.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){


        }
    }
    /**
     * Product id of the row whose delete was confirmed; the delete response callback parses it
     * again when it removes the local row, so it reflects whichever confirmation ran last.
     */
    private String selectedItemId = "";
    /**
     * Sends the local cart to the server, and on a "success" reply replaces the whole local table
     * with the server's cart before rebuilding the list and total.
     */
    private void loadCartFromServer() throws JSONException {

         // Each local row becomes {"productId": id, "quantity": quantity}, so items added while
         // logged out reach the server with this request.
         cartItems = dbHelper.getCartItems();
        if(cartItems != null){
            JSONArray cartArray = new JSONArray();
            if(cartItems.size() >0){

                for (int i = 0; i < cartItems.size(); i++){
                    JSONObject cartRow = new JSONObject();
                    cartRow.put("productId",cartItems.get(i).getLabel());
                    cartRow.put("quantity",cartItems.get(i).getKey());

                    cartArray.put(cartRow);
                }
                // Only set when there is at least one row; otherwise cartJson keeps its earlier
                // value.
                cartJson = cartArray.toString();

            }
        }

        // GIF and dialog are started together and each is guarded separately so one failing does
        // not skip the other or the request.
        try {
            loaderGif.setVisibility(View.VISIBLE);
        }catch (Exception e){

        }

        try {
            if(loadingDialog != null){
                loadingDialog.show();
            }
        }catch (Exception e){

        }

        // Buyer id from preferences, or the empty string when none is stored.
        String uid = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");

        // Runs asynchronously; the callbacks below arrive on the main thread, which is why they
        // can touch views directly.
        apiService.get_current_cart_info(uid,cartJson).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                if (response != null) {
                    try {
                        // Loader teardown comes before the status checks, so it is hidden on every
                        // reply, including 403 and non-success ones.
                        loaderGif.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }

                    try {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception r) {

                    }

                    // A 403 ends handling here with no message and no change to the local store.
                    if (response.code() != 403) {
                        CartResponse cartResponse = response.body();
                        if (cartResponse != null) {
                            // Only a "success" result rebuilds the cart; any other result leaves
                            // local rows and the list as they were.
                            if (cartResponse.getResult().equals("success")) {

                                try {
                                    // Clears every row of the local cart table directly through
                                    // SQL, so the server reply becomes the only source of rows.
                                    final SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    db.delete("rmb_cart_items", null, null);
                                }catch (Exception e){

                                }

                                // Reset to an empty list after the wipe; the branches below
                                // compare server items against this list to decide between adding
                                // a row and updating a quantity.
                                cartItems = new ArrayList<>();
                                serverItems = cartResponse.getCartItems();
                                if (serverItems != null) {
                                    if (serverItems.size() > 0) {
                                        if(cartItems != null){
                                            if (cartItems.size() > 0) {

                                                String itemAvailable;
                                                // For each server item, scans the current rows for a
                                                // matching product id; a match marks it as already
                                                // present.
                                                for (int i = 0; i < serverItems.size(); i++) {
                                                    itemAvailable = "0";
                                                    for (int j = 0; j < cartItems.size(); j++) {
                                                        if (serverItems.get(i).getProductId().equals(cartItems.get(j).getLabel())) {
                                                            itemAvailable = "1";
                                                            break;
                                                        }
                                                    }

                                                    try {
                                                        if (!itemAvailable.equals("1")) {
                                                            // Missing server fields get fallbacks: image
                                                            // "empty", prices and stock "0", so later parsing of
                                                            // price and stock still sees numbers.
                                                            String imgUrl = "empty";
                                                            if (serverItems.get(i).getProductImage() != null && !serverItems.get(i).getProductImage().isEmpty()) {
                                                                imgUrl = serverItems.get(i).getProductImage();
                                                            }

                                                            String price = "0";
                                                            if (serverItems.get(i).getProductPrice() != null && !serverItems.get(i).getProductPrice().isEmpty()) {
                                                                price = serverItems.get(i).getProductPrice();
                                                            }

                                                            String newPrice = "0";
                                                            if (serverItems.get(i).getProductPriceNew() != null && !serverItems.get(i).getProductPriceNew().isEmpty()) {
                                                                newPrice = serverItems.get(i).getProductPriceNew();
                                                            }

                                                            String stock = "0";
                                                            if (serverItems.get(i).getProductQuantity() != null && !serverItems.get(i).getProductQuantity().isEmpty()) {
                                                                stock = serverItems.get(i).getProductQuantity();
                                                            }


                                                            // A missing cart quantity defaults to 1 so a
                                                            // restored item is shown with a positive quantity.
                                                            String bqty = "1";
                                                            if (serverItems.get(i).getCartProductQty() != null && !serverItems.get(i).getCartProductQty().isEmpty()) {
                                                                bqty = serverItems.get(i).getCartProductQty();
                                                            }

                                                            // The product id is passed both as an int and as
                                                            // text; a non-numeric id throws here and the catch
                                                            // skips that one item without stopping the loop.
                                                            dbHelper.addToCart(getApplicationContext(),
                                                                    Integer.parseInt(serverItems.get(i).getProductId()), serverItems.get(i).getProductId(),
                                                                    serverItems.get(i).getProductTitle(), serverItems.get(i).getProductAuthor(),
                                                                    imgUrl, price, "0", newPrice, stock,
                                                                    "0", "product_list", bqty);
                                                        } else {
                                                            // An item already present only gets its quantity
                                                            // overwritten with the server's value.
                                                            dbHelper.updateCartQuantity(Integer.parseInt(serverItems.get(i).getProductId()),serverItems.get(i).getCartProductQty());
                                                        }
                                                    }catch (Exception e){

                                                    }

                                                }

                                            } else {
                                                // With no local rows every server item is inserted,
                                                // using the same field fallbacks as above.
                                                for (int i = 0; i < serverItems.size(); i++) {
                                                    try {
                                                        String imgUrl = "empty";
                                                        if (serverItems.get(i).getProductImage() != null && !serverItems.get(i).getProductImage().isEmpty()) {
                                                            imgUrl = serverItems.get(i).getProductImage();
                                                        }

                                                        String price = "0";
                                                        if (serverItems.get(i).getProductPrice() != null && !serverItems.get(i).getProductPrice().isEmpty()) {
                                                            price = serverItems.get(i).getProductPrice();
                                                        }

                                                        String newPrice = "0";
                                                        if (serverItems.get(i).getProductPriceNew() != null && !serverItems.get(i).getProductPriceNew().isEmpty()) {
                                                            newPrice = serverItems.get(i).getProductPriceNew();
                                                        }

                                                        String stock = "0";
                                                        if (serverItems.get(i).getProductQuantity() != null && !serverItems.get(i).getProductQuantity().isEmpty()) {
                                                            stock = serverItems.get(i).getProductQuantity();
                                                        }


                                                        String bqty = "1";
                                                        if (serverItems.get(i).getCartProductQty() != null && !serverItems.get(i).getCartProductQty().isEmpty()) {
                                                            bqty = serverItems.get(i).getCartProductQty();
                                                        }

                                                        dbHelper.addToCart(getApplicationContext(),
                                                                Integer.parseInt(serverItems.get(i).getProductId()), serverItems.get(i).getProductId(),
                                                                serverItems.get(i).getProductTitle(), serverItems.get(i).getProductAuthor(),
                                                                imgUrl, price, "0", newPrice, stock,
                                                                "0", "product_list",bqty);
                                                    }catch (Exception e){

                                                    }

                                                }

                                            }
                                        }else {
                                            // Same insertion path as the branch above, used when
                                            // the local list reference is null.
                                            for (int i = 0; i < serverItems.size(); i++) {
                                                try {
                                                    String imgUrl = "empty";
                                                    if (serverItems.get(i).getProductImage() != null && !serverItems.get(i).getProductImage().isEmpty()) {
                                                        imgUrl = serverItems.get(i).getProductImage();
                                                    }

                                                    String price = "0";
                                                    if (serverItems.get(i).getProductPrice() != null && !serverItems.get(i).getProductPrice().isEmpty()) {
                                                        price = serverItems.get(i).getProductPrice();
                                                    }

                                                    String newPrice = "0";
                                                    if (serverItems.get(i).getProductPriceNew() != null && !serverItems.get(i).getProductPriceNew().isEmpty()) {
                                                        newPrice = serverItems.get(i).getProductPriceNew();
                                                    }

                                                    String stock = "0";
                                                    if (serverItems.get(i).getProductQuantity() != null && !serverItems.get(i).getProductQuantity().isEmpty()) {
                                                        stock = serverItems.get(i).getProductQuantity();
                                                    }


                                                    String bqty = "1";
                                                    if (serverItems.get(i).getCartProductQty() != null && !serverItems.get(i).getCartProductQty().isEmpty()) {
                                                        bqty = serverItems.get(i).getCartProductQty();
                                                    }

                                                    dbHelper.addToCart(getApplicationContext(),
                                                            Integer.parseInt(serverItems.get(i).getProductId()), serverItems.get(i).getProductId(),
                                                            serverItems.get(i).getProductTitle(), serverItems.get(i).getProductAuthor(),
                                                            imgUrl, price, "0", newPrice, stock,
                                                            "0", "product_list", bqty);
                                                }catch (Exception e){

                                                }
                                            }
                                        }

                                    }
                                }

                                // Order matters: updateTotal reloads the freshly inserted rows,
                                // refreshAdapter rebinds any existing adapter, and setupCartList
                                // then builds a new adapter over the reloaded rows.
                                updateTotal();
                                refreshAdapter();
                                setupCartList();
                            }
                        }
                    }
                }
            }

            // Network or parsing failures only hide the loader; the local store and list are left
            // untouched, so for a logged-in user no list is built.
            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                try {
                    loaderGif.setVisibility(View.GONE);
                } catch (Exception e) {

                }

                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception r) {

                }
            }
        });




    }

    /**
     * Builds a new adapter over the current local rows; with no rows nothing is attached, leaving
     * the empty layout from updateTotal as the only content.
     */
    private void setupCartList() {
        cartItems = dbHelper.getCartItems();

        if(cartItems != null){
            if(cartItems.size() > 0){

                productList.setItemAnimator(new DefaultItemAnimator());
                productList.setHasFixedSize(true);

                // The adapter holds this exact list object, so removing from its items does not
                // change the store; every removal path therefore also deletes from dbHelper.
                adapter = new CartAdapter(getApplicationContext(),cartItems);
                productList.setAdapter(adapter);

            }
        }
    }

    /**
     * Binds each cart row and handles its minus, plus and delete controls; each control writes
     * through to the local store (and for deletes in the server path, to the server) and then
     * calls back into updateTotal.
     */
    public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
        /**
         * Same list object that was passed in; rows are removed from it by position after a
         * confirmed delete.
         */
        private List<LabeledRecord> items;
        private Context context;

        public CartAdapter(Context context, List<LabeledRecord> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public Cart_Page.CartAdapter.CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(Cart_Page.CartAdapter.CartViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Inflates one cart row without attaching it, as RecyclerView requires.
         */
        public Cart_Page.CartAdapter.CartViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_adapter, parent, false);
            return new Cart_Page.CartAdapter.CartViewHolder(view);
        }
        /**
         * Fills one row and installs its listeners; the listeners capture position, so they rely
         * on refreshAdapter rebinding every row after a removal.
         */
        public void bindItem(Cart_Page.CartAdapter.CartViewHolder holder, final int position) {

            if (items != null) {

                // Product title goes into the name view; a null title leaves whatever text a
                // recycled holder already had.
                if(items.get(position).getName() != null){
                    holder.bookName.setText(items.get(position).getName());
                }

                // A non-empty image path is appended to the medium image URL; null or empty uses
                // the placeholder URL. Images are sized to 200 by 200 at low priority without
                // animation.
                if(items.get(position).getDescription() != null){
                    if(!items.get(position).getDescription().isEmpty()){
                        Glide.with(getApplicationContext()).load(ApiUrls.productImageMediumUrl+items.get(position).getDescription()).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.productImage);
                    }else{
                        Glide.with(getApplicationContext()).load(ApiUrls.emptyImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.productImage);
                    }
                }else{
                    Glide.with(getApplicationContext()).load(ApiUrls.emptyImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.productImage);
                }

                // getCode is shown in the second text line; null keeps the previous text.
                if(items.get(position).getCode() != null){
                    holder.authorName.setText(items.get(position).getCode());
                }

                // Currency string followed by the raw price text, not reformatted.
                if(items.get(position).getKind() != null){
                    holder.priceText.setText(context.getResources().getString(R.string.Rs)+items.get(position).getKind());
                }
                
                // A positive quantity shows the plus/minus controls; zero, negative or missing
                // shows the add layout and the delete button instead.
                if(items.get(position).getKey() != null && ! items.get(position).getKey().isEmpty()){
                    if(Integer.parseInt(items.get(position).getKey()) > 0){

                        holder.plusLayout.setVisibility(View.VISIBLE);
                        holder.addLayout.setVisibility(View.GONE);
                        holder.garbageButton.setVisibility(View.GONE);
                        
                    }else {
                        holder.plusLayout.setVisibility(View.GONE);
                        holder.addLayout.setVisibility(View.VISIBLE);
                        holder.garbageButton.setVisibility(View.VISIBLE);
                    }
                    // The visible quantity text is what the minus and plus listeners read back, so
                    // it must stay in step with the stored quantity.
                    holder.qtyText.setText(items.get(position).getKey());
                }else {
                    holder.plusLayout.setVisibility(View.GONE);
                    holder.addLayout.setVisibility(View.VISIBLE);
                    holder.garbageButton.setVisibility(View.VISIBLE);
                }

                if(items.get(position).getType() != null && ! items.get(position).getType().isEmpty()){
                    Double.parseDouble(items.get(position).getType());
                }

                /*decrease quantity of products*/

                holder.minusButton.setOnClickListener(new View.OnClickListener() {
                    // Lowers the quantity by one, or at quantity 1 asks whether to delete the row.
                    @Override
                    public void onClick(View view) {
                        // Reads the current quantity from the on-screen text rather than from the
                        // row object.
                        int aQty = Integer.parseInt(holder.qtyText.getText().toString().trim());

                        // When the quantity is within stock and above 1, stepping down leaves room
                        // to add again, so the plus button gets the enabled look. Example: stock
                        // 5, quantity 5 becomes 4 and plus turns enabled.
                        if(aQty <= Integer.parseInt(items.get(position).getType()) && aQty != 1){
                            holder.plusButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                        }

                        // Example: quantity 3 becomes 2; the text, the row object and the local
                        // store are all updated before the total is recomputed.
                        if (aQty > 1) {
                            aQty = aQty - 1;
                            holder.qtyText.setText(aQty + "");
                            items.get(position).setKey(aQty + "");
                            try {
                                dbHelper.updateCartQuantity(Integer.parseInt(items.get(position).getLabel()),aQty+"");
                            }catch (Exception e){

                            }
                            // Reloads from the store, so the new quantity must already be written
                            // for the total to reflect it.
                            updateTotal();
                        } else {

                            // Quantity 1 or below cannot go lower, so minus turns into a delete
                            // that needs confirmation; the dialog cannot be dismissed by tapping
                            // outside.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Cart_Page.this);
                            builder.setMessage("Are you sure want to delete this item!");
                            builder.setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Saved in the activity field so the async response
                                            // can remove the same product from the local store.
                                            selectedItemId = items.get(position).getLabel();
                                            // Logged-in carts delete on the server first and only
                                            // remove the local row after a "success" reply; an
                                            // offline tap just shows a toast.
                                            if(isServerCart){
                                                if(NetworkUtil.isNetworkAvailable(getApplicationContext())){
                                                    try {
                                                        loaderGif.setVisibility(View.VISIBLE);
                                                    } catch (Exception e) {

                                                    }

                                                    try {
                                                        if(loadingDialog != null){
                                                            loadingDialog.show();
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                    String uid = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");

                                                    // Sends the buyer id and product id; the row stays
                                                    // visible until the reply confirms the delete.
                                                    apiService.del_cart_porduct_item(uid,selectedItemId).enqueue(new Callback<ApiResponse>() {
                                                        @Override
                                                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                                            if(response != null){
                                                                try {
                                                                    loaderGif.setVisibility(View.GONE);
                                                                } catch (Exception e) {            }

                                                                try {
                                                                    if(loadingDialog != null){
                                                                        loadingDialog.dismiss();
                                                                    }
                                                                } catch (Exception e) { }
                                                                // A 403 or a non-success result leaves the row in
                                                                // place with no message.
                                                                if (response.code() != 403) { //authorized
                                                                    ApiResponse apiResponse = response.body();

                                                                    if(apiResponse != null){
                                                                        if(apiResponse.getResult() != null){
                                                                            if(apiResponse.getResult().equals("success")){
                                                                                if(apiResponse.getMessage() != null){
                                                                                    Toast.makeText(Cart_Page.this,""+apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
                                                                                }

                                                                                try {
                                                                                    // A parse or store failure is logged but does not
                                                                                    // stop the in-memory removal below.
                                                                                    dbHelper.removeFromCart(Integer.parseInt(selectedItemId));
                                                                                }catch (Exception e){
                                                                                    Log.e("Cart_Page",e.toString());
                                                                                }

                                                                                // Removes by the captured position, then rebinds all
                                                                                // rows so remaining listeners get updated positions,
                                                                                // then recomputes the total from the store.
                                                                                items.remove(position);
                                                                                refreshAdapter();
                                                                                updateTotal();

                                                                            }
                                                                        }

                                                                    }
                                                                }

                                                            }

                                                        }

                                                        @Override
                                                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                                                            try {
                                                                loaderGif.setVisibility(View.GONE);
                                                            } catch (Exception e) {            }

                                                            try {
                                                                if(loadingDialog != null){
                                                                    loadingDialog.dismiss();
                                                                }
                                                            } catch (Exception e) { }
                                                        }
                                                    });
                                                }else {
                                                    Toast.makeText(getApplicationContext(),"No Network Connection!", Toast.LENGTH_SHORT).show();
                                                }
                                            }else {
                                                // Logged-out carts remove the row locally at once,
                                                // with no network check.
                                                try {
                                                    dbHelper.removeFromCart(Integer.parseInt(items.get(position).getLabel()));
                                                }catch (Exception e){
                                                    Log.e("Cart_Page",e.toString());
                                                }

                                                items.remove(position);
                                                refreshAdapter();
                                                updateTotal();
                                            }
                                        }
                                    });
                            // Declining just closes the dialog; quantity and row stay unchanged.
                            builder.setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });

                /*remove this item*/

                holder.garbageButton.setOnClickListener(new View.OnClickListener() {
                    // Deletes the row after confirmation, whatever its quantity.
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(Cart_Page.this);
                        builder.setMessage("Are you sure want to delete this item!");
                        builder.setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        selectedItemId = items.get(position).getLabel();
                                        // Here the network check comes before the server/local
                                        // split, so even a logged-out cart shows the no-network
                                        // toast and is not changed while offline.
                                        if(NetworkUtil.isNetworkAvailable(getApplicationContext())){

                                            if(isServerCart){
                                                try {
                                                    loaderGif.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {

                                                }

                                                try {
                                                    if(loadingDialog != null){
                                                        loadingDialog.show();
                                                    }
                                                } catch (Exception e) {

                                                }
                                                String uid = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");

                                                // Same delete request and reply handling as the
                                                // minus path: the local row is removed only after a
                                                // "success" reply.
                                                apiService.del_cart_porduct_item(uid,selectedItemId).enqueue(new Callback<ApiResponse>() {
                                                    @Override
                                                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                                        if(response != null){
                                                            try {
                                                                loaderGif.setVisibility(View.GONE);
                                                            } catch (Exception e) {            }

                                                            try {
                                                                if(loadingDialog != null){
                                                                    loadingDialog.dismiss();
                                                                }
                                                            } catch (Exception e) { }
                                                            if (response.code() != 403) { //authorized
                                                                ApiResponse apiResponse = response.body();

                                                                if(apiResponse != null){
                                                                    if(apiResponse.getResult() != null){
                                                                        if(apiResponse.getResult().equals("success")){
                                                                            if(apiResponse.getMessage() != null){
                                                                                Toast.makeText(Cart_Page.this,""+apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
                                                                            }

                                                                            try {
                                                                                dbHelper.removeFromCart(Integer.parseInt(selectedItemId));
                                                                            }catch (Exception e){
                                                                                Log.e("Cart_Page",e.toString());
                                                                            }

                                                                            items.remove(position);
                                                                            refreshAdapter();
                                                                            updateTotal();
                                                                        }
                                                                    }

                                                                }
                                                            }
                                                        }

                                                    }

                                                    @Override
                                                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                                                        try {
                                                            loaderGif.setVisibility(View.GONE);
                                                        } catch (Exception e) {            }

                                                        try {
                                                            if(loadingDialog != null){
                                                                loadingDialog.dismiss();
                                                            }
                                                        } catch (Exception e) { }
                                                    }
                                                });
                                            }else {
                                                // Logged-out carts with network remove the row
                                                // locally without any request.
                                                try {
                                                    dbHelper.removeFromCart(Integer.parseInt(items.get(position).getLabel()));
                                                }catch (Exception e){
                                                    Log.e("Cart_Page",e.toString());
                                                }

                                                items.remove(position);
                                                refreshAdapter();
                                                updateTotal();

                                            }

                                        }else {
                                            Toast.makeText(getApplicationContext(),"No Network Connection!", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });

                /*increase quantity of products*/

                holder.plusButton.setOnClickListener(new View.OnClickListener() {
                    // Raises the quantity by one, up to the stock value.
                    @Override
                    public void onClick(View view) {
                        int aQty = Integer.parseInt(holder.qtyText.getText().toString().trim());
                        // Stock comes from getType and must be numeric, since this parse is not
                        // guarded.
                        int stock = Integer.parseInt(items.get(position).getType());
                        // Example: stock 3, quantity 2 becomes 3; at quantity 3 further taps only
                        // show the toast.
                        if(aQty < stock){
                            aQty = aQty + 1;
                            holder.qtyText.setText(aQty + "");
                            items.get(position).setKey(aQty + "");
                            try {
                                dbHelper.updateCartQuantity(Integer.parseInt(items.get(position).getLabel()),aQty+"");
                            }catch (Exception e){ }

                            // The plus button keeps the enabled look while below stock and
                            // switches to the other look when the new quantity equals stock.
                            if(aQty != stock){
                                holder.plusButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                            }else {
                                holder.plusButton.setBackground(getResources().getDrawable(R.drawable.composite_border3));
                            }

                            // Recomputed from the store, which already holds the new quantity.
                            updateTotal();
                        }else {
                            Toast.makeText(context,"Sorry, you can't add more of this item",Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // Sets the plus button's initial look when the row is bound: enabled below stock,
                // the other look at or above it. Parse failures are swallowed, leaving the
                // background unchanged.
                try{
                    int aStoReq = Integer.parseInt(holder.qtyText.getText().toString().trim());
                    int rStock = Integer.parseInt(items.get(position).getType());
                    if(aStoReq < rStock){
                        holder.plusButton.setBackground(getResources().getDrawable(R.drawable.composite_border1));
                    }else {
                        holder.plusButton.setBackground(getResources().getDrawable(R.drawable.composite_border3));
                    }

                }catch (Exception e){

                }
            }
        }

        /**
         * Caches the row's views once so binding does not repeat the lookups.
         */
        public class CartViewHolder extends RecyclerView.ViewHolder {

            private TextView bookName,authorName,priceText,qtyText;
            private ImageView productImage,minusButton,plusButton,garbageButton;
            private LinearLayout plusLayout,addLayout;
            private RatingBar ratingBar;
            private CardView cardLayout;

            public CartViewHolder(View itemView) {
                super(itemView);
                bookName = (TextView) itemView.findViewById(R.id.book_name);
                authorName = (TextView) itemView.findViewById(R.id.author_name);
                priceText = (TextView) itemView.findViewById(R.id.price);
                productImage = (ImageView) itemView.findViewById(R.id.list_image);
                plusLayout = (LinearLayout) itemView.findViewById(R.id.plus_lay);
                addLayout = (LinearLayout) itemView.findViewById(R.id.add);
                ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                cardLayout = (CardView) itemView.findViewById(R.id.horizontal_root_lay);
                minusButton = (ImageView) itemView.findViewById(R.id.minus);
                plusButton = (ImageView) itemView.findViewById(R.id.plus);
                garbageButton = (ImageView) itemView.findViewById(R.id.garbage_del);
                qtyText = (TextView) itemView.findViewById(R.id.qty);
            }


        }
    }

    /**
     * Posts every row with a positive quantity to the server and opens the checkout screen when
     * the reply is "success".
     */
    private void updateCartOnServer() throws JSONException {
        if(cartItems != null){
            JSONArray cartArray = new JSONArray();
            if(cartItems.size() >0){

                for (int i = 0; i < cartItems.size(); i++){

                    JSONObject cartRow = new JSONObject();
                    // Rows with missing, empty or zero quantity are left out. Example: quantities
                    // "2" and "0" send a one-element array with only the first product.
                    if(cartItems.get(i).getKey() != null && ! cartItems.get(i).getKey().isEmpty()) {
                        if(Integer.parseInt(cartItems.get(i).getKey()) > 0){
                            cartRow.put("productId",cartItems.get(i).getLabel());
                            cartRow.put("quantity",cartItems.get(i).getKey());
                            cartArray.put(cartRow);
                        }

                    }
                }

                // Set only when the cart has rows; an empty cart sends the earlier value.
                cartJson = cartArray.toString();
            }
        }

        try {
            loaderGif.setVisibility(View.VISIBLE);
        }catch (Exception e){

        }

        try {
            if(loadingDialog != null){
                loadingDialog.show();
            }
        }catch (Exception e){

        }

        String uid = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");

        // Buyer id, the cart JSON and a constant "1" flag are sent; the reply is read as a
        // LoginResponse.
        apiService.update_cart_items(uid,cartJson,"1").enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response != null) {
                    try {
                        loaderGif.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }

                    try {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception r) {

                    }

                    // Any 403, null body or non-success result keeps the user on this page with no
                    // message.
                    if (response.code() != 403) {
                        LoginResponse cartResponse = response.body();
                        if (cartResponse != null) {
                            if (cartResponse.getResult() != null) {
                                if (cartResponse.getResult().equals("success")) {
                                    // Checkout opens on top of this page, with the same slide-in
                                    // animation used elsewhere.
                                    Intent intent = new Intent(getApplicationContext(), Check_Out.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                                }
                            }
                        }
                    }
                }
            }

            // A failed request only hides the loader; the user stays on the cart.
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                try {
                    loaderGif.setVisibility(View.GONE);
                } catch (Exception e) {

                }

                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception r) {

                }
            }
        });
    }

    /**
     * super finishes the activity first, then the slide-out animation is applied to that exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_to_right_in,R.anim.slide_left_to_right_out);
    }
}
