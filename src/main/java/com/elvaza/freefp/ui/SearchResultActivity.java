/*
 * Shows search results for the term passed in the Intent extra "name" on two pages, products and
 * customers, held in a MainViewPager. initView creates both fragments, hands each the term and
 * puts them in list. The order of list gives the page indexes that the adapter and the tab
 * handlers rely on: 0 for products, 1 for customers. Tapping a tab switches page without animation
 * and swaps the two tabs' text and background colors. The customer tab only works when
 * MainApplication.status is "ok".
 */
package com.elvaza.freefp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.OrginalActivity;
import com.elvaza.freefp.fragment.SearchCustomerFragment;
import com.elvaza.freefp.fragment.SearchProductsFragment;
import com.elvaza.freefp.view.MainViewPager;
import com.elvaza.freefp.view.Toast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends OrginalActivity implements View.OnClickListener{
	private FragmentManager manager;// Fragment管理器
	private MainViewPager mViewpager; 
	/**
	 * Pages in display order. The adapter reads this list directly, so index 0 must stay products
	 * and index 1 customers.
	 */
	private List<Fragment> list = null; 
	private Adapters adapter; // 搜索页面的适配器
	
	SearchProductsFragment productsFragment;
	SearchCustomerFragment customerFragment;
	
	private TextView tv_products;
	private TextView tv_customer;
	
    /**
     * Index of the page shown. It is set by the tab clicks and by the page listener.
     */
    private int currentViewPageIndex = 0;
    private Context context;
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		initView();
		PushAgent.getInstance(this).onAppStart();//友盟推送服务开启
	}
	 @Override
	    protected void onResume() {
	    	super.onResume();
	    	MobclickAgent.onPageStart("SplashScreen"); //统计页面
	    	MobclickAgent.onResume(this);
	    }

	   @Override
	    protected void onPause() {
	    	super.onPause();
	    	MobclickAgent.onPageEnd("SplashScreen");
	    	MobclickAgent.onPause(this);
	    }
	private void initView() {
		manager = this.getSupportFragmentManager();
		list = new ArrayList<Fragment>();
		
		productsFragment = new SearchProductsFragment();
		customerFragment = new SearchCustomerFragment();
		
		// searchTitle is set directly, before the fragments are attached. If the extra is missing,
		// getStringExtra returns null and both fragments get null.
		productsFragment.searchTitle=getIntent().getStringExtra("name");
		customerFragment.searchTitle=getIntent().getStringExtra("name");
		
		list.add(productsFragment);
		list.add(customerFragment);
		
		mViewpager = (MainViewPager) findViewById(R.id.search_main_page);
		adapter = new Adapters(manager);
		mViewpager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mViewpager.setOnPageChangeListener(new MyPageListener());
        
        
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        tv_products=(TextView) findViewById(R.id.tv_products);
        tv_products.setOnClickListener(this);
        tv_customer=(TextView) findViewById(R.id.tv_customer);
        tv_customer.setOnClickListener(this);
        
        
        // Starts on page 0 and paints the products tab as selected: white background with the
        // selection color as text, and the customer tab the reverse.
        mViewpager.setCurrentItem(currentViewPageIndex);
        tv_products.setTextColor(getResources().getColor(R.color.tab_select));
        tv_products.setBackgroundColor(getResources().getColor(R.color.white));
        tv_customer.setTextColor(getResources().getColor(R.color.white));
        tv_customer.setBackgroundColor(getResources().getColor(R.color.tab_select));
	}
	
	/**
	 * Positions map straight to indexes in list, and the count is the list size, which is 2 here.
	 */
	class Adapters extends FragmentPagerAdapter {
		
		public Adapters(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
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
		case R.id.iv_search_back:
			finish();
			break;
		case R.id.tv_products:
			currentViewPageIndex = 0;
            mViewpager.setCurrentItem(currentViewPageIndex, false);
			tv_products.setTextColor(getResources().getColor(R.color.tab_select));
			tv_products.setBackgroundColor(getResources().getColor(R.color.white));
			tv_customer.setTextColor(getResources().getColor(R.color.white));
			tv_customer.setBackgroundColor(getResources().getColor(R.color.tab_select));
			break;
		case R.id.tv_customer:
			// Users who are not logged in get a prompt and stay on the current page, with the tab
			// colors unchanged.
			if(!MainApplication.status.equals("ok")){
				Toast.makeText(context, "请先登录！", Toast.LENGTH_LONG).show();
			}else{
				currentViewPageIndex = 1;
				mViewpager.setCurrentItem(currentViewPageIndex, false);
				tv_customer.setTextColor(getResources().getColor(R.color.tab_select));
				tv_customer.setBackgroundColor(getResources().getColor(R.color.white));
				tv_products.setTextColor(getResources().getColor(R.color.white));
				tv_products.setBackgroundColor(getResources().getColor(R.color.tab_select));
			}
			break;
		default:
			break;
		}
	}
	class MyPageListener implements ViewPager.OnPageChangeListener {
        // 页面切换后记录当前页
        @Override
        public void onPageSelected(int pos) {
            // Only the index is recorded here. The tab colors change only through onClick.
            currentViewPageIndex = pos;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

}
