/*
 * Runs the checkout screen. It asks the server for the buyer's addresses, cart items, delivery
 * options and charge summary, then fills the address card, item list and totals from the reply.
 * loadCheckout is the one path that refreshes the screen. Choosing a delivery option, choosing a
 * saved address or saving an address each first set shared fields such as shippingType,
 * deliveryPincode and addressChoice, then call it again so the next request and redraw use them.
 * Three inner adapters show addresses, cart items and delivery options and write the user's
 * choices back into the activity's fields.
 */
package com.pridarel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ApiResponse;
import model.CartItem;
import model.CartSummary;
import model.ShipType;
import model.UserAddress;
import model.ZipcodeLocation;

import com.google.android.material.snackbar.Snackbar;

import exception.ApiUrls;
import exception.Api_interface;
import exception.CheckListView;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import notification.CrashHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State for one checkout session lives in the fields below. Many are rewritten on each successful
 * checkout reply, while addressChoice, shippingType and deliveryPincode carry the user's last
 * choice into the next request.
 */
public class Check_Out extends AppCompatActivity {
    private ScrollView rootLayout;
    private List<UserAddress> addresses = new ArrayList<>();
    private List<CartItem> cartItems = new ArrayList<>();
    private List<ShipType> deliveryOptions = new ArrayList<>();
    /**
     * Index into addresses of the address shown on the card. selectSavedAddress sets it to 0 for
     * addressChoice "0" or to the last index for "1", and otherwise leaves it as the address
     * adapter set it.
     */
    private int selectedAddressIndex = 0;
    private List<String> shippingChargeList = new ArrayList<>();
    /**
     * Id passed to addEditAddress when the editor saves, and an empty value makes the save count
     * as a new address. savedAddressId holds the id of the address on the card, and that is the id
     * the payment page receives.
     */
    private String selectedAddressId = "";
    private String savedAddressId = "";
    /**
     * Last text typed in the editor's pincode field, sent to the zipcode lookup once it is six
     * characters long.
     */
    private String pincode = "";
    private List<ZipcodeLocation> pincodeResults = new ArrayList<>();
    /**
     * The edit values prefill the address editor. The add paths clear them, and the edit icon
     * copies the original values of the card's address into them.
     */
    private String editName = "";
    private String editDoor = "";
    private String editCity = "";
    private String editDistrict = "";
    private String editPincode = "";
    private String editMobile = "";
    private String editState = "";
    private String editLocality = "";
    private String editLandmark = "";
    /**
     * Copies of the card's address, written by selectSavedAddress and read when the edit icon is
     * tapped.
     */
    private String originalName = "";
    private String originalDoor = "";
    private String originalCity = "";
    private String originalDistrict = "";
    private String originalPincode = "";
    private String originalMobile = "";
    private String originalState = "";
    private String originalLocality = "";
    private String originalLandmark = "";
    /**
     * Chooses which address selectSavedAddress shows. "0" picks the first, "1" picks the last (it
     * is set after a new address is saved), and "2" (set by tapping an address in the list) keeps
     * selectedAddressIndex as it was set.
     */
    private String addressChoice = "0";
    /**
     * Pincode sent with each checkout request. It starts empty, then comes from the card's
     * address, from a saved address, or from an address tapped in the list.
     */
    private String deliveryPincode = "";
    private String selectionKey = "";
    private Api_interface apiService;
    /**
     * Created once in onCreate and shown around the checkout and zipcode calls.
     */
    private Dialog loadingDialog;
    /**
     * Each bottom sheet method replaces this reference, so every dismiss call elsewhere closes the
     * sheet opened most recently.
     */
    private Dialog bottomSheetDialog;
    private RecyclerView bottomSheetRecycler;
    private GifImageView loaderView;
    private CardView addAddressCard;
    private CardView addressCard;
    private ImageView addAddressImage;
    private ImageView editImage;
    private TextView userNameText;
    private TextView streetText;
    private TextView areaText;
    private TextView districtText;
    private TextView statePinText;
    private TextView mobileText;
    private TextView totalQtyText;
    private TextView cartTotalText;
    private TextView shippingChargesText;
    private TextView finalTotalText;
    private TextView cashBackText;
    private TextView cashTxt;
    private TextView shipDayText;
    private LinearLayout standardDeliveryLayout;
    private LinearLayout shippingLayout;
    private LinearLayout discountLayout;
    private LinearLayout footerLayout;
    private LinearLayout cashBackLayout;
    private Button checkButton;
    private Button addressButton;
    private RecyclerView.LayoutManager deliveryLayoutManager;
    /**
     * Ship type sent with each checkout request. It is taken from the summary's selected ship when
     * the reply carries one, set from a tapped delivery option, and cleared before the reloads
     * that follow an address change.
     */
    private String shippingType = "";
    /**
     * Holds the summary's add-discount amount. It is shown in the discount row and subtracted from
     * the payable total.
     */
    private double shippingCharge = 0.0;
    /**
     * Holds the shipping total built by updateShippingCharges, which the payable total adds.
     */
    private double cartSubtotal = 0.0;
    /**
     * Holds "yes" or "no" as set by selectSavedAddress. The checkout button opens the payment page
     * only when the value is not "yes".
     */
    private String addressMissing = "yes";
    private CartSummary cartSummary;
    private String payableTotal = "0";
    private double totalCharges = 0.0;


    /**
     * App promo amount when the promo type is "cashback". It is added to the cashback shown, not
     * to the payable total.
     */
    private double appPromoCashback = 0.0;
    private LinearLayout appChargesLayout;
    /**
     * App promo amount when the promo type is "discount". It is subtracted from the payable total.
     */
    private double appDiscount = 0.0;
    private TextView appChargesText;
    private LinearLayout landmarkLayout;
    private TextView landmarkText;
    private TextView discountChargesText;
    /**
     * Set to the used plus added cashback whenever any cashback is shown, and it decides which
     * wallet message appears.
     */
    private double promoCashback = 0.0;
    private CheckListView checkList;
    /**
     * The adapter of the most recently opened delivery sheet, kept so refreshDeliveryOptions can
     * redraw its check marks.
     */
    private Check_Out.DeliveryOptionAdapter deliveryAdapter;
    /**
     * Summary's add-shipping amount. It is subtracted both from the payable total and from the
     * shipping figure shown.
     */
    private double extraCharges = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crash handler becomes the process-wide default for uncaught exceptions on any
        // thread, and a new one replaces it each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.check_out);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Checkout");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tool_color));
        setSupportActionBar(toolbar);

        // Any exception while setting up the up arrow, such as a missing action bar, is swallowed
        // so the screen still opens.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The up arrow goes through onBackPressed, so it gets the same slide-out
                    // animation as the back key.
                    onBackPressed();
                }
            });
        } catch (Exception e) {
        }
        // One service instance serves the checkout, zipcode and address-save calls for this
        // activity.
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        // The loading dialog is built once, with no title and a transparent window background, and
        // the loader layout as its content.
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);

        addAddressCard = findViewById(R.id.add_address_lay);
        addressCard = findViewById(R.id.address_lay);
        addAddressImage = findViewById(R.id.add_address);
        editImage = findViewById(R.id.edit_img);
        userNameText = findViewById(R.id.user_name);
        streetText = findViewById(R.id.street);
        areaText = findViewById(R.id.area);
        districtText = findViewById(R.id.district);
        statePinText = findViewById(R.id.state_pin);
        mobileText = findViewById(R.id.mob_num);
        totalQtyText = findViewById(R.id.total_qty);
        cartTotalText = findViewById(R.id.cart_total);
        shippingChargesText = findViewById(R.id.shipping_charges);
        finalTotalText = findViewById(R.id.final_total);
        cashBackText = findViewById(R.id.cash_back);
           cashTxt = findViewById(R.id.cash_txt);
          shipDayText = findViewById(R.id.ship_day_txt);
        discountChargesText = findViewById(R.id.dis_charges);
        appChargesText = findViewById(R.id.app_charges);
        landmarkText = findViewById(R.id.land_txt);
        checkList = findViewById(R.id.check_list);
        standardDeliveryLayout = findViewById(R.id.std_del);
        shippingLayout = findViewById(R.id.ship_lay);
        discountLayout = findViewById(R.id.dis_lay);
       footerLayout  = findViewById(R.id.footer);
        appChargesLayout = findViewById(R.id.app_lay);
        landmarkLayout = findViewById(R.id.land_lay);
        cashBackLayout = findViewById(R.id.cash_back_lay);
        checkButton = findViewById(R.id.check_btn);
        addressButton  = findViewById(R.id.address_button);
        rootLayout = findViewById(R.id.root_lay);
        // The content and footer stay hidden until a checkout reply with result "success" makes
        // them visible, so with no network at start nothing ever reveals them.
        rootLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);

        loaderView = findViewById(R.id.GifImageView);
        loaderView.setGifImageResource(R.drawable.loader_01);
        // Without a connection only a toast appears, and nothing in onCreate retries the load.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadCheckout();

        } else {
            Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
        }
        standardDeliveryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeliveryOptions();
            }
        });
        addAddressImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every edit value and the selected id opens the editor titled "Add
                // Address". Saving then sends an empty id, which the save callback treats as a new
                // address.
                editName = "";
                editDoor = "";
                editCity = "";
                editDistrict = "";
                editPincode = "";
                editMobile = "";
                editState = "";
                editLocality = "";
                editLandmark = "";
                selectedAddressId = "";
                showAddressEditor();
            }
        });
        editImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copying the original values and the card's id prefills the editor and makes a
                // save update the address shown on the card.
                editName = originalName;
                editDoor = originalDoor;
                editCity = originalCity;
                editDistrict = originalDistrict;
                editPincode = originalPincode;
                editMobile = originalMobile;
                editState = originalState;
                editLocality = originalLocality;
                editLandmark = originalLandmark;
                selectedAddressId = savedAddressId;
                showAddressEditor();
            }
        });
        addressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddressList();
            }
        });
        checkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // payableTotal is the "%.2f" string, with a dot in every locale, of the last
                // computed payable amount, and it stays "0" until a load with a subtotal succeeds.
                double payableValue = Double.parseDouble(payableTotal);

                // Moves on to the payment page only when selectSavedAddress has found an address.
                // The shipping type and the card's address id travel as string extras.
                if(!addressMissing.equals("yes")){

                    Intent intent = new Intent(getApplicationContext(), Payment_Page.class);
                    intent.putExtra("shiptype", "" + shippingType);
                    intent.putExtra("addressId", "" + savedAddressId);
                    startActivity(intent);
                    // Slides the new screen in from the right, the reverse of the animation in
                    // onBackPressed.
                    overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
                }else {

                    if(addressMissing.equals("yes")){
                        Toast.makeText(Check_Out.this, "Please add your delivery address...", Toast.LENGTH_SHORT).show();
                    }else {
                        if(payableValue == 0.0){
                            Toast.makeText(Check_Out.this, "Please change the delivery option", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        addAddressCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the add icon above, so the add card also opens an empty editor for
                // a new address.
                editName = "";
                editDoor = "";
                editCity = "";
                editDistrict = "";
                editPincode = "";
                editMobile = "";
                editState = "";
                editLocality = "";
                editLandmark = "";
                selectedAddressId = "";
                showAddressEditor();
            }
        });


    }


    /**
     * Shows the loaders and sends the buyer id, delivery pincode and shipping type. On a "success"
     * reply it rebuilds the address card, charge summary, delivery selection, cart list and
     * totals. Every change of address, delivery option or saved address ends here, so this method
     * produces the screen's numbers.
     */
    private void loadCheckout() {
        // Each loader call sits in its own try, so a failure to show one of them does not stop the
        // request.
        try {
            loadingDialog.show();
        } catch (Exception ee) {
        }
        try {
            loaderView.setVisibility(View.VISIBLE);
        } catch (Exception ee) {
        }
        // The buyer id comes from preferences and is an empty string when none is stored.
        String buyerId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");
        apiService.checkout(buyerId, deliveryPincode, shippingType).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ee) {
                    }
                    try {
                        loaderView.setVisibility(View.GONE);
                    } catch (Exception ee) {
                    }

                    // A 403 reply only hides the loaders and leaves the screen as it was. Retrofit
                    // gives a null body for other unsuccessful codes, so those change nothing
                    // either.
                    if (response.code() != 403) {
                        ApiResponse body = response.body();
                        if (body != null && body.getResult() != null && body.getResult().equals("success")) {
                            rootLayout.setVisibility(View.VISIBLE);
                            footerLayout.setVisibility(View.VISIBLE);
                            // These lists replace the previous ones outright. The address list and
                            // the delivery sheet read them when they are next opened.
                            addresses = body.getUserAddress();
                            cartItems = body.getCartItems();
                            deliveryOptions = body.getShipTypeList().getShipTypes();
                            cartSummary = body.getShipCharge();
                            shippingChargeList = body.getShipCharge().getPrices();
                            // Runs before the summary is read, so the address card and
                            // addressMissing reflect the new address list even when the summary is
                            // absent.
                            selectSavedAddress();
                            if (cartSummary != null) {
                                // Each load starts the summary amounts from zero, so none is
                                // left over from an earlier load.
                                shippingCharge = 0.0;
                                appDiscount = 0.0;
                                appPromoCashback = 0.0;
                                promoCashback = 0.0;
                                extraCharges = 0.0;
                                // Example: addDiscount "40" gives shippingCharge 40.0, and the
                                // discount row shows the Rs string resource followed by 40.00.
                                // That 40 is later subtracted from the payable total. A value of
                                // "0", or a missing one, hides the row.
                                if (cartSummary.getAddDiscount() != null && !cartSummary.getAddDiscount().isEmpty()) {

                                    shippingCharge = Double.parseDouble(cartSummary.getAddDiscount());
                                    if (shippingCharge > 0.0) {
                                        discountLayout.setVisibility(View.VISIBLE);

                                        // Display amounts use String.format without a locale, so
                                        // their decimal separator follows the device locale.
                                        String formatted = String.format("%.2f", shippingCharge);
                                        discountChargesText.setText(getResources().getString(R.string.Rs) + formatted);

                                    } else {
                                        discountLayout.setVisibility(View.GONE);

                                    }
                                } else {
                                    discountLayout.setVisibility(View.GONE);

                                }
                                // The server's selected ship type replaces the local one, so both
                                // the delivery list's check mark and the next request follow it. A
                                // null value keeps the local one.
                                if (cartSummary.getSelectShip() != null) {
                                    shippingType = cartSummary.getSelectShip();
                                }
                                // usedCashback sums the used and added cashback, e.g. used "20"
                                // and add "10" give 30.0. usedCashbackText keeps that sum as
                                // "30.0" before the later additions below.
                                double usedCashback = 0.0;
                                if (cartSummary.getUsedCashback() != null && !cartSummary.getUsedCashback().isEmpty()) {
                                    usedCashback = Double.parseDouble(cartSummary.getUsedCashback());
                                }
                                if (cartSummary.getAddCashback() != null && !cartSummary.getAddCashback().isEmpty()) {

                                    usedCashback += Double.parseDouble(cartSummary.getAddCashback());
                                }
                                String usedCashbackText = usedCashback + "";
                                double cashback = 0.0;
                                if (cartSummary.getCashback() != null && !cartSummary.getCashback().isEmpty()) {
                                    cashback = Double.parseDouble(cartSummary.getCashback());
                                }
                                totalCharges = usedCashback;
                                if (cartSummary.getAddShipping() != null && !cartSummary.getAddShipping().isEmpty()) {
                                    // extraCharges, appDiscount, appPromoCashback and
                                    // promoCashback stay zero unless the response carries a value.
                                    extraCharges = Double.parseDouble(cartSummary.getAddShipping());
                                }

                                // The app promo is read only when its display flag is "1". Type
                                // "cashback" fills appPromoCashback and hides the row, "discount"
                                // shows the row and fills appDiscount, and "shippingfree" hides
                                // the row. A flag other than "1" hides the row, while a missing
                                // flag or any other type leaves the row's visibility as it was.
                                if(cartSummary.getAppPromoDisplay() != null && !cartSummary.getAppPromoDisplay().isEmpty()){
                                    if(cartSummary.getAppPromoDisplay().equals("1")){

                                        if(cartSummary.getAppPromo() != null && cartSummary.getAppPromo().getType() != null && !cartSummary.getAppPromo().getType().isEmpty()){

                                            if(cartSummary.getAppPromo().getType().equals("cashback")){
                                                appChargesLayout.setVisibility(View.GONE);
                                                if(cartSummary.getAppPromo().getAmount() != null && !cartSummary.getAppPromo().getAmount().isEmpty()) {
                                                    appPromoCashback = Double.parseDouble(cartSummary.getAppPromo().getAmount());
                                                }
                                            }else if(cartSummary.getAppPromo().getType().equals("discount")){
                                                if(cartSummary.getAppPromo().getAmount() != null && !cartSummary.getAppPromo().getAmount().isEmpty()) {
                                                    appChargesLayout.setVisibility(View.VISIBLE);
                                                    appDiscount = Double.parseDouble(cartSummary.getAppPromo().getAmount());

                                                    String formatted = String.format("%.2f", Double.parseDouble(cartSummary.getAppPromo().getAmount()));
                                                    appChargesText.setText(getResources().getString(R.string.Rs) + " " + formatted);
                                                }
                                            }else if(cartSummary.getAppPromo().getType().equals("shippingfree")){
                                                appChargesLayout.setVisibility(View.GONE);
                                            }
                                        }

                                    }else {
                                        appChargesLayout.setVisibility(View.GONE);
                                    }
                                }
                                // Example: used plus added cashback of 30, cashback of 15 and app
                                // promo of 5 give promoCashback 30 and a shown total of 50.00.
                                // When all three are zero, the row and the note are hidden.
                                if (usedCashback > 0.0 || cashback > 0.0 || appPromoCashback > 0.0) {
                                    promoCashback = usedCashback;
                                    usedCashback = usedCashback + cashback;
                                    usedCashback = usedCashback + appPromoCashback;
                                    cashBackLayout.setVisibility(View.VISIBLE);
                                    String formatted = String.format("%.2f", usedCashback);
                                    cashBackText.setText(getResources().getString(R.string.Rs) + formatted);
                                      cashTxt.setVisibility(View.VISIBLE);
                                } else {
                                    cashTxt.setVisibility(View.GONE);
                                    cashBackLayout.setVisibility(View.GONE);
                                }

                                // "1" records that a promotional message was written. Later
                                // branches overwrite earlier text, so when both promotional and
                                // app cashback are positive, the combined message below is the one
                                // left.
                                String promoMessageSet = "0";

                                if (promoCashback > 0.0) {
                                    promoMessageSet = "1";
                                    cashTxt.setVisibility(View.VISIBLE);
                                    // The promotional message uses usedCashbackText, which holds
                                    // the same sum as promoCashback, formatted to two decimals.
                                    String v = usedCashbackText + "";
                                    String formatted = String.format("%.2f", Double.parseDouble(v));
                                    // The closing parenthesis after the font tag ends the
                                    // bracketed sentence opened in the message text.
                                    String amountHtml = "<font color='#5552B6'>"+ getResources().getString(R.string.Rs)+formatted+"</font>)";
                                    cashTxt.setText(Html.fromHtml("(Cashback will be added to your wallet after delivery. Include Promotional Cashback Amount of "+ amountHtml ));

                                }
                                if (appPromoCashback > 0.0) {
                                    promoMessageSet = "1";
                                    cashTxt.setVisibility(View.VISIBLE);

                                    String formatted = String.format("%.2f", Double.parseDouble(appPromoCashback + ""));
                                    String amountHtml = "<font color='#5552B6'>"+ getResources().getString(R.string.Rs)+formatted+"</font>)";
                                    cashTxt.setText(Html.fromHtml("(Cashback will be added to your wallet after delivery. Include App Promo Cashback Amount of "+ amountHtml ));
                                }

                                if (promoCashback > 0.0 && appPromoCashback > 0.0) {
                                    promoMessageSet = "1";
                                    cashTxt.setVisibility(View.VISIBLE);

                                    String formatted = String.format("%.2f", Double.parseDouble(promoCashback + ""));
                                    String appPromoFormatted = String.format("%.2f", Double.parseDouble(appPromoCashback+ ""));
                                    String promoAmountHtml = "<font color='#5552B6'>"+ getResources().getString(R.string.Rs)+formatted+"</font>";
                                    String appPromoAmountHtml = "<font color='#5552B6'>"+ getResources().getString(R.string.Rs)+appPromoFormatted+"</font>)";

                                    String str = "(Cashback will be added to your wallet after delivery. Include Promotional Cashback "+ promoAmountHtml+ " and App Promo Cashback Amount of "+ appPromoAmountHtml ;
                                    cashTxt.setText(Html.fromHtml(str));
                                }

                                // promoMessageSet stays "0" only when no promotional message was set.
                                // In that case the plain cashback amount and the generic wallet
                                // note are shown instead.
                                if (promoMessageSet.equals("0")) {
                                    // Example: a cashback of 15 with nothing else makes the first
                                    // branch above show a total of 15.00. This branch then writes
                                    // the same amount again and adds the plain wallet note.
                                    if (cashback > 0.0) {
                                        cashBackLayout.setVisibility(View.VISIBLE);
                                        String formatted = String.format("%.2f", cashback);
                                        cashBackText.setText(getResources().getString(R.string.Rs) + formatted);
                                          cashTxt.setVisibility(View.VISIBLE);
                                        cashTxt.setText("(Cashback will be added to your wallet after delivery).");
                                    } else {
                                        cashBackLayout.setVisibility(View.GONE);
                                    }
                                }

                            }
                            // Marks the option whose ship type matches shippingType and shows its
                            // label. When none matches, every option is unmarked and the label
                            // keeps its old text.
                            if (deliveryOptions != null && deliveryOptions.size() > 0) {
                                if (!shippingType.isEmpty()) {
                                    for (int i = 0; i < deliveryOptions.size(); i++) {
                                        if (shippingType.equals(deliveryOptions.get(i).getShipType())) {
                                            deliveryOptions.get(i).setSelected("1");
                                            shipDayText.setText(deliveryOptions.get(i).getLabelType());
                                        } else {
                                            deliveryOptions.get(i).setSelected("0");
                                        }
                                    }
                                } else {
                                    // With no ship type, the last option is marked and labelled,
                                    // but shippingType stays empty, so the next request still
                                    // sends an empty type.
                                    try {
                                        deliveryOptions.get(deliveryOptions.size() - 1).setSelected("1");
                                        shipDayText.setText(deliveryOptions.get(deliveryOptions.size() - 1).getLabelType());
                                    } catch (Exception ee) {
                                    }
                                }
                            }
                            // showCartItems runs updateShippingCharges, which sets cartSubtotal,
                            // so it must run before the payable sum below uses that value.
                            showCartItems();
                            if (cartSummary.getSubtotal() != null && !cartSummary.getSubtotal().isEmpty()) {
                                String formatted = String.format("%.2f", Double.parseDouble(cartSummary.getSubtotal()));
                                cartTotalText.setText(getResources().getString(R.string.Rs) + formatted);
                                    // Payable is the shipping total plus the subtotal, minus the
                                    // add-discount, app discount and add-shipping. Example:
                                    // shipping 50, subtotal 500, discount 40, app discount 10 and
                                    // add-shipping 20 give 50 + 500 - 40 - 10 - 20 = 480.00. A
                                    // missing subtotal skips this block, and the totals keep their
                                    // earlier values.
                                    double payableAmount = cartSubtotal + Double.parseDouble(cartSummary.getSubtotal()) - shippingCharge- appDiscount - extraCharges ;
                                String finalTotal = String.format("%.2f", payableAmount);
                                finalTotalText.setText(getResources().getString(R.string.Rs) + finalTotal);
                                payableTotal = String.format(java.util.Locale.US, "%.2f", payableAmount);
                                // A subtotal of zero hides the checkout button, and any other
                                // value shows it again.
                                try {
                                    double total = Double.parseDouble(cartSummary.getSubtotal());
                                    if (total == 0) {
                                        checkButton.setVisibility(View.GONE);
                                    } else {
                                        checkButton.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ee) {
                                }

                            }
                        }

                    }

                }
            }

            // A failed call only hides the loaders. The screen keeps its earlier content and no
            // message is shown.
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                try {
                    loadingDialog.dismiss();
                } catch (Exception ee) {
                }
                try {
                    loaderView.setVisibility(View.GONE);
                } catch (Exception ee) {
                }

            }
        });

    }

    /**
     * Shows the item count, e.g. "(3 item(s))", and binds a fresh adapter to the current cart
     * list. A null or empty list leaves the previous count and adapter in place, and shipping is
     * recomputed in either case.
     */
    private void showCartItems() {
        if (cartItems != null && cartItems.size() > 0) {
            totalQtyText.setText("(" + cartItems.size() + " item(s))");
            checkList.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            checkList.setLayoutManager(manager);
            checkList.setAdapter(new CartItemAdapter(getApplicationContext(), cartItems));
        }
        updateShippingCharges();
    }

    // Sums the per-item shipping charges ("FALSE" marks items that cannot be shipped) plus the summary's shipping charge.
    private void updateShippingCharges() {
        // cartSubtotal starts from 0, so a null or empty price list leaves only the summary charge.
        cartSubtotal = 0.0;
        // Example: prices "30", "FALSE" and "20" sum to 50.0, and a summary shipping charge of
        // "10" brings cartSubtotal to 60.0.
        if (shippingChargeList != null && shippingChargeList.size() > 0) {
            double total = 0.0;
            for (int i = 0; i < shippingChargeList.size(); i++) {
                if (!shippingChargeList.get(i).equals("FALSE")) {
                    total += Double.parseDouble("" + shippingChargeList.get(i));
                }
            }
            cartSubtotal = total;
        }
        // A summary charge that does not parse is skipped, leaving the per-item sum.
        if (cartSummary != null && cartSummary.getShippingCharge() != null) {
            try {
                cartSubtotal += Double.parseDouble(cartSummary.getShippingCharge());
            } catch (Exception ee) {
            }
        }
        // The shown shipping is the total minus extraCharges, e.g. 60 - 20 = 40.00. loadCheckout
        // sets extraCharges before calling this, so the figure uses the current reply. A total of
        // zero or less hides the row.
        if (cartSubtotal > 0.0) {
            shippingLayout.setVisibility(View.VISIBLE);
            String formatted = String.format("%.2f", cartSubtotal - extraCharges);
            shippingChargesText.setText(getResources().getString(R.string.Rs) + formatted);
        } else {
            shippingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a bottom sheet listing the delivery options. Each open makes a new dialog and adapter,
     * and the adapter shares the deliveryOptions list, so marking an option changes the activity's
     * own list.
     */
    private void showDeliveryOptions() {
        bottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenWidth = point.x;
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setContentView(R.layout.category_list);
        // The dialog's current attributes are copied first, so only width, height and gravity
        // change, giving a full-width sheet pinned to the bottom.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(bottomSheetDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        bottomSheetDialog.getWindow().setAttributes(params);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        bottomSheetRecycler = bottomSheetDialog.findViewById(R.id.category_list);
        TextView titleText = bottomSheetDialog.findViewById(R.id.toolba_title);
        TextView shipMessage = bottomSheetDialog.findViewById(R.id.ship_msg);
        ImageView closeLayout = bottomSheetDialog.findViewById(R.id.down_arrow);
        titleText.setText("Deliver Options");
        shipMessage.setVisibility(View.VISIBLE);

        bottomSheetRecycler.setHasFixedSize(true);
        deliveryLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        // Kept in a field so refreshDeliveryOptions can redraw this sheet after a tap.
        deliveryAdapter = new Check_Out.DeliveryOptionAdapter(getApplicationContext(), deliveryOptions);
        bottomSheetRecycler.setAdapter(deliveryAdapter);
        bottomSheetRecycler.setLayoutManager(deliveryLayoutManager);
        bottomSheetRecycler.setVisibility(View.VISIBLE);
        bottomSheetDialog.show();

        // The down arrow closes the sheet without changing the selection.
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Redraws the check marks, and does nothing before a delivery sheet has been opened.
     */
    private void refreshDeliveryOptions() {
        if (deliveryAdapter != null) {
            deliveryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a full-screen sheet with the address form prefilled from the edit values. A
     * six-character pincode triggers a lookup that fills district and state. Saving checks the
     * fields in order and posts the address, and on success reloads the checkout for that pincode.
     */
    private void showAddressEditor() {
        bottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenWidth = point.x;
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setContentView(R.layout.address_);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(bottomSheetDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        bottomSheetDialog.getWindow().setAttributes(params);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        EditText nameField = bottomSheetDialog.findViewById(R.id.name);
        EditText pincodeField = bottomSheetDialog.findViewById(R.id.pincode);
        EditText doorField = bottomSheetDialog.findViewById(R.id.door);
        EditText localityField = bottomSheetDialog.findViewById(R.id.locality);
        EditText cityField = bottomSheetDialog.findViewById(R.id.city);
        EditText districtField = bottomSheetDialog.findViewById(R.id.district);
        EditText stateField = bottomSheetDialog.findViewById(R.id.state);
        EditText mobileField = bottomSheetDialog.findViewById(R.id.mobile_no);
        ScrollView mainScroll = bottomSheetDialog.findViewById(R.id.main_scroll);
        LinearLayout footer = bottomSheetDialog.findViewById(R.id.footer);
        Button cancelButton = bottomSheetDialog.findViewById(R.id.cancel_add);
        Button saveButton = bottomSheetDialog.findViewById(R.id.save_add);

        // The fields are filled before the pincode watcher is attached below, so a prefilled
        // six-digit pincode does not start a lookup.
        nameField.setText(editName);
        doorField.setText(editDoor);
        localityField.setText(editLocality);
        cityField.setText(editCity);
        districtField.setText(editDistrict);
        pincodeField.setText(editPincode);
        mobileField.setText(editMobile);
        stateField.setText(editState);

        try {
            // The title depends only on the name: an empty name shows "Add Address", and any other
            // shows "Address Edit".
            if (editName.isEmpty()) {
                Toolbar toolbar = bottomSheetDialog.findViewById(R.id.toolbar);
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                toolbar.setTitle("Add Address");
            } else {
                Toolbar toolbar = bottomSheetDialog.findViewById(R.id.toolbar);
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                toolbar.setTitle("Address Edit");
            }
        } catch (Exception ee) {
        }
        mainScroll.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        pincodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The lookup runs each time the text reaches exactly six characters. Shorter or
                // longer text only updates pincode.
                pincode = editable.toString();
                if (editable.length() == 6) {
                    // Offline, a toast is shown and the lookup is skipped until the text changes
                    // again.
                    if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        loadingDialog.show();
                    } catch (Exception ee) {
                    }
                    try {
                        loaderView.setVisibility(View.VISIBLE);
                    } catch (Exception ee) {
                    }
                    apiService.GetZipcode(pincode).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response != null) {
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception ee) {
                                }
                                try {
                                    loaderView.setVisibility(View.GONE);
                                } catch (Exception ee) {
                                }
                                if (response.code() != 403) {
                                    ApiResponse body = response.body();
                                    if (body != null) {
                                        // A success fills district and state from the first
                                        // zipcode entry, skipping null parts. Any other result
                                        // clears district, state and pincode, and clearing the
                                        // pincode fires this watcher again with empty text, which
                                        // starts no lookup.
                                        if (body.getResult().equals("success")) {
                                            pincodeResults = body.getZipcodeList();
                                            if (pincodeResults != null && pincodeResults.size() > 0) {
                                                if (pincodeResults.get(0).getDistrict() != null) {
                                                    districtField.setText(pincodeResults.get(0).getDistrict());
                                                }
                                                if (pincodeResults.get(0).getState() != null) {
                                                    stateField.setText(pincodeResults.get(0).getState());
                                                }
                                            }
                                        } else {
                                            districtField.setText("");
                                            stateField.setText("");
                                            pincodeField.setText("");
                                            Toast.makeText(Check_Out.this, "Please try another pincode", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception ee) {
                            }
                            try {
                                loaderView.setVisibility(View.GONE);
                            } catch (Exception ee) {
                            }
                        }
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
        bottomSheetDialog.show();

        // Fields are checked in this order: name, pincode present, pincode six characters, street,
        // locality, city, mobile present, mobile ten characters, then network. The first failure
        // focuses that field with the cursor at the start and shows a toast. District and state
        // are not checked and are sent as they stand.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameField.getText().toString().trim().equals("")) {
                    nameField.requestFocus();
                    nameField.setCursorVisible(true);
                    nameField.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Enter your name!", Toast.LENGTH_SHORT).show();
                } else if (pincodeField.getText().toString().trim().equals("")) {
                    pincodeField.requestFocus();
                    pincodeField.setCursorVisible(true);
                    pincodeField.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Enter your pincode!", Toast.LENGTH_SHORT).show();
                } else if (pincodeField.getText().toString().trim().length() != 6) {
                    pincodeField.requestFocus();
                    pincodeField.setCursorVisible(true);
                    pincodeField.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Enter your correct pincode!", Toast.LENGTH_SHORT).show();
                } else if (doorField.getText().toString().trim().equals("")) {
                    doorField.requestFocus();
                    doorField.setCursorVisible(true);
                    doorField.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Enter your street name!", Toast.LENGTH_SHORT).show();
                } else if (localityField.getText().toString().trim().equals("")) {
                    localityField.requestFocus();
                    localityField.setCursorVisible(true);
                    localityField.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Enter your Locality/Landmark", Toast.LENGTH_SHORT).show();
                } else if (cityField.getText().toString().trim().equals("")) {
                    cityField.requestFocus();
                    cityField.setCursorVisible(true);
                    cityField.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Enter your Village/City name", Toast.LENGTH_SHORT).show();
                } else if (mobileField.getText().toString().trim().equals("")) {
                    mobileField.requestFocus();
                    mobileField.setCursorVisible(true);
                    mobileField.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Enter your mobile number!", Toast.LENGTH_SHORT).show();
                } else if (mobileField.getText().toString().length() != 10) {
                    mobileField.requestFocus();
                    mobileField.setCursorVisible(true);
                    mobileField.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Enter your correct number!", Toast.LENGTH_SHORT).show();
                } else if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    try {
                        loaderView.setVisibility(View.VISIBLE);
                    } catch (Exception ee) {
                    }
                    String buyerId = PrefsHelper.getString(getApplicationContext(), PrefsHelper.keyBuyerId, "");
                    // Arguments go as id, buyer, name, street, city, locality, pincode, district,
                    // state, mobile. An empty id is the case the success branch treats as a new
                    // address.
                    apiService.addEditAddress(selectedAddressId, buyerId, nameField.getText().toString().trim(),
                            doorField.getText().toString().trim(), cityField.getText().toString().trim(),
                            localityField.getText().toString().trim(), pincodeField.getText().toString().trim(),
                            districtField.getText().toString().trim(), stateField.getText().toString().trim(),
                            mobileField.getText().toString().trim()).enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response != null) {
                                try {
                                    bottomSheetDialog.dismiss();
                                } catch (Exception ee) {
                                }
                                try {
                                    loaderView.setVisibility(View.GONE);
                                } catch (Exception ee) {
                                }
                                if (response.code() != 403) {
                                    ApiResponse body = response.body();
                                    // After a save with an empty id, addressChoice "1" makes the
                                    // reload show the last address in the list. An edit keeps the
                                    // current choice.
                                    if (body != null && body.getResult() != null && body.getResult().equals("success")) {
                                        if (selectedAddressId.isEmpty()) {
                                            addressChoice = "1";
                                        }
                                        // The reload asks for the saved pincode and clears
                                        // shippingType, so the server chooses the delivery option
                                        // for this address.
                                        deliveryPincode = pincodeField.getText().toString().trim();
                                        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                            shippingType = "";
                                            loadCheckout();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                        }
                                        // The success toast appears whether or not the reload
                                        // could start.
                                        Toast.makeText(Check_Out.this, "Address was successfully saved.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            // A failed save hides the loader and closes the editor without a
                            // message, so the typed values are lost.
                            try {
                                loaderView.setVisibility(View.GONE);
                            } catch (Exception ee) {
                            }
                            if (selectedAddressId.isEmpty()) {
                                addressChoice = "1";
                            }
                            try {
                                bottomSheetDialog.dismiss();
                            } catch (Exception ee) {
                            }
                        }
                    });
                } else {
                    // The offline notice is a snackbar anchored on the mobile field, and the
                    // editor stays open.
                    Snackbar.make(mobileField, " No Network Connection! ", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens a bottom sheet listing the saved addresses, with a fresh AddressAdapter over the
     * current list. Tapping an address's button there selects it and reloads the checkout.
     */
    private void showAddressList() {
        bottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenWidth = point.x;
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setContentView(R.layout.category_list);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(bottomSheetDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        bottomSheetDialog.getWindow().setAttributes(params);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        RecyclerView addressRecycler = bottomSheetDialog.findViewById(R.id.category_list);
        TextView titleText = bottomSheetDialog.findViewById(R.id.toolba_title);
        ImageView closeLayout = bottomSheetDialog.findViewById(R.id.down_arrow);
        titleText.setText("My Address");

        addressRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        addressRecycler.setAdapter(new AddressAdapter(getApplicationContext(), addresses));
        addressRecycler.setLayoutManager(manager);
        addressRecycler.setVisibility(View.VISIBLE);
        bottomSheetDialog.show();

        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Shows the address chosen by addressChoice on the card and copies its fields into the
     * display, the edit values and the original values. A null or empty list shows the add card
     * and sets addressMissing to "yes".
     */
    private void selectSavedAddress() {
        if (addresses != null) {
            if (addresses.size() > 0) {
                // Example: with three addresses, "0" picks index 0 and "1" picks index 2, while
                // "2" keeps the index the address list set.
                if (addressChoice.equals("0")) {
                    selectedAddressIndex = 0;
                } else if (addressChoice.equals("1")) {
                    selectedAddressIndex = addresses.size() - 1;
                }
                addAddressCard.setVisibility(View.GONE);
                addressMissing = "no";
                addressCard.setVisibility(View.VISIBLE);

                UserAddress selectedAddress = addresses.get(selectedAddressIndex);
                // Each field follows the same rule: a non-empty value is shown and copied to both
                // the edit and original values, while a null or empty one clears both copies and
                // hides its view.
                if (selectedAddress.getUserName() != null && !selectedAddress.getUserName().isEmpty()) {
                    userNameText.setText(selectedAddress.getUserName());
                    editName = selectedAddress.getUserName();
                    originalName = selectedAddress.getUserName();
                } else {
                    editName = "";
                    originalName = "";
                    userNameText.setVisibility(View.GONE);
                }
                // Locality fills both the landmark row and the locality copies.
                if (selectedAddress.getLocality() != null && !selectedAddress.getLocality().isEmpty()) {
                    landmarkLayout.setVisibility(View.VISIBLE);
                    landmarkText.setText(selectedAddress.getLocality());
                    editLandmark = selectedAddress.getLocality();
                    originalLandmark = selectedAddress.getLocality();
                } else {
                    landmarkLayout.setVisibility(View.GONE);
                }
                if (selectedAddress.getStreet() != null && !selectedAddress.getStreet().isEmpty()) {
                    streetText.setText(selectedAddress.getStreet());
                    editDoor = selectedAddress.getStreet();
                    originalDoor = selectedAddress.getStreet();
                } else {
                    editDoor = "";
                    originalDoor = "";
                    streetText.setVisibility(View.GONE);
                }
                if (selectedAddress.getArea() != null && !selectedAddress.getArea().isEmpty()) {
                    areaText.setText(selectedAddress.getArea());
                    editCity = selectedAddress.getArea();
                    originalCity = selectedAddress.getArea();
                } else {
                    editCity = "";
                    originalCity = "";
                    areaText.setVisibility(View.GONE);
                }
                if (selectedAddress.getLocality() != null && !selectedAddress.getLocality().isEmpty()) {
                    editLocality = selectedAddress.getLocality();
                    originalLocality = selectedAddress.getLocality();
                } else {
                    editLocality = "";
                    originalLocality = "";
                }
                if (selectedAddress.getDistrict() != null && !selectedAddress.getDistrict().isEmpty()) {
                    districtText.setText(selectedAddress.getDistrict());
                    editDistrict = selectedAddress.getDistrict();
                    originalDistrict = selectedAddress.getDistrict();
                } else {
                    editDistrict = "";
                    originalDistrict = "";
                    districtText.setVisibility(View.GONE);
                }
                // State and pin go together. With a state, the pin fills both pincode copies and
                // becomes deliveryPincode for the next request. Without one, the pincode copies
                // are cleared and deliveryPincode keeps its earlier value.
                if (selectedAddress.getState() != null && !selectedAddress.getState().isEmpty()) {
                    try {
                        statePinText.setText(selectedAddress.getState() + " - " + selectedAddress.getPin());
                        editState = selectedAddress.getState();
                        originalState = selectedAddress.getState();
                        editPincode = selectedAddress.getPin();
                        originalPincode = selectedAddress.getPin();
                        deliveryPincode = selectedAddress.getPin();
                    } catch (Exception ee) {
                    }
                } else {
                    editState = "";
                    originalState = "";
                    editPincode = "";
                    originalPincode = "";
                    statePinText.setVisibility(View.GONE);
                }
                if (selectedAddress.getMobile() != null && !selectedAddress.getMobile().isEmpty()) {
                    try {
                        mobileText.setText("Mobile No: " + selectedAddress.getMobile());
                        editMobile = selectedAddress.getMobile();
                        originalMobile = selectedAddress.getMobile();
                    } catch (Exception ee) {
                    }
                } else {
                    editMobile = "";
                    originalMobile = "";
                    mobileText.setVisibility(View.GONE);
                }
                // Both ids take the shown address's id. The add paths later clear
                // selectedAddressId, while savedAddressId still names the card's address for the
                // payment page.
                selectedAddressId = selectedAddress.getId();
                savedAddressId = selectedAddress.getId();
            } else {
                // An empty list is handled like a null one: the add card replaces the address
                // card, and the checkout button will not proceed.
                addressCard.setVisibility(View.GONE);
                addAddressCard.setVisibility(View.VISIBLE);
                addressMissing = "yes";
            }
        } else {
            addressCard.setVisibility(View.GONE);
            addAddressCard.setVisibility(View.VISIBLE);
            addressMissing = "yes";
        }
    }

    @Override
    public void onBackPressed() {
        // The slide animation runs after the activity starts finishing, giving the left-to-right
        // exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
    }


    /**
     * Lists the saved addresses in the address sheet, and each row's button makes that address the
     * chosen one and reloads the checkout.
     */
    public class AddressAdapter extends RecyclerView.Adapter<Check_Out.AddressAdapter.AddressViewHolder> {
        private Context context;
        private List<UserAddress> addressList;

        public AddressAdapter(Context context, List<UserAddress> addressList) {
            this.context = context;
            this.addressList = addressList;
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_adapter, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, final int position) {
            if (addressList != null) {
                // Each part is written only when it is not null, and the landmark row is shown
                // only for a non-empty locality.
                if (addressList.get(position).getMobile() != null) {
                    holder.mobile.setText("Mobile No: " + addressList.get(position).getMobile());
                }
                if (addressList.get(position).getPin() != null) {
                    holder.statePin.setText(addressList.get(position).getState() + " - " + addressList.get(position).getPin());
                }
                if (addressList.get(position).getDistrict() != null) {
                    holder.district.setText(addressList.get(position).getDistrict());
                }
                if (addressList.get(position).getArea() != null) {
                    holder.area.setText(addressList.get(position).getArea());
                }
                if (addressList.get(position).getStreet() != null) {
                    holder.street.setText(addressList.get(position).getStreet());
                }
                if (addressList.get(position).getUserName() != null) {
                    holder.userName.setText(addressList.get(position).getUserName());
                }
                if (addressList.get(position).getLocality() != null && !addressList.get(position).getLocality().isEmpty()) {
                    holder.landmarkLayout.setVisibility(View.VISIBLE);
                    holder.landmark.setText(addressList.get(position).getLocality());
                } else {
                    holder.landmarkLayout.setVisibility(View.GONE);
                }
                holder.selectButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting addressChoice "2" with this position makes selectSavedAddress
                        // keep this index on reload. The shipping amounts are reset, this
                        // address's pin becomes deliveryPincode, and shippingType is cleared so
                        // the server chooses again.
                        addressChoice = "2";
                        selectedAddressIndex = position;
                        selectionKey = "";
                        shippingCharge = 0.0;
                        cartSubtotal = 0.0;
                        deliveryPincode = addressList.get(position).getPin();
                        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            shippingType = "";
                            loadCheckout();
                        } else {
                            Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                        }
                        // The sheet closes whether or not the reload started.
                        try {
                            bottomSheetDialog.dismiss();
                        } catch (Exception ee) {
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return addressList.size();
        }

        public class AddressViewHolder extends RecyclerView.ViewHolder {
            private View divider;
            private TextView userName;
            private TextView street;
            private TextView area;
            private TextView district;
            private TextView statePin;
            private TextView landmark;
            private TextView mobile;
            private LinearLayout landmarkLayout;
            private Button selectButton;

            public AddressViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.view);
                userName = itemView.findViewById(R.id.user_name);
                street = itemView.findViewById(R.id.street);
                area = itemView.findViewById(R.id.area);
                district = itemView.findViewById(R.id.district);
                statePin = itemView.findViewById(R.id.state_pin);
                landmark = itemView.findViewById(R.id.land_txt);
                mobile = itemView.findViewById(R.id.mob_num);
                landmarkLayout = itemView.findViewById(R.id.land_lay);
                selectButton = itemView.findViewById(R.id.address_button);
            }
        }
    }

    /**
     * Lists the cart items on the checkout screen, with image, price, quantity, promotion,
     * cashback and a no-delivery notice for each item.
     */
    public class CartItemAdapter extends RecyclerView.Adapter<Check_Out.CartItemAdapter.CartViewHolder> {
        private Context context;
        private List<CartItem> items;

        public CartItemAdapter(Context context, List<CartItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_out_adapter, parent, false);
            return new CartViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CartViewHolder holder, int position) {
            if (items != null) {
                if (items.get(position).getBookName() != null) {
                    holder.bookName.setText(items.get(position).getBookName());
                }
                // A non-empty image name is loaded from the medium product path, and a null or
                // empty one loads the empty-image address. All loads are resized to 200 by 200, at
                // low priority, with no animation.
                if (items.get(position).getImage() != null) {
                    if (!items.get(position).getImage().isEmpty()) {
                        Glide.with(getApplicationContext()).load(ApiUrls.productImageMediumUrl + items.get(position).getImage())
                                .override(200, 200).priority(Priority.LOW).dontAnimate().into(holder.image);
                    } else {
                        Glide.with(getApplicationContext()).load(ApiUrls.emptyImageUrl).override(200, 200).priority(Priority.LOW)
                                .dontAnimate().into(holder.image);
                    }
                } else {
                    Glide.with(getApplicationContext()).load(ApiUrls.emptyImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate()
                            .into(holder.image);
                }
                if (items.get(position).getAuthorName() != null) {
                    holder.authorName.setText(items.get(position).getAuthorName());
                }
                if (items.get(position).getPrice() != null) {
                    // The price text is parsed and shown with two decimals after the Rs string
                    // resource.
                    String formatted = String.format("%.2f", Double.parseDouble(items.get(position).getPrice()));
                    holder.price.setText(context.getResources().getString(R.string.Rs) + formatted);
                }
                if (items.get(position).getQuantity() != null) {
                    holder.quantity.setText(items.get(position).getQuantity());
                }
                if (items.get(position).getPromotion() != null && !items.get(position).getPromotion().isEmpty()) {
                    holder.promoLayout.setVisibility(View.VISIBLE);
                    holder.promotion.setText(items.get(position).getPromotion());
                } else {
                    holder.promoLayout.setVisibility(View.GONE);
                }
                // The promotion row needs both a type and an amount. A positive amount shows
                // "Promotional Cashback" or "Promotional Discount" by type, with the amount. A
                // zero amount with type "shippingfree" gives "Promotional Offer: Free Shipping".
                if (items.get(position).getCashType() != null && !items.get(position).getCashType().isEmpty()
                        && items.get(position).getCashAmount() != null && !items.get(position).getCashAmount().isEmpty()) {
                    double cashAmount = Double.parseDouble(items.get(position).getCashAmount());
                    if (cashAmount > 0.0) {
                        holder.cashbackLayout.setVisibility(View.VISIBLE);
                        if (items.get(position).getCashType().equals("cashback")) {
                            holder.cashbackLabel.setText("Promotional Cashback: ");
                        } else if (items.get(position).getCashType().equals("discount")) {
                            holder.cashbackLabel.setText("Promotional Discount: ");
                        }
                        String formatted = String.format("%.2f", cashAmount);
                        holder.cashback.setText(getResources().getString(R.string.Rs) + formatted);
                    } else if (items.get(position).getCashType().equals("shippingfree")) {
                        holder.cashbackLayout.setVisibility(View.VISIBLE);
                        holder.cashbackLabel.setText("Promotional Offer: ");
                        holder.cashback.setText("Free Shipping");
                    } else {
                        holder.cashbackLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.cashbackLayout.setVisibility(View.GONE);
                }
                if (items.get(position).getItemCashback() != null && !items.get(position).getItemCashback().isEmpty()) {
                    // The row shows the per-unit cashback times the quantity, e.g. 12.5 times 3
                    // gives 37.50.
                    double itemCashback = Double.parseDouble(items.get(position).getItemCashback());
                    if (itemCashback > 0.0) {
                        try {
                            holder.unitCashbackLayout.setVisibility(View.VISIBLE);
                            int quantity = Integer.parseInt(items.get(position).getQuantity());
                            double totalCashback = itemCashback * quantity;
                            String formatted = String.format("%.2f", totalCashback);
                            holder.unitCashback.setText(getResources().getString(R.string.Rs) + formatted);
                        } catch (Exception ee) {
                        }
                    } else {
                        holder.unitCashbackLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.unitCashbackLayout.setVisibility(View.GONE);
                }
            }
            // The notice is set only when the price list and the item list have the same length,
            // so entry i matches item i, and a "FALSE" entry shows it.
            if (shippingChargeList != null && shippingChargeList.size() == items.size()) {
                if (shippingChargeList.get(position).equals("FALSE")) {
                    holder.shipAvailability.setVisibility(View.VISIBLE);
                } else {
                    holder.shipAvailability.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CartViewHolder extends RecyclerView.ViewHolder {
            private TextView bookName;
            private TextView authorName;
            private TextView price;
            private ImageView image;
            private LinearLayout cashbackLayout;
            private LinearLayout unitCashbackLayout;
            private LinearLayout promoLayout;
            private TextView quantity;
            private TextView cashback;
            private TextView unitCashback;
            private TextView promotion;
            private TextView cashbackLabel;
            private TextView unitCashbackLabel;
            private TextView shipAvailability;

            public CartViewHolder(View itemView) {
                super(itemView);
                bookName = itemView.findViewById(R.id.book_name);
                authorName = itemView.findViewById(R.id.author_name);
                price = itemView.findViewById(R.id.price);
                image = itemView.findViewById(R.id.list_image);
                cashbackLayout = itemView.findViewById(R.id.cash_back_lay);
                unitCashbackLayout = itemView.findViewById(R.id.cash_back_lay1);
                promoLayout = itemView.findViewById(R.id.promo_lay);
                quantity = itemView.findViewById(R.id.cart_qty);
                cashback = itemView.findViewById(R.id.cash_back);
                unitCashback = itemView.findViewById(R.id.cash_back1);
                promotion = itemView.findViewById(R.id.promotion);
                cashbackLabel = itemView.findViewById(R.id.cas_txt);
                unitCashbackLabel = itemView.findViewById(R.id.cas_txt1);
                shipAvailability = itemView.findViewById(R.id.ship_availability);
            }
        }
    }

    /**
     * Lists the delivery options in the bottom sheet. A tap updates the selection flags in the
     * shared list, sets shippingType and reloads the checkout.
     */
    public class DeliveryOptionAdapter extends RecyclerView.Adapter<Check_Out.DeliveryOptionAdapter.DeliveryViewHolder> {
        private Context context;
        private List<ShipType> options;

        public DeliveryOptionAdapter(Context context, List<ShipType> options) {
            this.context  = context;
            this.options  = options;
        }

        @Override
        public DeliveryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_list, parent, false);
            return new DeliveryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Check_Out.DeliveryOptionAdapter.DeliveryViewHolder holder, final int position) {
            if (options != null && options.get(position).getLabelType() != null) {
                // The label is trimmed before display.
                holder.title.setText(options.get(position).getLabelType().trim());
            }
            // Every row but the last shows a divider.
            if (position != options.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            // "0" sets the unchecked circle, and any other value sets the checked one.
            if (options.get(position).getSelected().equals("0")) {
                holder.checkImage.setImageResource(R.drawable.uncheck_circle);
            } else {
                holder.checkImage.setImageResource(R.drawable.check_circle);
            }
            holder.listLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped option toggles and the others are cleared, so tapping the marked
                    // option unmarks it. Its type is still sent, and a successful reply then sets
                    // the marks again from shippingType.
                    for (int i = 0; i < options.size(); i++) {
                        if (i == position) {
                            if (options.get(position).getSelected().equals("0")) {
                                options.get(position).setSelected("1");
                            } else {
                                options.get(position).setSelected("0");
                            }
                        } else {
                            options.get(i).setSelected("0");
                        }
                    }
                    // shippingType is set before the reload so the request carries the tapped
                    // type.
                    shippingType = options.get(position).getShipType();
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        loadCheckout();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                    try {
                        bottomSheetDialog.dismiss();
                    } catch (Exception ee) {
                    }
                    // Redraws this sheet's rows from the flags changed above.
                    refreshDeliveryOptions();
                }
            });
        }


        @Override
        public int getItemCount() {
            return options.size();
        }


        public class DeliveryViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            private View divider;
            private LinearLayout listLayout;
            private ImageView checkImage;

            public DeliveryViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.toolba_title);
                divider = itemView.findViewById(R.id.view);
                listLayout = itemView.findViewById(R.id.list);
                checkImage = itemView.findViewById(R.id.check_img);
            }
        }

    }



}
