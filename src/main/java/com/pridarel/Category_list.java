/*
 * Shows a browsing screen that lists a grid of subcategories, a list of authors or a list of
 * publishers, chosen by the "come_for" intent extra, and lets the user drill down from it.
 * onCreate reads the extras and calls fetchCategories, which picks the matching Retrofit endpoint
 * and, on success, fills the main RecyclerView through CategoryAdapter or FilterAdapter. Tapping a
 * category cell or the toolbar arrow opens showBottomSheet, whose BottomSheetAdapter rows either
 * reload this screen for another category or start Product_new. In author and publisher modes a
 * search icon opens showSearchDialog, whose debounced text changes call fetchSuggestions and show
 * SearchAdapter rows. The adapters are inner classes that read and write the activity's shared
 * fields (comeFor, categoryId, categoryTitle, forType, loadMode, searchText), so the screen's
 * state lives in one place.
 */
package com.pridarel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.Publisher;
import model.Category;
import model.BookItem;
import model.ApiResponse;
import model.HomeResponse;
import model.FilterItem;
import model.SectionGroup;
import model.Quadruple;
import model.Author;

import com.google.android.material.snackbar.Snackbar;

import exception.Api_interface;
import exception.ApiUrls;
import exception.NetworkUtil;
import exception.RetrofitClient;

import notification.CrashHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The same category_list layout is used for the activity and for its bottom sheet, and every
 * adapter is an inner class so it can change the activity's fields and start other screens
 * directly.
 */
public class Category_list extends AppCompatActivity {
    private RecyclerView categoryRecycler;
    private RecyclerView.LayoutManager layoutManager;
    private Api_interface apiService;
    private ImageView downArrow,searchImg,searchImgTop;
    private TextView emptyText;
    private Dialog bottomDialog,loadingDialog;
    private GifImageView gifLoader;

    private ProgressBar loaderProgress,searchProgress;
    private EditText searchEdit;
    private RecyclerView searchList;
    private SearchAdapter searchAdapter;
    private RelativeLayout toolbar;

    /**
     * categoryId is the id sent to get_category; it starts from the "id" extra and is replaced
     * when a top-level row is picked in the bottom sheet. title starts as the "title" extra and is
     * later rewritten in place by fetchSuggestions into the search type.
     */
    private String categoryId = "",title="all";
    private TextView toolbarTitle;
    /**
     * comeFor selects the mode everywhere: "Authors List" and "Publishers List" switch the
     * endpoint, adapter, image URLs and click targets, while any other value, including empty,
     * means the category grid.
     */
    private String comeFor="";

    private List<Category> categories = new ArrayList<>();

    /**
     * categoryTitle is the heading read when the next bottom sheet is built; forType becomes the
     * "for" extra when a subcategory row opens Product_new.
     */
    private String categoryTitle = "All categories",forType="all";
    /**
     * Top-level entries for the toolbar arrow's sheet, taken from the "category_title" extra; it
     * becomes null when extras exist but that extra is absent, which the arrow handler checks
     * before looping.
     */
    private List<Quadruple> categoryTitles = new ArrayList<>();
    private TextView allCatText;

    /**
     * searchText holds the latest content of the search box; it is both the query fetchSuggestions
     * sends and the keyword SearchAdapter highlights.
     */
    private String searchText = "",filterText="";
    /**
     * Debounce timer for the search box; each keystroke cancels the pending one and
     * afterTextChanged schedules a fresh one.
     */
    private Timer searchTimer;

    private String selectBox="all";

    private FilterAdapter filterAdapter ;
    private List<Author> authors = new ArrayList<>();
    private List<Publisher> publishers = new ArrayList<>();
    private List<BookItem> searchResults = new ArrayList<>();
    /**
     * Rows for FilterAdapter, built from either the authors or the publishers response; each
     * successful response of those modes appends its entries to this same list.
     */
    private List<FilterItem> filterItems  = new ArrayList<>();;

    /**
     * Loader style for fetchCategories: "0" uses the inline GIF loader for the first load, and
     * "1", set after a bottom-sheet pick, uses the modal loadingDialog for every later load.
     */
    private String loadMode="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs CrashHandler as the default handler for uncaught exceptions on every thread of
        // the process, not only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setContentView(R.layout.category_list);

        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);
        categoryRecycler = findViewById(R.id.category_list);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolba_title);
        downArrow = findViewById(R.id.down_arrow);
        searchImg = findViewById(R.id.search_img);
        // The loading dialog is built once here, with a transparent title-less window, and reused
        // for every fetch made while loadMode is "1".
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        loaderProgress = loadingDialog.findViewById(R.id.progressBar);

        // All extras are optional; with no extras at all, the screen requests get_category with an
        // empty categoryId and keeps the "all" title.
        if(getIntent().getExtras() != null){

            if(getIntent().getStringExtra("id") != null){
                categoryId = getIntent().getStringExtra("id");
            }

            if(getIntent().getStringExtra("selectBox") != null){
                if(selectBox.equals("Authors List") || selectBox.equals("Publishers List")){
                    selectBox = (getIntent().getStringExtra("selectBox"));
                }
            }


            if(getIntent().getStringExtra("title") != null){
                title = getIntent().getStringExtra("title");
                toolbarTitle.setText(title);
            }
            // A non-empty come_for both selects the list mode and replaces the toolbar text that
            // was set from the "title" extra.
            if(getIntent().getStringExtra("come_for") != null){
                comeFor = (getIntent().getStringExtra("come_for"));
                if(!comeFor.isEmpty()){
                    toolbarTitle.setText(comeFor);
                }
            }
            // The cast expects the extra to have been put as an ArrayList of Quadruple.
            categoryTitles = (ArrayList<Quadruple>) getIntent().getSerializableExtra ("category_title");
        }


        gifLoader = findViewById(R.id.GifImageView);
        gifLoader.setGifImageResource(R.drawable.loader_01);
        // The first load only runs when the device reports a connection; otherwise a snackbar
        // anchored to the toolbar title is shown and nothing is requested.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            fetchCategories();
        }else {
            Snackbar.make(toolbarTitle, " No Network Connection! ", Snackbar.LENGTH_SHORT).show();
        }


        // The arrow rebuilds the top-level sheet from categoryTitles on every tap, resetting the
        // heading to "All Categories" and forType to "all". Each Quadruple becomes a SectionGroup
        // with its code first, its name last and the marker "2", which BottomSheetAdapter treats
        // as a reload of this screen rather than a jump to the product list.
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryTitle = "All Categories";
                forType = "all";
                List<SectionGroup> sectionGroups = new ArrayList<>();
                if(categoryTitles != null){
                    for (int i = 0; i < categoryTitles.size(); i++) {
                        sectionGroups.add(new SectionGroup(categoryTitles.get(i).getCode(),null,"2",
                                categoryTitles.get(i).getName()));
                    }
                }

                showBottomSheet(sectionGroups);
            }
        });

        // Opens the full-screen search dialog; fetchCategories makes this icon visible only in
        // author and publisher modes.
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        // Runs last in onCreate, so the toolbar shows comeFor whenever it is set, and when comeFor
        // is empty this clears any text put there from the "title" extra.
        toolbarTitle.setText(comeFor);
    }

    /**
     * Loads the list for the current mode and, on success, gives the main RecyclerView a new
     * adapter and layout manager. Callers check connectivity first; the request is asynchronous
     * and Retrofit delivers its callback on the main thread, where the views are updated.
     */
    private void fetchCategories() {
        // The empty catch blocks keep a failed show or visibility change from stopping the request
        // below.
        if(loadMode.equals("0")){
            try {
                gifLoader.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }else {
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
        }
        Call<HomeResponse> call = null;

        // An exact string match on comeFor picks one of three endpoints and swaps the toolbar
        // icons: the search icon for author or publisher lists, the category arrow for everything
        // else.
        if(comeFor.equals("Authors List")){
             call = apiService.authorslist();
            searchImg.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
        }else if(comeFor.equals("Publishers List")){
             call = apiService.publisherslist();
            searchImg.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
        }else{
             call = apiService.get_category(categoryId);
            searchImg.setVisibility(View.GONE);
            downArrow.setVisibility(View.VISIBLE);
        }

        call.enqueue(new retrofit2.Callback<HomeResponse>() {
            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                if (response == null) return;
                // The loader is hidden before any status or body checks, so a 403 or a non-success
                // body still clears it while leaving the list unchanged.
                if(loadMode.equals("0")){
                    try {
                        gifLoader.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    loaderProgress.setVisibility(View.VISIBLE);
                }else {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                // A 403 status ends handling with no message to the user.
                if (response.code() == 403) return;

                HomeResponse productResponse = response.body();
                // Only a body whose result field equals "success" is used; a missing body, a
                // missing result or any other result leaves the RecyclerView as it was.
                if(productResponse == null || productResponse.getResult() == null
                        || !productResponse.getResult().equals("success")) return;

                categoryRecycler.setVisibility(View.VISIBLE);
                // The arrow is shown here and hidden again in the author and publisher branches,
                // so in the end only the category grid keeps it.
                downArrow.setVisibility(View.VISIBLE);

                    if(comeFor.equals("Publishers List")){
                        downArrow.setVisibility(View.GONE);
                        if(productResponse.getPublishers() == null) return;
                        publishers = productResponse.getPublishers();
                        // An empty publisher list sets no adapter, so the RecyclerView keeps
                        // whatever it showed before.
                        if(publishers.size() > 0){

                            // Each publisher is mapped into the shared FilterItem shape (numeric
                            // id, name, image name) so that one adapter can draw both authors and
                            // publishers.
                            for (int i = 0; i < publishers.size(); i++) {
                                // The id string is parsed with Integer.parseInt, so a non-numeric
                                // or empty id throws NumberFormatException out of this callback
                                // and no adapter is set.
                                FilterItem filterItem = new FilterItem(Integer.parseInt(publishers.get(i).getPublisherId()),
                                        publishers.get(i).getPublisherName(),publishers.get(i).getPublisherImage());
                                filterItems.add(filterItem);
                            }

                            categoryRecycler.setHasFixedSize(true);
                            // use a linear layout manager
                            layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                            filterAdapter = new FilterAdapter(getApplicationContext(),filterItems);
                            categoryRecycler.setAdapter(filterAdapter);
                            categoryRecycler.setLayoutManager(layoutManager);
                        }
                    }else if(comeFor.equals("Authors List")) {
                        downArrow.setVisibility(View.GONE);
                        if(productResponse.getAuthors() == null) return;
                        authors = productResponse.getAuthors();
                        if(authors.size() > 0){
                            // Same mapping as for publishers, with the same Integer.parseInt rule
                            // on the author id.
                            for (int i = 0; i < authors.size(); i++) {
                                FilterItem filterItem = new FilterItem(Integer.parseInt(authors.get(i).getAuthorId()),
                                        authors.get(i).getAuthorName(),authors.get(i).getAuthorImage());
                                filterItems.add(filterItem);
                            }

                            categoryRecycler.setHasFixedSize(true);
                            // use a linear layout manager
                            layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                            filterAdapter = new FilterAdapter(getApplicationContext(),filterItems);
                            categoryRecycler.setAdapter(filterAdapter);
                            categoryRecycler.setLayoutManager(layoutManager);
                        }
                    } else {
                        // The category endpoint answers with a list whose first entry holds, in
                        // getSubtitle, the children to display; an empty list or a null child list
                        // leaves the grid unchanged.
                        if (productResponse.getCategories() == null || productResponse.getCategories().isEmpty()) return;
                        categories = productResponse.getCategories().get(0).getSubtitle();
                        if( categories == null) return;

                        if(categories == null) return;

                        // Three-column vertical grid; CategoryAdapter gets the same list object
                        // that its click handler reads again through the categories field.
                        categoryRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3,RecyclerView.VERTICAL,false));
                        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
                        categoryRecycler.setHasFixedSize(true);
                        categoryRecycler.setAdapter(new CategoryAdapter(getApplicationContext(), categories));
                    }


            }

            // Network and parsing failures only hide whichever loader loadMode chose; no message
            // is shown and the previous list stays.
            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                try {
                    if(loadMode.equals("0")){
                        gifLoader.setVisibility(View.GONE);
                    }else {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Grid cells for subcategories: each shows a name and an image, and a tap opens a bottom sheet
     * listing that entry's own subcategories.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private List<Category> items;

        private Context context;

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView categoryImage;
            CardView rootLayout;

            public CategoryViewHolder(View view) {
                super(view);
                categoryImage = view.findViewById(R.id.list_image);
                rootLayout = view.findViewById(R.id.horizontal_root_lay);
                nameText = (TextView) view.findViewById(R.id.product_name);

            }
        }

        public CategoryAdapter(Context context, List<Category> items) {
            this.context = context;
            this.items = items;
        }
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_adapter, parent, false);


            return new CategoryViewHolder(v);
        }
        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            if(items == null) return;
            if(items.get(position).getCategoryName() != null){
                holder.nameText.setText(items.get(position).getCategoryName());
            }
            // A null or empty image name loads ApiUrls.emptyImageUrl; otherwise the name is
            // appended to categoryImageMediumUrl. Every load is resized to 200 by 200, queued at
            // low priority and shown without Glide's fade.
            if(items.get(position).getCategoryImage() != null){
                if(!items.get(position).getCategoryImage().isEmpty()){
                    Glide.with(getApplicationContext()).
                            load(ApiUrls.categoryImageMediumUrl+items.get(position).getCategoryImage()).
                            override(200, 200).
                            priority(Priority.LOW).
                            dontAnimate().
                            into(holder.categoryImage);
                }else {
                    Glide.with(getApplicationContext()).
                            load(ApiUrls.emptyImageUrl).
                            override(200, 200).
                            priority(Priority.LOW).
                            dontAnimate().
                            into(holder.categoryImage);
                }
            }else {
                Glide.with(getApplicationContext()).
                        load(ApiUrls.emptyImageUrl).
                        override(200, 200).
                        priority(Priority.LOW).
                        dontAnimate().
                        into(holder.categoryImage);
            }

            // The listener captures the position the row had when it was bound, and uses that
            // index into both items and categories when tapped.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry with no subcategories ignores the tap, so no empty sheet is opened.
                    if(categories.get(position).getSubCategories() == null
                            || categories.get(position).getSubCategories().size() <= 0) return;

                    categoryTitle = items.get(position).getCategoryName();
                    List<SectionGroup> sectionGroups = new ArrayList<>();
                    if(categories.get(position).getSubCategories() != null){
                        for (int i = 0; i < categories.get(position).getSubCategories().size(); i++) {
                            // Subcategory rows carry the category name first, the category id last
                            // and the marker "1", so BottomSheetAdapter opens Product_new for them
                            // instead of reloading this screen.
                            sectionGroups.add(new SectionGroup(categories.get(position).getSubCategories().get(i).getCategoryName(),
                                    null,"1",categories.get(position).getSubCategories().get(i).getCategoryId()));
                        }
                    }
                    // forType becomes the "for" extra sent with the chosen subcategory; only the
                    // exact values "Authors" and "Publishers" change it, and everything else gives
                    // "all".
                    if(comeFor.equals("Authors")){
                        forType = "author";
                    }else if(comeFor.equals("Publishers")){
                        forType = "Publisher";
                    }else {
                        forType = "all";
                    }
                    showBottomSheet(sectionGroups);
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }



    /**
     * Rows of the bottom sheet; the marker stored in each row decides whether a tap reloads this
     * activity for another category or opens the product list for it.
     */
    public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.BottomSheetViewHolder> {
        private List<SectionGroup> items;

        private Context context;

        public class BottomSheetViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            private View divider;
            private LinearLayout rowLayout;

            public BottomSheetViewHolder(View view) {
                super(view);

                titleText = view.findViewById(R.id.title);
                divider = (View) view.findViewById(R.id.view);
                rowLayout = view.findViewById(R.id.list);

            }
        }

        public BottomSheetAdapter(Context context, List<SectionGroup> items) {
            this.context = context;
            this.items = items;
        }
        @Override
        public BottomSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_list_adapter, parent, false);


            return new BottomSheetViewHolder(v);
        }
        @Override
        public void onBindViewHolder(BottomSheetViewHolder holder, final int position) {
            if(items == null) return;
            if(items.get(position).getGroupId() != null){
                holder.titleText.setText(items.get(position).getGroupId());
            }
            // A divider is drawn under every row but the last; with 3 rows, positions 0 and 1 show
            // it and position 2 hides it.
            if(position != items.size() -1){
                holder.divider.setVisibility(View.VISIBLE);
            }else {
                holder.divider.setVisibility(View.GONE);
            }

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Marker "2" rows, built by the toolbar arrow, reload in place: the row key
                    // becomes categoryId, the toolbar shows the row text, and loadMode "1" makes
                    // this and every later fetch use the modal loading dialog.
                    if(items.get(position).getGroupTitle().equals("2")){
                        categoryId = items.get(position).getGroupKey();
                        toolbarTitle.setText(items.get(position).getGroupId());
                        loadMode = "1";
                        try {
                            bottomDialog.dismiss();
                        } catch (Exception e) {
                        }
                        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            fetchCategories();
                        }else {
                            Snackbar.make(toolbarTitle, " No Network Connection! ", Snackbar.LENGTH_SHORT).show();
                        }
                    }else {
                        try {
                            bottomDialog.dismiss();
                        } catch (Exception e) {
                        }
                        // Any other marker opens Product_new with the row key as "id", the row
                        // text as "title" and the current forType as "for", then plays the
                        // right-to-left slide.
                        Intent i = new Intent(getApplicationContext(), Product_new.class);
                        i.putExtra("id",items.get(position).getGroupKey());
                        i.putExtra("title",items.get(position).getGroupId());
                        i.putExtra("for",forType);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_right_to_left_in,
                                R.anim.slide_right_to_left_out);

                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }


    /**
     * Rows for the author or publisher list; FilterItem's author-named getters carry publisher
     * data too, and comeFor decides which image base URL is used and which "for" value a tap
     * sends.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

        private Context context;
        private List<FilterItem> items;

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;

            private ImageView checkImage;
            private ImageView categoryImage;
            private View divider;
            private LinearLayout rowLayout;

            public FilterViewHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.toolba_title);
                divider = (View) view.findViewById(R.id.view);
                rowLayout = (LinearLayout) view.findViewById(R.id.list);
                checkImage = view.findViewById(R.id.check_img);
                categoryImage = view.findViewById(R.id.category_image);
            }
        }

        public FilterAdapter(Context context, List<FilterItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_list, parent, false);


            return new FilterViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, final int position) {
            if (items == null) return;
            if (items.get(position).getAuthorName() != null) {
                holder.titleText.setText(items.get(position).getAuthorName().trim());
            }
            if (position != items.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            // On this screen the check mark is always hidden and the thumbnail always shown.
            holder.checkImage.setVisibility(View.GONE);
            holder.categoryImage.setVisibility(View.VISIBLE);

            // Same fallback rule as the category grid: a non-empty image name is appended to the
            // mode's medium-size URL, and a null or empty one loads the mode's empty-image URL.
            // Only real author images get the empty_image placeholder while loading.
            if(comeFor.equals("Authors List")){
                if(items.get(position).getAuthorImage() != null){
                    if(!items.get(position).getAuthorImage().isEmpty()){
                        Glide.with(getApplicationContext()).
                                load(ApiUrls.authorImageMediumUrl+items.get(position).getAuthorImage()).
                                override(200, 200).
                                priority(Priority.LOW).
                                dontAnimate().
                                placeholder(R.drawable.empty_image).
                                into(holder.categoryImage);
                    }else {
                        Glide.with(getApplicationContext()).
                                load(ApiUrls.emptyAuthorImageUrl).
                                override(200, 200).
                                priority(Priority.LOW).
                                dontAnimate().
                                into(holder.categoryImage);
                    }
                }else {
                    Glide.with(getApplicationContext()).
                            load(ApiUrls.emptyAuthorImageUrl).
                            override(200, 200).
                            priority(Priority.LOW).
                            dontAnimate().
                            into(holder.categoryImage);
                }

            }else if(comeFor.equals("Publishers List")){
                if(items.get(position).getAuthorImage() != null){
                    if(!items.get(position).getAuthorImage().isEmpty()){
                        Glide.with(getApplicationContext()).
                                load(ApiUrls.publisherImageMediumUrl+items.get(position).getAuthorImage()).
                                override(200, 200).
                                priority(Priority.LOW).
                                dontAnimate().
                                into(holder.categoryImage);
                    }else {
                        Glide.with(getApplicationContext()).
                                load(ApiUrls.emptyPublisherImageUrl).
                                override(200, 200).
                                priority(Priority.LOW).
                                dontAnimate().
                                into(holder.categoryImage);
                    }
                }else {
                    Glide.with(getApplicationContext()).
                            load(ApiUrls.emptyPublisherImageUrl).
                            override(200, 200).
                            priority(Priority.LOW).
                            dontAnimate().
                            into(holder.categoryImage);
                }
            }

            // Tapping opens Product_new for this author or publisher, with "for" set to "Authors"
            // or "Publisher"; any other comeFor sends an empty "for".
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = "";
                    if(comeFor.equals("Authors List")){
                        type = "Authors";

                    }else if(comeFor.equals("Publishers List")){
                        type = "Publisher";

                    }
                    Intent i = new Intent(getApplicationContext(), Product_new.class);
                    // The int id is turned back into a string by concatenation, so an id of 42 is
                    // sent as "42".
                    i.putExtra("id",""+items.get(position).getAuthorId());
                    i.putExtra("for",type);
                    i.putExtra("title",items.get(position).getAuthorName());
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_right_to_left_in,
                            R.anim.slide_right_to_left_out);

                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Builds a new bottom-anchored dialog on every call and stores it in bottomDialog so
     * BottomSheetAdapter can dismiss it after a pick. It inflates the activity's own category_list
     * layout, so the recycler, title and arrow are looked up in the dialog, not in the activity.
     * categoryTitle must be set before the call, since it is read for the heading.
     */
    private void showBottomSheet(List<SectionGroup> sectionGroups) {

        bottomDialog = new Dialog(Category_list.this, R.style.MaterialDialogSheet);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomDialog.setContentView(R.layout.category_list);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(bottomDialog.getWindow().getAttributes());
        // Full screen width, height wrapping the rows, pinned to the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        bottomDialog.getWindow().setAttributes(lp);
        bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView category_recycler = bottomDialog.findViewById(R.id.category_list);
        TextView titleText = bottomDialog.findViewById(R.id.toolba_title);
        ImageView downArrow = bottomDialog.findViewById(R.id.down_arrow);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        category_recycler.setHasFixedSize(true);
        category_recycler.setVisibility(View.VISIBLE);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        // The rows use the sectionGroups list as passed; an empty list gives a sheet with only the
        // heading.
        category_recycler.setAdapter(new BottomSheetAdapter(getApplicationContext(),sectionGroups));
        category_recycler.setLayoutManager(linearLayoutManager);

        bottomDialog.show();
        // The heading is set after show() and reads categoryTitle at this moment.
        titleText.setText(categoryTitle);




        // Inside the sheet the layout's arrow only closes the sheet instead of opening another
        // one.
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

    }


    /**
     * Plays a left-to-right slide on return, the reverse of the right-to-left slide used when this
     * screen opens others.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_to_right_in,
                R.anim.slide_left_to_right_out);
    }


    /**
     * Opens a full-screen search dialog inflated from view_toolbar_search and wires its text box
     * to fetchSuggestions. Each call inflates new views and reassigns the shared fields
     * searchEdit, searchList, emptyText and searchProgress, which fetchSuggestions and its
     * callback then update, so results always land in the most recently opened dialog.
     */
    public void showSearchDialog(){
        LayoutInflater layoutInflater = getLayoutInflater();
        View toolbarCustomeView=  layoutInflater.inflate(R.layout.view_toolbar_search, null);

        LinearLayout parent = toolbarCustomeView.findViewById(R.id.parent_toolbar_search);
        searchProgress = toolbarCustomeView.findViewById(R.id.progress_main);

        searchEdit = toolbarCustomeView.findViewById(R.id.edt_tool_search);
         searchImgTop = toolbarCustomeView.findViewById(R.id.search_img_top);
         searchList = toolbarCustomeView.findViewById(R.id.list_search);
        allCatText = toolbarCustomeView.findViewById(R.id.all_cat_txt);
        emptyText = toolbarCustomeView.findViewById(R.id.txt_empty);
        LinearLayout categoriesLay = toolbarCustomeView.findViewById(R.id.categories_lay);
        searchEdit.setHint("Search by a keyword");
        final Dialog mBottomSheetDialog = new Dialog (Category_list.this, R.style.MaterialSearch);
        mBottomSheetDialog.setContentView (toolbarCustomeView);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        // The ALWAYS_VISIBLE mode set here is replaced by the ALWAYS_HIDDEN call at the end of
        // this method on the same dialog window.
        mBottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Results stay hidden until a suggestion response with at least one entry arrives.
        searchList.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        searchList.setLayoutManager(layoutManager);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides old results and the empty message, so stale matches never show
                // beside new text.
                searchList.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchList.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                // Cancelling the pending timer here and scheduling a new one in afterTextChanged
                // means only the last edit within 600 ms sends a request; typing "abc" quickly
                // sends a single query for "abc".
                if(searchTimer != null){
                    searchTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // searchText is updated at once, before the delay, so it always reflects the
                // newest text both for the request and for highlighting.
                searchText = s.toString();
                // Query suggestions only once typing has paused for 600 ms
                searchTimer = new Timer();
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on a background thread, so view changes and the request
                        // start are posted back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Queries need at least two characters; with one or none the
                                // results simply stay hidden and nothing is sent.
                                if(s.length() > 1){
                                    searchList.setVisibility(View.GONE);
                                    if(NetworkUtil.isNetworkAvailable(getApplicationContext())){
                                        fetchSuggestions();
                                    }else {
                                        Toast.makeText(getApplicationContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                },600);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for the keyboard's search action marks it handled; any other
                // action returns false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEdit.getText().toString().trim().length();

                    return true;
                }

                return false;
            }
        });

        searchImgTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.getText().toString().trim().length();
            }
        });

        // The activity's own window is set to keep its keyboard hidden; failures of either mode
        // change are ignored.
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e){

        }

        try {
            mBottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e){

        }
    }


    /**
     * Requests suggestions for searchText within the current type and shows them in a fresh
     * SearchAdapter. It rewrites title in place: empty becomes "all", "Authors List" becomes
     * "author" and "Publishers List" becomes "publisher", and the value is lowercased when sent,
     * so "All" goes out as "all".
     */
    private void fetchSuggestions() {
        searchProgress.setVisibility(View.VISIBLE);
        if(title.isEmpty()){
            title = "all";
        }
        if (title.equals("Authors List") ) {
            title =  "author";
        } else if (title.equals("Publishers List") ) {
            title =  "publisher";
        }

        apiService.search_suggestion(title.toLowerCase(),searchText).enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response == null) return;
                searchProgress.setVisibility(View.GONE);
                // A 403 ends handling after the progress bar is hidden, leaving the list and empty
                // text as they were.
                if (response.code() == 403) return;

                ApiResponse productResponse = response.body();
                if(productResponse == null  || productResponse.getResult() == null) return;

                // A non-success result, a null suggestion list and an empty list all end the same
                // way: the list is hidden and the empty-result text shown.
                if(!productResponse.getResult().equals("success")){
                    searchList.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    return;
                }

                if(productResponse.getSuggestionText() == null){
                    searchList.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    return;
                }

                if(! (productResponse.getSuggestionText().size() > 0)){
                    searchList.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    return;
                }

                searchList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                // searchResults is replaced wholesale and a new adapter is created for each
                // response rather than updating the old one.
                searchResults = productResponse.getSuggestionText();

                searchAdapter = new SearchAdapter(getApplicationContext(),searchResults);

                searchList.setVisibility(View.VISIBLE);
                searchList.setAdapter(searchAdapter);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
            }
        });
    }


    /**
     * Suggestion rows. Each row shows a product title, a publisher name or an author name, checked in
     * that order, and routes the tap by the same order.
     */
    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
        private List<BookItem> items;

        private Context context;

        public class SearchViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            private View divider;
            private LinearLayout rowLayout;

            public SearchViewHolder(View view) {
                super(view);

                titleText = view.findViewById(R.id.medicine_name);
                rowLayout = view.findViewById(R.id.list_txt);
                divider = (View) view.findViewById(R.id.vvvv);

            }
        }

        public SearchAdapter(Context context, List<BookItem> items) {
            this.context = context;
            this.items = items;
        }
        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_adapter, parent, false);
            return new SearchViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SearchViewHolder holder, final int position) {
            if(items == null) return;

            // Any exception while setting text or building the span is swallowed, and the row
            // keeps whatever text was already set on it.
            try {
                if(items.get(position).getProductTitle() != null){
                    holder.titleText.setText(items.get(position).getProductTitle());
                }else if(items.get(position).getPublisherName() != null){
                    holder.titleText.setText(items.get(position).getPublisherName());
                }else if(items.get(position).getAuthorName()  != null){
                    holder.titleText.setText(items.get(position).getAuthorName());
                }

                // text stays empty when all three fields are null, so such a row shows nothing.
                String text = "";
                if(items.get(position).getProductTitle() != null){
                    holder.titleText.setText(items.get(position).getProductTitle());
                    text = items.get(position).getProductTitle();
                }else if(items.get(position).getPublisherName() != null){
                    holder.titleText.setText(items.get(position).getPublisherName());
                    text = items.get(position).getPublisherName();
                }else if(items.get(position).getAuthorName()  != null){
                    holder.titleText.setText(items.get(position).getAuthorName());
                    text = items.get(position).getAuthorName();
                }


                // Highlight the typed keyword inside the suggestion
                if(searchText.toString().trim() != null && !searchText.toString().trim().isEmpty()){
                    int start = text.toLowerCase(Locale.US).indexOf(searchText.toString().toLowerCase(Locale.US));
                    int end = start +  searchText.toString().length();

                    // indexOf returns -1 when the keyword does not occur, and the plain text is
                    // shown instead.
                    if(start != -1){
                        Spannable spannable = new SpannableString(text);
                        // A ColorStateList with a single empty state set applies colorPrimary in
                        // every state of the view.
                        ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.colorPrimary)});
                        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                        spannable.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.titleText.setText(spannable);
                    }else {
                        holder.titleText.setText(text);
                    }
                }else {
                    holder.titleText.setText(text);
                }

            }catch (Exception e){

            }



            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(selectBox.equals("publisher")){

                    }else if(selectBox.equals("author")){

                    }
                    // Routing uses the same field order as the row text: product title first, then
                    // publisher name, then author name.
                    if(items.get(position).getProductTitle() != null){
                        // Product suggestions open Product_Detail keyed by "_id", while publisher
                        // and author suggestions open Product_new with "id" and a "for" of
                        // "Publisher" or "Author".
                        Intent i = new Intent(getApplicationContext(), Product_Detail.class);
                        i.putExtra("_id",items.get(position).getProductId());
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_right_to_left_in,
                                R.anim.slide_right_to_left_out);
                    }else if(items.get(position).getPublisherName() != null){
                        Intent i = new Intent(getApplicationContext(), Product_new.class);
                        i.putExtra("id",items.get(position).getPublisherId());
                        i.putExtra("for","Publisher");
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_right_to_left_in,
                                R.anim.slide_right_to_left_out);
                    }else if(items.get(position).getAuthorName()  != null){
                        Intent i = new Intent(getApplicationContext(), Product_new.class);
                        i.putExtra("id",items.get(position).getAuthorId());
                        i.putExtra("for","Author");
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_right_to_left_in,
                                R.anim.slide_right_to_left_out);
                    }

                }
            });

            // Same last-row divider rule as the other adapters, applied after the click listener
            // is set.
            if(position != items.size() -1){
                holder.divider.setVisibility(View.VISIBLE);
            }else {
                holder.divider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }



}
