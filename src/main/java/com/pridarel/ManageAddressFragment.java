/*
 * Shows the buyer's saved addresses in a list and lets them add, edit or delete one through a
 * bottom-sheet form dialog. onCreateView builds the views and a shared loading dialog, then
 * fetchAddresses loads the list and hands it to the inner AddressAdapter. Row edit buttons copy
 * the tapped entry into the form strings through fillFormFromSelected, while the add card clears
 * them. Both paths end in showAddressForm, which saves through addEditAddress. Deletion goes
 * through a confirmation alert and deleteAddress. A successful save or delete reloads the list,
 * and scrolling reports "0" or "1" to a static callback.
 */
package com.pridarel;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ApiResponse;
import model.UserAddress;
import model.ZipcodeLocation;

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

/**
 * The form's values live in instance strings shared by the add card, the edit path and
 * showAddressForm, so the form opens with whatever those strings last held.
 */
public class ManageAddressFragment extends Fragment {

    /**
     * Static, so one listener serves every instance of the fragment; it is stored by
     * setPageCallback and invoked from onReachedTop and onReachedBottom.
     */
    private static ResultListener pageCallback;
    private RecyclerView addressList;
    private CardView addAddressCard;
    /**
     * Progress view in the fragment layout, shown together with loadingDialog while each request
     * runs and hidden again in the request callbacks.
     */
    private GifImageView loader;
    private RecyclerView.LayoutManager layoutManager;
    private Api_interface apiService;
    /**
     * Untitled dialog with a transparent background, reused by every request here: shown before
     * each call and dismissed in that call's callbacks.
     */
    private Dialog loadingDialog;
    /**
     * Rebuilt on each call to showAddressForm; the cancel and save handlers dismiss whichever
     * instance this field holds at that moment.
     */
    private Dialog addressDialog;
    /**
     * Last list received from the server; the adapter is given this same list object, and
     * selectedIndex indexes into it.
     */
    private List<UserAddress> addresses = new ArrayList<>();
    private TextView noDataText;
    private LinearLayout emptyLayout;
    /**
     * Current form values. The add card clears them, fillFormFromSelected fills them, and
     * showAddressForm copies them into the EditTexts. An empty name gives the "Add Address" title
     * and any other name gives "Address Edit".
     */
    private String name = "";
    private String door = "";
    private String city = "";
    private String district = "";
    private String pincode = "";
    private String mobile = "";
    private String state = "";
    private String locality = "";
    private String savedName = "";
    private String savedDoor = "";
    private String savedCity = "";
    private String savedDistrict = "";
    private String savedPincode = "";
    private String savedMobile = "";
    private String savedState = "";
    private String savedLocality = "";
    /**
     * Latest text of the pincode box, sent to GetZipcode once it reaches six characters.
     */
    private String searchPincode = "";
    /**
     * Result of the last pincode lookup; only its first entry is read, to fill district and state.
     */
    private List<ZipcodeLocation> postalLocations = new ArrayList<>();
    /**
     * Id sent with save and delete requests; the add card sets it to "", and the edit and delete
     * clicks set it to the tapped row's id.
     */
    private String addressId = "";
    private String lastPincode = "";
    /**
     * Position of the row last tapped for edit or delete, read by fillFormFromSelected.
     */
    private int selectedIndex = 0;

    /**
     * Takes no arguments; the fragment reads the buyer id from preferences rather than from a
     * bundle.
     */
    public static ManageAddressFragment newInstance() {
        return new ManageAddressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment host attaches the returned root itself.
        View root = inflater.inflate(R.layout.manage_address, container, false);
        addressList = root.findViewById(R.id.address_list);
        addAddressCard = root.findViewById(R.id.add_address_lay);
        // One Retrofit service object is created per view creation and shared by every request
        // below.
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        // The loading dialog is built once here, so later requests only need to show and dismiss
        // it.
        loadingDialog = new Dialog(getActivity());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        loader = root.findViewById(R.id.GifImageView);
        emptyLayout = root.findViewById(R.id.empty_lay);
        noDataText = root.findViewById(R.id.no_data);
        loader.setGifImageResource(R.drawable.loader_01);
        // When offline, the first load is skipped: the user sees only a toast, and the list stays
        // as the layout first shows it.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            fetchAddresses();
        } else {
            Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
        }
        // Tapping the add card clears every form string and addressId first. showAddressForm then
        // titles the sheet "Add Address", and save sends an empty id.
        addAddressCard.setVisibility(View.VISIBLE);
        addAddressCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = "";
                door = "";
                city = "";
                district = "";
                pincode = "";
                mobile = "";
                state = "";
                locality = "";
                addressId = "";
                showAddressForm();
            }
        });
        // onHide is mapped to "0" through onReachedTop, and onShow to "1" through onReachedBottom.
        addressList.setOnScrollListener(new HideOnScrollListener() {
            @Override
            public void onHide() {
                ManageAddressFragment.this.onReachedTop();
            }

            @Override
            public void onShow() {
                ManageAddressFragment.this.onReachedBottom();
            }
        });
        noDataText.setText("No Address Found!");
        return root;
    }

    /**
     * Loads the buyer's user details and rebuilds the adapter from its address list, using the
     * buyer id stored in preferences with "" as the default. It runs when the view is created and
     * again after each successful save or delete.
     */
    private void fetchAddresses() {
        String str = PrefsHelper.getString(getContext(), PrefsHelper.keyBuyerId, "");
        // show and setVisibility are each wrapped so that a failure there does not stop the
        // request from being sent.
        try {
            loadingDialog.show();
        } catch (Exception exception) {
        }
        try {
            loader.setVisibility(View.VISIBLE);
        } catch (Exception exception) {
        }
        apiService.userdetails(str).enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // The dialog and loader are cleared before any status or body checks, so they
                // close whatever the reply contains.
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception exception) {
                    }
                    try {
                        loader.setVisibility(View.GONE);
                    } catch (Exception exception) {
                    }
                    // A 403 status leaves the list and empty layout as they were. Any other status
                    // goes on to the body, and a null body also changes nothing.
                    if (response.code() != 403) {
                        ApiResponse body = response.body();
                        if (body != null) {
                            // Only a result of "success" can fill the list; a null or different
                            // result shows the empty layout and hides the list.
                            if (body.getResult() != null) {
                                if (body.getResult().equals("success")) {
                                    // If the user row or its address list is null, the list view
                                    // is hidden but addresses keeps its previous contents, so the
                                    // size check below decides from that earlier list.
                                    if (body.getUserRow() != null) {
                                        if (body.getUserRow().getAddressList() != null) {
                                            addresses = body.getUserRow().getAddressList();
                                        } else {
                                            addressList.setVisibility(View.GONE);
                                        }
                                    } else {
                                        addressList.setVisibility(View.GONE);
                                    }
                                    // A new adapter and layout manager are set on each load, which
                                    // also replaces the row listeners with ones bound to the new
                                    // positions.
                                    if (addresses.size() > 0) {
                                        emptyLayout.setVisibility(View.GONE);
                                        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                        addressList.setAdapter(new AddressAdapter(getActivity(), addresses));
                                        addressList.setLayoutManager(layoutManager);
                                        addressList.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        addressList.setVisibility(View.GONE);
                                    }
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    addressList.setVisibility(View.GONE);
                                }
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                addressList.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception exception) {
                }
                try {
                    loader.setVisibility(View.GONE);
                } catch (Exception exception) {
                }
            }
        });
    }

    /**
     * Builds a new form dialog, fills it from the shared form strings, and wires up both the
     * pincode lookup and the save request.
     */
    private void showAddressForm() {
        addressDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        Display defaultDisplay = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int i = point.x;
        addressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addressDialog.setContentView(R.layout.address_);

        // Copying the current window attributes first keeps the dialog's other settings and
        // changes only its size and gravity.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(addressDialog.getWindow().getAttributes());
        // The sheet fills the window and is anchored at the bottom.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        addressDialog.getWindow().setAttributes(layoutParams);
        addressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText nameEdit = addressDialog.findViewById(R.id.name);
        final EditText pincodeEdit = addressDialog.findViewById(R.id.pincode);
        final EditText doorEdit = addressDialog.findViewById(R.id.door);
        final EditText landmarkEdit = addressDialog.findViewById(R.id.locality);
        final EditText cityEdit = addressDialog.findViewById(R.id.city);
        final EditText districtEdit = addressDialog.findViewById(R.id.district);
        final EditText stateEdit = addressDialog.findViewById(R.id.state);
        final EditText mobileEdit = addressDialog.findViewById(R.id.mobile_no);
        ScrollView mainScrollView = addressDialog.findViewById(R.id.main_scroll);
        LinearLayout footerLayout = addressDialog.findViewById(R.id.footer);
        Button cancelButton = addressDialog.findViewById(R.id.cancel_add);
        final Button saveButton = addressDialog.findViewById(R.id.save_add);
        // The add card clears name, while fillFormFromSelected sets it only when the entry's name
        // is non-empty. An entry with an empty name therefore keeps whatever name held before, and
        // that decides the title. If the toolbar lookup throws, this code leaves it without a
        // title.
        try {
            if (name.isEmpty()) {
                Toolbar toolbar = addressDialog.findViewById(R.id.toolbar);
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                toolbar.setTitle("Add Address");
            } else {
                Toolbar toolbar = addressDialog.findViewById(R.id.toolbar);
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                toolbar.setTitle("Address Edit");
            }
        } catch (Exception exception) {
        }

        // These texts are set before the pincode watcher is added below, so opening an edit form
        // does not start a lookup for the stored pincode.
        nameEdit.setText(name);
        doorEdit.setText(door);
        landmarkEdit.setText(locality);
        cityEdit.setText(city);
        districtEdit.setText(district);
        pincodeEdit.setText(pincode);
        mobileEdit.setText(mobile);
        stateEdit.setText(state);
        mainScrollView.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                addressDialog.dismiss();
            }
        });
        // Once a full pincode is typed, look it up to fill district and state
        pincodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit stores the text, but the lookup runs only at exactly six characters.
                // Typing the sixth digit of 560001 fires it; typing a seventh does not.
                searchPincode = editable.toString();
                if (editable.length() == 6) {
                    try {
                        loadingDialog.show();
                    } catch (Exception exception) {
                    }
                    try {
                        loader.setVisibility(View.VISIBLE);
                    } catch (Exception exception) {
                    }
                    // Created before the connectivity check; when offline it is never enqueued and
                    // the loading dialog closes again.
                    Call<ApiResponse> zipcode = apiService.GetZipcode(searchPincode);
                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        loadingDialog.dismiss();
                        loader.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request is queued only when online; its callbacks run after the user
                        // may have kept typing, and they write into this dialog's boxes.
                        zipcode.enqueue(new Callback<ApiResponse>() {

                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if (response != null) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception exception) {
                                    }
                                    try {
                                        loader.setVisibility(View.GONE);
                                    } catch (Exception exception) {
                                    }
                                    if (response.code() != 403) {
                                        ApiResponse body = response.body();
                                        if (body != null) {
                                            // On success, the first location fills district and
                                            // state, each only when non-null. A null or empty list
                                            // leaves both boxes unchanged.
                                            if (body.getResult().equals("success")) {
                                                postalLocations = body.getZipcodeList();
                                                if (postalLocations != null && postalLocations.size() > 0) {
                                                    if (postalLocations.get(0).getCityName() != null) {
                                                        districtEdit.setText(postalLocations.get(0).getCityName());
                                                    }
                                                    if (postalLocations.get(0).getStateName() != null) {
                                                        stateEdit.setText(postalLocations.get(0).getStateName());
                                                    }
                                                }
                                            } else {
                                                // Any other result clears district, state and the
                                                // pincode itself. Clearing the pincode runs this
                                                // watcher again with length 0, which starts no
                                                // lookup.
                                                districtEdit.setText("");
                                                stateEdit.setText("");
                                                pincodeEdit.setText("");
                                                Toast.makeText(getActivity(), "Please try another pincode", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception exception) {
                                }
                                try {
                                    loader.setVisibility(View.GONE);
                                } catch (Exception exception) {
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        addressDialog.show();
        // The save listener is attached after show, within this same call, so it is in place
        // before any tap on the shown dialog is handled.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // shows: name, pincode present, pincode of 6 characters, street, landmark, city,
                // mobile present, mobile of 10 characters. Text is trimmed before measuring, so "
                // 560001 " counts as six characters. District and state are not checked and may be
                // sent empty.
                if (nameEdit.getText().toString().trim().equals("")) {
                    nameEdit.requestFocus();
                    nameEdit.setCursorVisible(true);
                    nameEdit.setSelection(0);
                    Toast.makeText(getContext(), "Enter your name!", Toast.LENGTH_SHORT).show();
                } else if (pincodeEdit.getText().toString().trim().equals("")) {
                    pincodeEdit.requestFocus();
                    pincodeEdit.setCursorVisible(true);
                    pincodeEdit.setSelection(0);
                    Toast.makeText(getContext(), "Enter your pincode!", Toast.LENGTH_SHORT).show();
                } else if (pincodeEdit.getText().toString().trim().length() != 6) {
                    pincodeEdit.requestFocus();
                    pincodeEdit.setCursorVisible(true);
                    pincodeEdit.setSelection(0);
                    Toast.makeText(getContext(), "Enter your correct pincode!", Toast.LENGTH_SHORT).show();
                } else if (doorEdit.getText().toString().trim().equals("")) {
                    // Unlike the other checks, an empty street shows only a toast and does not
                    // move focus to the field.
                    Toast.makeText(getContext(), "Enter your street name", Toast.LENGTH_SHORT).show();
                } else if (landmarkEdit.getText().toString().trim().equals("")) {
                    landmarkEdit.requestFocus();
                    landmarkEdit.setCursorVisible(true);
                    landmarkEdit.setSelection(0);
                    Toast.makeText(getContext(), "Enter your Locality/Landmark", Toast.LENGTH_SHORT).show();
                } else if (cityEdit.getText().toString().trim().equals("")) {
                    cityEdit.requestFocus();
                    cityEdit.setCursorVisible(true);
                    cityEdit.setSelection(0);
                    Toast.makeText(getContext(), "Enter your Village/City name", Toast.LENGTH_SHORT).show();
                } else if (mobileEdit.getText().toString().trim().equals("")) {
                    mobileEdit.requestFocus();
                    mobileEdit.setCursorVisible(true);
                    mobileEdit.setSelection(0);
                    Toast.makeText(getContext(), "Enter your mobile number", Toast.LENGTH_SHORT).show();
                } else if (mobileEdit.getText().toString().trim().length() != 10) {
                    mobileEdit.requestFocus();
                    mobileEdit.setCursorVisible(true);
                    mobileEdit.setSelection(0);
                    Toast.makeText(getContext(), "Enter your correct number", Toast.LENGTH_SHORT).show();
                } else {
                    // When offline nothing is sent, and the form stays open with its entries.
                    if (NetworkUtil.isNetworkAvailable(getActivity())) {
                        try {
                            loadingDialog.show();
                        } catch (Exception exception) {
                        }
                        try {
                            loader.setVisibility(View.VISIBLE);
                        } catch (Exception exception) {
                        }
                        // addressId is "" for a new entry or the selected row's id for an edit.
                        // Every text field is sent trimmed, together with the buyer id from
                        // preferences.
                        String str = PrefsHelper.getString(getActivity(), PrefsHelper.keyBuyerId, "");
                        apiService.addEditAddress(addressId, str, nameEdit.getText().toString().trim(),
                                doorEdit.getText().toString().trim(), cityEdit.getText().toString().trim(),
                                landmarkEdit.getText().toString().trim(), pincodeEdit.getText().toString().trim(),
                                districtEdit.getText().toString().trim(), stateEdit.getText().toString().trim(),
                                mobileEdit.getText().toString().trim()).enqueue(new Callback<ApiResponse>() {

                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                if (response != null) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception exception) {
                                    }
                                    try {
                                        loader.setVisibility(View.GONE);
                                    } catch (Exception exception) {
                                    }
                                    if (response.code() != 403) {
                                        ApiResponse body = response.body();
                                        // Only a non-null "success" body closes the form and
                                        // reloads the list; any other reply clears just the
                                        // progress UI and leaves the form open for another try.
                                        if (body != null && body.getResult() != null && body.getResult().equals("success")) {
                                            lastPincode = pincodeEdit.getText().toString().trim();
                                            if (NetworkUtil.isNetworkAvailable(getContext())) {
                                                // The reload shows the loading dialog again, right
                                                // after it was dismissed above.
                                                fetchAddresses();
                                            } else {
                                                Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                            }
                                            Toast.makeText(getActivity(), "Address was successfully saved.", Toast.LENGTH_SHORT).show();
                                            // The form closes after the reload has started;
                                            // fetchAddresses touches only the fragment's list
                                            // views, not this dialog.
                                            addressDialog.dismiss();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception exception) {
                                }
                                try {
                                    loader.setVisibility(View.GONE);
                                } catch (Exception exception) {
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getContext(), " No Network Connection!", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Copies the entry at selectedIndex into the form strings, then opens the form. Door, city,
     * landmark, district and state are reset to "" when null or empty. Name and mobile are set
     * only when non-empty, otherwise they keep their earlier values. With an empty addresses list
     * nothing is copied, and the form opens with whatever the strings already held.
     */
    private void fillFormFromSelected() {
        if (addresses != null && addresses.size() > 0) {
            if (addresses.get(selectedIndex).getAddressName() != null && !addresses.get(selectedIndex).getAddressName().isEmpty()) {
                name = addresses.get(selectedIndex).getAddressName();
                savedName = addresses.get(selectedIndex).getAddressName();
            }
            if (addresses.get(selectedIndex).getAddressLine1() != null && !addresses.get(selectedIndex).getAddressLine1().isEmpty()) {
                door = addresses.get(selectedIndex).getAddressLine1();
                savedDoor = addresses.get(selectedIndex).getAddressLine1();
            } else {
                door = "";
                savedDoor = "";
            }
            if (addresses.get(selectedIndex).getAddressLine2() != null && !addresses.get(selectedIndex).getAddressLine2().isEmpty()) {
                city = addresses.get(selectedIndex).getAddressLine2();
                savedCity = addresses.get(selectedIndex).getAddressLine2();
            } else {
                city = "";
                savedCity = "";
            }
            if (addresses.get(selectedIndex).getLandmark() != null && !addresses.get(selectedIndex).getLandmark().isEmpty()) {
                locality = addresses.get(selectedIndex).getLandmark();
                savedLocality = addresses.get(selectedIndex).getLandmark();
            } else {
                locality = "";
                savedLocality = "";
            }
            if (addresses.get(selectedIndex).getCity() != null && !addresses.get(selectedIndex).getCity().isEmpty()) {
                district = addresses.get(selectedIndex).getCity();
                savedDistrict = addresses.get(selectedIndex).getCity();
            } else {
                district = "";
                savedDistrict = "";
            }
            // State and pincode move together: a stored state brings its zipcode along, while a
            // missing state clears both, even when the entry has a zipcode.
            if (addresses.get(selectedIndex).getState() != null && !addresses.get(selectedIndex).getState().isEmpty()) {
                try {
                    state = addresses.get(selectedIndex).getState();
                    savedState = addresses.get(selectedIndex).getState();
                    pincode = addresses.get(selectedIndex).getZipcode();
                    savedPincode = addresses.get(selectedIndex).getZipcode();
                } catch (Exception exception) {
                }
            } else {
                state = "";
                savedState = "";
                pincode = "";
                savedPincode = "";
            }
            if (addresses.get(selectedIndex).getMobileNumber() != null && !addresses.get(selectedIndex).getMobileNumber().isEmpty()) {
                try {
                    mobile = addresses.get(selectedIndex).getMobileNumber();
                    savedMobile = addresses.get(selectedIndex).getMobileNumber();
                } catch (Exception exception) {
                }
            }
            // addressId is read again from the entry, the same value the edit click already
            // stored.
            addressId = addresses.get(selectedIndex).getAddressId();
        }
        showAddressForm();
    }

    /**
     * Sends a delete for addressId together with the buyer id from preferences; the row's delete
     * click sets addressId before the confirmation alert appears.
     */
    private void deleteAddress() {
        try {
            loadingDialog.show();
        } catch (Exception exception) {
        }
        try {
            loader.setVisibility(View.VISIBLE);
        } catch (Exception exception) {
        }
        String str = PrefsHelper.getString(getActivity(), PrefsHelper.keyBuyerId, "");
        apiService.del_user_address(str, addressId).enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception exception) {
                    }
                    try {
                        loader.setVisibility(View.GONE);
                    } catch (Exception exception) {
                    }
                    if (response.code() != 403) {
                        ApiResponse body = response.body();
                        // On success the list is reloaded, and the server's message is shown when
                        // present, otherwise a fixed confirmation. Other replies only clear the
                        // progress UI.
                        if (body != null && body.getResult() != null && body.getResult().equals("success")) {
                            if (NetworkUtil.isNetworkAvailable(getContext())) {
                                fetchAddresses();
                            } else {
                                Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                            }
                            if (body.getMessage() != null) {
                                Toast.makeText(getActivity(), body.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Address deleted successfully...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // The dismiss, hide and toast share one try block, so an exception in an earlier
                // step skips the later ones.
                try {
                    loadingDialog.dismiss();
                    loader.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                }
            }
        });
    }

    /**
     * Forwards "0" to whatever listener setPageCallback last stored.
     */
    private void onReachedTop() {
        pageCallback.onResult("0");
    }

    /**
     * Forwards "1" to whatever listener setPageCallback last stored.
     */
    private void onReachedBottom() {
        pageCallback.onResult("1");
    }

    /**
     * Static setter: the stored listener is shared by all instances and is not tied to any one
     * fragment's lifetime.
     */
    public static void setPageCallback(ResultListener resultListener) {
        pageCallback = resultListener;
    }

    /**
     * Shows each address as a card with edit and delete icons. A tap writes the row's position and
     * id into the outer fragment's selectedIndex and addressId, so the fragment's form and delete
     * flows act on that row.
     */
    public class AddressAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<UserAddress> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because buildViewHolder is the only place this adapter creates
            // holders.
            bindAddress((AddressViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return buildViewHolder(viewGroup, viewType);
        }

        /**
         * Keeps the given list reference; fetchAddresses passes in the fragment's addresses list
         * itself.
         */
        public AddressAdapter(Context context, List<UserAddress> list) {
            this.context = context;
            this.items = list;
        }

        /**
         * The view type is ignored; every row is inflated from address_adapter.
         */
        public AddressViewHolder buildViewHolder(ViewGroup viewGroup, int i) {
            return new AddressViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.address_adapter, viewGroup, false));
        }

        /**
         * Each text view is set only when its value is non-null, so a null value leaves whatever
         * text the recycled view last showed.
         */
        public void bindAddress(final AddressViewHolder addressViewHolder, final int i) {
            if (items != null) {
                if (items.get(i).getMobileNumber() != null) {
                    addressViewHolder.mobileText.setText("Mobile No: " + items.get(i).getMobileNumber());
                }
                if (items.get(i).getZipcode() != null) {
                    // Joins state and zipcode; for example, state North and zipcode 560001 give
                    // "North - 560001". Only the zipcode is null-checked, so a null state is
                    // printed by string concatenation as "null".
                    addressViewHolder.statePin.setText(items.get(i).getState() + " - " + items.get(i).getZipcode());
                }
                if (items.get(i).getCity() != null) {
                    addressViewHolder.districtText.setText(items.get(i).getCity());
                }
                if (items.get(i).getAddressLine2() != null) {
                    addressViewHolder.area.setText(items.get(i).getAddressLine2());
                }
                if (items.get(i).getAddressLine1() != null) {
                    addressViewHolder.street.setText(items.get(i).getAddressLine1());
                }
                if (items.get(i).getAddressName() != null) {
                    addressViewHolder.userName.setText(items.get(i).getAddressName());
                }
                // The landmark row is hidden for a null or empty landmark and shown otherwise, so
                // a recycled view never keeps an earlier row's landmark visible.
                if (items.get(i).getLandmark() == null || items.get(i).getLandmark().isEmpty()) {
                    addressViewHolder.landmarkLayout.setVisibility(View.GONE);
                } else {
                    addressViewHolder.landmarkLayout.setVisibility(View.VISIBLE);
                    addressViewHolder.landmarkText.setText(items.get(i).getLandmark());
                }
                // address_button is hidden and the edit/delete group is shown for every row in
                // this list.
                addressViewHolder.addressButton.setVisibility(View.GONE);
                addressViewHolder.addEditLayout.setVisibility(View.VISIBLE);
                // The listener captures position i at bind time. The fragment builds a new adapter
                // after each change, so the position matches the current list.
                addressViewHolder.editButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        addressId = items.get(i).getAddressId();
                        selectedIndex = i;
                        fillFormFromSelected();
                    }
                });
                addressViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // selectedIndex and addressId are set before the alert opens;
                        // deleteAddress reads addressId only after Yes is tapped.
                        selectedIndex = i;
                        addressId = items.get(i).getAddressId();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ManageAddressFragment.this.getActivity());
                        // Because setCancelable(false) is used, the alert closes only through Yes
                        // or No.
                        builder.setMessage("Are you sure want to delete this address!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Connectivity is checked again at confirmation time, since it may
                                // have changed while the alert was open.
                                if (NetworkUtil.isNetworkAvailable(ManageAddressFragment.this.getContext())) {
                                    deleteAddress();
                                } else {
                                    Toast.makeText(ManageAddressFragment.this.getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        builder.create().show();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count equals the size of the list given to the constructor.
            return this.items.size();
        }

        /**
         * Looks up each row's views once, when the row is inflated, so binding only sets text,
         * visibility and listeners.
         */
        public class AddressViewHolder extends RecyclerView.ViewHolder {

            private View rootView;
            private TextView userName;
            private TextView street;
            private TextView area;
            private TextView districtText;
            private TextView statePin;
            private TextView mobileText;
            private TextView landmarkText;
            private Button addressButton;
            private LinearLayout addEditLayout;
            private LinearLayout landmarkLayout;
            private CardView addressCard;
            private ImageView editButton;
            private ImageView deleteButton;

            public AddressViewHolder(View view) {
                super(view);
                rootView = view.findViewById(R.id.view);
                userName = view.findViewById(R.id.user_name);
                street = view.findViewById(R.id.street);
                area = view.findViewById(R.id.area);
                districtText = view.findViewById(R.id.district);
                statePin = view.findViewById(R.id.state_pin);
                mobileText = view.findViewById(R.id.mob_num);
                landmarkText = view.findViewById(R.id.land_txt);
                addressButton = view.findViewById(R.id.address_button);
                addEditLayout = view.findViewById(R.id.add_edit_lay);
                landmarkLayout = view.findViewById(R.id.land_lay);
                addressCard = view.findViewById(R.id.address_lay);
                editButton = view.findViewById(R.id.edit_address);
                deleteButton = view.findViewById(R.id.delete_address);
            }
        }
    }
}
