/*
 * Supplies the orders pager with a new fragment for each page position and reports whatever page
 * count its creator passed in.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import exception.OrderHistoryFragment;
import exception.PastOrdersFragment;
import exception.OrdersFragment;

/**
 * The My Orders pages: 0 current orders, 1 past orders, 2 cancelled orders.
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {
    int count;

    public OrderPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.count = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        // Only positions 0 to 2 have a fragment and any other position returns null, so pageCount
        // must not exceed 3.
        switch (i) {
            case 0:
                return new OrdersFragment();
            case 1:
                return new PastOrdersFragment();
            case 2:
                return new OrderHistoryFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
