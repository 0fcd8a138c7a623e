/*
 * Supplies the review pager with a new fragment per position, using the page count its creator
 * passed in.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import exception.PastReviewFragment;
import exception.PostReviewFragment;

/**
 * Review_Main's pages: 0 the products to review, 1 the reviews already posted.
 */
public class ReviewPagerAdapter extends FragmentPagerAdapter {
    int count;

    public ReviewPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.count = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        // Only positions 0 and 1 have a fragment and any other returns null, so pageCount must not
        // exceed 2.
        switch (i) {
            case 0:
                return new PostReviewFragment();
            case 1:
                return new PastReviewFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
