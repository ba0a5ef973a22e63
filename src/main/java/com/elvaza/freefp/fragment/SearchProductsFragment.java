/*
 * Shows four tabs of searchable product lists inside one pull-to-refresh list, and loads each tab
 * page by page from its own endpoint. A click on a tab header sets currentTab, swaps the adapter
 * and either shows rows already held or schedules a first refresh. A pull down or pull up calls
 * the loader for the current tab. The loader sends a request, or reads a cached page when offline.
 * The parser then adds the page to that tab's own list and, only if the tab is still showing,
 * copies it into the adapter.
 */
package com.elvaza.freefp.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.elvaza.freefp.adapter.ListEquityAdapter;
import com.elvaza.freefp.adapter.ListOverInsuranceAdapter;
import com.elvaza.freefp.adapter.ListPrivateNewAdapter;
import com.elvaza.freefp.adapter.ListRecommendNewAdapter;
import com.elvaza.freefp.adapter.ListSelectAdapter;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.LazyFragment;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.model.OverInsurance;
import com.elvaza.freefp.model.Private;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.ui.NewProductsActivity;
import com.elvaza.freefp.ui.ProductDetailsActivity;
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

/**
 * 搜索产品
 */
public class SearchProductsFragment extends LazyFragment implements View.OnClickListener,
		NewProductsActivity.OnSearchListener {
	/**
	 * Activity captured in onCreate. It is used for inflation, adapters, toasts and requests, so
	 * it is only valid once the fragment is attached.
	 */
	private Context context;
	private View contentView;
	private RelativeLayout rl_products_trust, rl_products_management,
			rl_products_private;
	private ImageView iv_product_top;
	private RelativeLayout rl_fragment_over_insurance;
	private IndirectorView indexView;
	/**
	 * Wraps the ListView. With the PullToRefresh list the inner list is reached through
	 * getRefreshableView(), and its item positions are shifted by one, which is why the click
	 * handler uses position - 1.
	 */
	public PullToRefreshListView refreshView;
	LayoutInflater inflater = null;
	/**
	 * Two kinds of list: the per-tab accumulators, which keep every page fetched for one tab, and
	 * lvRecommendData, the shared list behind lvRecommendAdapter that tabs 0 and 1 copy their rows
	 * into.
	 */
	private List<OverInsurance> lvOverInsuranceData = new ArrayList<OverInsurance>();
	private List<Private> lvPrivateData = new ArrayList<Private>();
	private List<Recommend> lvRecommendData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendTrustData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendMangerData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendPrivateData = new ArrayList<Recommend>();
	private List<Recommend> lvRecommendOverInsuranceData = new ArrayList<Recommend>();
	/**
	 * Next page to request for each tab, starting at 1. A pull down resets it to 1, and each
	 * parsed page advances it by one.
	 */
	private int currentTrustPage = 1;
	private int currentMangerPage = 1;
	private int currentPrivatePage = 1;
	private int currentOverInsurancePage = 1;
	/**
	 * True when the pending load is a pull-down reload. The parser then clears the tab's rows
	 * before adding the page instead of appending to them.
	 */
	private boolean isTrustReLoad = false;
	private boolean isMangerReLoad = false;
	private boolean isPrivateReLoad = false;
	private boolean isOverInsuranceReLoad = false;
	/**
	 * Tabs 1 to 3 fetch on their first click only. Later clicks reuse the rows already held. Tab 0
	 * has no flag because it is the starting tab and is loaded through lazyLoad.
	 */
	private boolean isFirstClickManger = true;
	private boolean isFirstClickPrivate = true;
	private boolean isFirstClickOverInsurance = true;

	/**
	 * 每页的条数
	 */
	private final int PAGESIZE = 20;
	/**
	 * Three adapters are created in initView. lvEquityAdapter is never assigned here.
	 */
	ListRecommendNewAdapter lvRecommendAdapter;
	ListEquityAdapter lvEquityAdapter;
	ListPrivateNewAdapter lvPrivateAdapter;
	ListOverInsuranceAdapter lvOverInsuranceAdapter;
	/**
	 * Tab shown now: 0 trust, 1 management, 2 private, 3 over-insurance. Both the refresh listener
	 * and the result parsers branch on it.
	 */
	private int currentTab = 0;
	/** 是否有网络 **/
	private boolean hasNetwork;

	private ListSelectAdapter.OnOperateListener onOperateListener;

	/**
	 * No-argument form, which the framework uses when it recreates the fragment from saved state.
	 */
	public SearchProductsFragment() {
	}

	/**
	 * Keeps the listener passed in. An instance rebuilt through the no-argument constructor has it
	 * as null.
	 */
	public SearchProductsFragment(ListSelectAdapter.OnOperateListener onOperateListener) {
		this.onOperateListener = onOperateListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		inflater = LayoutInflater.from(context);
		// The layout is inflated once per fragment instance with no parent, and onCreateView hands
		// back the same view each time.
		contentView = inflater.inflate(R.layout.fragment_products_search, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds views and listeners to the view that onCreate already inflated, so onCreate must
		// have run first.
		initView();
		return contentView;
	}

	/**
	 * Looks up the tab headers, indicator and list, wires the click, refresh, scroll and item
	 * listeners, and builds the adapters over the field lists so that later list changes reach
	 * them.
	 */
	public void initView() {
		iv_product_top = (ImageView) contentView.findViewById(R.id.iv_product_top);
		iv_product_top.setOnClickListener(this);
		rl_products = (RelativeLayout) contentView.findViewById(R.id.rl_products);
		rl_products_trust = (RelativeLayout) contentView
				.findViewById(R.id.rl_products_trust);
		rl_products_management = (RelativeLayout) contentView
				.findViewById(R.id.rl_products_management);
		rl_products_private = (RelativeLayout) contentView
				.findViewById(R.id.rl_products_private);
		rl_fragment_over_insurance = (RelativeLayout) contentView
				.findViewById(R.id.rl_fragment_over_insurance);
		indexView = (IndirectorView) contentView.findViewById(R.id.indview);
		rl_products_trust.setOnClickListener(this);
		rl_products_management.setOnClickListener(this);
		rl_products_private.setOnClickListener(this);
		rl_fragment_over_insurance.setOnClickListener(this);
		refreshView = (PullToRefreshListView) contentView
				.findViewById(R.id.lv_fragment_products);
		refreshView.setOnRefreshListener(listener);
		// BOTH allows a pull down (reload from page 1) and a pull up (next page). The parsers
		// narrow this to pull-down only once the server reports no next page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);
		lvPrivateAdapter = new ListPrivateNewAdapter(context, lvPrivateData,
				R.layout.item_private_new);
		lvOverInsuranceAdapter = new ListOverInsuranceAdapter(context,
				lvOverInsuranceData, R.layout.item_equity);
		lvRecommendAdapter = new ListRecommendNewAdapter(context,
				lvRecommendData, R.layout.item_products_new);

		// Labels for the pull-up loading view only (pull-from-end proxy); the pull-down labels
		// keep the library's own text.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		refreshView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		// Tab 0 uses the recommend adapter, so it is bound first.
		refreshView.setAdapter(lvRecommendAdapter);
		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Shows the back-to-top button only when the estimated scroll passes two screen
				// heights. For example, with SCREEN_HEIGHT 1920 the button appears after about
				// 3840 pixels of scrolling.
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
		// Opens the product details for a row. Tabs 0 and 1 read lvRecommendData, tab 2 reads
		// lvPrivateData, and a row on tab 3 opens nothing.
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(currentTab == 0||currentTab == 1){
					Intent intent = new Intent(getActivity(),
							ProductDetailsActivity.class);
					// position - 1 skips the refresh header at position 0. The first product row
					// arrives as position 1 and maps to index 0.
					String productId = lvRecommendData.get(position - 1).getId() + "";
					intent.putExtra("id", productId);
					intent.putExtra("source", 100);
					intent.putExtra("orderS", 1);
					// The type extra is the tab number plus one, sent as a string. Tab 1 sends
					// "2".
					intent.putExtra("type", (currentTab + 1) + "");// 每类产品的区分标识
					if (currentTab == 0) {
						intent.putExtra("productType", "信托");
					} else if (currentTab == 1) {
						intent.putExtra("productType", "资管");
					} else if (currentTab == 2) {
						intent.putExtra("productType", "阳光私募");
					}
					intent.putExtra("status", lvRecommendData.get(position-1).getStatus());
					intent.putExtra("productName", lvRecommendData.get(position - 1)
							.getTitle());
					intent.putExtra("title", lvRecommendData.get(position - 1)
							.getTitle());
					startActivity(intent);
				}else if(currentTab == 2){
					Intent intent = new Intent(getActivity(),
							ProductDetailsActivity.class);
					String productId = lvPrivateData.get(position - 1).getId() + "";
					intent.putExtra("id", productId);
					intent.putExtra("source", 100);
					intent.putExtra("orderS", 1);
					intent.putExtra("type", (currentTab + 1) + "");// 每类产品的区分标识
					if (currentTab == 0) {
						intent.putExtra("productType", "信托");
					} else if (currentTab == 1) {
						intent.putExtra("productType", "资管");
					} else if (currentTab == 2) {
						intent.putExtra("productType", "阳光私募");
					}
					// Private rows send a fixed status of 3 instead of a value read from the row.
					intent.putExtra("status", 3);
					intent.putExtra("productName", lvPrivateData.get(position - 1)
							.getTitle());
					intent.putExtra("title", lvPrivateData.get(position - 1).getTitle());
					startActivity(intent);
				}
				
			}
		});
	}

	public RelativeLayout rl_products;

	@Override
	public void onClick(View v) {
		// Each tab header sets currentTab, binds that tab's adapter and moves the indicator to the
		// tab number plus one.
		switch (v.getId()) {
		case R.id.rl_products_trust:
			// The trust tab never fetches on click. It only restores the trust rows already
			// gathered by earlier loads.
			currentTab = 0;
			refreshView.setAdapter(lvRecommendAdapter);
			indexView.setSelected(1);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendTrustData);
			lvRecommendAdapter.notifyDataSetChanged();
			break;
		case R.id.rl_products_management:
			refreshView.setAdapter(lvRecommendAdapter);
			indexView.setSelected(2);
			currentTab = 1;
			if (isFirstClickManger) {
				// Refreshes 200 ms later from the main-thread handler instead of at once, after
				// the adapter swap.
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
			break;
		case R.id.rl_products_private:
			// The private tab has its own adapter over lvPrivateData, so binding it shows whatever
			// private rows are already held.
			refreshView.setAdapter(lvPrivateAdapter);
			indexView.setSelected(3);
			currentTab = 2;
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
			break;
		case R.id.rl_fragment_over_insurance:
			// The over-insurance tab works like the private tab, with lvOverInsuranceAdapter over
			// lvOverInsuranceData.
			refreshView.setAdapter(lvOverInsuranceAdapter);
			indexView.setSelected(4);
			currentTab = 3;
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
			break;
		case R.id.iv_product_top:
			// Jumps the inner list to its first row and hides the button at once, without waiting
			// for the next scroll-state change.
			refreshView.getRefreshableView().setSelection(0);
			iv_product_top.setVisibility(View.INVISIBLE);
		default:
			break;
		}
	}

	/**
	 * Created when the fragment object is built, so it posts to the looper of the constructing
	 * thread. The delayed refreshes of lazyLoad and onClick run there.
	 */
	Handler handler = new Handler();

	/**
	 * When the base class triggers the lazy load, a top refresh is scheduled 600 ms later for
	 * whichever tab is current, which at first is tab 0.
	 */
	@Override
	protected void lazyLoad() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 手动刷新
				PullRefreshUtils.refreshFromTop(refreshView, listener);
			}
		}, 600);
	}

	/**
	 * Routes both pull directions to the loader of the current tab. Only the page counter and the
	 * reload flag differ between them.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新设置是重新加载数据的
			if (currentTab == 0) {
				// A pull down starts again from page 1 and marks the load as a reload, so the
				// parser replaces the tab's rows instead of appending.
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
				currentOverInsurancePage = 1;
				isOverInsuranceReLoad = true;
				getOverInsurance();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载设置的是下一页
			if (currentTab == 0) {
				// A pull up keeps the page counter, which the last parsed page already moved on.
				// After pages 1 and 2 have loaded it holds 3, so page 3 is requested.
				isTrustReLoad = false;
				getTrusts();
			} else if (currentTab == 1) {
				isMangerReLoad = false;
				getManger();
			} else if (currentTab == 2) {
				isPrivateReLoad = false;
				getPrivate();
			} else if (currentTab == 3) {
				isOverInsuranceReLoad = false;
				getOverInsurance();
			}
		}
	};

	/**
	 * Online, it requests the current trust page and marks hasNetwork so the reply gets cached.
	 * Offline, it shows a toast, ends the refresh and replays any page cached under the same key
	 * through the parser.
	 */
	private void getTrusts() {
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentTrustPage);
			params.put("pageSize", PAGESIZE);
			if (!StringUtils.isEmpty(searchTitle)) {
				try {
					// The search text is URL-encoded as UTF-8 before it is put in the title
					// parameter. A space becomes "+". When StringUtils.isEmpty reports no title,
					// the parameter is left out and the full list is loaded.
					params.put("title", URLEncoder.encode(searchTitle, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// The reply comes back through sendRequest, whose flag routes it to getTrustsResult.
			sendRequest(ApiConfig.URL_XTP(), params, ApiFlag.xtp);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			// With hasNetwork already false, replaying a cached page does not write it back to the
			// cache.
			String result = getMyActivity().getCacheStr(
					"trustlist" + currentTrustPage);
			if (result != null) {
				getTrustsResult(result);
			}
		}
	}

	/**
	 * Expects a response whose "data" holds an object with "list" and "hasNextPage". getString
	 * also returns a nested object as text, which is parsed again. A page is counted only when
	 * parsing succeeds.
	 */
	private void getTrustsResult(String response) {
		try {
			String data = new org.json.JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			// fastjson maps each list entry onto a Recommend.
			List<Recommend> list = JSON.parseArray(listdata, Recommend.class);
			boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
			// Only responses that came from the network and parsed are cached, keyed by list name
			// plus the page they were requested for. For example, trust page 2 is stored as
			// "trustlist2". Offline reads use the same key.
			if (hasNetwork) {
				hasNetwork = true;
				getMyActivity().setCacheStr("trustlist" + currentTrustPage,
						response);
			}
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
			// The last page limits the list to pull-down reloads, and any page with more after it
			// restores BOTH.
			if (hasNextPage == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// 判断是否是第一页请求数据
			if (isTrustReLoad) {
				// A reload clears both the trust accumulator and the adapter's list field before
				// the new page is added.
				lvRecommendTrustData.removeAll(lvRecommendTrustData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
			}
			boolean hasNextPage1 = jsonObj.getBoolean("hasNextPage");
			if (hasNextPage1 == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// The counter moves on only after a page is accepted. Loading page 1 leaves it at 2,
			// ready for the next pull up.
			currentTrustPage = currentTrustPage + 1;// 每次请求+1
			lvRecommendTrustData.addAll(list);
			// The shared list is rebuilt from the whole trust accumulator rather than appended to,
			// so it mirrors that list exactly.
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendTrustData);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Same flow as getTrusts, using the management page counter, the mangerlist cache key and the
	 * zgp flag.
	 */
	private void getManger() {
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentMangerPage);
			params.put("pageSize", PAGESIZE);
			if (!StringUtils.isEmpty(searchTitle)) {
				try {
					params.put("title", URLEncoder.encode(searchTitle, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_ZGP(), params, ApiFlag.zgp);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getMyActivity().getCacheStr(
					"mangerlist" + currentMangerPage);
			if (result != null) {
				getMangerResult(result);
			}
		}
	}

	/**
	 * Parses a management page the same way as getTrustsResult and copies its rows into
	 * lvRecommendData only while tab 1 is showing.
	 */
	private void getMangerResult(String response) {
		try {
			String data = new org.json.JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = JSON.parseArray(listdata, Recommend.class);
			boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
			if (hasNetwork) {
				hasNetwork = true;
				getMyActivity().setCacheStr("mangerlist" + currentMangerPage,
						response);
			}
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
			if (hasNextPage == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// 判断是否是第一页请求数据
			if (isMangerReLoad) {
				// A reload drops the old management rows and clears the adapter's list field
				// before the fresh page 1 rows are added.
				lvRecommendMangerData.removeAll(lvRecommendMangerData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);

			}
			currentMangerPage = currentMangerPage + 1;// 每次请求+1
			lvRecommendMangerData.addAll(list);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendMangerData);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Same flow as getTrusts for private products, with the smplist cache key and the smp flag.
	 */
	private void getPrivate() {
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentPrivatePage);
			params.put("pageSize", PAGESIZE);
			if (!StringUtils.isEmpty(searchTitle)) {
				try {
					params.put("title", URLEncoder.encode(searchTitle, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_SMP(), params, ApiFlag.smp);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getMyActivity().getCacheStr(
					"smplist" + currentPrivatePage);
			if (result != null) {
				getPrivateResult(result);
			}
		}
	}

	/**
	 * Private rows are parsed as Private objects and added to lvPrivateData, which
	 * lvPrivateAdapter reads directly, so no copy into the shared list is needed.
	 */
	private void getPrivateResult(String response) {
		try {
			String data = new org.json.JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Private> list = JSON.parseArray(listdata, Private.class);

			boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
			if (hasNetwork) {
				hasNetwork = true;
				getMyActivity().setCacheStr("smplist" + currentPrivatePage,
						response);
			}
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
			if (hasNextPage == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// 判断是否是第一页请求数据
			if (isPrivateReLoad) {
				lvPrivateData.removeAll(lvPrivateData);
				lvPrivateAdapter.list.removeAll(lvPrivateAdapter.list);
			}
			// Advanced before the rows are added. After a reload of page 1 it becomes 2.
			currentPrivatePage = currentPrivatePage + 1;
			lvPrivateData.addAll(list);
			lvPrivateAdapter.notifyDataSetChanged();
			// The private adapter is set again on a reload, so this tab's rows show once a page
			// arrives; setAdapter resets the list's position, so an appended page keeps the place.
			if (isPrivateReLoad) {
				refreshView.setAdapter(lvPrivateAdapter);
			}
			refreshView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Same flow as getTrusts for over-insurance products, with the bxplist cache key and the bxp
	 * flag.
	 */
	private void getOverInsurance() {
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentOverInsurancePage);
			params.put("pageSize", PAGESIZE);
			if (!StringUtils.isEmpty(searchTitle)) {
				try {
					params.put("title", URLEncoder.encode(searchTitle, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_BXP(), params, ApiFlag.bxp);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result = getMyActivity().getCacheStr(
					"bxplist" + currentOverInsurancePage);
			if (result != null) {
				getOverInsuranceResult(result);
			}
		}
	}

	/**
	 * Parses OverInsurance rows into lvOverInsuranceData, which backs lvOverInsuranceAdapter.
	 */
	private void getOverInsuranceResult(String response) {
		try {
			String data = new org.json.JSONObject(response).getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<OverInsurance> list = JSON.parseArray(listdata,
					OverInsurance.class);

			boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
			if (hasNetwork) {
				hasNetwork = true;
				getMyActivity().setCacheStr("bxplist" + currentOverInsurancePage,
						response);
			}
			// A reply that comes back after another tab was chosen only fills its own tab's list.
			if (currentTab != 3) {
				if (isOverInsuranceReLoad) {
					lvOverInsuranceData.removeAll(lvOverInsuranceData);
				}
				currentOverInsurancePage++;
				lvOverInsuranceData.addAll(list);
				refreshView.onRefreshComplete();
				return;
			}
			if (hasNextPage == false) {
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// 判断是否是第一页请求数据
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
			// Advanced only after the page has been added and shown, on the same success path as
			// the other parsers.
			currentOverInsurancePage = currentOverInsurancePage + 1;
		} catch (JSONException e) {
			e.printStackTrace();
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Sends a GET through ApiClient. On success the flag picks exactly one parser, and a flag
	 * matching none of the four drops the reply.
	 */
	public void sendRequest(String url, RequestParams params, final int APIFLAG) {
		ApiClient.get(context, url, params, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (APIFLAG == ApiFlag.xtp) {
					getTrustsResult(response);
				}
				if (APIFLAG == ApiFlag.zgp) {
					getMangerResult(response);
				}
				if (APIFLAG == ApiFlag.smp) {
					getPrivateResult(response);
				}
				if (APIFLAG == ApiFlag.bxp) {
					getOverInsuranceResult(response);
				}
			}

			@Override
			public void onFailure(String error) {
				refreshView.onRefreshComplete();
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Search text that every loader reads when it builds a request. It stays in force for all tabs
	 * until onSearch replaces it.
	 */
	public String searchTitle = null;

	@Override
	public void onSearch(String title) {
		this.searchTitle = title;
		
		refreshView.setRefreshing();
		
	
	}
	
	/**
	 * 返回scrollY
	 * 
	 * @return
	 */
	public int getScrollY() {
		// Estimates the scroll offset from the first child and the first visible position,
		// assuming every row is as tall as that child. With row 3 first visible, a height of 200
		// and a top of -50, it returns 50 + 600 = 650. With no child it returns 0.
		int scrollY = 0;
		View child = refreshView.getChildAt(0);// 可以看到的第一个listitem
		if (null != child) {// 有的时候第一个item为空
			int firstVisibleRow = refreshView.getRefreshableView()
					.getFirstVisiblePosition(); // item一行的位置
			int top = child.getTop(); // listitem顶端和listview顶端的距离
			int itemHeight = child.getHeight();
			scrollY = -top + itemHeight * firstVisibleRow;
		}
		return scrollY;
	}


}
