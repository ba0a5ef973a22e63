/*
 * Shows a paged, pull-to-refresh list of asset-management products, with a header row for search
 * and three sort tabs, and a filter screen opened from the title bar. Pulling down resets to page
 * 1 in reload mode and pulling up asks for the next page; both go through getManagers, which
 * builds query parameters from the current sort and filter fields. Online, it sends them through
 * ApiClient. Offline, it replays the cached response for that page. getManagersResult caches and
 * parses the reply, clears the list on reload, appends the page, advances currentPage, and
 * switches to pull-down-only once the server reports no further page. Sort taps and filter results
 * change the shared fields first and then start a refresh from the top, so the next request reads
 * the new values.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListRecommendNewAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.Toast;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerActivity extends NormalActivity implements View.OnClickListener {
	// 筛选请求
	private static int SELECTREQUEST = 1;
	// 网络状态
	private boolean hasNetwork;
	/**
	 * Header row inflated in initView that holds the search button and sort tabs; it is added as a
	 * list header, so it shifts item positions.
	 */
	private View headView;
	/**
	 * Each tab arrow has its own pair of rotation animations, loaded with fillAfter so the arrow
	 * stays turned after the animation ends.
	 */
	private Animation rotateDown1, rotateUp1;
	private Animation rotateDown2, rotateUp2;
	private Animation rotateDown3, rotateUp3;
	private ImageView iv_sort_new_arrow, iv_sort_profit_arrow,
			iv_sort_money_arrow;
	private LinearLayout ll_manager_sort;
	private TextView tv_sort_new, tv_sort_profit, tv_sort_money;
	// 布局加载器
	LayoutInflater inflater = null;
	// 搜索
	private TextView tv_meaasge;
	private ImageView iv_pull_search;
	private ImageView iv_top;
	// 列表
	private PullToRefreshListView refreshView;
	private LinearLayout ll_pull_sort_new, ll_pull_sort_profit,
			ll_pull_sort_money;
	private ImageView iv_pull_sort_new_arrow, iv_pull_sort_profit_arrow,
			iv_pull_sort_money_arrow;
	private TextView tv_pull_sort_new, tv_pull_sort_profit, tv_pull_sort_money;
	private final int PAGESIZE = 20;
	/**
	 * One-based index of the next page to request; reset to 1 on pull-down, advanced after each
	 * parsed page, and also part of the cache key.
	 */
	private int currentPage = 1;
	/**
	 * When true, the next parsed response replaces the list instead of being appended to it.
	 */
	private boolean isReload = false;
	// 资管产品
	private List<Recommend> lvRecommendmanagerData = new ArrayList<Recommend>();
	ListRecommendNewAdapter lvRecommendAdapter;
	// 排序
	private boolean isSortNew = false;
	/**
	 * At most one of the three sort flags is true at a time; when none is, no sort parameters are
	 * sent.
	 */
	private boolean isSortProfit = false;
	private boolean isSortMoney = false;
	/**
	 * Sort direction per column, always -1 or 1, sent as "direction"; it starts at -1.
	 */
	private int directionNew = -1;
	private int directionProfit = -1;
	private int directionMoney = -1;
	/**
	 * The first tap on a tab only selects it with its current direction; later taps flip the
	 * direction.
	 */
	private boolean isFirstNew = true;
	private boolean isFirstProfit = true;
	private boolean isFirstMoney = true;
	// 筛选条件
	private String dataCol = "";
	private String profitTypeCol = "";
	private String moneyTypeCol = "";
	private String investTypeCol = "";
	private String productsAreaTypeCol = "";
	/**
	 * Zero means no status filter; the value is only sent when it is positive.
	 */
	private int selStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_manager);
		showContentView();
		inflater = LayoutInflater.from(this);
		// initView looks up views in the layout set above, so it must run after
		// SetBaseContentView.
		initView();
	}

	// 初始化视图
	private void initView() {
		setTitleText("资管");
		setTitleBack(getResources().getColor(R.color.white));
		setTitleTextColor(getResources().getColor(R.color.not_read));
		setSettingText("筛选");
		// The title-bar setting text acts as the filter button; onClick handles it under the
		// tv_title_setting id.
		tv_setting.setOnClickListener(this);
		setSettingTextColor(getResources().getColor(R.color.tab_on));
		// 动画相关
		rotateDown1 = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
		rotateDown1.setFillAfter(true);
		rotateUp1 = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
		rotateUp1.setFillAfter(true);
		rotateDown2 = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
		rotateDown2.setFillAfter(true);
		rotateUp2 = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
		rotateUp2.setFillAfter(true);
		rotateDown3 = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
		rotateDown3.setFillAfter(true);
		rotateUp3 = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
		rotateUp3.setFillAfter(true);
		// 搜索
		headView = inflater
				.inflate(R.layout.layout_pull_search, null);
		iv_pull_search = (ImageView) headView.findViewById(R.id.iv_pull_search);
		ll_pull_sort_new = (LinearLayout) headView
				.findViewById(R.id.ll_pull_sort_new);
		ll_pull_sort_profit = (LinearLayout) headView
				.findViewById(R.id.ll_pull_sort_profit);
		ll_pull_sort_money = (LinearLayout) headView
				.findViewById(R.id.ll_pull_sort_money);
		ll_pull_sort_new.setOnClickListener(this);
		ll_pull_sort_profit.setOnClickListener(this);
		ll_pull_sort_money.setOnClickListener(this);
		iv_pull_search.setOnClickListener(this);
		iv_pull_sort_new_arrow = (ImageView) headView
				.findViewById(R.id.iv_pull_sort_new_arrow);
		iv_pull_sort_profit_arrow = (ImageView) headView
				.findViewById(R.id.iv_pull_sort_profit_arrow);
		iv_pull_sort_money_arrow = (ImageView) headView
				.findViewById(R.id.iv_pull_sort_money_arrow);
		tv_pull_sort_new = (TextView) headView
				.findViewById(R.id.tv_pull_sort_new);
		tv_pull_sort_profit = (TextView) headView
				.findViewById(R.id.tv_pull_sort_profit);
		tv_pull_sort_money = (TextView) headView
				.findViewById(R.id.tv_pull_sort_money);

		
		// 资管产品列表
		lvRecommendAdapter = new ListRecommendNewAdapter(context, lvRecommendmanagerData,
				R.layout.item_product);
		refreshView = (PullToRefreshListView) this.findViewById(R.id.lv_manager);
		refreshView.setOnRefreshListener(listener);
		// BOTH allows pull-down to reload and pull-up to fetch the next page; getManagersResult
		// narrows this when no more pages exist.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null); // 去掉listviewItem分隔线
		refreshView.setAdapter(lvRecommendAdapter);
		// The header sits after the list's own refresh header, which is why the item click handler
		// subtracts 2 from positions.
		refreshView.getRefreshableView().addHeaderView(headView);
		tv_meaasge = (TextView) findViewById(R.id.tv_manager_meaasge);
		iv_top = (ImageView) findViewById(R.id.iv_manager_top);
		iv_top.setOnClickListener(this);
		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int scrollY = getScrollY();
				// The back-to-top button appears only after scrolling more than two screen
				// heights; with a 1920 px screen, that means beyond 3840 px.
				if (scrollY > MainApplication.SCREEN_HEIGHT * 2) {
					iv_top.setVisibility(View.VISIBLE);
				} else {
					iv_top.setVisibility(View.INVISIBLE);
				}

			}
		});

		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 前两项是刷新头和搜索头，末尾可能是加载尾
				if (position < 2 || position - 2 >= lvRecommendmanagerData.size()) {
					return;
				}
				
				Intent i = new Intent(context, ProductDetailsActivity.class);
				i.putExtra("source", 100);
				i.putExtra("orderS", 1);
				i.putExtra("type", "2");
				// Position 2 maps to list index 0; for example, tapping position 5 opens the
				// product at index 3.
				String productId = String.valueOf(lvRecommendmanagerData.get(position - 2).getId());
				i.putExtra("id", productId); // 产品id
				i.putExtra("productType", "资管");
				i.putExtra("status", lvRecommendmanagerData.get(position - 2)
						.getStatus());
				i.putExtra("productName", lvRecommendmanagerData.get(position - 2)
						.getTitle());
				i.putExtra("title", lvRecommendmanagerData.get(position - 2)
						.getTitle());
				i.putExtra("jiancheng", lvRecommendmanagerData.get(position - 2)
						.getJianCheng());
				startActivity(i);

			}
		});

		// 计算头部大小
		int width = View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs lets the header report its natural size before it has
		// been laid out.
		headView.measure(width, height);
		int mHeadViewHeight = headView.getMeasuredHeight();
		int mHeadViewWidth = headView.getMeasuredWidth();
		
		
		// The first load starts 600 ms after setup, by passing the list and listener to
		// PullRefreshUtils.refreshFromTop.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(refreshView, listener);
			}
		}, 600);
		
	}

	/**
	 * Field initializers run at construction, before onCreate, so this handler already exists when
	 * initView posts to it.
	 */
	Handler handler = new Handler();
	/**
	 * Pull-up does not touch currentPage, because getManagersResult already advanced it after the
	 * previous page loaded.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage = 1;
			isReload = true;
			getManagers();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReload = false;
			getManagers();
		}

	};

	// 资管产品数据

	private void getManagers() {
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			// Paging is sent as a one-based page index together with a fixed page size of 20.
			params.put("pageIndex", currentPage);
			params.put("pageSize", PAGESIZE);
			// The active tab picks the sort code (1 for new, 2 for profit, 3 for money) and sends
			// that tab's own direction.
			if (isSortNew) {
				params.put("sort", 1); // 排序条件
				params.put("direction", directionNew); // 排序方向
			} else if (isSortProfit) {
				params.put("sort", 2); // 排序条件
				params.put("direction", directionProfit); // 排序方向
			} else if (isSortMoney) {
				params.put("sort", 3); // 排序条件
				params.put("direction", directionMoney); // 排序方向
			}
			if (!StringUtils.isEmpty(dataCol)) {
				params.put("qiXian", dataCol); // 期限
			}
			if (selStatus > 0) {
				params.put("status", selStatus); // 状态
			}
			// Text filters are URL-encoded as UTF-8 before being added; every Java platform must
			// support UTF-8, so the catch does not fire in practice.
			if (!StringUtils.isEmpty(profitTypeCol)) {
				try {
					params.put("shouYiLeiXing",
							URLEncoder.encode(profitTypeCol, "UTF-8")); // 收益类型
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(moneyTypeCol)) {
				try {
					params.put("fuXiFangShi",
							URLEncoder.encode(moneyTypeCol, "UTF-8")); // 付息方式
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(investTypeCol)) {
				try {
					params.put("touZiLingYu",
							URLEncoder.encode(investTypeCol, "UTF-8")); // 投资领域
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			if (!StringUtils.isEmpty(productsAreaTypeCol)) {
				try {
					params.put("diQu",
							URLEncoder.encode(productsAreaTypeCol, "UTF-8")); // 地区
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// The reply comes back through sendRequest's callback, tagged with ApiFlag.zgp.
			sendRequest(ApiConfig.URL_ZGP(), params, ApiFlag.zgp);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			// Offline, the refresh indicator is stopped and the last saved response for this page,
			// such as "managerlist1", is parsed instead. hasNetwork stays false, so that response
			// is not written back to the cache.
			refreshView.onRefreshComplete();
			String result = getCacheStr("managerlist" + currentPage);
			if (result != null) {
				getManagersResult(result);
			}
			return;
		}

	}

	private void getManagersResult(String response) {
		showContentView();
		// Only responses fetched online are cached. The key uses currentPage before it is
		// incremented, so the reply for page 2 is stored as "managerlist2".
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("managerlist" + currentPage, response);
		}

		try {
			// The expected reply is an object whose "data" holds "list" (an array of Recommend)
			// and "hasNextPage". A missing key throws JSONException, which is caught below,
			// leaving the list and currentPage unchanged.
			JSONObject jobject = new JSONObject(response);
			String data = jobject.getString("data");
			JSONObject jg = null;
			jg = new JSONObject(data);
			String listdata = jg.getString("list");
			List<Recommend> list = JSON
					.parseArray(listdata, Recommend.class);
			boolean isNext = jg.getBoolean("hasNextPage");
			// When the server reports no next page, pull-up is turned off until a pull-down reload
			// turns it back on.
			if (isNext) {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
			if (isReload) {
				iv_top.setVisibility(View.INVISIBLE);
				// A reload empties both the activity's list and the adapter's list field before
				// the new page is appended.
				lvRecommendmanagerData.removeAll(lvRecommendmanagerData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
			}
			// Advancing here means that after page 1 loads, currentPage is 2, so the next pull-up
			// requests page 2.
			currentPage++;
			lvRecommendmanagerData.addAll(list);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			// Only a reload goes back to the first row; an appended page keeps the user's place.
			if (isReload) {
				refreshView.getRefreshableView().setSelection(0);
			}

			// The empty-list message shows only when the adapter has no items after this update.
			if (lvRecommendAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			} else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	@Deprecated
	public void reLoad() {

	}

	/**
	 * Only replies tagged zgp reach the parser. A failure just stops the refresh indicator and
	 * keeps the current list and page.
	 */
	public void sendRequest(String url, RequestParams params, final int APIFLAG) {
		ApiClient.get(context, url, params, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (APIFLAG == ApiFlag.zgp) {
					getManagersResult(response);
				}
			}

			@Override
			public void onFailure(String error) {
				refreshView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.iv_manager_top:
			refreshView.getRefreshableView().setSelection(0);
			break;
		case R.id.tv_title_setting:
			// The current filter values are passed so the filter screen can show them; its answer
			// arrives in onActivityResult under SELECTREQUEST.
			Intent intent = new Intent(context, SelectColumnsActivity.class);
			intent.putExtra("selStatus", selStatus);
			intent.putExtra("dataCol", dataCol);
			intent.putExtra("profitTypeCol", profitTypeCol);
			intent.putExtra("moneyTypeCol", moneyTypeCol);
			intent.putExtra("productsAreaTypeCol", productsAreaTypeCol);
			intent.putExtra("investTypeCol", investTypeCol);
			startActivityForResult(intent, SELECTREQUEST);
			break;

		case R.id.iv_pull_search:// 搜索
			i = new Intent(context, SearchProductsActivity.class);
			startActivity(i);
			break;
		// Worked example for each tab: the first tap sends -1, the second sends 1 and rotates the
		// arrow down, and the third sends -1 again and rotates it up.
		case R.id.ll_pull_sort_new:
			if (isFirstNew) {
				isFirstNew = false;
			} else {
				if (directionNew == -1) {
					directionNew = 1;
					iv_pull_sort_new_arrow.startAnimation(rotateDown1);
				} else {
					directionNew = -1;
					iv_pull_sort_new_arrow.startAnimation(rotateUp1);
				}
			}

			// The exclusive sort flag and isReload are set before refreshFromTop, so the request
			// it triggers reads them.
			isSortNew = true;
			isSortProfit = false;
			isSortMoney = false;
			isReload = true;
			PullRefreshUtils.refreshFromTop(refreshView, listener);
			// The selected tab is highlighted with the tab_on color and a red arrow; the other two
			// tabs go back to their default color and arrow.
			tv_pull_sort_new.setTextColor(getResources().getColor(
					R.color.tab_on));
			tv_pull_sort_profit.setTextColor(getResources().getColor(
					R.color.tv_tab_default));
			tv_pull_sort_money.setTextColor(getResources().getColor(
					R.color.tv_tab_default));
			iv_pull_sort_new_arrow.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_red_down));
			iv_pull_sort_profit_arrow.setImageDrawable(getResources()
					.getDrawable(R.drawable.arrow_default));
			iv_pull_sort_money_arrow.setImageDrawable(getResources()
					.getDrawable(R.drawable.arrow_default));
			break;
		// Same flow as the first tab, using sort code 2 and the profit direction.
		case R.id.ll_pull_sort_profit:
			if (isFirstProfit) {
				isFirstProfit = false;
			} else {
				if (directionProfit == -1) {
					directionProfit = 1;
					iv_pull_sort_profit_arrow.startAnimation(rotateDown1);
				} else {
					directionProfit = -1;
					iv_pull_sort_profit_arrow.startAnimation(rotateUp1);
				}
			}

			isSortNew = false;
			isSortProfit = true;
			isSortMoney = false;
			isReload = true;
			PullRefreshUtils.refreshFromTop(refreshView, listener);
			tv_pull_sort_new.setTextColor(getResources().getColor(
					R.color.tv_tab_default));
			tv_pull_sort_profit.setTextColor(getResources().getColor(
					R.color.tab_on));
			tv_pull_sort_money.setTextColor(getResources().getColor(
					R.color.tv_tab_default));
			iv_pull_sort_new_arrow.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_default));
			iv_pull_sort_profit_arrow.setImageDrawable(getResources()
					.getDrawable(R.drawable.arrow_red_down));
			iv_pull_sort_money_arrow.setImageDrawable(getResources()
					.getDrawable(R.drawable.arrow_default));

			break;
		// Same flow again, using sort code 3 and the money direction.
		case R.id.ll_pull_sort_money:
			if (isFirstMoney) {
				isFirstMoney = false;
			} else {
				if (directionMoney == -1) {
					directionMoney = 1;
					iv_pull_sort_money_arrow.startAnimation(rotateDown1);
				} else {
					directionMoney = -1;
					iv_pull_sort_money_arrow.startAnimation(rotateUp1);
				}
			}

			isSortNew = false;
			isSortProfit = false;
			isSortMoney = true;
			isReload = true;
			PullRefreshUtils.refreshFromTop(refreshView, listener);
			tv_pull_sort_new.setTextColor(getResources().getColor(
					R.color.tv_tab_default));
			tv_pull_sort_profit.setTextColor(getResources().getColor(
					R.color.tv_tab_default));
			tv_pull_sort_money.setTextColor(getResources().getColor(
					R.color.tab_on));
			iv_pull_sort_new_arrow.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_default));
			iv_pull_sort_profit_arrow.setImageDrawable(getResources()
					.getDrawable(R.drawable.arrow_default));
			iv_pull_sort_money_arrow.setImageDrawable(getResources()
					.getDrawable(R.drawable.arrow_red_down));
			break;
		default:
			break;
		}
	}

	// 筛选页面返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Filters change only when the filter screen returns SELECTRESULT for this request; any
		// other result leaves them as they were.
		if (requestCode == SELECTREQUEST
				&& resultCode == SelectColumnsActivity.SELECTRESULT) {
			// All six filter fields are replaced with the returned values, then the list reloads
			// from the top using them.
			selStatus = data.getIntExtra("selStatus", 0);
			investTypeCol = data.getStringExtra("investTypeCol");
			productsAreaTypeCol = data.getStringExtra("productsAreaTypeCol");
			moneyTypeCol = data.getStringExtra("moneyTypeCol");
			profitTypeCol = data.getStringExtra("profitTypeCol");
			dataCol = data.getStringExtra("dataCol");
			PullRefreshUtils.refreshFromTop(refreshView, listener);
		}
	}

	/**
	 * 获取列表滚动的Y距离：第一个可见条目之前的条目总高度，减去第一个可见条目顶部边缘的Y坐标
	 */
	public int getScrollY() {
		// 没有条目时返回默认滚动距离0
		View c = refreshView.getChildAt(1);
		// With no child view yet, the scroll distance is taken as 0.
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = refreshView.getRefreshableView()
				.getFirstVisiblePosition();
		int top = c.getTop();
		// Assumes rows of equal height; for example, first visible position 3, row height 200 and
		// top -50 give 50 + 600 = 650.
		return -top + firstVisiblePosition * c.getHeight();
	}
}
