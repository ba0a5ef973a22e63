/*
 * Shows a product picker sized as a window below the caller's title bar. It has five product tabs
 * under an all-products view plus a favorites view, each filled page by page from the server, and
 * it hands the tapped row back as JSON through setResult(2, ...). Tab clicks set currentTab, swap
 * the list adapter and underline, and on a first visit schedule a delayed pull-down refresh. Pulls
 * and the Enter key call a getX method, which builds a paged request with an optional URL-encoded
 * title and passes it to sendRequest. sendRequest routes each reply by its flag to the matching
 * getXResult, which caches it per page when online, parses data.list, and appends or, on a reload,
 * replaces that view's rows. Trust, manager and equity share lvRecommendData and one adapter, so
 * their results copy their own store into it; page counters, reload flags and currentTab are the
 * state every path reads and writes.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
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
import com.elvaza.freefp.adapter.ListEquityAdapter;
import com.elvaza.freefp.adapter.ListFavoriteAdapter;
import com.elvaza.freefp.adapter.ListOverInsuranceAdapter;
import com.elvaza.freefp.adapter.ListPrivateAdapter;
import com.elvaza.freefp.adapter.ListRecommendAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.OrginalActivity;
import com.elvaza.freefp.model.Equity;
import com.elvaza.freefp.model.Favorite;
import com.elvaza.freefp.model.OverInsurance;
import com.elvaza.freefp.model.Private;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.Toast;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the five tab headers, the two view buttons and the back-to-top image, all
 * registered in initView.
 */
public class SelProducts2Activity extends OrginalActivity implements
		OnClickListener {
	/**
	 * Set to this activity in onCreate before initView, which hands it to the adapters, toasts and
	 * ApiClient.
	 */
	private Context context;
	/**
	 * Header rows of the five product tabs; rl_products wraps them and showTab hides it while
	 * favorites are shown.
	 */
	private RelativeLayout rl_products, rl_products_trust,
			rl_products_management, rl_products_private,rl_fragment_over_insurance ,
			rl_fragment_equity;
	private TextView tv_sel_message, tv_sel_all, tv_sel_favorite;// 无数据的提示，全部产品与我的关注的按钮
	private ImageView iv_product_top;
	/**
	 * Set by each product getX before its reply is parsed. True means the reply came from the
	 * server and getXResult stores it in the cache; false means it is a cached replay and is not
	 * stored again. getFavoriteList never changes it.
	 */
	private boolean hasNetwork;
	/**
	 * Sent as pageSize with every list request.
	 */
	private final int PAGESIZE = 20;
	/**
	 * Which list is shown: 0 trust, 1 manager, 2 private, 3 equity, 4 insurance, 5 favorites.
	 * Every result method, the refresh listener, the key listener and the item click handler
	 * branch on it.
	 */
	private int currentTab = 0;
	/**
	 * Underline views, one per product tab, indexed like currentTab 0 to 4; filled in initView and
	 * toggled by showTVLines.
	 */
	private List<TextView> tvLines = new ArrayList<TextView>();

	private List<Equity> lvEquityData = new ArrayList<Equity>();
	/**
	 * Given to their adapters in initView; the insurance and favorites results edit these lists in
	 * place and then notify the adapter.
	 */
	private List<OverInsurance> lvOverInsuranceData = new ArrayList<OverInsurance>();
	private List<Favorite> lvFavoriteData = new ArrayList<Favorite>();

	/**
	 * Rows currently shown by lvRecommendAdapter, which serves tabs 0, 1 and 3. It is emptied and
	 * refilled from the matching per-tab store whenever one of those tabs is shown or loaded.
	 */
	private List<Recommend> lvRecommendData = new ArrayList<Recommend>();
	/**
	 * Per-tab stores for trust and manager rows. They keep every loaded page, so switching back to
	 * a tab refills lvRecommendData without a request.
	 */
	private List<Recommend> lvRecommendTrustData = new ArrayList<Recommend>(),
			lvRecommendMangerData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendPrivateData = new ArrayList<Recommend>();
	/**
	 * Equity rows, held the same way as the trust and manager stores and copied into
	 * lvRecommendData when tab 3 is shown.
	 */
	private List<Recommend> lvRecommendEquityData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendOverInsuranceData = new ArrayList<Recommend>();
	/**
	 * Private rows, passed to lvPrivateAdapter in initView; results write into this list directly.
	 */
	private List<Private> lvPrivateData = new ArrayList<Private>();
	/**
	 * The single pull-to-refresh list used by all six views; its adapter and mode are swapped as
	 * tabs change and as pages run out.
	 */
	public PullToRefreshListView refreshView;
	/**
	 * Next page to request for each view, starting at 1. Each result method adds one after
	 * parsing; pull-down and Enter reset it to 1. Example: once trust pages 1 and 2 have loaded,
	 * currentTrustPage is 3 and a pull-up asks for page 3.
	 */
	private int currentTrustPage = 1, currentMangerPage = 1,
			currentPrivatePage = 1,currentEquityPage = 1,currentOverInsurancePage=1,currentFavoritePage = 1;
	/**
	 * Set true by pull-down and Enter, false by pull-up. When true, the result clears the view's
	 * list before adding the new page instead of appending to it.
	 */
	private boolean isTrustReLoad = false, isMangerReLoad = false,
			isPrivateReLoad = false,isEquityReLoad = false,isOverInsuranceReLoad=false,isFavoriteReLoad=false;// 定义是否为重新加载，默认false
	/**
	 * Each is cleared on its tab's first click, which schedules that tab's initial load; trust has
	 * no such flag because initView requests it directly.
	 */
	private boolean isFirstClickManger = true, isFirstClickPrivate = true,isFirstClickEquity = true,isFirstClickOverInsurance = true,isFirstClickFaovorite =true;
	/**
	 * Status bar height in pixels, 0 until getStatusBarHeight fills it.
	 */
	private int mStatusBarHeight;
	private EditText et_sel_search;
	/**
	 * Last product tab (0 to 4) chosen, restored by the all-products button after the favorites
	 * view; -1 only until initView sets it to 0.
	 */
	private int lastMessageTab = -1;
	ListRecommendAdapter lvRecommendAdapter;
	ListPrivateAdapter lvPrivateAdapter;
	ListEquityAdapter lvEquityAdapter;
	ListOverInsuranceAdapter lvOverInsuranceAdapter;
	ListFavoriteAdapter lvFavoriteAdapter;
	/**
	 * Search icon drawn at the left of the search box while it holds no query.
	 */
	private Drawable img_left;
	/**
	 * Logged-in member id as text, read from the login preferences and sent as memberID with
	 * favorites requests.
	 */
	private String memberId = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The layout must be set before initView, which looks up every view by id.
		setContentView(R.layout.pop_select_products);
		initView();
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
		// page name, and onResume/onPause report the session.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds the whole screen: sizes the window, binds views and listeners, creates the adapters,
	 * shows the trust tab and starts its first load. It must run after setContentView.
	 */
	private void initView() {
	    img_left=getResources().getDrawable(R.drawable.sel_search);
		SharedPreferences preferences = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// getInt falls back to 0, so a missing id becomes the text "0" and is still sent.
		memberId = preferences.getInt("memberId", 0)+"";	
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mStatusBarHeight = getStatusBarHeight(this);
		int titleHeight = getIntent().getIntExtra("titleHeight", 0);

		// Example: heightPixels 1920 with a 60 px status bar leaves 1860.
		float height = outMetrics.heightPixels - mStatusBarHeight;
		// 去除掉状态栏剩余高度
		WindowManager.LayoutParams p = getWindow().getAttributes();

		// The window sits at the top, moved right by a fifth of the screen width and down by the
		// caller's title height, and fills the rest. Example: widthPixels 1080, titleHeight 150
		// and 1860 left give x 216, y 150, width 864 and height 1710. With no titleHeight extra, y
		// is 0.
		p.gravity = Gravity.TOP;

		p.x = (int) (outMetrics.widthPixels * 0.2);
		p.y = titleHeight;
		p.width = (int) (outMetrics.widthPixels * 0.8);
		p.height = (int) (height - titleHeight);

		// Order matters: the view added at index i is the underline for currentTab i, which is how
		// showTVLines(index) picks it.
		tvLines.add((TextView) findViewById(R.id.tv_line_1));
		tvLines.add((TextView) findViewById(R.id.tv_line_2));
		tvLines.add((TextView) findViewById(R.id.tv_line_3));
		tvLines.add((TextView) findViewById(R.id.tv_line_4));
        tvLines.add((TextView) findViewById(R.id.tv_line_5));
		tv_sel_message = (TextView) findViewById(R.id.tv_sel_message);
		tv_sel_all = (TextView) findViewById(R.id.tv_sel_all);
		tv_sel_favorite = (TextView) findViewById(R.id.tv_sel_favorite);

		tv_sel_all.setOnClickListener(this);
		tv_sel_favorite.setOnClickListener(this);

		rl_products = (RelativeLayout) findViewById(R.id.rl_products);
		iv_product_top = (ImageView) findViewById(R.id.iv_product_top);
		iv_product_top.setOnClickListener(this);
		rl_products_trust = (RelativeLayout) findViewById(R.id.rl_products_trust);
		rl_products_management = (RelativeLayout) findViewById(R.id.rl_products_management);
		rl_products_private = (RelativeLayout) findViewById(R.id.rl_products_private);
		rl_fragment_equity = (RelativeLayout) findViewById(R.id.rl_fragment_equity);
		rl_fragment_over_insurance = (RelativeLayout) findViewById(R.id.rl_fragment_over_insurance);
		rl_products_trust.setOnClickListener(this);
		rl_products_management.setOnClickListener(this);
		rl_products_private.setOnClickListener(this);
        rl_fragment_equity.setOnClickListener(this);
		rl_fragment_over_insurance.setOnClickListener(this);
		refreshView = (PullToRefreshListView) findViewById(R.id.lv_fragment_products);
		refreshView.setOnRefreshListener(listener);
		refreshView.setMode(Mode.BOTH); // 同时支持下拉上拉
		refreshView.setDividerDrawable(null);

		et_sel_search = (EditText) findViewById(R.id.et_sel_search);
		// Enter in the search box reloads the current view from page 1 with the typed title; see
		// onKey.
		et_sel_search.setOnKeyListener(onKey);

		et_sel_search.setFocusable(true);
		et_sel_search.setFocusableInTouchMode(true);
		et_sel_search.requestFocus();
		// Keeps the icon in step with the text: it shows only when the box is empty or holds
		// exactly the literal 搜索产品, the same text the request builders treat as no search.
		et_sel_search.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(et_sel_search.getEditableText().toString().length()>0&&!et_sel_search.getText().toString().equals("搜索产品")){
					img_left.setBounds(0, 0, img_left.getMinimumWidth(), img_left.getMinimumHeight());
					et_sel_search.setCompoundDrawables(null, null, null, null);
				}else{
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size before it is attached.
					img_left.setBounds(0, 0, img_left.getMinimumWidth(), img_left.getMinimumHeight());
					et_sel_search.setCompoundDrawables(img_left, null, null, null);
				}			
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		// Each adapter wraps one of the list fields above; rows change by editing those lists and
		// calling notifyDataSetChanged.
		lvFavoriteAdapter = new ListFavoriteAdapter(context,
				lvFavoriteData, R.layout.item_my_favorite);
		lvEquityAdapter = new ListEquityAdapter(context, lvEquityData, R.layout.item_equity);
		// Insurance rows reuse the equity row layout.
		lvOverInsuranceAdapter = new ListOverInsuranceAdapter(context, lvOverInsuranceData, R.layout.item_equity);
		lvRecommendAdapter = new ListRecommendAdapter(context, lvRecommendData,
				R.layout.item_products);
		lvPrivateAdapter = new ListPrivateAdapter(context, lvPrivateData,
				R.layout.item_private);

		refreshView.getLoadingLayoutProxy(false, true).setPullLabel(""); // 刚下拉时，显示的提示
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载..."); // 刷新时
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载"); // 下来达到一定距离时，显示的提示
		// Trust is the default view: its adapter and the all-products header are set up, and
		// getTrusts fetches page 1 at once.
		refreshView.setAdapter(lvRecommendAdapter);
		showTab(0); // 0 全部产品，1 我的关注
		getTrusts();
		refreshView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getScrollY estimates the distance scrolled; past two screen heights the
				// back-to-top image appears. Example: with SCREEN_HEIGHT 1920 it shows once the
				// estimate exceeds 3840. The check runs only when the scroll state changes, not on
				// every scroll step.
				int scrollY = getScrollY();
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
		// Returns the tapped row to the caller as result code 2 with extras productType, select
		// and json, then closes. The row index is position - 1, so position 1 picks element 0 of
		// the list behind the current view.
		refreshView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tabs 0 and 1 send select 0 and a Recommend row from lvRecommendData, with
				// productType naming the tab.
				if (currentTab == 0 || currentTab == 1) {
					Intent intent = new Intent();
					if (currentTab == 0) {
						intent.putExtra("productType", "信托");
					} else if (currentTab == 1) {
						intent.putExtra("productType", "资管");
					} else if (currentTab == 2) {
						intent.putExtra("productType", "阳光私募");
					}
					intent.putExtra("select", 0);
					intent.putExtra("json",
							JSON.toJSONString(lvRecommendData.get(position - 1)));
					setResult(2, intent);
					finish();
				} else if (currentTab == 2) {
					Intent intent = new Intent();
					if (currentTab == 0) {
						intent.putExtra("productType", "信托");
					} else if (currentTab == 1) {
						intent.putExtra("productType", "资管");
					} else if (currentTab == 2) {
						intent.putExtra("productType", "阳光私募");
					}
					intent.putExtra("select", 1);
					intent.putExtra("json",
							JSON.toJSONString(lvPrivateData.get(position - 1)));
					setResult(2, intent);
					finish();
				} else if (currentTab == 5) {
					Intent intent = new Intent();
					intent.putExtra("productType",lvFavoriteData.get(position - 1).getProductType());
					intent.putExtra("select", 2);// (0:产品1：私募2：我的关注)
					intent.putExtra("json",
							JSON.toJSONString(lvFavoriteData.get(position - 1)));
					setResult(2, intent);
					finish();
				}

			}
		});
		// The trust underline and lastMessageTab match the default tab chosen above.
		showTVLines(0);
		lastMessageTab = 0;
	}

	/**
	 * 获取信托的可用产品列表
	 * */
	private void getTrusts() {
		// Online, it requests page currentTrustPage with PAGESIZE rows and, if a search is typed,
		// the encoded title, with the reply routed by flag xtpAvailable. Offline, it ends any
		// running refresh and replays the cached reply for the same page, if one exists.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentTrustPage);
			params.put("pageSize", PAGESIZE);
			// A title is sent only when StringUtils reports the box non-empty and its text is not
			// the literal 搜索产品.
			if (!StringUtils.isEmpty(et_sel_search)&&!et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					// UTF-8 is always supported on Java, so the catch is reached only in theory
					// and merely logs.
					params.put("title", URLEncoder.encode(et_sel_search.getText().toString(),"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}

			sendRequest(ApiConfig.URL_XTP_Available(), params,
					ApiFlag.xtpAvailable);
		} else {
			Toast.makeText(context,
					getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			// The cache key is the list name plus the page number, e.g. "trustlist1" for page 1,
			// the same key getTrustsResult stores under.
			String result = getCacheStr("trustlist" + currentTrustPage);
			if (result != null) {
				getTrustsResult(result);
			}
		}
	}

	/**
	 * Caching happens before currentTrustPage advances, so the key is the page the reply was
	 * requested as. Only server replies are stored.
	 */
	private void getTrustsResult(String response) {
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("trustlist" + currentTrustPage, response);
		}
		try {
			// The reply must be an object whose data field holds an object with a list array and a
			// hasNextPage boolean. A missing data or list field throws JSONException before any
			// list changes, and the catch only logs it.
			JSONObject jsonObject = new JSONObject(response);
			String data = jsonObject.getString("data");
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
			// With no further page, the refresh ends and only pull-down stays enabled, so pull-up
			// cannot ask past the end; otherwise both directions stay enabled.
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}
			// A reload replaces rather than appends: the trust store and the adapter's list are
			// emptied before the new page goes in.
			if (isTrustReLoad) {
				lvRecommendTrustData.removeAll(lvRecommendTrustData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
			}
			currentTrustPage++;

			// Example: a second page of 20 rows added to 20 gives 40 in lvRecommendTrustData, and
			// lvRecommendData is rebuilt to hold all 40.
			lvRecommendTrustData.addAll(list);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendTrustData);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			// The empty message shows when nothing is left to display, such as a search with no
			// matches.
			if (lvRecommendAdapter.getCount() == 0) {
				tv_sel_message.setVisibility(View.VISIBLE);
			} else {
				tv_sel_message.setVisibility(View.INVISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取资管的可用产品列表
	 * */
	private void getManger() {
		// Same flow as getTrusts for manager products, with flag zgpAvailable and cache key
		// mangerlist plus page.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentMangerPage);
			params.put("pageSize", PAGESIZE);
	        if (!StringUtils.isEmpty(et_sel_search)&&!et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title", URLEncoder.encode(et_sel_search.getText().toString(),"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_ZGP_Available(), params,
					ApiFlag.zgpAvailable);
		} else {
			Toast.makeText(context,
					getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getCacheStr("mangerlist" + currentMangerPage);
			if (result != null) {
				getMangerResult(result);
			}
		}
	}

	/**
	 * Same steps as getTrustsResult, applied to lvRecommendMangerData and the shared list when tab
	 * 1 is shown.
	 */
	private void getMangerResult(String response) {
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("mangerlist" + currentMangerPage, response);
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			String data = jsonObject.getString("data");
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
				lvRecommendMangerData.removeAll(lvRecommendMangerData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
			}
			currentMangerPage++;

			lvRecommendMangerData.addAll(list);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendMangerData);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			if (lvRecommendAdapter.getCount() == 0) {
				tv_sel_message.setVisibility(View.VISIBLE);
			} else {
				tv_sel_message.setVisibility(View.INVISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取阳光私募的可用产品列表
	 * */
	private void getPrivate() {
		// Same flow as getTrusts for private products, with flag smpAvailable and cache key
		// smplist plus page.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentPrivatePage);
			params.put("pageSize", PAGESIZE);
			if (!StringUtils.isEmpty(et_sel_search)&&!et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title", URLEncoder.encode(et_sel_search.getText().toString(),"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_SMP_Available(), params,
					ApiFlag.smpAvailable);
		} else {
			Toast.makeText(context,getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getCacheStr("smplist" + currentPrivatePage);
			if (result != null) {
				getPrivateResult(result);
			}
		}
	}

	/**
	 * Like getTrustsResult for tab 2, but rows go straight into lvPrivateData, the list behind
	 * lvPrivateAdapter, with no shared copy.
	 */
	private void getPrivateResult(String response) {
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("smplist" + currentPrivatePage, response);
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			String data = jsonObject.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Private> list = JSON.parseArray(listdata, Private.class);
			// A reply that comes back after another tab was chosen only fills its own tab's list.
			if (currentTab != 2) {
				if (isPrivateReLoad) {
					lvPrivateData.removeAll(lvPrivateData);
				}
				currentPrivatePage++;
				lvPrivateData.addAll(list);
				refreshView.onRefreshComplete();
				return;
			}
			// NOTE 结束刷新与是否可以刷新
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}
			if (isPrivateReLoad) {
				lvPrivateData.removeAll(lvPrivateData);
				lvPrivateAdapter.list.removeAll(lvPrivateAdapter.list);
			}
			currentPrivatePage++;
			lvPrivateData.addAll(list);
			lvPrivateAdapter.notifyDataSetChanged();
			// setAdapter resets the list's position, so an appended page keeps the user's place.
			if (isPrivateReLoad) {
				refreshView.setAdapter(lvPrivateAdapter);
			}
			refreshView.onRefreshComplete();
			if (lvPrivateAdapter.getCount() == 0) {
				tv_sel_message.setVisibility(View.VISIBLE);
			} else {
				tv_sel_message.setVisibility(View.INVISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取股权投资的可用产品列表
	 * */
	private void getEquity() {
		// Same flow as getTrusts for equity products, with flag equityAvailable and cache key
		// equitylist plus page.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentEquityPage);
			params.put("pageSize", PAGESIZE);
	        if (!StringUtils.isEmpty(et_sel_search)&&!et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title", URLEncoder.encode(et_sel_search.getText().toString(),"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_Equity_Available(), params,ApiFlag.equityAvailable);
		} else {
			Toast.makeText(context,getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getCacheStr("equitylist" + currentEquityPage);
			if (result != null) {
				getEquityResult(result);
			}
		}
	}

	/**
	 * Like getTrustsResult for tab 3, with two differences: a reload also hides the back-to-top
	 * image, and on the shown-tab path currentEquityPage advances only after the lists are
	 * rebuilt.
	 */
	private void getEquityResult(String response) {
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("equitylist" + currentEquityPage, response);
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			String data = jsonObject.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listData = jsonObj.getString("list");
			List<Recommend> list = JSON.parseArray(listData, Recommend.class);
			// A reply that comes back after another tab was chosen only fills its own tab's list.
			if (currentTab != 3) {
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
			currentEquityPage++;
			if (lvRecommendAdapter.getCount() == 0) {
				tv_sel_message.setVisibility(View.VISIBLE);
			} else {
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取保险类的可用产品列表
	 * */
	private void getOverInsurance() {
		// Same flow as getTrusts for insurance products, with flag bxpAvailable and cache key
		// bxplist plus page.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentOverInsurancePage);
			params.put("pageSize", PAGESIZE);
	        if (!StringUtils.isEmpty(et_sel_search)&&!et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title", URLEncoder.encode(et_sel_search.getText().toString(),"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_BXP_Available(), params,
					ApiFlag.bxpAvailable);
		} else {
			Toast.makeText(context,
					getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getCacheStr("bxplist" + currentOverInsurancePage);
			if (result != null) {
				getOverInsuranceResult(result);
			}
		}
	}
	/**
	 * Like getPrivateResult for tab 4 with lvOverInsuranceData and its adapter; the empty message
	 * is hidden as soon as the tab is confirmed to be on screen.
	 */
	private void getOverInsuranceResult(String response) {
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("bxplist" + currentOverInsurancePage, response);
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			String data = jsonObject.getString("data");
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
			tv_sel_message.setVisibility(View.INVISIBLE);
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}
			if (isOverInsuranceReLoad) {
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
			currentOverInsurancePage++;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取我的关注列表
	 * */
	private void getFavoriteList() {
		if (hasNetWork()) {
			// Unlike the product tabs, favorites have no cache. Offline, the toast shows, the refresh
			// ends and hasNetwork is left unchanged.
			RequestParams params = new RequestParams();
			params.put("memberID", memberId);
			params.put("pageIndex", currentFavoritePage);
			params.put("pageSize", PAGESIZE);
	        if (!StringUtils.isEmpty(et_sel_search)&&!et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title", URLEncoder.encode(et_sel_search.getText().toString(),"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			// 28 is the flag value sendRequest checks to route this reply to getFavoriteResult.
			sendRequest(ApiConfig.URL_ProductList(), params,28);
		} else {
			Toast.makeText(context,getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Parsed like the product replies but never cached; reload and paging work as in
	 * getPrivateResult, using lvFavoriteData and lvFavoriteAdapter.
	 */
	private void getFavoriteResult(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String data = jsonObject.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Favorite> list = JSON.parseArray(listdata, Favorite.class);
			// A reply that comes back after another tab was chosen only fills its own tab's list.
			if (currentTab != 5) {
				if (isFavoriteReLoad) {
					lvFavoriteData.removeAll(lvFavoriteData);
				}
				currentFavoritePage++;
				lvFavoriteData.addAll(list);
				refreshView.onRefreshComplete();
				return;
			}
			// NOTE 结束刷新与是否可以刷新
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}
			if (isFavoriteReLoad) {
				lvFavoriteData.removeAll(lvFavoriteData);
				lvFavoriteAdapter.list.removeAll(lvFavoriteAdapter.list);
			}
			currentFavoritePage++;
			lvFavoriteData.addAll(list);
			lvFavoriteAdapter.notifyDataSetChanged();
			// setAdapter resets the list's position, so an appended page keeps the user's place.
			if (isFavoriteReLoad) {
				refreshView.setAdapter(lvFavoriteAdapter);
			}
			if(lvFavoriteAdapter.getCount()==0){
				tv_sel_message.setVisibility(View.VISIBLE);
			}else{
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Issues a GET through ApiClient and, on success, hands the body to the result method whose
	 * flag equals APIFLAG. A failure ends the refresh and toasts the error text, leaving lists,
	 * page counters and flags as they were.
	 */
	public void sendRequest(String url, RequestParams params, final int APIFLAG) {
		ApiClient.get(context, url, params, new ResponseHandler() {
			@Override
			public void onFailure(String error) {
				refreshView.onRefreshComplete();
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(String response) {
				if (APIFLAG == ApiFlag.xtpAvailable) {
					getTrustsResult(response);
					String u = getRequestURI() + "";
					Log.d("u", u);
				}
				if (APIFLAG == ApiFlag.zgpAvailable) {
					getMangerResult(response);
				}
				if (APIFLAG == ApiFlag.smpAvailable) {
					getPrivateResult(response);
				}
				if (APIFLAG == ApiFlag.equityAvailable) {
					getEquityResult(response);
				}
				if (APIFLAG == ApiFlag.bxpAvailable) {
					getOverInsuranceResult(response);
				}
				if (APIFLAG == 28) {
					String u = getRequestURI() + "";
					Log.d("url", u);
					getFavoriteResult(response);
				}
			}

		});

	}

	/**
	 * After the first call it returns the cached value. The first call reads the id of the
	 * internal dimen status_bar_height by reflection and converts it to pixels, and any failure
	 * along the way leaves the fallback of 38 px. A result of 0 looks the same as unset, so a
	 * later call would look it up again.
	 */
	public int getStatusBarHeight(Activity activity) {
		if (mStatusBarHeight == 0) {
			int result = 38;
			Class<?> c = null;
			try {
				c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				result = activity.getResources().getDimensionPixelSize(x);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			mStatusBarHeight = result;
			return mStatusBarHeight;

		} else {
			return mStatusBarHeight;
		}
	}

	/**
	 * Hides all underlines, then shows the one at index; index must be 0 to 4, or get throws
	 * IndexOutOfBoundsException.
	 */
	private void showTVLines(int index) {
		for (int i = 0; i < tvLines.size(); i++) {
			tvLines.get(i).setVisibility(View.INVISIBLE);
		}
		tvLines.get(index).setVisibility(View.VISIBLE);
	}

	/**
	 * A tab switch sets the underline, currentTab, lastMessageTab and adapter, then shows held
	 * rows or, on a first visit, schedules the initial load. The empty message is then set from
	 * the count of the adapter now shown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_products_trust:
			showTVLines(0);
			currentTab = 0;
			lastMessageTab = currentTab;
			// Trust has no first-click load because initView already requested it, so clicking
			// only refills the shared list from lvRecommendTrustData.
			refreshView.setAdapter(lvRecommendAdapter);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendTrustData);
			lvRecommendAdapter.notifyDataSetChanged();
			if (lvRecommendAdapter.getCount() == 0) {
				tv_sel_message.setVisibility(View.VISIBLE);
			} else {
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_products_management:

			showTVLines(1);
			refreshView.setAdapter(lvRecommendAdapter);
			currentTab = 1;
			lastMessageTab = currentTab;
			// Manager, equity, private, insurance and favorites load lazily. The first click posts
			// a refresh after 200 ms, which runs the pull-down branch of the listener below. Later
			// clicks only redisplay what is already held.
			if (isFirstClickManger) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickManger = false;
				// Nothing of this tab is held yet: meanwhile the shared list shows no other tab's rows.
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendAdapter.notifyDataSetChanged();
			} else {

				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendMangerData);
				lvRecommendAdapter.notifyDataSetChanged();

			}
			if (lvRecommendAdapter.getCount() == 0) {
				tv_sel_message.setVisibility(View.VISIBLE);
			} else {
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			break;
			/**
			 * 股权投资
			 */
		case R.id.rl_fragment_equity:
			showTVLines(3);
			refreshView.setAdapter(lvRecommendAdapter);
			currentTab = 3;
			lastMessageTab = currentTab;
			if (isFirstClickEquity) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickEquity = false;
				// Nothing of this tab is held yet: meanwhile the shared list shows no other tab's rows.
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendAdapter.notifyDataSetChanged();
			} else {

				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendEquityData);
				lvRecommendAdapter.notifyDataSetChanged();

			}
			if (lvRecommendAdapter.getCount() == 0) {
				tv_sel_message.setVisibility(View.VISIBLE);
			} else {
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_products_private:
			showTVLines(2);
			// lvPrivateAdapter is shown here, so its count decides the empty message below.
			refreshView.setAdapter(lvPrivateAdapter);
			currentTab = 2;
			lastMessageTab = currentTab;
			if (isFirstClickPrivate) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickPrivate = false;
			} else {
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendPrivateData);
				lvRecommendAdapter.notifyDataSetChanged();
			}
			if (lvPrivateAdapter.getCount() == 0) {
				tv_sel_message.setVisibility(View.VISIBLE);
			} else {
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			break;
			/**
			 * 保险金融外包
			 */
		case R.id.rl_fragment_over_insurance:
			showTVLines(4);
			// lvOverInsuranceAdapter is shown here, so its count decides the empty message below.
			refreshView.setAdapter(lvOverInsuranceAdapter);
			currentTab = 4;
			lastMessageTab = currentTab;
			if (isFirstClickOverInsurance) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickOverInsurance = false;
			} else {
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendOverInsuranceData);
				lvRecommendAdapter.notifyDataSetChanged();
			}
			if (lvOverInsuranceAdapter.getCount() == 0) {
				tv_sel_message.setVisibility(View.VISIBLE);
			} else {
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			break;
			
		case R.id.iv_product_top:

			// Jumps the inner ListView to its first row and hides the button until a scroll past
			// the threshold shows it again.
			refreshView.getRefreshableView().setSelection(0);
			iv_product_top.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_sel_all:
			showTab(0);
			// The favorites view hides the product tabs. lastMessageTab remembers the last product
			// tab, so coming back restores it. No tab refetches; equity, like tabs 0 and 1, refills
			// the shared list from its own.
			currentTab = lastMessageTab;
			if (currentTab == 0) {
				refreshView.setAdapter(lvRecommendAdapter);
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendTrustData);
				lvRecommendAdapter.notifyDataSetChanged();
				if (lvRecommendAdapter.getCount() == 0) {
					tv_sel_message.setVisibility(View.VISIBLE);
				} else {
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			} else if (currentTab == 1) {
				refreshView.setAdapter(lvRecommendAdapter);
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendMangerData);
				lvRecommendAdapter.notifyDataSetChanged();
				if (lvRecommendAdapter.getCount() == 0) {
					tv_sel_message.setVisibility(View.VISIBLE);
				} else {
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			} else if (currentTab == 2) {
				refreshView.setAdapter(lvPrivateAdapter);
				if (lvPrivateAdapter.getCount() == 0) {
					tv_sel_message.setVisibility(View.VISIBLE);
				} else {
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			}else if (currentTab == 3) {
				refreshView.setAdapter(lvRecommendAdapter);
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendEquityData);
				lvRecommendAdapter.notifyDataSetChanged();
				if (lvRecommendAdapter.getCount() == 0) {
					tv_sel_message.setVisibility(View.VISIBLE);
				} else {
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			}else if (currentTab == 4) {
				refreshView.setAdapter(lvOverInsuranceAdapter);
				if (lvOverInsuranceAdapter.getCount() == 0) {
					tv_sel_message.setVisibility(View.VISIBLE);
				} else {
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.tv_sel_favorite:
			// currentTab becomes 5 while lastMessageTab keeps the product tab for tv_sel_all to
			// restore. The first visit schedules a load; later visits only set the empty message
			// from rows already held.
			showTab(1);
			currentTab = 5;
			refreshView.setAdapter(lvFavoriteAdapter);
			if (isFirstClickFaovorite) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickFaovorite = false;
			}else{
				if(lvFavoriteAdapter.getCount()==0){
					tv_sel_message.setVisibility(View.VISIBLE);
				}else{
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			}

			break;
		}
	}

	/**
	 * Tab 0 shows the product headers and marks tv_sel_all selected. Any other value hides the
	 * headers with GONE, so they take no space, and marks tv_sel_favorite selected by swapping the
	 * two colors.
	 */
	private void showTab(int tab) {
		if (tab == 0) {
			rl_products.setVisibility(View.VISIBLE);
			tv_sel_all.setTextColor(getResources().getColor(
					R.color.tab_select));
			tv_sel_all.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_sel_favorite.setTextColor(getResources().getColor(
					R.color.white));
			tv_sel_favorite.setBackgroundColor(getResources().getColor(
					R.color.tab_select));

		} else {
			rl_products.setVisibility(View.GONE);
			tv_sel_favorite.setTextColor(getResources().getColor(
					R.color.tab_select));
			tv_sel_favorite.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_sel_all.setTextColor(getResources().getColor(
					R.color.white));
			tv_sel_all.setBackgroundColor(getResources().getColor(
					R.color.tab_select));
		}
	}

	/**
	 * Created along with the activity on the main thread, so the delayed first-load runnables run
	 * on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * Pull-down restarts the current view at page 1 with its reload flag set, so the reply
	 * replaces the list. Pull-up keeps the page counter and clears the flag, so the reply is
	 * appended. Example: after two manager pages currentMangerPage is 3; pull-up asks for page 3,
	 * pull-down for page 1.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (currentTab == 0) {
				currentTrustPage = 1;
				isTrustReLoad = true;
				getTrusts();
			} else if (currentTab == 1) {
				currentMangerPage = 1;
				isMangerReLoad = true;
				getManger();
			} else if (currentTab == 2) {
				currentPrivatePage = 1;
				isPrivateReLoad = true;
				getPrivate();
			} else if (currentTab == 3) {
				currentEquityPage = 1;
				isEquityReLoad = true;
				getEquity();
			} else if (currentTab == 4) {
				currentOverInsurancePage = 1;
				isOverInsuranceReLoad = true;
				getOverInsurance();
			} else if (currentTab == 5) {
				currentFavoritePage = 1;
				isFavoriteReLoad = true;
				getFavoriteList();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (currentTab == 0) {
				isTrustReLoad = false;
				getTrusts();
			} else if (currentTab == 1) {
				isMangerReLoad = false;
				getManger();
			} else if (currentTab == 2) {
				isPrivateReLoad = false;
				getPrivate();
			} else if (currentTab == 3) {
				isEquityReLoad = false;
				getEquity();
			} else if (currentTab == 4) {
				isOverInsuranceReLoad = false;
				getOverInsurance();
			} else if (currentTab == 5) {
				isFavoriteReLoad = false;
				getFavoriteList();
			}
		}

	};

	/**
	 * Only Enter is handled; other keys return false and reach the box as usual. On key-down it
	 * hides the soft keyboard and reloads the current view from page 1, so the request carries the
	 * typed title.
	 */
	OnKeyListener onKey = new OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;// 只在按下时执行一次
				}

				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);

				if (imm.isActive()) {

					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
							0);

				}

				if (currentTab == 5) {
					isFavoriteReLoad = true;
					currentFavoritePage = 1;
					getFavoriteList();
				} else if (currentTab == 4) {
					isOverInsuranceReLoad = true;
					currentOverInsurancePage = 1;
					getOverInsurance();
				} else if (currentTab == 3) {
					isEquityReLoad = true;
					currentEquityPage = 1;
					getEquity();
				}else if (currentTab == 2) {
					isPrivateReLoad = true;
					currentPrivatePage = 1;
					getPrivate();
				} else if (currentTab == 1) {
					isMangerReLoad = true;
					currentMangerPage = 1;
					getManger();
				} else if (currentTab == 0) {
					isTrustReLoad = true;
					currentTrustPage = 1;
					getTrusts();
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * 滑动过的高度
	 * */
	public int getScrollY() {
		// An estimate, not an exact offset: the first visible position times the height of
		// refreshView's first child, plus how far that child's top sits above the view. Example:
		// position 5, height 120 and top -30 give 630. With no child it returns 0.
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
