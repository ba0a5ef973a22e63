/*
 * Shows the logged-in member's favorite products as a paged list with pull-down reload and pull-up
 * load-more. onCreate builds the views and sends the first request. getFavoriteList sends
 * memberID, pageIndex and pageSize through sendRequest, and its success callback passes the body
 * to getFavoriteResult. That parser appends or replaces rows, advances currentPage and sets the
 * pull modes from hasNextPage. So currentPage and isReload are state that the refresh listener
 * sets before each request and the parser reads after it. Tapping a row opens
 * ProductDetailsActivity with that favorite's fields.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListFavoriteAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Favorite;
import com.elvaza.freefp.view.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends NormalActivity implements
		View.OnClickListener {
	private String memberId = null;
	private List<Favorite> lvFavoriteData = new ArrayList<Favorite>();
	ListFavoriteAdapter lvFavoriteAdapter;
	private final int PAGESIZE = 20;
	/**
	 * Next page to request, counting from 1. Only a successful parse advances it, so a failed or
	 * offline request asks for the same page again.
	 */
	private int currentPage = 1;
	private PullToRefreshListView refreshView;
	/**
	 * True for a pull-down, which tells getFavoriteResult to drop the current rows before adding
	 * the response; false for the first load and for pull-up, which append.
	 */
	private boolean isReload = false;
	private boolean hasNetwork;
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down restarts from page 1 and marks a reload. Pull-up keeps currentPage as the
			// parser last left it, e.g. after two loaded pages it asks for page 3.
			currentPage = 1;
			isReload = true;
			getFavoriteList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReload = false;
			getFavoriteList();
		}
	};
	private ImageView iv_top;
	private ImageView imageView_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite);
		initView();
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// First load: isReload is false and currentPage is 1, so page 1 is appended to the empty
		// list.
		getFavoriteList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// Jump to the first row and hide the button until the scroll listener shows it again.
			refreshView.getRefreshableView().setSelection(0);
			iv_top.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	@Deprecated
	public void reLoad() {

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		// A missing login value reads as 0, so the request then goes out with memberID "0".
		memberId = sp.getInt("memberId", 0) + "";
		lvFavoriteAdapter = new ListFavoriteAdapter(context, lvFavoriteData,
				R.layout.item_my_favorite_new);
		refreshView = (PullToRefreshListView) findViewById(R.id.lv_favorite);

		refreshView.setOnRefreshListener(listener);
		// BOTH enables pull-down and pull-up; getFavoriteResult narrows this to pull-down once the
		// server reports no next page. The labels set below apply only to the pull-up (end)
		// loading layout.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		refreshView.setAdapter(lvFavoriteAdapter);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		imageView_back = (ImageView) findViewById(R.id.imageView_MyStorebackId);
		iv_top.setOnClickListener(MyFavoriteActivity.this);
		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when the scroll state changes. The button appears once the estimate
				// passes two screen heights, e.g. beyond 3840 px on a 1920 px tall screen.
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

		refreshView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(MyFavoriteActivity.this.context,
								ProductDetailsActivity.class);
						i.putExtra("source", 100);
						i.putExtra("orderS", 1);
						// The wrapped ListView counts the pull-to-refresh header as position 0, so
						// the data index is position - 1.
						String productId = lvFavoriteData.get(position - 1)
								.getProductID() + "";
						i.putExtra("id", productId);
						i.putExtra("productType",
								lvFavoriteData.get(position - 1)
										.getProductType());
						Favorite favorite = lvFavoriteData.get(position - 1);

						// Four known product-type strings map to type codes "1" to "4"; any other
						// type sends no "type" extra.
						if (favorite.getProductType().equals("信托")) {
							i.putExtra("type", "1");
						} else if (favorite.getProductType().equals("资管")) {
							i.putExtra("type", "2");
						} else if (favorite.getProductType().equals("私募股权")) {
							i.putExtra("type", "3");
						} else if (favorite.getProductType().equals("阳光私募")) {
							i.putExtra("type", "4");
						}

						i.putExtra("status", lvFavoriteData.get(position - 1)
								.getStatus());
						// The product name is passed under three keys: productName, title and
						// jiancheng.
						i.putExtra("productName", lvFavoriteData.get(position-1).getProductName());
						i.putExtra("title", lvFavoriteData.get(position-1).getProductName());
						i.putExtra("jiancheng", lvFavoriteData.get(position-1).getProductName());
						startActivity(i);
					}
				});
	}

	/**
	 * 请求收藏列表
	 */
	private void getFavoriteList() {
		// When offline no request is made and the refresh spinner is stopped. currentPage and
		// isReload stay as the listener set them.
		if (hasNetWork()) {
			RequestParams params = new RequestParams();
			params.put("memberID", memberId);
			params.put("pageIndex", currentPage);
			params.put("pageSize", PAGESIZE);
			sendRequest(ApiConfig.URL_Favorite(), params, ApiFlag.list);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * 解析收藏列表并刷新适配器
	 */
	private void getFavoriteResult(String response) {
		showContentView();
		try {
			// Expects {"data": {"list": [...], "hasNextPage": bool}}, where data is read as text
			// and parsed again. Every field is read before any state changes, so a malformed body
			// leaves rows, page and mode as they were.
			String data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Favorite> list = JSON.parseArray(listdata,Favorite.class);
			Boolean hasNext = jsonObj.getBoolean("hasNextPage");

			// With no next page, the spinner ends and only pull-down stays enabled, so pull-up
			// cannot request past the last page. A later response with more pages turns BOTH back
			// on.
			if (!hasNext) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			// On reload, old rows are cleared from both the activity's list and the adapter's list
			// field before the fresh page is added.
			if (isReload) {
				lvFavoriteData.removeAll(lvFavoriteData);
				lvFavoriteAdapter.list.removeAll(lvFavoriteAdapter.list);
			}
			// Advanced only after a successful parse; e.g. once page 1 has loaded, currentPage is
			// 2 for the next pull-up.
			currentPage++;
			lvFavoriteData.addAll(list);
			lvFavoriteAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过 android-async-http 发送请求
	 */
	public void sendRequest(String url, RequestParams params, final int apiFlag) {
		ApiClient.get(url, params, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// Logs the handler's request URI, then parses. Any exception, including a fastjson
				// error from parseArray, is printed, and the page is not advanced.
				try {
					String url = "";
					url += getRequestURI();
					Log.d("url", url);
					getFavoriteResult(response);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				// Shows the error text and stops the spinner; paging state is unchanged, so the
				// same page is requested next time.
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
				refreshView.onRefreshComplete();
			}
		});
	}

	/**
	 * Estimates the scrolled distance as c's height times the first visible position, plus how far
	 * c's top lies above zero; this fits equal-height rows. E.g. position 5, height 200 and top
	 * -50 give 1050. With no child it returns 0.
	 */
	public int getScrollY() {
		View c = refreshView.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = refreshView.getRefreshableView()
				.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}
}
