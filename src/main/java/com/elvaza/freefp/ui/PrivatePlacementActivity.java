/*
 * Shows a pull-to-refresh list of products loaded twenty rows per request, and opens a detail
 * screen when a row is tapped. A pull-down resets currentPage to 1 and sets isReload so the
 * response replaces the rows, while a pull-up keeps isReload false so the response is appended.
 * getPrivate either sends the request through sendRequest, whose success callback feeds
 * getPrivateResult, or, offline, replays the cached response for the current page.
 * getPrivateResult parses the page, advances currentPage and turns off pull-up once the server
 * reports no next page.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListPrivateNewAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Private;
import com.elvaza.freefp.view.Toast;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivatePlacementActivity extends NormalActivity implements View.OnClickListener{
	/**
	 * Set by each getPrivate call from the connection check; getPrivateResult reads it so that
	 * only fresh server responses are written to the cache, never replayed cache text.
	 */
	private boolean hasNetwork;
	ListPrivateNewAdapter lvPrivateAdapter;
	private PullToRefreshListView refreshView;
	private List<Private> lvPrivateData = new ArrayList<>();
	private final int PAGESIZE =20;
	/**
	 * Index of the next page to request, starting at 1; it also forms the cache key
	 * "smplist"+currentPage.
	 */
	private int currentPage=1;
	TextView tv_private_placement_meaasge;
	ImageView iv_private_placement_top;
	/**
	 * Chooses between replacing the rows (pull-down) and appending them (pull-up) when the next
	 * response arrives.
	 */
	private boolean isReload = false;
	Handler handler = new Handler();
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			currentPage = 1;
			isReload = true;
			getPrivate();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReload = false;
			getPrivate();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.SetBaseContentView(R.layout.activity_private_placement);
		showContentView();
		initView();
	}
	
	private void initView(){
		setTitleText("阳光私募");
		setTitleBack(getResources().getColor(R.color.white));
		setTitleTextColor(getResources().getColor(R.color.not_read));
		lvPrivateAdapter = new ListPrivateNewAdapter(context,lvPrivateData,R.layout.item_private_placement);
		refreshView = (PullToRefreshListView)findViewById(R.id.lv_private_placement);
		refreshView.setOnRefreshListener(listener);
		// BOTH enables pull-up paging; getPrivateResult narrows this to pull-down only on the last
		// page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);
		refreshView.setAdapter(lvPrivateAdapter);
		tv_private_placement_meaasge = (TextView)findViewById(R.id.tv_private_placement_meaasge);
		iv_private_placement_top = (ImageView)findViewById(R.id.iv_private_placement_top);
		iv_private_placement_top.setOnClickListener(this);
		// Starts the first load 600 ms after creation: setRefreshing() only shows the header (the
		// library calls the listener for a pull by hand), so the pull-down branch is called too.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(refreshView, listener);
			}
		}, 600);	
		
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(context,ProductDetailsActivity.class);
				i.putExtra("source", 100);
				i.putExtra("orderS",1);
				i.putExtra("type", "4");
				// Item positions run one ahead of lvPrivateData indexes (the list's own header row
				// comes first), so position 1 opens the first product.
				String id = lvPrivateData.get(arg2-1).getId()+"";
				i.putExtra("id", id);
				i.putExtra("productType", "阳光私募");
				i.putExtra("status", 3);
				i.putExtra("productName", lvPrivateData.get(arg2-1).getTitle());
				i.putExtra("title", lvPrivateData.get(arg2-1).getTitle());
				i.putExtra("jiancheng", lvPrivateData.get(arg2-1).getJianCheng());
				startActivity(i);
			}
			
		});
		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {			
				// Visibility is recomputed only when the scroll state changes, not on every scroll
				// frame.
				int scrollY = getScrollY();	
				if(scrollY > MainApplication.SCREEN_HEIGHT*2){
					iv_private_placement_top.setVisibility(View.VISIBLE);
				}else{
					iv_private_placement_top.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}
		});
	}
	
	/**
	 * Estimates the scrolled distance as the first child's height times the first visible
	 * position, minus that child's top, so it assumes equal row heights; with height 200, position
	 * 5 and top -50 it returns 50 + 1000 = 1050, and 0 with no child.
	 */
	public int getScrollY() {
	int  i = 0;
	View c = refreshView.getChildAt(0); //this is the first visible row
	if (c != null) {
		int firstVisiblePosition = refreshView.getRefreshableView().getFirstVisiblePosition();
		int top = c.getTop();
		i = -top + c.getHeight() *firstVisiblePosition;
		}
	return i;
	}
	
	private void getPrivate(){
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentPage);
			params.put("pageSize", PAGESIZE);
			sendRequest(ApiConfig.URL_SMP(), params, ApiFlag.smp);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			// Offline, the page is rebuilt from the cached text for the same page number; with no
			// cache entry the list stays as it was.
			String result = getCacheStr("smplist"+currentPage);
			if (result != null) {
				getPrivateResult(result);
			} 	
		}
	}
	
	@SuppressWarnings("deprecation")
	private void getPrivateResult(String response){
		showContentView();
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("smplist"+currentPage, response);
		}
		try {
			// Expects {"data": {"list": [...], "hasNextPage": bool}}; a missing key throws
			// JSONException, which is only printed, leaving rows and currentPage unchanged.
			String data=new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata=jsonObj.getString("list");
			List<Private> list = JSON.parseArray(listdata, Private.class);
			// When hasNextPage is false pull-up is turned off so no further page is requested; a
			// later response that reports more pages restores BOTH.
			if(!jsonObj.getBoolean("hasNextPage")){
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}else{
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if(isReload){
				iv_private_placement_top.setVisibility(View.INVISIBLE);
				// Both lvPrivateData and the adapter's list field are cleared before the first
				// page is added.
				lvPrivateData.removeAll(lvPrivateData);
				lvPrivateAdapter.list.removeAll(lvPrivateAdapter.list);
			}
			// Advanced before appending, so after a reload of page 1 the next pull-up asks for
			// page 2.
			currentPage++;
			lvPrivateData.addAll(list);
			lvPrivateAdapter.notifyDataSetChanged();
			// setAdapter resets the list's position, so an appended page keeps the user's place.
			if (isReload) {
				refreshView.setAdapter(lvPrivateAdapter);
			}
			refreshView.onRefreshComplete();
			if (lvPrivateAdapter.getCount() > 0) {
				tv_private_placement_meaasge.setVisibility(View.INVISIBLE);
			} else {
				// The empty message shows when no rows are loaded.
				tv_private_placement_meaasge.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void sendRequest(String url, RequestParams params, final int APIFLAG) {
		ApiClient.get(context, url, params, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {

				String u = "" + getRequestURI();
				Log.d("xtp", "xtp" + u);
				// Only ApiFlag.smp responses are handled; any other flag is ignored.
				if (APIFLAG == ApiFlag.smp) {
					getPrivateResult(response);
				} 
			}

			@Override
			public void onFailure(String error) {
				// A failed request only closes the refresh header, keeping rows and currentPage,
				// so the next pull asks for the same page again.
				refreshView.onRefreshComplete();
				
			}
		});
	}

	@Deprecated
	@Override
	public void reLoad() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_private_placement_top://头部
			iv_private_placement_top.setVisibility(View.VISIBLE);
			// Jumps the inner list to its first row; the button's visibility is next recomputed by
			// the scroll listener when the scroll state changes.
			refreshView.getRefreshableView().setSelection(0);
			break;
		default:
			break;
		}
	}

}
