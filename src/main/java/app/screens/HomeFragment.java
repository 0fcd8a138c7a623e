/*
 * Builds the home screen from one asynchronous Retrofit request. On creation it reads the
 * installed version name, and if a network is present it fetches the home payload. The callback
 * turns categories, authors, publishers and two product lists into section groups. It shows those
 * groups through a CategoryAdapter on a vertical list, hands a second group list that begins with
 * "All Categories" to MainActivity, and feeds banner images to an InfiniteIndicator. After a
 * successful load it compares the installed version with the server's and may open a
 * non-cancelable update dialog. Scrolling the list reports "0" or "1" to a static listener that
 * must be set before the list scrolls.
 */
package app.screens;

import adapter.GifImageView;
import adapter.RecyclerViewHeader;

import adapter_1.CategoryAdapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridarel.MainActivity;
import com.pridarel.R;

import model.Banner;
import model.HomeResponse;
import model.Quadruple;
import model.SectionGroup;
import model.SectionItem;

import exception.Api_interface;
import exception.ApiUrls;
import exception.HideOnScrollListener;
import exception.NetworkUtil;
import exception.ResultListener;
import exception.RetrofitClient;

import infinite_indicator.BannerClickListener;
import infinite_indicator.BannerItem;
import infinite_indicator.IndicatorConfig;
import infinite_indicator.InfiniteIndicator;
import infinite_indicator.IndicatorTransformer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the page listener with empty methods, and implements BannerClickListener so that
 * setupBanner can pass this fragment as the indicator's click listener.
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener,
        BannerClickListener {
    private Animation fadeIn;
    private Animation fadeOut;
    private Api_interface apiService;
    private GifImageView loader;
    private RecyclerView mainList;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.LayoutManager headerLayoutManager;
    /**
     * sections, bannerCategories and bannerItems start anew with each successful load.
     */
    private List<SectionGroup> sections = new ArrayList<>();
    /**
     * Working list for the group being built. loadHome assigns a fresh list before each group, so
     * each category group keeps its own list, while the Authors and Publishers pairs each share
     * one.
     */
    private List<SectionItem> items = new ArrayList<>();
    /**
     * One Quadruple per shown category, built as (title, id, "0", ""), and passed together with
     * sections to CategoryAdapter.
     */
    private List<Quadruple> categories = new ArrayList<>();
    private InfiniteIndicator indicator;
    private ArrayList<BannerItem> bannerItems = new ArrayList<>();
    private List<Banner> banners = new ArrayList<>();
    private List<Quadruple> bannerCategories = new ArrayList<>();
    /**
     * Rebuilt on each successful load and stored on MainActivity. It holds "All Categories" first,
     * then the category groups and the two "Shop by" groups, but neither product list.
     */
    List<SectionGroup> allSections = new ArrayList<>();
    private RecyclerViewHeader header;
    /**
     * Static, so one listener serves every HomeFragment instance; the scroll handlers call it
     * without a null check.
     */
    private static ResultListener pagingListener;
    /**
     * Stays empty when the package lookup fails, so it then differs from any non-empty version
     * reported by the server.
     */
    private String appVersion = "";
    private String latestVersion = "";

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View view = inflater.inflate(R.layout.home_lay1, container, false);

        // Both animations run for 1200 ms and, through setFillAfter, keep their final alpha once
        // they finish.
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1200);
        fadeIn.setFillAfter(true);

        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1200);
        fadeOut.setFillAfter(true);
        // A new service object is built each time the view is created.
        apiService =
                RetrofitClient.createRetrofit().create(Api_interface.class);

        mainList = (RecyclerView) view.findViewById(R.id.main_list);
        loader = (GifImageView) view.findViewById(R.id.GifImageView);
        loader.setGifImageResource(R.drawable.loader_01);
        indicator = (InfiniteIndicator) view.findViewById(R.id.infinite_anim_line);

        // Item changes are not expected to resize the RecyclerView itself, which lets it skip
        // relayout of its own bounds.
        mainList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mainList.setLayoutManager(layoutManager);

        header = (RecyclerViewHeader) view.findViewById(R.id.header);
        header.attachTo(mainList);
        headerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // A NameNotFoundException is printed; any other failure, such as a null activity, is
        // dropped. In both cases appVersion keeps its previous value.
        try {
            PackageManager manager = getActivity().getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                appVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception ignored) {
        }

        // Without a network the request is never sent, and the list stays without an adapter until
        // the view is created again.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            loadHome();
        } else {
            try {
                Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
        // Maps the scroll listener's hide and show events to "0" and "1" for pagingListener.
        mainList.setOnScrollListener(new HideOnScrollListener() {
            @Override
            public void onHide() {
                onScrolledUp();
            }

            @Override
            public void onShow() {
                onScrolledDown();
            }
        });
        return view;
    }

    /**
     * Shows the loader and enqueues the home request, so the method returns at once. Retrofit on
     * Android delivers the callback on the main thread, where it may touch views.
     */
    private void loadHome() {
        try {
            loader.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        Call<HomeResponse> call = apiService.get_mainlist();
        call.enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(Call<HomeResponse> call,
                                   Response<HomeResponse> response) {
                // The loader is hidden when a response arrives, whatever its code or body.
                if (response != null) {
                    // A 403 reply is skipped entirely, and its body is never read.
                    if (response.code() != 403) {
                        HomeResponse result = response.body();
                        if (result != null) {
                            // Only an exact, case-sensitive "success" result builds the screen;
                            // any other value leaves the previous content in place.
                            if (result.getResult() != null &&
                                    result.getResult().equals("success")) {
                                // Read before anything else. If the server omits the version it is
                                // null, appVersion.equals(null) is false, and so the update dialog
                                // is shown.
                                latestVersion = result.getAppVersion();
                                // Fresh lists make a reload replace the groups rather than append
                                // to the ones from the last load.
                                allSections = new ArrayList<>();
                                sections = new ArrayList<>();
                                // At this point items still refers to the list left by the
                                // previous load, which is empty on the first load. items is
                                // reassigned only further down.
                                SectionGroup allCategoriesGroup = new SectionGroup("All Categories",
                                        items, "0", "0");
                                allSections.add(allCategoriesGroup);

                                if (result.getCategories() != null) {
                                    // categories is reset only when the payload has a category
                                    // list; otherwise the old Quadruples remain.
                                    categories = new ArrayList<>();
                                    for (int i = 0; i < result.getCategories().size(); i++) {
                                        // A category that is null or has a null subtitle list is
                                        // skipped entirely, so it adds neither a section nor a
                                        // Quadruple.
                                        items = new ArrayList<>();
                                        if (result.getCategories().get(i) != null &&
                                                result.getCategories().get(i).getSubtitle() != null) {
                                            // With 14 subtitles, the first 10 become items and a
                                            // marker is appended, giving 11 items. With 7
                                            // subtitles, all 7 become items and no marker is
                                            // added.
                                            if (result.getCategories().get(i).getSubtitle().size() > 9) {
                                                for (int j = 0; j < 10; j++) {
                                                    SectionItem sectionItem = new SectionItem(result.
                                                            getCategories().get(i).getSubtitle().
                                                            get(j).getCategoryId(),
                                                            result.getCategories().get(i).getSubtitle().
                                                                    get(j).getCategoryName(),
                                                            result.getCategories().get(i).getSubtitle().
                                                                    get(j).getCategoryImage(),
                                                            "categories", result.getCategories().get(i)
                                                            .getSubtitle().get(j).getSubCategories(), "", "");
                                                    items.add(sectionItem);
                                                }
                                                // Marker item: it carries the parent category's id
                                                // with an empty name and image, and type
                                                // "categories".
                                                SectionItem sectionItem = new SectionItem(result.
                                                        getCategories().get(i).getId(),
                                                        "", "", "categories", null, "", "");
                                                items.add(sectionItem);
                                            } else {
                                                for (int j = 0; j < result.getCategories().get(i).getSubtitle().size(); j++) {
                                                    SectionItem sectionItem = new SectionItem(result.
                                                            getCategories().get(i).getSubtitle().
                                                            get(j).getCategoryId(),
                                                            result.getCategories().get(i).getSubtitle().
                                                                    get(j).getCategoryName(),
                                                            result.getCategories().get(i).getSubtitle().
                                                                    get(j).getCategoryImage(),
                                                            "categories", result.getCategories().get(i)
                                                            .getSubtitle().get(j).getSubCategories(), "", "");
                                                    items.add(sectionItem);
                                                }
                                            }
                                            // The same group object goes into both sections and
                                            // allSections.
                                            SectionGroup sectionGroup = new SectionGroup(result.
                                                    getCategories().get(i).getTitle(),
                                                    items, "0", result.getCategories().get(i).getId());
                                            sections.add(sectionGroup);
                                            Quadruple category = new Quadruple(result.
                                                    getCategories().get(i).getTitle(),
                                                    result.getCategories().get(i).getId(), "0", "");
                                            categories.add(category);
                                            allSections.add(sectionGroup);
                                        }
                                    }
                                }

                                // Null authors are skipped inside the first ten. For example, 12
                                // authors with one null among the first ten yield 9 items plus the
                                // marker.
                                if (result.getAuthors() != null) {
                                    items = new ArrayList<>();
                                    if (result.getAuthors().size() > 9) {
                                        for (int k = 0; k < 10; k++) {
                                            if (result.getAuthors().get(k) != null) {
                                                SectionItem sectionItem = new SectionItem(result.
                                                        getAuthors().get(k).getAuthorId(),
                                                        result.getAuthors().get(k).getAuthorName(),
                                                        result.getAuthors().get(k).getAuthorImage(),
                                                        "authors", null, "", "");
                                                items.add(sectionItem);
                                            }
                                        }
                                        // Marker item with an empty id and the type "Authors",
                                        // unlike the "authors" type of the real entries.
                                        SectionItem sectionItem = new SectionItem("",
                                                "", "", "Authors", null, "", "");
                                        items.add(sectionItem);
                                    } else {
                                        for (int k = 0; k < result.getAuthors().size(); k++) {
                                            if (result.getAuthors().get(k) != null) {
                                                SectionItem sectionItem = new SectionItem(result.
                                                        getAuthors().get(k).getAuthorId(),
                                                        result.getAuthors().get(k).getAuthorName(),
                                                        result.getAuthors().get(k).getAuthorImage(),
                                                        "authors", null, "", "");
                                                items.add(sectionItem);
                                            }
                                        }
                                    }
                                    // Both groups wrap the same items list. The "Authors" group
                                    // goes to the screen, and "Shop by Author" goes to
                                    // MainActivity.
                                    SectionGroup sectionGroup = new SectionGroup("Authors",
                                            items, "0", "");
                                    SectionGroup searchGroup = new SectionGroup("Shop by Author",
                                            items, "0", "");
                                    sections.add(sectionGroup);
                                    allSections.add(searchGroup);
                                }

                                if (result.getPublishers() != null) {
                                    // Same pattern as the authors block: at most ten non-null
                                    // publishers, then a "Publishers" marker when more than nine
                                    // exist.
                                    items = new ArrayList<>();
                                    if (result.getPublishers().size() > 9) {
                                        for (int l = 0; l < 10; l++) {
                                            if (result.getPublishers().get(l) != null) {
                                                SectionItem sectionItem = new SectionItem(result.
                                                        getPublishers().get(l).getPublisherId(),
                                                        result.getPublishers().get(l).getPublisherName(),
                                                        result.getPublishers().get(l).getPublisherImage(),
                                                        "publishers", null, "", "");
                                                items.add(sectionItem);
                                            }
                                        }
                                        SectionItem sectionItem = new SectionItem("",
                                                "", "", "Publishers", null, "", "");
                                        items.add(sectionItem);
                                    } else {
                                        for (int l = 0; l < result.getPublishers().size(); l++) {
                                            if (result.getPublishers().get(l) != null) {
                                                SectionItem sectionItem = new SectionItem(result.
                                                        getPublishers().get(l).getPublisherId(),
                                                        result.getPublishers().get(l).getPublisherName(),
                                                        result.getPublishers().get(l).getPublisherImage(),
                                                        "publishers", null, "", "");
                                                items.add(sectionItem);
                                            }
                                        }
                                    }
                                    SectionGroup sectionGroup = new SectionGroup("Publishers",
                                            items, "0", "");
                                    SectionGroup searchGroup = new SectionGroup("Shop by Publisher",
                                            items, "0", "");
                                    // The insertion order differs from the authors block, but the
                                    // two groups go into separate lists, so neither list's order
                                    // is affected.
                                    allSections.add(searchGroup);
                                    sections.add(sectionGroup);
                                }

                                // The product lists have no ten-item cap or marker; every non-null
                                // product becomes an item.
                                if (result.getSellingList() != null) {
                                    items = new ArrayList<>();
                                    for (int j = 0; j < result.getSellingList().size(); j++) {
                                        if (result.getSellingList().get(j) != null) {
                                            SectionItem sectionItem = new SectionItem(result.
                                                    getSellingList().get(j).getProductId(),
                                                    result.getSellingList().get(j).getProductTitle(),
                                                    result.getSellingList().get(j).getProductImage(),
                                                    "top_selling", null, "", "");
                                            items.add(sectionItem);
                                        }
                                    }
                                    // Both product groups carry the same fixed id string rather
                                    // than a category id.
                                    SectionGroup sectionGroup = new SectionGroup("TOP SELLING BOOKS",
                                            items, "0", "jdoe");
                                    sections.add(sectionGroup);
                                }

                                if (result.getSpecialList() != null) {
                                    items = new ArrayList<>();
                                    for (int m = 0; m < result.getSpecialList().size(); m++) {
                                        if (result.getSpecialList().get(m) != null) {
                                            SectionItem sectionItem = new SectionItem(result.
                                                    getSpecialList().get(m).getProductId(),
                                                    result.getSpecialList().get(m).getProductTitle(),
                                                    result.getSpecialList().get(m).getProductImage(),
                                                    "top_special", null, "", "");
                                            items.add(sectionItem);
                                        }
                                    }
                                    SectionGroup sectionGroup = new SectionGroup("SPECIAL COLLECTIONS",
                                            items, "0", "jdoe");
                                    sections.add(sectionGroup);
                                }

                                // The search dialog's category sheet offers these groups.
                                if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).categories = allSections;

                                // The adapter is replaced only when at least one section was
                                // built; otherwise any adapter from the last load stays.
                                if (sections != null && sections.size() > 0) {
                                    CategoryAdapter adapter = new CategoryAdapter(getActivity(),
                                            sections, categories);
                                    mainList.setAdapter(adapter);
                                    // Keeps up to 20 off-screen item views and enables the drawing
                                    // cache, so scrolling back rebinds fewer rows.
                                    mainList.setItemViewCacheSize(20);
                                    mainList.setDrawingCacheEnabled(true);
                                    mainList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                }

                                // Banners are rebuilt only when the list is non-empty; otherwise
                                // the indicator keeps its last banners.
                                if (result.getBanners() != null && result.getBanners().size() > 0) {
                                    banners = result.getBanners();
                                    if (banners != null) {
                                        // Both lists start empty here, so index i of
                                        // bannerCategories matches index i of banners.
                                        bannerCategories = new ArrayList<>();
                                        bannerItems = new ArrayList<>();
                                        for (int i = 0; i < banners.size(); i++) {
                                            // Appending "" to the URL turns a null URL into the
                                            // text "null" rather than leaving it null.
                                            Quadruple category = new Quadruple(banners.get(i).getBannerId(),
                                                    banners.get(i).getBannerImage(), banners.get(i).getBannerName(),
                                                    banners.get(i).getBannerUrl() + "");
                                            bannerCategories.add(category);
                                            // get(i) is the banner just added, as the list
                                            // starts this loop empty.
                                            BannerItem item = new BannerItem("MN_Bottom",
                                                    ApiUrls.bannerImageMediumUrl +
                                                            bannerCategories.get(i).getName());
                                            bannerItems.add(item);
                                        }
                                        // Runs only after bannerItems is complete, because
                                        // setupBanner hands the whole list to the indicator.
                                        setupBanner();
                                    }
                                }

                                // Ask for an update when the server reports another app version
                                if (!appVersion.equals(latestVersion)) {
                                    showUpdateDialog();
                                }
                            }
                        }
                    }
                    try {
                        // This also runs after a 403, a null body or a non-success result.
                        loader.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }
            }

            // A failed request hides the loader and leaves the list empty.
            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                // No retry is made, and the toast shows the same text for every failure.
                try {
                    loader.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Some thing went wrong please try again!", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Configures the indicator with the default transformer, dots at center bottom and this
     * fragment as the click listener. It then shows bannerItems starting at the first page.
     */
    private void setupBanner() {
        IndicatorConfig config = new IndicatorConfig.Builder()
                .transformer(new IndicatorTransformer.Default())
                .indicatorPosition(IndicatorConfig.Position.Center_Bottom)
                .clickListener(this)
                .build();
        indicator.setConfig(config);
        indicator.setBanners(bannerItems);
        indicator.setCurrentItem(0);
    }

    /**
     * No-op: the fragment implements the page listener but acts on none of its events.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {

    }

    /**
     * Banner clicks reach this method, which does nothing with them.
     */
    @Override
    public void onBannerClick(int pos, final BannerItem banner) {
    }

    /**
     * Reports "0" when the list scrolls so that the listener hides; onScrolledDown reports "1".
     */
    private void onScrolledUp() {
        String res = "0";
        pagingListener.onResult(res);
    }

    private void onScrolledDown() {
        String res = "1";
        pagingListener.onResult(res);
    }

    /**
     * Sets the listener shared by all HomeFragment instances; WalletFragment keeps its own
     * separate static listener.
     */
    public static void setPagingListener(ResultListener listener) {
        pagingListener = listener;
    }

    /**
     * Builds an untitled dialog from app_update that is 50 pixels narrower than the screen, as
     * tall as its content and centered.
     */
    private void showUpdateDialog() {
        final Dialog dialog = new Dialog(getActivity());
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width is in pixels. For example, a 1080-pixel-wide display gives a dialog 1030
        // pixels wide.
        int width = size.x - 50;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_update);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes first, so only width, height and gravity are
        // overridden.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back presses and outside taps do not close the dialog; only the two controls below do.
        dialog.setCancelable(false);
        Button playStore = (Button) dialog.findViewById(R.id.play_store);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
        playStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before the network check, so without a network the user
                // sees only the toast.
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    final Uri marketAppUri = Uri.parse("market://details?id="
                            + getContext().getPackageName());
                    final Intent intent = new Intent(Intent.ACTION_VIEW, marketAppUri);
                    // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it as a separate task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles market URIs, the same package page is opened as an
                        // http web URL.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" +
                                        getContext().getPackageName())));
                    }
                } else {
                    Toast.makeText(getContext(), "No Network Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
