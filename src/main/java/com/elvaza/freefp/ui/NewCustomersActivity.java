/*
 * Hosts one CustomerFragment in a MainViewPager, reports page start/end and resume/pause to Umeng
 * analytics, and tells the push agent the app started. initView fills the one-entry fragment list
 * that the inner Adapters class serves, then shows the fragment's back button after a delay.
 */
package com.elvaza.freefp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.OrginalActivity;
import com.elvaza.freefp.fragment.CustomerFragment;
import com.elvaza.freefp.view.MainViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class NewCustomersActivity extends OrginalActivity implements
		View.OnClickListener {

	private List<Fragment> list = null;
	private CustomerFragment customerFragment;
	private FragmentManager manager;
	private Adapters adapter;
	private MainViewPager mViewpager;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_customer);
		initView();
		PushAgent.getInstance(this).onAppStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each start call here pairs with the end call in onPause under the same page name.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		list = new ArrayList<Fragment>();
		customerFragment = new CustomerFragment();
		list.add(customerFragment);
		manager = getSupportFragmentManager();
		mViewpager = (MainViewPager) findViewById(R.id.new_customer_page);
		adapter = new Adapters(manager);
		mViewpager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mViewpager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mViewpager.setCurrentItem(0);
		// Deferred 600 ms so the pager has attached the fragment and set its back-button field
		// before it is used.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				customerFragment.iv_customer_back.setVisibility(View.VISIBLE);
			}
		},600);
	}

	/**
	 * Pages come straight from list, so the pager shows exactly one page. After the activity is
	 * recreated the pager shows the restored fragment instead, so customerFragment is the one it shows.
	 */
	class Adapters extends FragmentPagerAdapter {

		public Adapters(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			customerFragment = (CustomerFragment) super.instantiateItem(container, position);
			return customerFragment;
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the fragment manager holds no fragment under the pager's tag for
			// this position; otherwise the existing fragment is reused.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
