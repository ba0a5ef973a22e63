/*
 * Shows the logged-in member's holdings (Submit records) as a list that loads in pages of 20 from
 * the holding list API. Pulling down resets to page 1 and sets isReload, so the result replaces
 * the list; pulling up keeps the rows and appends the next page. getHaving either sends the
 * request through sendRequest, whose success callback passes the response to getHavingResult, or,
 * when offline, parses a cached response for the same page. getHavingResult caches online
 * responses, advances currentPage and picks the pull mode from hasNextPage. Tapping a row opens
 * customer details, and a back-to-top button appears after scrolling past two screen heights.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListHoldAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Submit;
import com.elvaza.freefp.view.Toast;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HavingManageActivity extends NormalActivity implements
		OnClickListener {
	private final int PAGESIZE = 20;

	private PullToRefreshListView refreshView;
	ListHoldAdapter lvHoldAdapter;
	private ImageView iv_top;
	private TextView tv_meaasge;

	/**
	 * Next page to fetch, counted from 1; it rises by one after each parsed page, so after page 1
	 * loads it is 2.
	 */
	private int currentPage = 1;
	/**
	 * Tells getHavingResult whether to clear the rows before appending the new page.
	 */
	private boolean isReload = false;

	private List<Submit> lvHaveData = new ArrayList<Submit>();
	/**
	 * True only while the current response came from the network; only such responses are written
	 * to the cache.
	 */
	private boolean hasNetwork;
	private int memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_having_manage);
		showContentView();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every resume, including the first and a return from the details screen, reloads page 1
		// after 300 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(refreshView, listener);
			}
		}, 300);
	}

	@Override
	@Deprecated
	public void reLoad() {
	}

	private void initView() {

		setTitleText("存续管理");
		setTitleBack(getResources().getColor(R.color.white));
		setTitleTextColor(getResources().getColor(R.color.not_read));

		SharedPreferences preferences = context.getSharedPreferences("login",
				MODE_PRIVATE);
		// A member with no stored id is sent as 0.
		memberId = preferences.getInt("memberId", 0);

		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);

		tv_meaasge = (TextView) findViewById(R.id.tv_meaasge);

		lvHoldAdapter = new ListHoldAdapter(context, lvHaveData,
				R.layout.item_having_new);
		refreshView = (PullToRefreshListView) findViewById(R.id.lv_having);
		refreshView.setOnRefreshListener(listener);
		refreshView.setMode(Mode.BOTH);

		refreshView.setDividerDrawable(null);

		// The (false, true) proxy changes only the pull-up loading layout at the end of the list.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");// 刷新时
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示

		refreshView.setAdapter(lvHoldAdapter);
		refreshView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {		
				Intent intent=new Intent();
				intent.setClass(context, CustomerDetailsActivity.class);
				// The code treats position 0 as a header row, so tapped position 1 maps to
				// lvHaveData index 0.
				intent.putExtra("id", ""+lvHaveData.get(position-1).getCustomerId());
				intent.putExtra("customerId", ""+lvHaveData.get(position-1).getCustomerId());
				intent.putExtra("getCustomerName", ""+lvHaveData.get(position-1).getCustomerName());
				startActivity(intent);
			}
		});
		refreshView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int scrollY = getScrollY();
				// The button shows once the estimated scroll offset exceeds twice the screen
				// height and hides otherwise.
				if (scrollY > 2 * MainApplication.SCREEN_HEIGHT) {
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

	/**
	 * 获得holding列表
	 */
	private void getHaving() {
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();

			params.put("pageIndex", currentPage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
			sendRequest(ApiConfig.URL_HoldingList(), params, ApiFlag.holdingList);
		} else {

			// Offline: no request is in flight, so the refresh indicator is stopped here and the
			// cached copy of this page is shown if one exists.
			Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			// 关闭刷新列表
			refreshView.onRefreshComplete();
			// The key is per page, for example "holdlist1" for the first page.
			String result = getCacheStr("holdlist" + currentPage);
			if (result != null) {
				// 显示本地缓存的持有列表
				getHavingResult(result);
			}
		}

	}

	private void getHavingResult(String response) {
		showContentView();
		if (hasNetwork) {
			hasNetwork = true;
			// currentPage has not been incremented yet, so the key matches the page that was
			// requested.
			setCacheStr("holdlist" + currentPage, response);
		}
		try {
			JSONObject json = new JSONObject(response);
			// The response holds a "data" string, which is itself an object with "list" and
			// "hasNextPage".
			String data = json.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Submit> list = JSON.parseArray(listdata, Submit.class);
			// On the last page pull-up is turned off, so no further page is requested until a
			// pull-down restores Mode.BOTH.
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}
			// A reload clears both the activity's list and the adapter's list before page 1 is
			// appended.
			if (isReload) {
				lvHaveData.removeAll(lvHaveData);
				lvHoldAdapter.list.removeAll(lvHoldAdapter.list);
			}
			currentPage++;
			lvHaveData.addAll(list);
			lvHoldAdapter.notifyDataSetChanged();
			// The empty message shows only when the adapter has no rows after the update.
			if (lvHoldAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			} else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			refreshView.getRefreshableView().setSelection(0);
			iv_top.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}

	}

	OnRefreshListener2<ListView> listener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			currentPage = 1;
			isReload = true;
			getHaving();
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉刷新
			isReload = false;
			getHaving();
		}

	};
	Handler handler = new Handler();

	public int getScrollY() {
		int scrollY = 0;
		// Estimates the offset from the first visible row, assuming equal row heights: position 3,
		// height 100 and top -40 give 40 + 300 = 340.
		View child = refreshView.getRefreshableView().getChildAt(0);
		if (child != null) {
			int firstVisiblePosition = refreshView.getRefreshableView()
					.getFirstVisiblePosition();
			int top = child.getTop();
			scrollY = -top + firstVisiblePosition * child.getHeight();
		}
		return scrollY;
	}

	public void sendRequest(String url, RequestParams params, final int APIFLAG) {
		ApiClient.get(context, url, params, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// Only holdingList responses are handled; any other flag is ignored.
				if (APIFLAG == ApiFlag.holdingList) {

					getHavingResult(response);
					String uri = "" + getRequestURI();
					Log.d("holdingList", "" + uri);
				}
			}

			@Override
			public void onFailure(String error) {
				// On failure the indicator stops and the current rows and page number stay
				// unchanged.
				refreshView.onRefreshComplete();
			}
		});
	}
}
