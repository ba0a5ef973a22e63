/*
 * Shows the product list in a one-page MainViewPager with a search box above it. Once the fragment
 * is attached, the "source" extra decides whether its back button shows or its sort bar and back
 * button are hidden. Pressing Enter in the search box hides the keyboard and broadcasts the
 * trimmed text, and the close button finishes the activity. Umeng analytics and the push agent are
 * notified on start, resume and pause.
 */
package com.elvaza.freefp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.OrginalActivity;
import com.elvaza.freefp.fragment.ProductsFragment;
import com.elvaza.freefp.view.MainViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表
 */
public class NewProductsActivity extends OrginalActivity implements
		View.OnClickListener {

	private List<Fragment> list = null;
	private ProductsFragment productsFragment;
	private FragmentManager manager;
	private Adapters adapter;
	private MainViewPager mViewpager;
	private Context context;
	private EditText et_search;
	private int source = 0;// 显示按钮

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_new_products);
		initView();
		PushAgent.getInstance(this).onAppStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计时间
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计时间
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Read before the delayed tasks below. A value of 1 shows the fragment's back button; any
		// other value, including a missing extra read as 0, hides the sort bar and back button.
		source = getIntent().getIntExtra("source", 0);
		list = new ArrayList<Fragment>();
		// After a rotation or a process restore the fragment manager brings back the pager's
		// fragment (under the pager's tag for page 0), and the pager shows that one.
		productsFragment = (ProductsFragment) getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.new_products_page + ":0");
		if (productsFragment == null) {
			productsFragment = new ProductsFragment();
		}
		findViewById(R.id.tv_new_products_close).setOnClickListener(this);
		list.add(productsFragment);
		manager = getSupportFragmentManager();
		mViewpager = (MainViewPager) findViewById(R.id.new_products_page);
		adapter = new Adapters(manager);
		mViewpager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mViewpager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mViewpager.setCurrentItem(0);
		if (source == 1) {
			// Both tasks run 600 ms later so the pager has attached productsFragment and its views
			// are set before they are touched.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					productsFragment.iv_products_back
							.setVisibility(View.VISIBLE);
				}
			}, 600);
		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// isHide is set before the views change. GONE also frees the sort bar's space,
					// while the back button is INVISIBLE and keeps its place.
					productsFragment.isHide = true;
					productsFragment.ll_products_sort.setVisibility(View.GONE);
					productsFragment.iv_products_back.setVisibility(View.INVISIBLE);
				}
			}, 600);
		}
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnKeyListener(onKey);
	}

	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			boolean flag = false;
			// Only Enter is handled; other keys return false, so typing goes on as usual. Enter's
			// release is consumed without action, so one press fires one search.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;// 只在按下时执行一次
				}
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {// 隐藏软键盘
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
							0);
				}

				// 发送 Broadcast 通知
				String action_name = "com.elvaza.freefp";
				// The search text goes out as a broadcast with the "searchTitle" extra, trimmed,
				// so an all-space entry sends an empty string.
				Intent mIntent = new Intent(action_name);
				mIntent.putExtra("searchTitle", et_search.getText().toString().trim());
				sendBroadcast(mIntent);
				flag = true;
			}
			return flag;
		}
	};

	class Adapters extends FragmentPagerAdapter {

		public Adapters(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Reached only when no fragment exists under the pager's tag. initView already reuses
			// that restored fragment, so the list and the pager hold the same instance.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_new_products_close:
			finish();
			break;
		}
	}

	/**
	 * 搜索接口
	 */
	public interface OnSearchListener {
		public void onSearch(String keyword);
	}
	public OnSearchListener onSearchListener;

}
