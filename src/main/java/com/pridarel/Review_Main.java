/*
 * Sets up a two-tab review screen: a toolbar with a back arrow, a TabLayout and a ViewPager backed
 * by ReviewPagerAdapter. The two tabs are added before the pager adapter is built, so the adapter
 * receives their count, 2. Two listeners keep the tabs and pages in step: swiping the pager moves
 * the tab indicator, and tapping a tab sets the pager's current item. All of the setup happens
 * once, in onCreate.
 */
package com.pridarel;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import adapter.ReviewPagerAdapter;

import exception.Api_interface;
import exception.RetrofitClient;

import notification.CrashHandler;

public class Review_Main extends AppCompatActivity {
    private Dialog loadingDialog;
    private Api_interface apiService;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    ViewPager viewPager;
    ReviewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The CrashHandler becomes the process-wide default handler for uncaught exceptions on
        // every thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.my_orders);
        apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

        tabLayout = findViewById(R.id.tab_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tool_color));
        toolbar.setTitle("Review Purchases");
        setSupportActionBar(toolbar);
        // The try block covers a null support action bar, so the back arrow is simply missing
        // rather than crashing the screen.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
        }

        // The tab order fixes the page indexes: index 0 is "POST A REVIEWS" and index 1 is "POSTED
        // REVIEWS". The pager's page order must match these indexes.
        tabLayout.addTab(tabLayout.newTab().setText("POST A REVIEWS"));
        tabLayout.addTab(tabLayout.newTab().setText("POSTED REVIEWS"));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimaryDark));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        loadingDialog = new Dialog(Review_Main.this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loding);
        // getTabCount() is read here, after both addTab calls, so the adapter is built with a
        // count of 2; moving this line above them would pass 0.
        pagerAdapter = new ReviewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Swipes on the pager update the selected tab and its indicator through this listener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the page with the same index; the unselect and
                // reselect events are ignored.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

}
