// Stand-in for the banner slider library the app had copied in (package infinite_indicator): the slider view.
package infinite_indicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows banners one at a time in a pager with a dot for each, moves to the next one every few
 * seconds while on screen, and reports a tap to the configured listener.
 */
public class InfiniteIndicator extends FrameLayout {
    private static final long INTERVAL_MS = 4000;
    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<BannerItem> banners = new ArrayList<>();
    private IndicatorConfig config;
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
            postDelayed(this, INTERVAL_MS);
        }
    };

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setConfig(IndicatorConfig config) {
        this.config = config;
        if (config.transformer != null) pager.setPageTransformer(false, config.transformer);
        ((LayoutParams) dots.getLayoutParams()).gravity = config.position.gravity;
    }

    public void setBanners(List<BannerItem> items) {
        banners.clear();
        banners.addAll(items);
        dots.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(6, 6, 6, 12);
            dots.addView(dot, params);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext().getApplicationContext()).load(banners.get(position).imageUrl).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (config != null && config.listener != null) config.listener.onBannerClick(position, banners.get(position));
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showDot(0);
    }

    public void setCurrentItem(int position) {
        pager.setCurrentItem(position);
        showDot(position);
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(advance, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
