/*
 * Shows a paged list of books for a category, publisher, author or keyword search, with sort,
 * filter, cart and wishlist controls on each row. onCreate reads the intent extras into productId,
 * forType, searchKeyword, selectBox and usefulFor, and fetchProducts uses them to pick the API
 * call that fills the shared products list. refreshList marks that list against the local cart
 * database and hands it to ProductListAdapter. The sort sheet, the filter sheet and the debounced
 * search box reset the paging fields before calling fetchProducts again, and the adapter asks for
 * more rows through loadNextPage when its last row binds. For Author, Authors and Publisher lists,
 * row 0 is a header with the name, HTML description, image and promos, and the list carries a
 * blank placeholder entry at index 0 so that product rows start at position 1.
 */
package com.pridarel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import adapter.GifImageView;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arc.ArcMenu;
import arc.StateChangeListener;

import model.ApiResponse;
import model.BookItem;
import model.FilterCategory;
import model.ComboDeal;
import model.FilterTab;
import model.LabeledRecord;
import model.NameCount;
import model.ProductEntry;
import model.SearchResponse;
import model.SectionGroup;
import model.Triplet;
import model.WishlistItem;

import database.CartDbHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import exception.ApiUrls;
import exception.Api_interface;
import exception.CheckListView;
import exception.HideOnScrollListener;
import exception.NetworkUtil;
import exception.PrefsHelper;
import exception.RetrofitClient;

import notification.CrashHandler;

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

public class Product_new extends AppCompatActivity {
	/**
	 * Suggestion rows from the last successful suggestion call. fetchSuggestions replaces the
	 * whole list and passes it to a new SearchSuggestionAdapter, so an older adapter never sees
	 * the new rows.
	 */
	private List<BookItem> suggestions=new ArrayList<BookItem>();
	/**
	 * Set to this in onCreate. refreshAdapter posts its notify call through it so the adapter is
	 * touched on the UI thread.
	 */
	private Activity activity;
	private FrameLayout cartLayout;
	private FloatingActionButton fabViewChange,fabSort,fabFilter;
	private RecyclerView productList,searchList,filterList;
	private WebView authorWebView;
	/**
	 * Header views filled by ProductListAdapter.onCreateViewHolder from the header view. They stay
	 * null until a header row is created, which happens only for Author, Authors and Publisher
	 * lists, so header binding checks them before use.
	 */
	public TextView authTitle,promoTitle,promoContent;
	public ImageView headerImage,publisherImage;
	private LinearLayout viewChangeLayout,sortByLayout,filterLayout,headerLayout,filterHeaderLayout,noResultLayout,authorPromoLayout,priceRadioLayout;
	private RelativeLayout searchLayout;

	private ImageView searchImage,viewChangeIcon,noResultImage,speakButton,searchImageTop;
	private TextView cartQty,emptyText,allCategoriesText,filterTitle,authorFilterText,categoryFilterText,publisherFilterText,priceFilterText,languageFilterText,bindingFilterText;
	private ArcMenu arcMenu;
	private CartDbHelper db;
	private EditText searchEdit,toolSearchEdit;
	private Dialog loadingDialog,bottomDialog;
	private Api_interface api;
	/**
	 * Promo entries from the latest first-page response. Author promos are assigned first and
	 * publisher promos second, so when a response has both, the publisher list is the one kept.
	 * The combo type each entry gets in fetchProducts decides whether PromoAdapter shows its HTML
	 * body.
	 */
	private  List<ComboDeal> promoList=new ArrayList<>();
	private GifImageView  loaderImage;
	private PromoAdapter promoAdapter;
	private ProductListAdapter productAdapter;
	private CheckListView productPromoList;
	private ProgressBar toolbarProgress;
	private FilterContentAdapter filterContentAdapter;
	private  SearchSuggestionAdapter searchAdapter;
	/**
	 * productId comes from the "id" extra. When it is non-empty, fetchProducts browses by that id
	 * through a category, publisher or author endpoint; when empty, it runs a keyword search
	 * instead.
	 */
	private String productId="",cachedKey="",cachedValue="";
	/**
	 * The one product list shared by fetchProducts, refreshList, syncCartSelection, the adapters
	 * and the sort, filter and search handlers. Those handlers swap in a new empty list before a
	 * first-page load. ProductListAdapter keeps the reference it was built with, so after a swap
	 * refreshList must build a new adapter (appendFlag "0") for the rows to appear.
	 */
	private List<ProductEntry> products=new ArrayList<>();
	/**
	 * Rows read from CartDbHelper.getCartItems. refreshList compares each row's label with product
	 * ids to mark what is already in the cart, and reloads this list on each call.
	 */
	private List<LabeledRecord> cartEntries=new ArrayList<>();
	RecyclerView.LayoutManager layoutManager;
	/**
	 * Raw side-filter values captured from the first successful first-page response. They only
	 * seed the Triplet lists below, the first time the matching filter tab is opened; after that
	 * the Triplet lists are reused.
	 */
	private List<NameCount> authorItems=new ArrayList<NameCount>();
	private List<String> publisherItems=new ArrayList<String>();
	private List<String> languageItems=new ArrayList<String>();
	private List<String> bindingItems=new ArrayList<String>();
	private List<FilterCategory> categoryItems=new ArrayList<FilterCategory>();
	private Boolean loggedIn=false;
	/**
	 * Tick state per filter tab. Each Triplet is built as (key, value, label), where value "1"
	 * means ticked. The apply button sends the key of each ticked entry, except for categories,
	 * where it sends the label, which holds the category id. These lists live on the activity, so
	 * ticks survive closing and reopening the filter sheet.
	 */
	private List<Triplet> filterAuthors = new ArrayList<Triplet>();
	private List<Triplet> filterPublishers = new ArrayList<Triplet>();
	private List<Triplet> filterLanguages = new ArrayList<Triplet>();
	private List<Triplet> filterBindings = new ArrayList<Triplet>();
	private List<Triplet> filterStock = new ArrayList<Triplet>();
	private List<Triplet> filterCategories= new ArrayList<Triplet>();
	/**
	 * Parallel arrays of equal length. The sort sheet shows sortOptions, and each SectionGroup
	 * carries the matching value, but SortAdapter maps the tapped row position, not this value, to
	 * sortType: position 0 gives "low", 1 "high", 2 "pop" and 3 "year".
	 */
	private String[] sortOptions=new String[]{"Price Low to High","Price High to Low","Popular Books","Publication Year"};
	private String[] sortValues=new String[]{"1","2","3","4"};
	private  String sortTitle="Sort by";
	/**
	 * Parallel arrays indexed by a radio button's position in the price group. showFilterDialog
	 * labels child i with priceOptions[i], and the apply button sends priceValues[i] under
	 * "price". Example: the third button, index 2, shows the 101 to 300 range and sends "101-300".
	 * The group needs no more children than these arrays have entries.
	 */
	private  String[] priceOptions=new String[]{"All","₹100 and Below","₹101 - ₹300","₹301 - ₹500","₹501 - ₹1000","₹1001 - ₹1500","₹1501 - ₹2000","₹2001 & Above"};
	private  String[] priceValues=new String[]{"0-above","0-100","101-300","301-500","501-1000","1001-1500","1501-2000","2001-above"};
	/**
	 * "1" means a single-column list and "0" a two-column grid. refreshList reads it to choose the
	 * layout manager, and onCreateViewHolder reads it to choose the row layout.
	 */
	private String viewMode="1";
	private List<FilterTab> filterItems=new ArrayList<>();
	/**
	 * Page limit restored into pageLimit whenever a handler restarts paging from page 0.
	 */
	private final int pageSize=100;
	/**
	 * showCounts "1" makes FilterListAdapter append each option's label in parentheses. Only the
	 * Authors tab sets it to "1"; every other tab sets it back to "0".
	 */
	private String pendingFlag="0",resultFlag="0",showCounts="0";
	/**
	 * pageIndex is the page number sent with each product call. loadNextPage raises it by one
	 * while it is below pageLimit, and the reset handlers set it back to 0.
	 */
	private int pageIndex=0,loadedCount=0,pageLimit=100;
	/**
	 * String flag rather than a boolean. It becomes "false" when a load-more page comes back empty
	 * or a response is not "success", and loadNextPage then stops fetching until a handler resets
	 * it to "true".
	 */
	private String hasMore="true";
	/**
	 * "0" means the next fetchProducts is a first page that replaces the list and hides it while
	 * loading. "1" means it appends and shows the loading dialog instead. Only loadNextPage sets
	 * it to "1".
	 */
	private String loadMoreFlag = "0";
	private String searchKeyword = "";
	/**
	 * JSON object text built by the filter apply button and sent with every product call. It stays
	 * empty until a filter is applied, and each apply replaces it as a whole.
	 */
	private String filterJson="";
	private  String categoryFlag="0";
	private  String sortType="";
	private int resumeCount=0;
	/**
	 * Position of the last applied price radio button. showFilterDialog re-checks it when the
	 * sheet opens again.
	 */
	private int radioIndex=0;
	/**
	 * Shared by the main search box and the search dialog box. Each text change cancels the
	 * pending timer, so only the last edit's timer fires.
	 */
	private Timer searchTimer;
	/**
	 * initialized turns "1" after the first successful first page, so side filters are captured
	 * once and the arc menu is hidden only when the very first result is empty. headerLoaded turns
	 * "1" once the promo list is attached to the current header; every adapter rebuild resets it
	 * to "0" so the new header gets its promos.
	 */
	private String initialized="0",headerLoaded="0";
	/**
	 * appendFlag "0" makes refreshList rebuild the layout manager and adapter, while "1" only
	 * notifies the existing adapter. forType picks the endpoint and whether the list has a header.
	 * selectBox defaults to "all" for searches opened without that extra.
	 */
	private  String appendFlag="0",forType="",authorName="",description="",imageUrl="",selectBox="all",usefulFor="";
	/**
	 * Reads the extras, wires views and listeners, and starts the first fetch when a network is
	 * available; offline it only shows a snackbar. Extras that are absent keep the field defaults,
	 * so an intent without "id" runs a keyword search. With no extras at all, titleText keeps its
	 * empty default.
	 */
	@SuppressLint({"ClickableViewAccessibility", "UseRequireInsteadOfGet"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the crash handler as the default for every thread in the process, not only this
		// activity's.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.product_list_main);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (getIntent().getStringExtra("id") != null) {
				productId = getIntent().getStringExtra("id");
			}
			if (getIntent().getStringExtra("for") != null) {
				forType = getIntent().getStringExtra("for");
			}
			if (getIntent().getStringExtra("key") != null) {
				searchKeyword = getIntent().getStringExtra("key");
			}
			if (getIntent().getStringExtra("selectBox") != null) {
				selectBox = getIntent().getStringExtra("selectBox");
			}
			if (getIntent().getStringExtra("usefulfor") != null) {
				usefulFor = getIntent().getStringExtra("usefulfor");
			}
			// The fallback title applies only when extras exist but carry no "title".
			if (getIntent().getStringExtra("title") != null) {
				titleText = getIntent().getStringExtra("title");
			} else {
				titleText = "Readmore";
			}
		}
		// Built once here. fetchProducts shows it only for load-more pages (loadMoreFlag "1"), and
		// the response and failure callbacks dismiss it inside try blocks.
		loadingDialog = new Dialog(Product_new.this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		loadingDialog.setContentView(R.layout.loding);
		activity=this;
		api = RetrofitClient.createRetrofit().create(Api_interface.class);
		// Read once here. It decides whether wish icons are shown and whether refreshList syncs
		// wishlist flags, so a login elsewhere is not seen until the activity is created again.
		loggedIn = PrefsHelper.getBoolean(getApplicationContext(), PrefsHelper.keyLogin, false);
		db = new CartDbHelper(this);
		// Initial cart snapshot; refreshList reloads it before each marking pass.
		cartEntries = db.getCartItems();
		productList=(RecyclerView)findViewById(R.id.category_list);
		viewChangeLayout=(LinearLayout)findViewById(R.id.view_change);
		sortByLayout=(LinearLayout)findViewById(R.id.sort_by);
		filterLayout=(LinearLayout)findViewById(R.id.filter);
		this.searchLayout=(RelativeLayout)findViewById(R.id.search_lay);
		this.searchImage=(ImageView)findViewById(R.id.search_img);
		this.speakButton=(ImageView)findViewById(R.id.btnSpeak);
		filterHeaderLayout=(LinearLayout)findViewById(R.id.filter_header);
		this.viewChangeIcon=(ImageView)findViewById(R.id.view_change_icon);
		this.fabViewChange=(FloatingActionButton)findViewById(R.id.fab_view_change);
		this.fabSort=(FloatingActionButton)findViewById(R.id.fab_sort);
		this.fabFilter=(FloatingActionButton)findViewById(R.id.fab_filter);
		noResultImage=(ImageView)findViewById(R.id.no_result_img);
		arcMenu=(ArcMenu)findViewById(R.id.arcMenu);
		cartQty=(TextView)findViewById(R.id.cart_qty);
		searchEdit=(EditText)findViewById(R.id.search_edit);
		cartLayout=(FrameLayout)findViewById(R.id.cart_lay);
		this.noResultLayout=(LinearLayout)findViewById(R.id.no_result_lay);
		productList.setHasFixedSize(true);
		// Starts as a vertical list to match the default viewMode "1".
		layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false);
		productList.setLayoutManager(layoutManager);
		loaderImage=(GifImageView)findViewById(R.id.GifImageView);
		loaderImage.setGifImageResource(R.drawable.loader_01);
		@SuppressLint("RestrictedApi") Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.tool_color));
		toolbar.setTitle(titleText);
		setSupportActionBar(toolbar);
		// The action bar calls sit in a try block, so an exception there leaves the toolbar
		// without its up arrow instead of stopping onCreate.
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
		// The TextWatcher on searchEdit is added further down, so this prefill does not schedule a
		// second, debounced fetch on top of the one started below.
		searchEdit.setText(searchKeyword);
		searchEdit.setSelection(searchKeyword.length());
		if (NetworkUtil.isNetworkAvailable(Product_new.this)) {
			fetchProducts();
		} else {
			Snackbar snack = Snackbar.make(noResultLayout, "No Network Connection!", Snackbar.LENGTH_LONG).setAction("Action", null);
			View snackbarView = snack.getView();
			snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
			snack.show();
		}
		arcMenu.setStateChangeListener(new StateChangeListener() {
			@Override
			public void onMenuOpened() {

			}

			@Override
			public void onMenuClosed() {

			}
		});
		speakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startVoiceSearch();
			}
		});
		searchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		// HideOnScrollListener decides when onHide and onShow run. Both first close the arc menu,
		// then onHide slides it down by its own height plus 20 pixels and onShow slides it back to
		// 0.
		productList.setOnScrollListener(new HideOnScrollListener() {
			@Override
			public  void onHide() {
				ArcMenu.isOpened = false;
				arcMenu.updateMenuState();
				arcMenu.animate().translationY(arcMenu.getHeight() + 20).setInterpolator(new AccelerateInterpolator(1.0f)).start();
			}

			@Override
			public  void onShow() {
				ArcMenu.isOpened = false;
				arcMenu.updateMenuState();
				arcMenu.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1.0f)).start();
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (searchTimer != null) {
					searchTimer.cancel();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(final Editable editable) {
				// Each edit stores the text and schedules a new 600 ms timer. The timer runs on
				// its own thread, so the work is posted back with runOnUiThread before views or
				// products are touched. Example: typing "ab" quickly cancels the timer from "a",
				// and one fetch runs for "ab".
				searchKeyword = editable.toString();
				searchTimer = new Timer();
				// Debounce: reload the list once typing pauses
				searchTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The list is cleared and hidden before the length check, so text
								// of 0 or 1 characters leaves an empty, hidden list with no fetch.
								products = new ArrayList<>();
								productList.setVisibility(View.GONE);
								// Two or more characters reset every paging field and loadMoreFlag
								// so fetchProducts treats the call as a fresh first page.
								if (editable.length() > 1) {
									products = new ArrayList<>();
									productList.setVisibility(View.VISIBLE);
									pageIndex = 0;
									loadedCount = 0;
									pageLimit = pageSize;
									hasMore = "true";
									loadMoreFlag = "0";
									if (NetworkUtil.isNetworkAvailable(Product_new.this)) {
										fetchProducts();
									}
									else {
										Snackbar snack = Snackbar.make(noResultLayout, "No Network Connection!", Snackbar.LENGTH_LONG).setAction("Action", null);
										View snackbarView = snack.getView();
										snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
										snack.show();
									}
								}
							}
						});
					}
				}, 600);
			}
		});
		// Both branches build a new header view and adapter because onCreateViewHolder picks the
		// row layout from viewMode, so holders built for the other layout cannot be reused.
		// headerLoaded goes back to "0" so the new header attaches its promos again.
		fabViewChange.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("RestrictedApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {

				if(viewMode.equals("1")){
					headerLoaded="0";
					ObjectAnimator rotateUp = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
					rotateUp.setTarget(viewChangeIcon);
					rotateUp.setDuration(500);
					rotateUp.start();
					Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
					Animation fadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
					viewChangeIcon.startAnimation(rotation);
					viewChangeIcon.setImageResource(R.drawable.menu);
					fabViewChange.setImageResource(R.drawable.menu);
					final GridLayoutManager gridManager = new GridLayoutManager(Product_new.this, 2, LinearLayout.VERTICAL, false);
					productList.setLayoutManager(gridManager);
					productList.setItemAnimator(new DefaultItemAnimator());
					productList.setHasFixedSize(true);
					View headerView = LayoutInflater.from(Product_new.this).inflate(R.layout.re_headerview, productList, false);
					productAdapter = new ProductListAdapter(headerView,products);
					productList.setAdapter(productAdapter);
					viewMode="0";
					// Only for Author, Authors and Publisher lists, the header at position 0 spans
					// both grid columns; every other position takes one column.
					if(!forType.isEmpty()&&forType.equals("Author")||forType.equals("Authors")||forType.equals("Publisher")){
					 gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						 @Override
						 public int getSpanSize(int position) {
							 return productAdapter.isHeaderPosition(position) ? gridManager.getSpanCount() : 1;
						 }
					 });}
				}else{
					headerLoaded="0";
					ObjectAnimator rotateUp = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
					rotateUp.setTarget(viewChangeIcon);
					rotateUp.setDuration(500);
					rotateUp.start();
					Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
					Animation fadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
					viewChangeIcon.startAnimation(rotation);
					viewChangeIcon.setImageResource(R.drawable.list_icon);
					fabViewChange.setImageResource(R.drawable.list_icon);
					RecyclerView.LayoutManager listManager = new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false);
					productList.setLayoutManager(listManager);
					productList.setItemAnimator(new DefaultItemAnimator());
					productList.setHasFixedSize(true);
					View headerView = LayoutInflater.from(Product_new.this).inflate(R.layout.re_headerview, productList, false);
					productAdapter = new ProductListAdapter(headerView,products);
					productList.setAdapter(productAdapter);
					viewMode="1";
				}
			}
		});
		// Builds one SectionGroup per sort option, each with its matching value, and opens the
		// sort sheet with them.
		fabSort.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("RestrictedApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				List<SectionGroup> groups = new ArrayList<SectionGroup>();
				if(sortOptions!=null) {
					for (int i = 0; i < sortOptions.length; i++) {
						SectionGroup group = new SectionGroup(sortOptions[i].toString(), null,"2",sortValues[i].toString());
						groups.add(group);
					}
				}
				showSortDialog(groups);
			}
		});
		fabFilter.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("RestrictedApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				showFilterDialog();
			}
		});
		// Same list and grid toggle as fabViewChange, but only the icon inside this layout
		// changes; the button image is left as it is.
		viewChangeLayout.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("RestrictedApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				headerLoaded="0";
				if(viewMode.equals("1")){
					ObjectAnimator rotateUp = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
					rotateUp.setTarget(viewChangeIcon);
					rotateUp.setDuration(500);
					rotateUp.start();
					Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
					Animation fadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
					viewChangeIcon.startAnimation(rotation);
					viewChangeIcon.setImageResource(R.drawable.menu);
					final GridLayoutManager gridManager = new GridLayoutManager(Product_new.this, 2, LinearLayout.VERTICAL, false);
					productList.setLayoutManager(gridManager);
					productList.setItemAnimator(new DefaultItemAnimator());
					productList.setHasFixedSize(true);
					View headerView = LayoutInflater.from(Product_new.this).inflate(R.layout.re_headerview, productList, false);
					productAdapter = new ProductListAdapter(headerView,products);
					productList.setAdapter(productAdapter);
					viewMode="0";
					if(!forType.isEmpty()&&forType.equals("Author")||forType.equals("Authors")||forType.equals("Publisher")){
						gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
							@Override
							public int getSpanSize(int position) {
								return productAdapter.isHeaderPosition(position) ? gridManager.getSpanCount() : 1;
							}
						});}
				}else{
					ObjectAnimator rotateUp = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flipping);
					rotateUp.setTarget(viewChangeIcon);
					rotateUp.setDuration(500);
					rotateUp.start();
                    Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
					Animation fadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
					viewChangeIcon.startAnimation(rotation);
					viewChangeIcon.setImageResource(R.drawable.list_icon);
					RecyclerView.LayoutManager listManager = new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false);
					productList.setLayoutManager(listManager);
					productList.setItemAnimator(new DefaultItemAnimator());
					productList.setHasFixedSize(true);
					View headerView = LayoutInflater.from(Product_new.this).inflate(R.layout.re_headerview, productList, false);
					productAdapter = new ProductListAdapter(headerView,products);
					productList.setAdapter(productAdapter);
					viewMode="1";
				}
			}
		});

		sortByLayout.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				List<SectionGroup> groups = new ArrayList<SectionGroup>();
				if(sortOptions!=null){
					for (int i = 0; i < sortOptions.length; i++) {
						SectionGroup group = new SectionGroup(sortOptions[i].toString(), null, "2",sortValues[i].toString());
						groups.add(group);
					}
				}
				showSortDialog(groups);
			}
		});
		filterLayout.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View view) {
			}
		});
		// Opens the cart page with a right-to-left slide. The cart may change there, and onResume
		// refreshes the badge and row buttons on return.
		cartLayout.setOnClickListener(new View.OnClickListener() {

			@SuppressLint({"NewApi", "ResourceAsColor"})
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getApplicationContext(), Cart_Page.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
			}
		});
		// Loads the empty-result picture from the base URL at 200 by 200, at low priority.
		Glide.with(getApplicationContext()).load(ApiUrls.baseUrl +"/images/empty-pro.png").override(200,200).priority(Priority.LOW).dontAnimate().into(noResultImage);
	}
	/**
	 * Builds one call from productId, forType, pageIndex, sortType and filterJson and enqueues it.
	 * With a productId, "Publisher" and "Author" or "Authors" get their own endpoints, and
	 * anything else, "categories" included, uses the category endpoint. Without one, search_list
	 * runs with selectBox, searchKeyword and usefulFor. Callers set loadMoreFlag and the paging
	 * fields first, because the response handler reads them to decide between replacing and
	 * appending.
	 */
	private void fetchProducts() {
		try {
			loaderImage.setVisibility(View.VISIBLE);
		}catch(Exception e){

		}
		Call<SearchResponse> call;
		if(!productId.isEmpty()){
			if(forType.equals("categories"))
				call = api.get_cateproductlist(productId, pageIndex + "",sortType,filterJson);
			else if(forType.equals("Publisher"))
				call = api.get_publisherproductlist(productId, pageIndex + "",sortType,filterJson);
			else if(forType.equals("Author") || forType.equals("Authors"))
				call = api.get_authorproductlist(productId, pageIndex + "",sortType,filterJson);
			else
				call = api.get_cateproductlist(productId, pageIndex + "",sortType,filterJson);
		}else{
			call = api.search_list(selectBox, searchKeyword, usefulFor, pageIndex + "",sortType,filterJson);
		}
		// A first page hides the list until the response arrives. A load-more page keeps the list
		// visible and shows the loading dialog instead.
		if (loadMoreFlag.equals("0")){
			productList.setVisibility(View.GONE);
		}else {
			try {

				loadingDialog.show();
			} catch (Exception e) {

			}
		}
		call.enqueue(new Callback<SearchResponse>() {
			@Override
			public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
				// Any response other than a 403 is processed. The loader is hidden for every
				// non-null response, including a 403 one, while the list and flags stay as they
				// were on a 403.
				if(response != null){
					if(response.code() != 403){
						try {
							loadingDialog.dismiss();
						}catch (Exception e){

						}
						SearchResponse searchResponse = response.body();

						if(searchResponse != null) {
							if (searchResponse.getResult() != null) {
								if (searchResponse.getResult().equals("success")) {
									noResultLayout.setVisibility(View.GONE);
									// First-page branch: sets appendFlag "0", fills products,
									// promos, side filters and header data, then rebuilds the
									// adapter through refreshList.
									if (loadMoreFlag.equals("0")){
										if(!productId.isEmpty()) {
											searchLayout.setVisibility(View.GONE);
										}else {
											searchLayout.setVisibility(View.VISIBLE);
										}
										appendFlag="0";
										if(searchResponse.getProducts()!=null) {
											// For header lists, the placeholder and the new page
											// are added to the current list, so callers clear
											// products before a first-page load; other types
											// replace the list with the response's own list.
											if (forType.equals("Publisher") || forType.equals("Author") || forType.equals("Authors")) {
												// Placeholder entry for the header row
												ProductEntry empty = new ProductEntry();
												products.add(empty);
												products.addAll(searchResponse.getProducts());
											} else {
												products = searchResponse.getProducts();
											}
										}
										// Author promos all get combo type "0", so PromoAdapter
										// hides their HTML bodies and shows only titles.
										if(searchResponse.getAuthorPromos() != null){
											promoList = searchResponse.getAuthorPromos();
											if(promoList.size()>0){
												for(int i=0;i<promoList.size();i++){
													promoList.get(i).setComboType("0");
												}
											}
										}
										// For publisher promos, only the first entry gets combo
										// type "1" and shows its HTML body; the rest get "0".
										// Example: three promos get "1", "0", "0".
										if(searchResponse.getPublisherPromos() != null){
											promoList = searchResponse.getPublisherPromos();
											if(promoList.size()>0){
												for(int i=0;i<promoList.size();i++){
													if(i==0){
														promoList.get(i).setComboType("1");
													}
													else{
														promoList.get(i).setComboType("0");
													}
												}
											}
										}
										productList.setVisibility(View.VISIBLE);
										// Side-filter lists are captured only on the first
										// successful first page. Later sort, filter and search
										// reloads leave them as first received, so the option
										// lists do not shrink as filters narrow the results.
										if (initialized.equals("0")) {
											if (searchResponse.getSideFilters() != null) {
												if (searchResponse.getSideFilters().getAuthors() != null)
													authorItems = searchResponse.getSideFilters().getAuthors();
												if (searchResponse.getSideFilters().getPublishers() != null)
													publisherItems = searchResponse.getSideFilters().getPublishers();
												if (searchResponse.getSideFilters().getLanguages() != null)
													languageItems = searchResponse.getSideFilters().getLanguages();
												if (searchResponse.getSideFilters().getBindings() != null)
													bindingItems = searchResponse.getSideFilters().getBindings();
												if (searchResponse.getSideFilters().getCategories() != null)
													categoryItems = searchResponse.getSideFilters().getCategories();
											}
										}
										// Set for any successful first page, even one without side
										// filters, so later responses never refill the option
										// lists.
										initialized = "1";
										// Header text comes from the author row and then the
										// publisher row, so publisher values override author
										// values when both are present. description ends up
										// holding the raw HTML string, which the header WebView
										// renders. An author image is taken only when non-empty,
										// while a publisher image is taken when non-null.
										if(searchResponse.getAuthorRow()!=null){
											if(searchResponse.getAuthorRow().getName()!=null)
												authorName = searchResponse.getAuthorRow().getName();
											if(searchResponse.getAuthorRow().getDescription()!=null){
												Spanned text = Html.fromHtml(searchResponse.getAuthorRow().getDescription());
												description = text.toString();
												description =searchResponse.getAuthorRow().getDescription();
											}
											if(searchResponse.getAuthorRow().getImage()!=null&&!searchResponse.getAuthorRow().getImage().isEmpty())
												imageUrl = searchResponse.getAuthorRow().getImage();
										}
										if(searchResponse.getPublisherRow()!=null){
											if(searchResponse.getPublisherRow().getName()!=null)
												authorName = searchResponse.getPublisherRow().getName();
											if(searchResponse.getPublisherRow().getImage()!=null)
												imageUrl = searchResponse.getPublisherRow().getImage();
											if(searchResponse.getPublisherRow().getDescription()!=null){
												Spanned text = Html.fromHtml(searchResponse.getPublisherRow().getDescription());
												description = text.toString();
												description = searchResponse.getPublisherRow().getDescription();
											}
										}
										// With appendFlag "0", refreshList marks cart state and
										// builds a new adapter over the new products list.
										refreshList();
										}
									 else {
										// Load-more branch. A non-empty page is appended to the
										// list the current adapter already holds, and refreshList,
										// with appendFlag "1", only notifies it. An empty page
										// sets hasMore to "false".
										if(searchResponse.getProducts()!=null) {
											if (searchResponse.getProducts().size() > 0) {
												// When nothing is loaded yet, the page is not
												// appended and the list is hidden instead.
												if (products.size() != 0) {
													appendFlag="1";
													if (searchResponse.getProducts() != null) {
														products.addAll(searchResponse.getProducts());
													}
													refreshList();
												}
												else {
													productList.setVisibility(View.GONE);
												}
											} else {
												if (products.size() == 0) {
													noResultLayout.setVisibility(View.VISIBLE);
													productList.setVisibility(View.GONE);
													if(initialized.equals("0")) {
														arcMenu.setVisibility(View.GONE);
													}
												}
												hasMore = "false";
											}
										}
									}
								}
								else{
									// A result other than "success" stops paging. The empty-result
									// layout appears only when no products are loaded, and the arc
									// menu is hidden only if this is the very first response.
									if (products.size() == 0) {
										noResultLayout.setVisibility(View.VISIBLE);
										productList.setVisibility(View.GONE);
										if(initialized.equals("0")) {
										arcMenu.setVisibility(View.GONE);
										}
									}
									hasMore = "false";
								}
							}
						}

					}
					loaderImage.setVisibility(View.GONE);
				} 
			}
			@Override
			public void onFailure(Call<SearchResponse> call, Throwable t) {
				try {
					loadingDialog.dismiss();
				}catch (Exception e){

				}
				loaderImage.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Shows a bottom sheet listing groups through SortAdapter. bottomDialog is shared with the
	 * filter and offer sheets, so it always points at the most recently opened sheet, which is the
	 * one SortAdapter dismisses.
	 */
	@SuppressWarnings("deprecation")
	private void showSortDialog( final List<SectionGroup> groups) {

		bottomDialog = new Dialog(this, R.style.MaterialDialogSheet);
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bottomDialog.setContentView(R.layout.category_list);
		// Copies the window's current attributes, then makes the sheet full width, as tall as its
		// content, and pinned to the bottom of the screen.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(bottomDialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		bottomDialog.getWindow().setAttributes(params);
		bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		RecyclerView listLayout= (RecyclerView) bottomDialog.findViewById(R.id.category_list);
		TextView titleTxt=(TextView)bottomDialog.findViewById(R.id.toolba_title);
		ImageView  arrow=(ImageView)bottomDialog.findViewById(R.id.down_arrow);
		titleTxt.setText(sortTitle);
		listLayout.setVisibility(View.VISIBLE);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false);
		listLayout.setAdapter(new SortAdapter(getApplicationContext(),groups));
		listLayout.setLayoutManager(layoutManager);
		listLayout.setHasFixedSize(true);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});
		bottomDialog.show();
	}
	/**
	 * Opens the filter sheet, builds its tab strip, and on apply turns the ticked options into
	 * filterJson and reloads from page 0. filterItems is rebuilt on each open: Stock first, then
	 * Publishers, Authors, Categories and Language when their side-filter lists are non-empty,
	 * then Price, then Binding when present. The sheet opens on the Stock list.
	 */
	@SuppressWarnings("deprecation")
	private void showFilterDialog() {
		filterItems=new ArrayList<>();
		bottomDialog = new Dialog(this, R.style.MaterialDialogSheet);
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bottomDialog.setContentView(R.layout.product_filter);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(bottomDialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP;
		bottomDialog.getWindow().setAttributes(params);
		bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		@SuppressLint("RestrictedApi") Toolbar toolbar = (Toolbar) bottomDialog.findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setTitle("Filter");
		// Makes the sheet's toolbar the activity's action bar, so the up arrow and its click
		// handler now belong to the sheet and dismiss it.
		setSupportActionBar(toolbar);
		try {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomDialog.dismiss();
				}
			});
		}
		catch (Exception e){

		}

		filterList= (RecyclerView) bottomDialog.findViewById(R.id.category_list);
		RecyclerView filterContentList= (RecyclerView) bottomDialog.findViewById(R.id.filter_content_txt);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false);
		filterList.setLayoutManager(layoutManager);
		filterList.setHasFixedSize(true);
		filterTitle=(TextView)bottomDialog.findViewById(R.id.title_of);
		authorFilterText=(TextView)bottomDialog.findViewById(R.id.author_txt);
		categoryFilterText=(TextView)bottomDialog.findViewById(R.id.category_txt);
		publisherFilterText=(TextView)bottomDialog.findViewById(R.id.publisher_txt);
		priceFilterText=(TextView)bottomDialog.findViewById(R.id.price_txt);
		languageFilterText=(TextView)bottomDialog.findViewById(R.id.language_txt);
		bindingFilterText=(TextView)bottomDialog.findViewById(R.id.binding_txt);
		priceRadioLayout=(LinearLayout)bottomDialog.findViewById(R.id.radio_lay);
		setFilterButton=(Button)bottomDialog.findViewById(R.id.set_filter);
		priceRadioGroup = (RadioGroup)bottomDialog.findViewById(R.id.radioGroup);
		filterContentList.setVisibility(View.VISIBLE);
		// Labels child i with priceOptions[i], so the order of the radio buttons in the layout
		// sets which value each one sends.
		for (int i = 0; i < priceRadioGroup.getChildCount(); i++) {
			((RadioButton)priceRadioGroup.getChildAt(i)).setText(priceOptions[i]);
		}
		// Re-checks the last applied price. A radioIndex with no matching child throws inside the
		// try block and leaves no button checked.
		try {
			((RadioButton)priceRadioGroup.getChildAt(radioIndex)).setChecked(true);
		}catch(Exception e){

		}
		filterList.setVisibility(View.VISIBLE);
		priceRadioLayout.setVisibility(View.GONE);
		// filterStock is seeded only once, with discount at index 0 and out-of-stock at index 1.
		// The apply button relies on that order. Later opens reuse the same list, so its ticks
		// persist.
		if(filterStock.size() == 0){
			showCounts="0";
			Triplet discountOption = new Triplet("Books with Discount","0","book");
			filterStock.add(discountOption);
			Triplet stockOption = new Triplet("Exclude Out of Stock","0","stock");
			filterStock.add(stockOption);
			filterList.setHasFixedSize(true);
			filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterStock));
			FilterTab stockTab = new FilterTab("Stock","1");
			filterItems.add(stockTab);
		}else {
			showCounts="0";
			FilterTab stockTab = new FilterTab("Stock","1");
			filterItems.add(stockTab);
			filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterStock));
			filterList.setHasFixedSize(true);
		}
		filterTitle.setText("Stock");
		// Each side-filter tab is added only when its option list is non-empty, and its label view
		// in the sheet is shown or hidden to match.
		if(publisherItems.size()>0) {
			showCounts="0";
			publisherFilterText.setVisibility(View.VISIBLE);
			FilterTab tab = new FilterTab("Publishers","0");
			filterItems.add(tab);
		}
		else {
			publisherFilterText.setVisibility(View.GONE);
		}
		if(authorItems.size()>0) {
			authorFilterText.setVisibility(View.VISIBLE);
			FilterTab tab = new FilterTab("Authors","0");
			filterItems.add(tab);
		}
		else {
			authorFilterText.setVisibility(View.GONE);
		}
		if(categoryItems.size()>0) {
			FilterTab tab = new FilterTab("Categories","0");
			filterItems.add(tab);
			categoryFilterText.setVisibility(View.VISIBLE);
		}
		else {
			categoryFilterText.setVisibility(View.GONE);
		}
		if(languageItems.size()>0) {
			languageFilterText.setVisibility(View.VISIBLE);
			FilterTab tab = new FilterTab("Language","0");
			filterItems.add(tab);
		}
		else {
			languageFilterText.setVisibility(View.GONE);
		}
		// The price choices are fixed, so the Price tab is always offered.
		priceFilterText.setVisibility(View.VISIBLE);
		filterItems.add(new FilterTab("Price","0"));
		if(bindingItems.size()>0) {
			bindingFilterText.setVisibility(View.VISIBLE);
			FilterTab tab = new FilterTab("Binding","0");
			filterItems.add(tab);
		}
		else {
			bindingFilterText.setVisibility(View.GONE);
		}
		filterContentList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayout.HORIZONTAL, false));
		filterContentAdapter = new FilterContentAdapter(getApplicationContext(), filterItems);
		filterContentList.setAdapter(filterContentAdapter);
		// Builds one JSON object from every tab list. Each non-empty list except Stock adds an
		// array of its ticked entries under its own key, which is an empty array when nothing is
		// ticked. Example: ticking two of three authors gives an "author" array with those two
		// names.
		setFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONArray jsonArray = new JSONArray();
				JSONObject mainObject = new JSONObject();
				JSONObject jsonObject = new JSONObject();
				if(filterAuthors.size()>0){
					JSONArray a  = new JSONArray();
					for(int i = 0; i< filterAuthors.size();i++){
						if(filterAuthors.get(i).getValue().equals("1")){
							a.put(filterAuthors.get(i).getKey());
						}
					}
					try {
						mainObject.put("author", a);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(filterPublishers.size()>0){
					JSONArray a  = new JSONArray();
					for(int i = 0; i< filterPublishers.size();i++){
						if(filterPublishers.get(i).getValue().equals("1")){
							a.put(filterPublishers.get(i).getKey());
						}
					}
					try {
						mainObject.put("Publis",  a);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(filterLanguages.size()>0){
					JSONArray a  = new JSONArray();
					for(int i = 0; i< filterLanguages.size();i++){
						if(filterLanguages.get(i).getValue().equals("1")){
							a.put(filterLanguages.get(i).getKey());
						}
					}
					try {
						mainObject.put("Lang",  a);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(filterBindings.size()>0){
					JSONArray a  = new JSONArray();
					for(int i = 0; i< filterBindings.size();i++){
						if(filterBindings.get(i).getValue().equals("1")){
							a.put(filterBindings.get(i).getKey());
						}
					}
					try {
						mainObject.put("Bind",  a);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Stock entries add a key only when ticked: index 0 adds "discount" and index 1
				// adds "outofstock", each as a one-element array with the same fixed entry. With
				// neither ticked, no stock key is sent.
				if(filterStock.size()>0){
					JSONArray a  = new JSONArray();
					for(int i = 0; i< filterStock.size();i++){
						if(i==0) {
							if (filterStock.get(i).getValue().equals("1")) {
								a.put("99");
								try {

									mainObject.put("discount", a);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						else if(i==1) {
							if (filterStock.get(i).getValue().equals("1")) {
								a = new JSONArray();
								a.put("99");
								try {

									mainObject.put("outofstock", a);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// Categories send each ticked entry's label, which showFilterDialog's tab handler
				// fills with the category id, rather than the shown name.
				if(filterCategories.size()>0){
					JSONArray a  = new JSONArray();
					for(int i = 0; i< filterCategories.size();i++){
						if(filterCategories.get(i).getValue().equals("1")){
							a.put(filterCategories.get(i).getLabel());
						}
					}
					try {
						mainObject.put("Catlist", a);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The checked button's position in the group indexes priceValues and is saved in
				// radioIndex so the same button is checked when the sheet opens again.
				try {
					int selectedId = priceRadioGroup.getCheckedRadioButtonId();
					View radioButton = priceRadioGroup.findViewById(selectedId);
					int id = priceRadioGroup.indexOfChild(radioButton);
					radioIndex=id;
					mainObject.put("price", priceValues[id]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(mainObject);
				// Applying clears the list and restarts paging from page 0 with loadMoreFlag "0",
				// so the filtered results replace what was shown. filterJson is replaced as a
				// whole before the fetch reads it.
				products = new ArrayList<>();
				pageIndex = 0;
				loadedCount = 0;
				pageLimit = pageSize;
				hasMore = "true";
				loadMoreFlag = "0";
				filterJson=mainObject.toString();
				bottomDialog.dismiss();
				fetchProducts();
			}
		});
		bottomDialog.show();
	}

	/**
	 * Called by ProductListAdapter when the last row binds. With a non-zero loadedCount, pageLimit
	 * becomes loadedCount / 10 + 1, using integer division, so 35 gives 4. With zero, pageLimit
	 * keeps the value the last reset gave it, pageSize. While pageIndex is below pageLimit, this
	 * raises pageIndex and sets loadMoreFlag "1", then fetches only when online and hasMore is
	 * "true".
	 */
	private void loadNextPage() {
		int count=loadedCount;
		if(count!=0){
			pageLimit = (count/10)+1;
		}
		int threshold =products.size();
		if(products.size()>=threshold-1){
			if(pageIndex<pageLimit){
				pageIndex++;
				loadMoreFlag = "1";
				if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					if(hasMore.equals("true")) {
						fetchProducts();
					}
				}else{
					Toast.makeText(getApplicationContext(),"No Network Connection!", Toast.LENGTH_SHORT).show();
				}
			}}
	}

	/**
	 * Used for appended pages, where the adapter already holds the same products list and only
	 * needs a notify. Both the post and the notify are wrapped so an exception is dropped instead
	 * of reaching the caller.
	 */
	private void refreshAdapter(){
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(productAdapter!=null) {
						try {
							productAdapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				}
			});
		}catch(Exception e){

		}
	}
	/**
	 * Runs on every return to this screen so changes made on the cart or detail pages show here.
	 * Card taps set appendFlag "1", so coming back from a detail page only notifies the adapter
	 * and keeps the existing layout manager, rather than rebuilding them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resumeCount++;
		this.refreshList();
		this.updateCartBadge();
		this.syncCartSelection();
	}
	/**
	 * Shows the cart count from the database when it is non-zero and hides the badge otherwise.
	 * Any exception from the database also hides the badge.
	 */
	private void updateCartBadge(){
		try {

			if (db.getCartCount() != 0) {
				cartQty.setText("" + db.getCartCount());
				Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
				cartQty.setVisibility(View.VISIBLE);
			} else {
				cartQty.setVisibility(View.GONE);
			}
		}catch(Exception e){
			cartQty.setVisibility(View.GONE);
		}
	}
	/**
	 * Sets each product's wish flag to "1" when its id matches a product id in ApiUrls.response's
	 * wish rows, and to "0" otherwise. A missing response, missing rows or an empty row list set
	 * every flag to "0". Each product is checked against every wish row until the first match.
	 */
	private void syncCartSelection(){
		if(ApiUrls.response!=null) {
			if (ApiUrls.response.getWishRow() != null) {
				if (ApiUrls.response.getWishRow().size() > 0) {
					if (products != null && products.size() > 0) {
						for (int j = 0; j < products.size(); j++) {
							String added = "0";
							for (int k = 0; k < ApiUrls.response.getWishRow().size(); k++) {
								if (ApiUrls.response.getWishRow().get(k).getProductId() != null && ApiUrls.response.getWishRow().get(k).getProductId().equals(products.get(j).getProductId())) {
									added = "1";
									break;
								}
							}
							if (added.equals("1")) {
								products.get(j).setProductWish("1");
							} else {
								products.get(j).setProductWish("0");
							}
						}
					}
				} else {
					try {

						for (int j = 0; j < products.size(); j++) {
							products.get(j).setProductWish("0");
						}
					}catch(Exception e){

					}
				}
			} else {
				try {
					for (int j = 0; j < products.size(); j++) {
						products.get(j).setProductWish("0");
					}
				}catch(Exception e){

				}
			}
		}
		else{
			try {
				for (int j = 0; j < products.size(); j++) {
					products.get(j).setProductWish("0");
				}
			}
			catch(Exception e){

			}
		}
	}
	/**
	 * Marks each product's seller note "1" when its id equals a cart entry's label and "0"
	 * otherwise, then either rebuilds or notifies the adapter depending on appendFlag. Wishlist
	 * flags are synced first only when logged in. Any exception is caught here and does not reach
	 * the caller.
	 */
	private void refreshList(){
		if(loggedIn) {
			syncCartSelection();
		}
		cartEntries = db.getCartItems();
		try {
			if (products != null) {
				if (cartEntries != null) {
					if (cartEntries.size() > 0) {
						for (int i = 0; i < products.size(); i++) {
							String added = "0";
							for (int j = 0; j < cartEntries.size(); j++) {
								// Example: a product with id "42" and a cart entry labelled "42"
								// get a note of "1". The inner loop stops at the first match.
								if (products.get(i).getProductId() != null && products.get(i).getProductId().equals(cartEntries.get(j).getLabel())) {
									added = "1";
									break;
								}
							}
							// Products with a null id, such as the header placeholder, keep
							// whatever note they had.
							if (products.get(i).getProductId() != null) {
								if (added.equals("1")) {
									products.get(i).setSellerNote("1");
								} else {
									products.get(i).setSellerNote("0");
								}
							}
						}
					} else {
						for (int i = 0; i < products.size(); i++) {
							if (products.get(i).getProductId() != null) {
								products.get(i).setSellerNote("0");
							}
						}
					}
				} else {
					for (int i = 0; i < products.size(); i++) {
						if (products.get(i).getProductId() != null) {
							products.get(i).setSellerNote("0");
						}
					}
				}
				// With appendFlag "0", the layout manager, header view and adapter are all built
				// new for the current viewMode, which resets the scroll position; with "1", only
				// the existing adapter is notified.
				if (appendFlag.equals("0")) {
					if(viewMode.equals("1")){
						headerLoaded="0";
						RecyclerView.LayoutManager listManager = new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false);
						productList.setLayoutManager(listManager);
						productList.setItemAnimator(new DefaultItemAnimator());
						productList.setHasFixedSize(true);
						View headerView = LayoutInflater.from(Product_new.this).inflate(R.layout.re_headerview, productList, false);
						productAdapter = new ProductListAdapter(headerView,products);
						productList.setAdapter(productAdapter);
					}else{
						headerLoaded="0";
						final GridLayoutManager gridManager = new GridLayoutManager(Product_new.this, 2, LinearLayout.VERTICAL, false);
						productList.setLayoutManager(gridManager);
						productList.setItemAnimator(new DefaultItemAnimator());
						productList.setHasFixedSize(true);
						View headerView = LayoutInflater.from(Product_new.this).inflate(R.layout.re_headerview, productList, false);
						productAdapter = new ProductListAdapter(headerView,products);
						productList.setAdapter(productAdapter);
						if(!forType.isEmpty()&&forType.equals("Author")||forType.equals("Authors")||forType.equals("Publisher")){
							gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
								@Override
								public int getSpanSize(int position) {
									return productAdapter.isHeaderPosition(position) ? gridManager.getSpanCount() : 1;
								}
							});}
					}
				} else {
					refreshAdapter();
				}
			}
		}catch (Exception e){

		}
	}
	/**
	 * Plays the left-to-right slide after the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_left_to_right_in, R.anim.slide_left_to_right_out);
	}
	/**
	 * Sends wishProductId with the stored buyer id. On success it adds a WishlistItem to
	 * ApiUrls.response's wish rows, so later syncCartSelection passes keep the flag. The click
	 * handler has already flipped the icon and product flag, and a failed call does not flip them
	 * back.
	 */
	private void addWishlist() {
		loaderImage.setVisibility(View.VISIBLE);
		String buyerId = PrefsHelper.getString(getApplicationContext(),PrefsHelper.keyBuyerId,"");
		Call<ApiResponse> call = api.add_wishlist(buyerId,wishProductId);
		call.enqueue(new Callback<ApiResponse>() {
			@Override
			public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
				if(response != null) {
					loaderImage.setVisibility(View.GONE);
					if (response.code() != 403) {
						ApiResponse wishResponse = response.body();
						if (wishResponse != null) {
							if (wishResponse.getResult() != null) {
								if (wishResponse.getResult().equals("success")) {
									if(ApiUrls.response!=null) {
										if (ApiUrls.response.getWishRow() != null) {
											WishlistItem item = new WishlistItem(wishProductId);
											ApiUrls.response.getWishRow().add(item);
										}
									}
									if (wishResponse.getMessage() != null) {
										Toast.makeText(Product_new.this, "" + wishResponse.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
				}
			}
			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
				loaderImage.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Sends wishProductId for removal. On success it removes the first wish row whose product id
	 * matches, so later syncCartSelection passes clear the flag.
	 */
	private void removeWishlist() {
		loaderImage.setVisibility(View.VISIBLE);
		String buyerId = PrefsHelper.getString(getApplicationContext(),PrefsHelper.keyBuyerId,"");
		Call<ApiResponse> call = api.del_wishlist(buyerId,wishProductId);
		call.enqueue(new Callback<ApiResponse>() {
			@Override
			public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
				if(response != null) {
					loaderImage.setVisibility(View.GONE);
					if (response.code() != 403) {
						ApiResponse wishResponse = response.body();
						if (wishResponse != null) {
							if (wishResponse.getResult() != null) {
								if (wishResponse.getResult().equals("success")) {
									if (wishResponse.getMessage() != null) {
										Toast.makeText(Product_new.this, "" + wishResponse.getMessage(), Toast.LENGTH_SHORT).show();
									}
									if(ApiUrls.response!=null) {
										if (ApiUrls.response.getWishRow() != null) {
											if (ApiUrls.response.getWishRow().size() > 0) {
												for (int i = 0; i < ApiUrls.response.getWishRow().size(); i++) {
													if (wishProductId.equals(ApiUrls.response.getWishRow().get(i).getProductId())) {
														ApiUrls.response.getWishRow().remove(i);
														break;
													}
												}
											}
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
				loaderImage.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Set by the wish icon click just before addWishlist or removeWishlist runs. Their success
	 * handlers read it again when the response arrives.
	 */
	private String wishProductId="";
	/**
	 * Request code 100 is matched in onActivityResult. A device without a speech recognizer throws
	 * ActivityNotFoundException, which is caught and shown as a toast.
	 */
	private void startVoiceSearch() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(),getString(R.string.speech_not_supported),Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Puts the top recognition result into searchEdit. The TextWatcher on that box is already
	 * attached, so a result of two or more characters starts the same debounced reload as typing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100: {
				if (resultCode == RESULT_OK && null != data) {
					ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					searchEdit.setText("" + result.get(0));
					searchEdit.setSelection(result.get(0).length());
				}
				break;
			}

		}
	}
	/**
	 * Opens a full-screen search dialog whose box shows suggestions as you type, using the same
	 * 600 ms debounce and the shared searchTimer as the main box. The search key or the search
	 * icon opens results only when the trimmed text is longer than one character.
	 */
	public void showSearchDialog() {
		View view=getLayoutInflater().inflate(R.layout.view_toolbar_search, null);
		LinearLayout searchLayout=(LinearLayout)view.findViewById(R.id.parent_toolbar_search);
		toolbarProgress=(ProgressBar)view.findViewById(R.id.progress_main);
		toolSearchEdit=(EditText)view.findViewById(R.id.edt_tool_search);
		searchImageTop=(ImageView) view.findViewById(R.id.search_img_top);
		searchList=(RecyclerView)view.findViewById(R.id.list_search);
		allCategoriesText=(TextView)view.findViewById(R.id.all_cat_txt);
		emptyText=(TextView)view.findViewById(R.id.txt_empty);
		LinearLayout allCategoriesLayout=(LinearLayout)view.findViewById(R.id.categories_lay);
		toolSearchEdit.setHint("Search by a keyword");
		Dialog searchDialog = new Dialog(this, R.style.MaterialSearch);
		searchDialog.setContentView(view);
		searchDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		searchDialog.getWindow().setGravity(Gravity.BOTTOM);
		searchDialog.show();
		searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		searchList.setVisibility(View.GONE);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false);
		searchList.setLayoutManager(layoutManager);
		toolSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				searchList.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchList.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				if (searchTimer != null) {
					searchTimer.cancel();
				}
			}
			@Override
			public void afterTextChanged(final Editable editable) {
				// searchText is updated on every edit, not after the delay. fetchSuggestions sends
				// it, openSearchResult passes it on, and the suggestion adapter highlights it.
				searchText = editable.toString();
				searchTimer = new Timer();
				searchTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Two or more characters reset the activity's paging fields as
								// well, although only suggestions are fetched here.
								if (editable.length() > 1) {
									pageIndex = 0;
									loadedCount = 0;
									pageLimit = 100;
									hasMore = "true";
									loadMoreFlag = "0";
									searchList.setVisibility(View.GONE);
									if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
										fetchSuggestions();
									}
									else {
										Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					}
				}, 600);
			}
		});
		// The search action is consumed even when the text is too short to open results, so the
		// keyboard does not handle it further.
		toolSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(toolSearchEdit.getText().toString().trim().length()>1) {
						openSearchResult();
					}
					return true;
				}
				return false;
			}
		});
		searchImageTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(toolSearchEdit.getText().toString().trim().length()>1) {
					openSearchResult();
				}
			}
		});
		// These run last, so the dialog ends with the soft keyboard set to always hidden,
		// replacing the always-visible mode set right after show.
		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		catch(Exception e){
		}
		try {
			searchDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}  catch(Exception e){
		}
	}
	private String searchText="",titleText="";
	/**
	 * Rewrites forType before the call: empty becomes "all", "Author List", "Authors" and "Authors
	 * List" become "Author", and "Publisher List" becomes "Publisher". These rewrites change the
	 * activity-wide forType that fetchProducts and the adapters also read. A successful, non-empty
	 * reply gets a new adapter; an empty or non-success reply shows the empty text.
	 */
	private void fetchSuggestions() {
		toolbarProgress.setVisibility(View.VISIBLE);
		if(forType.isEmpty()){
			forType="all";
		}
		if(forType.equals("Author List")||forType.equals("Authors")||forType.equals("Authors List")){
			forType="Author";
		}
		if(forType.equals("Publisher List")){
			forType="Publisher";
		}
		// The suggestion scope sent is "all" for every call, whatever selectBox holds.
		Call<ApiResponse> call = api.search_suggestion("all".toLowerCase(),searchText);
		call.enqueue(new Callback<ApiResponse>() {
			@Override
			public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
				if(response != null) {
					toolbarProgress.setVisibility(View.GONE);
					if (response.code() != 403) {
						ApiResponse searchSuggestion = response.body();
						if (searchSuggestion != null) {
							if (searchSuggestion.getResult() != null) {
								if (searchSuggestion.getResult().equals("success")) {
									if (searchSuggestion.getSuggestionText() != null) {
										if (searchSuggestion.getSuggestionText().size() > 0) {
											searchList.setVisibility(View.VISIBLE);
											emptyText.setVisibility(View.GONE);
											suggestions = searchSuggestion.getSuggestionText();
											searchAdapter = new SearchSuggestionAdapter(getApplicationContext(), suggestions);
											searchList.setVisibility(View.VISIBLE);
											searchList.setAdapter(searchAdapter);
										} else {
											searchList.setVisibility(View.GONE);
											emptyText.setVisibility(View.VISIBLE);
										}
									} else {
										searchList.setVisibility(View.GONE);
										emptyText.setVisibility(View.VISIBLE);
									}
								} else {
									searchList.setVisibility(View.GONE);
									emptyText.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
			@Override
			public void onFailure(Call<ApiResponse> call, Throwable t) {
			}
		});
	}
	/**
	 * Lists suggestion rows. A row counts as a product, publisher or author by which of title,
	 * publisher name and author name is set, checked in that order. Tapping opens the product
	 * detail page, or a new Product_new for that publisher or author.
	 */
	public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SearchSuggestionHolder> {
		private Context context;
		private List<BookItem> suggestionItems;
		public SearchSuggestionAdapter(Context context, List<BookItem> suggestionItems) {
			this.context = context;
			this.suggestionItems = suggestionItems;
		}
		@Override
		public SearchSuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_adapter, parent, false);
			return new SearchSuggestionHolder(view);
		}

		@Override
		public void onBindViewHolder(final SearchSuggestionHolder holder, final int position) {
			// Binding errors inside the try block leave the row text as it was, and the click
			// handler is still attached below.
			if(suggestionItems != null){
				try {
					if (suggestionItems.get(position).getProductTitle() != null) {
						String productName = suggestionItems.get(position).getProductTitle();
						holder.nameText.setText(productName);
					} else if (suggestionItems.get(position).getPublisherName() != null) {
						String productName = suggestionItems.get(position).getPublisherName();
						holder.nameText.setText(productName);
					} else if (suggestionItems.get(position).getAuthorName() != null) {
						String productName = suggestionItems.get(position).getAuthorName();
						holder.nameText.setText(productName);
					}
					// This second pass sets the shown text to the first non-null of title, publisher
					// name and author name. name feeds the highlight below.
					String name="";
					if (suggestionItems.get(position).getProductTitle() != null) {
						String productName = suggestionItems.get(position).getProductTitle();
						holder.nameText.setText(productName);
						name = suggestionItems.get(position).getProductTitle();
					} else if (suggestionItems.get(position).getPublisherName() != null) {
						String productName = suggestionItems.get(position).getPublisherName();
						holder.nameText.setText(productName);
						name = suggestionItems.get(position).getPublisherName();
					} else if (suggestionItems.get(position).getAuthorName() != null) {
						String productName = suggestionItems.get(position).getAuthorName();
						holder.nameText.setText(productName);
						name = suggestionItems.get(position).getAuthorName();
					}
					if (searchText.toString().trim() != null && !searchText.toString().trim().isEmpty()) {
						// Highlight the typed text inside the suggestion
						String lowCaseName = name.toLowerCase(Locale.US);
						// Only the first case-insensitive match is highlighted, using Locale.US
						// lowercasing. Example: name "Harry Potter" with searchText "pot" gives
						// start 6 and end 9, so "Pot" is drawn bold in the primary color.
						int startPos = lowCaseName.indexOf(searchText.toString().toLowerCase(Locale.US));
						int endPos = startPos + searchText.toString().length();
						if (startPos != -1) {
							Spannable spannable = new SpannableString(name);
							ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.colorPrimary)});
							TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
							spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.nameText.setText(spannable);
						} else {
							holder.nameText.setText(name);
						}
					} else {
						holder.nameText.setText(name);
					}
				}catch (Exception e){

				}
				holder.listLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectBox.equals("publisher")) {
						} else if (selectBox.equals("author")) {
						}
						if (suggestionItems.get(position).getProductTitle() != null) {
							Intent i = new Intent(getApplicationContext(), Product_Detail.class);
							i.putExtra("_id", suggestionItems.get(position).getProductId());
							startActivity(i);
							overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
						} else if (suggestionItems.get(position).getPublisherName() != null) {
							Intent i = new Intent(getApplicationContext(), Product_new.class);
							i.putExtra("id", suggestionItems.get(position).getPublisherId());
							i.putExtra("for", "Publisher");
							startActivity(i);
							overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
						} else if (suggestionItems.get(position).getAuthorName() != null) {
							Intent i = new Intent(getApplicationContext(), Product_new.class);
							i.putExtra("id", suggestionItems.get(position).getAuthorId());
							i.putExtra("for", "Author");
							startActivity(i);
							overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
						}
					}
				});
			}

			// The last row hides its divider so the list does not end with a separator line.
			if (position != suggestionItems.size() - 1) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
		}

		public class SearchSuggestionHolder extends RecyclerView.ViewHolder {
			private View divider;
			private LinearLayout listLayout;
			TextView nameText;
			public SearchSuggestionHolder(View itemView) {
				super(itemView);
				nameText= (TextView) itemView.findViewById(R.id.medicine_name);
				listLayout=(LinearLayout)itemView.findViewById(R.id.list_txt);
				divider = (View) itemView.findViewById(R.id.vvvv);
			}
		}

		@Override
		public int getItemCount() {
			return suggestionItems.size();
		}
	}
	/**
	 * Starts a new Product_new with the trimmed searchText as "key", selectBox, and a "for" value
	 * of "Publisher", "Author" or "all" chosen from selectBox. The new activity has no "id", so it
	 * runs search_list. Every branch sends the same extras; only the final branch skips the slide
	 * transition.
	 */
	private void openSearchResult(){
		String type="all";
		if(selectBox.equals("publisher")){
			type="Publisher";
		}
		else if(selectBox.equals("author")){
			type="Author";
		}

		if(selectBox.equals("all")){
			Intent i = new Intent(getApplicationContext(),Product_new.class);
			i.putExtra("key",searchText.toString().trim());
			i.putExtra("selectBox",selectBox);
			i.putExtra("for",type);
			startActivity(i);
			overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
		}else if(selectBox.equals("author")){
			Intent i = new Intent(getApplicationContext(),Product_new.class);
			i.putExtra("key",searchText.toString().trim());
			i.putExtra("for",type);
			i.putExtra("selectBox",selectBox);
			startActivity(i);
			overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
		}else if(selectBox.equals("publisher")){
			Intent i = new Intent(getApplicationContext(),Product_new.class);
			i.putExtra("key",searchText.toString().trim());
			i.putExtra("for",type);
			i.putExtra("selectBox",selectBox);
			startActivity(i);
			overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
		}else{
			Intent i = new Intent(getApplicationContext(),Product_new.class);
			i.putExtra("key",searchText.toString().trim());
			i.putExtra("selectBox",selectBox);
			i.putExtra("for",type);
			startActivity(i);
		}
	}
	/**
	 * Binds products to list or grid rows, and for Author, Authors and Publisher lists turns
	 * position 0 into the header. The caller supplies one header view per adapter;
	 * onCreateViewHolder hands it out as the header holder and copies its child views into the
	 * activity fields that header binding uses.
	 */
	public class ProductListAdapter extends RecyclerView.Adapter<ProductViewHolder> {
		private List<ProductEntry> products;
		private final View headerView;
		public ProductListAdapter(View headerView, List<ProductEntry> products) {
			// A header view is required even for list types that never show one.
			if (headerView == null) {
				throw new IllegalArgumentException("header may not be null");
			}
			this.products = products;
			this.headerView = headerView;
		}
		private static final int TYPE_HEADER=0;
		private static final int TYPE=1;
		/**
		 * Position 0 counts as the header whatever forType is; callers check forType first.
		 */
		public boolean isHeaderPosition(int position) {
			return position == 0;
		}

		/**
		 * Row layouts are chosen from viewMode when a holder is created, which is why a list and
		 * grid toggle needs a new adapter.
		 */
		@Override
		public ProductViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
			ProductViewHolder h;
			if(viewType == TYPE_HEADER) {
				if (headerView != null) {
					authorWebView = (WebView) headerView.findViewById(R.id.auth_details);
					promoTitle = (TextView) headerView.findViewById(R.id.promo_title);
					promoContent = (TextView) headerView.findViewById(R.id.promo_content);
					authTitle = (TextView) headerView.findViewById(R.id.auth_title);
					headerImage = (ImageView) headerView.findViewById(R.id.list_image);
					publisherImage = (ImageView) headerView.findViewById(R.id.list_image1);
					headerLayout = (LinearLayout) headerView.findViewById(R.id.header);
					authorPromoLayout = (LinearLayout) headerView.findViewById(R.id.author_promo_lay);
					productPromoList = (CheckListView) headerView.findViewById(R.id.Product_Promo_list);
				}
				h = new ProductViewHolder(headerView);
			}
			else{
				if(viewMode.equals("1")) {
					View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list, parent, false);
					h=new ProductViewHolder(v);
				}
				else{
					View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid, parent, false);
					h=new ProductViewHolder(v);
				}
			}
			return h;
		}

		/**
		 * Binds one row and, through the same call, the header, the paging trigger and the cart
		 * and wish click handlers. Header content is refreshed from the data-row binds below
		 * rather than from the header's own bind.
		 */
		@Override
		public void onBindViewHolder(final ProductViewHolder viewHolder, final int position) {
			// The header position returns here before any row data, image or click handler is
			// touched.
			if((!forType.isEmpty()&&forType.equals("Author"))||forType.equals("Authors")||forType.equals("Publisher")){
				if(isHeaderPosition(position)){
					return;
				}
			}try {
				// Request the next page when the last row is bound
				if (forType.isEmpty()) {
					// For other list types a full page is inferred from a multiple of 10. Example:
					// with 20 products, binding position 19 calls loadNextPage; with 25, nothing
					// is requested.
					if(position == products.size() -1){
						if (products.size() % 10 == 0) {
							loadNextPage();
						}
					}
				}else if (forType.equals("all") || !(forType.equals("Publisher") || forType.equals("Author") || forType.equals("Authors"))) {
					if(position == products.size() -1){
						if (products.size() % 10 == 0) {
							loadNextPage();
						}
					}
				}
				else {
					// Author, Authors and Publisher lists check for a remainder of 1, which fits a
					// list that starts with the header placeholder. Example: 20 products plus the placeholder make
					// 21 rows, and 21 % 10 == 1.
					if(position == products.size() -1){
						if (products.size() % 10 == 1) {
							loadNextPage();
						}
					}
				}
			}catch(Exception e){

			}
			if(products != null){
				// For header lists, every data-row bind rebinds the header name, description,
				// image and, while headerLoaded is "0", the promos. Null header views skip this.
				if(!forType.isEmpty()&&forType.equals("Author")||forType.equals("Authors")||forType.equals("Publisher")){
					try {
						if (headerLayout != null && authTitle != null && description != null) {
							headerLayout.setVisibility(View.VISIBLE);
							authTitle.setText(authorName);
							WebSettings Wsettings = authorWebView.getSettings();
							Resources res = getResources();
							float fontSize=13;
							// ApiUrls.screenSizeLabel picks the font size: Normal and Small give 13,
							// Large 17, XLarge 26, and any other value keeps 13.
							if(ApiUrls.screenSizeLabel.equals("Normal")){
								fontSize = 13;
							}
							else if(ApiUrls.screenSizeLabel.equals("Large")){
								fontSize = 17;
							}
							else if(ApiUrls.screenSizeLabel.equals("XLarge")){
							fontSize = 26;
							}
							else if(ApiUrls.screenSizeLabel.equals("Small")){
								fontSize = 13;

							}

							Wsettings.setDefaultFontSize(((int) fontSize));
							// The header WebView loads without cache, blocks network images and
							// has JavaScript on. PageWebClient returns true for every link, so
							// taps inside the description do not navigate.
							Wsettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
							Wsettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
							Wsettings.setAppCacheEnabled(false);
							Wsettings.setBlockNetworkImage(true);
							Wsettings.setLoadsImagesAutomatically(true);
							Wsettings.setGeolocationEnabled(false);
							Wsettings.setNeedInitialFocus(false);
							Wsettings.setSaveFormData(false);
							authorWebView.setWebViewClient(new PageWebClient());
							authorWebView.getSettings().setJavaScriptEnabled(true);
							String htmlString = description;
							// The description HTML is wrapped with a space on each side and loaded
							// as UTF-8 text/html.
							authorWebView.loadData(String.format(" %s ", htmlString), "text/html", "utf-8");
							// Authors use headerImage and publishers use publisherImage, with only
							// one visible. An empty imageUrl loads the matching author or
							// publisher placeholder URL.
							if(forType.equals("Author")||forType.equals("Authors")) {
								if (!imageUrl.isEmpty()) {
									headerImage.setVisibility(View.VISIBLE);
									publisherImage.setVisibility(View.GONE);
									Glide.with(getApplicationContext()).load(ApiUrls.authorImageMediumUrl + imageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().placeholder(R.drawable.empty_image).into(headerImage);
								} else {
									headerImage.setVisibility(View.VISIBLE);
									publisherImage.setVisibility(View.GONE);
									Glide.with(getApplicationContext()).load(ApiUrls.emptyAuthorImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(headerImage);
								}
							}
							else{
								if (!imageUrl.isEmpty()) {
									headerImage.setVisibility(View.GONE);
									publisherImage.setVisibility(View.VISIBLE);
									Glide.with(getApplicationContext()).load(ApiUrls.publisherImageMediumUrl + imageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(publisherImage);
								} else {
									headerImage.setVisibility(View.GONE);
									publisherImage.setVisibility(View.VISIBLE);
									Glide.with(getApplicationContext()).load(ApiUrls.emptyPublisherImageUrl).override(200, 200).priority(Priority.LOW).dontAnimate().into(publisherImage);
								}
							}
							// Promos are attached to the header once per header view: headerLoaded
							// turns "1" here, and only an adapter rebuild sets it back to "0". An
							// empty promo list leaves it at "0".
							if(headerLoaded.equals("0"))
							if(promoList != null){
								if(promoList.size()>0) {
									headerLoaded = "1";
									productPromoList.setVisibility(View.VISIBLE);
									productPromoList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false));
									productPromoList.setItemAnimator(new DefaultItemAnimator());
									productPromoList.setHasFixedSize(true);
									promoAdapter = new PromoAdapter(getApplicationContext(), promoList);
									productPromoList.setAdapter(promoAdapter);
								}
							}
						}
					} catch (Exception e) {

					}
				}
				else{
					try {
						if (headerLayout != null) {
							headerLayout.setVisibility(View.GONE);
						}
					} catch (Exception e) {

					}
				}
				// A null title leaves whatever text the recycled holder showed.
				if(products.get(position).getProductTitle()!=null) {
					viewHolder.bookName.setText(products.get(position).getProductTitle());
				}
				// A non-empty image name loads from the medium product image URL with a cross-fade
				// and full disk caching; a null or empty name loads the shared empty image at 200
				// by 200.
				if(products.get(position).getProductImage()!=null){
					if(!products.get(position).getProductImage().isEmpty()) {
						Glide.with(getApplicationContext()).load(ApiUrls.productImageMediumUrl + products.get(position).getProductImage()).thumbnail(0.5f).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.drawable.empty_image).into(viewHolder.listImage);
					}
					else{
						Glide.with(getApplicationContext()).load(ApiUrls.emptyImageUrl).override(200,200).priority(Priority.LOW).dontAnimate().into(viewHolder.listImage);
					}
				}
				else{
					Glide.with(getApplicationContext()).load(ApiUrls.emptyImageUrl).override(200,200).priority(Priority.LOW).dontAnimate().into(viewHolder.listImage);
				}

				// A discount above 0 shows the offer badge and the old price. A missing, empty or
				// zero discount hides both. The value must parse as a number.
				if(products.get(position).getProductDiscount()!=null){
					if(!products.get(position).getProductDiscount().isEmpty()) {
						if (Double.parseDouble(products.get(position).getProductDiscount()) > 0) {
							viewHolder.offerText.setVisibility(View.VISIBLE);
							viewHolder.oldPriceText.setVisibility(View.VISIBLE);
							viewHolder.offerText.setText("" + products.get(position).getProductDiscount() + "% offer");
						} else {
						viewHolder.offerText.setVisibility(View.GONE);
						viewHolder.oldPriceText.setVisibility(View.GONE);
					}}
					else{
						viewHolder.offerText.setVisibility(View.GONE);
						viewHolder.oldPriceText.setVisibility(View.GONE);
					}
				}
				else{
					viewHolder.offerText.setVisibility(View.GONE);
					viewHolder.oldPriceText.setVisibility(View.GONE);
				}
				// The rating row appears only when a review with a non-empty rating exists. The
				// rating must parse as a float; the review count line is set inside its own try
				// block.
				if(products.get(position).getReview()!=null){
					if(products.get(position).getReview().getRating()!=null&&!products.get(position).getReview().getRating().isEmpty()) {
						viewHolder.ratingLayout.setVisibility(View.VISIBLE);
						viewHolder.ratingBar.setRating(Float.parseFloat(products.get(position).getReview().getRating()));
						viewHolder.ratingBar.setIsIndicator(true);
						try {
						viewHolder.ratingCountText.setText(products.get(position).getReview().getReviewCount() + " Customer Reviews");
						}
						catch(Exception e){

						}
					}
					else{
						viewHolder.ratingLayout.setVisibility(View.GONE);
					}
				}
				else{
					viewHolder.ratingLayout.setVisibility(View.GONE);
				}
				// Sets appendFlag "1" so that on return onResume's refreshList only notifies the
				// adapter. The detail page receives the product id and "yes" or "no" for the wish
				// flag, where a missing or "0" flag gives "no".
				viewHolder.rootCard.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appendFlag="1";
						String	productWish = "no";
						if(products.get(position).getProductWish()!= null&&!products.get(position).getProductWish().isEmpty()){
							if(products.get(position).getProductWish().equals("0")){
								productWish = "no";
							}
							else {
								productWish = "yes";
							}
						}
						else{
							productWish = "no";
						}
						Intent i = new Intent(getApplicationContext(),Product_Detail.class);
						i.putExtra("_id",products.get(position).getProductId());
						i.putExtra("wish",productWish);
						startActivity(i);
						overridePendingTransition(R.anim.slide_right_to_left_in, R.anim.slide_right_to_left_out);
					}
				});
				// Quantity above 0 with a note of "1" shows the added state; above 0 otherwise
				// shows the add state; 0 or below shows out of stock. A missing or empty quantity
				// sets none of these, and a quantity that is not a number throws.
				if(products.get(position).getProductQuantity()!=null&&!products.get(position).getProductQuantity().isEmpty()) {
					if (Double.parseDouble(products.get(position).getProductQuantity()) > 0) {
						if (products.get(position).getSellerNote() != null) {
							if (products.get(position).getSellerNote().equals("1")) {
								viewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border1));
								viewHolder.addToCartText.setTextColor(getResources().getColor(R.color.white));
								viewHolder.addToCartText.setText("ADDED TO CART");
							} else {
								viewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border));
								viewHolder.addToCartText.setTextColor(getResources().getColor(R.color.filter_click));
								viewHolder.addToCartText.setText("ADD TO CART");
							}
						} else {
							viewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border));
							viewHolder.addToCartText.setTextColor(getResources().getColor(R.color.filter_click));
							viewHolder.addToCartText.setText("ADD TO CART");
						}
					} else {
						viewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border2));
						viewHolder.addToCartText.setTextColor(getResources().getColor(R.color.white));
						viewHolder.addToCartText.setText("OUT OF STOCK");
					}
				}
				// The button's shown text decides the path, so an out-of-stock label only shows a
				// snackbar. Otherwise a note of "0" adds the product to the cart database, another
				// note removes it, and a null note adds it. Missing image, discount, stock or
				// cashback are sent as "empty", "0", "0" and "0".
				viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String image="",discount="",stock="",cashBack="";
						if(viewHolder.addToCartText.getText().toString().equals("OUT OF STOCK")){
							Snackbar snack = Snackbar.make(v, "Sorry this product is out of stock...",Snackbar.LENGTH_LONG).setAction("Action", null);
							View snackbarView = snack.getView();
							snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
							snack.show();
						}
						else{
							try {
								// A quantity of exactly "0" gets the out-of-stock snackbar even
								// when the button shows an add label.
								if(!products.get(position).getProductQuantity().equals("0")) {
									if (products.get(position).getProductImage() != null && !products.get(position).getProductImage().isEmpty()) {
										image = products.get(position).getProductImage();
									}
									else{
										image = "empty";
									}
									if (products.get(position).getProductDiscount() != null && !products.get(position).getProductDiscount().isEmpty()) {
										discount = products.get(position).getProductDiscount();
									}
									else{
										discount = "0";
									}
									if (products.get(position).getProductQuantity() != null && !products.get(position).getProductQuantity().isEmpty()) {
										stock = products.get(position).getProductQuantity();
									}
									else{
										stock = "0";
									}
									if (products.get(position).getProductCashback() != null && !products.get(position).getProductCashback().isEmpty()) {
										cashBack = products.get(position).getProductCashback();
									}
									else{
										cashBack = "0";
									}
									// The note and button change even if the database call fails,
									// since that call sits in its own try block; a product id that
									// does not parse as an int makes the call fail that way.
									if (products.get(position).getSellerNote() != null) {
										if (products.get(position).getSellerNote().equals("0")) {
											products.get(position).setSellerNote("1");
											viewHolder.addToCartText.setText("ADDED TO CART");
											viewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border1));
											viewHolder.addToCartText.setTextColor(getResources().getColor(R.color.white));
											try {
												db.addToCart(getApplicationContext(), Integer.parseInt(products.get(position).getProductId()), products.get(position).getProductId(), products.get(position).getProductTitle(), products.get(position).getProductAuthor(), image, products.get(position).getProductPrice(), discount, products.get(position).getProductPriceNew(), stock, cashBack, "product_list", "1");
											} catch (Exception e) {
                                            }
											updateCartBadge();
										} else {
											try {
												db.removeFromCart(Integer.parseInt(products.get(position).getProductId()));
											}catch(Exception e){

											}
											products.get(position).setSellerNote("0");
											viewHolder.addToCartText.setText("ADD TO CART");
											viewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border));
											viewHolder.addToCartText.setTextColor(getResources().getColor(R.color.filter_click));
											updateCartBadge();
										}
									}
									else{
										try {
											db.addToCart(getApplicationContext(), Integer.parseInt(products.get(position).getProductId()), products.get(position).getProductId(), products.get(position).getProductTitle(), products.get(position).getProductAuthor(), image, products.get(position).getProductPrice(), discount, products.get(position).getProductPriceNew(), stock, cashBack, "0", "1");
										}catch(Exception e){

										}
										products.get(position).setSellerNote("1");
										viewHolder.addToCartText.setText("ADDED TO CART");
										viewHolder.addToCartText.setBackground(getResources().getDrawable(R.drawable.composite_border1));
										viewHolder.addToCartText.setTextColor(getResources().getColor(R.color.white));
										updateCartBadge();
									}
								}else{
									Snackbar snack = Snackbar.make(v, "Sorry this product is out of stock...",Snackbar.LENGTH_LONG).setAction("Action", null);
									View snackbarView = snack.getView();
									snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
									snack.show();
								}
								}catch (Exception e){

								}
						}
					}
				});
				// Cashback above 0 shows the value with a percent sign, for example "5%"; a
				// missing, empty or zero value hides the cashback row.
				if(products.get(position).getProductCashback()!=null&&!products.get(position).getProductCashback().isEmpty()) {
					if (Double.parseDouble(products.get(position).getProductCashback()) > 0) {
						viewHolder.cashBackLayout.setVisibility(View.VISIBLE);
						viewHolder.cashBackText.setText(products.get(position).getProductCashback()+"%");
					} else {
						viewHolder.cashBackLayout.setVisibility(View.GONE);
					}
				}
				else{
					viewHolder.cashBackLayout.setVisibility(View.GONE);
				}
			}
			// Wish icons appear only for a logged-in user, but the image and click handler are
			// still set when hidden.
			if(loggedIn){
				viewHolder.wishIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.wishIcon.setVisibility(View.GONE);
			}
			// A flag of "0" shows the empty heart; any other value, including a missing one, shows
			// the filled heart.
			if(products.get(position).getProductWish()!=null&&!products.get(position).getProductWish().isEmpty()) {
				if (products.get(position).getProductWish().equals("0")) {
					viewHolder.wishIcon.setImageResource(R.drawable.like_01);
				} else {
					viewHolder.wishIcon.setImageResource(R.drawable.like);
				}
			}
			else{
				viewHolder.wishIcon.setImageResource(R.drawable.like);
			}
			// The icon and the product's flag flip before the network call, and the call is
			// skipped when offline with only a toast. A missing flag counts as wished, so a tap
			// removes it.
			viewHolder.wishIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
					viewHolder.wishIcon.startAnimation(rotation);
					wishProductId = products.get(position).getProductId();
					if(products.get(position).getProductWish()!= null&&!products.get(position).getProductWish().isEmpty()){
						if(products.get(position).getProductWish().equals("0")){
							viewHolder.wishIcon.setImageResource(R.drawable.like);
							products.get(position).setProductWish("1");
							if(NetworkUtil.isNetworkAvailable(getApplicationContext()))
							{
								addWishlist();
							}else{
								Toast.makeText(getApplicationContext(),"No Network Connection!", Toast.LENGTH_SHORT).show();
							}
						}
						else {
							viewHolder.wishIcon.setImageResource(R.drawable.like_01);
							products.get(position).setProductWish("0");
							if(NetworkUtil.isNetworkAvailable(getApplicationContext()))
							{
								removeWishlist();
							}else{
								Toast.makeText(getApplicationContext(),"No Network Connection!", Toast.LENGTH_SHORT).show();
							}

						}
					}
					else{
						viewHolder.wishIcon.setImageResource(R.drawable.like_01);
						products.get(position).setProductWish("0");
						if(NetworkUtil.isNetworkAvailable(getApplicationContext()))
						{
							removeWishlist();
						}else{
							Toast.makeText(getApplicationContext(),"No Network Connection!", Toast.LENGTH_SHORT).show();
						}

					}
				}
			});
			// Author and prices are set 100 ms later on a Handler. The runnable reads products at
			// that moment, so the list must still hold this position then. The old price is struck
			// through by adding the strike-through paint flag.
			Handler handler = new Handler();
			try {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(products.get(position).getProductAuthor()!=null) {
							viewHolder.authorNameText.setText(products.get(position).getProductAuthor());
						}
				    	if(products.get(position).getProductPriceNew()!=null) {
							viewHolder.priceText.setText(getApplicationContext().getResources().getString(R.string.Rs) + products.get(position).getProductPriceNew());
						}
				    	if(products.get(position).getProductPrice()!=null) {
							viewHolder.oldPriceText.setText(getApplicationContext().getResources().getString(R.string.Rs) + products.get(position).getProductPrice());
							viewHolder.oldPriceText.setPaintFlags(viewHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						}
					}
				}, 100);
			} catch (Exception ex) {

			}
		}
		/**
		 * Only Author, Authors and Publisher lists return the header type, and only at position 0.
		 */
		@Override
		public int getItemViewType(int position) {
			if((!forType.isEmpty()&&forType.equals("Author"))||forType.equals("Authors")||forType.equals("Publisher")){
				if(isHeaderPosition(position)){
					return TYPE_HEADER;
				}
				else return TYPE;
			}
			else return TYPE;
		}

		@Override
		public int getItemCount() {
			return products.size();
		}
	}
	/**
	 * Holds the row views looked up by id. The header holder is built on the header view too, and
	 * with views that lack an id, findViewById gives null for those fields.
	 */
	public class ProductViewHolder extends RecyclerView.ViewHolder {
		private TextView bookName,authorNameText,ratingCountText,priceText,oldPriceText,offerText,addToCartText,cashBackText;
		private ImageView wishIcon,listImage;
		private LinearLayout ratingLayout,addLayout,cashBackLayout;
		private RatingBar ratingBar;
		private CardView rootCard;
		public ProductViewHolder(View itemView) {
			super(itemView);
			bookName=(TextView)itemView.findViewById(R.id.book_name);
			authorNameText=(TextView)itemView.findViewById(R.id.author_name);
			ratingCountText=(TextView)itemView.findViewById(R.id.no_of_rattings);
			priceText=(TextView)itemView.findViewById(R.id.price);
			oldPriceText=(TextView)itemView.findViewById(R.id.oprice);
			offerText=(TextView)itemView.findViewById(R.id.offer);
			wishIcon=(ImageView)itemView.findViewById(R.id.wish);
			addToCartText=(TextView)itemView.findViewById(R.id.add_to_cart);
			cashBackText=(TextView)itemView.findViewById(R.id.cash_text);
			listImage=(ImageView)itemView.findViewById(R.id.list_image);
			ratingLayout=(LinearLayout)itemView.findViewById(R.id.ratting_lay);
			addLayout=(LinearLayout)itemView.findViewById(R.id.add);
			cashBackLayout=(LinearLayout)itemView.findViewById(R.id.cash_back_lay);
			ratingBar=(RatingBar)itemView.findViewById(R.id.ratingBar);
			rootCard=(CardView)itemView.findViewById(R.id.horizontal_root_lay);
		}
	}
	/**
	 * Shows promo titles and, for combo type "1", the HTML body in a WebView. Tapping a promo
	 * opens the offer sheet with its description. fetchProducts sets a combo type on every promo
	 * it stores.
	 */
	public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {
		private Context context;
		private List<ComboDeal> promoItems;
		public PromoAdapter(Context context, List<ComboDeal> promoItems) {
			this.context = context;
			this.promoItems = promoItems;
		}
		@Override
		public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_adapter, parent, false);
			return new PromoViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final PromoViewHolder holder, final int position) {
			if(promoItems != null) {
				if (promoItems.get(position).getInternalTitle() != null) {
					holder.titleView.setText(promoItems.get(position).getInternalTitle());
				}
				if (promoItems.get(position).getInternalDescription() != null) {
					String htmlString = promoItems.get(position).getInternalDescription();
					holder.contentView.loadData(String.format(" %s ", htmlString), "text/html", "utf-8");
				}
				// Combo type "0" hides the WebView, so only the title shows.
				if(promoItems.get(position).getComboType().equals("0")) {
					holder.contentView.setVisibility(View.GONE);
				}
				else{
					holder.contentView.setVisibility(View.VISIBLE);
				}
				}
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showOfferDialog(promoItems.get(position).getInternalDescription());
				}
			});
		}

		public class PromoViewHolder extends RecyclerView.ViewHolder {
			private LinearLayout layout;
			private TextView titleView;

			private WebView contentView;
			public PromoViewHolder(View itemView) {
				super(itemView);
				layout = (LinearLayout)itemView.findViewById(R.id.author_promo_lay);
				titleView=(TextView)itemView.findViewById(R.id.promo_title);
				contentView=(WebView)itemView.findViewById(R.id.promo_content);
			}
		}

		@Override
		public int getItemCount() {
			return promoItems.size();
		}
	}
	/**
	 * Returning true from shouldOverrideUrlLoading keeps the WebView from loading any link that is
	 * tapped in its content.
	 */
	public class PageWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}
	}

	/**
	 * Lists the sort choices. A tap maps the row position to sortType, closes the sheet, clears
	 * the list and reloads from page 0.
	 */
	public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortHolder> {
		private Context context;
		private List<SectionGroup> sortItems;
		public SortAdapter(Context context, List<SectionGroup> sortItems) {
			this.context = context;
			this.sortItems = sortItems;
		}
		@Override
		public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_list_adapter, parent, false);
			return new SortHolder(view);
		}

		@Override
		public void onBindViewHolder(final SortHolder holder, final int position) {
			if(sortItems != null){
				if(sortItems.get(position).getGroupId()!= null) {
					holder.titleText.setText(sortItems.get(position).getGroupId());
				}
			}
			if (position != sortItems.size()-1) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("RestrictedApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View view) {
				    // Positions beyond 3 leave sortType as it was.
				    if(position==0){
						sortType="low";
                    }
					else if(position==1){
						sortType="high";
                    }
					else if(position==2){
						sortType="pop";
                    }
					else if(position==3){
						sortType="year";
                    }
                    try {
						bottomDialog.dismiss();
					} catch (Exception e) {

					}
					// Same reset as the filter apply button, so the sorted results replace the
					// current list instead of being appended.
					products = new ArrayList<>();
					pageIndex = 0;
					loadedCount = 0;
					pageLimit = pageSize;
					hasMore = "true";
					loadMoreFlag = "0";
					fetchProducts();
				}
			});
		}

		public class SortHolder extends RecyclerView.ViewHolder {
			TextView titleText;
			private View divider;
			private LinearLayout itemLayout;
			public SortHolder(View itemView) {
				super(itemView);
				titleText= (TextView) itemView.findViewById(R.id.title);
				divider = (View) itemView.findViewById(R.id.view);
				itemLayout=(LinearLayout)itemView.findViewById(R.id.list);
			}
		}

		@Override
		public int getItemCount() {
			return sortItems.size();
		}
	}
	/**
	 * Shows an HTML offer text in a bottom sheet that reuses bottomDialog. The price row is hidden
	 * and the title set to "Offers". The text is loaded after the sheet is shown.
	 */
	@SuppressWarnings("deprecation")
	private void showOfferDialog(String htmlString) {

		bottomDialog = new Dialog(this, R.style.MaterialDialogSheet);
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bottomDialog.setContentView(R.layout.promo_off_lay);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(bottomDialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		bottomDialog.getWindow().setAttributes(params);
		bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView offTopTxt=(TextView)bottomDialog.findViewById(R.id.off_title);
		LinearLayout priceLay=(LinearLayout)bottomDialog.findViewById(R.id.price_lay);
		bottomDialog.show();
		priceLay.setVisibility(View.GONE);
		offTopTxt.setText("Offers");
		WebView excerptWebView = (WebView)bottomDialog.findViewById(R.id.except_text);
		excerptWebView.loadData(String.format(" %s ", htmlString), "text/html", "utf-8");
	}
	/**
	 * Looked up again each time showFilterDialog opens, so these always point at the current
	 * sheet's views.
	 */
	private RadioGroup priceRadioGroup;
	private Button setFilterButton;

	/**
	 * Rebinds the tab strip so each tab's highlight follows the ticks just changed in the
	 * checklist.
	 */
	private void refreshFilterAdapter(){
		if(filterContentAdapter!=null){
			filterContentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Tab strip of the filter sheet. Binding computes each tab's selected state from its tick
	 * list, and Price is always drawn as selected. Tapping a tab shows that tab's checklist,
	 * building its Triplet list from the side-filter values on first open, or shows the price
	 * radios.
	 */
	public class FilterContentAdapter extends RecyclerView.Adapter<FilterContentAdapter.FilterContentHolder> {
		private Context context;
		private List<FilterTab> filterOptions;
		public FilterContentAdapter(Context context, List<FilterTab> filterOptions) {
			this.context = context;
			this.filterOptions = filterOptions;
		}
		@Override
		public FilterContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_content, parent, false);
			return new FilterContentHolder(view);
		}

		@Override
		public void onBindViewHolder(final FilterContentHolder holder, final int position) {
			if(filterOptions != null){
				if(filterOptions.get(position).getName()!= null) {
					holder.categoryText.setText(filterOptions.get(position).getName());
				}
				// Highlight a tab when any of its options is selected
				if(filterOptions.get(position).getName().equals("Stock")){
					String isSelected="0";
					for(int i=0;i<filterStock.size();i++){
						if(filterStock.get(i).getValue().equals("1")){
							isSelected="1";
							break;
						}
					}
					if(isSelected.equals("1")){
						filterOptions.get(position).setSelected("1");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back);
					}
					else{
						filterOptions.get(position).setSelected("0");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back1);
					}
				}
				else if(filterOptions.get(position).getName().equals("Publishers")){
					String isSelected="0";
					for(int i=0;i<filterPublishers.size();i++){
						if(filterPublishers.get(i).getValue().equals("1")){
							isSelected="1";
							break;
						}
					}
					if(isSelected.equals("1")){
						filterOptions.get(position).setSelected("1");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back);
					}
					else{
						filterOptions.get(position).setSelected("0");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back1);
					}
				}
				else if(filterOptions.get(position).getName().equals("Authors")){
					String isSelected="0";
					for(int i=0;i<filterAuthors.size();i++){
						if(filterAuthors.get(i).getValue().equals("1")){
							isSelected="1";
							break;
						}
					}
					if(isSelected.equals("1")){
						filterOptions.get(position).setSelected("1");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back);
					}
					else{
						filterOptions.get(position).setSelected("0");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back1);
					}
				}
				else if(filterOptions.get(position).getName().equals("Categories")){
					String isSelected="0";
					for(int i=0;i<filterCategories.size();i++){
						if(filterCategories.get(i).getValue().equals("1")){
							isSelected="1";
							break;
						}
					}
					if(isSelected.equals("1")){
						filterOptions.get(position).setSelected("1");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back);
					}
					else{
						filterOptions.get(position).setSelected("0");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back1);
					}
				}
				else if(filterOptions.get(position).getName().equals("Language")){
					String isSelected="0";
					for(int i=0;i<filterLanguages.size();i++){
						if(filterLanguages.get(i).getValue().equals("1")){
							isSelected="1";
							break;
						}
					}
					if(isSelected.equals("1")){
						filterOptions.get(position).setSelected("1");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back);
					}
					else{
						filterOptions.get(position).setSelected("0");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back1);
					}
				}
				else if(filterOptions.get(position).getName().equals("Price")){
					filterOptions.get(position).setSelected("1");
					holder.categoryText.setBackgroundResource(R.drawable.filter_back);
				}
				else if(filterOptions.get(position).getName().equals("Binding")){
					String isSelected="0";
					for(int i=0;i<filterBindings.size();i++){
						if(filterBindings.get(i).getValue().equals("1")){
							isSelected="1";
							break;
						}
					}
					if(isSelected.equals("1")){
						filterOptions.get(position).setSelected("1");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back);
					}
					else{
						filterOptions.get(position).setSelected("0");
						holder.categoryText.setBackgroundResource(R.drawable.filter_back1);
					}
				}
				// Text color follows the selected state computed above: white when selected, black
				// otherwise.
				if(filterOptions.get(position).getSelected().equals("1")){
					holder.categoryText.setTextColor(getResources().getColor(R.color.white));
				}
				else{
					holder.categoryText.setTextColor(getResources().getColor(R.color.black));
				}
				// Each tap swaps in a new FilterListAdapter over the shared Triplet list, so
				// earlier ticks stay.
				holder.categoryText.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View view) {
						if(filterOptions.get(position).getName().equals("Stock")) {
							showCounts="0";
							priceRadioLayout.setVisibility(View.GONE);
							filterList.setVisibility(View.VISIBLE);
							filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterStock));
							filterList.setHasFixedSize(true);
							filterTitle.setText("Stock");
						}
						else if(filterOptions.get(position).getName().equals("Publishers")){
							showCounts="0";
							priceRadioLayout.setVisibility(View.GONE);
							filterList.setVisibility(View.VISIBLE);
							// The first open builds one Triplet per publisher name, used as both
							// key and label; later opens reuse the list so ticks persist. With no
							// publishers, the previous adapter stays in place.
							if(filterPublishers.size()==0) {
								if (publisherItems != null) {
									if (publisherItems.size() > 0) {
										for (int i = 0; i < publisherItems.size(); i++) {
											Triplet option = new Triplet(publisherItems.get(i),"0",publisherItems.get(i));
											filterPublishers.add(option);
										}
										filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterPublishers));
										filterList.setHasFixedSize(true);
									}
								}
							}else {
								filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterPublishers));
								filterList.setHasFixedSize(true);
							}

							filterTitle.setText("Publishers");
						}
						else if(filterOptions.get(position).getName().equals("Authors")){
							// Authors are the only tab that shows counts: each Triplet's label
							// holds the author's count. Example: name "Ann" with count 12 shows as
							// "Ann(12)".
							showCounts="1";
							filterList.setVisibility(View.VISIBLE);
							priceRadioLayout.setVisibility(View.GONE);
							if(filterAuthors.size()==0) {
								if (authorItems != null) {
									if (authorItems.size() > 0) {
										for (int i = 0; i < authorItems.size(); i++) {
											Triplet option = new Triplet(authorItems.get(i).getName(),"0",""+authorItems.get(i).getCount());
											filterAuthors.add(option);
										}
										filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterAuthors));
										filterList.setHasFixedSize(true);
									}
								}
							}else {
								filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterAuthors));
								filterList.setHasFixedSize(true);
							}
							filterTitle.setText("Authors");
						}
						else if(filterOptions.get(position).getName().equals("Categories")){
							showCounts="0";
							priceRadioLayout.setVisibility(View.GONE);
							filterList.setVisibility(View.VISIBLE);
							priceRadioLayout.setVisibility(View.GONE);
							if(filterCategories.size()==0) {
								if (categoryItems != null) {
									if (categoryItems.size() > 0) {
										for (int i = 0; i < categoryItems.size(); i++) {
											// Each category Triplet keeps the name as key for
											// display and the category id as label, which the
											// apply button sends.
											Triplet option = new Triplet(categoryItems.get(i).getCatName(),"0",""+categoryItems.get(i).getCatId());
											filterCategories.add(option);
										}
										filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterCategories));
										filterList.setHasFixedSize(true);
									}
								}
							}else {
								filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterCategories));
								filterList.setHasFixedSize(true);
							}
							filterTitle.setText("Categories");
						}
						else if(filterOptions.get(position).getName().equals("Language")){
							showCounts="0";
							priceRadioLayout.setVisibility(View.GONE);
							filterList.setVisibility(View.VISIBLE);
							if(filterLanguages.size()==0) {
								if (languageItems != null) {
									if (languageItems.size() > 0) {
										for (int i = 0; i < languageItems.size(); i++) {
											Triplet option = new Triplet(languageItems.get(i),"0",languageItems.get(i));
											filterLanguages.add(option);
										}
										filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterLanguages));
										filterList.setHasFixedSize(true);
									}
								}
							}else {
								filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterLanguages));
								filterList.setHasFixedSize(true);
							}
							filterTitle.setText("Language");
						}
						else if(filterOptions.get(position).getName().equals("Price")){
							// Price has no checklist: the radio group is shown and the list
							// hidden.
							showCounts="0";
							priceRadioLayout.setVisibility(View.VISIBLE);
							filterList.setVisibility(View.GONE);
							filterTitle.setText("Price");
						}
						else if(filterOptions.get(position).getName().equals("Binding")){
							showCounts="0";
							priceRadioLayout.setVisibility(View.GONE);
							filterList.setVisibility(View.VISIBLE);
							if(filterBindings.size()==0) {
								if (bindingItems != null) {
									if (bindingItems.size() > 0) {
										for (int i = 0; i < bindingItems.size(); i++) {
											Triplet option = new Triplet(bindingItems.get(i),"0",bindingItems.get(i));
											filterBindings.add(option);
										}
										filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterBindings));
										filterList.setHasFixedSize(true);
									}
								}
							}else {
								filterList.setAdapter(new FilterListAdapter(getApplicationContext(),filterBindings));
								filterList.setHasFixedSize(true);
							}
							filterTitle.setText("Binding");
						}
					}
				});
			}
		}
		public class FilterContentHolder extends RecyclerView.ViewHolder {
			TextView categoryText;
			public FilterContentHolder(View itemView) {
				super(itemView);
				categoryText = (TextView) itemView.findViewById(R.id.category_text);
			}
		}
		@Override
		public int getItemCount() {
			return filterOptions.size();
		}
	}
	/**
	 * Checklist for one filter tab. Its Triplets belong to the activity's lists, so a toggle here
	 * is what the apply button later reads.
	 */
	public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterListHolder> {
		private Context context;
		private List<Triplet> options;
		public FilterListAdapter(Context context, List<Triplet> options) {
			this.context = context;
			this.options = options;
		}
		@Override
		public FilterListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_list, parent, false);
			return new FilterListHolder(view);
		}

		@Override
		public void onBindViewHolder(final FilterListHolder holder, final int position) {
			if(options != null){
				if(options.get(position).getKey()!= null) {
                    // showCounts is read at bind time and is activity-wide, so the value set by
                    // the most recently tapped tab applies.
                    if(showCounts.equals("1")){
						holder.nameText.setText(options.get(position).getKey().trim()+"("+options.get(position).getLabel()+")");
					}else {
						holder.nameText.setText(options.get(position).getKey().trim());
					}
				}
			}
			if (position != options.size()-1) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
			// Value "0" draws an empty circle; any other value draws a ticked one.
			if(options.get(position).getValue().equals("0")){
				holder.checkImage.setImageResource(R.drawable.uncheck_circle);
			}
			else{
				holder.checkImage.setImageResource(R.drawable.check_circle);
			}
			// A tap flips the value between "0" and "1" with a one-second flip animation, then
			// refreshes the tab strip so the tab highlight follows.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("RestrictedApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View view) {
					if(options.get(position).getValue().equals("0")){
						ObjectAnimator rotateUp = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flip_360);
						rotateUp.setTarget(holder.checkImage);
						rotateUp.setDuration(1000);
						rotateUp.start();
						options.get(position).setValue("1");
						holder.checkImage.setImageResource(R.drawable.check_circle);

					}
					else{
						ObjectAnimator rotateUp = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.flip_360);
						rotateUp.setTarget(holder.checkImage);
						rotateUp.setDuration(1000);
						rotateUp.start();
						options.get(position).setValue("0");
						holder.checkImage.setImageResource(R.drawable.uncheck_circle);
					}
					refreshFilterAdapter();
				}
			});
		}
		public class FilterListHolder extends RecyclerView.ViewHolder {
			TextView nameText;
			private View divider;
			private LinearLayout itemLayout;
			private ImageView checkImage;
			public FilterListHolder(View itemView) {
				super(itemView);
				nameText= (TextView) itemView.findViewById(R.id.toolba_title);
				divider = (View) itemView.findViewById(R.id.view);
				itemLayout=(LinearLayout)itemView.findViewById(R.id.list);
				checkImage=(ImageView)itemView.findViewById(R.id.check_img);
			}
		}
		@Override
		public int getItemCount() {
			return options.size();
		}
	}
}
