/*
 * Shows a customer screen with four tabs (not-held customers, appointments, policy submissions,
 * held customers) that share one pull-to-refresh list by swapping adapters. A tab tap sets
 * currentTab and loads the tab's first page only the first time; later taps just redraw the cached
 * rows. Pull-down resets that tab's page counter and reload flag, and pull-up asks for the next
 * page. Each fetch goes through sendRequest, or through a cached response when offline, into a
 * result handler that parses "data.list" and "hasNextPage". A login broadcast resets every tab's
 * paging and first-click flags.
 */
package com.elvaza.freefp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import com.elvaza.freefp.ui.OrderActivity;
import com.elvaza.freefp.ui.OrderDetailsActivity;
import com.elvaza.freefp.view.IndirectorView;
import com.elvaza.freefp.view.Toast;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFragment extends LazyFragment implements View.OnClickListener {

	/**
	 * Inflated once in onCreate and returned by every onCreateView call, so view lookups in
	 * initView work on this same tree.
	 */
	private View contentView;
	private Context context;
	private RelativeLayout rl_customer_submit;
	private RelativeLayout rl_customer_having;
	private RelativeLayout rl_customer_order;
	private RelativeLayout rl_customer_no;

	private PullToRefreshListView refreshView;
	/**
	 * Shared by all four tabs: each fetch method sets it before the request, and the matching
	 * result handler reads it to decide whether to cache the response.
	 */
	private boolean hasNetwork;
	public ImageView iv_customer_back;
	LayoutInflater inflater = null;
	/**
	 * Read from the "login" preferences in onResume; it stays 0 until then and is sent with every
	 * list request.
	 */
	private int memberId;
	/**
	 * Rows asked for per page; page N covers rows (N-1)*20+1 to N*20 on the server.
	 */
	private final int PAGESIZE = 20;
	ListOrderAdapter lvOrderAdapter;
	ListSubmitAdapter lvSubmitAdapter;
	ListHoldAdapter lvHoldAdapter;
	ListNotHoldAdapter lvNotHoldAdapter;
	/**
	 * Next page to request for each tab. Pull-down resets it to 1, and each parsed response adds
	 * one.
	 */
	private int currentOrderPage = 1;
	private int currentSubmitPage = 1;
	private int currentHavingPage = 1;
	private int currentNotHavePage = 1;
	/**
	 * True when the next parsed page must replace the tab's rows instead of appending to them;
	 * pull-down sets it and pull-up clears it.
	 */
	private boolean isOrderReLoad = false;
	private boolean isSubmitReLoad = false;
	private boolean isHavingReLoad = false;
	private boolean isNotHaveReLoad = false;
	private ImageView iv_product_top;
	private IndirectorView indexView;
	/**
	 * When true, the next tap on that tab starts a fresh load. The not-held flag starts false
	 * because tab 0 is the one shown at start and lazyLoad loads it.
	 */
	private boolean isFirstClickOrder = true;
	private boolean isFirstClickSubmit = true;
	private boolean isFirstClickHaving = true;
	private boolean isFirstClickNotHave = false;
	/**
	 * Gates pull-up paging on tab 0; while it is false, a pull-up only switches the list to
	 * pull-down-only mode.
	 */
	private boolean isNotHaveNext=true;

	/**
	 * 0 = not-held, 1 = appointments, 2 = submissions, 3 = held; it routes refresh, paging and
	 * item clicks.
	 */
	private int currentTab = 0;

	private List<Order> lvOrderData = new ArrayList<Order>();
	private List<Submit> lvSubmitData = new ArrayList<Submit>();
	private List<Submit> lvHaveData = new ArrayList<Submit>();
	private List<NotHold> lvNotHoldData = new ArrayList<NotHold>();
	/**
	 * Intent extra from the launching screen; 2, 3 or 4 opens another tab in initView, and any
	 * value above 0 forces one reload of tab 0.
	 */
	int homeSource = 0;
	/**
	 * Request codes matched in onActivityResult against each child screen's result code.
	 */
	private int ORDERREQUEST = 2;
	private int SUBMITREQUEST = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the layout is built before any container exists and is
		// reused across onCreateView calls.
		contentView = inflater.inflate(R.layout.fragment_customer, null);
		indexView = (IndirectorView) contentView.findViewById(R.id.indview);
		// Registered here and unregistered in onDestroy, with the same context for both calls.
		registerLoginReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Returns the view made in onCreate; the layout argument passed in is not used.
		return contentView;
	}

	private void initView() {
		// Kept in a field so that the tab-0 tap can tell whether to reload; the branch below
		// rereads the extra directly.
		homeSource = getActivity().getIntent().getIntExtra("homeSource", 0);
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

		contentView.findViewById(R.id.iv_add_customer).setOnClickListener(this);

		iv_customer_back = (ImageView) contentView
				.findViewById(R.id.iv_customer_back);

		iv_customer_back.setOnClickListener(this);
		iv_product_top = (ImageView) contentView
				.findViewById(R.id.iv_product_top);
		iv_product_top.setOnClickListener(this);
		refreshView = (PullToRefreshListView) contentView
				.findViewById(R.id.lv_fragment_customer);

		refreshView.setOnRefreshListener(listener);
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);

		// Only the end (pull-up) loading layout gets these labels, so the pull-down header keeps
		// the library's text.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

		lvOrderAdapter = new ListOrderAdapter(context, lvOrderData,
				R.layout.item_order);
		lvSubmitAdapter = new ListSubmitAdapter(context, lvSubmitData,
				R.layout.item_check);
		lvHoldAdapter = new ListHoldAdapter(context, lvHaveData,
				R.layout.item_having);
		lvNotHoldAdapter = new ListNotHoldAdapter(context, lvNotHoldData,
				R.layout.item_nothave);

		// Tab 0 is shown first, which matches currentTab's starting value of 0.
		refreshView.setAdapter(lvNotHoldAdapter);
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				// Positions run one ahead of the data lists, so every lookup uses position - 1;
				// tabs 0 and 1 start their screens for a result so a change there can reload the
				// list.
				if (currentTab == 1) {
					i.setClass(getActivity(), OrderDetailsActivity.class);
					i.putExtra("json", JSON.toJSONString(lvOrderData
							.get(position - 1)));
					startActivityForResult(i, SUBMITREQUEST);
				} else if (currentTab == 2) {
					i.setClass(getActivity(), BaodanDetailInfo.class);
					i.putExtra("json",
							JSON.toJSONString(lvSubmitData.get(position - 1)));
					startActivity(i);
				} else if (currentTab == 3
						&& lvHaveData.get(position - 1).getCustomerId() != 0) {
					i.setClass(getActivity(), CustomerDetailsActivity.class);
					i.putExtra("id", String.valueOf(lvHaveData.get(
							position - 1).getCustomerId()));
					i.putExtra("customerId", String.valueOf(lvHaveData.get(
							position - 1).getCustomerId()));
					i.putExtra("getCustomerName", String.valueOf(lvHaveData
							.get(position - 1).getCustomerName()));
					startActivity(i);
				} else if (currentTab == 0) {
					i.setClass(getActivity(), CustomerDetailsActivity.class);
					i.putExtra("id",
							String.valueOf(lvNotHoldData.get(position - 1)
									.getId()));
					i.putExtra(
							"customerId",
							String.valueOf(lvNotHoldData.get(position - 1)
									.getId()));
					i.putExtra("customerName", String.valueOf(lvNotHoldData
							.get(position - 1).getCustomerName()));
					startActivityForResult(i, ORDERREQUEST);
				}

			}
		});

		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Shows the back-to-top button once the estimated scroll passes two screen
				// heights, for example beyond 3840 px on a 1920 px screen; it is checked only when
				// the scroll state changes.
				int scrollY = getScrollY();
				if (scrollY > MainApplication.SCREEN_HEIGHT * 2) {
					iv_product_top.setVisibility(View.VISIBLE);
				} else
					iv_product_top.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Simulates a tab tap 400 ms later, so the chosen tab is active before the 600 ms initial
		// refresh posted by lazyLoad runs.
		if (getActivity().getIntent().getIntExtra("homeSource", 0) == 3) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					onClick(rl_customer_submit);

				}
			}, 400);
		} else if (getActivity().getIntent().getIntExtra("homeSource", 0) == 4) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					onClick(rl_customer_having);
				}
			}, 400);
		} else if (getActivity().getIntent().getIntExtra("homeSource", 0) == 2) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					onClick(rl_customer_order);
				}
			}, 400);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_product_top:
			// Jumps to the first row and hides the button at once, without waiting for a scroll
			// state change.
			refreshView.getRefreshableView().setSelection(0);
			iv_product_top.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_customer_back:
			getActivity().finish();
			break;
		case R.id.rl_customer_no:

			// The indicator index is the tab number plus one.
			indexView.setSelected(1);
			refreshView.setAdapter(lvNotHoldAdapter);
			currentTab = 0;
			// Reloads when arriving from another screen or after a new customer was added;
			// homeSource is cleared so that later taps only redraw.
			if (homeSource > 0 || isFirstClickNotHave) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickNotHave = false;
				homeSource = 0;
			} else
				lvNotHoldAdapter.notifyDataSetChanged();

			break;
		case R.id.rl_customer_order:
			currentTab = 1;
			indexView.setSelected(2);
			refreshView.setAdapter(lvOrderAdapter);
			// The 200 ms delay lets the new adapter attach before the refresh runs.
			if (isFirstClickOrder) {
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
			} else
				lvSubmitAdapter.notifyDataSetChanged();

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
			} else
				lvHoldAdapter.notifyDataSetChanged();

			break;
		case R.id.iv_add_customer:
			Intent i = new Intent(getActivity(), AddNewCustomerActivity.class);
			// ADDRESULT from that screen makes onActivityResult reload tab 0.
			startActivityForResult(i, ADDREQUEST);

			break;
		default:
			break;
		}
	}

	@Override
	protected void lazyLoad() {
		initView();
		// Sets the flag that the login receiver checks before it resets paging.
		MainApplication.type = 1;
		// Loads the first page of whichever tab is active when this runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PullRefreshUtils.refreshFromTop(refreshView, listener);
			}
		}, 600);
	}

	/**
	 * 下拉刷新，上拉加载
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// Restarts the active tab at page 1 and marks the reply to replace its rows.
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (currentTab == 1) {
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
				isOrderReLoad = false;
				getOrder();
			} else if (currentTab == 2) {
				isSubmitReLoad = false;
				getSubmit();
			} else if (currentTab == 3) {
				isHavingReLoad = false;
				getHaving();
			} else if (currentTab == 0) {
				// Stops asking for more pages when isNotHaveNext is false and limits the list to
				// pull-down.
				if (isNotHaveNext) {
					isNotHaveReLoad = false;
					getNotHave();
				}else{
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
			}
		}
	};

	/**
	 * 获取预约客户列表
	 */
	private void getOrder() {
		// Online, the request goes out and the reply comes back through sendRequest to
		// getOrderResult; offline, a toast is shown and the cached reply for this page, if any, is
		// parsed directly.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentOrderPage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
			sendRequest(ApiConfig.URL_YuYueList(), params, ApiFlag.yuYueList);
		} else {
			Toast.makeText(context,
					getActivity().getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			// The cache key joins the list name and the page number, for example "orderlist2" for
			// the second page.
			String result = getMyActivity().getCacheStr(
					"orderlist" + currentOrderPage);
			if (result != null) {
				getOrderResult(result);
			}
		}
	}

	/**
	 * 处理获取预约客户列表json
	 * 
	 * @param response
	 */
	private void getOrderResult(String response) {
		// Only live replies are cached, under the page number they were fetched for, before the
		// counter moves on.
		if (hasNetwork) {
			hasNetwork = true;
			getMyActivity().setCacheStr("orderlist" + currentOrderPage,
					response);
		}
		try {
			String data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");

			List<Order> list = JSON.parseArray(listdata, Order.class);
			boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
			// On the last page pull-up is turned off; any later page that reports more turns BOTH
			// back on.
			if (hasNextPage == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// Clears both the fragment list and the adapter's list before new rows go in.
			if (isOrderReLoad) {
				lvOrderData.removeAll(lvOrderData);
				lvOrderAdapter.list.removeAll(lvOrderAdapter.list);
			}
			// After a pull-down and one pull-up the counter reads 3, so the next pull-up requests
			// pageIndex 3 with pageSize 20.
			currentOrderPage++;
			lvOrderData.addAll(list);
			lvOrderAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取保单列表
	 */
	private void getSubmit() {
		// Same online and cached flow as getOrder, using the "submitlist" cache key.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentSubmitPage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
			sendRequest(ApiConfig.URL_BaoDanList(), params, ApiFlag.baoDanList);
		} else {
			Toast.makeText(context,
					getActivity().getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			String result = getMyActivity().getCacheStr(
					"submitlist" + currentSubmitPage);
			if (result != null) {
				getSubmitResult(result);
			}
		}
	}

	/**
	 * 处理获取保单列表
	 * 
	 * @param response
	 */
	private void getSubmitResult(String response) {
		// The response shape matches the appointment list: "data" holds a JSON string with "list"
		// and "hasNextPage".
		if (hasNetwork) {
			hasNetwork = true;
			getMyActivity().setCacheStr("submitlist" + currentSubmitPage,
					response);
		}
		try {
			String data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");

			List<Submit> list = JSON.parseArray(listdata, Submit.class);
			boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
			if (hasNextPage == false) {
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
	 * 获取持有客户列表
	 */
	private void getHaving() {
		// Same flow as getOrder, with the "holdlist" cache key and holding-list endpoint.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentHavingPage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
			sendRequest(ApiConfig.URL_HoldingList(), params, ApiFlag.holdingList);
		} else {
			Toast.makeText(context,
					getActivity().getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			String result = getMyActivity().getCacheStr(
					"holdlist" + currentHavingPage);
			if (result != null) {
				getHavingResult(result);
			}
		}
	}

	/**
	 * 处理获取持有客户列表
	 * 
	 * @param response
	 */
	private void getHavingResult(String response) {
		if (hasNetwork) {
			hasNetwork = true;
			getMyActivity().setCacheStr("holdlist" + currentHavingPage,
					response);
		}
		try {
			String data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");

			// Held customers parse into the same Submit model as submissions but fill a separate
			// list and adapter.
			List<Submit> list = JSON.parseArray(listdata, Submit.class);
			boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
			if (hasNextPage == false) {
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
	 * 获取未持有客户列表
	 */
	private void getNotHave() {
		// Same flow as getOrder, with the "notholdlist" cache key.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;

			RequestParams params = new RequestParams();
			params.put("pageIndex", currentNotHavePage);
			params.put("pageSize", PAGESIZE);
			params.put("memberId", memberId);
			sendRequest(ApiConfig.URL_NotHold(), params, ApiFlag.notHold);
		} else {
			Toast.makeText(context,
					getActivity().getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			String result = getMyActivity().getCacheStr(
					"notholdlist" + currentNotHavePage);
			if (result != null) {
				getNotHaveResult(result);
			}
		}
	}

	/**
	 * 处理获取未持有客户列表
	 * 
	 * @param response
	 */
	private void getNotHaveResult(String response) {
		if (hasNetwork) {
			hasNetwork = true;
			getMyActivity().setCacheStr("notholdlist" + currentNotHavePage,
					response);
		}
		try {
			String data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");

			List<NotHold> list = JSON.parseArray(listdata, NotHold.class);
			boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
			if (hasNextPage == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (isNotHaveReLoad) {
				lvNotHoldData.removeAll(lvNotHoldData);
				lvNotHoldAdapter.list.removeAll(lvNotHoldAdapter.list);
			}

			lvNotHoldData.addAll(list);
			lvNotHoldAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			// Unlike the other handlers, this one moves the page counter only after the rows are
			// shown.
			currentNotHavePage++;
		} catch (JSONException e) {
			// A parse failure still stops the refresh indicator on this tab.
			refreshView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * 发送网络请求
	 * 
	 * @param url
	 * @param params
	 * @param APIFLAG
	 */
	public void sendRequest(String url, RequestParams params,
			final int APIFLAG) {
		// One handler serves all four lists; APIFLAG picks which result method parses the reply.
		ApiClient.get(context, url, params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				String u = "";
				// Only one flag matches, so exactly one result handler runs per reply; the request
				// URI is logged for each.
				if (APIFLAG == ApiFlag.yuYueList) {
					u += getRequestURI();
					Log.d("yuYueList", u + "");
					getOrderResult(response);
				}
				if (APIFLAG == ApiFlag.baoDanList) {
					getSubmitResult(response);
					u += getRequestURI();
					Log.d("baoDanList", "baoDanList" + u);
				}
				if (APIFLAG == ApiFlag.holdingList) {
					getHavingResult(response);
					u += getRequestURI();
					Log.d("holdingList", "holdingList" + u);
				}
				if (APIFLAG == ApiFlag.notHold) {
					getNotHaveResult(response);
					u += getRequestURI();
					Log.d("notHold", u + "");
				}

			}

			@Override
			public void onFailure(String error) {
				// Ends the spinner without changing the page counter, so the same page is asked
				// for again on the next pull.
				refreshView.onRefreshComplete();
			}
		});

	}

	/**
	 * Request code for adding a customer; a successful add reloads the not-held tab.
	 */
	private int ADDREQUEST = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Setting the first-click flag before the simulated tap is what makes the tap reload
		// instead of just redraw.
		if (requestCode == ADDREQUEST
				&& resultCode == AddNewCustomerActivity.ADDRESULT) {
			isFirstClickNotHave = true;
			onClick(rl_customer_no);
		} else if (requestCode == ORDERREQUEST && resultCode == OrderActivity.ORDERSUCCESS) {
			isFirstClickOrder = true;
			onClick(rl_customer_order);
		} else if (requestCode == SUBMITREQUEST && resultCode == 201) {
			isFirstClickSubmit = true;
			isFirstClickOrder = true;
			onClick(rl_customer_submit);
		}

	}

	/**
	 * Runs the delayed tab switches and refreshes on the thread that created it.
	 */
	Handler handler = new Handler();
	IntentFilter myIntentFilter = new IntentFilter();

	// 注册
	public void registerLoginReceiver() {
		// Listens only for the "com.elvaza.freefp.login" action.
		myIntentFilter.addAction("com.elvaza.freefp.login");
		context.registerReceiver(mLoginReceiver, myIntentFilter);
	}

	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only after lazyLoad has set type to 1. It resets paging and marks every tab to
			// reload on its next tap, and selects indicator 1, but does not swap the adapter or
			// fetch.
			if (MainApplication.type == 1) {
				isFirstClickOrder = true;
				isFirstClickSubmit = true;
				isFirstClickHaving = true;
				isFirstClickNotHave = true;
				currentTab = 0;
				indexView.setSelected(1);
				currentNotHavePage = 1;
				isNotHaveReLoad = true;
				currentOrderPage = 1;
				isOrderReLoad = true;
				currentSubmitPage = 1;
				isSubmitReLoad = true;
				currentHavingPage = 1;
				isHavingReLoad = true;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "ClientPage");
		// Reread on each resume so that later requests use the current account's id.
		memberId = context.getSharedPreferences("login",
				Context.MODE_PRIVATE).getInt("memberId", 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the receiver is registered only once per
		// fragment.
		context.unregisterReceiver(mLoginReceiver);
	}

	public int getScrollY() {
		int scrollY = 0;
		View c = refreshView.getRefreshableView().getChildAt(0); // 这是 ListView 中第一个可见范围的 View
		if (c != null) {
			int firstVisiblePosition = refreshView.getRefreshableView()
					.getFirstVisiblePosition();
			int top = c.getTop();
			// Estimate that assumes every row is as tall as the first visible one: first visible
			// 10, height 150 and top -30 give 30 + 1500 = 1530.
			scrollY = -top + firstVisiblePosition * c.getHeight();
		}
		return scrollY;
	}

}
