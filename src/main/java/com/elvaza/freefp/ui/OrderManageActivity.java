/*
 * Shows the logged-in member's orders as a paged pull-to-refresh list, fetched 20 at a time from
 * the yuYueList endpoint. A pull-down resets currentPage to 1 and sets isReload. A pull-up keeps
 * the page counter and appends. getOrder either sends the request, whose success reaches
 * getOrderResult through sendRequest, or, when offline, replays the cached response for the same
 * page into getOrderResult. getOrderResult caches live pages, parses them, clears the list on a
 * reload, appends, advances currentPage and decides whether pull-up stays enabled. Tapping a row
 * passes that order as JSON to OrderDetailsActivity.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListOrderAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Order;
import com.elvaza.freefp.view.Toast;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManageActivity extends NormalActivity implements View.OnClickListener{

	ListOrderAdapter lvOrderAdapter;
	/**
	 * Set by getOrder before each load and read in getOrderResult: true means the response came
	 * from the network and is written to the cache; false means it is a cached replay and is not
	 * stored again.
	 */
	private boolean hasNetwork;
	private ImageView imageView_back;
	private ImageView iv_top,iv_no_content;//回到顶部
	private PullToRefreshListView refreshView;
	private final int PAGESIZE = 20;
	/**
	 * Next page to request, starting at 1. A pull-down resets it to 1, and it advances by one only
	 * after a page parses, so a failed or unparseable request retries the same page.
	 */
	private int currentPage = 1;
	/**
	 * True during a pull-down, so getOrderResult replaces the list instead of appending to it.
	 */
	private boolean isReload = false;
	/**
	 * Read once in initView from the "login" preferences; it is 0 when no member id is stored.
	 */
	private int memberId;//会员ID
	
	/**
	 * Rows shown by lvOrderAdapter; onItemClick indexes into this list, so it must stay in the
	 * same order as the adapter's rows.
	 */
	private List<Order> lvOrderData = new ArrayList<Order>();
	private int SUBMITREQUEST=5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manage);
		initView();
		// Starts the first load 300 ms after setup via PullRefreshUtils, using the same listener
		// that a user's pull uses.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(refreshView, listener);
			}
		}, 300);
		imageView_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}
	  private void initView() {
		  imageView_back=(ImageView) findViewById(R.id.imageView_orderManagerBackId);
		  memberId = context.getSharedPreferences("login", MODE_PRIVATE).getInt("memberId",
					0);
		  iv_top = (ImageView) findViewById(R.id.iv_top);
		  iv_no_content = (ImageView) findViewById(R.id.iv_no_content);
		  iv_top.setOnClickListener(this);
			lvOrderAdapter = new ListOrderAdapter(context, lvOrderData, R.layout.item_order);
			refreshView = (PullToRefreshListView) findViewById(R.id.lv_order);
			refreshView.setOnRefreshListener(listener);
			// BOTH allows pull-down to reload and pull-up to append; getOrderResult narrows this
			// to pull-down only once the server reports no next page.
			refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			refreshView.setDividerDrawable(null);
			// Only the end (pull-up) loading layout gets these labels, and its pull label is left
			// blank.
			refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
			refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
			refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
			refreshView.setAdapter(lvOrderAdapter);
			refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, final View arg1,
						final int arg2, long arg3) {
					Intent intent = new Intent();
  				intent.setClass(context, OrderDetailsActivity.class);
  				  // The clicked position is lowered by one before indexing lvOrderData, so
  				  // position 1 opens the first order; the order is sent as a fastjson string under
  				  // "json".
  				  intent.putExtra("json", JSON.toJSONString(lvOrderData.get(arg2-1)));
  				OrderManageActivity.this.startActivityForResult(intent,SUBMITREQUEST);
				}
			});
			
			refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The button only changes when scrolling starts or stops, not on every scroll
					// step. Example: with SCREEN_HEIGHT 1920 it appears once the estimated offset
					// passes 3840 px.
					int scrollY = getScrollY();
					if (scrollY > MainApplication.SCREEN_HEIGHT * 2) {
						iv_top.setVisibility(View.VISIBLE);
					} else {
						iv_top.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}
		  
		  
	Handler handler = new Handler();
	/**
	 * Loads currentPage. Online, it sends pageIndex, pageSize and memberId, and the reply arrives
	 * later in sendRequest. Offline, it shows a toast, ends the refresh animation and replays the
	 * page cached under "orderlist" plus the page number; if nothing is cached it does nothing
	 * more.
	 */
	private void getOrder(){
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentPage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
			sendRequest(ApiConfig.URL_YuYueList(), params, ApiFlag.yuYueList);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getCacheStr("orderlist" + currentPage);
			if (result != null) {
				getOrderResult(result);
			}
		}
	}
	/**
	 * Handles one page, live or cached. The response must hold a "data" object with a "list" array
	 * and a "hasNextPage" flag; a JSONException leaves the list and currentPage untouched.
	 */
	private void getOrderResult(String response) {
		showContentView();
		if (hasNetwork) {
			hasNetwork = true;
			// The page is cached under the page number it was requested with, before currentPage
			// is advanced below, so an offline replay of page 2 reads the key orderlist2.
			setCacheStr("orderlist" + currentPage, response);
		}

		try {
			String data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Order> list = JSON.parseArray(listdata, Order.class);
			// On the last page, pull-up is switched off so no request is made for a page that does
			// not exist; a later response that reports more pages turns it back on.
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// Clearing happens only after parsing succeeds, so a bad reload response keeps the old
			// rows on screen.
			if (isReload) {
				lvOrderData.removeAll(lvOrderData);
				lvOrderAdapter.list.removeAll(lvOrderAdapter.list);
			}
			// Example: a pull-down requests page 1; after it parses, currentPage is 2, and the
			// next pull-up asks for page 2.
			currentPage++;
			lvOrderData.addAll(list);
			lvOrderAdapter.notifyDataSetChanged();
			// The empty-state image shows only when no rows remain after the merge, for example
			// after a reload that returns an empty list.
			if (lvOrderAdapter.getCount() > 0) {
				iv_no_content.setVisibility(View.INVISIBLE);
			} else {
				iv_no_content.setVisibility(View.VISIBLE);
			}
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage = 1;
			isReload = true;
			getOrder();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReload = false;
			getOrder();
		}
	};
  
/**
 * Sends a GET and routes the reply by APIFLAG. Only ApiFlag.yuYueList is handled, and a failure
 * just ends the refresh animation, leaving the page and list as they were.
 */
public void sendRequest(String url, RequestParams params, final int APIFLAG) {
	ApiClient.get(context, url, params, new ResponseHandler() {

		@Override
		public void onSuccess(String response) {
			if (APIFLAG == ApiFlag.yuYueList) {
				getOrderResult(response);
				String u="" + getRequestURI();
				Log.d("yuYueList",""+u  );
			}
		}

		@Override
		public void onFailure(String error) {
            refreshView.onRefreshComplete();
		}
	});
}

/**
 * Estimates the list's scroll offset in pixels from the first visible child, assuming every row
 * has that child's height. Example: first visible position 25, row height 200 and child top -50
 * give 50 + 25 * 200 = 5050. Returns 0 when the list has no children.
 */
public int getScrollY() {
	int scrollY = 0;
	View c = refreshView.getRefreshableView().getChildAt(0);
	if (c != null) {
		int firstVisiblePosition = refreshView.getRefreshableView()
				.getFirstVisiblePosition();
		int top = c.getTop();
		scrollY = -top + firstVisiblePosition * c.getHeight();
		}
	return scrollY;
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.iv_top:
		// Jumps to the first row and hides the button at once, since the scroll listener only
		// updates it on a scroll state change.
		refreshView.getRefreshableView().setSelection(0);
		iv_top.setVisibility(View.INVISIBLE);
		break;
	default:
		break;
	}
}
protected void onResume() {
	super.onResume();
	// Every return to the front reloads the list from the top, for example after the details
	// screen opened from a row tap closes.
	PullRefreshUtils.refreshFromTop(refreshView, listener);
};
@Override
@Deprecated
public void reLoad() {
 
}
}
