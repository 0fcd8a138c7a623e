/*
 * Supplies the sign-in pager with a new fragment per position, using the page count its creator
 * passed in.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import exception.SignInFragment;
import exception.SignUpFragment;

/**
 * Login_New's pages: 0 the EXISTING USER sign-in, 1 the NEW USER registration.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    int count;

    public ViewPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.count = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        // Positions other than 0 and 1 return null, so the page count given to the constructor
        // must be 2 or less.
        switch (i) {
            case 0:
                return new SignInFragment();
            case 1:
                return new SignUpFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
