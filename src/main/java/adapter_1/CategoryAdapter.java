/*
 * Binds the main page's list of section groups. Each outer row shows a group title and a
 * horizontal inner RecyclerView, whose own SectionItemAdapter gets that group's items, the shared
 * books list and the group id. bindCategory chooses one of three layouts from the group id and
 * key, and sets the inner list's side padding from the display density and the static
 * ApiUrls.screenSizeLabel. It also loads an icon for the leading rows and installs a scroll
 * listener. As the inner list scrolls, that listener recomputes the header views' alpha through
 * fadeOutAlpha and fadeInAlpha from the list's horizontal scroll offset and extent.
 */
package adapter_1;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.Quadruple;
import model.SectionGroup;

import com.pridarel.R;

import exception.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter type, so onBindViewHolder must cast each holder; the cast
 * holds because inflateViewHolder is where every holder here is made.
 */
public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's list; its size is the row count, and each adapter position
     * indexes one group in it.
     */
    List<SectionGroup> categories = new ArrayList<>();
    Context context;
    private String label = "";
    /**
     * Handed unchanged to every row's SectionItemAdapter, so all rows share this one list
     * reference.
     */
    private List<Quadruple> books = new ArrayList<>();

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        bindCategory(holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // viewType is passed on but inflateViewHolder does not use it, so every row inflates the
      // same layout.
      return inflateViewHolder(parent,viewType);
    }

    /**
     * Keeps the given list references rather than copies, so a caller that changes those lists
     * later must notify this adapter for the rows to follow.
     */
    public CategoryAdapter(Context context, List<SectionGroup> categories,List<Quadruple> books) {
        this.categories = categories;
        this.context = context;
        this.books = books;
    }

    public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_first, parent, false);
        return new CategoryViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    public void bindCategory(final CategoryViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not hand it to another position
        // while this flag is set.
        holder.setIsRecyclable(false);
        // With a null list all row setup is skipped, but the scroll listener further down is still
        // attached.
        if (categories != null) {
            holder.subList.setHasFixedSize(true);
            holder.title.setText(categories.get(position).getGroupId());
            // A fresh layout manager and adapter are built on every bind, replacing the defaults
            // set in the holder constructor.
            LinearLayoutManager itemLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            holder.subList.setLayoutManager(itemLayoutManager);
            SectionItemAdapter itemAdapter = new SectionItemAdapter(context, categories.get(position).getItems(),books,categories.get(position).getGroupId());
            holder.subList.setAdapter(itemAdapter);
            holder.subList.setNestedScrollingEnabled(false);
            // Keeps up to 20 scrolled-off item views that can come back on screen without being
            // rebound.
            holder.subList.setItemViewCacheSize(20);
            holder.subList.setDrawingCacheEnabled(true);
            holder.subList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            itemAdapter.notifyDataSetChanged();
            // Horizontal padding depends on the configured screen size; unknown sizes use the "Normal" values
            if (categories.get(position).getGroupId().equals("Authors") || categories.get(position).getGroupId().equals("Publishers")) {
                // Authors and Publishers are matched on group id before the group key is read;
                // they show normalLayout and the third title and get the same padding on both
                // sides.
                holder.titleThree.setText(categories.get(position).getGroupId());
                Resources r = context.getResources();
                // Defaults are assigned before the label chain so an unmatched label keeps them;
                // density turns dp into pixels, e.g. density 2.0 gives 40 px for 20 dp.
                float startPadding = r.getDisplayMetrics().density * 20;
                float endPadding = r.getDisplayMetrics().density * 20;
                if (ApiUrls.screenSizeLabel.equals("Normal")) {
                    startPadding = r.getDisplayMetrics().density * 20;
                    endPadding = r.getDisplayMetrics().density * 20;
                } else if (ApiUrls.screenSizeLabel.equals("Large")) {
                    startPadding = r.getDisplayMetrics().density * 30;
                    endPadding = r.getDisplayMetrics().density * 30;
                } else if (ApiUrls.screenSizeLabel.equals("XLarge")) {
                    startPadding = r.getDisplayMetrics().density * 40;
                    endPadding = r.getDisplayMetrics().density * 40;
                } else if (ApiUrls.screenSizeLabel.equals("Small")) {
                    startPadding = r.getDisplayMetrics().density * 15;
                    endPadding = r.getDisplayMetrics().density * 15;
                }
                // Adding 0.5 before the int cast rounds to the nearest pixel: density 1.5 times 15
                // is 22.5, plus 0.5 is 23.0, cast to 23.
                holder.subList.setPadding((int) (startPadding + 0.5f), 0, (int) (endPadding + 0.5f), 0);
                holder.topLayout.setVisibility(View.GONE);
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.titleThree.setVisibility(View.VISIBLE);
                holder.gradientLayout.setBackground(context.getResources().getDrawable(R.drawable.horizontal_gradient3));
            } else {
                // Rows whose group key is "rowan" show topLayout instead of normalLayout and use
                // the second gradient drawable.
                if (categories.get(position).getGroupKey().equals("rowan")) {
                    Resources r = context.getResources();
                    float endPadding = r.getDisplayMetrics().density * 20;
                    if (ApiUrls.screenSizeLabel.equals("Normal")) {
                        endPadding = r.getDisplayMetrics().density * 20;
                    } else if (ApiUrls.screenSizeLabel.equals("Large")) {
                        endPadding = r.getDisplayMetrics().density * 30;
                    } else if (ApiUrls.screenSizeLabel.equals("XLarge")) {
                        endPadding = r.getDisplayMetrics().density * 40;
                    } else if (ApiUrls.screenSizeLabel.equals("Small")) {
                        endPadding = r.getDisplayMetrics().density * 15;
                    }
                    // Both sides take endPadding, so this row is padded symmetrically, e.g. 30 dp
                    // on each side for Large.
                    holder.subList.setPadding((int) (endPadding + 0.5f), 0, (int) (endPadding + 0.5f), 0);
                    holder.topLayout.setVisibility(View.VISIBLE);
                    holder.normalLayout.setVisibility(View.GONE);
                    holder.titleThree.setVisibility(View.VISIBLE);
                    holder.gradientLayout.setBackground(context.getResources().getDrawable(R.drawable.horizontal_gradient2));
                    holder.titleThree.setText(categories.get(position).getGroupId());
                } else {
                    Resources r = context.getResources();
                    // Every other row gets a start inset far wider than its end inset, about 7.5
                    // times at each size: 150 to 20 dp on Normal, 300 to 40 dp on XLarge.
                    float startPadding = r.getDisplayMetrics().density * 150;
                    float endPadding = r.getDisplayMetrics().density * 20;
                    if (ApiUrls.screenSizeLabel.equals("Normal")) {
                        startPadding = r.getDisplayMetrics().density * 150;
                        endPadding = r.getDisplayMetrics().density * 20;
                    } else if (ApiUrls.screenSizeLabel.equals("Large")) {
                        startPadding = r.getDisplayMetrics().density * 225;
                        endPadding = r.getDisplayMetrics().density * 30;
                    } else if (ApiUrls.screenSizeLabel.equals("XLarge")) {
                        startPadding = r.getDisplayMetrics().density * 300;
                        endPadding = r.getDisplayMetrics().density * 40;
                    } else if (ApiUrls.screenSizeLabel.equals("Small")) {
                        startPadding = r.getDisplayMetrics().density * 112;
                        endPadding = r.getDisplayMetrics().density * 15;
                    }
                    holder.subList.setPadding((int) (startPadding + 0.5f), 0, (int) (endPadding + 0.5f), 0);
                    holder.topLayout.setVisibility(View.GONE);
                    // Unlike the two branches above, this one hides the third title.
                    holder.titleThree.setVisibility(View.GONE);
                    holder.normalLayout.setVisibility(View.VISIBLE);
                    holder.gradientLayout.setBackground(context.getResources().getDrawable(R.drawable.horizontal_gradient3));
                }
            }
            // Only the first five rows get a category icon
            if(position == 0){
                // Each of these rows loads its icon from a fixed path under ApiUrls.baseUrl;
                // thumbnail(0.5f) shows a half-size version of the same image first, and
                // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk.
                Glide.with(context).load(ApiUrls.baseUrl + "/uploads/categories/category1509547423.png")
                        .thumbnail( 0.5f)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy( DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(holder.categoryImage);
                // A colour filter tints the loaded icon with colorPrimary.
                holder.categoryImage.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            }else if(position == 1){
                Glide.with(context).load(ApiUrls.baseUrl + "/uploads/categories/category1509547448.png")
                        .thumbnail( 0.5f)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy( DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(holder.categoryImage);
                holder.categoryImage.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            }else if(position == 2){
                Glide.with(context).load(ApiUrls.baseUrl + "/uploads/categories/category1509547457.png")
                        .thumbnail( 0.5f)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy( DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(holder.categoryImage);
                holder.categoryImage.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            }else if(position == 3){
                Glide.with(context).load(ApiUrls.baseUrl + "/uploads/categories/category1509547467.png")
                        .thumbnail( 0.5f)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy( DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(holder.categoryImage);
                holder.categoryImage.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            }else if(position == 4){
                Glide.with(context).load(ApiUrls.baseUrl + "/uploads/categories/category1509547475.png")
                        .thumbnail( 0.5f)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy( DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(holder.categoryImage);
                holder.categoryImage.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            }else{
                // Rows from position 5 on hide normalLayout, even when the layout branch above
                // made it visible.
                holder.normalLayout.setVisibility(View.GONE);
            }
        }


        // Runs on every scroll of the inner list. The header alpha is recomputed from the current
        // horizontal offset each time. A rebind replaces the listener an earlier bind added.
        holder.subList.clearOnScrollListeners();
        holder.subList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any non-zero offset takes the fade-out path; only an offset of exactly zero, the
                // inner list at its start, takes the reset path.
                if (  recyclerView.computeHorizontalScrollOffset() != 0) {
                    // A zero-distance translation with zero duration moves nothing; fillAfter true
                    // keeps its end state, identical to the start, applied afterwards.
                    Animation anim =  new TranslateAnimation(0,0,0,0);
                    anim.setFillAfter(true);
                    anim.setDuration(0);

                    holder.categoryImage.startAnimation(anim);
                    // categoryImage unboxes the Float with floatValue() while the text views rely
                    // on auto-unboxing; all four receive the same value.
                    holder.categoryImage.setAlpha(fadeOutAlpha(holder.subList).floatValue());

                    holder.title.startAnimation(anim);
                    holder.title.setAlpha(fadeOutAlpha(holder.subList));

                    holder.titleOne.startAnimation(anim);
                    holder.titleOne.setAlpha(fadeOutAlpha(holder.subList));

                    holder.titleTwo.startAnimation(anim);
                    holder.titleTwo.setAlpha(fadeOutAlpha(holder.subList));
                } else {
                    Animation anim =  new TranslateAnimation(0,0,0,0);
                    // fillAfter false drops the animation's transform once the zero-length
                    // animation ends.
                    anim.setFillAfter(false);
                    anim.setDuration(0);

                    holder.categoryImage.startAnimation(anim);
                    // The offset is zero on this path, so with a non-zero extent fadeInAlpha
                    // returns 1.0 and the header views become fully opaque again.
                    holder.categoryImage.setAlpha(fadeInAlpha(holder.subList).floatValue());

                    holder.title.startAnimation(anim);
                    holder.title.setAlpha(fadeInAlpha(holder.subList));

                    holder.titleOne.startAnimation(anim);
                    holder.titleOne.setAlpha(fadeInAlpha(holder.subList));

                    holder.titleTwo.startAnimation(anim);
                    holder.titleTwo.setAlpha(fadeInAlpha(holder.subList));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One outer row per section group.
        return categories.size();
    }

    /**
     * Holds the views of one main_page_first row, looked up by id once in the constructor so binds
     * do no lookups.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView title, titleOne, titleTwo, titleThree;
        private RecyclerView subList;
        private View itemView;
        private RelativeLayout container;
        private ImageView categoryImage;
        private RelativeLayout topLayout,gradientLayout;
        private LinearLayout normalLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.titleOne = (TextView) itemView.findViewById(R.id.title1);
            this.titleTwo = (TextView) itemView.findViewById(R.id.title2);
            this.titleThree = (TextView) itemView.findViewById(R.id.title3);
            this.subList = (RecyclerView) itemView.findViewById(R.id.sub_list);
            this.container = (RelativeLayout) itemView.findViewById(R.id.con);
            this.gradientLayout = (RelativeLayout)itemView.findViewById(R.id.ddd);
            this.categoryImage = itemView.findViewById(R.id.cat_image);
            this.topLayout = itemView.findViewById(R.id.top_lay);
            this.normalLayout = itemView.findViewById(R.id.normal_lay);
            // A horizontal manager and a null adapter give the inner list a defined state before
            // the first bind, which replaces both.
            subList.setLayoutManager(new LinearLayoutManager(subList.getContext(), RecyclerView.HORIZONTAL, false));
            subList.setNestedScrollingEnabled(false);
            subList.setAdapter(null);
        }

    }

    /**
     * Lowers alpha by 1.5 per full visible extent scrolled: offset 200 with extent 1000 gives 1 -
     * 0.3 = 0.7, and alpha reaches 0 at two thirds of one extent. Past that the result goes below
     * zero, since nothing here clamps it.
     */
    private Float fadeOutAlpha(RecyclerView recyclerView) {

        float alpha = 1.0f + (recyclerView.computeHorizontalScrollOffset() * (-1.5f / (float) recyclerView.computeHorizontalScrollExtent()));

        return alpha;
    }
    /**
     * Mirror of fadeOutAlpha that raises alpha with the offset, e.g. offset 200 and extent 1000
     * give 1.3; the scroll listener calls it only when the offset is zero.
     */
    private Float fadeInAlpha(RecyclerView recyclerView) {

        float alpha = 1.0f + (recyclerView.computeHorizontalScrollOffset() * (1.5f / (float) recyclerView.computeHorizontalScrollExtent()));

        return alpha;
    }

}
