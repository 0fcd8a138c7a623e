/*
 * Shows the sign-in screen as two swipeable pages, one for existing users and one for new users,
 * under a toolbar whose back arrow acts like the system back key. onCreate adds the tabs first and
 * then passes their count to ViewPagerAdapter, so the pager has one page per tab. It then links
 * the pager and the tab strip so that each follows the other.
 */
package com.pridarel;

import adapter.ViewPagerAdapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class Login_New extends AppCompatActivity {
    ViewPager pager;
    private TabLayout tabLayout;
    private ViewPagerAdapter pagerAdapter;
    private Dialog loadingDialog;
    private TextView logUpText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_orders);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Welcome to Pridarel");
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        this.setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);

        // Any exception from the action bar setup is swallowed, so the tab and pager setup below
        // still runs.
        try {
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Login_New.this.onBackPressed();
                }
            });
        } catch (Exception e) {
        }

        this.tabLayout = (TabLayout)this.findViewById(R.id.tab_layout);
        this.logUpText = (TextView)this.findViewById(R.id.log_up);
        this.logUpText.setVisibility(View.VISIBLE);
        // Tab positions 0 and 1 are the indices the pager is moved to when that tab is tapped, so
        // the order of these two addTab calls fixes which page each label opens.
        this.tabLayout.addTab(this.tabLayout.newTab().setText("EXISTING USER"));
        this.tabLayout.addTab(this.tabLayout.newTab().setText("NEW USER"));
        this.tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.colorPrimaryDark));
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.pager = (ViewPager)this.findViewById(R.id.pager);
        this.loadingDialog = new Dialog(this.getApplicationContext());
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.loadingDialog.setContentView(R.layout.loding);
        // The adapter is sized from getTabCount(), so it has to be created after both addTab
        // calls; at this point the count is 2.
        this.pagerAdapter = new ViewPagerAdapter(this.getSupportFragmentManager(), this.tabLayout.getTabCount());
        this.pager.setAdapter(this.pagerAdapter);
        // Swiping the pager moves the tab indicator, and the tab listener below does the reverse
        // by moving the pager to the tapped tab's position. Reselecting the current tab does
        // nothing.
        this.pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Login_New.this.pager.setCurrentItem(tab.getPosition());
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
