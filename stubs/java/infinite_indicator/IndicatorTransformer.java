// Stand-in for the banner slider library the app had copied in (package infinite_indicator): the page transformer.
package infinite_indicator;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades each banner by how far it is from the centre.
 */
public class IndicatorTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }

    public static class Default extends IndicatorTransformer {
    }
}
