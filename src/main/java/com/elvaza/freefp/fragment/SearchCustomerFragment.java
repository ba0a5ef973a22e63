/*
 * Shows four paged customer lists (non-holding, reservation, submitted, holding) in one
 * pull-to-refresh list view, switching between them by swapping adapters when a tab layout is
 * clicked. lazyLoad binds the views and then starts a refresh from the top. The refresh listener
 * then calls the get* method for the current tab. When online, that method sends a GET through
 * sendRequest, whose success callback uses the ApiFlag to pick the matching *Result parser. When
 * offline, it replays the cached response for the same page. Each parser caches live responses,
 * clears the list on reload, appends the page, advances the page counter and turns off pull-up
 * after the last page. currentTab, the page counters, the reload flags and hasNetwork are shared
 * state read by the listener, the request methods and the parsers.
 */
package com.elvaza.freefp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListHoldAdapter;
import com.elvaza.freefp.adapter.ListNotHoldAdapter;
import com.elvaza.freefp.adapter.ListOrderAdapter;
import com.elvaza.freefp.adapter.ListSubmitAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.LazyFragment;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.model.NotHold;
import com.elvaza.freefp.model.Order;
import com.elvaza.freefp.model.Submit;
import com.elvaza.freefp.ui.AddNewCustomerActivity;
import com.elvaza.freefp.ui.BaodanDetailInfo;
import com.elvaza.freefp.ui.CustomerDetailsActivity;
import com.elvaza.freefp.ui.OrderDetailsActivity;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.IndirectorView;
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

public class SearchCustomerFragment extends LazyFragment implements
		View.OnClickListener {
	private IndirectorView indexView;
	private View contentView;
	private Context context;
	private RelativeLayout rl_customer_order, rl_customer_submit,
			rl_customer_having, rl_customer_no;
	private ImageView iv_product_top;
	private PullToRefreshListView refreshView;
	ListOrderAdapter lvOrderAdapter;
	ListSubmitAdapter lvSubmitAdapter;
	ListHoldAdapter lvHoldAdapter;
	ListNotHoldAdapter lvNotHoldAdapter;

	/**
	 * Sent as pageSize with every list request.
	 */
	private final int PAGESIZE = 20;
	/**
	 * Next page to request for the reservation list. Pull-down resets it to 1 and each parsed page
	 * adds one, so pull-up asks for the page after the last one loaded. The value also forms the
	 * cache key, for example "orderlist2".
	 */
	private int currentOrderPage = 1;
	private int currentSubmitPage = 1;
	private int currentHavingPage = 1;
	private int currentNotHavePage = 1;
	/**
	 * Set by each get* method before it loads. The parser reads it to decide whether to store the
	 * response in the cache, so a response replayed from the cache while offline is not written
	 * back. One flag serves all four tabs, so the most recent get* call decides its value.
	 */
	private boolean hasNetwork;
	/** 判断是否重新加载 **/
	private boolean isOrderReLoad = false;
	/**
	 * True after a pull-down and false after a pull-up. When true, the parser empties the list
	 * before appending, so a reload replaces the rows instead of duplicating them.
	 */
	private boolean isSubmitReLoad = false;
	private boolean isHavingReLoad = false;
	private boolean isNotHaveReLoad = false;
	/** 是否为首次点击切换条目 **/
	private boolean isFirstClickOrder = true;
	/**
	 * The first time a tab is selected it triggers an automatic refresh. Later selections only
	 * redraw the rows already loaded.
	 */
	private boolean isFirstClickSubmit = true;
	private boolean isFirstClickHaving = true;
	private boolean isFirstClickNotHave = true;
	/** 筛选条目 0 非持有 1 预约 2 报单 3 持有 **/
	private int currentTab = 0;
	// 会员编号
	private String memberId = null;
	LayoutInflater inflater = null;
	public ImageView iv_customer_back;
	private List<Order> lvOrderData = new ArrayList<Order>();
	private List<Submit> lvSubmitData = new ArrayList<Submit>();
	private List<Submit> lvHaveData = new ArrayList<Submit>();
	private List<NotHold> lvNotHoldData = new ArrayList<NotHold>();
	/**
	 * When not empty, it is URL-encoded as UTF-8 and sent as customerName with every list request,
	 * which narrows all four lists.
	 */
	public String searchTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated once here with no parent, so onCreateView always returns the same
		// instance.
		context = getActivity();
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.fragment_customer_search, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return contentView;
	}
	private void initView() {
		// Runs from lazyLoad, before any request, because every get* method needs memberId and
		// refreshView.
		SharedPreferences sharedPreferences= context.getSharedPreferences("login",context.MODE_PRIVATE);  
		memberId =  String.valueOf(sharedPreferences.getInt("memberId", 0)); 
		indexView = (IndirectorView) contentView.findViewById(R.id.indview);
		rl_customer_order = (RelativeLayout) contentView
				.findViewById(R.id.rl_customer_order);
		rl_customer_submit = (RelativeLayout) contentView
				.findViewById(R.id.rl_customer_submit);
		rl_customer_having = (RelativeLayout) contentView
				.findViewById(R.id.rl_customer_having);
		rl_customer_no = (RelativeLayout) contentView
				.findViewById(R.id.rl_customer_no);
		rl_customer_order.setOnClickListener(this);
		rl_customer_submit.setOnClickListener(this);
		rl_customer_having.setOnClickListener(this);
		rl_customer_no.setOnClickListener(this);
		iv_product_top = (ImageView) contentView
				.findViewById(R.id.iv_product_top);
		iv_product_top.setOnClickListener(this);
		// 下拉刷新
		refreshView = (PullToRefreshListView) contentView
				.findViewById(R.id.lv_fragment_customer);
		refreshView.setOnRefreshListener(listener);
		// BOTH allows pull-down to reload and pull-up to load the next page. A parser narrows this
		// to PULL_DOWN_TO_REFRESH when hasNextPage is false.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);
		// The arguments (false, true) select only the end loading layout, so these labels apply to
		// the pull-up footer and not to the pull-down header.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		// Each tab has its own adapter over its own field list. The parsers later append to these
		// same lists and then call notifyDataSetChanged.
		lvOrderAdapter = new ListOrderAdapter(context, lvOrderData,
				R.layout.item_order);
		lvSubmitAdapter = new ListSubmitAdapter(context, lvSubmitData,
				R.layout.item_check);
		lvHoldAdapter = new ListHoldAdapter(context, lvHaveData,
				R.layout.item_having);
		lvNotHoldAdapter = new ListNotHoldAdapter(context, lvNotHoldData,
				R.layout.item_nothave);
		// The non-holding adapter is attached first because currentTab starts at 0.
		refreshView.setAdapter(lvNotHoldAdapter);
		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when the scroll state changes. The back-to-top button appears once
				// the estimated offset passes twice the screen height. For example, with a screen
				// height of 1000, an offset of 2100 shows it and 1900 hides it.
				int scrollY = getScrollY();// ListView向下滚动的时候，获取滚动的高度
				if (scrollY > MainApplication.SCREEN_HEIGHT * 2) {
					iv_product_top.setVisibility(View.VISIBLE);
				} else {
					iv_product_top.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row is read at index position - 1 of the list for the current tab.
				// The tab decides both the target screen and the extras that are sent.
				Intent i = new Intent();
				if (currentTab == 1) {
					i.setClass(getActivity(), OrderDetailsActivity.class);
					// The reservation and submitted tabs pass the whole item as JSON. The holding
					// and non-holding tabs pass only ids.
					i.putExtra("json",
							JSON.toJSONString(lvOrderData.get(position - 1)));

				} else if (currentTab == 2) {
					i.setClass(getActivity(), BaodanDetailInfo.class);
					i.putExtra("json",
							JSON.toJSONString(lvSubmitData.get(position - 1)));

				} else if (currentTab == 3) {
					i.setClass(getActivity(), CustomerDetailsActivity.class);
					i.putExtra("id", String.valueOf(lvHaveData
							.get(position - 1).getCustomerId()));

				} else if (currentTab == 0) {
					i.setClass(getActivity(), CustomerDetailsActivity.class);
					// For non-holding rows the same id is sent under both "id" and "customerId",
					// along with the customer name.
					i.putExtra("id",  String.valueOf(lvNotHoldData
							.get(position - 1).getId()));
					i.putExtra("customerId",
							 String.valueOf(lvNotHoldData
									.get(position - 1).getId()));
					i.putExtra("customerName", String.valueOf(lvNotHoldData
							.get(position - 1).getCustomerName()));
				}
				startActivity(i);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_product_top:
			// Jumps the list back to the first row and hides the button right away, because
			// scrolling by setSelection may not trigger the scroll-state callback.
			refreshView.getRefreshableView().setSelection(0);
			iv_product_top.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_customer_back:
			getActivity().finish();
			break;
		case R.id.rl_customer_no:
			// The indicator index is the tab number plus one. Tab 0 selects 1, tab 1 selects 2,
			// and so on.
			indexView.setSelected(1);
			refreshView.setAdapter(lvNotHoldAdapter);
			// currentTab is set before the delayed refresh runs, so the shared listener loads the
			// list for this tab.
			currentTab = 0;
			if (isFirstClickNotHave) {
				// Posted 200 ms later on the handler's thread, so the refresh runs after this
				// click has finished and the new adapter is in place.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickNotHave = false;

			} else {
				lvNotHoldAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.rl_customer_order:
			currentTab = 1;
			indexView.setSelected(2);
			refreshView.setAdapter(lvOrderAdapter);
			int homeSource = getActivity().getIntent().getIntExtra("homeSource", 0);
			// The reservation tab reloads on every click while the activity's intent carries a
			// homeSource greater than 0. Otherwise it reloads only on its first click.
			if (homeSource > 0 || isFirstClickOrder) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickOrder = false;

			} else {
				refreshView.setAdapter(lvOrderAdapter);
				lvOrderAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.rl_customer_submit:
			indexView.setSelected(3);
			refreshView.setAdapter(lvSubmitAdapter);
			currentTab = 2;
			if (isFirstClickSubmit) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickSubmit = false;

			} else {
				lvSubmitAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.rl_customer_having:
			indexView.setSelected(4);
			refreshView.setAdapter(lvHoldAdapter);
			currentTab = 3;
			if (isFirstClickHaving) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickHaving = false;

			} else {
				lvHoldAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_add_customer:
			Intent i = new Intent(getActivity(), AddNewCustomerActivity.class);
			startActivity(i);
			break;
		}
	}

	/**
	 * 刷新监听
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (currentTab == 1) {
				// A pull-down restarts from page 1 and marks the result as a reload, so the old
				// rows are replaced.
				currentOrderPage = 1;
				isOrderReLoad = true;
				getOrder();
			} else if (currentTab == 2) {
				currentSubmitPage = 1;
				isSubmitReLoad = true;
				getSubmit();
			} else if (currentTab == 3) {
				currentHavingPage = 1;
				isHavingReLoad = true;
				getHaving();
			} else if (currentTab == 0) {
				currentNotHavePage = 1;
				isNotHaveReLoad = true;
				getNotHave();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (currentTab == 1) {
				// A pull-up leaves the page counter alone because the last parse already advanced
				// it. For example, after page 1 loads the counter is 2, so a pull-up requests page
				// 2 and appends its rows.
				isOrderReLoad = false;
				getOrder();
			} else if (currentTab == 2) {
				isSubmitReLoad = false;
				getSubmit();
			} else if (currentTab == 3) {
				isHavingReLoad = false;
				getHaving();
			} else if (currentTab == 0) {
				isNotHaveReLoad = false;
				getNotHave();
			}
		}
	};
	/**
	 * Created when the fragment is constructed and used only to delay refreshes from lazyLoad and
	 * onClick.
	 */
	Handler handler = new Handler();

	@Override
	protected void lazyLoad() {
		// initView must run first, because the delayed refresh needs refreshView and listener to
		// be ready.
		initView();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(refreshView, listener);
			}
		}, 600);
	}

	/**
	 * 获取预约客户
	 */
	private void getOrder() {
		// Both branches end in getOrderResult: online through the sendRequest callback, offline
		// directly from the cache.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentOrderPage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
			if(!StringUtils.isEmpty(searchTitle)){
				try {
					params.put("customerName", URLEncoder.encode(searchTitle, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				};
			}
			sendRequest(ApiConfig.URL_YuYueList(), params, ApiFlag.yuYueList);
		} else {
			// Offline, the spinner stops and the cached response for the current page is parsed.
			// If nothing is cached for that page, the list stays as it is.
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getMyActivity().getCacheStr(
					"orderlist" + currentOrderPage);
			if (result != null)
				getOrderResult(result);
		}
	}

	private void getOrderResult(String response) {
		// Only live responses are cached, under the page number they were requested with, before
		// the counter advances.
		if (hasNetwork) {
			hasNetwork = true;
			getMyActivity().setCacheStr("orderlist" + currentOrderPage,
					response);
		}
		try {
			// Expects an object whose "data" holds "list" (an array of items) and "hasNextPage". A
			// missing key or malformed JSON throws, and then the list and page counter stay
			// unchanged.
			JSONObject jsonobject = new JSONObject(response);
			String data = jsonobject.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Order> list = JSON.parseArray(listdata, Order.class);
			// On the last page, pull-up is turned off so no request is made past the end. A later
			// pull-down can bring back BOTH if the server reports more pages.
			if (jsonObj.getBoolean("hasNextPage") == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (isOrderReLoad) {
				// Both the field list and the adapter's own list are emptied so that neither keeps
				// old rows.
				lvOrderData.removeAll(lvOrderData);
				lvOrderAdapter.list.removeAll(lvOrderAdapter.list);
			}
			// Advanced only after a successful parse. For example, after a reload of page 1 the
			// counter becomes 2.
			currentOrderPage++;
			lvOrderData.addAll(list);
			lvOrderAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 报单客户
	 */
	private void getSubmit() {
		// Same flow as getOrder, for the submitted list, using the "submitlist" cache keys and
		// ApiFlag.baoDanList.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentSubmitPage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
			if(!StringUtils.isEmpty(searchTitle)){
				try {
					params.put("customerName", URLEncoder.encode(searchTitle, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				};
			}
			sendRequest(ApiConfig.URL_BaoDanList(), params, ApiFlag.baoDanList);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getMyActivity().getCacheStr(
					"submitlist" + currentSubmitPage);
			if (result != null)
				getSubmitResult(result);
		}
	}

	private void getSubmitResult(String response) {
		// Same parsing and paging rules as getOrderResult, applied to the submitted list and
		// currentSubmitPage.
		if (hasNetwork) {
			hasNetwork = true;
			getMyActivity().setCacheStr("submitlist" + currentSubmitPage,
					response);
		}
		try {
			JSONObject jsonobject = new JSONObject(response);
			String data = jsonobject.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Submit> list = JSON.parseArray(listdata, Submit.class);
			if (jsonObj.getBoolean("hasNextPage") == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (isSubmitReLoad) {
				lvSubmitData.removeAll(lvSubmitData);
				lvSubmitAdapter.list.removeAll(lvSubmitAdapter.list);
			}
			currentSubmitPage++;
			lvSubmitData.addAll(list);
			lvSubmitAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取持有客户
	 */
	private void getHaving() {
		// Same flow as getOrder, for the holding list, using the "holdlist" cache keys and
		// ApiFlag.holdingList.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentHavingPage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
			if(!StringUtils.isEmpty(searchTitle)){
				try {
					params.put("customerName", URLEncoder.encode(searchTitle, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				};
			}
			sendRequest(ApiConfig.URL_HoldingList(), params, ApiFlag.holdingList);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getMyActivity().getCacheStr(
					"holdlist" + currentHavingPage);
			if (result != null)
				getHavingResult(result);
		}
	}

	private void getHavingResult(String response) {
		// Holding rows are parsed as Submit objects, the same item type as the submitted list. The
		// paging and reload rules match getOrderResult.
		if (hasNetwork) {
			hasNetwork = true;
			getMyActivity().setCacheStr("holdlist" + currentHavingPage,
					response);
		}
		try {
			JSONObject jsonobject = new JSONObject(response);
			String data = jsonobject.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Submit> list = JSON.parseArray(listdata, Submit.class);
			if (jsonObj.getBoolean("hasNextPage") == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (isHavingReLoad) {
				lvHaveData.removeAll(lvHaveData);
				lvHoldAdapter.list.removeAll(lvHoldAdapter.list);
			}
			currentHavingPage++;
			lvHaveData.addAll(list);
			lvHoldAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取非持有客户
	 */
	private void getNotHave() {
		// Same flow as getOrder, for the non-holding list, using the "notholdlist" cache keys and
		// ApiFlag.notHold.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentNotHavePage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
			if(!StringUtils.isEmpty(searchTitle)){
				try {
					params.put("customerName", URLEncoder.encode(searchTitle, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				};
			}
			sendRequest(ApiConfig.URL_NotHold(), params, ApiFlag.notHold);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getMyActivity().getCacheStr(
					"notholdlist" + currentNotHavePage);
			if (result != null)
				getNotHaveResult(result);
		}
	}

	private void getNotHaveResult(String response) {
		// Non-holding rows are parsed as NotHold. The paging and reload rules match
		// getOrderResult.
		if (hasNetwork) {
			hasNetwork = true;
			getMyActivity().setCacheStr("notholdlist" + currentNotHavePage,
					response);
		}
		try {
			JSONObject jsonobject = new JSONObject(response);
			String data = jsonobject.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<NotHold> list = JSON.parseArray(listdata, NotHold.class);
			if (jsonObj.getBoolean("hasNextPage") == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (isNotHaveReLoad) {
				lvNotHoldData.removeAll(lvNotHoldData);
				lvNotHoldAdapter.list.removeAll(lvNotHoldAdapter.list);
			}
			currentNotHavePage++;
			lvNotHoldData.addAll(list);
			lvNotHoldAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendRequest(String url, RequestParams params,
			final int APIFLAG) {
		// The flag passed in picks which parser handles the response, so each tab's result reaches
		// only its own list and page counter.
		ApiClient.get(context, url, params, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (APIFLAG == ApiFlag.yuYueList) {
					getOrderResult(response);
				}
				if (APIFLAG == ApiFlag.baoDanList) {
					getSubmitResult(response);
				}
				if (APIFLAG == ApiFlag.holdingList) {
					getHavingResult(response);
				}
				if (APIFLAG == ApiFlag.notHold) {
					// Logs the request URI before parsing, for the non-holding list only.
					Log.d("notHold", "notHold" + getRequestURI());
					getNotHaveResult(response);
				}
			}

			// Failures stop the spinner and show the error; the list and page counter stay as they are.
			@Override
			public void onFailure(String error) {
				refreshView.onRefreshComplete();
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		});
	}

	public int getScrollY() {
		// Estimates the scroll offset as the rows above times the first visible row's height, plus
		// how far that row is pushed up. For example, with first visible position 10, row height
		// 100 and top -30, the result is 30 + 1000 = 1030. The estimate assumes all rows have the
		// same height and returns 0 when no row is attached.
		int height = 0;
		View c = refreshView.getRefreshableView().getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = refreshView.getRefreshableView()
					.getFirstVisiblePosition();
			int top = c.getTop();
			height = -top + firstVisiblePosition * c.getHeight();
		}
		return height;
	}
}
