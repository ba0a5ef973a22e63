/*
 * Shows the member's submitted records as a paged list, 20 rows per page, with pull-down refresh
 * and pull-up loading. Both pull gestures go through listener, which sets currentPage and isReload
 * before calling getSubmit. getSubmit either requests that page over the network or, when offline,
 * replays the response cached for it. getSubmitResult is the single place that parses a reply,
 * caches it, switches the refresh mode by hasNextPage, merges rows into lvSubmitData and advances
 * currentPage. Tapping a row opens BaodanDetailInfo with that record as JSON, and a back-to-top
 * button appears after scrolling past two screen heights.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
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
import com.elvaza.freefp.adapter.ListSubmitAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Submit;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.elvaza.freefp.view.Toast;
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

public class BaodanManageActivity extends NormalActivity implements
		OnClickListener {

	private final int PAGESIZE = 20;
	/**
	 * Next page to request; 1-based, reset to 1 by pull-down and advanced only after a reply
	 * parses.
	 */
	private int currentPage = 1;

	private int memberId;

	private TextView tv_meaasge;
	private PullToRefreshListView refreshView;

	/**
	 * True for a pull-down, so the next parsed page replaces the list instead of being appended to
	 * it.
	 */
	private boolean isReload = false;

	/**
	 * Records whether the last getSubmit went online, so cached replays are not written back to
	 * the cache.
	 */
	private boolean hasNetwork;

	private List<Submit> lvSubmitData = new ArrayList<Submit>();

	ListSubmitAdapter lvSubmitAdapter;

	private ImageView imageViewBack, iv_top;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baodan_manage);
		initView();
		// Page 1 is asked for 300 ms later, with the refresh indicator showing.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(refreshView, listener);
			}
		}, 300);
		imageViewBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void initView() {
		memberId = context.getSharedPreferences("login", MODE_PRIVATE).getInt("memberId",
				0);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		imageViewBack=(ImageView)findViewById(R.id.imageView_baodanManagerBackId);
		iv_top.setOnClickListener(this);
		tv_meaasge = (TextView) findViewById(R.id.tv_baodan_no_content);
		lvSubmitAdapter = new ListSubmitAdapter(context, lvSubmitData, R.layout.item_check);
		refreshView = (PullToRefreshListView) findViewById(R.id.lv_baodan);
		// 刷新事件设置
		refreshView.setOnRefreshListener(listener);

		refreshView.setAdapter(lvSubmitAdapter);
		refreshView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// The button shows only when the estimate from getScrollY exceeds twice the screen
				// height, e.g. 2 × 1920 = 3840 pixels on a 1920-pixel screen.
				int scrollY = getScrollY();
				int height = MainApplication.SCREEN_HEIGHT * 2;

				if (scrollY > height) {
					iv_top.setVisibility(View.VISIBLE);
				} else {
					iv_top.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

		refreshView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(context, BaodanDetailInfo.class);
				// Row positions count the refresh header first, so position 1 maps to lvSubmitData
				// index 0.
				intent.putExtra("json", JSON.toJSONString(lvSubmitData.get(arg2-1)));
				startActivity(intent);
			}
		});
	}

	@Deprecated
	@Override
	public void reLoad() {

	}

	private void getSubmit() {
			if (hasNetWork()) {
			hasNetwork = true;
	
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentPage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
	
			sendRequest(ApiConfig.URL_BaoDanList(), params, ApiFlag.baoDanList);
	
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG)
					.show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			// Cache keys are per page, e.g. "submitlist1" for the first page; a page never loaded
			// online has no entry, and the list stays as it is.
			String result = getCacheStr("submitlist" + currentPage);
			if (result != null) {
				getSubmitResult(result);
			}
		}

	}

	private void getSubmitResult(String response) {
		showContentView();
		if (hasNetwork) {
			hasNetwork = true;
			// Only live replies are cached, each overwriting the stored entry for the same page.
			setCacheStr("submitlist" + currentPage, response);
		}

		try {

			// Rows sit under data.list and the paging flag under data.hasNextPage; a missing key
			// throws JSONException and leaves the list and currentPage as they were.
			String data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Submit> list = JSON.parseArray(listdata, Submit.class);
			// On the last page pull-up is turned off, so only a pull-down can reload; otherwise
			// both directions stay enabled.
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}

			// Clearing before the add means a pull-down shows page 1 alone rather than page 1
			// after the old rows.
			if (isReload) {
				lvSubmitData.removeAll(lvSubmitData);
				lvSubmitAdapter.list.removeAll(lvSubmitAdapter.list);
			}

			// After page 1 loads, currentPage becomes 2, which is what the next pull-up requests.
			currentPage++;
			lvSubmitData.addAll(list);
			lvSubmitAdapter.notifyDataSetChanged();
			// The empty-list message appears only when no rows remain after merging.
			if (lvSubmitAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			} else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 下拉上拉刷新配置
	OnRefreshListener2<ListView> listener = new OnRefreshListener2<ListView>() {
		// 下拉刷新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage = 1;
			isReload = true;
			getSubmit();
		}

		// 上拉加载
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReload = false;
			getSubmit();
		}

	};

	public void sendRequest(String url, RequestParams params, final int APIFLAG) {

		ApiClient.get(context, url, params, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// Only the list flag is handled; the request URI is logged for debugging.
				if (APIFLAG == ApiFlag.baoDanList) {
					getSubmitResult(response);
					String u = "" + this.getRequestURI();
					Log.d("baoDanList", u);
				}
			}
			@Override
			public void onFailure(String error) {
				// On failure the spinner stops and currentPage stays the same, so the next pull
				// asks for that page again.
				refreshView.onRefreshComplete();
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// Jumps to the first row and hides the button until scrolling passes the threshold
			// again.
			refreshView.getRefreshableView().setSelection(0);
			iv_top.setVisibility(View.INVISIBLE);
			break;
		}
	}

	public int getScrollY() {
		int scrollY = 0;
		View c = refreshView.getRefreshableView().getChildAt(0); 
		if (c != null) {
			int firstVisiblePosition = refreshView.getRefreshableView().getFirstVisiblePosition();
			int top = c.getTop();
			// Estimates scroll as if every row had the first visible row's height: with row 3
			// first visible, 100-pixel rows and a top at -40, scrollY = 40 + 100 × 3 = 340. It
			// returns 0 when the list has no children.
			scrollY = -top + c.getHeight() * firstVisiblePosition;
		}
		return scrollY;
	}

}
