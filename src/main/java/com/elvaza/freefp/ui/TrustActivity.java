/*
 * Shows a paged product list fetched from the server, with pull-to-refresh, three sort tabs and
 * filters chosen on a separate screen. onCreate builds the views and, 600 ms later, starts a
 * refresh from the top. Pull-down resets to page 1 and marks a reload; pull-up asks for the next
 * page. getTrusts turns the sort flags and filter fields into request parameters and sends them
 * with ApiClient, and getTrustsResult parses the reply, caches it per page, and replaces or
 * extends the list. With no network, the cached reply for the current page is replayed instead.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

/**
 * @ClassName TrustActivity
 * @Description 信托首页
 *
 */
public class TrustActivity extends NormalActivity implements View.OnClickListener {
	
	/**
	 * Request code for the filter screen; onActivityResult acts only when this code comes back.
	 */
	private static int SELECTREQUEST = 1;
	// ///////////////////////////////////////////////////view
	private TextView textView_shaixuan; // 筛选
	private ImageView imageView_back;
	private View headView;
	private PullToRefreshListView refreshView; // 下拉刷新view
	private ImageView iv_pull_sort_new_arrow, iv_pull_sort_profit_arrow,
			iv_pull_sort_money_arrow, iv_sort_new_arrow, iv_sort_profit_arrow,
			iv_sort_money_arrow, iv_pull_search;
	private LinearLayout ll_pull_sort_new, ll_pull_sort_profit,
			ll_pull_sort_money, ll_trust_sort;

	private Animation rotateDown1, rotateUp1, rotateDown2, rotateUp2,
			rotateDown3, rotateUp3;
	private TextView tv_pull_sort_new, tv_pull_sort_money, tv_pull_sort_profit;
	private TextView tv_sort_new, tv_sort_profit, tv_sort_money,tv_meaasge;
	private ImageView iv_top;
	/**
	 * Set by getTrusts before each load; getTrustsResult caches a reply only while this is true,
	 * so a cached reply replayed offline is not written back.
	 */
	private boolean hasNetwork;

	LayoutInflater inflater = null;

	private final int PAGESIZE = 20;

	/**
	 * The page number to request next; cache keys also use it. It goes back to 1 on pull-down and
	 * goes up by one after each parsed reply, so it is 2 after the first page loads.
	 */
	private int currentPage = 1;

	/**
	 * When true, the next parsed reply empties the list before adding its rows, instead of
	 * appending them.
	 */
	private boolean isReload = false;

	private List<Recommend> lvRecommendTrustData = new ArrayList<Recommend>();

	ListRecommendNewAdapter lvRecommendAdapter;

	/**
	 * At most one of these is set by the sort tabs; getTrusts checks them in the order new,
	 * profit, money. While all are false, no sort parameter is sent.
	 */
	private boolean isSortNew = false, isSortProfit = false, isSortMoney = false;

	/**
	 * Each is either -1 or 1 and is sent as "direction" for its tab; repeated clicks on a tab
	 * switch it between the two.
	 */
	private int directionNew = -1, directionProfit = -1, directionMoney = -1;

	/**
	 * The first click on a tab only selects it and keeps its direction at -1; later clicks flip
	 * the direction.
	 */
	private boolean isFirstNew = true, isFirstProfit = true, isFirstMoney = true;

	/**
	 * Filter values that come back from SelectColumnsActivity; an empty value leaves its parameter
	 * out of the request. A selStatus of 0 likewise sends no status.
	 */
	private String dataCol = "", profitTypeCol = "", moneyTypeCol = "",
			investTypeCol = "", productsAreaTypeCol = "";
	private int selStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trust);
		inflater = LayoutInflater.from(this);
		// initView must run first, because it assigns imageView_back, which gets its listener
		// next.
		initView();

		imageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		textView_shaixuan = (TextView) findViewById(R.id.textView_shaixuanId);
		textView_shaixuan.setOnClickListener(this);
		
		// setFillAfter keeps each arrow in its rotated position after the animation ends, so the
		// arrow keeps showing the direction.
		rotateDown1 = AnimationUtils.loadAnimation(context,
				R.anim.rotate_down);
		rotateDown1.setFillAfter(true);
		rotateUp1 = AnimationUtils.loadAnimation(context,
				R.anim.rotate_up);
		rotateUp1.setFillAfter(true);
		rotateDown2 = AnimationUtils.loadAnimation(context,
				R.anim.rotate_down);
		rotateDown2.setFillAfter(true);
		rotateUp2 = AnimationUtils.loadAnimation(context,
				R.anim.rotate_up);
		rotateUp2.setFillAfter(true);
		rotateDown3 = AnimationUtils.loadAnimation(context,
				R.anim.rotate_down);
		rotateDown3.setFillAfter(true);
		rotateUp3 = AnimationUtils.loadAnimation(context,
				R.anim.rotate_up);
		rotateUp3.setFillAfter(true);
		
		// The header holds the search icon and the three sort tabs; it is added to the list at the
		// top, so it scrolls with the rows.
		headView = inflater.inflate(R.layout.layout_pull_search, null);
		iv_pull_search = (ImageView) headView.findViewById(R.id.iv_pull_search);
		imageView_back = (ImageView) findViewById(R.id.imageView_xintuoBackId);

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

		lvRecommendAdapter = new ListRecommendNewAdapter(context,
				lvRecommendTrustData, R.layout.item_product);
		refreshView = (PullToRefreshListView) findViewById(R.id.lv_trust);
		refreshView.setOnRefreshListener(listener);
		// BOTH allows pull-down reload and pull-up paging; getTrustsResult narrows this to
		// pull-down only when the server reports no next page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);
		refreshView.setAdapter(lvRecommendAdapter);
		refreshView.getRefreshableView().addHeaderView(headView);
		tv_meaasge= (TextView) findViewById(R.id.tv_trust_meaasge);
		iv_top = (ImageView) findViewById(R.id.iv_trust_top);
		iv_top.setOnClickListener(this);
		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once the estimated scroll distance passes twice
				// the screen height, and hides again below that.
				int scroll = getScrollY();
				if (scroll > MainApplication.SCREEN_HEIGHT * 2) {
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
				// Position 2 maps to lvRecommendTrustData index 0, because two header rows come
				// before the data; a tap on a header or the loading footer opens nothing.
				if (position < 2 || position - 2 >= lvRecommendTrustData.size()) {
					return;
				}
				Intent intent = new Intent(context,
						ProductDetailsActivity.class);
				intent.putExtra("source", 100);
				intent.putExtra("orderS", 1);
				intent.putExtra("type", "1");
				// The product id is passed to the detail screen as a string, taken from the same
				// shifted index as the other extras.
				String productId = String.valueOf(lvRecommendTrustData.get(position - 2).getId());
				intent.putExtra("id", productId);
				intent.putExtra("productType", "信托");
				intent.putExtra("status",lvRecommendTrustData.get(position-2).getStatus());
				intent.putExtra("productName", lvRecommendTrustData.get(position-2).getTitle());
				intent.putExtra("title", lvRecommendTrustData.get(position-2).getTitle());
				intent.putExtra("jiancheng", lvRecommendTrustData.get(position-2).getJianCheng());
				startActivity(intent);
			}

		});

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		headView.measure(w, h);
		headView.getMeasuredHeight();
		headView.getMeasuredWidth();
		// Loads the first page 600 ms after setup, through the same listener that pull gestures
		// use, so it follows the pull-down path and starts from page 1.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(refreshView, listener);

			}
		}, 600);

	}

	Handler handler = new Handler();
	/**
	 * 下拉刷新
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage = 1;
			isReload = true;
			getTrusts();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReload = false;
			getTrusts();
		}
	};

	/**
	 * 获取信托数据
	 */
	private void getTrusts() {
		// Each call resends every current sort and filter value, so a later page keeps the same
		// query as the first.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentPage);
			params.put("pageSize", PAGESIZE);
			if (isSortNew) {
				params.put("sort", 1);
				params.put("direction", directionNew);
			} else if (isSortProfit) {
				params.put("sort", 2);
				params.put("direction", directionProfit);
			} else if (isSortMoney) {
				params.put("sort", 3);
				params.put("direction", directionMoney);
			}
			if (!StringUtils.isEmpty(dataCol)) {
				params.put("qiXian", dataCol);
			}
			// Status is sent only when positive, so the default 0 means no status filter.
			if (selStatus > 0) {
				params.put("status", selStatus);
			}
			if (!StringUtils.isEmpty(profitTypeCol)) {
				// Text filters are URL-encoded as UTF-8 before they are added; if encoding throws,
				// that one parameter is left out and the request still goes.
				try {
					params.put("shouYiLeiXing",
							URLEncoder.encode(profitTypeCol, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(moneyTypeCol)) {
				try {
					params.put("fuXiFangShi",
							URLEncoder.encode(moneyTypeCol, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(investTypeCol)) {
				try {
					params.put("touZiLingYu",
							URLEncoder.encode(investTypeCol, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(productsAreaTypeCol)) {
				try {
					params.put("diQu",
							URLEncoder.encode(productsAreaTypeCol, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// The ApiFlag.xtp tag is what lets sendRequest pass a successful reply on to
			// getTrustsResult.
			sendRequest(ApiConfig.URL_XTP(), params, ApiFlag.xtp);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			// Offline, the refresh spinner is stopped and any cached reply for this page is
			// parsed. Because currentPage still goes up after parsing, the next pull-up reads the
			// next cached page.
			refreshView.onRefreshComplete();
			String result = getCacheStr("trustlist"+currentPage);
			if (result != null) {
				getTrustsResult(result);
			}
		}

	}

	/**
	 * 获取信托数据结果
	 * 
	 * @param result
	 */
	private void getTrustsResult(String result) {
		// Caches the raw reply under the page number before it is incremented, so the first page
		// is stored as "trustlist1". The reply must look like
		// {"data":{"list":[...],"hasNextPage":bool}}.
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("trustlist"+currentPage, result);
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			String data = jsonObject.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = JSON.parseArray(listdata, Recommend.class);
			// When hasNextPage is false, pull-up is turned off, so the user cannot ask for a page
			// past the end.
			if (jsonObj.getBoolean("hasNextPage")) {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				// 没有下一页时只允许下拉刷新
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}

			// On a reload, both the activity's list and the adapter's list are emptied; removeAll
			// with the list itself clears it.
			if (isReload) {
				iv_top.setVisibility(View.INVISIBLE);
				lvRecommendTrustData.removeAll(lvRecommendTrustData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
			}
			// This runs only after parsing succeeds; a JSONException skips the rest of the method,
			// so the page number is not advanced and the list is unchanged.
			currentPage++;
			lvRecommendTrustData.addAll(list);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			// Only a reload goes back to the first row; an appended page keeps the user's place.
			if (isReload) {
				refreshView.getRefreshableView().setSelection(0);
			}

			// The empty-list message shows only when the adapter holds no rows after this reply.
			if(lvRecommendAdapter.getCount()>0){
				tv_meaasge.setVisibility(View.INVISIBLE);
			}else{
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

	public void sendRequest(final String url, RequestParams params,
			final int RESPONSE) {
		// A failed request only stops the refresh spinner; the page number, list and cache stay as
		// they were.
		ApiClient.get(context, url, params, new ResponseHandler() {

			@Override
			public void onSuccess(String result) {
				String uri = "" + getRequestURI();
				Log.d("xtp", "xtp" + uri);
				// Only replies tagged ApiFlag.xtp are parsed here; other flags are ignored.
				if (RESPONSE == ApiFlag.xtp) {
					getTrustsResult(result);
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
		switch (v.getId()) {
		case R.id.textView_shaixuanId:
			Intent selectIntent = new Intent(context,SelectColumnsActivity.class);
			selectIntent.putExtra("selStatus", selStatus);
			selectIntent.putExtra("dataCol", dataCol);
			selectIntent.putExtra("profitTypeCol", profitTypeCol);
			selectIntent.putExtra("moneyTypeCol", moneyTypeCol);
			selectIntent.putExtra("productsAreaTypeCol", productsAreaTypeCol);
			selectIntent.putExtra("investTypeCol", investTypeCol);
			// The current filters are sent to the filter screen so it opens showing them; the new
			// values come back through onActivityResult.
			startActivityForResult(selectIntent, SELECTREQUEST);
			break;
		case R.id.iv_trust_top:
			refreshView.getRefreshableView().setSelection(0);
			break;
		case R.id.iv_pull_search:
			Intent searchIntent = new Intent(context,
					SearchProductsActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.ll_pull_sort_new:
			// Example: on the first click, directionNew stays -1 with no animation; the second
			// click sets it to 1 and rotates the arrow down, and the third sets it back to -1.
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
			isSortNew = true;
			isSortProfit = false;
			isSortMoney = false;
			// Marks a reload so the list is replaced from page 1 under the new sort.
			isReload = true;
			PullRefreshUtils.refreshFromTop(refreshView, listener);

			// The selected tab gets the highlight colour and the red arrow; the other two tabs go
			// back to the default colour and arrow.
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

			iv_pull_sort_new_arrow
					.setImageDrawable(getResources().getDrawable(
							R.drawable.arrow_default));
			iv_pull_sort_profit_arrow.setImageDrawable(getResources()
					.getDrawable(R.drawable.arrow_red_down));
			iv_pull_sort_money_arrow.setImageDrawable(getResources()
					.getDrawable(R.drawable.arrow_default));

			break;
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

			iv_pull_sort_new_arrow
					.setImageDrawable(getResources().getDrawable(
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The filter fields are overwritten only when the filter screen returns SELECTRESULT; any
		// other outcome leaves the current query as it is.
		if (requestCode == SELECTREQUEST && resultCode==SelectColumnsActivity.SELECTRESULT) {
			selStatus=data.getIntExtra("selStatus", 0);
			investTypeCol=data.getStringExtra("investTypeCol");
			productsAreaTypeCol=data.getStringExtra("productsAreaTypeCol");
			moneyTypeCol=data.getStringExtra("moneyTypeCol");
			profitTypeCol=data.getStringExtra("profitTypeCol");
			dataCol=data.getStringExtra("dataCol");
			PullRefreshUtils.refreshFromTop(refreshView, listener);
		}
	}

	/**
	 * Estimates scroll distance from one child view: its height times the first visible position,
	 * plus how far it has moved above the top. Example: position 3, height 200, top -50 gives 50 +
	 * 600 = 650. It returns 0 when there is no child at index 1.
	 */
	public int getScrollY() {
		View c = refreshView.getChildAt(1);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = refreshView.getRefreshableView()
				.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}
	
}
