/*
 * Backs a pager with two pages: index 0 builds a new WalletFragment, index 1 a new
 * CashbackFragment, and getCount reports the page count the constructor was given.
 */
package app.screens;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Pages: 0 is the wallet list and 1 is cashback. Any other index returns null, so count must stay
 * at 2 or below.
 */
public class WalletPagerAdapter extends FragmentPagerAdapter {
    int count;

    public WalletPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        // Stored as given and never changed in this class, so the page set stays fixed for the
        // adapter's life.
        this.count = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new WalletFragment();
            case 1:
                return new CashbackFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
