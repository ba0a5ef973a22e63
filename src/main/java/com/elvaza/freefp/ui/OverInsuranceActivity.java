/*
 * Shows a paged pull-to-refresh list of overseas insurance items, 20 per page, from the bxp
 * endpoint, under a title bar set up through NormalActivity. The listener resets to page 1 and
 * replaces the list on a pull-down, and appends the next page on a pull-up. getOverInsurance sends
 * the request, whose success reaches getOverInsuranceResult through sendRequest, or, when offline,
 * replays the page cached under "bxplist" plus the page number. getOverInsuranceResult caches live
 * pages, uses hasNextPage to decide whether pull-up stays enabled, merges the rows, advances
 * currentPage and shows the empty message when no rows remain.
 */
package com.elvaza.freefp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListOverInsuranceAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.OverInsurance;
import com.elvaza.freefp.view.Toast;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OverInsuranceActivity extends NormalActivity{
	ListOverInsuranceAdapter lvOverInsuranceAdapter;
	private List<OverInsurance> lvOverInsuranceData = new ArrayList<OverInsurance>();
	/**
	 * True for a live response, which getOverInsuranceResult caches; false for an offline replay,
	 * which is not cached again.
	 */
	private boolean hasNetwork;
	private PullToRefreshListView refreshView;
	private final int PAGESIZE = 20;
	ImageView  iv_over_insurance_top;
	TextView tv_over_insurance_meaasge;
	/**
	 * Page to fetch next, starting at 1; a pull-down resets it, and it advances only after a page
	 * parses.
	 */
	private int currentPage = 1;
	private boolean isReload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_over_insurance);
		// The content view is shown at once, before any data arrives, so the list starts out
		// empty.
		showContentView();
		initView();
	}

	private void initView() {
		setTitleText("海外保险");
		setTitleBack(getResources().getColor(R.color.white));
		setTitleTextColor(getResources().getColor(R.color.not_read));
		lvOverInsuranceAdapter = new ListOverInsuranceAdapter(context, lvOverInsuranceData, R.layout.item_equity);
		refreshView = (PullToRefreshListView) findViewById(R.id.lv_over_insurance);
		refreshView.setOnRefreshListener(listener);
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);
		refreshView.setAdapter(lvOverInsuranceAdapter);
		tv_over_insurance_meaasge=(TextView) findViewById(R.id.tv_over_insurance_meaasge);
		iv_over_insurance_top =(ImageView) findViewById(R.id.iv_over_insurance_top); 
		// No request is sent in initView. The first load comes only from this delayed refresh,
		// which calls the pull-down branch (setRefreshing() only shows the header: the library
		// calls the listener for a pull by hand).
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(refreshView, listener);
			}
		}, 600);
	}
	Handler handler = new Handler();
	
	/**
	 * Requests currentPage without any member id. Offline, it shows a toast, stops the refresh
	 * animation and, if that page is cached, parses it as if it had just arrived; with no cache
	 * the list is left as it is.
	 */
	private void getOverInsurance(){
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentPage);
			params.put("pageSize", PAGESIZE);
			sendRequest(ApiConfig.URL_BXP(), params, ApiFlag.bxp);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getCacheStr("bxplist" + currentPage);
			if (result != null) {
				getOverInsuranceResult(result);
			}
		}
	}
	private void getOverInsuranceResult(String response) {
		showContentView();
		if (hasNetwork) {
			hasNetwork = true;
			// Cached under the requested page number before currentPage moves on; for example, the
			// reply to pageIndex 3 is stored as bxplist3.
			setCacheStr("bxplist" + currentPage, response);
		}

		try {
			String data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<OverInsurance> list = JSON.parseArray(listdata, OverInsurance.class);
			// On the last page, pull-up is turned off so no empty page is requested; a later
			// reload that reports more pages restores BOTH.
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (isReload) {
				// The to-top image is hidden together with the rows being cleared, and this
				// happens only after the new page has parsed.
				iv_over_insurance_top.setVisibility(View.INVISIBLE);
				lvOverInsuranceData.removeAll(lvOverInsuranceData);
				lvOverInsuranceAdapter.list.removeAll(lvOverInsuranceAdapter.list);
			}
			// Example: after a pull-down loads page 1, currentPage becomes 2 for the next pull-up.
			currentPage++;
			lvOverInsuranceData.addAll(list);
			lvOverInsuranceAdapter.notifyDataSetChanged();
			// The adapter is set again only on a reload: ListView.setAdapter resets the list's
			// position, and an appended page keeps the user's place.
			if (isReload) {
				refreshView.setAdapter(lvOverInsuranceAdapter);
			}
			refreshView.onRefreshComplete();
			// The empty message appears only when no rows remain after the merge, for example
			// after a reload that returns an empty list. A JSONException skips this and leaves the
			// old rows and page in place.
			if (lvOverInsuranceAdapter.getCount() > 0) {
				tv_over_insurance_meaasge.setVisibility(View.INVISIBLE);
			} else {
				tv_over_insurance_meaasge.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage = 1;
			isReload = true;
			getOverInsurance();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReload = false;
			getOverInsurance();
		}
	};
	/**
	 * Only ApiFlag.bxp responses are parsed, and the request URI is logged before that check. A
	 * failure ends the refresh animation and leaves the page and list unchanged.
	 */
	public void sendRequest(String url, RequestParams params, final int APIFLAG) {
		ApiClient.get(context, url, params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				String u="" + getRequestURI();
				Log.d("xtp", "xtp"+u);
				if (APIFLAG == ApiFlag.bxp) {
					getOverInsuranceResult(response);
				}

			}

			@Override
			public void onFailure(String error) {
                refreshView.onRefreshComplete();
			}
		});

	}
	@Override
	@Deprecated
	public void reLoad() {
		
	}
}
