/*
 * Shows one order fetched from the server and lets the buyer request a return for chosen items,
 * cancel an open order with a reason, add an item to the cart again, contact the seller and view
 * courier tracking. onCreate reads the order ids, the page mode (comeFor) and the notification
 * flag from the intent, binds the views and starts loadOrderDetails. The load callback fills the
 * summary views and replaces productEntries with the server list. productEntries is shared by the
 * activity, OrderItemAdapter and ReasonAdapter, and its per-item string codes drive return mode,
 * selection, return quantity and reason. The submit handler turns selected entries into the JSON
 * that submitReturn posts, showCancelDialog posts a cancel request and reloads, and trackOrder
 * feeds showTrackingSheet and TrackingAdapter.
 */
package com.pridarel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.CartDbHelper;

import model.ApiResponse;
import model.ProductEntry;
import model.SectionGroup;
import model.TrackingDetails;
import model.TrackingResponse;
import model.TrackingScan;


import exception.Api_interface;
import exception.ApiUrls;
import exception.CheckListView;
import exception.ChatListView;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import notification.CrashHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every piece of page state lives in fields of this activity, and the inner adapters read and
 * write them directly. The inner adapters are non-static inner classes for that reason: they reach
 * productEntries, comeFor, soldBy, sellerPageUrl, selectedItemIndex, sheetDialog and editLayout
 * through the enclosing instance. Network callbacks update views directly, because Retrofit on
 * Android delivers enqueue callbacks on the main thread.
 */
public class Order_Detail_Page extends AppCompatActivity {


    /**
     * Filled from getTicketSkuId of the first order in the response and passed as the "Ticket_id"
     * extra when the contact-seller text is tapped. It stays "" when the server omits it, or when
     * the tap comes before the load finishes.
     */
    private String ticketId = "";
    /**
     * Created in onCreate before the first request. loadOrderDetails, submitReturn, the cancel
     * dialog and trackOrder all go through this one instance.
     */
    private Api_interface apiService;

    /**
     * Looked up in the activity's own layout, not inside progressDialog. Every request shows it
     * together with progressDialog, and every response or failure hides it again.
     */
    private GifImageView loaderView;

    /**
     * One dialog built in onCreate and reused by all four requests. loadOrderDetails and
     * trackOrder dismiss it, while submitReturn and the cancel request only hide it, so the same
     * instance can be shown again.
     */
    private Dialog progressDialog;

    /**
     * Built once in onCreate and set on mainList only inside the successful load callback. The
     * reason sheet builds its own manager instead of using this one.
     */
    private RecyclerView.LayoutManager layoutManager;
    Typeface typeface;

    private TextView contactSellerText, cancelOrderText, orderIdText, estimatedDate, placedDate, placedDateSecond, processedDate;

    private TextView totalText, orderSummary, itemSubTotal, shippingCharge,
            promoDiscount, cancelReason, rmbCash, totalAmount, userName, trackId,
            statusText, area, district, statePin, street, mobileNumber, returnOrderButton, orderTrackingButton,courierName;

    private LinearLayout submitButton,totalDetailsLayout,editLayout, shippingLayout, rmbLayout, cashBackLayout, fullLayout, cancelLayout, promoLayout, totalLayout, statusLayout,cancelStatusLayout, topHeader,courierLayout,trackLayout;

    /**
     * Receives OrderItemAdapter and layoutManager only once the server returns a non-empty product
     * list. Until then it has no adapter.
     */
    CheckListView mainList;

    private CardView addressCard;

    /**
     * Its single text is copied into the Returndescription key of every selected item when submit
     * is tapped. Items cannot carry separate descriptions.
     */
    private EditText messageInput;

    /**
     * Null until the first successful load with products, which is why refreshItemList checks for
     * null. A later reload replaces it with a new adapter over the new list.
     */
    private OrderItemAdapter itemAdapter;




    private ScrollView mainScroll;

    /**
     * Starts as an empty list and is replaced by the server's product list on load. The same list
     * object is handed to OrderItemAdapter, so writes made through productEntries.get(i) and
     * through the adapter's cartItems reach the same entries.
     */
    private List<ProductEntry> productEntries = new ArrayList<>();

    /**
     * From the "orderId" extra. Used by the details, return and tracking requests and passed on to
     * the Tickets page. It stays "" when the extra is absent.
     */
    private String orderId = "";

    /**
     * From the "orderIdss" extra. Only the cancel request uses it, while every other request uses
     * orderId.
     */
    private String orderIdAlt = "";

    /**
     * From the "come_for" extra. The code compares it only with "past", "ongoing" and "cancel",
     * and any other value, including "", hides the contact-seller text and the top header.
     */
    private String comeFor = "";

    /**
     * From the "from_not" extra. Only the value "noti" changes behaviour: onBackPressed then also
     * launches MainActivity.
     */
    private String fromNotification = "";

    private CartDbHelper cartManager;


    /**
     * Filled in onCreate with one SectionGroup per entry of reasonOptions, in the same order.
     * showReasonSheet lists these entries, and ReasonAdapter writes the getGroupId of the tapped
     * one into the chosen item.
     */
    private List<SectionGroup> reasonList = new ArrayList<>();

    /**
     * Set to the row position when that row's reason picker is tapped. ReasonAdapter reads it to
     * know which entry of productEntries receives the picked reason.
     */
    private int selectedItemIndex = 0;

    /**
     * Shared by the reason sheet and the tracking sheet. Each show method overwrites it, so a
     * dismiss through this field always acts on the sheet created last.
     */
    private Dialog sheetDialog;


    /**
     * The order here is the order of rows in the reason sheet. The resets in onCreate and in the
     * load callback write the literal "Defective product received", which equals the first entry,
     * so the two must change together.
     */
    private String [] reasonOptions = new String[]{ "Defective product received",
            "Product damaged, Shipping box good", "Both product and shipping box damaged",
            "Received extra item I don't buy(No refund required)", "Item arrived too late",
            "Wrong item received", "Missing parts or accessories", "No longer needed",
            "Performance or quality not adequate", "Inaccurate app description"
    };

    /**
     * "" means no reason is chosen. The Yes button refuses to send while it is empty, and the
     * close icon resets it to "".
     */
    private String cancelReasonText = "";

    /**
     * Written by the submit handler immediately before submitReturn reads it. It holds a JSON
     * array text with one object per selected item.
     */
    private String returnJson = "";

    /**
     * "1" once any product already carries non-empty return reasons, else "0". While it is "1" the
     * return button stays hidden, even when the order's return flag is "1".
     */
    private String hasReturnable = "0";


    private LinearLayout appDiscountLayout;

    private TextView cashBackAmount;

    /**
     * Parsed from getAppoffer when the offer type is "cashback". The value is only stored here.
     */
    private double cashBackValue = 0.0;

    /**
     * Parsed from getAppoffer when the offer type is "discount". The same number is also shown,
     * formatted, in appDiscountText.
     */
    private double discountValue = 0.0;

    private double extraAmount = 0.0;

    private TextView appDiscountText;

    private TextView cashMessage;

    private TextView cashAmount;

    /**
     * From getOrderVendor and sent as the "ticket_vendor" extra with the contact-seller intent.
     */
    private String ticketVendor = "";

    /**
     * From getSellerUrl. The seller row on an item opens the web page only when this is non-empty.
     */
    private String sellerPageUrl = "";

    /**
     * From getUserVendorName. It is a single order-level value, so every item row shows the same
     * seller text, and rows hide the seller line while it is empty.
     */
    private String soldBy  = "";

    /**
     * Setup order matters here. Extras are read first, then views are bound, then apiService and
     * progressDialog are created. Only after that does loadOrderDetails start, because it shows
     * the dialog and uses the service. Click listeners and reasonList are set up after the request
     * is enqueued, which is fine because the callback runs later on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process-wide default handler, not just one for this thread, each time this
        // activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Order_Detail_Page.this));
        setContentView(R.layout.order_details);
        // The bundle only gates the reads. Each key is read separately, and an absent key leaves
        // its field at "", so later equals calls on these fields never meet null.
        Bundle i = getIntent().getExtras();
        // Only TrackingAdapter rows use this font.
        this.typeface = ResourcesCompat.getFont(Order_Detail_Page.this, R.font.dejavusans);
        if (i != null) {
            if (getIntent().getStringExtra("orderId") != null) {
                orderId = getIntent().getStringExtra("orderId");
            }
            if (getIntent().getStringExtra("orderIdss") != null) {
                orderIdAlt = getIntent().getStringExtra("orderIdss");
            }
            if (getIntent().getStringExtra("come_for") != null) {
                comeFor = getIntent().getStringExtra("come_for");
            }
            if (getIntent().getStringExtra("from_not") != null) {
                fromNotification = getIntent().getStringExtra("from_not");
            }
        }

        cartManager = new CartDbHelper(this);



        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tool_color));
        toolbar.setTitle("Order Details");
        setSupportActionBar(toolbar);

        // Any exception while enabling the home arrow is swallowed, which leaves the toolbar
        // without up navigation but the page still loads.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow goes through onBackPressed, so the return to MainActivity for
                    // pages opened from a notification applies to it as well.
                    onBackPressed();
                }
            });
        }catch (Exception ex){

        }


        contactSellerText = findViewById(R.id.contact_seller);

        cancelOrderText = findViewById(R.id.cancel_order);

        orderIdText = findViewById(R.id.order_id);

        estimatedDate = findViewById(R.id.estimated_date);

        placedDate = findViewById(R.id.placed_date);

        processedDate = findViewById(R.id.processed_date);

        placedDateSecond = findViewById(R.id.placed_date1);

        totalText = findViewById(R.id.totl_text);

        orderSummary = findViewById(R.id.order_summary);

        itemSubTotal = findViewById(R.id.item_sub_total);

        shippingCharge = findViewById(R.id.item_shippingcharge);

        promoDiscount = findViewById(R.id.promo_discharge);

        cancelReason = findViewById(R.id.cancel_reson);

        rmbCash = findViewById(R.id.rmb_cash);

        totalAmount = findViewById(R.id.total_amount);

        userName = findViewById(R.id.user_name);

        trackId = findViewById(R.id.track_id);

        statusText = findViewById(R.id.status_txt);

        userName = findViewById(R.id.user_name);

        area = findViewById(R.id.area);

        district = findViewById(R.id.district);

        statePin = findViewById(R.id.state_pin);

        street = findViewById(R.id.street);

        mobileNumber = findViewById(R.id.mob_num);

        returnOrderButton = findViewById(R.id.return_order);

        orderTrackingButton = findViewById(R.id.order_tracking);

        cashAmount = findViewById(R.id.cash_amd);

        courierName = findViewById(R.id.courier_name);

        appDiscountText = findViewById(R.id.app_discharge);

        cashMessage = findViewById(R.id.cash_msg);

        cashBackAmount = findViewById(R.id.cash_back_amount);


        submitButton = findViewById(R.id.submit);

        editLayout = findViewById(R.id.edit_lay);

        totalDetailsLayout = findViewById(R.id.totalddd_lay);

        mainList = findViewById(R.id.main_list);

        mainScroll = findViewById(R.id.main_scroll);

        shippingLayout = findViewById(R.id.ship_lay);

        rmbLayout = findViewById(R.id.rmb_lay);

        cashBackLayout = findViewById(R.id.cash_back_lay);

        fullLayout = findViewById(R.id.full_view);

        addressCard = findViewById(R.id.address_lay);

        cancelLayout = findViewById(R.id.cancel_lay);

        promoLayout = findViewById(R.id.promo_dislay);

        totalLayout = findViewById(R.id.total_lay);

        statusLayout = findViewById(R.id.status_lay);

        cancelStatusLayout = findViewById(R.id.status_lay1);

        topHeader = findViewById(R.id.top_header);

        courierLayout = findViewById(R.id.courier_lay);

        trackLayout = findViewById(R.id.track_lay);

        appDiscountLayout = findViewById(R.id.app_dislay);

        messageInput = findViewById(R.id.message);


        // Must exist before loadOrderDetails is called a few lines below.
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        mainList.setHasFixedSize(true);

        // Vertical and not reversed. It is set only on mainList, and only after products arrive.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        // The same dialog is later shown and hidden around every request. Its transparent
        // background leaves only the loader layout visible.
        progressDialog = new Dialog(Order_Detail_Page.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.loding);
        loaderView = (GifImageView) findViewById(R.id.GifImageView);
        loaderView.setGifImageResource(R.drawable.loader_01);


        // Without a network the page shows a toast and no request is made, so no order data
        // appears and nothing retries later.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadOrderDetails();
        } else {
            Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
        }

        // Reads ticketId, orderId and ticketVendor when tapped, not when the listener is attached,
        // so values filled in by the load callback are used.
        contactSellerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Tickets.class);
                i.putExtra("Ticket_id", ticketId);
                i.putExtra("orderId", orderId);
                i.putExtra("ticket_vendor", ticketVendor);
                startActivity(i);
            }
        });

        // Sets only the initial state. The load callback later hides or shows the return button
        // from the order's return flag and hasReturnable, which can override this choice for any
        // mode.
        if(comeFor.equals("past")){
            returnOrderButton.setVisibility(View.VISIBLE);
        }else{
            returnOrderButton.setVisibility(View.GONE);
        }

        // The contact text and the top header appear together, and only for the "past" and
        // "ongoing" modes.
        if (comeFor.equals("past") || comeFor.equals("ongoing")) {
            contactSellerText.setVisibility(View.VISIBLE);
            topHeader.setVisibility(View.VISIBLE);
        } else {
            contactSellerText.setVisibility(View.GONE);
            topHeader.setVisibility(View.GONE);
        }

        // Both are forced visible at start. Entering return mode hides them, and leaving it shows
        // them again.
        addressCard.setVisibility(View.VISIBLE);

        fullLayout.setVisibility(View.VISIBLE);

        // Toggles between the return selection mode and the plain product details
        returnOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returnOrderButton.getText().toString().trim().equals("Return or replace")) {

                    returnOrderButton.setText("Product Details");

                    // Entering return mode resets every item: return quantity 1, quantity controls
                    // and reason picker hidden, and reason set to the first entry of
                    // reasonOptions. It also writes "1" through setSellerReviewOnTime. The address
                    // card and summary are hidden so only the item list remains.
                    for (int up = 0; up < productEntries.size(); up++) {

                        productEntries.get(up).setProSpecialBooks("1");
                        productEntries.get(up).setCategoryStatus("0");
                        productEntries.get(up).setExcerptShow("Defective product received");
                        productEntries.get(up).setSellerReviewOnTime("1");
                        productEntries.get(up).setProductDeleted("0");
                    }
                    refreshItemList();

                    addressCard.setVisibility(View.GONE);

                    fullLayout.setVisibility(View.GONE);
                } else {


                    // Leaving return mode applies the same reset but writes "0" through
                    // setSellerReviewOnTime. It also hides the message box and submit button.
                    for (int up = 0; up < productEntries.size(); up++) {

                        productEntries.get(up).setProSpecialBooks("1");
                        productEntries.get(up).setCategoryStatus("0");
                        productEntries.get(up).setExcerptShow("Defective product received");
                        productEntries.get(up).setSellerReviewOnTime("0");
                        productEntries.get(up).setProductDeleted("0");
                    }
                    returnOrderButton.setText("Return or replace");
                    refreshItemList();
                    addressCard.setVisibility(View.VISIBLE);
                    fullLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                }
            }
        });

        // Runs once per onCreate, so the sheet always lists all ten reasons in array order.
        for(int ri = 0; ri < reasonOptions.length; ri++){

            SectionGroup reason = new SectionGroup(reasonOptions[ri], null, "", "");
            reasonList.add(reason);
        }

        // Collects only items whose selection code is "2" and sends them in one request. For
        // example, if the second of three items is selected with return quantity "2" and reason
        // "Wrong item received", the array holds one object with that item's cartId, ReturnResons
        // "Wrong item received", RetunProductQty "2" and the shared message text. When nothing is
        // selected, "[]" is still sent.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productEntries != null) {
                    JSONArray array = new JSONArray();
                    if (productEntries.size() > 0) {
                        for (int va = 0; va < productEntries.size(); va++) {
                            // "2" is the code a row tap writes for a selected item, so unselected
                            // items ("1") and items outside return mode ("0") are skipped.
                            if (productEntries.get(va).getSellerReviewOnTime().equals("2")) {

                                JSONObject jo = new JSONObject();

                                try {

                                    // The key spellings are sent exactly as written. A
                                    // JSONException only drops that one item, and the others are
                                    // still sent.
                                    jo.put("cartId", productEntries.get(va).getCartId());
                                    jo.put("ReturnResons", productEntries.get(va).getExcerptShow());
                                    jo.put("RetunProductQty", productEntries.get(va).getProSpecialBooks());
                                    jo.put("Returndescription", messageInput.getText().toString());
                                    array.put(jo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        // With an empty product list this point is never reached, so no request is
                        // made and returnJson keeps its previous value.
                        returnJson = array.toString();

                        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            submitReturn();
                        } else {
                            Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // The load callback makes this visible only for orders whose status is "shipped".
        orderTrackingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackOrder();
            }
        });

        // The load callback shows the cancel text only while the order status is "open", and a
        // successful cancel hides it.
        cancelOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

    }

    /**
     * Fetches the order for the stored buyer id and orderId, then populates the page from the
     * first order in the response. It is called from onCreate and again after a successful cancel,
     * so every view it sets must tolerate a second pass. Any response hides the loader. A 403 then
     * does nothing more, and anything other than a body with result "success" and a non-null order
     * list leaves the views untouched.
     */
    private void loadOrderDetails() {

        // Falls back to "" when no buyer id is stored, and the request is still sent with that
        // value.
        String agentId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");

        // Showing the dialog can throw. The exception is swallowed so that the request is still
        // sent.
        try {
            progressDialog.show();
        } catch (Exception ex) {

        }

        try {
            loaderView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }

        // Argument order is agentId first, then orderId. submitReturn passes orderId first, so
        // each call must match its own Api_interface declaration.
        apiService.orderdetails(agentId, orderId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The loader is hidden for every response, including the 403 and failed-result
                // cases that change nothing else.
                if (response != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {

                    }

                    try {
                        loaderView.setVisibility(View.GONE);
                    } catch (Exception ex) {

                    }

                    // A 403 ends handling silently, with no message shown to the user.
                    if (response.code() == 403) {

                    } else {
                        ApiResponse res = response.body();
                        if (res != null) {
                            if (res.getResult() != null) {
                                // Only the exact string "success" fills the page, and mainScroll
                                // becomes visible only here.
                                if (res.getResult().equals("success")) {
                                    mainScroll.setVisibility(View.VISIBLE);
                                    if (res.getReturnOrder() != null) {
                                        if (res.getReturnOrder().get(0) != null) {

                                            // The list is replaced only when the server sends at
                                            // least one product. Otherwise the earlier list and
                                            // adapter stay in place.
                                            if (res.getReturnOrder().get(0).getProductList() != null && res.getReturnOrder().get(0).getProductList().size() > 0) {
                                                productEntries = res.getReturnOrder().get(0).getProductList();
                                                // Reset before the scan so that a reload recomputes
                                                // the flag from the new list. The loop sets it to
                                                // "1" at the first item with non-empty return
                                                // reasons, and also puts every item into the normal
                                                // state: return quantity "1", quantity controls
                                                // hidden, first reason, selection code "0", reason
                                                // picker hidden.
                                                hasReturnable = "0";
                                                for (int up = 0; up < productEntries.size(); up++) {
                                                    if (hasReturnable.equals("0")) {
                                                        if (productEntries.get(up).getReturnReasons() != null && !productEntries.get(up).getReturnReasons().isEmpty()) {
                                                            hasReturnable = "1";
                                                        }
                                                    }
                                                    productEntries.get(up).setProSpecialBooks("1");
                                                    productEntries.get(up).setCategoryStatus("0");
                                                    productEntries.get(up).setExcerptShow("Defective product received");
                                                    productEntries.get(up).setSellerReviewOnTime("0");
                                                    productEntries.get(up).setProductDeleted("0");
                                                }

                                                // Once any item already has return reasons, the
                                                // whole order loses the return button. The
                                                // return-flag block below checks hasReturnable, so
                                                // it cannot show the button again.
                                                if (hasReturnable.equals("1")) {
                                                    returnOrderButton.setVisibility(View.GONE);
                                                }
                                                mainList.setNestedScrollingEnabled(false);
                                                // The adapter receives the very list just assigned
                                                // to productEntries, so later writes through either
                                                // reference reach the same entries.
                                                itemAdapter = new OrderItemAdapter(getApplicationContext(), productEntries);
                                                mainList.setAdapter(itemAdapter);
                                                // The manager is attached after the adapter. On a
                                                // reload the same manager is set again on the same
                                                // list view.
                                                mainList.setLayoutManager(layoutManager);
                                                // Counts the server's product entries, for example 3
                                                // entries give "(3 item(s))".
                                                orderSummary.setText("(" + res.getReturnOrder().get(0).getProductList().size() + " item(s))");

                                            }


                                            // Handles the app offer only when its display flag is
                                            // "1". Type "cashback" hides the discount row and
                                            // stores the amount, "discount" shows the row with the
                                            // amount, and "shippingfree" hides the row. An unknown
                                            // type leaves the row as it was, a flag other than "1"
                                            // hides it, and a missing flag changes nothing.
                                            if (res.getReturnOrder().get(0).getAppofferDisplay() != null && !res.getReturnOrder().get(0).getAppofferDisplay().isEmpty()) {
                                                if (res.getReturnOrder().get(0).getAppofferDisplay().equals("1")) {
                                                    if (res.getReturnOrder().get(0) != null) {
                                                        if (res.getReturnOrder().get(0).getAppofferType() != null && !res.getReturnOrder().get(0).getAppofferType().isEmpty()) {
                                                            if (res.getReturnOrder().get(0).getAppofferType().equals("cashback")) {

                                                                // A cashback offer is not shown in the discount row.
                                                                appDiscountLayout.setVisibility(View.GONE);

                                                                if (res.getReturnOrder().get(0).getAppoffer() != null && !res.getReturnOrder().get(0).getAppoffer().isEmpty()) {

                                                                    // The offer amount must be a numeric string,
                                                                    // otherwise parseDouble throws.
                                                                    cashBackValue = Double.parseDouble(res.getReturnOrder().get(0).getAppoffer());
                                                                }
                                                            } else if (res.getReturnOrder().get(0).getAppofferType().equals("discount")) {
                                                                // The discount row appears only when an amount is
                                                                // present, so a discount type with an empty amount
                                                                // leaves the row unchanged.
                                                                if (res.getReturnOrder().get(0).getAppoffer() != null && !res.getReturnOrder().get(0).getAppoffer().isEmpty()) {
                                                                    appDiscountLayout.setVisibility(View.VISIBLE);
                                                                    discountValue = Double.parseDouble(res.getReturnOrder().get(0).getAppoffer());
                                                                    // Formats to two decimals, for example "45" becomes
                                                                    // "45.00", shown after the Rs string and a space.
                                                                    String disAmount = String.format("%.2f", Double.parseDouble(res.getReturnOrder().get(0).getAppoffer()));
                                                                    appDiscountText.setText(getResources().getString(R.string.Rs) + " " + disAmount);
                                                                }
                                                            } else if (res.getReturnOrder().get(0).getAppofferType().equals("shippingfree")) {
                                                                appDiscountLayout.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    appDiscountLayout.setVisibility(View.GONE);
                                                }

                                            }

                                            // The cashback row appears only for a parsed value
                                            // above zero. Zero, negative or empty values hide it.
                                            if (res.getReturnOrder().get(0).getOrderChashback() != null && !res.getReturnOrder().get(0).getOrderChashback().isEmpty()) {

                                                if (Double.parseDouble(res.getReturnOrder().get(0).getOrderChashback()) > 0) {

                                                    // Formats to two decimals, for example "12.5"
                                                    // becomes "12.50", appended to the Rs string with no
                                                    // space.
                                                    String backCash = String.format("%.2f", Double.parseDouble(res.getReturnOrder().get(0).getOrderChashback()));
                                                    cashBackAmount.setText(getResources().getString(R.string.Rs) + backCash);
                                                    cashBackLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    cashBackLayout.setVisibility(View.GONE);
                                                }

                                            } else {
                                                cashBackLayout.setVisibility(View.GONE);
                                            }

                                            if (res.getReturnOrder().get(0).getOrderId() != null && !res.getReturnOrder().get(0).getOrderId().isEmpty()) {

                                                orderIdText.setVisibility(View.VISIBLE);

                                                orderIdText.setText("Order Id: " + res.getReturnOrder().get(0).getOrderId());
                                            } else {
                                                orderIdText.setVisibility(View.GONE);
                                            }

                                            // Reads the same cashback value a second time, for the
                                            // total-details block. Here it is shown as sent,
                                            // without formatting, so "12.5" stays "12.5". The cash
                                            // message is added only in "ongoing" mode.
                                            if (res.getReturnOrder().get(0).getOrderChashback() != null && !res.getReturnOrder().get(0).getOrderChashback().isEmpty()) {
                                                if (Double.parseDouble(res.getReturnOrder().get(0).getOrderChashback()) > 0) {
                                                    totalDetailsLayout.setVisibility(View.VISIBLE);
                                                    // The cash message is never hidden here, so it keeps
                                                    // its layout visibility in other modes.
                                                    cashAmount.setText(getResources().getString(R.string.Rs) + res.getReturnOrder().get(0).getOrderChashback());
                                                    if (comeFor.equals("ongoing")) {
                                                        cashMessage.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    totalDetailsLayout.setVisibility(View.GONE);
                                                }
                                            } else {
                                                totalDetailsLayout.setVisibility(View.GONE);
                                            }


                                            // Only an "open" order can be cancelled. Any other
                                            // status, or a missing one, hides the cancel text.
                                            if(res.getReturnOrder().get(0).getOrderStatus() != null && !res.getReturnOrder().get(0).getOrderStatus().isEmpty()) {

                                                if (res.getReturnOrder().get(0).getOrderStatus().equals("open")) {

                                                    cancelOrderText.setVisibility(View.VISIBLE);
                                                } else {

                                                    cancelOrderText.setVisibility(View.GONE);
                                                }
                                            }else{
                                                cancelOrderText.setVisibility(View.GONE);
                                            }

                                            // The courier row is only ever shown here, never
                                            // hidden. When no name arrives it keeps its layout
                                            // visibility.
                                            if(res.getReturnOrder().get(0).getCourierName() != null && !res.getReturnOrder().get(0).getCourierName().isEmpty()){
                                                courierLayout.setVisibility(View.VISIBLE);
                                                courierName.setText(res.getReturnOrder().get(0).getCourierName());
                                            }

                                            // The tracking-id row follows the same rule as the
                                            // courier row: it is shown when a value is present and
                                            // left alone otherwise.
                                            if(res.getReturnOrder().get(0).getTrackingId() != null && !res.getReturnOrder().get(0).getTrackingId().isEmpty()){
                                                trackLayout.setVisibility(View.VISIBLE);
                                                trackId.setText(res.getReturnOrder().get(0).getTrackingId());
                                            }

                                            // A present reason fills the text but does not make
                                            // the row visible. The cancelled-date block below
                                            // decides that for cancelled orders, while a missing
                                            // reason hides the row here.
                                            if (res.getReturnOrder().get(0).getCancelOrderReasons() != null && !res.getReturnOrder().get(0).getCancelOrderReasons().isEmpty()) {
                                                cancelReason.setText(res.getReturnOrder().get(0).getCancelOrderReasons());
                                            } else {
                                                cancelLayout.setVisibility(View.GONE);
                                            }

                                            // The extra discount is shown as sent, without
                                            // formatting, and only when it parses above zero.
                                            if (res.getReturnOrder().get(0).getExtraDiscount() != null && !res.getReturnOrder().get(0).getExtraDiscount().isEmpty()) {
                                                if (Double.parseDouble(res.getReturnOrder().get(0).getExtraDiscount()) > 0) {
                                                    promoLayout.setVisibility(View.VISIBLE);
                                                    promoDiscount.setText(getResources().getString(R.string.Rs) + res.getReturnOrder().get(0).getExtraDiscount());
                                                } else {
                                                    promoLayout.setVisibility(View.GONE);
                                                }
                                            } else {
                                                promoLayout.setVisibility(View.GONE);
                                            }

                                            // The formatted cart total goes into both the subtotal
                                            // and the shipping text. The shipping block below
                                            // overwrites the shipping text when shipping is above
                                            // zero. For example, a cart of "250" with shipping
                                            // "40" shows "250.00" and "40.00", and with shipping
                                            // "0" the hidden shipping row still holds "250.00".
                                            if (res.getReturnOrder().get(0).getCartTotalAmount() != null && !res.getReturnOrder().get(0).getCartTotalAmount().isEmpty()) {

                                                String cartTotal = String.format("%.2f", Double.parseDouble(res.getReturnOrder().get(0).getCartTotalAmount()));
                                                shippingCharge.setText(getResources().getString(R.string.Rs) + cartTotal);
                                                itemSubTotal.setText(getResources().getString(R.string.Rs) + cartTotal);
                                            }


                                            // The shipping row is shown only for a parsed value
                                            // above zero. Zero or a missing value hides it.
                                            if (res.getReturnOrder().get(0).getShippingPrice() != null && !res.getReturnOrder().get(0).getShippingPrice().isEmpty()) {

                                                if (Double.parseDouble(res.getReturnOrder().get(0).getShippingPrice()) > 0) {
                                                    shippingLayout.setVisibility(View.VISIBLE);

                                                    String shippingPrice = String.format("%.2f", Double.parseDouble(res.getReturnOrder().get(0).getShippingPrice()));
                                                    shippingCharge.setText(getResources().getString(R.string.Rs) + shippingPrice);
                                                } else {
                                                    shippingLayout.setVisibility(View.GONE);
                                                }

                                            } else {

                                                shippingLayout.setVisibility(View.GONE);
                                            }

                                            // The estimated date is shown exactly as the server
                                            // formats it.
                                            if (res.getReturnOrder().get(0).getEstimDate() != null && !res.getReturnOrder().get(0).getEstimDate().isEmpty()) {
                                                estimatedDate.setText(res.getReturnOrder().get(0).getEstimDate());
                                                estimatedDate.setVisibility(View.VISIBLE);
                                            } else {
                                                estimatedDate.setVisibility(View.GONE);
                                            }


                                            // Maps known status codes to labels. An unknown code
                                            // keeps the previous label text but still shows the
                                            // status row.
                                            if (res.getReturnOrder().get(0).getOrderStatus() != null && !res.getReturnOrder().get(0).getOrderStatus().isEmpty()) {
                                                if (res.getReturnOrder().get(0).getOrderStatus().equals("open")) {
                                                    statusText.setText("Open");
                                                } else if (res.getReturnOrder().get(0).getOrderStatus().equals("shipped")) {
                                                    statusText.setText("Shipped");
                                                    // Only a shipped order reveals the tracking button.
                                                    // No branch here hides it again.
                                                    orderTrackingButton.setVisibility(View.VISIBLE);
                                                } else if (res.getReturnOrder().get(0).getOrderStatus().equals("cancelrequest")) {
                                                    statusText.setText("Cancel Request");
                                                } else if (res.getReturnOrder().get(0).getOrderStatus().equals("cancelrequest")) {
                                                    statusText.setText("Cancel Request");
                                                } else if (res.getReturnOrder().get(0).getOrderStatus().equals("cancelled")) {
                                                    statusText.setText("Cancelled");
                                                } else if (res.getReturnOrder().get(0).getOrderStatus().equals("delivered")) {
                                                    statusText.setText("Delivered");
                                                }

                                                // The extra cancel-request row follows the status
                                                // alone and is hidden for every other status.
                                                if(res.getReturnOrder().get(0).getOrderStatus().equals("cancelrequest")){
                                                    cancelStatusLayout.setVisibility(View.VISIBLE);
                                                }else{
                                                    cancelStatusLayout.setVisibility(View.GONE);
                                                }

                                                statusLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                statusLayout.setVisibility(View.GONE);
                                                cancelStatusLayout.setVisibility(View.GONE);
                                            }

                                            // The order's return flag must be "1" and no item may
                                            // already carry reasons. A "1" flag shows the button
                                            // in any page mode, overriding the comeFor choice made
                                            // in onCreate, and any other value hides it.
                                            if (res.getReturnOrder().get(0).getRazorpayTax() != null && !res.getReturnOrder().get(0).getRazorpayTax().isEmpty()) {
                                                if (res.getReturnOrder().get(0).getRazorpayTax().equals("1")) {
                                                    // With hasReturnable at "1" nothing happens here, so
                                                    // the earlier hide stays in effect.
                                                    if (hasReturnable.equals("0")) {
                                                        returnOrderButton.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    returnOrderButton.setVisibility(View.GONE);
                                                }
                                            } else {
                                                returnOrderButton.setVisibility(View.GONE);
                                            }

                                            // The total is shown as sent, without formatting.
                                            if (res.getReturnOrder().get(0).getOrderTotalAmount() != null && !res.getReturnOrder().get(0).getOrderTotalAmount().isEmpty()) {

                                                totalLayout.setVisibility(View.VISIBLE);

                                                totalText.setText(res.getReturnOrder().get(0).getOrderTotalAmount());
                                            }

                                            // Timestamps arrive as seconds and are multiplied by
                                            // 1000 into the milliseconds that formatDate and
                                            // formatTime expect, for example 1,000 seconds becomes
                                            // 1,000,000 ms. parseLong throws on a non-numeric
                                            // value.
                                            if (res.getReturnOrder().get(0).getOrderDate() != null && !res.getReturnOrder().get(0).getOrderDate().isEmpty()) {
                                                long obStartDate = Long.parseLong(res.getReturnOrder().get(0).getOrderDate());
                                                if (obStartDate > 0) {

                                                    placedDate.setVisibility(View.VISIBLE);

                                                    // The order of these date blocks matters. The
                                                    // delivered and cancelled blocks below run
                                                    // afterwards and can retitle placedDate or hide it,
                                                    // so placedDate ends in the state set by the last
                                                    // block that touches it.
                                                    if (comeFor.equals("ongoing")) {
                                                        placedDate.setText("Order Placed: " + formatDate(obStartDate * 1000) + " " + formatTime(obStartDate * 1000));
                                                    }

                                                    // The second placed-date view always gets the placed
                                                    // time, whatever the mode. Its visibility is changed
                                                    // only by the delivered and cancelled blocks.
                                                    placedDateSecond.setText("Order Placed: " + formatDate(obStartDate * 1000) + " " + formatTime(obStartDate * 1000));
                                                }
                                            } else {
                                                placedDate.setVisibility(View.GONE);
                                            }

                                            // When a delivered time is above zero, "past" mode
                                            // replaces placedDate's text with the delivery time
                                            // and shows the second view, which keeps the placed
                                            // time. A missing delivered date hides placedDate.
                                            if (res.getReturnOrder().get(0).getDeliveredDate() != null && !res.getReturnOrder().get(0).getDeliveredDate().isEmpty()) {
                                                long obDelivered = Long.parseLong(res.getReturnOrder().get(0).getDeliveredDate());

                                                if (obDelivered > 0) {

                                                    placedDate.setVisibility(View.VISIBLE);

                                                    // Only the "past" mode uses the delivered wording,
                                                    // and other modes keep whatever text placedDate
                                                    // already holds.
                                                    if (comeFor.equals("past")) {
                                                        placedDateSecond.setVisibility(View.VISIBLE);
                                                        placedDate.setText("Order Delivered on: " + formatDate(obDelivered * 1000) + " " + formatTime(obDelivered * 1000));
                                                    }
                                                }
                                            } else {
                                                placedDate.setVisibility(View.GONE);
                                            }

                                            // When a cancelled time is above zero, "cancel" mode
                                            // shows the cancel-reason row and the cancellation
                                            // time, and any other mode hides the cancel-reason
                                            // row. A missing cancelled date hides placedDate.
                                            if (res.getReturnOrder().get(0).getCancelledDate() != null && !res.getReturnOrder().get(0).getCancelledDate().isEmpty()) {
                                                long obCancelDate = Long.parseLong(res.getReturnOrder().get(0).getCancelledDate());

                                                if (obCancelDate > 0) {
                                                    placedDate.setVisibility(View.VISIBLE);

                                                    // In "cancel" mode the second view is shown
                                                    // alongside, so both the placed time and the
                                                    // cancelled time are visible.
                                                    if (comeFor.equals("cancel")) {
                                                        cancelLayout.setVisibility(View.VISIBLE);
                                                        placedDateSecond.setVisibility(View.VISIBLE);
                                                        placedDate.setText("Order Cancelled on: " + formatDate(obCancelDate * 1000) + " " + formatTime(obCancelDate * 1000));
                                                    } else {
                                                        cancelLayout.setVisibility(View.GONE);
                                                    }
                                                }
                                            } else {
                                                placedDate.setVisibility(View.GONE);
                                            }

                                            // The processed row is visible only in "ongoing" mode,
                                            // but its text is set in every mode. With no processed
                                            // date the row is made visible without new text.
                                            if (res.getReturnOrder().get(0).getStatusUpdateOn() != null && !res.getReturnOrder().get(0).getStatusUpdateOn().isEmpty()) {
                                                long processDate = Long.parseLong(res.getReturnOrder().get(0).getStatusUpdateOn());

                                                if (processDate > 0) {

                                                    if (comeFor.equals("ongoing")) {
                                                        processedDate.setVisibility(View.VISIBLE);
                                                    } else {
                                                        processedDate.setVisibility(View.GONE);
                                                    }

                                                    processedDate.setText("Order Processed: " + formatDate(processDate * 1000) + " " + formatTime(processDate * 1000));
                                                }
                                            } else {

                                                // The row keeps the text it had from the layout or
                                                // from an earlier load.
                                                processedDate.setVisibility(View.VISIBLE);
                                            }

                                            // Without a ticket id from the server, ticketId keeps
                                            // its previous value.
                                            if (res.getReturnOrder().get(0).getTicketSkuId() != null && !res.getReturnOrder().get(0).getTicketSkuId().isEmpty()) {

                                                ticketId = res.getReturnOrder().get(0).getTicketSkuId();
                                            }
                                        }

                                        // The reimbursed cash row is shown only for a parsed value
                                        // above zero, with two decimals, for example "5" becomes
                                        // "5.00".
                                        if (res.getReturnOrder().get(0).getRmbCase() != null && !res.getReturnOrder().get(0).getRmbCase().isEmpty()) {

                                            if (Double.parseDouble(res.getReturnOrder().get(0).getRmbCase()) > 0) {
                                                rmbLayout.setVisibility(View.VISIBLE);
                                                String backCash = String.format("%.2f", Double.parseDouble(res.getReturnOrder().get(0).getRmbCase()));
                                                rmbCash.setText(getResources().getString(R.string.Rs) + backCash);
                                            } else {
                                                rmbLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            rmbLayout.setVisibility(View.GONE);
                                        }


                                        // The paid amount overwrites totalAmount only when it is
                                        // above zero. Otherwise the view keeps its earlier text.
                                        if (res.getReturnOrder().get(0).getPaidAmount() != null && !res.getReturnOrder().get(0).getPaidAmount().isEmpty()) {

                                            if (Double.parseDouble(res.getReturnOrder().get(0).getPaidAmount()) > 0) {
                                                String paidAmount = String.format("%.2f", Double.parseDouble(res.getReturnOrder().get(0).getPaidAmount()));
                                                totalAmount.setText(getResources().getString(R.string.Rs) + paidAmount);
                                            }
                                        }

                                        // Each address line is hidden when its value is missing.
                                        // This block shows no line again, so visibility only ever
                                        // moves toward hidden here.
                                        if (res.getReturnOrder().get(0).getShippingFirstName() != null && !res.getReturnOrder().get(0).getShippingFirstName().isEmpty()) {
                                            userName.setText(res.getReturnOrder().get(0).getShippingFirstName());
                                        } else {
                                            userName.setVisibility(View.GONE);
                                        }

                                        // Kept for the contact-seller intent, and replaced only
                                        // when the server sends a non-empty value.
                                        if(res.getReturnOrder().get(0).getOrderVendor() != null && !res.getReturnOrder().get(0).getOrderVendor().isEmpty()){
                                            ticketVendor = res.getReturnOrder().get(0).getOrderVendor();
                                        }

                                        // Set after the adapter was attached above. Rows read it
                                        // when they are bound.
                                        if(res.getReturnOrder().get(0).getUserVendorName() != null && !res.getReturnOrder().get(0).getUserVendorName().isEmpty()){
                                            soldBy  = res.getReturnOrder().get(0).getUserVendorName();
                                        }

                                        // Read when a row's seller line is tapped, not when rows
                                        // are bound.
                                        if(res.getReturnOrder().get(0).getSellerUrl() != null && !res.getReturnOrder().get(0).getSellerUrl().isEmpty()){
                                            sellerPageUrl  = res.getReturnOrder().get(0).getSellerUrl();
                                        }

                                        // Street and area come from the two shipping address
                                        // fields, in that order.
                                        if (res.getReturnOrder().get(0).getShippingAddress() != null && !res.getReturnOrder().get(0).getShippingAddress().isEmpty()) {
                                            street.setText(res.getReturnOrder().get(0).getShippingAddress());
                                        } else {
                                            street.setVisibility(View.GONE);
                                        }


                                        if (res.getReturnOrder().get(0).getShippingAddress2() != null && !res.getReturnOrder().get(0).getShippingAddress2().isEmpty()) {
                                            area.setText(res.getReturnOrder().get(0).getShippingAddress2());
                                        } else {
                                            area.setVisibility(View.GONE);
                                        }


                                        if (res.getReturnOrder().get(0).getShippingCity() != null && !res.getReturnOrder().get(0).getShippingCity().isEmpty()) {


                                            district.setText(res.getReturnOrder().get(0).getShippingCity());
                                        } else {
                                            district.setVisibility(View.GONE);
                                        }

                                        // The state-and-pin line depends only on the zip code
                                        // being present and joins the two values as "state - zip".
                                        if (res.getReturnOrder().get(0).getShippingZipCode() != null && !res.getReturnOrder().get(0).getShippingZipCode().isEmpty()) {
                                            statePin.setText(res.getReturnOrder().get(0).getShippingState() + " - " + res.getReturnOrder().get(0).getShippingZipCode());
                                        } else {
                                            statePin.setVisibility(View.GONE);
                                        }

                                        if (res.getReturnOrder().get(0).getShippingZipCode() != null && !res.getReturnOrder().get(0).getShippingZipCode().isEmpty()) {
                                            statePin.setText(res.getReturnOrder().get(0).getShippingState() + " - " + res.getReturnOrder().get(0).getShippingZipCode());
                                        } else {
                                            statePin.setVisibility(View.GONE);
                                        }

                                        // The phone number gets a "Mobile No: " prefix and its row
                                        // is hidden when the value is missing.
                                        if (res.getReturnOrder().get(0).getShippingPhone() != null && !res.getReturnOrder().get(0).getShippingPhone().isEmpty()) {


                                            mobileNumber.setText("Mobile No: " + res.getReturnOrder().get(0).getShippingPhone());
                                        } else {
                                            mobileNumber.setVisibility(View.GONE);
                                        }


                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The message is passed through String.valueOf, so a null message logs as "null". The
            // page stays without data and the user sees no toast.
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Log.e("Order_Detail_Page", String.valueOf(t.getMessage()));
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {

                }

                try {
                    loaderView.setVisibility(View.GONE);
                } catch (Exception ex) {

                }
            }
        });
    }


    /**
     * Binds each ProductEntry to one order row. A row shows title, seller, author, line price,
     * quantity, cash price, image and promotion, and in return mode it adds a selection circle, a
     * quantity stepper and a reason picker. Taps on a row write codes into the shared entries and
     * update that row's views directly. The reason sheet and the return-mode toggle instead change
     * entries and rebind the whole list through refreshItemList.
     */
    public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderItemViewHolder> {

        /**
         * The same list object as the activity's productEntries, not a copy.
         */
        private List<ProductEntry> cartItems;

        private Context context;


        /**
         * Stores the list reference as given, so later changes to the list show up on the next
         * bind.
         */
        public OrderItemAdapter(Context context, List<ProductEntry> cartItems) {

            this.context = context;

            this.cartItems = cartItems;
        }

        /**
         * Inflates with the parent for layout parameters but without attaching, which RecyclerView
         * does itself.
         */
        @Override
        public OrderItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.order_detail_adapter, viewGroup, false);
            return new OrderItemViewHolder(itemView);
        }

        /**
         * Called for every bind, including after refreshItemList. Each branch therefore sets
         * visibility in both directions, so a recycled row does not keep a previous item's state.
         * The click listeners capture this bind's position.
         */
        @Override
        public void onBindViewHolder(final OrderItemViewHolder holder, final int position) {
            if (cartItems != null) {

                if (cartItems.get(position).getProductTitle() != null && !cartItems.get(position).getProductTitle().isEmpty()) {
                    holder.bookNameText.setVisibility(View.VISIBLE);
                    holder.bookNameText.setText(cartItems.get(position).getProductTitle());
                } else {
                    holder.bookNameText.setVisibility(View.GONE);
                }


                // The seller line is order-level: every row shows the same soldBy text, or hides
                // it when soldBy is empty.
                if (soldBy != null && !soldBy.isEmpty()) {

                    holder.soldLayout.setVisibility(View.VISIBLE);

                    holder.soldByText.setText(soldBy);
                }else{
                    holder.soldLayout.setVisibility(View.GONE);
                }


                if (cartItems.get(position).getProductAuthor() != null && !cartItems.get(position).getProductAuthor().isEmpty()) {
                    holder.authorText.setVisibility(View.VISIBLE);

                    holder.authorText.setText(cartItems.get(position).getProductAuthor());
                } else {
                    holder.authorText.setVisibility(View.GONE);
                }



                // The line total is unit price times ordered quantity, for example "120.5" and "3"
                // give 361.5, shown as "361.50". Both strings must be numeric, and the quantity
                // must be an integer.
                if (cartItems.get(position).getCartProductPrice() != null && !cartItems.get(position).getCartProductPrice().isEmpty()) {

                    holder.priceText.setVisibility(View.VISIBLE);

                    holder.priceLayout.setVisibility(View.VISIBLE);

                    // Line total: single price times the ordered quantity
                    double singlePrice = Double.parseDouble(cartItems.get(position).getCartProductPrice());

                    int quantity = Integer.parseInt(cartItems.get(position).getCartProductQty());

                    // The product is turned into text and parsed back, which keeps the same value
                    // before formatting to two decimals.
                    String linePrice = String.format("%.2f", Double.parseDouble("" + singlePrice * quantity));

                    holder.priceText.setText(context.getResources().getString(R.string.Rs) + linePrice);
                } else {
                    holder.priceText.setVisibility(View.GONE);

                    // A missing price hides the quantity row too.
                    holder.priceLayout.setVisibility(View.GONE);

                    holder.qtyLayout.setVisibility(View.GONE);
                }

                // The raw ordered quantity is shown whenever it is non-null, even when the price
                // row is hidden.
                if (cartItems.get(position).getCartProductQty() != null) {
                    holder.qtyText.setVisibility(View.VISIBLE);

                    holder.qtyText.setText(cartItems.get(position).getCartProductQty());
                } else {
                    holder.qtyText.setVisibility(View.GONE);
                }

                // The cash row appears only when the cash price is above zero, and the value is
                // shown as sent.
                if (cartItems.get(position).getCashPrice() != null && !cartItems.get(position).getCashPrice().isEmpty()) {
                    holder.cashPriceText.setVisibility(View.VISIBLE);

                    if (Double.parseDouble(cartItems.get(position).getCashPrice()) > 0) {
                        holder.cashLayout.setVisibility(View.VISIBLE);

                        holder.cashPriceText.setText(context.getResources().getString(R.string.Rs) + cartItems.get(position).getCashPrice());
                    } else {
                        holder.cashLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.cashLayout.setVisibility(View.GONE);
                }

                if (!cartItems.get(position).getProductImage().isEmpty()) {
                    // Loads the medium-size product image at a fixed 200 by 200 size, at low
                    // priority and without a fade-in. An empty image name loads the placeholder
                    // URL instead. The image name itself must not be null here.
                    Glide.with(getApplicationContext()).load(ApiUrls.productImageMediumUrl + cartItems.get(position).getProductImage()).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.listImage);
                } else {
                    Glide.with(getApplicationContext()).load(ApiUrls.emptyImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.listImage);
                }

                // The promotion row appears only for an amount above zero. Only the types
                // "cashback" and "discount" set the label, and any other type leaves the label
                // text as it was.
                if (cartItems.get(position).getPromoAmount() != null && !cartItems.get(position).getPromoAmount().isEmpty()) {
                    if (Double.parseDouble(cartItems.get(position).getPromoAmount()) > 0) {
                        holder.promoDiscountLayout.setVisibility(View.VISIBLE);

                        // The promotion type must be non-null whenever the amount is above zero,
                        // since equals is called on it directly.
                        if (cartItems.get(position).getPromoType().equals("cashback")) {
                            holder.promoDiscountText.setText("Promotional Cashback: ");
                        } else if (cartItems.get(position).getPromoType().equals("discount")) {
                            holder.promoDiscountText.setText("Promotional Discount: ");
                        }

                        holder.promoPriceText.setText(getResources().getString(R.string.Rs) + cartItems.get(position).getPromoAmount());
                    } else {
                        holder.promoDiscountLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.promoDiscountLayout.setVisibility(View.GONE);
                }

                // The promotion tag row follows the tag alone.
                if (cartItems.get(position).getPromoTag() != null && !cartItems.get(position).getPromoTag().isEmpty()) {
                    holder.promoLayout.setVisibility(View.VISIBLE);

                    holder.promoTagText.setText(cartItems.get(position).getPromoTag());
                } else {
                    holder.promoLayout.setVisibility(View.GONE);
                }

                // Items already returned show their reasons instead of the return controls
                if (cartItems.get(position).getReturnReasons() != null && !cartItems.get(position).getReturnReasons().isEmpty()) {
                    holder.plusLayout.setVisibility(View.GONE);

                    holder.checkImage.setVisibility(View.GONE);

                    holder.canReturnLayout.setVisibility(View.GONE);

                    if (cartItems.get(position).getReturnReasons() != null) {
                        // The button text serves as the mode flag: it reads "Product Details"
                        // while return mode is on. The earlier reasons are shown only in return
                        // mode.
                        if (returnOrderButton.getText().toString().equals("Product Details")) {
                            holder.reasonText.setVisibility(View.VISIBLE);
                        } else {
                            holder.reasonText.setVisibility(View.GONE);
                        }

                        holder.reasonText.setText("Reasons: " + cartItems.get(position).getReturnReasons());
                    } else {
                        holder.reasonText.setVisibility(View.GONE);
                    }
                } else {
                    // Items without earlier reasons draw their return state from the entry's
                    // codes. The ProductDeleted code "1" shows the reason picker, and the
                    // SellerReviewOnTime code picks the circle: "1" empty, "2" checked, anything
                    // else none. The CategoryStatus code "1" shows the stepper, ProSpecialBooks
                    // gives the return quantity and ExcerptShow gives the reason.
                    if (cartItems.get(position).getProductDeleted().equals("1")) {
                        holder.canReturnLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.canReturnLayout.setVisibility(View.GONE);
                    }

                    // Code "0" is what both the load and leaving return mode write, so rows show
                    // no circle outside return mode.
                    if (cartItems.get(position).getSellerReviewOnTime().equals("1")) {
                        holder.checkImage.setVisibility(View.VISIBLE);

                        holder.checkImage.setImageResource(R.drawable.uncheck_circle);
                    } else if (cartItems.get(position).getSellerReviewOnTime().equals("2")) {
                        holder.checkImage.setVisibility(View.VISIBLE);

                        holder.checkImage.setImageResource(R.drawable.check_circle);
                    } else {
                        holder.checkImage.setVisibility(View.GONE);
                    }

                    // The stepper appears only for a selected item, because a row tap writes "1"
                    // here when it selects.
                    if (cartItems.get(position).getCategoryStatus().equals("1")) {
                        holder.plusLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.plusLayout.setVisibility(View.GONE);
                    }

                    // An empty return quantity leaves the previous text, which may come from a
                    // recycled row.
                    if (!cartItems.get(position).getProSpecialBooks().isEmpty()) {
                        holder.qtyCartText.setText(cartItems.get(position).getProSpecialBooks());
                    }

                    // Shows the reason picked from the sheet, or the default first reason after a
                    // reset.
                    holder.subjectText.setText(cartItems.get(position).getExcerptShow());

                    holder.reasonText.setVisibility(View.GONE);
                }
            }

            // Selects or deselects the item for return
            holder.rootCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps count only on items that have no earlier return reasons, and only while
                    // return mode is on, that is, while the code is not "0". In normal mode the
                    // tap changes nothing but still runs the scan below.
                    if ((cartItems.get(position).getReturnReasons() == null || cartItems.get(position).getReturnReasons().isEmpty())
                            && !cartItems.get(position).getSellerReviewOnTime().equals("0")) {
                        // Writes go through setSellerReviewOnTime, with "2" to select and "1" to
                        // clear, the codes the check above reads. The icon, the
                        // quantity controls and the reason picker are updated here directly, so
                        // the row reflects the tap without a rebind.
                        if (cartItems.get(position).getSellerReviewOnTime().equals("1")) {
                            productEntries.get(position).setSellerReviewOnTime("2");
                            productEntries.get(position).setCategoryStatus("1");
                            holder.plusLayout.setVisibility(View.VISIBLE);
                            productEntries.get(position).setProductDeleted("1");
                            holder.canReturnLayout.setVisibility(View.VISIBLE);
                            holder.checkImage.setImageResource(R.drawable.check_circle);
                        } else {
                            productEntries.get(position).setSellerReviewOnTime("1");
                            productEntries.get(position).setCategoryStatus("0");
                            holder.plusLayout.setVisibility(View.GONE);
                            productEntries.get(position).setProductDeleted("0");
                            holder.canReturnLayout.setVisibility(View.GONE);
                            holder.checkImage.setImageResource(R.drawable.uncheck_circle);
                        }
                    }

                    // Runs after every tap, whether or not the item changed. It shows the message
                    // box and submit button when at least one item holds "2". For example, codes
                    // "1", "2", "1" show them, and "1", "1", "1" hide them.
                    String anySelected = "0";

                    for (int ci = 0; ci < cartItems.size(); ci++) {
                        if (cartItems.get(ci).getSellerReviewOnTime().equals("2")) {
                            anySelected = "1";
                            break;
                        }
                    }

                    if (anySelected.equals("1")) {
                        editLayout.setVisibility(View.VISIBLE);
                    } else {
                        editLayout.setVisibility(View.GONE);
                    }
                }
            });

            // Only the row position is stored here. ReasonAdapter later writes the chosen reason
            // into productEntries at that position.
            holder.canReturnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItemIndex = position;
                    showReasonSheet(reasonList);
                }
            });

            // The return quantity can grow only up to the ordered quantity. For example, ordered
            // "3" and return "2" become "3", and at "3" a tap does nothing.
            holder.plusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both strings must parse as integers, otherwise parseInt throws.
                    if (Integer.parseInt(cartItems.get(position).getCartProductQty()) > Integer.parseInt(cartItems.get(position).getProSpecialBooks())) {
                        int count = Integer.parseInt(cartItems.get(position).getProSpecialBooks()) + 1;
                        cartItems.get(position).setProSpecialBooks("" + count);
                        holder.qtyCartText.setText("" + count);
                    }
                }
            });

            // The return quantity never drops below 1: "2" becomes "1", and at "1" the tap does
            // nothing.
            holder.minusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Integer.parseInt(cartItems.get(position).getProSpecialBooks()) != 1) {
                        int count = Integer.parseInt(cartItems.get(position).getProSpecialBooks()) - 1;
                        cartItems.get(position).setProSpecialBooks("" + count);
                        holder.qtyCartText.setText("" + count);
                    }
                }
            });

            // The reorder button shows on every row in "past" mode, and in "cancel" mode only
            // while the row's code is "0". Every other mode hides it. For example, a cancelled
            // order in normal mode shows it.
            if (!comeFor.equals("past") && (!comeFor.equals("cancel") || !cartItems.get(position).getSellerReviewOnTime().equals("0"))) {
                holder.reorderLayout.setVisibility(View.GONE);
            } else {
                holder.reorderLayout.setVisibility(View.VISIBLE);
            }

            // Opens the seller page in a web view with the title "Seller Details", and does
            // nothing while sellerPageUrl is empty.
            holder.soldLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sellerPageUrl != null && !sellerPageUrl.isEmpty()) {
                        Intent i = new Intent(getApplicationContext(), Web_Page.class);
                        i.putExtra("url", sellerPageUrl);
                        i.putExtra("title", "Seller Details");
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                    }
                }
            });

            // Adds the item to the cart again and opens the cart
            holder.reorderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Missing fields get fallbacks before the cart insert: "empty" for the image
                    // and "0" for discount and cashback. The product id must parse as
                    // an integer. Any exception from addToCart is ignored, and the cart page still
                    // opens.
                    String image = cartItems.get(position).getProductImage() != null && !cartItems.get(position).getProductImage().isEmpty()
                            ? cartItems.get(position).getProductImage() : "empty";

                    String discount = cartItems.get(position).getProductDiscount() != null && !cartItems.get(position).getProductDiscount().isEmpty()
                            ? cartItems.get(position).getProductDiscount() : "0";

                    String cashback = cartItems.get(position).getProductCashback() != null && !cartItems.get(position).getProductCashback().isEmpty()
                            ? cartItems.get(position).getProductCashback() : "0";

                    try {
                        // The product id is passed twice, once parsed to an int and once as text.
                        // The constants "product_list" and "1" are passed to the cart as they are.
                        cartManager.addToCart(getApplicationContext(),
                                Integer.parseInt(cartItems.get(position).getProductId()),
                                cartItems.get(position).getProductId(),
                                cartItems.get(position).getProductTitle(),
                                cartItems.get(position).getProductAuthor(), image,
                                cartItems.get(position).getProductPrice(), discount,
                                cartItems.get(position).getProductPriceNew(), cartItems.get(position).getProductStock(), cashback, "product_list", "1");
                    } catch (Exception ex) {

                    }

                    Intent i = new Intent(getApplicationContext(), Cart_Page.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                }
            });
        }

        /**
         * cartItems is set from a non-null list in the load callback, so size is read directly.
         */
        @Override
        public int getItemCount() {
            return cartItems.size();
        }

        /**
         * Finds each row view once per inflated row. onBindViewHolder then only changes text,
         * images and visibility.
         */
        public class OrderItemViewHolder extends RecyclerView.ViewHolder {

            private TextView bookNameText, authorText, priceText, qtyText, cashPriceText, reorderText, postReviewText,
                    promoTagText, qtyCartText, subjectText, reasonText, soldByText, promoPriceText, promoDiscountText;

            private LinearLayout cashLayout, plusLayout, canReturnLayout, reorderLayout, promoLayout, priceLayout, qtyLayout, promoDiscountLayout;

            private ImageView listImage, checkImage, minusImage, plusImage;

            private CardView rootCard;

            private LinearLayout soldLayout;

            /**
             * Every id must exist in the row layout, because bind code uses these views without
             * null checks.
             */
            public OrderItemViewHolder(View view) {
                super(view);

                bookNameText = view.findViewById(R.id.book_name);

                authorText = view.findViewById(R.id.author_name);

                priceText = view.findViewById(R.id.price);

                qtyText = view.findViewById(R.id.qty);

                cashPriceText = view.findViewById(R.id.cash_price);

                reorderText = view.findViewById(R.id.re_order);

                postReviewText = view.findViewById(R.id.post_review);

                promoTagText = view.findViewById(R.id.promo_tag);

                qtyCartText = view.findViewById(R.id.qty_cart);

                subjectText = view.findViewById(R.id.subject_txt);

                reasonText = view.findViewById(R.id.reson);

                soldByText = view.findViewById(R.id.sold_by);

                promoPriceText = view.findViewById(R.id.promo_price);

                promoDiscountText = view.findViewById(R.id.promotional_discount);

                listImage = view.findViewById(R.id.list_image);

                checkImage = view.findViewById(R.id.check_img);

                minusImage = view.findViewById(R.id.minus);

                plusImage = view.findViewById(R.id.plus);

                cashLayout = view.findViewById(R.id.cash_lay);

                plusLayout = view.findViewById(R.id.plus_lay);

                canReturnLayout = view.findViewById(R.id.can_u_lay);

                reorderLayout = view.findViewById(R.id.re_order_lay);

                promoLayout = view.findViewById(R.id.promo_lay);

                priceLayout = view.findViewById(R.id.price_lay);

                qtyLayout = view.findViewById(R.id.qty_lay);

                promoDiscountLayout = view.findViewById(R.id.promo_dislay);

                rootCard = view.findViewById(R.id.horizontal_root_lay);

                soldLayout = view.findViewById(R.id.sold_lay);

            }
        }

    }

    /**
     * Rebinds every row from the shared entries. It is a no-op before the first load with products
     * creates the adapter.
     */
    private void refreshItemList() {
        if (itemAdapter != null) itemAdapter.notifyDataSetChanged();

    }

    /**
     * Builds a fresh bottom sheet on each call, listing optionList through ReasonAdapter. The
     * sheet spans the full width, sizes its height to its content, sits at the bottom and has a
     * transparent window background. Assigning it to sheetDialog lets ReasonAdapter dismiss this
     * exact instance after a pick, and the down arrow closes it without a change.
     */
    private void showReasonSheet(List<SectionGroup> optionList) {
        // The MaterialDialogSheet style is applied when the dialog is built and before any content
        // is set.
        sheetDialog = new Dialog(Order_Detail_Page.this, R.style.MaterialDialogSheet);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);

        int outWidth = outSize.x;

        sheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        sheetDialog.setContentView(R.layout.category_list);

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();

        // Copying the current attributes keeps the dialog's other window settings while only
        // width, height and gravity are changed.
        mLayoutParams.copyFrom(sheetDialog.getWindow().getAttributes());

        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mLayoutParams.gravity = Gravity.BOTTOM;

        // The attributes are applied after setContentView, so the content is already in place when
        // the window is resized.
        sheetDialog.getWindow().setAttributes(mLayoutParams);
        sheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView optionRecycler = sheetDialog.findViewById(R.id.category_list);

        TextView titleText = sheetDialog.findViewById(R.id.toolba_title);

        ImageView arrowImage = sheetDialog.findViewById(R.id.down_arrow);

        titleText.setText("Select Reason");

        optionRecycler.setHasFixedSize(true);

        // A LayoutManager can be attached to only one RecyclerView at a time, so the sheet gets its
        // own and the main list keeps the layoutManager field.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

        // The application context is passed, and rows inflate from the parent's context anyway.
        ReasonAdapter reasonAdapter = new ReasonAdapter(getApplicationContext(), optionList);

        optionRecycler.setAdapter(reasonAdapter);

        optionRecycler.setLayoutManager(layoutManager);

        optionRecycler.setVisibility(View.VISIBLE);

        // Shown before the arrow listener is attached, which is fine because clicks arrive later
        // on the main thread.
        sheetDialog.show();

        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
            }
        });
    }

    /**
     * Lists the reason entries and writes the tapped one into the item chosen in
     * selectedItemIndex. It then closes the sheet and rebinds the item list so the row shows the
     * new reason.
     */
    public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder> {


        /**
         * In practice this is the activity's reasonList, passed through showReasonSheet.
         */
        private List<SectionGroup> reasons;

        private Context context;


        /**
         * Stores the given list itself, not a copy.
         */
        public ReasonAdapter(Context context, List<SectionGroup> reasons) {

            this.context = context;

            this.reasons = reasons;
        }

        @Override
        public ReasonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.bottom_list_adapter, viewGroup, false);
            return new ReasonViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ReasonViewHolder holder, final int position) {
            // A null text leaves whatever a recycled row showed before.
            if (reasons != null && reasons.get(position).getGroupId() != null) {
                holder.titleText.setText(reasons.get(position).getGroupId());
            }

            // Every row but the last shows a divider. With ten reasons, rows 0 to 8 show it and
            // row 9 does not.
            if (position != reasons.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            // Captures this bind's position to pick the reason text.
            holder.listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes into productEntries, which is the list OrderItemAdapter reads, so the
                    // chosen reason appears after the refresh below.
                    productEntries.get(selectedItemIndex).setExcerptShow(reasons.get(position).getGroupId());
                    // A failing dismiss is ignored, so the refresh below still runs.
                    try {
                        sheetDialog.dismiss();
                    } catch (Exception ex) {

                    }
                    // Rebinds every row rather than only the changed one, because the adapter
                    // keeps no per-row change tracking.
                    refreshItemList();
                }
            });
        }

        /**
         * reasons is never null in the shown callers, so size is read directly.
         */
        @Override
        public int getItemCount() {
            return reasons.size();
        }

        /**
         * The row layout must contain the title, divider and list ids.
         */
        public class ReasonViewHolder extends RecyclerView.ViewHolder {

            TextView titleText;

            private LinearLayout listLayout;

            private View divider;

            public ReasonViewHolder(View view) {
                super(view);

                titleText = view.findViewById(R.id.title);

                divider = view.findViewById(R.id.view);

                listLayout = view.findViewById(R.id.list);

            }
        }
    }


    /**
     * Posts returnJson for orderId and the stored buyer id. Only a body with result "success" and
     * a non-null message shows the message and finishes the activity. Every other outcome,
     * including a 403 and network failure, just hides the loader and leaves the page in return
     * mode.
     */
    private void submitReturn(){

        try {
            progressDialog.show();
        } catch (Exception ex) {

        }

        // Unlike the dialog show above, this call has no try around it.
        loaderView.setVisibility(View.VISIBLE);

        String agentId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");


        // Argument order is orderId, then agentId, then the JSON text. This is the reverse of the
        // details call, so each must match its own Api_interface method.
        apiService.return_process(orderId, agentId, returnJson).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The loader is hidden for every response before the code is inspected.
                if (response != null) {
                    try {
                        // Hides instead of dismissing, so the shared dialog stays ready for the
                        // next show.
                        progressDialog.hide();
                    } catch (Exception ex) {

                    }

                    loaderView.setVisibility(View.GONE);
                    if (response.code() == 403) {

                    } else {
                        ApiResponse res = response.body();
                        if (res != null) {


                            // A success with a null message neither finishes nor notifies.
                            if (res.getResult() != null && res.getResult().equals("success")) {
                                if(res.getMessage() != null){
                                    Toast.makeText(Order_Detail_Page.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                                    // Finishing closes the page right after the toast. The toast
                                    // uses the activity context and still appears after finish.
                                    finish();
                                }
                            }

                        }
                    }
                }
            }

            // On failure the user sees no message, and the selections stay as they were.
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    progressDialog.hide();
                } catch (Exception ex) {

                }

                loaderView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns epoch milliseconds into a day-month-year string. Any exception yields "", so callers
     * can still build their label text.
     */
    private String formatDate(long millis) {
        String enrollDate = "";

        try {
            Calendar calendar = Calendar.getInstance();
            // The pattern gives a two-digit day and month and a four-digit year, separated by
            // hyphens.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            // Pinned to the Asia/Kolkata zone, so the date shown does not depend on the device's
            // zone.
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            // The Calendar only turns the milliseconds into a Date for the formatter.
            calendar.setTimeInMillis(millis);
            enrollDate = formatter.format(calendar.getTime());

        } catch (Exception ex) {

        }

        return enrollDate;
    }

    /**
     * Turns epoch milliseconds into a 12-hour time with an AM/PM marker in the same fixed zone as
     * formatDate. Any exception yields "".
     */
    private String formatTime(long millis) {
        String enrollDate = "";

        try {
            Calendar calendar = Calendar.getInstance();
            // "hh" is the 12-hour clock with a leading zero, and the marker text follows the
            // device's default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            calendar.setTimeInMillis(millis);
            enrollDate = formatter.format(calendar.getTime());
        } catch (Exception ex) {

        }

        return enrollDate;
    }


    /**
     * Builds a centred dialog with seven fixed cancel reasons. Tapping a row selects its reason,
     * and the close icon clears the choice. Yes sends the reason with orderIdAlt and the stored
     * buyer id. A success with a message hides the cancel text, closes the dialog and shows the
     * message, and any success then reloads the order details.
     */
    private void showCancelDialog(){
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);

        int outWidth = outSize.x;
        // Leaves 50 pixels of the screen width outside the dialog, for example 1080 becomes 1030.
        int sheetWidth = outWidth - 50;

        // The dialog is final so that the button listeners below can dismiss it.
        final Dialog dialog = new Dialog(Order_Detail_Page.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cancel_order_dailog);

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();

        mLayoutParams.copyFrom(dialog.getWindow().getAttributes());

        // The width is set in pixels, and the height fits the content.
        mLayoutParams.width = sheetWidth;
        mLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        mLayoutParams.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(mLayoutParams);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The layout must hold all seven rows and their seven circle images, since each is used
        // without a null check.
        LinearLayout cancelLayout1 = dialog.findViewById(R.id.cancel_1);

        LinearLayout cancelLayout2 = dialog.findViewById(R.id.cancel_2);

        LinearLayout cancelLayout3 = dialog.findViewById(R.id.cancel_3);

        LinearLayout cancelLayout4 = dialog.findViewById(R.id.cancel_4);

        LinearLayout cancelLayout5 = dialog.findViewById(R.id.cancel_5);

        LinearLayout cancelLayout6 = dialog.findViewById(R.id.cancel_6);

        LinearLayout cancelLayout7 = dialog.findViewById(R.id.cancel_7);



        final ImageView cancelImage1 = dialog.findViewById(R.id.cancelimg_1);

        final ImageView cancelImage2 = dialog.findViewById(R.id.cancelimg_2);

        final ImageView cancelImage3 = dialog.findViewById(R.id.cancelimg_3);

        final ImageView cancelImage4 = dialog.findViewById(R.id.cancelimg_4);

        final ImageView cancelImage5 = dialog.findViewById(R.id.cancelimg_5);

        final ImageView cancelImage6 = dialog.findViewById(R.id.cancelimg_6);

        final ImageView cancelImage7 = dialog.findViewById(R.id.cancelimg_7);

        // Each row handler sets its own reason text and resets all seven circles, so only the
        // tapped row shows checked. For example, tapping row 3 checks circle 3 and clears circles
        // 1, 2 and 4 to 7.
        cancelLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReasonText = "Available at a cheaper price";

                cancelImage1.setImageResource(R.drawable.check_circle);

                cancelImage2.setImageResource(R.drawable.uncheck_circle);

                cancelImage3.setImageResource(R.drawable.uncheck_circle);

                cancelImage4.setImageResource(R.drawable.uncheck_circle);

                cancelImage5.setImageResource(R.drawable.uncheck_circle);

                cancelImage6.setImageResource(R.drawable.uncheck_circle);

                cancelImage7.setImageResource(R.drawable.uncheck_circle);

            }
        });

        cancelLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReasonText = "Delay in order";
                cancelImage1.setImageResource(R.drawable.uncheck_circle);

                cancelImage2.setImageResource(R.drawable.check_circle);

                cancelImage3.setImageResource(R.drawable.uncheck_circle);

                cancelImage4.setImageResource(R.drawable.uncheck_circle);

                cancelImage5.setImageResource(R.drawable.uncheck_circle);

                cancelImage6.setImageResource(R.drawable.uncheck_circle);

                cancelImage7.setImageResource(R.drawable.uncheck_circle);

            }
        });

        cancelLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReasonText = "I bought the book from nearby store";

                cancelImage1.setImageResource(R.drawable.uncheck_circle);

                cancelImage2.setImageResource(R.drawable.uncheck_circle);

                cancelImage3.setImageResource(R.drawable.check_circle);

                cancelImage4.setImageResource(R.drawable.uncheck_circle);

                cancelImage5.setImageResource(R.drawable.uncheck_circle);

                cancelImage6.setImageResource(R.drawable.uncheck_circle);

                cancelImage7.setImageResource(R.drawable.uncheck_circle);
            }
        });

        cancelLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelReasonText = "I do not need the book anymore";
                cancelImage1.setImageResource(R.drawable.uncheck_circle);

                cancelImage2.setImageResource(R.drawable.uncheck_circle);

                cancelImage3.setImageResource(R.drawable.uncheck_circle);

                cancelImage4.setImageResource(R.drawable.check_circle);

                cancelImage5.setImageResource(R.drawable.uncheck_circle);

                cancelImage6.setImageResource(R.drawable.uncheck_circle);

                cancelImage7.setImageResource(R.drawable.uncheck_circle);
            }
        });

        cancelLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelReasonText = "I was trying out Readwell";
                cancelImage1.setImageResource(R.drawable.uncheck_circle);

                cancelImage2.setImageResource(R.drawable.uncheck_circle);

                cancelImage3.setImageResource(R.drawable.uncheck_circle);

                cancelImage4.setImageResource(R.drawable.uncheck_circle);

                cancelImage5.setImageResource(R.drawable.check_circle);

                cancelImage6.setImageResource(R.drawable.uncheck_circle);

                cancelImage7.setImageResource(R.drawable.uncheck_circle);
            }
        });

        cancelLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelReasonText = "Longer Delivery time";
                cancelImage1.setImageResource(R.drawable.uncheck_circle);

                cancelImage2.setImageResource(R.drawable.uncheck_circle);

                cancelImage3.setImageResource(R.drawable.uncheck_circle);

                cancelImage4.setImageResource(R.drawable.uncheck_circle);

                cancelImage5.setImageResource(R.drawable.uncheck_circle);

                cancelImage6.setImageResource(R.drawable.check_circle);

                cancelImage7.setImageResource(R.drawable.uncheck_circle);
            }
        });

        cancelLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelReasonText = "Shipping charges are high";
                cancelImage1.setImageResource(R.drawable.uncheck_circle);

                cancelImage2.setImageResource(R.drawable.uncheck_circle);

                cancelImage3.setImageResource(R.drawable.uncheck_circle);

                cancelImage4.setImageResource(R.drawable.uncheck_circle);

                cancelImage5.setImageResource(R.drawable.uncheck_circle);

                cancelImage6.setImageResource(R.drawable.uncheck_circle);

                cancelImage7.setImageResource(R.drawable.check_circle);
            }
        });

        ImageView closeImage = dialog.findViewById(R.id.cancel_close_image);

        // Closing clears the chosen reason as well as dismissing the dialog.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The circles are not reset here, but a fresh dialog is built on the next open
                // anyway.
                cancelReasonText = "";
                dialog.dismiss();
            }
        });


        Button yesButton = dialog.findViewById(R.id.cancel_close_cancel_order);

        // Each tap with a reason sends a new request. No guard stops repeated taps.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until a row has been tapped.
                if(cancelReasonText.equals("")){
                    Toast.makeText(getApplicationContext(), "Please select the reason", Toast.LENGTH_SHORT).show();
                }else{

                    try {
                        progressDialog.show();
                    } catch (Exception ex) {

                    }

                    loaderView.setVisibility(View.VISIBLE);

                    String agentId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");


                    // Uses orderIdAlt, the "orderIdss" extra, rather than orderId, and it is ""
                    // when that extra was absent.
                    apiService.cancel_request(orderIdAlt, agentId, cancelReasonText).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response != null) {
                                try {
                                    progressDialog.hide();
                                } catch (Exception ex) {

                                }

                                loaderView.setVisibility(View.GONE);
                                if (response.code() == 403) {

                                } else {
                                    ApiResponse res = response.body();
                                    if (res != null) {

                                        // The reload runs on any success, even when the message is
                                        // null. In that case the dialog stays open and the cancel
                                        // text stays visible until the reload hides it.
                                        if (res.getResult() != null && res.getResult().equals("success")) {
                                            // Hiding the cancel text at once keeps the user from
                                            // starting a second cancel before the reload arrives.
                                            if(res.getMessage() != null){

                                                cancelOrderText.setVisibility(View.GONE);
                                                dialog.dismiss();

                                                Toast.makeText(Order_Detail_Page.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                                            }

                                            // Reloading refreshes status, dates and buttons from
                                            // the server after the cancel.
                                            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                                loadOrderDetails();
                                            } else {
                                                Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                }
                            }
                        }

                        // On failure the dialog stays open, so the user can try again.
                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            try {
                                progressDialog.hide();
                            } catch (Exception ex) {

                            }

                            loaderView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        // Listeners are attached before show, so the first tap is handled.
        dialog.show();
    }

    /**
     * The normal back action runs first and finishes the activity. After that, a page opened from
     * a notification also launches the home activity, so the user lands in the app rather than
     * leaving it.
     */
    @Override
    public void onBackPressed() {
        // Called first, so the activity is already finishing when the intent below starts.
        super.onBackPressed();

        // Only the exact value "noti" from the "from_not" extra triggers the launch.
        if(fromNotification.equals("noti")){
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addCategory(Intent.CATEGORY_HOME);
            // A new-task flag is needed because the intent is started with the application
            // context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
        }else{
            overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
        }

    }

    /**
     * Requests courier tracking for orderId. On a success result it opens the tracking sheet,
     * otherwise it shows the server's message. A 403 and network failures only hide the loader.
     */
    private void trackOrder(){

        try {
            progressDialog.show();
        } catch (Exception ex) {

        }

        loaderView.setVisibility(View.VISIBLE);

        // Only orderId is sent, with no buyer id.
        apiService.Order_tracking(orderId).enqueue(new Callback<TrackingResponse>() {
            @Override
            public void onResponse(Call<TrackingResponse> call, Response<TrackingResponse> response) {
                if (response != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {

                    }

                    loaderView.setVisibility(View.GONE);
                    // A 403 gives no feedback beyond the loader disappearing.
                    if (response.code() == 403) {

                    } else {
                        TrackingResponse res = response.body();
                        if (res != null) {

                            // getTrackingInfo may be null, and showTrackingSheet handles that by
                            // leaving the views empty.
                            if (res.getResult() != null && res.getResult().equals("success")) {
                                showTrackingSheet(res.getTrackingInfo());
                            } else {
                                // The toast is wrapped in a try, so a failure while showing it is
                                // swallowed.
                                try {
                                    Toast.makeText(Order_Detail_Page.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception ex) {

                                }
                            }


                        }
                    }
                }
            }

            // Failures only hide the loader, and the user sees no message.
            @Override
            public void onFailure(Call<TrackingResponse> call, Throwable t) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {

                }

                loaderView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a full-screen sheet at the top with the courier, ids, date, time, current status,
     * route and the list of scan events. Each header field is set only when its value is non-null,
     * and the event list only when details, response and events are all non-null. The sheet's
     * toolbar becomes the activity's action bar, and its arrow dismisses the sheet.
     */
    private void showTrackingSheet(TrackingDetails details){
        // Overwrites sheetDialog, so a reason sheet opened earlier can no longer be dismissed
        // through the field.
        sheetDialog = new Dialog(Order_Detail_Page.this, R.style.MaterialDialogSheet);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int outWidth = outSize.x;
        sheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheetDialog.setContentView(R.layout.tracking_main);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.copyFrom(sheetDialog.getWindow().getAttributes());
        // Both dimensions match the parent, so the sheet covers the screen.
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.gravity = Gravity.TOP;
        sheetDialog.getWindow().setAttributes(mLayoutParams);

        Toolbar toolbar = sheetDialog.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("Order Tracking");
        // After this the activity's support action bar is this sheet's toolbar, which the try
        // block at the end then configures.
        setSupportActionBar(toolbar);

        ChatListView chatList = sheetDialog.findViewById(R.id.notification_list);
        ImageView courierImage = sheetDialog.findViewById(R.id.courier_image);
        TextView courierName = sheetDialog.findViewById(R.id.courier_name);
        TextView orderIdView = sheetDialog.findViewById(R.id.order_id);
        TextView trackingId = sheetDialog.findViewById(R.id.tracking_id);
        TextView dateText = sheetDialog.findViewById(R.id.date);
        TextView addressText = sheetDialog.findViewById(R.id.from_to);
        TextView timeText = sheetDialog.findViewById(R.id.time);
        TextView currentStatus = sheetDialog.findViewById(R.id.current_status);
        // The list gets an adapter only when events exist, otherwise it stays empty.
        if(details != null && details.getResponse() != null && details.getResponse().getEvents() != null){
            chatList.setAdapter(new TrackingAdapter(getApplicationContext(), details.getResponse().getEvents()));
        }

        // With null details or a null response, every header view keeps its layout text.
        if(details != null) {
            if(details.getResponse() != null) {
                if(details.getResponse().getCourierName() != null){
                    courierName.setText(details.getResponse().getCourierName());
                }

                if(details.getResponse().getTrackingId() != null){
                    trackingId.setText(details.getResponse().getTrackingId());
                }

                // The page's own orderId is shown, not a value from the tracking response.
                orderIdView.setText(orderId);

                if(details.getResponse().getDate() != null){
                    dateText.setText(details.getResponse().getDate());
                }

                if(details.getResponse().getTime() != null){
                    timeText.setText(details.getResponse().getTime());
                }

                if(details.getResponse().getCurrentStatus() != null){
                    currentStatus.setText(details.getResponse().getCurrentStatus());
                }

                // The route is shown only when both ends are present, joined as "from - to".
                if(details.getResponse().getFromLocation() != null && details.getResponse().getToLocation() != null){
                    addressText.setText(details.getResponse().getFromLocation()+ " - "+details.getResponse().getToLocation());
                }

                // The courier name is compared exactly with four fixed names, each mapped to its
                // own image path under the base URL's asset images. Any other name, or a null one,
                // loads the generic courier image.
                if(details.getResponse().getCourierName() != null){
                    if(details.getResponse().getCourierName().equals("Bluedart")){
                        Glide.with(getApplicationContext()).load(ApiUrls.baseUrl + "/assets/images/blue-dart.jpg").override(200,200).priority(Priority.LOW).dontAnimate().into(courierImage);
                    }else if(details.getResponse().getCourierName().equals("The Professional Couriers")){
                        Glide.with(getApplicationContext()).load(ApiUrls.baseUrl + "/assets/images/courier.png").priority(Priority.LOW).dontAnimate().into(courierImage);
                    }else if(details.getResponse().getCourierName().equals("India Post")){
                        Glide.with(getApplicationContext()).load(ApiUrls.baseUrl + "/assets/images/Indian-Post.jpg").priority(Priority.LOW).dontAnimate().into(courierImage);
                    }else if(details.getResponse().getCourierName().equals("DTDC")){
                        Glide.with(getApplicationContext()).load(ApiUrls.baseUrl + "/assets/images/DTDC.jpg").priority(Priority.LOW).dontAnimate().into(courierImage);
                    }else{
                        Glide.with(getApplicationContext()).load(ApiUrls.baseUrl + "/assets/images/courier-empty.png").priority(Priority.LOW).dontAnimate().into(courierImage);
                    }
                }else{
                    Glide.with(getApplicationContext()).load(ApiUrls.baseUrl + "/assets/images/courier-empty.png").priority(Priority.LOW).dontAnimate().into(courierImage);
                }
            }
        }
        // Exceptions here are swallowed, and the sheet is still shown below without the arrow.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the sheet does not hand the action bar back to the page's own
                    // toolbar.
                    sheetDialog.dismiss();
                }
            });
        }catch (Exception ex){

        }


        // Shown only after content and listeners are in place.
        sheetDialog.show();
    }

    /**
     * Feeds the tracking events to the ChatListView with view reuse through setTag and getTag.
     * Before binding each row it marks the last event and every other event, so only the last row
     * hides its connector.
     */
    private class TrackingAdapter  extends BaseAdapter {

        /**
         * The constructor replaces this empty default with the caller's list.
         */
        private List<TrackingScan> trackingEvents = new ArrayList<>();

        private Context context;

        /**
         * Stores the caller's list itself. getView later writes status codes into its entries.
         */
        public TrackingAdapter(Context context, List<TrackingScan> trackingEvents) {

            this.trackingEvents = trackingEvents;

            this.context = context;

        }

        /**
         * Reads the list size directly, so a null list would throw here.
         */
        @Override
        public int getCount() {
            return trackingEvents.size();
        }

        @Override
        public Object getItem(int position) {
            return trackingEvents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return trackingEvents.indexOf(position);
        }

        /**
         * Inflates a row only when no recycled view is passed in, and otherwise reuses the holder
         * stored in the view's tag. The row's views are then looked up again on every call, the
         * typeface is applied, and date, status and location are filled from the event at this
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TrackingAdapter.TrackingViewHolder holder = null;

            // The row is inflated without a parent, so its root layout parameters come from the
            // ListView when it is added.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.other_tracking, null, false);
                holder = new TrackingAdapter.TrackingViewHolder();

                convertView.setTag(holder);
            } else {
                holder = (TrackingAdapter.TrackingViewHolder) convertView.getTag();
            }


            // These lookups run on every call, so the holder always points at this row's current
            // views.
            holder.dateText = convertView.findViewById(R.id.othertracking_date);
            holder.timeText = convertView.findViewById(R.id.othertracking_time);
            holder.eventStatusText = convertView.findViewById(R.id.othertracking_status);
            holder.messageText = convertView.findViewById(R.id.othertracking_msg);
            holder.locationText = convertView.findViewById(R.id.othertracking_location);
            holder.trackViewButton = convertView.findViewById(R.id.track_view);

            // Failures while applying the typeface are ignored, and the row is still filled.
            try {
                holder.dateText.setTypeface(typeface);
                holder.timeText.setTypeface(typeface);
                holder.eventStatusText.setTypeface(typeface);
                holder.messageText.setTypeface(typeface);
                holder.locationText.setTypeface(typeface);
            }catch (Exception ex){

            }

            // getItem returns the list entry at this position, cast back to TrackingScan.
            TrackingScan item = (TrackingScan) getItem(position);

            if(item != null){

                // Only the last event hides its connector line
                for(int up = 0; up < trackingEvents.size(); up++){

                    if(up == (trackingEvents.size() - 1)){
                        trackingEvents.get(up).setStatus("0");
                    }else{
                        trackingEvents.get(up).setStatus("1");
                    }
                }

                // The status was just written by the loop above, so it is never null here.
                if(item.getStatus().equals("0")){
                    holder.trackViewButton.setVisibility(View.GONE);
                }else{
                    holder.trackViewButton.setVisibility(View.VISIBLE);
                }

                // A null time hides the date view, while a present time shows at least its raw
                // text.
                if(item.getTime() != null){

                    try {
                        // The time is split on spaces. The first part is the date, and the second
                        // is appended unless it is "00:00:00". For example, "D 00:00:00" shows "D"
                        // and "D 14:05:00" shows "D 14:05:00".
                        String[] dateArray = item.getTime().split(" ");
                        String currentDate = dateArray[0];

                        // A midnight time is dropped, leaving only the date part.
                        if(dateArray[1].equals("00:00:00")){

                        }else{
                            currentDate += " "+dateArray[1];
                        }

                        holder.dateText.setText(currentDate);
                    } catch (Exception ex){

                        // With fewer than two parts, indexing the second throws, and the raw time
                        // is shown instead.
                        holder.dateText.setText(item.getTime());
                    }
                    holder.dateText.setVisibility(View.VISIBLE);
                }else{
                    holder.dateText.setVisibility(View.GONE);
                }

                // Concatenating with "" turns the detail into text before it is set.
                if(item.getStatusDetail() != null){
                    holder.eventStatusText.setText(""+item.getStatusDetail());
                    holder.eventStatusText.setVisibility(View.VISIBLE);
                }else{
                    holder.eventStatusText.setVisibility(View.GONE);
                }

                if(item.getLocation() != null){
                    holder.locationText.setText(""+item.getLocation());
                    holder.locationText.setVisibility(View.VISIBLE);
                }else{
                    holder.locationText.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Holds the looked-up row views between calls. getView fills all six fields again on every
         * bind.
         */
        public class TrackingViewHolder {
            TextView dateText,timeText, eventStatusText, messageText, locationText, trackViewButton;
        }
    }
}
