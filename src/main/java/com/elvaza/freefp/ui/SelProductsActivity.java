/*
 * A dialog-style picker that lists products in five categories plus the user's favorites, lets the
 * user search and page through them, and hands the tapped row back to the caller. Each category
 * has a fetch method that builds a paged query and calls sendRequest, whose handler routes the
 * reply by flag to that category's result method; offline, most categories replay a reply cached
 * under the category and page instead. Result methods fill a per-category store, and only the
 * shown category pushes rows into its adapter; trust, asset management and private equity share
 * one adapter over lvRecommendData. currentTab, the page counters and the reload flags are shared
 * state: pull-down and search reset a page to 1 with reload set, pull-up clears reload so the next
 * page is appended. A tap on a row sets result code 2 with productType, select and the row as
 * JSON, then finishes.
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
 * @topic 选择产品/我的收藏
 */
public class SelProductsActivity extends OrginalActivity implements
		OnClickListener {

	/**
	 * The activity itself, set in onCreate before initView runs, since the adapters and toasts
	 * built there use it.
	 */
	private Context context;
	/**
	 * Index of the shown category: 0 trust, 1 asset management, 2 private equity, 3 sunshine
	 * private fund, 4 insurance, 5 favorites. Starts at 0. Each result method compares it with its
	 * own index to decide whether to update the visible adapter or only its store.
	 */
	private int currentTab;
	/**
	 * Set by each category fetch method before it requests or reads the cache; result methods
	 * write the reply to the cache only when it is true, so a cached reply replayed offline is not
	 * stored again.
	 */
	private boolean hasNetwork;

	/**
	 * Shared by tabs 0, 1 and 2; it shows lvRecommendData, which is refilled from the matching
	 * per-tab store whenever the tab changes or a page arrives.
	 */
	ListRecommendAdapter lvRecommendAdapter;
	ListOverInsuranceAdapter lvOverInsuranceAdapter;
	ListFavoriteAdapter lvFavoriteAdapter;
	ListPrivateAdapter lvPrivateAdapter;

	/**
	 * Lists handed to adapters at construction are the adapters' own data, so changing them and
	 * calling notifyDataSetChanged updates the list view.
	 */
	private List<OverInsurance> lvOverInsuranceData = new ArrayList<OverInsurance>();
	private List<Favorite> lvFavoriteData = new ArrayList<Favorite>();
	private List<Recommend> lvRecommendData = new ArrayList<Recommend>();
	/**
	 * Per-tab stores for the shared adapter; they keep every page loaded so far so a tab switch
	 * can refill lvRecommendData without a request.
	 */
	private List<Recommend> lvRecommendTrustData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendMangerData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendPrivateData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendEquityData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendOverInsuranceData = new ArrayList<Recommend>();
	private List<Private> lvPrivateData = new ArrayList<Private>();
	/**
	 * The five underline views under the category headers; the add order in initView makes index n
	 * belong to tab n for tabs 0 to 4.
	 */
	private List<TextView> tvLines = new ArrayList<TextView>();

	private RelativeLayout rl_products, rl_products_trust,
			rl_products_management, rl_products_private, rl_fragment_equity,
			rl_fragment_over_insurance;

	private TextView tv_sel_all, tv_sel_favorite, tv_sel_message;

	public PullToRefreshListView refreshView;

	/**
	 * Next page index to request for each category. Starts at 1, is reset to 1 by pull-down or
	 * search, and grows by one after each parsed reply, also for a reply that lands while another
	 * tab is shown.
	 */
	private int currentTrustPage = 1;
    private int currentMangerPage = 1;
    private int currentPrivatePage = 1;
    private int currentEquityPage = 1;
    private int currentOverInsurancePage = 1;
    private int currentFavoritePage = 1;

	/**
	 * When true the next reply for that category replaces its rows; when false it is appended.
	 * Pull-down and search set it, pull-up clears it.
	 */
	private boolean isTrustReLoad = false;
	private boolean isMangerReLoad = false;
	private boolean isPrivateReLoad = false;
	private boolean isEquityReLoad = false;
	private boolean isOverInsuranceReLoad = false;
	private boolean isFavoriteReLoad = false;
	/**
	 * True until the tab is first opened; that first open posts an automatic pull-down refresh.
	 * Trust has no flag because initView loads it directly.
	 */
	private boolean isFirstClickManger =true;
	private boolean isFirstClickPrivate =true;
	private boolean isFirstClickEquity =true;
	private boolean isFirstClickOverInsurance =true;
	private boolean isFirstClickFaovorite =true;

	/**
	 * The last category tab chosen under "all"; the "all" button restores it after the favorites
	 * view.
	 */
	private int lastMessageTab = -1;
	private EditText et_sel_search;
	/**
	 * Read from the "login" preferences as text; with no saved value getInt yields 0, so it
	 * becomes "0".
	 */
	private String memberId = null;

	private Drawable img_left;
	private ImageView iv_product_top;

	/**
	 * Runs the delayed first-open refreshes on the main thread, where the views may be touched.
	 */
	Handler handler = new Handler();

	/**
	 * Cache for getStatusBarHeight; 0 means not yet computed.
	 */
	private int mStatusBarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, which looks up its views.
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.pop_select_products);

		initView();

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name started here is the one ended in onPause; the two must match for the page
		// timing to pair up.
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
	 * Reads the member id, sizes and places the window, wires every view and listener, builds the
	 * four adapters, and starts the first trust load.
	 */
	private void initView() {
		img_left = getResources().getDrawable(R.drawable.sel_search);
		SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
		memberId = pref.getInt("memberId", 0) + "";

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mStatusBarHeight = getStatusBarHeight(this);
		
		// Usable height is the display height less the status bar, which sets the window height
		// below.
		int SCREEN_HEIGHT = outMetrics.heightPixels- mStatusBarHeight;
		
		// Supplied by the starting intent, 0 when absent; the window is laid out just under that
		// many pixels from the top.
		int titleHeight = getIntent().getIntExtra("titleHeight", 0);

		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

		// Top-aligned window shifted right by 20% of the width and 80% wide, filling the rest of
		// the height. Example: 1080x1920 display, status bar 60, titleHeight 150 gives x 216,
		// width 864, y 150 and height 1920 - 60 - 150 = 1710.
		p.gravity = Gravity.TOP;
		p.x = (int) (outMetrics.widthPixels * 0.2);
		p.y = titleHeight;
		p.width = (int) (outMetrics.widthPixels * 0.8);
		p.height = SCREEN_HEIGHT - titleHeight;

		// The order of these adds fixes the index each underline has in showTVLines.
		tvLines.add((TextView) findViewById(R.id.tv_line_1));
		tvLines.add((TextView) findViewById(R.id.tv_line_2));
		tvLines.add((TextView) findViewById(R.id.tv_line_3));
		tvLines.add((TextView) findViewById(R.id.tv_line_4));
		tvLines.add((TextView) findViewById(R.id.tv_line_5));

		tv_sel_message = (TextView) this.findViewById(R.id.tv_sel_message);

		tv_sel_all = (TextView) findViewById(R.id.tv_sel_all);
		tv_sel_favorite = (TextView) findViewById(R.id.tv_sel_favorite);
		tv_sel_all.setOnClickListener(this);
		tv_sel_favorite.setOnClickListener(this);

		/*
		 * 显示栏
		 */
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

		// Mode.BOTH allows pull-down to reload and pull-up to append the next page; result methods
		// narrow it to pull-down when the server reports no next page.
		refreshView = (PullToRefreshListView) findViewById(R.id.lv_fragment_products);
		refreshView.setOnRefreshListener(listener);
		refreshView.setMode(Mode.BOTH);
		refreshView.setDividerDrawable(null);

		/*
		 * 搜索
		 */
		et_sel_search = (EditText) this.findViewById(R.id.et_sel_search);
		// Enter in the search box reloads the current tab with the typed title as a filter.
		et_sel_search.setOnKeyListener(onKey);
		et_sel_search.setFocusable(true);
		et_sel_search.setFocusableInTouchMode(true);
		et_sel_search.requestFocus();
		// Swaps the search icon: hidden once the box holds text other than the placeholder "搜索产品",
		// shown again when it is empty or holds only the placeholder.
		et_sel_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_sel_search.getEditableText().toString().length() > 0
						&& !et_sel_search.getText().toString().equals("搜索产品")) {
					// setCompoundDrawables draws a drawable with the bounds it already has, so
					// they are set to the drawable's minimum size first.
					img_left.setBounds(0, 0, img_left.getMinimumWidth(),
							img_left.getMinimumHeight());
					et_sel_search.setCompoundDrawables(null, null, null, null);
				} else {
					img_left.setBounds(0, 0, img_left.getMinimumWidth(),
							img_left.getMinimumHeight());
					et_sel_search.setCompoundDrawables(img_left, null, null,
							null);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lvFavoriteAdapter = new ListFavoriteAdapter(context, lvFavoriteData,
				R.layout.item_my_favorite);
		lvOverInsuranceAdapter = new ListOverInsuranceAdapter(context,
				lvOverInsuranceData, R.layout.item_equity);
		lvRecommendAdapter = new ListRecommendAdapter(context,
				lvRecommendData, R.layout.item_products);
		lvPrivateAdapter = new ListPrivateAdapter(context, lvPrivateData,
				R.layout.item_private);
		// 设置上拉加载的提示文字
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		// Trust is the tab shown at start, so its adapter is attached and its first page requested
		// here.
		refreshView.setAdapter(lvRecommendAdapter);
		this.showTab(0);
		getTrusts();

		// When scrolling changes state, the back-to-top button appears only if the estimated
		// offset passes twice MainApplication.SCREEN_HEIGHT.
		refreshView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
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

		// Positions are shifted by one here: position 1 reads index 0 of the tab's data list.
		refreshView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tabs 0 to 2 return a shared-list row with select 0, tab 3 a sunshine private row
				// with select 1, favorites a row with select 2 and the row's own productType.
				// Insurance (tab 4) has no branch, so a tap there does nothing.
				if (currentTab== 0 || currentTab == 1|| currentTab == 2) {
					Intent i =new Intent();
					if(currentTab == 0){
						i.putExtra("productType", "信托");
					}else if(currentTab == 1){
						i.putExtra("productType", "资管");
					}else if(currentTab == 2){
						i.putExtra("productType", "私募股权");
					}
					i.putExtra("select", 0);
					i.putExtra("json", JSON.toJSONString(lvRecommendData
							.get(position-1)));
					// The result must be set before finish so the caller receives code 2 with
					// these extras.
					setResult(2, i);
					finish();
				} else if(currentTab == 3) {
					Intent i =new Intent();
					i.putExtra("productType", "阳光私募");
					i.putExtra("select", 1);
					i.putExtra("json", JSON.toJSONString(lvPrivateData
							.get(position-1)));
					setResult(2, i);
					finish();
				} else if(currentTab == 5) {
					Intent i =new Intent();
					i.putExtra("productType", lvFavoriteData.get(position -1).getProductType());
					i.putExtra("select", 2);
					i.putExtra("json", JSON.toJSONString(lvFavoriteData.get(position -1)));
					setResult(2, i);
					finish();
				}
			}
		});
		// Marks trust as the chosen category both visually and for the "all" button.
		showTVLines(0);
		lastMessageTab = 0;
	}

	/**
	 * 获取信托
	 */
	private void getTrusts() {
		// Requests page currentTrustPage with 20 rows, adding a UTF-8 URL-encoded title only when
		// the search box holds real text. Offline it shows a toast, ends the refresh and replays
		// the cached reply for the same page through getTrustsResult; with no cached copy nothing
		// changes.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentTrustPage);
			params.put("pageSize", 20);
			if (!StringUtils.isEmpty(et_sel_search)
					&& !et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title",
							URLEncoder.encode(et_sel_search.getText()
									.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_XTP_Available(), params, ApiFlag.xtpAvailable);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			// The key pairs the category with the page, e.g. page 3 reads "trustlist3", the same
			// key getTrustsResult writes.
			String result = getCacheStr("trustlist" + currentTrustPage);
			if (result != null) {
				getTrustsResult(result);
			}
		}
	}

	/**
	 * Expects a reply whose "data" holds an object with "list" and "hasNextPage". getString
	 * returns that object as JSON text, which is parsed again. A JSONException is only printed,
	 * leaving the rows, the page counter and the refresh indicator as they were.
	 */
	private void getTrustsResult(String response) {
		String data = null;
		if (hasNetwork) {
			hasNetwork = true;
			// Cached under the page before the increment below, so the key matches the page that
			// was requested.
			setCacheStr("trustlist"+ currentTrustPage, response);
		}
		try {
			data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = JSON
					.parseArray(listdata, Recommend.class);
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

			// With no next page, pull-up is switched off so the user cannot ask past the last
			// page; otherwise both directions stay on.
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}

			// On a reload both the trust store and the adapter's list are emptied before page 1 is
			// added, so no old rows survive.
			if (isTrustReLoad) {
				lvRecommendTrustData.removeAll(lvRecommendTrustData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
			}
			// Example: a reload resets the counter to 1, this reply is page 1, and the counter
			// becomes 2 for the next pull-up.
			currentTrustPage++;
			lvRecommendTrustData.addAll(list);
			// lvRecommendData is rebuilt from the trust store each time, so it always mirrors all
			// trust pages loaded so far.
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendTrustData);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			// The empty-result message shows whenever the shared adapter ends up with no rows.
			if(lvRecommendAdapter.getCount() == 0){
				tv_sel_message.setVisibility(View.VISIBLE);
			}else{
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取资管
	 */
	private void getManger() {
		// Same request pattern as getTrusts for asset management, with its own page counter and
		// the "mangerlist" cache keys.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentMangerPage);
			params.put("pageSize", 20);
			if (!StringUtils.isEmpty(et_sel_search)
					&& !et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title",
							URLEncoder.encode(et_sel_search.getText()
									.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_ZGP_Available(), params, ApiFlag.zgpAvailable);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getCacheStr(("mangerlist" + currentMangerPage));
			if (result != null) {
				getMangerResult(result);
			}
		}
	}

	/**
	 * Mirrors getTrustsResult with the asset management store and tab index 1; the reply is cached
	 * under the page it answers.
	 */
	private void getMangerResult(String response) {
		String data = null;
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("mangerlist" + currentMangerPage, response);
		}
		try {
			data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = JSON
					.parseArray(listdata, Recommend.class);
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

			// Clears both the store and the shared adapter list so a reload starts from an empty
			// view.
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
			if(lvRecommendAdapter.getCount() == 0){
				tv_sel_message.setVisibility(View.VISIBLE);
			}else{
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取私募
	 */
	private void getPrivate() {
		// Same request pattern for sunshine private funds, cached under "smplist" plus the page.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentPrivatePage);
			params.put("pageSize", 20);
			if (!StringUtils.isEmpty(et_sel_search)
					&& !et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title",
							URLEncoder.encode(et_sel_search.getText()
									.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_SMP_Available(), params, ApiFlag.smpAvailable);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getCacheStr(("smplist" + currentPrivatePage));
			if (result != null) {
				getPrivateResult(result);
			}
		}
	}

	/**
	 * Parses Private rows; lvPrivateData is the private adapter's own list, so there is no copy
	 * step as with the shared adapter.
	 */
	private void getPrivateResult(String response) {
		String data = null;
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("smplist" + currentPrivatePage, response);
		}
		try {
			data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Private> list = JSON
					.parseArray(listdata, Private.class);
			// A reply that comes back after another tab was chosen only fills its own tab's list.
			if (currentTab != 3) {
				if (isPrivateReLoad) {
					lvPrivateData.removeAll(lvPrivateData);
				}
				currentPrivatePage++;
				lvPrivateData.addAll(list);
				refreshView.onRefreshComplete();
				return;
			}

			// Turns pull-up off once the server reports the last page.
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
			// This tab uses its own adapter and model, so the adapter is set again on a reload;
			// setAdapter resets the list's position, so an appended page keeps the user's place.
			if (isPrivateReLoad) {
				refreshView.setAdapter(lvPrivateAdapter);
			}
			refreshView.onRefreshComplete();
			if(lvPrivateAdapter.getCount() == 0){
				tv_sel_message.setVisibility(View.VISIBLE);
			}else{
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取私募股权
	 */
	private void getEquity() {
		// Same request pattern for private equity, cached under "equitylist" plus the page.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentEquityPage);
			params.put("pageSize", 20);
			if (!StringUtils.isEmpty(et_sel_search)
					&& !et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title",
							URLEncoder.encode(et_sel_search.getText()
									.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_Equity_Available(), params, ApiFlag.equityAvailable);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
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
	 * Mirrors the trust result with the equity store and tab index 2, but increments the page
	 * after updating the view.
	 */
	private void getEquityResult(String response) {
		String data = null;
		if (hasNetwork) {
			hasNetwork = true;
			setCacheStr("equitylist"+currentEquityPage, response);
		}
		try {
			data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = JSON
					.parseArray(listdata, Recommend.class);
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
				// A reload also hides the back-to-top button, as the list returns to its first
				// rows.
				iv_product_top.setVisibility(View.INVISIBLE);
				lvRecommendEquityData.removeAll(lvRecommendEquityData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
			}
			lvRecommendEquityData.addAll(list);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendEquityData);
			lvRecommendAdapter.notifyDataSetChanged();
			// The shared adapter is reattached after notifying on a reload; setAdapter resets the
			// list's position, so an appended page keeps the user's place.
			if (isEquityReLoad) {
				refreshView.setAdapter(lvRecommendAdapter);
			}
			refreshView.onRefreshComplete();
			// The counter still rises before the next request can be made, so a later pull-up asks
			// for the following page.
			currentEquityPage++;
			if(lvRecommendAdapter.getCount() == 0){
				tv_sel_message.setVisibility(View.VISIBLE);
			}else{
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取保险
	 */
	private void getOverInsurance() {
		// Same request pattern for insurance, cached under "bxplist" plus the page.
		if (hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentOverInsurancePage);
			params.put("pageSize", 20);
			if (!StringUtils.isEmpty(et_sel_search)
					&& !et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title",
							URLEncoder.encode(et_sel_search.getText()
									.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_BXP_Available(), params, ApiFlag.bxpAvailable);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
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
	 * Parses OverInsurance rows into the insurance adapter's own list; tab index 4 decides whether
	 * the view is updated.
	 */
	private void getOverInsuranceResult(String response) {
		String data = null;
		if (hasNetwork) {
			setCacheStr("bxplist"+currentOverInsurancePage, response);
		}
		try {
			data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<OverInsurance> list = JSON.parseArray(listdata,
					OverInsurance.class);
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
			// On this path the empty message is hidden without checking how many rows there are.
			tv_sel_message.setVisibility(View.INVISIBLE);
			if (!jsonObj.getBoolean("hasNextPage")) {
				refreshView.onRefreshComplete();
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(Mode.BOTH);
			}

			if (isOverInsuranceReLoad) {
				lvOverInsuranceData.removeAll(lvOverInsuranceData);
				lvOverInsuranceAdapter.list
						.removeAll(lvOverInsuranceAdapter.list);
			}
			lvOverInsuranceData.addAll(list);
			lvOverInsuranceAdapter.notifyDataSetChanged();
			// setAdapter resets the list's position, so an appended page keeps the user's place.
			if (isOverInsuranceReLoad) {
				refreshView.setAdapter(lvOverInsuranceAdapter);
			}
			refreshView.onRefreshComplete();
			// Raised after the view update; the next pull-up requests the following page.
			currentOverInsurancePage++;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户关注产品列表
	 */
	private void getFavoriteList() {
		// Sends the member id with the page request and flag 28. It does not touch hasNetwork, and
		// favorites have no cache.
		if (hasNetWork()) {
			RequestParams params = new RequestParams();
			params.put("memberID", memberId);
			params.put("pageIndex", currentFavoritePage);
			params.put("pageSize", 20);
			if (!StringUtils.isEmpty(et_sel_search)
					&& !et_sel_search.getText().toString().equals("搜索产品")) {
				try {
					params.put("title",
							URLEncoder.encode(et_sel_search.getText()
									.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_ProductList(), params, 28);
		} else {
			// Offline, favorites only show the toast and end the refresh. There is no cached copy
			// to fall back on.
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Parses Favorite rows into the favorites adapter's list; replies are never cached, and tab
	 * index 5 decides whether the view changes.
	 */
	private void getFavoriteResult(String response) {
		String data = null;
		try {
			data = new JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Favorite> list = JSON.parseArray(listdata,
					Favorite.class);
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

			// Disables pull-up once the last page of favorites has arrived.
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
			// The empty message is set before the refresh completes, from the row count after this
			// page.
			if(lvFavoriteAdapter.getCount() == 0){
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
	 * 网络请求
	 * 
	 * @param url
	 * @param params
	 * @param APIFLAG 决定由哪个方法处理返回结果
	 */
	public void sendRequest(final String url, RequestParams params,
			final int APIFLAG) {
		// APIFLAG picks the result handler: 15 trust, 16 asset management, 17 sunshine private
		// fund, 18 insurance, 19 private equity, 28 favorites. Any other value is ignored.
		// A failure ends the refresh and shows why; the list keeps its current rows.
		ApiClient.get(context, url, params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				// The flags are checked one after another with plain ifs; each handler runs only
				// when its own flag matches.
				if (APIFLAG == ApiFlag.xtpAvailable) {
					getTrustsResult(response);
					// The trust and favorites replies also log the request URI for debugging.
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

			@Override
			public void onFailure(String error) {
				// Ending the refresh here keeps the pull indicator from spinning after a failed
				// request.
				refreshView.onRefreshComplete();
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Returns the cached height once known. Otherwise it reads the status_bar_height id from the
	 * platform's internal dimension class by reflection and converts it to pixels. Any exception
	 * leaves the fallback of 38; that value is cached too, so later calls skip the lookup.
	 */
	public int getStatusBarHeight(Activity activity) {
		if(mStatusBarHeight != 0){
			return mStatusBarHeight;
		}
		int statusHeight = 38; // 把它设置为38应该比较接近实际情况。
		Class<?> c = null;

		Object obj = null;

		Field field = null;

		int x = 0;

		try {
			c = Class.forName("com.android.internal.R$dimen");

			obj = c.newInstance();

			field = c.getField("status_bar_height");

			// The field holds a resource id, which getDimensionPixelSize turns into pixels for
			// this screen.
			x = Integer.parseInt(field.get(obj).toString());

			statusHeight = activity.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mStatusBarHeight = statusHeight;
		return statusHeight;
	}

	/**
	 * Hides every underline, then shows one. Only 0 to 4 are valid; any other position throws
	 * IndexOutOfBoundsException.
	 */
	private void showTVLines(int position) {
		for (int i = 0; i < tvLines.size(); i++) {
			tvLines.get(i).setVisibility(View.INVISIBLE);
		}
		tvLines.get(position).setVisibility(View.VISIBLE);
	}

	/**
	 * For Enter it returns true on both down and up so the box does not handle the key itself, but
	 * runs the search only on down; other keys return false. The search hides the soft keyboard,
	 * then reloads page 1 of the current tab with the search text.
	 */
	private OnKeyListener onKey = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ShenDuLoad = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;// 只在按下时执行一次
				}
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				ShenDuLoad = true;
				if (currentTab == 5) {
					isFavoriteReLoad = true;
					currentFavoritePage = 1;
					getFavoriteList();
				} else if(currentTab == 4){
					isOverInsuranceReLoad = true;
					currentOverInsurancePage = 1;
					getOverInsurance();
				} else if(currentTab == 3){
					isPrivateReLoad = true;
					currentPrivatePage = 1;
					getPrivate();
				} else if(currentTab == 2){
					isEquityReLoad = true;
					currentEquityPage = 1;
					getEquity();
				} else if(currentTab == 1){
					isMangerReLoad = true;
					currentMangerPage = 1;
					getManger();
				} else if(currentTab == 0){
					isTrustReLoad = true;
					currentTrustPage = 1;
					getTrusts();
				}
			}
			return ShenDuLoad;
		}
	};

	/**
	 * Pull-down reloads page 1 of the current tab; pull-up appends the page its counter points at,
	 * so a pull-up after three loaded pages asks for page 4.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (currentTab == 0) { // 信托
				currentTrustPage = 1;
				isTrustReLoad = true;
				getTrusts();
			} else if (currentTab == 1) {// 资管
				currentMangerPage = 1;
				isMangerReLoad = true;
				getManger();
			} else if (currentTab == 2) {// 私募股权
				currentEquityPage = 1;
				isEquityReLoad = true;
				getEquity();
			} else if (currentTab == 3) {// 阳光私募
				currentPrivatePage = 1;
				isPrivateReLoad = true;
				getPrivate();
			} else if (currentTab == 4) {// 保险
				currentOverInsurancePage = 1;
				isOverInsuranceReLoad = true;
				getOverInsurance();
			} else if(currentTab == 5){//关注
				currentFavoritePage = 1;
				isFavoriteReLoad = true;
				getFavoriteList();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (currentTab == 0) { // 信托
				isTrustReLoad = false;
				getTrusts();
			} else if (currentTab == 1) {// 资管
				isMangerReLoad = false;
				getManger();
			} else if (currentTab == 2) {// 私募股权
				isEquityReLoad = false;
				getEquity();
			} else if (currentTab == 3) {// 阳光私募
				isPrivateReLoad = false;
				getPrivate();
			} else if (currentTab == 4) {// 保险
				isOverInsuranceReLoad = false;
				getOverInsurance();
			} else if(currentTab == 5){
				isFavoriteReLoad = false;
				getFavoriteList();
			}
		}

	};

	/**
	 * Category headers switch the tab, attach its adapter and refill rows from the stored pages;
	 * the first open of tabs 1 to 4 and favorites posts a pull-down refresh 200 ms later. The top
	 * button jumps to the first row, and the two upper buttons switch between all products and
	 * favorites.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_products_trust:// 信托
			this.showTVLines(0);
			currentTab = 0;
			lastMessageTab = currentTab;
			// Switching back to trust needs no request, since every trust page loaded is still in
			// its store.
			refreshView.setAdapter(lvRecommendAdapter);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendTrustData);
			lvRecommendAdapter.notifyDataSetChanged();
			if(lvRecommendAdapter.getCount() == 0){
				tv_sel_message.setVisibility(View.VISIBLE);
			}else{
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_products_management://资管
			showTVLines(1);
			refreshView.setAdapter(lvRecommendAdapter);
			currentTab = 1;
			lastMessageTab = currentTab;
			if(isFirstClickManger){
				// The delayed refresh shows the header and calls onPullDownToRefresh, which
				// loads page 1 for the tab just selected.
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
			} else{
				// Later opens reuse the stored asset management pages without a request.
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendMangerData);
				lvRecommendAdapter.notifyDataSetChanged();
			}
			if(lvRecommendAdapter.getCount() == 0){
				tv_sel_message.setVisibility(View.VISIBLE);
			}else{
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_fragment_equity://私募股权
			showTVLines(2);
			refreshView.setAdapter(lvRecommendAdapter);
			currentTab = 2;
			lastMessageTab = currentTab;
			if(isFirstClickEquity){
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
			} else{
				// Later opens reuse the stored equity pages without a request.
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendEquityData);
				lvRecommendAdapter.notifyDataSetChanged();
			}
			if(lvRecommendAdapter.getCount() == 0){
				tv_sel_message.setVisibility(View.VISIBLE);
			}else{
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_products_private://阳光私募
			showTVLines(3);
			// This tab has its own adapter, so attaching it is enough to show its stored rows.
			refreshView.setAdapter(lvPrivateAdapter);
			currentTab = 3;
			lastMessageTab = currentTab;
			if(isFirstClickPrivate){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickPrivate = false;
			} else{
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendEquityData);
				lvRecommendAdapter.notifyDataSetChanged();
			}
			if(lvPrivateAdapter.getCount() == 0){
				tv_sel_message.setVisibility(View.VISIBLE);
			}else{
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_fragment_over_insurance://保险
			showTVLines(4);
			// Insurance rows live in the insurance adapter's list, which attaching the adapter
			// shows.
			refreshView.setAdapter(lvOverInsuranceAdapter);
			currentTab = 4;
			lastMessageTab = currentTab;
			if(isFirstClickOverInsurance){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickOverInsurance = false;
			} else{
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendOverInsuranceData);
				lvRecommendAdapter.notifyDataSetChanged();
			}
			if(lvOverInsuranceAdapter.getCount() == 0){
				tv_sel_message.setVisibility(View.VISIBLE);
			}else{
				tv_sel_message.setVisibility(View.INVISIBLE);
			}
			break;
		// Jumps to the first row and hides the button until scrolling passes the threshold again.
		case R.id.iv_product_top:
			refreshView.getRefreshableView().setSelection(0);
			iv_product_top.setVisibility(View.INVISIBLE);
			break;
		// Returns from favorites to the category view and restores the category last chosen there,
		// attaching its adapter again.
		case R.id.tv_sel_all:
			showTab(0);
			currentTab = lastMessageTab;
			if (currentTab == 0) {
				refreshView.setAdapter(lvRecommendAdapter);
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendTrustData);
				lvRecommendAdapter.notifyDataSetChanged();
				if(lvRecommendAdapter.getCount() == 0){
					tv_sel_message.setVisibility(View.VISIBLE);
				}else{
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			} else if(currentTab == 1){
				refreshView.setAdapter(lvRecommendAdapter);
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendMangerData);
				lvRecommendAdapter.notifyDataSetChanged();
				if(lvRecommendAdapter.getCount() == 0){
					tv_sel_message.setVisibility(View.VISIBLE);
				}else{
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			} else if(currentTab == 2){
				// For tabs 2 to 4 only the adapter is reattached; the rows shown are whatever each
				// adapter's list already holds.
				refreshView.setAdapter(lvRecommendAdapter);
				if(lvRecommendAdapter.getCount() == 0){
					tv_sel_message.setVisibility(View.VISIBLE);
				}else{
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			} else if(currentTab == 3){
				refreshView.setAdapter(lvPrivateAdapter);
				if(lvPrivateAdapter.getCount() == 0){
					tv_sel_message.setVisibility(View.VISIBLE);
				}else{
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			} else if(currentTab == 4){
				refreshView.setAdapter(lvOverInsuranceAdapter);
				if(lvOverInsuranceAdapter.getCount() == 0){
					tv_sel_message.setVisibility(View.VISIBLE);
				}else{
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.tv_sel_favorite:
			showTab(1);
			// lastMessageTab is left as it was, so "all" can bring back the previous category.
			currentTab = 5;
			refreshView.setAdapter(lvFavoriteAdapter);
			if(isFirstClickFaovorite){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickFaovorite = false;
			} else {
				if(lvFavoriteAdapter.getCount() == 0){
					tv_sel_message.setVisibility(View.VISIBLE);
				}else{
					tv_sel_message.setVisibility(View.INVISIBLE);
				}
			}
			
			break;
		}
	}

	/**
	 * Tab 0 shows the category header row and highlights "all"; any other value hides that row and
	 * highlights favorites by swapping the two buttons' colors.
	 */
	private void showTab(int tab) {
		if (tab == 0) {
			rl_products.setVisibility(View.VISIBLE);
			tv_sel_all
					.setTextColor(getResources().getColor(R.color.tab_select));
			tv_sel_all.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_sel_favorite.setTextColor(getResources()
					.getColor(R.color.white));
			tv_sel_favorite.setBackgroundColor(getResources().getColor(
					R.color.tab_select));
		} else {
			rl_products.setVisibility(View.GONE);
			tv_sel_favorite.setTextColor(getResources().getColor(
					R.color.tab_select));
			tv_sel_favorite.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_sel_all.setTextColor(getResources().getColor(R.color.white));
			tv_sel_all.setBackgroundColor(getResources().getColor(
					R.color.tab_select));
		}
	}

	/**
	 * Estimates the scroll offset as the first child's hidden height plus the rows above it.
	 * Example: first visible position 5, row height 200, child top -50 gives 50 + 5 × 200 = 1050.
	 * It assumes rows of equal height and returns 0 when there is no child.
	 */
	public int getScrollY() {
		int scrollY = 0;
		View c = refreshView.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = refreshView.getRefreshableView()
				.getFirstVisiblePosition();
		int top = c.getTop();
		scrollY = -top + firstVisiblePosition * c.getHeight();
		return scrollY;
	}

}
