/*
 * Builds the wallet screen in onCreateView: it inflates the layout, publishes the balance label
 * through the static field, starts the inline loader GIF, pairs two tabs with a ViewPager of
 * WalletPagerAdapter pages, and wires the how-to-use button to a rules dialog. The tab listener
 * and the pager's page listener each update the other side, so selecting a tab or swiping keeps
 * the two positions equal. The field views are rebound every time the view is created.
 */
package app.screens;

import androidx.fragment.app.Fragment;
import adapter.GifImageView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pridarel.R;
import com.google.android.material.tabs.TabLayout;

import exception.Api_interface;
import exception.RetrofitClient;

/**
 * Hosts the CASHBACK and USED CASHBACK tabs over a ViewPager and owns the balance label.
 */
public class RmbWalletFragment extends Fragment {
    /**
     * Static so CashbackFragment can write the balance. It points at the view of the last created
     * instance and is replaced on every a() call.
     */
    public static TextView balanceText;
    WalletPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private Api_interface apiService;
    private TabLayout tabLayout;
    private LinearLayout balanceLayout;
    private Dialog loadingDialog;
    private Button howToUseButton;
    private GifImageView loader;

    /**
     * Sets no arguments, so every instance starts the same and all its state comes from
     * onCreateView.
     */
    public static RmbWalletFragment newInstance() {
        return new RmbWalletFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.rmb_wallet, container, false);
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        balanceLayout = (LinearLayout) view.findViewById(R.id.balance_lay);
        balanceText = (TextView) view.findViewById(R.id.rmb_bal);
        howToUseButton = (Button) view.findViewById(R.id.how_to_use);
        // The inline GIF view from the layout, separate from the loading dialog built below.
        loader = (GifImageView) view.findViewById(R.id.GifImageView);
        // Tabs are added in this order, and the pager follows tab positions through the listeners
        // below.
        tabLayout.addTab(tabLayout.newTab().setText(" CASHBACK "));
        tabLayout.addTab(tabLayout.newTab().setText(" USED CASHBACK "));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimaryDark));
        // Fill gravity spreads the two tabs evenly across the bar's full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The loading dialog is only built here, not shown; requestWindowFeature has to precede
        // setContentView or Android throws.
        loadingDialog = new Dialog(getContext());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the loding layout visible instead of the
        // default dialog frame.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        // Starts the GIF in the inline loader view as soon as the layout is built.
        loader.setGifImageResource(R.drawable.loader_01);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to that position.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        try {
            // The page count is passed as the tab count, two here. Any failure leaves the pager
            // without an adapter.
            pagerAdapter = new WalletPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            // Swipes update the selected tab, the reverse of the tab listener above.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        } catch (Exception e) {

        }
        howToUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHowToUse();
            }
        });
        return view;
    }

    /**
     * Builds a new centred dialog on every tap, held only by this local and its close listener,
     * and shows the fixed rules text.
     */
    private void showHowToUse() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The dialog is 50 px narrower than the display, e.g. 1080 gives 1030.
        int width = size.x - 50;
        final Dialog dialog = new Dialog(getContext());
        // The title feature must be requested before setContentView below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.how_to_use);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the dialog's other window settings; only size and
        // gravity change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The width is in pixels, so with centre gravity the margin is 25 px on each side at any
        // density.
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // A transparent background lets the how_to_use layout's own shape show without the default
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text = (TextView) dialog.findViewById(R.id.how_text);
        // The rules text is fixed here rather than loaded from resources or the server.
        text.setText("1. Receipt and redemption of PT Cash/Cashback offered as bonus points in a user's 'PT Cash' account.\n" +
                "2. A user shall be entitled to receive PT Cash on a specific purchase/order as indicated at the time of checkout on the Pagetrail Web.\n" +
                "3. PT Cash entitlement is determined based on the contents purchased and sale price paid for each order.\n" +
                "4. PT Cash is a complimentary credit which is given by Leafmart.\n" +
                "5. Customer can use 50% of the PT cash or 50% of the order value whichever is lower on every order.\n" +
                "6. Customer can't top-up their PT cash by bank account/Credit Card or any other Wallet. PT cash will get update based on their purchase cashback or referral.\n" +
                "7. Leafmart will have all rights to modify the usage limit/validity of the credit without any prior notice, if required.");
        // The close icon dismisses directly; back press also cancels, since a Dialog is cancelable
        // by default.
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel_close_image);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
