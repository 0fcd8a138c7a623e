/*
 * Lets a buyer view and change which order-status SMS alerts they receive, and verify the phone
 * number those alerts go to. On creation it loads the buyer's current settings into a five-row
 * list; each row toggles one of five string flags that Done sends back, after which the list is
 * reloaded. Toggling only takes effect once verifiedFlag is "1", either from the loaded settings
 * or after the OTP flow. In that flow, Verify requests a code, the dialog compares the entered
 * code with the one returned, and a match triggers the confirm call. Every request reads the buyer
 * id from preferences and runs asynchronously through Retrofit.
 */
package com.pridarel;

import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ApiResponse;
import model.SectionItem;

import com.google.android.material.snackbar.Snackbar;

import exception.Api_interface;
import exception.NetworkUtil;
import exception.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsAlertFragment extends Fragment {

	private Api_interface apiService;
	private RecyclerView categoryList;
	private RecyclerView.LayoutManager layoutManager;
	private List<SectionItem> items=new ArrayList<>();
	/**
	 * The index in this array is the row position, and it decides which flag a row drives: 0
	 * shipped, 1 delivered, 2 return, 3 cancel, 4 refund.
	 */
	private String []statusLabels={"Order is shipped","Order is delivered","Return request is accepted","Cancellation request is accepted","Refund initiated"};
	/**
	 * These are the values activateSmsAlerts sends, each "0" or "1". They start at "0" and are
	 * rewritten by bindRow and by row taps, so they hold the rows as last bound or tapped, not
	 * what the server last stored.
	 */
	private String shippedFlag="0",deliveredFlag="0",returnFlag="0",cancelFlag="0",refundFlag="0";
	private GifImageView loader;
	private Dialog loadingDialog,otpDialog;
	private TextView mobNumber,mobNumberAlt;
	private LinearLayout notVerifiedLayout,notVerifiedLayoutAlt,mainLayout;
	private Button doneButton,verifyButton;
	/**
	 * otp keeps the code returned by the verify request for the submit check in the OTP dialog;
	 * verifiedFlag "1" is what lets row taps change anything.
	 */
	private String otp="",verifiedFlag="0";

	public SmsAlertFragment() {

	}

	public static SmsAlertFragment newInstance() {
		SmsAlertFragment fragment = new SmsAlertFragment();
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.manage_sms_alert, container,
				false);
		categoryList = (RecyclerView) view.findViewById(R.id.category_list);
		mobNumber=(TextView)view.findViewById(R.id.mob_number);
		mobNumberAlt=(TextView)view.findViewById(R.id.mob_number1);
		notVerifiedLayout=(LinearLayout)view.findViewById(R.id.not_verified_lay);
		notVerifiedLayoutAlt=(LinearLayout)view.findViewById(R.id.not_verified_lay1);
		mainLayout=(LinearLayout)view.findViewById(R.id.main_lay);
		doneButton=(Button)view.findViewById(R.id.done);
		verifyButton=(Button)view.findViewById(R.id.verify_number);
		categoryList.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		categoryList.setLayoutManager(layoutManager);
		// This full-screen loading dialog is shown only by resendOtp and confirmPhone; the other
		// calls use the inline GIF loader instead.
		loadingDialog = new Dialog(getActivity());
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		loadingDialog.setContentView(R.layout.loding);
		loader = (GifImageView) view.findViewById(R.id.GifImageView);
		loader.setGifImageResource(R.drawable.loader_01);
		apiService = RetrofitClient.createRetrofit().create(Api_interface.class);
		// Settings are loaded only when a network is available; otherwise the list stays empty and
		// no adapter is set.
		if(NetworkUtil.isNetworkAvailable(getContext())) {
			fetchSmsStatus();
		}else{
			Toast.makeText(getContext(),"No Network Connection!",Toast.LENGTH_SHORT).show();
		}

		// Done sends whatever the five flags hold at that moment and does no network check of its
		// own.
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activateSmsAlerts();
			}
		});

		verifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetworkUtil.isNetworkAvailable(getContext())) {
					verifyPhone();
				}else{
					Toast.makeText(getContext(),"No Network Connection!",Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}

	// fetch sms alert status
	private void fetchSmsStatus() {
		// A fresh list is started on each load, so reloading after Done never appends to the rows
		// of the previous load.
		items=new ArrayList<>();
		try {
			// Showing and hiding the loader are wrapped so that a failure there never stops the
			// request; the same pattern recurs in every call below.
			loader.setVisibility(View.VISIBLE);
		} catch (Exception ignored) {}
		String buyerId = exception.PrefsHelper.getString(getContext(), exception.PrefsHelper.keyBuyerId, "");
		Call<ApiResponse> call = apiService.smsalert(buyerId);
		call.enqueue(new Callback<ApiResponse>() {
			public void onResponse(Call<ApiResponse> call,
								   Response<ApiResponse> response) {
				if (response != null) {
					try {
						loader.setVisibility(View.GONE);
					} catch (Exception ignored) {}
					// A 403 reply is dropped after the loader is hidden, leaving the screen as it
					// was. Other error codes reach body(), which Retrofit returns as null for
					// non-2xx replies, so those are dropped as well.
					if(response.code() != 403) {
						ApiResponse apiResponse = response.body();
						if (apiResponse != null) {
							if (apiResponse.getResult() != null) {
								if (apiResponse.getResult().equals("success")) {
									// Only a "success" result reveals the main layout; every other
									// outcome leaves the screen unchanged.
									mainLayout.setVisibility(View.VISIBLE);
									if (apiResponse.getUserRow() != null) {
										if (apiResponse.getUserRow().getMobileNumber() != null) {
											// The number is shown with a "+91 " prefix in both
											// number views, and verifyPhone later sends this
											// displayed text.
											mobNumber.setText("+91 " + apiResponse.getUserRow().getMobileNumber());
											mobNumberAlt.setText("+91 " + apiResponse.getUserRow().getMobileNumber());
										}
										if (apiResponse.getUserRow().getPhoneVerified() != null) {
											// Only the exact string "1" counts as verified. Any
											// other value, or a missing one, takes an unverified
											// branch that builds five unchecked rows and disables
											// Done.
											if (apiResponse.getUserRow().getPhoneVerified().equals("1")) {
												verifiedFlag = "1";
												doneButton.setVisibility(View.VISIBLE);
												notVerifiedLayout.setVisibility(View.GONE);
												notVerifiedLayoutAlt.setVisibility(View.VISIBLE);
												// A null or empty alert value becomes "0", so every
												// row always has an id. For example, a shipped alert
												// of "1" gives row 0 the id "1" and a checked icon;
												// an empty value gives "0" and an unchecked icon.
												if (apiResponse.getUserRow().getShippedAlert() != null && !apiResponse.getUserRow().getShippedAlert().isEmpty()) {
													SectionItem listItem = new SectionItem(apiResponse.getUserRow().getShippedAlert(), statusLabels[0], "", "", null, "", "");
													items.add(listItem);
												} else {
													SectionItem listItem = new SectionItem("0", statusLabels[0], "", "", null, "", "");
													items.add(listItem);
												}
												if (apiResponse.getUserRow().getDeliveredAlert() != null && !apiResponse.getUserRow().getDeliveredAlert().isEmpty()) {
													SectionItem listItem = new SectionItem(apiResponse.getUserRow().getDeliveredAlert(), statusLabels[1], "", "", null, "", "");
													items.add(listItem);
												} else {
													SectionItem listItem = new SectionItem("0", statusLabels[1], "", "", null, "", "");
													items.add(listItem);
												}
												if (apiResponse.getUserRow().getReturnAlert() != null && !apiResponse.getUserRow().getReturnAlert().isEmpty()) {
													SectionItem listItem = new SectionItem(apiResponse.getUserRow().getReturnAlert(), statusLabels[2], "", "", null, "", "");
													items.add(listItem);
												} else {
													SectionItem listItem = new SectionItem("0", statusLabels[2], "", "", null, "", "");
													items.add(listItem);
												}
												if (apiResponse.getUserRow().getCancelAlert() != null && !apiResponse.getUserRow().getCancelAlert().isEmpty()) {
													SectionItem listItem = new SectionItem(apiResponse.getUserRow().getCancelAlert(), statusLabels[3], "", "", null, "", "");
													items.add(listItem);
												} else {
													SectionItem listItem = new SectionItem("0", statusLabels[3], "", "", null, "", "");
													items.add(listItem);
												}
												if (apiResponse.getUserRow().getRefundAlert() != null && !apiResponse.getUserRow().getRefundAlert().isEmpty()) {
													SectionItem listItem = new SectionItem(apiResponse.getUserRow().getRefundAlert(), statusLabels[4], "", "", null, "", "");
													items.add(listItem);
												} else {
													SectionItem listItem = new SectionItem("0", statusLabels[4], "", "", null, "", "");
													items.add(listItem);
												}

											} else {
												doneButton.setEnabled(false);
												notVerifiedLayout.setVisibility(View.VISIBLE);
												notVerifiedLayoutAlt.setVisibility(View.GONE);
												for (int i = 0; i < statusLabels.length; i++) {
													SectionItem listItem = new SectionItem("0", statusLabels[i], "", "", null, "", "");
													items.add(listItem);
												}
											}
										} else {
											doneButton.setEnabled(false);
											notVerifiedLayout.setVisibility(View.VISIBLE);
											notVerifiedLayoutAlt.setVisibility(View.GONE);
											for (int i = 0; i < statusLabels.length; i++) {
												SectionItem listItem = new SectionItem("0", statusLabels[i], "", "", null, "", "");
												items.add(listItem);
											}
										}

										// The adapter is set only when userRow is present; since
										// every branch above adds five rows, items then always
										// holds five.
										if (items.size() > 0) {
											// A new adapter is created on each load, and binding
											// its rows resets the five flags from the fetched
											// values.
											SmsOptionAdapter adapter = new SmsOptionAdapter(getContext(), items);
											categoryList.setAdapter(adapter);
										}
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				try {
					loader.setVisibility(View.GONE);
				} catch (Exception ignored) {}
			}
		});
	}

	// activate sms alert
	private void activateSmsAlerts() {
		try {
			loader.setVisibility(View.VISIBLE);
		} catch (Exception ignored) {}
		String buyerId = exception.PrefsHelper.getString(getContext(), exception.PrefsHelper.keyBuyerId, "");
		// The flags are passed in the same order as positions 0 to 4 in statusLabels.
		Call<ApiResponse> call = apiService.manage_sms_active(buyerId,shippedFlag,deliveredFlag,returnFlag,cancelFlag,refundFlag);
		call.enqueue(new Callback<ApiResponse>() {
			public void onResponse(Call<ApiResponse> call,
								   Response<ApiResponse> response) {
				if (response != null) {
					try {
						loader.setVisibility(View.GONE);
					} catch (Exception ignored) {}
					if(response.code() != 403) {
						ApiResponse apiResponse = response.body();
						if (apiResponse != null) {
							if (apiResponse.getResult() != null) {
								if (apiResponse.getResult().equals("success")) {
									// After a successful save the settings are reloaded, so the
									// list and the flags match the server again; the server's
									// message is toasted as well.
									if(NetworkUtil.isNetworkAvailable(getContext())) {
										fetchSmsStatus();
									}else{
										Toast.makeText(getContext(),"No Network Connection!",Toast.LENGTH_SHORT).show();
									}
									if(apiResponse.getMessage()!=null){
										Toast.makeText(getContext(),apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				try {
					loader.setVisibility(View.GONE);
				} catch (Exception ignored) {}
			}
		});
	}

	/**
	 * This adapter reads and writes the enclosing fragment's flags and verifiedFlag, so its rows
	 * act directly on the state that Done sends.
	 */
	public class SmsOptionAdapter extends RecyclerView.Adapter<SmsOptionAdapter.SmsOptionViewHolder> {
		private List<SectionItem> items;
		private Context context;

		public SmsOptionAdapter(Context con, List<SectionItem> l) {
			context=con;
			items = l;
		}

		@Override
		public SmsOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateRow(parent, viewType);
		}

		@Override
		public void onBindViewHolder(SmsOptionViewHolder holder, int position) {
			bindRow(holder, position);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public class SmsOptionViewHolder extends RecyclerView.ViewHolder {
			TextView title;
			private View divider;
			private LinearLayout itemLayout;
			private ImageView checkImage;

			public SmsOptionViewHolder(View itemView) {
				super(itemView);
				title = (TextView) itemView
						.findViewById(R.id.toolba_title);
				divider = itemView.findViewById(R.id.view);
				itemLayout=(LinearLayout)itemView.findViewById(R.id.list);
				checkImage=(ImageView)itemView.findViewById(R.id.check_img);
			}
		}

		public SmsOptionViewHolder inflateRow(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.filter_list, parent, false);

			return new SmsOptionViewHolder(itemView);
		}

		public void bindRow(final SmsOptionViewHolder holder, final int position) {
			if (items != null && items.get(position).getItemTitle() != null) {
				holder.title.setText(items.get(position).getItemTitle()
						.trim());
			}
			// Every row but the last gets a divider; with five rows, positions 0 to 3 show it and
			// position 4 hides it.
			if (position != items.size() - 1) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
			// Binding both draws the check state and copies it into the matching flag, and any id
			// other than "0" counts as on. For example, row 2 with id "1" sets returnFlag to "1";
			// a position of 5 or more changes no flag.
			if (items.get(position).getItemId().equals("0")) {
				holder.checkImage.setImageResource(R.drawable.uncheck_circle);
				if(position == 0){
					shippedFlag = "0";
				}else if(position == 1){
					deliveredFlag = "0";
				}else if(position == 2){
					returnFlag = "0";
				}else if(position == 3){
					cancelFlag = "0";
				}else if(position == 4){
					refundFlag = "0";
				}
			} else {
				holder.checkImage.setImageResource(R.drawable.check_circle);
				if(position == 0){
					shippedFlag = "1";
				}else if(position == 1){
					deliveredFlag = "1";
				}else if(position == 2){
					returnFlag = "1";
				}else if(position == 3){
					cancelFlag = "1";
				}else if(position == 4){
					refundFlag = "1";
				}
			}

			// A tap flips the row's id between "0" and "1" and updates its icon and its flag
			// together, so a later rebind shows the same state. The change reaches the server only
			// when Done is pressed.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before verification a tap only shows a toast and changes nothing.
					if(verifiedFlag.equals("1")) {
						if (items.get(position).getItemId().equals("0")) {
							items.get(position).setItemId("1");
							holder.checkImage.setImageResource(R.drawable.check_circle);
							if (position == 0) {
								shippedFlag = "1";
							} else if (position == 1) {
								deliveredFlag = "1";
							} else if (position == 2) {
								returnFlag = "1";
							} else if (position == 3) {
								cancelFlag = "1";
							} else if (position == 4) {
								refundFlag = "1";
							}
						} else {
							items.get(position).setItemId("0");
							holder.checkImage.setImageResource(R.drawable.uncheck_circle);
							if (position == 0) {
								shippedFlag = "0";
							} else if (position == 1) {
								deliveredFlag = "0";
							} else if (position == 2) {
								returnFlag = "0";
							} else if (position == 3) {
								cancelFlag = "0";
							} else if (position == 4) {
								refundFlag = "0";
							}
						}
					}else{
						Toast.makeText(context,"Please verify your phone number...",Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// verify phone for sms alert
	private void verifyPhone() {
		try {
			loader.setVisibility(View.VISIBLE);
		} catch (Exception ignored) {}
		String buyerId = exception.PrefsHelper.getString(getContext(), exception.PrefsHelper.keyBuyerId, "");
		// This sends the displayed number text, including the "+91 " prefix added in
		// fetchSmsStatus.
		Call<ApiResponse> call = apiService.verify_phone(buyerId,mobNumber.getText().toString());
		call.enqueue(new Callback<ApiResponse>() {
			public void onResponse(Call<ApiResponse> call,
								   Response<ApiResponse> response) {
				if (response != null) {
					try {
						loader.setVisibility(View.GONE);
					} catch (Exception ignored) {}
					if(response.code() != 403) {
						ApiResponse apiResponse = response.body();
						if (apiResponse != null) {
							if (apiResponse.getResult() != null) {
								if (apiResponse.getResult().equals("success")) {
									if(apiResponse.getMessage()!=null){
										Toast.makeText(getContext(),apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
									}
									// The OTP dialog opens only when the reply carries a non-empty
									// code, and that code is kept in otp for the submit check.
									if(apiResponse.getUserOtp()!=null&&!apiResponse.getUserOtp().isEmpty()){
										Toast.makeText(getContext(),apiResponse.getUserOtp(),Toast.LENGTH_SHORT).show();
										otp=apiResponse.getUserOtp();
										showOtpDialog();
									}
								}else{
									// A non-success result only shows the server's message, if
									// there is one.
									if(apiResponse.getMessage()!=null){
										Toast.makeText(getContext(),apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				try {
					loader.setVisibility(View.GONE);
				} catch (Exception ignored) {}
			}
		});
	}

	/**
	 * A new dialog is built on every call, sized to MATCH_PARENT in both directions and anchored
	 * to the bottom, and its Resend and Submit buttons are wired before it is shown.
	 */
	private void showOtpDialog(){
		otpDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		otpDialog.setContentView(R.layout.otp_page);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = otpDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		otpDialog.getWindow().setAttributes(lp);
		otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final EditText otpInput=(EditText)otpDialog.findViewById(R.id.otp);
		Button submitButton=(Button)otpDialog.findViewById(R.id.submit);
		Button resend=(Button)otpDialog.findViewById(R.id.re_send);

		resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//resend otp
				if(NetworkUtil.isNetworkAvailable(getContext())) {
					resendOtp();
				}else{
					Toast.makeText(getContext(),"No Network Connection!",Toast.LENGTH_SHORT).show();
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit compares the trimmed input with otp. Empty input and a mismatch each show
				// a snackbar and leave the dialog open; only an exact match calls confirmPhone.
				if(otpInput.getText().toString().trim().isEmpty()){
					Snackbar snackbar = Snackbar
							.make(v,"Please enter your otp!", Snackbar.LENGTH_LONG)
							.setAction("Action", null);
					View sbView = snackbar.getView();
					sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					snackbar.show();

				}else if(!otpInput.getText().toString().trim().equals(otp)){
					Snackbar snackbar = Snackbar
							.make(v,"Please enter correct otp!", Snackbar.LENGTH_LONG)
							.setAction("Action", null);
					View sbView = snackbar.getView();
					sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					snackbar.show();

				}else{
					confirmPhone();
				}
			}
		});
		otpDialog.show();
	}

	// re send otp
	private void resendOtp(){
		String buyerId= exception.PrefsHelper.getString(getContext(), exception.PrefsHelper.keyBuyerId, "");
		try{
			// Both the loading dialog and the inline loader are shown here, and both are hidden on
			// any response or failure.
			loadingDialog.show();
		}catch (Exception ignored){}

		try {
			loader.setVisibility(View.VISIBLE);
		} catch (Exception ignored) {}
		// The trimmed displayed number still carries the "+91 " prefix.
		Call<ApiResponse> call = apiService.resend_otp(buyerId,mobNumber.getText().toString().trim());
		call.enqueue(new Callback<ApiResponse>() {
			public void onResponse(Call<ApiResponse> call,
								   Response<ApiResponse> response) {
				if (response != null) {
					try {
						loadingDialog.dismiss();
					} catch (Exception ignored) {}

					try {
						loader.setVisibility(View.GONE);
					} catch (Exception ignored) {}
					if(response.code() != 403) {
						ApiResponse apiResponse = response.body();
						// When a resend succeeds and carries a message, the OTP dialog is closed;
						// otp is not updated here.
						if (apiResponse != null && apiResponse.getResult().equals("success")) {
							if (apiResponse.getMessage() != null) {
								try {
									otpDialog.dismiss();
								} catch (Exception ignored) {
								}
								Toast.makeText(getContext(), apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				try {
					loadingDialog.dismiss();
				} catch (Exception ignored) {}

				try {
					loader.setVisibility(View.GONE);
				} catch (Exception ignored) {}
			}
		});
	}

	// success phone verification
	private void confirmPhone(){
		String buyerId= exception.PrefsHelper.getString(getContext(), exception.PrefsHelper.keyBuyerId, "");
		try{
			loadingDialog.show();
		}catch (Exception ignored){}

		// Only the buyer id is sent, because the code has already been matched in the dialog.
		Call<ApiResponse> call = apiService.phoneverify(buyerId);
		call.enqueue(new Callback<ApiResponse>() {
			public void onResponse(Call<ApiResponse> call,
								   Response<ApiResponse> response) {
				if (response != null) {
					try {
						loadingDialog.dismiss();
					} catch (Exception ignored) {}
					ApiResponse apiResponse = response.body();
					if (apiResponse != null) {
						if(apiResponse.getResult()!=null){
							if(apiResponse.getResult().equals("success")){
								// Success switches the screen to the same verified state a
								// verified load produces: it sets verifiedFlag so that row taps
								// take effect and re-enables Done.
								notVerifiedLayout.setVisibility(View.GONE);
								notVerifiedLayoutAlt.setVisibility(View.VISIBLE);
								verifiedFlag = "1";
								doneButton.setEnabled(true);
								otpDialog.dismiss();
								try{
									Toast.makeText(getContext(),apiResponse.getMessage(),Toast.LENGTH_SHORT).show();
								}catch (Exception ignored){}
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				try{
					loadingDialog.dismiss();
				}catch (Exception ignored){}
				// Unlike the other calls, a failure here shows a toast and leaves the OTP dialog
				// open so submit can be tried again.
				Toast.makeText(getContext(),"Some thing went wrong please try again!",Toast.LENGTH_SHORT).show();
			}
		});
	}
}
