/*
 * Screen that lists the member's followed products in a paged pull-to-refresh list and returns one
 * chosen product to the caller. onCreate builds the list and fetches the first page. Pulling down
 * resets to page 1 and replaces the rows, while pulling up appends the next page.
 * getFavoriteResult advances currentPage and switches to pull-down only once the server reports no
 * next page. Tapping a row returns the product as JSON with result code 2, and a product picked on
 * the search screen started from here is forwarded with the same code.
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
import com.elvaza.freefp.base.OrginalActivity;
import com.elvaza.freefp.model.Favorite;
import com.elvaza.freefp.model.Private;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.view.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectProductActivity extends OrginalActivity implements
		View.OnClickListener {
	/**
	 * Request code for the search screen, checked in onActivityResult.
	 */
	private static int SEARCHREQUEST = 9;
	private PullToRefreshListView refreshView;
	ListFavoriteAdapter lvFavoriteAdapter;
	private boolean hasNetwork;
	private ImageView iv_top;

	private String memberId = null;// 用户ID

	private List<Favorite> lvFavoriteData = new ArrayList<Favorite>();// 列表数据
	private final int PAGESIZE = 20;// 每页显示条数
	private int currentPage = 1;// 当前页
	private boolean isReload = false;// 是否下拉刷新
	/**
	 * Holds the "select" value forwarded from a search result.
	 */
	private int select = 0;
	Recommend recommend = null;
	Private privateInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_products);
		initView();
		getFavoriteList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// Jumps the list back to its first row and hides the button until scrolling again
			// passes the threshold.
			refreshView.getRefreshableView().setSelection(0);
			iv_top.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_search:
			Intent i = new Intent(this, SearchProductsActivity.class);
			i.putExtra("search", 1);
			startActivityForResult(i, SEARCHREQUEST);
			break;
		case R.id.tv_sel_products_close:
			finish();
			break;
		}
	}

	private void initView() {
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.tv_sel_products_close).setOnClickListener(this);
		SharedPreferences sharedPreferences = getSharedPreferences("login",
				MODE_PRIVATE);
		// memberId becomes "0" when no member id was stored at login.
		memberId = sharedPreferences.getInt("memberId", 0) + "";
		lvFavoriteAdapter = new ListFavoriteAdapter(this, lvFavoriteData,
				R.layout.item_my_favorite_new);

		refreshView = (PullToRefreshListView) findViewById(R.id.lv_favorite);
		refreshView.setOnRefreshListener(listener);
		// BOTH allows pull-down reload and pull-up load-more; getFavoriteResult narrows it on the
		// last page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);
		// The (false, true) proxy covers only the end-side loading layout, so these labels apply
		// to the pull-up footer.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		refreshView.setAdapter(lvFavoriteAdapter);

		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_top.setOnClickListener(this);
		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The button appears once the estimated offset exceeds twice the screen height,
				// and this is checked only when the scroll state changes; with SCREEN_HEIGHT 800
				// the threshold is 1600.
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

		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				// Row positions run one ahead of lvFavoriteData, so the first data row arrives as
				// position 1 and maps to index 0.
				i.putExtra("productType",
						lvFavoriteData.get(position - 1).getProductType());
				i.putExtra("select", 2);// 标识返回
				i.putExtra("json",
						JSON.toJSONString(lvFavoriteData.get(position - 1)));
				setResult(2, i);
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SEARCHREQUEST
				&& resultCode == SearchProductsActivity.SEARCHRESULT) {
			// A search result is forwarded under the same keys and result code as a row tap, so
			// the caller handles both alike.
			select = data.getIntExtra("select", 0);
			String json = data.getStringExtra("json");
			Intent i = new Intent();
			i.putExtra("select", select);
			i.putExtra("json", json);
			i.putExtra("productType", data.getStringExtra("productType"));
			setResult(2, i);
			finish();
		}
	}

	/*
	 * 请求网络 我的关注
	 */
	private void getFavoriteList() {
		// Without a network connection a toast is shown, and onRefreshComplete stops the pull
		// indicator so the list does not stay in its loading state.
		if (hasNetWork()) {
			RequestParams params = new RequestParams();
			params.put("memberID", memberId);
			params.put("pageIndex", currentPage);
			params.put("pageSize", PAGESIZE);
			sendRequest(ApiConfig.URL_Favorite(), params, ApiFlag.list);
		} else {
			Toast.makeText(SelectProductActivity.this,
					getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			refreshView.onRefreshComplete();
		}
	}

	/*
	 * 请求我的关注结果
	 */
	private void getFavoriteResult(String response) {
		// Expects a response shaped as {data:{list:[...], hasNextPage:bool}}; "data" is read as
		// text and parsed again before the list is mapped to Favorite objects.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String data = jsonObject.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Favorite> list = JSON.parseArray(listdata, Favorite.class);
			// 如果到了最后一页
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			// On reload the old rows are cleared first so that page 1 replaces them instead of
			// being appended.
			if (isReload) {
				lvFavoriteData.removeAll(lvFavoriteData);
				lvFavoriteAdapter.list.removeAll(lvFavoriteAdapter.list);
			}
			// currentPage advances only after a successful parse, so a parse failure leaves the
			// next request on the same page.
			currentPage++;
			lvFavoriteData.addAll(list);
			lvFavoriteAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendRequest(String url, RequestParams params,
			int apiFlag) {
		// Each successful response goes to getFavoriteResult. A failure shows the error text and
		// stops the refresh indicator.
		ApiClient.get(url, params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					String url = "" + getRequestURI();
					Log.d("url", url);
					getFavoriteResult(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(SelectProductActivity.this, error,
						Toast.LENGTH_LONG).show();
				refreshView.onRefreshComplete();
			}
		});
	}

	/**
	 * Estimates the vertical scroll offset from the first visible position times the height of
	 * child 0, minus that child's top. For example, position 3, height 200 and top -50 give 650.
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

	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down resets to page 1 and sets isReload so that the result replaces the
			// current rows.
			currentPage = 1;
			isReload = true;

			{
				getFavoriteList();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			// A pull-up appends, and currentPage already points at the next page after the
			// previous successful load.
			isReload = false;

			{
				getFavoriteList();
			}
		}

	};

}
