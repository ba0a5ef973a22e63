/*
 * Searches products by the title typed into et_search and shows matching products in one
 * pull-to-refresh list, split into five tabs that each query their own endpoint and keep their own
 * page counter and reload flag. A tab click, an Enter press or a pull gesture sets those two
 * values and calls the tab's get method, which builds a paged request; sendRequest routes the
 * reply by flag to the matching result parser. Each parser either replaces or appends its tab's
 * rows, and only touches the screen when currentTab still names that tab. Tapping a row either
 * hands the product back as JSON through setResult when the screen was started with search=1, or
 * opens ProductDetailsActivity.
 */
package com.elvaza.freefp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.adapter.ListOverInsuranceAdapter;
import com.elvaza.freefp.adapter.ListPrivateNewAdapter;
import com.elvaza.freefp.adapter.ListRecommendNewAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.OrginalActivity;
import com.elvaza.freefp.model.OverInsurance;
import com.elvaza.freefp.model.Private;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.IndirectorView;
import com.elvaza.freefp.view.Toast;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索产品界面
 */
public class SearchProductsActivity extends OrginalActivity implements OnClickListener, OnTouchListener {
	/**
	 * Rows asked for per request; sent as pageSize with every query.
	 */
	private final int PAGESIZE = 20;
	private Context context;
	private RelativeLayout rl_products_trust;// 信托容器
	private RelativeLayout rl_products_management;// 资管容器
	private RelativeLayout rl_products_private;// 阳光私募容器
	private RelativeLayout rl_fragment_equity;// 私募股权容器
	private RelativeLayout rl_fragment_over_insurance;// 保险容器
	/**
	 * Tab indicator; tabs are passed to setSelected as currentTab + 1, so the indicator runs from
	 * 1 to 5 while currentTab runs from 0 to 4.
	 */
	private IndirectorView indexView;

	/** 下拉刷新列表选择项 */
	private int currentTab = 0;

	/**
	 * Tabs 0 (trust), 1 (management) and 2 (equity) share lvRecommendAdapter, tab 3 uses
	 * lvPrivateAdapter and tab 4 uses lvOverInsuranceAdapter; onClick swaps the adapter on this
	 * view when the tab changes.
	 */
	public PullToRefreshListView refreshView;

	ListPrivateNewAdapter lvPrivateAdapter;
	ListOverInsuranceAdapter lvOverInsuranceAdapter;
	ListRecommendNewAdapter lvRecommendAdapter;

	/**
	 * lvRecommendData feeds lvRecommendAdapter and is refilled from the current tab's own cache
	 * (trust, management or equity) after each reply, while lvPrivateData and lvOverInsuranceData
	 * are both cache and display for their tabs.
	 */
	private List<OverInsurance> lvOverInsuranceData = new ArrayList<OverInsurance>();
	private List<Private> lvPrivateData = new ArrayList<Private>();
	private List<Recommend> lvRecommendData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendTrustData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendMangerData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendPrivateData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendEquityData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendOverInsuranceData = new ArrayList<Recommend>();

	/** 当前各个页面页码数 */
	private int currentTrustPage = 1;
	/**
	 * Each counter is the 1-based page the next request will ask for; a reload resets it to 1 and
	 * each parsed reply for that tab adds one.
	 */
	private int currentMangerPage = 1;
	private int currentPrivatePage = 1;
	private int currentEquityPage = 1;
	private int currentOverInsurancePage = 1;
	/**
	 * True makes the next reply for that tab replace its rows; false, set by pull-up, makes the
	 * reply append the next page.
	 */
	private boolean isTrustReLoad = false;
	private boolean isMangerReLoad = false;
	private boolean isPrivateReLoad = false;
	private boolean isEquityReLoad = false;
	private boolean isOverInsuranceReLoad = false;
	private ImageView iv_product_top;// 回到列表顶部
	// 输入框提示 删除文字
	private EditText et_search;
	private ImageView iv_clear_text;
	private boolean hasNetwork;

	private TextView tv_meaasge;

	private Drawable img_left;

	/**
	 * Keeps the activity as context for adapters, toasts and requests, then builds the views and
	 * listeners; no query is sent until the user acts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_search_products);
		initView();

	}

	private void initView() {
		// Search icon kept so the TextWatcher can put it back in the field when the text is
		// cleared.
		img_left = getResources().getDrawable(R.drawable.icon_search);
		tv_meaasge = (TextView) findViewById(R.id.tv_meaasge);
		findViewById(R.id.tv_search_products_close).setOnClickListener(this);
		iv_clear_text = (ImageView) findViewById(R.id.iv_clear_text);
		iv_clear_text.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		// Enter in the search field starts a new query for the current tab.
		et_search.setOnKeyListener(onKey);
		rl_products_trust = (RelativeLayout) findViewById(R.id.rl_products_trust);
		rl_products_management = (RelativeLayout) findViewById(R.id.rl_products_management);
		rl_products_private = (RelativeLayout) findViewById(R.id.rl_products_private);
		rl_fragment_equity = (RelativeLayout) findViewById(R.id.rl_fragment_equity);
		rl_fragment_over_insurance = (RelativeLayout) findViewById(R.id.rl_fragment_over_insurance);
		indexView = (IndirectorView) findViewById(R.id.indview);

		rl_products_trust.setOnClickListener(this);
		rl_products_management.setOnClickListener(this);
		rl_products_private.setOnClickListener(this);
		rl_fragment_equity.setOnClickListener(this);
		rl_fragment_over_insurance.setOnClickListener(this);

		refreshView = (PullToRefreshListView) findViewById(R.id.lv_fragment_products);
		refreshView.setOnRefreshListener(listener);
		// Both directions are on at first; each parser switches to pull-down only when the server
		// reports no next page, and back to both when it does.
		refreshView.setMode(Mode.BOTH);
		refreshView.setDividerDrawable(null);
		// Touching the list hides the soft keyboard.
		refreshView.getRefreshableView().setOnTouchListener(this);
		iv_product_top = (ImageView) findViewById(R.id.iv_product_top);
		iv_product_top.setOnClickListener(this);

		refreshView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int scrollY = getScrollY();
				// The back-to-top button shows once the estimated offset passes two screen
				// heights; with a screen height of 1920 it appears beyond 3840 px. The check runs
				// only when the scroll state changes, not on every scroll step.
				if (scrollY > MainApplication.SCREEN_HEIGHT * 2) {
					iv_product_top.setVisibility(View.VISIBLE);
				} else {
					iv_product_top.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
		lvPrivateAdapter = new ListPrivateNewAdapter(context, lvPrivateData, R.layout.item_private_placement);
		lvOverInsuranceAdapter = new ListOverInsuranceAdapter(context, lvOverInsuranceData, R.layout.item_equity);
		lvRecommendAdapter = new ListRecommendNewAdapter(context, lvRecommendData, R.layout.item_product);
		// Labels apply only to the bottom (load more) loading layout; the top layout keeps the
		// library defaults.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		
		// Tab 0 is selected at start, so the trust list's adapter is attached first.
		refreshView.setAdapter(lvRecommendAdapter);
		
		refreshView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// search == 1 puts the screen in picker mode, where a tap returns the product to
				// the caller instead of opening details.
				int search = getIntent().getIntExtra("search", 0);
				if (search == 1) {
					// Tabs 0–2 read rows from lvRecommendData and tab 3 from lvPrivateData; tab 4
					// has no branch in either mode, so its rows do nothing on tap. The list puts a
					// header row ahead of the data, which is why every lookup uses position - 1.
					if (currentTab == 0 || currentTab == 1 || currentTab == 2) {
						Intent i = new Intent();
						if (currentTab == 0) {
							i.putExtra("productType", "信托");
						} else if (currentTab == 1) {
							i.putExtra("productType", "资管");
						} else if (currentTab == 2) {
							i.putExtra("productType", "私募股权");
						}
						// select 0 marks a Recommend payload and select 1 a Private one, so the
						// caller knows which class the json extra holds.
						i.putExtra("select", 0);
						i.putExtra("json", JSON.toJSONString(lvRecommendData.get(position - 1)));
						setResult(SEARCHRESULT, i);
						finish();
					} else if (currentTab == 3) {
						Intent i = new Intent();
						i.putExtra("productType", "阳光私募");
						i.putExtra("select", 1);
						i.putExtra("json", JSON.toJSONString(lvPrivateData.get(position - 1)));
						setResult(SEARCHRESULT, i);
						finish();
					}
				
				} else {
					if (currentTab == 0 || currentTab == 1 || currentTab == 2) {
						Intent i = new Intent(SearchProductsActivity.this, ProductDetailsActivity.class);
						String id = lvRecommendData.get(position - 1).getId() + "";
						i.putExtra("id", id);
						i.putExtra("source", 100);
						i.putExtra("orderS", 1);
						// Integer addition happens before the string join, so tab 2 gives "3"; the
						// type runs 1 to 3 for these tabs and is 4 for the private tab below.
						i.putExtra("type", currentTab + 1 + "");
						if (currentTab == 0) {
							i.putExtra("productType", "信托");
						} else if (currentTab == 1) {
							i.putExtra("productType", "资管");
						} else if (currentTab == 2) {
							i.putExtra("productType", "私募股权");
						}
						i.putExtra("status", lvRecommendData.get(position - 1).getStatus());
						i.putExtra("productName", lvRecommendData.get(position - 1).getTitle());
						i.putExtra("title", lvRecommendData.get(position - 1).getTitle());
						startActivity(i);
					} else if (currentTab == 3) {
						Intent i = new Intent(SearchProductsActivity.this, ProductDetailsActivity.class);
						String id = lvPrivateData.get(position - 1).getId() + "";
						i.putExtra("id", id);
						i.putExtra("source", 100);
						i.putExtra("orderS", 1);
						i.putExtra("type", currentTab + 1 + "");
						i.putExtra("productType", "阳光私募");
						// Private rows carry no status here, so a fixed 3 is passed where other
						// tabs pass the row's own status.
						i.putExtra("status", 3);
						i.putExtra("productName", lvPrivateData.get(position - 1).getTitle());
						i.putExtra("title", lvPrivateData.get(position - 1).getTitle());
						startActivity(i);
					}
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text counts as real input only when non-empty and not equal to the hint wording;
				// then the left icon is removed and the clear button shown.
				if (et_search.getEditableText().toString().length() > 0
						&& !et_search.getText().toString().equals("输入产品名称")) {
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// from its minimum size before it is placed.
					img_left.setBounds(0, 0, img_left.getMinimumWidth(), img_left.getMinimumHeight());
					et_search.setCompoundDrawables(null, null, null, null);
					iv_clear_text.setVisibility(View.VISIBLE);
				} else {
					img_left.setBounds(0, 0, img_left.getMinimumWidth(), img_left.getMinimumHeight());
					et_search.setCompoundDrawables(img_left, null, null, null);
					iv_clear_text.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 下拉刷新 上拉加载更多 回调
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			iv_product_top.setVisibility(View.INVISIBLE);
			if (currentTab == 0) {
				currentTrustPage = 1;
				isTrustReLoad = true;
				if (!StringUtils.isEmpty(et_search)) {
					getTrusts();
				}
			} else if (currentTab == 1) {
				currentMangerPage = 1;
				isMangerReLoad = true;
				if (!StringUtils.isEmpty(et_search)) {
					getManger();
				}

			} else if (currentTab == 2) {
				currentEquityPage = 1;
				isEquityReLoad = true;
				if (!StringUtils.isEmpty(et_search)) {
					getEquity();
				}

			} else if (currentTab == 3) {
				currentPrivatePage = 1;
				isPrivateReLoad = true;
				if (!StringUtils.isEmpty(et_search)) {
					getPrivate();
				}

			} else if (currentTab == 4) {
				currentOverInsurancePage = 1;
				isOverInsuranceReLoad = true;
				if (!StringUtils.isEmpty(et_search)) {
					getOverInsurance();
				}

			}
			// With no search text no request will end the refresh, so the spinner is stopped here.
			if (StringUtils.isEmpty(et_search)) {
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (currentTab == 0) {
				isTrustReLoad = false;
				if (!StringUtils.isEmpty(et_search)) {
					getTrusts();
				}
			} else if (currentTab == 1) {
				isMangerReLoad = false;
				if (!StringUtils.isEmpty(et_search)) {
					getManger();
				}
			} else if (currentTab == 2) {
				isEquityReLoad = false;
				if (!StringUtils.isEmpty(et_search)) {
					getEquity();
				}
			} else if (currentTab == 3) {
				isPrivateReLoad = false;
				if (!StringUtils.isEmpty(et_search)) {
					getPrivate();
				}
			} else if (currentTab == 4) {
				isOverInsuranceReLoad = false;
				if (!StringUtils.isEmpty(et_search)) {
					getOverInsurance();
				}
			}
			if (StringUtils.isEmpty(et_search)) {
				refreshView.onRefreshComplete();
			}
		}
	};

	/**
	 * This handler is created with the activity on the main thread and is used only to delay
	 * the refresh after a tab switch.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler();

	/**
	 * Builds the trust query for currentTrustPage; without a network it shows a toast and stops
	 * the spinner, and the counter and flag stay as they were.
	 */
	private void getTrusts() {
		if (hasNetWork()) {
			hasNetwork = true;

			RequestParams params = new RequestParams();
			params.put("pageIndex", currentTrustPage);
			params.put("pageSize", PAGESIZE);
			if (!StringUtils.isEmpty(et_search)) {
				try {
					// The trimmed title is URL-encoded as UTF-8 before it is placed in the
					// parameters.
					params.put("title", URLEncoder.encode(et_search.getText().toString().trim(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			sendRequest(ApiConfig.URL_XTP(), params, ApiFlag.xtp);

		} else {
			Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
		}

	}

	/**
	 * Expects a reply whose data field holds an object with list and hasNextPage. A JSONException
	 * is printed and leaves the lists and counters unchanged.
	 */
	private void getTrustsResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String data = json.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = JSON.parseArray(listdata, Recommend.class);
			// A reply that comes back after another tab was chosen only fills its own tab's list.
			if (currentTab != 0) {
				if (isTrustReLoad) {
					lvRecommendTrustData.removeAll(lvRecommendTrustData);
				}
				currentTrustPage++;
				lvRecommendTrustData.addAll(list);
				refreshView.onRefreshComplete();
				return;
			}
			// The last page turns off pull-up, so load more can no longer be triggered until a
			// reply says there is a next page again.
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}
			if (isTrustReLoad) {
				iv_product_top.setVisibility(View.INVISIBLE);
				lvRecommendTrustData.removeAll(lvRecommendTrustData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
			}
			// The counter moves on only after a parsed reply, so a failed request asks for the
			// same page again next time.
			currentTrustPage++;
			lvRecommendTrustData.addAll(list);
			// The shown list is rebuilt from the whole trust cache, so page 1 (20 rows) plus page
			// 2 (20 rows) shows all 40 rows.
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendTrustData);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			// The message view is shown only when the current adapter has no rows.
			if (lvRecommendAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			} else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request pattern as getTrusts for the management tab, with its own counter and flag.
	 */
	private void getManger() {
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentMangerPage);
			params.put("pageSize", PAGESIZE);
			if (!StringUtils.isEmpty(et_search)) {
				try {
					params.put("title", URLEncoder.encode(et_search.getText().toString().trim(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_ZGP(), params, ApiFlag.zgp);
		} else {

			Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Parses management replies the same way as trust replies, filling lvRecommendMangerData and
	 * copying it into the shared list when tab 1 is current.
	 */
	private void getMangerResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String data = json.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = JSON.parseArray(listdata, Recommend.class);
			// A reply that comes back after another tab was chosen only fills its own tab's list.
			if (currentTab != 1) {
				if (isMangerReLoad) {
					lvRecommendMangerData.removeAll(lvRecommendMangerData);
				}
				currentMangerPage++;
				lvRecommendMangerData.addAll(list);
				refreshView.onRefreshComplete();
				return;
			}
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}
			if (isMangerReLoad) {
				iv_product_top.setVisibility(View.INVISIBLE);
				lvRecommendMangerData.removeAll(lvRecommendMangerData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
				iv_product_top.setVisibility(View.INVISIBLE);
			}
			currentMangerPage++;
			lvRecommendMangerData.addAll(list);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendMangerData);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			if (lvRecommendAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			} else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request pattern for the private tab, which uses the Private model and its own adapter.
	 */
	private void getPrivate() {
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentPrivatePage);
			params.put("pageSize", PAGESIZE);
			if (!StringUtils.isEmpty(et_search)) {
				try {
					params.put("title", URLEncoder.encode(et_search.getText().toString().trim(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_SMP(), params, ApiFlag.smp);
		} else {

			Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
		}

	}

	/**
	 * Private replies go straight into lvPrivateData, which is both the tab's cache and the
	 * displayed list.
	 */
	private void getPrivateResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String data = json.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Private> list = JSON.parseArray(listdata, Private.class);
			// A reply that comes back after another tab was chosen only fills its own tab's list.
			if (currentTab != 3) {
				// Off-tab replies still change lvPrivateData directly, since it is also this tab's
				// display list.
				if (isPrivateReLoad) {
					lvPrivateData.removeAll(lvPrivateData);
				}
				currentPrivatePage++;
				lvPrivateData.addAll(list);
				refreshView.onRefreshComplete();
				return;
			}
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}
			if (isPrivateReLoad) {
				iv_product_top.setVisibility(View.INVISIBLE);
				lvPrivateData.removeAll(lvPrivateData);
				lvPrivateAdapter.list.removeAll(lvPrivateAdapter.list);
			}
			currentPrivatePage++;
			lvPrivateData.addAll(list);
			lvPrivateAdapter.notifyDataSetChanged();
			// Reattaching the adapter on a reload makes this tab's list the one on screen; setAdapter
			// resets the list's position, so an appended page keeps the user's place.
			if (isPrivateReLoad) {
				refreshView.setAdapter(lvPrivateAdapter);
			}
			refreshView.onRefreshComplete();
			if (lvPrivateAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			} else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request pattern for the equity tab.
	 */
	private void getEquity() {
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentEquityPage);
			params.put("pageSize", PAGESIZE);
			if (!StringUtils.isEmpty(et_search)) {
				try {
					params.put("title", URLEncoder.encode(et_search.getText().toString().trim(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_Equity(), params, ApiFlag.equity);
		} else {

			Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
		}

	}

	/**
	 * Equity replies fill lvRecommendEquityData and copy it into the shared recommend list; the
	 * page counter is raised at the end, after the screen is updated.
	 */
	private void getEquityResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String data = json.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = JSON.parseArray(listdata, Recommend.class);
			// A reply that comes back after another tab was chosen only fills its own tab's list.
			if (currentTab != 2) {
				if (isEquityReLoad) {
					lvRecommendEquityData.removeAll(lvRecommendEquityData);
				}
				currentEquityPage++;
				lvRecommendEquityData.addAll(list);
				refreshView.onRefreshComplete();
				return;
			}
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}
			if (isEquityReLoad) {
				iv_product_top.setVisibility(View.INVISIBLE);
				lvRecommendEquityData.removeAll(lvRecommendEquityData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
			}
			lvRecommendEquityData.addAll(list);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendEquityData);
			lvRecommendAdapter.notifyDataSetChanged();
			// setAdapter resets the list's position, so an appended page keeps the user's place.
			if (isEquityReLoad) {
				refreshView.setAdapter(lvRecommendAdapter);
			}
			refreshView.onRefreshComplete();
			if (lvRecommendAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			} else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			currentEquityPage++;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same request pattern for the insurance tab.
	 */
	private void getOverInsurance() {
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentOverInsurancePage);
			params.put("pageSize", PAGESIZE);
			if (!StringUtils.isEmpty(et_search)) {
				try {
					params.put("title", URLEncoder.encode(et_search.getText().toString().trim(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			sendRequest(ApiConfig.URL_BXP(), params, ApiFlag.bxp);
		} else {

			Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
		}

	}

	/**
	 * Insurance replies go into lvOverInsuranceData, the list its adapter was built with; as with
	 * equity, the counter is raised last.
	 */
	private void getOverInsuranceResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String data = json.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<OverInsurance> list = JSON.parseArray(listdata, OverInsurance.class);
			// A reply that comes back after another tab was chosen only fills its own tab's list.
			if (currentTab != 4) {
				if (isOverInsuranceReLoad) {
					lvOverInsuranceData.removeAll(lvOverInsuranceData);
				}
				currentOverInsurancePage++;
				lvOverInsuranceData.addAll(list);
				refreshView.onRefreshComplete();
				return;
			}
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}
			if (isOverInsuranceReLoad) {
				iv_product_top.setVisibility(View.INVISIBLE);
				lvOverInsuranceData.removeAll(lvOverInsuranceData);
				lvOverInsuranceAdapter.list.removeAll(lvOverInsuranceAdapter.list);
			}
			lvOverInsuranceData.addAll(list);
			lvOverInsuranceAdapter.notifyDataSetChanged();
			// setAdapter resets the list's position, so an appended page keeps the user's place.
			if (isOverInsuranceReLoad) {
				refreshView.setAdapter(lvOverInsuranceAdapter);
			}
			refreshView.onRefreshComplete();
			if (lvOverInsuranceAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			} else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			currentOverInsurancePage++;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 发送请求，按APIFLAG分发返回结果 */
	public void sendRequest(String url, RequestParams params, final int APIFLAG) {

		ApiClient.get(context, url, params, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// Every successful reply logs the request URI under the same tag, whatever the
				// flag.
				String u = getRequestURI() + "";
				Log.d("xtp", "xtp" + u);
				if (APIFLAG == ApiFlag.xtp) {
					getTrustsResult(response);
				}
				if (APIFLAG == ApiFlag.zgp) {
					getMangerResult(response);
				}
				if (APIFLAG == ApiFlag.smp) {
					getPrivateResult(response);
				}
				if (APIFLAG == ApiFlag.equity) {
					getEquityResult(response);
				}
				if (APIFLAG == ApiFlag.bxp) {
					getOverInsuranceResult(response);
				}
			}

			@Override
			public void onFailure(String error) {
				// A failed request stops the spinner and shows why; lists, page counters and reload
				// flags keep their values.
				refreshView.onRefreshComplete();
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Tab clicks set currentTab, move the indicator and attach the tab's adapter; with search
		// text they also schedule a reload 600 ms later.
		switch (v.getId()) {

		case R.id.iv_clear_text:
			// Emptying the field fires the TextWatcher, which puts back the search icon and hides
			// this button.
			et_search.setText("");
			break;
		case R.id.tv_search_products_close:
			finish();
		case R.id.iv_product_top:
			// Jumps the inner list to its first row and hides the button until the scroll check
			// shows it again.
			refreshView.getRefreshableView().setSelection(0);
			iv_product_top.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_products_trust: // 信托
			indexView.setSelected(1);
			currentTab = 0;
			refreshView.setAdapter(lvRecommendAdapter);
			// Without search text no query is scheduled, and the attached adapter keeps whatever
			// rows it already holds.
			if (!StringUtils.isEmpty(et_search)) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 600);

			}
			break;
		case R.id.rl_products_management: // 资管
			indexView.setSelected(2);
			currentTab = 1;
			refreshView.setAdapter(lvRecommendAdapter);
			if (!StringUtils.isEmpty(et_search)) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 600);
			}
			break;
		case R.id.rl_fragment_equity: // 私募股权
			indexView.setSelected(3);
			currentTab = 2;
			refreshView.setAdapter(lvRecommendAdapter);
			if (!StringUtils.isEmpty(et_search)) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 600);
			}
			break;
		case R.id.rl_products_private: // 阳光私募
			indexView.setSelected(4);
			currentTab = 3;
			refreshView.setAdapter(lvPrivateAdapter);
			if (!StringUtils.isEmpty(et_search)) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 600);
			}
			break;
		case R.id.rl_fragment_over_insurance: // 保险
			indexView.setSelected(5);
			currentTab = 4;
			refreshView.setAdapter(lvOverInsuranceAdapter);
			if (!StringUtils.isEmpty(et_search)) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 600);
			}
			break;

		default:
			break;
		}
		// Runs after every click, including tab changes and clearing the text.
		clearKeyBoard(v);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		clearKeyBoard(v);
		// Returning false lets the list go on handling the touch for scrolling and row taps.
		return false;
	}

	/**
	 * 清除输入法键盘
	 * 
	 * @param v
	 *            当前布局
	 */
	private void clearKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Estimates the scroll offset as rows above the first visible one times the first child's
	 * height, plus how far that child is scrolled off the top: first visible 10, height 150, top
	 * -40 gives 40 + 1500 = 1540. The estimate holds only when rows share one height.
	 */
	public int getScrollY() {
		View c = refreshView.getChildAt(0);
		if (c == null) {
			// No child means nothing is laid out yet, which counts as being at the top.
			return 0;
		}
		int firstVisiblePosition = refreshView.getRefreshableView().getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	OnKeyListener onKey = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			// Only the down event of one Enter press runs this block. Other keys return false and
			// reach the EditText as usual.
			if (KeyEvent.KEYCODE_ENTER == keyCode) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;// 只在按下时执行一次
				}
				clearKeyBoard(v);
				// Puts the current tab into replace mode from page 1 before anything is sent.
				switch (currentTab) {
				case 0:
					isTrustReLoad = true;
					currentTrustPage = 1;
					break;
				case 1:
					isMangerReLoad = true;
					currentMangerPage = 1;
					break;
				case 2:
					isEquityReLoad = true;
					currentEquityPage = 1;
					break;
				case 3:
					isPrivateReLoad = true;
					currentPrivatePage = 1;
					break;
				case 4:
					isOverInsuranceReLoad = true;
					currentOverInsurancePage = 1;
					break;
				}
				if (!StringUtils.isEmpty(et_search)) {
					// With text, the search runs through the same refresh listener used by pull
					// gestures.
					PullRefreshUtils.refreshFromTop(refreshView, listener);
				} else {
					// With no text, all three adapters are emptied and redrawn; the per-tab caches
					// such as lvRecommendTrustData keep their rows until that tab's next reload
					// clears them.
					lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
					lvPrivateAdapter.list.removeAll(lvPrivateAdapter.list);
					lvOverInsuranceAdapter.list.removeAll(lvOverInsuranceAdapter.list);
					lvRecommendAdapter.notifyDataSetChanged();
					lvPrivateAdapter.notifyDataSetChanged();
					lvOverInsuranceAdapter.notifyDataSetChanged();
				}
				handled = true;
			}
			return handled;
		}
	};
	/**
	 * Result code used with setResult in picker mode.
	 */
	public static int SEARCHRESULT = 9;

}
