/*
 * Builds the orders screen as three tabs over a ViewPager and keeps the two in step in both
 * directions. Swiping a page moves the tab indicator through the page-change listener, and tapping
 * a tab moves the pager to the matching index. The number of tabs created here is what tells the
 * pager adapter how many pages to build, so the tabs must be added before the adapter is made.
 */
package com.pridarel;

import adapter.OrderPagerAdapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import exception.Api_interface;
import exception.RetrofitClient;

public class OrdersFragment extends Fragment {

	private Api_interface apiService;
	private Dialog loadingDialog;
	private TabLayout tabLayout;
	ViewPager pager;
	OrderPagerAdapter pagerAdapter;

	public OrdersFragment() {

	}

	public static OrdersFragment newInstance() {
		OrdersFragment fragment = new OrdersFragment();
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.my_orders, container,
				false);
		apiService = RetrofitClient.createRetrofit().create(Api_interface.class);

		tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

		// Tab order fixes the page index: CURRENT, PAST and CANCELLED become positions 0, 1 and 2,
		// the same values later passed to pager.setCurrentItem.
		tabLayout.addTab(tabLayout.newTab().setText("CURRENT"));
		tabLayout.addTab(tabLayout.newTab().setText("PAST"));
		tabLayout.addTab(tabLayout.newTab().setText("CANCELLED"));

		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimaryDark));
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		pager = (ViewPager)view. findViewById(R.id.pager);
		loadingDialog = new Dialog(getContext());
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		loadingDialog.setContentView(R.layout.loding);

		// The child fragment manager is used because the pages live inside this fragment; with the
		// three tabs added above, the adapter receives a count of 3.
		pagerAdapter = new OrderPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
		pager.setAdapter(pagerAdapter);

		// This listener syncs pager to tabs; without it a swipe would leave the old tab
		// highlighted.
		pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
				tabLayout));

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// This syncs tabs to pager; the tab position equals the page index because both
				// follow the same order.
				pager.setCurrentItem(tab.getPosition());

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		return view;
	}
}
