/*
 * Shows five product lists (trust, management, equity, private, insurance) in one pull-to-refresh
 * list, swapping the adapter and rows when a tab is tapped, and loads each list from the server
 * one page at a time. A pull, or a refresh started from code, goes through the shared listener,
 * which resets or keeps the current tab's page counter and calls that tab's get method. The get
 * method builds request parameters from the search title, the sort state and the filter fields and
 * passes them to sendRequest, whose callback sends the reply to the matching result method. Each
 * result method caches the page under a per-tab key, parses data.list and data.hasNextPage, and
 * replaces or extends the tab's own list before showing it. Nothing is fetched until searchTitle
 * is non-empty, and the three broadcast receivers registered in initView start refreshes until
 * onDestroy unregisters them.
 */
package com.elvaza.freefp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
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
import com.elvaza.freefp.model.Columns;
import com.elvaza.freefp.model.OverInsurance;
import com.elvaza.freefp.model.Private;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.ui.NewProductsActivity;
import com.elvaza.freefp.ui.ProductDetailsActivity;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.IndirectorView;
import com.elvaza.freefp.view.SquareGridView;
import com.elvaza.freefp.view.Toast;
import com.elvaza.freefp.utils.PullRefreshUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnSearchListener so that a search screen can hand a title to onSearch, which is the
 * value every request method needs before it fetches anything.
 */
public class ProductsFragment extends LazyFragment implements View.OnClickListener, NewProductsActivity.OnSearchListener {
	private Context context;
	private View contentView;
	/**
	 * Used once in onCreate to inflate the layout; the inflater passed to onCreateView shadows it
	 * and is not used there.
	 */
	LayoutInflater inflater = null;
	private RelativeLayout rl_products_trust,rl_products_management,rl_fragment_over_insurance,rl_fragment_equity;
	private IndirectorView indexView;
	/**
	 * One list view serves all five tabs; onClick and some result methods swap its adapter, so its
	 * contents depend on currentTab.
	 */
	public PullToRefreshListView refreshView;// 加载更多的ListView
	ListRecommendNewAdapter lvRecommendAdapter;// 普通产品adapter
	ListPrivateNewAdapter lvPrivateAdapter;// 阳光私募adapter
	ListOverInsuranceAdapter lvOverInsuranceAdapter;// 保险产品adapter
	private RelativeLayout rl_products_private;// 阳光私募
	private List<OverInsurance> lvOverInsuranceData = new ArrayList<OverInsurance>();// lv保险产品数据列表
	private List<Private> lvPrivateData = new ArrayList<Private>();// lv阳光私募数据列表
	/**
	 * Backs lvRecommendAdapter for the trust, management and equity tabs; each of those tabs keeps
	 * its rows in its own list below and copies them into this one with removeAll followed by
	 * addAll whenever it is shown or updated.
	 */
	private List<Recommend> lvRecommendData = new ArrayList<Recommend>();// 当前ListView展示的产品数据列表
	private List<Recommend> lvRecommendTrustData = new ArrayList<Recommend>();// ListView信托产品数据列表
	private List<Recommend> lvRecommendMangerData = new ArrayList<Recommend>();// ListView资管产品数据列表
	private List<Recommend> lvRecommendPrivateData = new ArrayList<Recommend>();// ListView阳光私募数据列表
	private List<Recommend> lvRecommendEquityData = new ArrayList<Recommend>();// ListView私募股权数据列表
	private List<Recommend> lvRecommendOverInsuranceData = new ArrayList<Recommend>();// ListView保险产品数据列表
	private TextView tv_meaasge;// 无数据时的提示文本
	/**
	 * Page counters hold the next page to request: they start at 1, a pull-down resets them to 1,
	 * and each parsed reply advances them by one, so after two pages of trusts currentTrustPage is
	 * 3.
	 */
	private int currentTrustPage=1;// 当前信托产品加载分页数
	private int currentMangerPage=1;// 当前资管产品加载分页数
	private int currentPrivatePage=1;// 当前阳光私募加载分页数
	private int currentEquityPage=1;// 当前私募股权加载分页数
	private int currentOverInsurancePage=1;// 当前保险产品加载分页数
	/**
	 * A true reload flag makes the next reply replace the tab's list instead of appending to it;
	 * pull-down, the sort taps, filter finish and the search receiver set them, and pull-up clears
	 * them.
	 */
	private boolean isTrustReLoad=false;// 判断是否重新加载信托产品第一页
	private boolean isMangerReLoad=false;// 判断是否重新加载资管产品第一页
	private boolean isPrivateReLoad = false;// 判断是否重新加载阳光私募第一页
	private boolean isEquityReLoad = false;// 判断是否重新加载私募股权第一页
	private boolean isOverInsuranceReLoad = false;// 判断是否重新加载保险产品第一页
	private boolean isFirstClickManger = true;// 判断是否是第一次点击资管产品
	/**
	 * The private and insurance tabs check these flags so that only their first visit starts a
	 * refresh; later visits show the rows already loaded.
	 */
	private boolean isFirstClickPrivate = true;// 判断是否是第一次点击阳光私募
	private boolean isFirstClickEquity = true;// 判断是否是第一次点击私募股权
	private boolean isFirstClickOverInsurance = true;// 判断是否是第一次点击保险产品
	/**
	 * Sent as pageSize with every request.
	 */
	private final int PAGESIZE = 20;// 加载分页大小
	private DrawerLayout drawerLayout;// 侧滑Layout
	private LinearLayout ll_popup;// 窗口中筛选列表容器
	/**
	 * Separate up and down animation pairs per sort arrow let each arrow be turned on its own;
	 * setFillAfter in initView keeps an arrow in its rotated position after the animation ends.
	 */
	private Animation rotateUp1;// 第一个图标Up样式
	private Animation rotateDown1;// 第一个图标Down样式
	private Animation rotateUp2;// 第二个图标Up样式
	private Animation rotateDown2;// 第二个图标Down样式
	private Animation rotateUp3;// 第三个图标Up样式
	private Animation rotateDown3;// 第三个图标Down样式
	/**
	 * 0 is trust, 1 management, 2 equity, 3 private and 4 insurance, matching
	 * indexView.setSelected(currentTab + 1) in onClick and the type extra sent on item clicks.
	 */
	private int currentTab = 0;// 当前选择产品类型
	// 筛选项
	String[] endDates = {"<12", "12", "12-23", "24", "24>"};
	String[] profitTypes = {"固定", "浮动", "固定+浮动"};
	String[] moneyTypes = {"季度", "半年", "年", "到期"};
	String[] investFields = {"工商企业", "金融市场", "基础设施", "房地产", "其它"};
	String[] productsAreas = {"江浙沪", "京津冀", "珠三角", "其它"};
	/**
	 * The selected entry's index plus one becomes selStatus, so the third entry (index 2) gives
	 * status 3; no selection leaves selStatus at 0, which sends no status parameter.
	 */
	String[] sellStatuss = {"售罄", "暂停", "预热", "在售"};
	// 筛选开关
	private List<Columns> endDate = new ArrayList<Columns>();
	private List<Columns> profitType = new ArrayList<Columns>();
	private List<Columns> moneyType = new ArrayList<Columns>();
	private List<Columns> investField = new ArrayList<Columns>();
	private List<Columns> productsArea = new ArrayList<Columns>();
	private List<Columns> sellStatus = new ArrayList<Columns>();// 产品状态
	/**
	 * Adapters 1 to 6 are built with group numbers 1 to 6, the same numbers operateColumns uses
	 * for types 1 to 5; group 6 is sale status, which operateColumns does not handle.
	 */
	ListSelectAdapter listSelectAdapter1;
	ListSelectAdapter listSelectAdapter2;
	ListSelectAdapter listSelectAdapter3;
	ListSelectAdapter listSelectAdapter4;
	ListSelectAdapter listSelectAdapter5;
	ListSelectAdapter listSelectAdapter6;
	public PopupWindow pop;
	private SquareGridView gv_date_end;// 产品期限
	private SquareGridView gv_sell_status;// 销售状态
	private SquareGridView gv_profit_type;// 收益类型
	private SquareGridView gv_money_type;// 付息方式
	private SquareGridView gv_invest_field;// 投资领域
	private SquareGridView gv_products_area;// 产品地区
	/**
	 * At most one of these is true, because each sort tap sets one and clears the other two and
	 * restoreSortStatus clears all three; the true one picks sort 1, 2 or 3 in the trust,
	 * management and equity requests.
	 */
	private boolean isSortNew = false;// 判断是否点击发行时间排序
	private boolean isSortProfit = false;// 判断是否点击预期收益排序
	private boolean isSortMoney = false;// 判断是否点击金额排序
	private ImageView iv_sort_new_arrow;// 发行时间filter
	private ImageView iv_sort_profit_arrow;// 预期收益filter
	private ImageView iv_sort_money_arrow;// 金额filter
	private TextView tv_sort_new;// 发行时间tab
	private TextView tv_sort_profit;// 预期收益tab
	private TextView tv_sort_money;// 金额tab
	public ImageView iv_products_back;// 返回
	public ImageView iv_products_search;// 搜索
	public LinearLayout ll_products_sort;// 筛选排序列表
	private ImageView iv_product_top;// 列表返回顶部imageview
	/**
	 * Every refresh path checks this before fetching; while it is null or empty, pulls only stop
	 * the indicator.
	 */
	public String searchTitle = null;// 搜索框的标题参数
	/**
	 * Filter values sent with requests; null leaves the parameter out. dataCol holds an
	 * index-based number as text, and the other four hold the chosen entry text, which is
	 * URL-encoded when sent.
	 */
	private String dataCol = null;
	private String profitTypeCol = null;
	private String moneyTypeCol = null;
	private String investTypeCol = null;
	private String productsAreaTypeCol = null;
	private int selStatus = 0;// 产品状态
	/**
	 * Direction values are -1 or 1 and are sent as the direction parameter next to the matching
	 * sort key; restoreSortStatus sets them back to -1.
	 */
	private int directionNew = -1;// 发行时间排列方向
	private int directionProfit = -1;// 预期收益排列方向
	private int directionMoney = -1;// 金额排列方向
	/**
	 * True until the first tap on that sort key after a tab switch; that tap only selects the key,
	 * and later taps flip the direction.
	 */
	private boolean isFirstNew = true;// 判断是否是第一次点击发行时间排序
	private boolean isFirstProfit = true;// 判断是否是第一次点击预期收益排序
	private boolean isFirstMoney = true;// 判断是否是第一次点击金额排序
	/**
	 * When true, onResume and the trust, management and equity taps leave the sort bar hidden.
	 */
	public boolean isHide = false;// 判断是否需要隐藏筛选排序列表
	private TextView tv_finish;// 窗口中完成btn
	// 刷新监听
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// Pull-down starts the current tab from page 1 with its reload flag set, so the reply
		// replaces the list rather than adding to it.
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Hides the back-to-top button because the list will restart from its first page.
			iv_product_top.setVisibility(View.INVISIBLE);
			if (currentTab == 0) {
				currentTrustPage = 1;
				isTrustReLoad = true;
				if (!StringUtils.isEmpty(searchTitle)) {
					getTrusts();
				}
			}else if(currentTab == 1){
				currentMangerPage = 1;
				isMangerReLoad = true;
				if (!StringUtils.isEmpty(searchTitle)) {
					getManger();
				}
			}else if(currentTab == 2){
				currentEquityPage = 1;
				isEquityReLoad = true;
				if (!StringUtils.isEmpty(searchTitle)) {
					getEquity();
				}
			}else if(currentTab == 3){
				currentPrivatePage = 1;
				isPrivateReLoad = true;
				if (!StringUtils.isEmpty(searchTitle)) {
					getPrivate();
				}
			}else if(currentTab == 4){
				currentOverInsurancePage = 1;
				isOverInsuranceReLoad = true;
				if (!StringUtils.isEmpty(searchTitle)) {
					getOverInsurance();
				}
			}
			// Nothing is fetched without a search title, so the spinner stops here.
			if (StringUtils.isEmpty(searchTitle)) {
				refreshView.onRefreshComplete();
			}
		}

		// Pull-up keeps the page counter, which already points past the last loaded page, and
		// clears the reload flag so the reply is added after the rows already shown.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (currentTab == 0) {
				isTrustReLoad = false;
				if (!StringUtils.isEmpty(searchTitle)) {
					getTrusts();
				}
			}else if(currentTab == 1){
				isMangerReLoad = false;
				if (!StringUtils.isEmpty(searchTitle)) {
					getManger();
				}
			}else if(currentTab == 2){
				isEquityReLoad = false;
				if (!StringUtils.isEmpty(searchTitle)) {
					getEquity();
				}
			}else if(currentTab == 3){
				isPrivateReLoad = false;
				if (!StringUtils.isEmpty(searchTitle)) {
					getPrivate();
				}
			}else if(currentTab == 4){
				isOverInsuranceReLoad = false;
				if (!StringUtils.isEmpty(searchTitle)) {
					getOverInsurance();
				}
			}
			if (StringUtils.isEmpty(searchTitle)) {
				refreshView.onRefreshComplete();
			}
		}

	};
	public RelativeLayout rl_products;

	/**
	 * Inflates the fragment layout once here, so every later onCreateView returns this same view
	 * tree; context is the hosting activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.fragment_products, null);

	}

	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onEvent(getActivity(), "ProductPage"); // 产品页面
        // The filter drawer opens only through showDrawer, which unlocks it first.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// The sort bar applies only to trust, management and equity; the private and insurance
		// taps hide it, and isHide overrides both cases.
		if (currentTab == 0 || currentTab == 1 || currentTab == 2) {
			ll_products_sort.setVisibility(View.VISIBLE);
		}
		if (isHide) {
			ll_products_sort.setVisibility(View.GONE);
		}

		// When a title is set, this stops any refresh indicator that was still showing when the
		// fragment came back to the front.
		if (!StringUtils.isEmpty(searchTitle)) {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Calls initView each time the view is created and returns the view tree built in onCreate, so
	 * bindings, adapters and receiver registration are all redone on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView();
		return contentView;
	}

	/**
	 * Builds the animations, filter entries, adapters, view bindings and listeners, and registers
	 * the three receivers that onDestroy unregisters. The six filter lists are filled on the first
	 * call only (each loop starts at the list's size), so a later call keeps their entries.
	 */
	public void initView() {
		// setFillAfter keeps each arrow where its animation ends, so an arrow turned down stays
		// down until an up animation runs on it.
		rotateDown1 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotate_down);
		rotateDown1.setFillAfter(true);
		rotateUp1 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotate_up);
		rotateUp1.setFillAfter(true);
		rotateDown2 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotate_down);
		rotateDown2.setFillAfter(true);
		rotateUp2 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotate_up);
		rotateUp2.setFillAfter(true);
		rotateDown3 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotate_down);
		rotateDown3.setFillAfter(true);
		rotateUp3 = AnimationUtils.loadAnimation(this.getActivity(), R.anim.rotate_up);
		rotateUp3.setFillAfter(true);
		for (int i = endDate.size();i < endDates.length;i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = endDates[i];
			endDate.add(c);
		}
		for (int i = moneyType.size();i < moneyTypes.length;i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = moneyTypes[i];
			moneyType.add(c);
		}
		for (int i = profitType.size();i < profitTypes.length;i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = profitTypes[i];
			profitType.add(c);
		}
		for (int i = investField.size();i < investFields.length;i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = investFields[i];
			investField.add(c);
		}
		for (int i = productsArea.size();i < productsAreas.length;i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = productsAreas[i];
			productsArea.add(c);
		}
		for (int i = sellStatus.size();i < sellStatuss.length;i++) {
			Columns c = new Columns();
			c.isSelect = false;
			c.column = sellStatuss[i];
			sellStatus.add(c);
		}
		// Each adapter receives its group number and onOperateListener; the same six adapters are
		// later attached to the drawer grids or the popup grids.
		listSelectAdapter1 = new ListSelectAdapter(context, endDate, R.layout.item_select_tab, 1, onOperateListener);
		listSelectAdapter2 = new ListSelectAdapter(context, profitType, R.layout.item_select_tab, 2, onOperateListener);
		listSelectAdapter3 = new ListSelectAdapter(context, moneyType, R.layout.item_select_tab, 3, onOperateListener);
		listSelectAdapter4 = new ListSelectAdapter(context, investField, R.layout.item_select_tab, 4, onOperateListener);
		listSelectAdapter5 = new ListSelectAdapter(context, productsArea, R.layout.item_select_tab, 5, onOperateListener);
		listSelectAdapter6 = new ListSelectAdapter(context, sellStatus, R.layout.item_select_tab, 6, onOperateListener);
		tv_meaasge = (TextView) contentView.findViewById(R.id.tv_meaasge);
		rl_products = (RelativeLayout) contentView.findViewById(R.id.rl_products);
		ll_products_sort = (LinearLayout) contentView.findViewById(R.id.ll_products_sort);
		rl_products_trust = (RelativeLayout) contentView.findViewById(R.id.rl_products_trust);// 信托
		rl_products_management = (RelativeLayout) contentView.findViewById(R.id.rl_products_management);// 资管
		rl_products_private = (RelativeLayout) contentView.findViewById(R.id.rl_products_private);// 私募
		rl_fragment_equity = (RelativeLayout) contentView.findViewById(R.id.rl_fragment_equity);// 股权
		rl_fragment_over_insurance = (RelativeLayout) contentView.findViewById(R.id.rl_fragment_over_insurance);// 超额保险
		indexView=(IndirectorView)contentView.findViewById(R.id.indview);
		rl_products_trust.setOnClickListener(this);
		rl_products_management.setOnClickListener(this);
		rl_products_private.setOnClickListener(this);
		rl_fragment_equity.setOnClickListener(this);
		rl_fragment_over_insurance.setOnClickListener(this);
		// The pull listener attached here is the only place the get methods are called from a
		// pull, either by the user or through PullRefreshUtils.refreshFromTop.
		refreshView = (PullToRefreshListView) contentView.findViewById(R.id.lv_fragment_products);
		refreshView.setOnRefreshListener(listener);// 刷新监听
		// BOTH allows pull-down reload and pull-up paging; a reply with hasNextPage false switches
		// to pull-down only until a later reply reports more pages.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);// 允许上拉和下拉刷新

		refreshView.setDividerDrawable(null);

		drawerLayout = (DrawerLayout) contentView.findViewById(R.id.drawerlayoutId);// 侧滑
		// The drawer starts locked closed so it cannot be swiped open; showDrawer unlocks it and
		// the finish case locks it again.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// 阳光私募adapter
		lvPrivateAdapter = new ListPrivateNewAdapter(context, lvPrivateData, R.layout.item_private_new);
		// 保险产品adapter
		lvOverInsuranceAdapter = new ListOverInsuranceAdapter(context, lvOverInsuranceData, R.layout.item_equity);
		// 信托、资管、股权产品adapter
		lvRecommendAdapter = new ListRecommendNewAdapter(context, lvRecommendData, R.layout.item_product);

		// These labels belong to the pull-up loading layout at the end of the list, the one shown
		// while the next page loads.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");// 刚上拉时，显示的提示
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示
		// 默认为信托adapter
		refreshView.setAdapter(lvRecommendAdapter);

		tv_sort_new = (TextView) contentView.findViewById(R.id.tv_sort_new);
		tv_sort_profit = (TextView) contentView.findViewById(R.id.tv_sort_profit);
		tv_sort_money = (TextView) contentView.findViewById(R.id.tv_sort_money);
		contentView.findViewById(R.id.tv_sort_new).setOnClickListener(this);
		contentView.findViewById(R.id.tv_sort_profit).setOnClickListener(this);
		contentView.findViewById(R.id.tv_sort_money).setOnClickListener(this);
		contentView.findViewById(R.id.tv_select).setOnClickListener(this);
		iv_products_search = (ImageView) contentView.findViewById(R.id.iv_products_search);
		iv_products_search.setOnClickListener(this);
		iv_products_back = (ImageView) contentView.findViewById(R.id.iv_products_back);
		iv_product_top = (ImageView) contentView.findViewById(R.id.iv_product_top);
		iv_products_back.setOnClickListener(this);
		iv_product_top.setOnClickListener(this);
		iv_sort_new_arrow = (ImageView) contentView.findViewById(R.id.iv_sort_new_arrow);
		iv_sort_profit_arrow = (ImageView) contentView.findViewById(R.id.iv_sort_profit_arrow);
		iv_sort_money_arrow = (ImageView) contentView.findViewById(R.id.iv_sort_money_arrow);

		// The three receivers registered here are unregistered in onDestroy.
		registerBoradcastReceiver();
		registerBoradcastReceiverSel();
		registermBroadcastReceiverLoginStatus();
		refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The button appears once the estimated offset passes two screen heights; with
				// SCREEN_HEIGHT 1920 the threshold is 3840 pixels. The check runs only when the
				// scroll state changes, not on every scroll frame.
				int scrollY = getScrollY();
				if (scrollY > MainApplication.SCREEN_HEIGHT * 2) {
					iv_product_top.setVisibility(View.VISIBLE);
				}else {
					iv_product_top.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// 设置点击item
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Trust, management and private rows open the details screen with type set to
				// currentTab + 1 as text, so trust sends "1" and private sends "4"; insurance rows
				// have no click handling here.
				if (currentTab == 0 || currentTab == 1 || currentTab == 3) {
					Intent i = new Intent(getActivity(),ProductDetailsActivity.class);
					i.putExtra("source", 100);
					i.putExtra("orderS",1);
					i.putExtra("type",currentTab+1+"");
					if (currentTab == 0) {// 信托
						// The code treats list position 1 as the first data row, so position is
						// reduced by one before indexing the current rows.
						String recommendId = lvRecommendData.get(position-1).getId()+"";
						i.putExtra("id", recommendId);
						i.putExtra("productType", "信托");
						i.putExtra("status",lvRecommendData.get(position-1).getStatus());
						i.putExtra("productName", lvRecommendData.get(position-1).getTitle());
						i.putExtra("title", lvRecommendData.get(position-1).getTitle());
						i.putExtra("jiancheng", lvRecommendData.get(position-1).getJianCheng());
					}else if (currentTab == 1) {// 资管
						String recommendId = lvRecommendData.get(position-1).getId()+"";
						i.putExtra("id", recommendId);
						i.putExtra("productType", "资管");
						i.putExtra("status",lvRecommendData.get(position-1).getStatus());
						i.putExtra("productName", lvRecommendData.get(position-1).getTitle());
						i.putExtra("title", lvRecommendData.get(position-1).getTitle());
						i.putExtra("jiancheng", lvRecommendData.get(position-1).getJianCheng());
					}else if (currentTab == 3) {// 阳光私募
						// Private rows come from lvPrivateData, the list behind lvPrivateAdapter,
						// and always pass status 3.
						String privateId = lvPrivateData.get(position-1).getId()+"";
						i.putExtra("id", privateId);
						i.putExtra("productType", "阳光私募");
						i.putExtra("status",3);
						i.putExtra("productName", lvPrivateData.get(position-1).getTitle());
						i.putExtra("title", lvPrivateData.get(position-1).getTitle());
						i.putExtra("jiancheng", lvPrivateData.get(position-1).getJianCheng());
					}
					ProductsFragment.this.startActivity(i);
				}else if (currentTab == 2) {// 股权
					Intent i = new Intent(getActivity(), ProductDetailsActivity.class);
					String recommendId = lvRecommendData.get(position - 1).getId() + "";
					i.putExtra("id", recommendId);
					i.putExtra("source", 100);
					i.putExtra("orderS", 1);
					i.putExtra("type", currentTab + 1 + "");
					i.putExtra("productType", "私募股权");
					i.putExtra("jiancheng", lvRecommendData.get(position - 1).getJianCheng());
					i.putExtra("status", 3);
					i.putExtra("productName", lvRecommendData.get(position - 1).getTitle());
					i.putExtra("title", lvRecommendData.get(position - 1).getTitle());
					ProductsFragment.this.startActivity(i);
				}

			}
		});


	}
	/*
	 * 点击事件
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sort keys start over on a tab tap, so the first sort tap on the new tab only picks the
		// key and does not flip its direction.
		case R.id.rl_products_trust:// 信托
			isFirstNew = true;
			isFirstMoney = true;
			isFirstProfit = true;
			// Leaving another tab clears every filter choice and the sort state, so the new tab's
			// first request carries neither.
			if (currentTab != 0) {
				clearAll();
				restoreSortStatus();
			}
			// The posted refresh runs after this click handler returns, by which time currentTab
			// has been set to 0 further down, so the listener fetches trusts; unlike the
			// management and equity taps, this refresh also runs when the trust tab is tapped
			// again.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					PullRefreshUtils.refreshFromTop(refreshView, listener);
				}
			}, 200);
			currentTab = 0;
			// Showing the stored trust rows straight away keeps the list filled until the delayed
			// refresh replaces them.
			refreshView.setAdapter(lvRecommendAdapter);
			if (!isHide) {
				ll_products_sort.setVisibility(View.VISIBLE);
			}
			indexView.setSelected(1);
			// Removing the list from itself empties it before the stored trust rows are copied in.
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendTrustData);
			lvRecommendAdapter.notifyDataSetChanged();
			// The empty-list message shows whenever the adapter has no rows.
			if (lvRecommendAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			} else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.rl_products_management:// 资管
			isFirstNew = true;
			isFirstMoney = true;
			isFirstProfit = true;
			// A refresh is posted only when switching in from another tab; tapping management
			// again just shows the stored rows again.
			if (currentTab != 1) {
				clearAll();
				restoreSortStatus();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
			}
			refreshView.setAdapter(lvRecommendAdapter);
			if (!isHide) {
				ll_products_sort.setVisibility(View.VISIBLE);
			}
			indexView.setSelected(2);
			currentTab = 1;
			// The shared list shows this tab's own rows, not the ones of the tab left behind.
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendMangerData);
			lvRecommendAdapter.notifyDataSetChanged();

			if (lvRecommendAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			}else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_fragment_equity:// 股权
			isFirstNew = true;
			isFirstMoney = true;
			isFirstProfit = true;
			if (currentTab != 2) {
				clearAll();
				restoreSortStatus();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
			}
			refreshView.setAdapter(lvRecommendAdapter);
			if (!isHide) {
				ll_products_sort.setVisibility(View.VISIBLE);
			}
			indexView.setSelected(3);
			currentTab = 2;
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendEquityData);
			lvRecommendAdapter.notifyDataSetChanged();

			if (lvRecommendAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			}else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			break;
		// The private tab switches to its own adapter, and the sort bar is hidden because
		// getPrivate sends no sort parameters.
		case R.id.rl_products_private:// 阳光私募
			refreshView.setAdapter(lvPrivateAdapter);
			if (lvPrivateAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			}else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			ll_products_sort.setVisibility(View.GONE);
			indexView.setSelected(4);
			currentTab = 3;

			// Only the first visit refreshes; after that, the rows already held by
			// lvPrivateAdapter stay on screen.
			if (isFirstClickPrivate) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						PullRefreshUtils.refreshFromTop(refreshView, listener);
					}
				}, 200);
				isFirstClickPrivate = false;
			}else {
				lvRecommendData.removeAll(lvRecommendData);
				lvRecommendData.addAll(lvRecommendPrivateData);
				lvRecommendAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.rl_fragment_over_insurance:// 超额保险
			// Insurance has its own adapter and list, and like private it sends no sort
			// parameters, so the sort bar is hidden.
			refreshView.setAdapter(lvOverInsuranceAdapter);
			if (lvOverInsuranceAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			}else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			ll_products_sort.setVisibility(View.GONE);
			indexView.setSelected(5);
			currentTab = 4;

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
			// Jumps the inner ListView to its first row and hides the button until scrolling
			// passes the threshold again.
			refreshView.getRefreshableView().setSelection(0);
			iv_product_top.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_products_back:
			// With no break here, control goes on into the tv_clear case, so finishing the
			// activity also clears the filters.
			getActivity().finish();
		case R.id.tv_clear:
			clearAll();
			break;
		case R.id.iv_products_search: {
			// Opens the search screen; a title chosen there reaches this fragment through onSearch
			// or the first broadcast receiver.
			Intent i = new Intent(getActivity(), NewProductsActivity.class);
			startActivity(i);
			break;
		}
		case R.id.tv_sort_new:// 排序
			// Example: the first tap after a tab switch sends sort 1 with direction -1, the second
			// sets direction 1 and turns the arrow down, and the third sets -1 again and turns it
			// back up.
			if (isFirstNew) {
				isFirstNew = false;
			}else if(directionNew == -1) {
				directionNew = 1;
				iv_sort_new_arrow.startAnimation(rotateDown1);
			}else {
				directionNew = -1;
				iv_sort_new_arrow.startAnimation(rotateUp1);
			}
			isSortNew = true;
			isSortProfit = false;
			isSortMoney = false;
			// Of the five tabs, only trust and management get their reload flag set here.
			if (currentTab == 0) {
				isTrustReLoad = true;
			}else if(currentTab == 1){
				isMangerReLoad = true;
			}
			// Starts a refresh from the top so the list reloads in the new sort order.
			PullRefreshUtils.refreshFromTop(refreshView, listener);
			tv_sort_new.setTextColor(getResources().getColor(R.color.tab_select));
			tv_sort_profit.setTextColor(getResources().getColor(R.color.tv_tab_default));
			tv_sort_money.setTextColor(getResources().getColor(R.color.tv_tab_default));
			break;
		case R.id.tv_sort_profit:// 排序
			if (isFirstProfit) {
				isFirstProfit = false;
			}else if(directionProfit == -1){
				directionProfit = 1;
				iv_sort_profit_arrow.startAnimation(rotateDown2);
			}else {
				directionProfit = -1;
				iv_sort_profit_arrow.startAnimation(rotateUp2);
			}
			isSortNew = false;
			isSortProfit = true;
			isSortMoney = false;
			if (currentTab == 0) {
				isTrustReLoad = true;
			}else if(currentTab == 1){
				isMangerReLoad = true;
			}
			PullRefreshUtils.refreshFromTop(refreshView, listener);
			tv_sort_new.setTextColor(getResources().getColor(R.color.tv_tab_default));
			tv_sort_profit.setTextColor(getResources().getColor(R.color.tab_select));
			tv_sort_money.setTextColor(getResources().getColor(R.color.tv_tab_default));
			break;
		case R.id.tv_sort_money:// 排序
			if (isFirstMoney) {
				isFirstMoney = false;
			}else if(directionMoney == -1){
				directionMoney = 1;
				iv_sort_money_arrow.startAnimation(rotateDown3);
			}else {
				directionMoney = -1;
				iv_sort_money_arrow.startAnimation(rotateUp3);
			}
			isSortNew = false;
			isSortProfit = false;
			isSortMoney = true;
			if (currentTab == 0) {
				isTrustReLoad = true;
			}else if(currentTab == 1){
				isMangerReLoad = true;
			}
			PullRefreshUtils.refreshFromTop(refreshView, listener);
			tv_sort_new.setTextColor(getResources().getColor(R.color.tv_tab_default));
			tv_sort_profit.setTextColor(getResources().getColor(R.color.tv_tab_default));
			tv_sort_money.setTextColor(getResources().getColor(R.color.tab_select));
			break;
		case R.id.tv_select:// 筛选
			showDrawer();
			break;
		case R.id.tv_finish:// 完成
			// Slides the filter panel out, closes the drawer and locks it closed again, so it can
			// only be reopened through showDrawer.
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_translate_out));
			drawerLayout.closeDrawer(GravityCompat.END);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			// 筛选条件获取
			dataCol = null;
			profitTypeCol = null;
			moneyTypeCol = null;
			investTypeCol = null;
			productsAreaTypeCol = null;
			selStatus = 0;
			// 循环结果赋值给私有变量
			for(int i = 0;i < sellStatus.size();i++) {
				if (sellStatus.get(i).isSelect) {
					selStatus = i+1;
					break;
				}
			}
			// Example: selecting "24", which is at index 3, sets dataCol to "4".
			for(int i = 0;i < endDate.size();i++) {
				if (endDate.get(i).isSelect) {
					dataCol = (i+1)+"";
					break;
				}
			}
			// Profit type, payment, field and area send the entry text itself, which the request
			// methods URL-encode.
			for(int i = 0;i < profitType.size();i++) {
				if (profitType.get(i).isSelect) {
					profitTypeCol = profitType.get(i).getColumn();
					break;
				}
			}
			for(int i = 0;i < moneyType.size();i++) {
				if (moneyType.get(i).isSelect) {
					moneyTypeCol = moneyType.get(i).getColumn();
					break;
				}
			}
			for(int i = 0;i < investField.size();i++) {
				if (investField.get(i).isSelect) {
					investTypeCol = investField.get(i).getColumn();
					break;
				}
			}
			for(int i = 0;i < productsArea.size();i++) {
				if (productsArea.get(i).isSelect) {
					productsAreaTypeCol = productsArea.get(i).getColumn();
					break;
				}
			}
			// Only the trust and management tabs get a reload flag and a page reset here before
			// the refresh from the top.
			if (currentTab == 0) {
				isTrustReLoad = true;
				currentTrustPage = 0;
			} else if (currentTab == 1) {
				isMangerReLoad = true;
				currentMangerPage = 0;
			}
			PullRefreshUtils.refreshFromTop(refreshView, listener);
			break;
		default:
			break;
		}
	}
	/**
	 * 重置排序状态
	 */
	private void restoreSortStatus() {
		isSortNew = false;
		isSortProfit = false;
		isSortMoney = false;
		tv_sort_new.setTextColor(getResources().getColor(R.color.tv_tab_default));
		tv_sort_profit.setTextColor(getResources().getColor(R.color.tv_tab_default));
		tv_sort_money.setTextColor(getResources().getColor(R.color.tv_tab_default));
		if(directionNew == 1) {
			iv_sort_new_arrow.startAnimation(rotateUp1);
		}
		if(directionProfit == 1){
			iv_sort_profit_arrow.startAnimation(rotateUp2);
		}
		if(directionMoney == 1){
			iv_sort_money_arrow.startAnimation(rotateUp3);
		}
		directionNew = -1;
		directionProfit = -1;
		directionMoney = -1;
	}
	/**
	 * 重置筛选
	 */
	private void clearAll() {
		// Clears the selection flags of all six groups, redraws the grids through their adapters,
		// and empties the request filter fields, so the next request carries no filter parameters.
		for(int k = 0;k < endDate.size();k++) {
			endDate.get(k).isSelect = false;
		}
		for(int k = 0;k < profitType.size();k++) {
			profitType.get(k).isSelect = false;
		}
		for(int k = 0;k < moneyType.size();k++) {
			moneyType.get(k).isSelect = false;
		}
		for(int k = 0;k < investField.size();k++) {
			investField.get(k).isSelect = false;
		}
		for(int k = 0;k < productsArea.size();k++) {
			productsArea.get(k).isSelect = false;
		}
		for(int k = 0;k < sellStatus.size();k++) {
			sellStatus.get(k).isSelect = false;
		}
		listSelectAdapter1.notifyDataSetChanged();
		listSelectAdapter2.notifyDataSetChanged();
		listSelectAdapter3.notifyDataSetChanged();
		listSelectAdapter4.notifyDataSetChanged();
		listSelectAdapter5.notifyDataSetChanged();
		listSelectAdapter6.notifyDataSetChanged();
		
		dataCol = null;
		profitTypeCol = null;
		moneyTypeCol = null;
		investTypeCol = null;
		productsAreaTypeCol = null;
		selStatus = 0;
	}
	/**
	 * 展开侧滑
	 */
	@SuppressLint("InlinedApi")
	private void showDrawer() {
		// The drawer stays locked closed everywhere else, so it has to be unlocked before
		// openDrawer; initDrawerlayout then binds the grids each time it opens.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.openDrawer(GravityCompat.END);
		initDrawerlayout();
	}
	/**
	 * 加载数据
	 */
	@Override
	protected void lazyLoad() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		}, 600);
	}

	/**
	 * Used to delay the tab refreshes and the selection receiver's rebuild, so they run after the
	 * current event has been handled.
	 */
	Handler handler = new Handler();
	
	/**
	 * Shared by all five tabs: true when a request was sent, false when a cached page was
	 * replayed; the result methods cache a reply only when it is true, so a replayed page is not
	 * written back to the cache.
	 */
	private boolean hasNetwork;
	/**
	 * 获取信托产品列表,http请求
	 */
	private void getTrusts() {
		// Offline, this shows a message, stops the indicator and replays the cached reply for the
		// same page if one exists, for example "trustlist2" when currentTrustPage is 2.
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentTrustPage);
			params.put("pageSize", PAGESIZE);
			// Sort parameters go out only when a sort key is selected, each paired with that key's
			// current direction.
			if (isSortNew) {
				params.put("sort", 1);
				params.put("direction", directionNew);
			} else if(isSortProfit) {
				params.put("sort", 2);
				params.put("direction", directionProfit);
			} else if(isSortMoney) {
				params.put("sort", 3);
				params.put("direction", directionMoney);
			}
			// The title is URL-encoded as UTF-8 before it is added; if encoding fails, the stack
			// trace is printed and the title is left out.
			if(!StringUtils.isEmpty(searchTitle)) {
				try {
					params.put("title", URLEncoder.encode(searchTitle,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// qiXian holds a number as text and is added without encoding, while the four text
			// filters below are encoded.
			if (!StringUtils.isEmpty(dataCol)) {
				params.put("qiXian", dataCol);
			}
			if (selStatus > 0) {
				params.put("status", selStatus);
			}
			if (!StringUtils.isEmpty(profitTypeCol)) {
				try {
					params.put("shouYiLeiXing",URLEncoder.encode(profitTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(moneyTypeCol)) {
				try {
					params.put("fuXiFangShi",URLEncoder.encode(moneyTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(investTypeCol)) {
				try {
					params.put("touZiLingYu",URLEncoder.encode(investTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(productsAreaTypeCol)) {
				try {
					params.put("diQu",URLEncoder.encode(productsAreaTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// The flag passed here is what sendRequest uses to send the reply to getTrustsResult.
			sendRequest(ApiConfig.URL_XTP(), params, ApiFlag.xtp);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect),Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result=getMyActivity().getCacheStr("trustlist"+currentTrustPage);
			// A null cache result means the page was never stored, so nothing changes except the
			// stopped indicator.
			if(result!=null){
				getTrustsResult(result);
			}
		}
	}
	/**
	 * 获取信托产品列表result
	 */
	private void getTrustsResult(String response) {
		// The reply is cached under the page counter before that counter advances, so the key
		// matches the page that was requested.
		if (hasNetwork) {
			hasNetwork=true;
			getMyActivity().setCacheStr("trustlist" + currentTrustPage,
					response);
		}
		JSONObject obj;
		try {

			// Expects an object whose data member holds list and hasNextPage; a missing member
			// throws JSONException, which the catch below prints, leaving the lists and the
			// counter as they were.
			obj = new JSONObject(response);
			String data = obj.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = new ArrayList<Recommend>();
			list = JSON.parseArray(listdata, Recommend.class);

			Boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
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
			// When the server reports no further page, pull-up is turned off and only pull-down
			// reload stays available.
			if(!hasNextPage){
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// On a reload, both the tab's list and the adapter's list are emptied before the new
			// page is added.
			if (isTrustReLoad) {
				iv_product_top.setVisibility(View.INVISIBLE);
				lvRecommendTrustData.removeAll(lvRecommendTrustData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
			}//加入当前页的数据
			// The counter advances only after a reply has parsed, so a failed request asks for the
			// same page next time.
			currentTrustPage = currentTrustPage + 1;
			lvRecommendTrustData.addAll(list);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendTrustData);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			if (lvRecommendAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			}else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取资管产品
	 */
	private void getManger() {
		// Same flow as getTrusts, but with the management page counter, the zgp flag and cache
		// keys starting with "mangerlist".
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentMangerPage);
			params.put("pageSize", PAGESIZE);
			if (isSortNew) {
				params.put("sort", 1);
				params.put("direction", directionNew);
			} else if(isSortProfit) {
				params.put("sort", 2);
				params.put("direction", directionProfit);
			} else if(isSortMoney) {
				params.put("sort", 3);
				params.put("direction", directionMoney);
			}
			if(!StringUtils.isEmpty(searchTitle)) {
				try {
					params.put("title", URLEncoder.encode(searchTitle,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			if (!StringUtils.isEmpty(dataCol)) {
				params.put("qiXian", dataCol);
			}
			if (selStatus > 0) {
				params.put("status", selStatus);
			}
			if (!StringUtils.isEmpty(profitTypeCol)) {
				try {
					params.put("shouYiLeiXing", URLEncoder.encode(profitTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(moneyTypeCol)) {
				try {
					params.put("fuXiFangShi", URLEncoder.encode(moneyTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(investTypeCol)) {
				try {
					params.put("touZiLingYu", URLEncoder.encode(investTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(productsAreaTypeCol)) {
				try {
					params.put("diQu", URLEncoder.encode(productsAreaTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_ZGP(), params, ApiFlag.zgp);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect),Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result=getMyActivity().getCacheStr("mangerlist"+currentMangerPage);
			if(result!=null){
				getMangerResult(result);
			}
		}
	}

	/**
	 * Same flow as getTrustsResult for tab 1: cache under the page key, parse, hand a late reply
	 * to the management list only, otherwise replace or extend it and copy it into the shared
	 * list.
	 */
	private void getMangerResult(String response) {
		if (hasNetwork) {
			hasNetwork=true;
			getMyActivity().setCacheStr("mangerlist" + currentMangerPage,
					response);
		}
		JSONObject obj;
		try {

			obj = new JSONObject(response);
			String data = obj.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = new ArrayList<Recommend>();
			list = JSON.parseArray(listdata, Recommend.class);
			Boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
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
			if(!hasNextPage){
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// On a reload the management list and the adapter's list are emptied so the new first
			// page replaces the old rows.
			if (isMangerReLoad) {
				iv_product_top.setVisibility(View.INVISIBLE);
				lvRecommendMangerData.removeAll(lvRecommendMangerData);
				lvRecommendAdapter.list.removeAll(lvRecommendAdapter.list);
				iv_product_top.setVisibility(View.INVISIBLE);
			}
			currentMangerPage = currentMangerPage + 1;
			lvRecommendMangerData.addAll(list);
			lvRecommendData.removeAll(lvRecommendData);
			lvRecommendData.addAll(lvRecommendMangerData);
			lvRecommendAdapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			if (lvRecommendAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			}else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取阳光私募产品
	 */
	private void getPrivate() {
		// Same flow as the trust request, but without sort parameters; replies go to
		// getPrivateResult and cache keys start with "smplist".
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentPrivatePage);
			params.put("pageSize", PAGESIZE);
			if(!StringUtils.isEmpty(searchTitle)) {
				try {
					params.put("title", URLEncoder.encode(searchTitle,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			if (!StringUtils.isEmpty(dataCol)) {
				params.put("qiXian", dataCol);
			}
			if (selStatus > 0) {
				params.put("status", selStatus);
			}
			if (!StringUtils.isEmpty(profitTypeCol)) {
				try {
					params.put("shouYiLeiXing",URLEncoder.encode(profitTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(moneyTypeCol)) {
				try {
					params.put("fuXiFangShi",URLEncoder.encode(moneyTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(investTypeCol)) {
				try {
					params.put("touZiLingYu",URLEncoder.encode(investTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(productsAreaTypeCol)) {
				try {
					params.put("diQu",URLEncoder.encode(productsAreaTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_SMP(), params, ApiFlag.smp);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect),Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result=getMyActivity().getCacheStr("smplist"+currentPrivatePage);
			if(result!=null){
				getPrivateResult(result);
			}
		}
	}

	/**
	 * 阳光私募 uses its own list and adapter. The adapter is set again on a reload so that the list
	 * shows private rows.
	 */
	private void getPrivateResult(String response) {
		if (hasNetwork) {
			hasNetwork=true;
			getMyActivity().setCacheStr("smplist" + currentPrivatePage,
					response);
		}
		JSONObject obj;
		try {

			obj = new JSONObject(response);
			String data = obj.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Private> list = new ArrayList<Private>();
			// Private rows parse into Private objects and go to lvPrivateData, not to the shared
			// list used by the other adapter.
			list = JSON.parseArray(listdata, Private.class);
			Boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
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
			if(!hasNextPage){
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (isPrivateReLoad) {
				iv_product_top.setVisibility(View.INVISIBLE);
				lvPrivateData.removeAll(lvPrivateData);
				lvPrivateAdapter.list.removeAll(lvPrivateAdapter.list);
			}
			// The counter advances before the list update here, unlike the equity and insurance
			// results, which advance it at the end; either way it moves by one per parsed reply.
			currentPrivatePage = currentPrivatePage + 1;
			lvPrivateData.addAll(list);
			lvPrivateAdapter.notifyDataSetChanged();
			// setAdapter resets the list's position, so an appended page keeps the user's place.
			if (isPrivateReLoad) {
				refreshView.setAdapter(lvPrivateAdapter);
			}
			refreshView.onRefreshComplete();
			if (lvPrivateAdapter.getCount() > 0) {
				tv_meaasge.setVisibility(View.INVISIBLE);
			}else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取股权列表
	 */
	private void getEquity() {
		// Same flow as getTrusts, including sort parameters, with the equity counter, the equity
		// flag and cache keys starting with "equitylist".
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentEquityPage);
			params.put("pageSize", PAGESIZE);
			if (isSortNew) {
				params.put("sort", 1);
				params.put("direction", directionNew);
			} else if(isSortProfit) {
				params.put("sort", 2);
				params.put("direction", directionProfit);
			} else if(isSortMoney) {
				params.put("sort", 3);
				params.put("direction", directionMoney);
			}
			if(!StringUtils.isEmpty(searchTitle)) {
				try {
					params.put("title", URLEncoder.encode(searchTitle,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			if (!StringUtils.isEmpty(dataCol)) {
				params.put("qiXian", dataCol);
			}
			if (selStatus > 0) {
				params.put("status", selStatus);
			}
			if (!StringUtils.isEmpty(profitTypeCol)) {
				try {
					params.put("shouYiLeiXing", URLEncoder.encode(profitTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(moneyTypeCol)) {
				try {
					params.put("fuXiFangShi", URLEncoder.encode(moneyTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(investTypeCol)) {
				try {
					params.put("touZiLingYu", URLEncoder.encode(investTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(productsAreaTypeCol)) {
				try {
					params.put("diQu", URLEncoder.encode(productsAreaTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_Equity(), params, ApiFlag.equity);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect),Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result=getMyActivity().getCacheStr("equitylist"+currentEquityPage);
			if(result!=null){
				getEquityResult(result);
			}
		}
	}

	/**
	 * 获取股权产品result
	 */
	private void getEquityResult(String response) {
		if (hasNetwork) {
			hasNetwork=true;
			getMyActivity().setCacheStr("equitylist" + currentEquityPage,
					response);
		}
		JSONObject obj;
		try {
			obj = new JSONObject(response);
			String data = obj.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<Recommend> list = new ArrayList<Recommend>();
			list = JSON.parseArray(listdata, Recommend.class);
			Boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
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
			if(!hasNextPage){
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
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
			}else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			// Reached only when parsing succeeded, so the equity counter advances once per page
			// shown.
			currentEquityPage++;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取保险产品列表
	 */
	private void getOverInsurance() {
		// Same flow as getPrivate, with no sort parameters, the bxp flag and cache keys starting
		// with "bxplist".
		if (getMyActivity().hasNetWork()) {
			hasNetwork = true;
			RequestParams params = new RequestParams();
			params.put("pageIndex", currentOverInsurancePage);
			params.put("pageSize", PAGESIZE);
			if(!StringUtils.isEmpty(searchTitle)) {
				try {
					params.put("title", URLEncoder.encode(searchTitle,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			if (!StringUtils.isEmpty(dataCol)) {
				params.put("qiXian", dataCol);
			}
			if (selStatus > 0) {
				params.put("status", selStatus);
			}
			if (!StringUtils.isEmpty(profitTypeCol)) {
				try {
					params.put("shouYiLeiXing",URLEncoder.encode(profitTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(moneyTypeCol)) {
				try {
					params.put("fuXiFangShi",URLEncoder.encode(moneyTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(investTypeCol)) {
				try {
					params.put("touZiLingYu",URLEncoder.encode(investTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(productsAreaTypeCol)) {
				try {
					params.put("diQu",URLEncoder.encode(productsAreaTypeCol,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			sendRequest(ApiConfig.URL_BXP(), params, ApiFlag.bxp);
		} else {
			Toast.makeText(context, getActivity().getString(R.string.network_disconnect),Toast.LENGTH_LONG).show();
			hasNetwork = false;
			refreshView.onRefreshComplete();
			String result=getMyActivity().getCacheStr("bxplist"+currentOverInsurancePage);
			if(result!=null){
				getOverInsuranceResult(result);
			}
		}
	}

	/**
	 * 获取保险产品result
	 */
	private void getOverInsuranceResult(String response) {
		if (hasNetwork) {
			hasNetwork=true;
			getMyActivity().setCacheStr("bxplist" + currentOverInsurancePage,
					response);
		}
		JSONObject obj;
		try {
			obj = new JSONObject(response);
			String data = obj.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String listdata = jsonObj.getString("list");
			List<OverInsurance> list = new ArrayList<OverInsurance>();
			list = JSON.parseArray(listdata, OverInsurance.class);
			Boolean hasNextPage = jsonObj.getBoolean("hasNextPage");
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
			if(!hasNextPage){
				refreshView.onRefreshComplete();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}else {
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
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
			}else {
				tv_meaasge.setVisibility(View.VISIBLE);
			}
			// Advanced last and only after a successful parse, so the next pull-up asks for the
			// following page.
			currentOverInsurancePage++;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * APIFLAG routes the response: 3 trust, 4 management, 5 private, 6 insurance, 7 equity; any
	 * other value is ignored. On failure the refresh indicator ends and the error shows; page
	 * counters and lists stay, so the same page is asked for again next time.
	 */
	public void sendRequest(String url, RequestParams params, final int APIFLAG) {

		// All five tabs share this one request path; the APIFLAG captured by the callback decides
		// which result method receives the body.
		ApiClient.get(context, url, params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				// Logs the requested URI under the "xtp" tag for every flag, not only for trust
				// requests.
				String u="" + getRequestURI();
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
				if(APIFLAG==ApiFlag.bxp){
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

	private ListSelectAdapter.OnOperateListener onOperateListener;
	/**
	 * 初始化窗口操作
	 */
	public void initDrawerlayout() {
		contentView.findViewById(R.id.tv_finish).setOnClickListener(ProductsFragment.this);
		contentView.findViewById(R.id.tv_clear).setOnClickListener(ProductsFragment.this);
		ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
		gv_date_end = (SquareGridView) contentView.findViewById(R.id.gv_date_end);
		gv_sell_status = (SquareGridView) contentView.findViewById(R.id.gv_sell_status);
		gv_profit_type = (SquareGridView) contentView.findViewById(R.id.gv_profit_type);
		gv_money_type = (SquareGridView) contentView.findViewById(R.id.gv_money_type);
		gv_invest_field = (SquareGridView) contentView.findViewById(R.id.gv_invest_field);
		gv_products_area = (SquareGridView) contentView.findViewById(R.id.gv_products_area);
		gv_date_end.setAdapter(listSelectAdapter1);
		gv_profit_type.setAdapter(listSelectAdapter2);
		gv_money_type.setAdapter(listSelectAdapter3);
		gv_invest_field.setAdapter(listSelectAdapter4);
		gv_products_area.setAdapter(listSelectAdapter5);
		gv_sell_status.setAdapter(listSelectAdapter6);
	}
	
	/**
	 * Builds the same filter grids in a separate popup; its width is 80 percent of the screen, so
	 * a 1080-pixel-wide screen gives 864 pixels.
	 */
	public void showPopWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.products_select, null);

		view.findViewById(R.id.tv_finish).setOnClickListener(ProductsFragment.this);
		view.findViewById(R.id.tv_clear).setOnClickListener(ProductsFragment.this);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		gv_date_end = (SquareGridView) view.findViewById(R.id.gv_date_end);
		gv_sell_status = (SquareGridView) view.findViewById(R.id.gv_sell_status);
		gv_profit_type = (SquareGridView) view.findViewById(R.id.gv_profit_type);
		gv_money_type = (SquareGridView) view.findViewById(R.id.gv_money_type);
		gv_invest_field = (SquareGridView) view.findViewById(R.id.gv_invest_field);
		gv_products_area = (SquareGridView) view.findViewById(R.id.gv_products_area);
		gv_date_end.setAdapter(listSelectAdapter1);
		gv_profit_type.setAdapter(listSelectAdapter2);
		gv_money_type.setAdapter(listSelectAdapter3);
		gv_invest_field.setAdapter(listSelectAdapter4);
		gv_products_area.setAdapter(listSelectAdapter5);
		gv_sell_status.setAdapter(listSelectAdapter6);
		int w =  (int)(MainApplication.SCREEN_WIDTH * 0.8);
		pop = new PopupWindow(view, w, ViewGroup.LayoutParams.MATCH_PARENT,   
				true);

		// The popup gets a background drawable together with the outside-touch setting, so a touch
		// outside it can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation((View) contentView.findViewById(R.id.parent), Gravity.BOTTOM
				| Gravity.RIGHT, 0, 0);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// The panel slides in, mirroring the slide-out animation the finish case plays on
		// ll_popup.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_translate_in));
	}
	/**
	 * 搜索框返回逻辑
	 */
	@Override
	public void onSearch(String title) {
		// The title is stored first because the refresh listener checks searchTitle before it
		// fetches anything.
		searchTitle = title;
		// Puts the list into its refreshing state; fetching for the current tab is done in the
		// pull listener.
		refreshView.setRefreshing();
	}
	/**
	 * 注册广播接收器
	 */
	public void registerBoradcastReceiver() {
		// Listens for the "com.elvaza.freefp" action, which carries a searchTitle extra and
		// reloads the current tab.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.elvaza.freefp");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * 注册登录广播
	 */
	public void registermBroadcastReceiverLoginStatus() {
		// Listens for "com.elvaza.freefp.refresh", on which the current tab refreshes from the
		// top.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.elvaza.freefp.refresh");
		context.registerReceiver(mBroadcastReceiverLoginStatus, myIntentFilter);
	}
	/**
	 * 注册筛选广播接收器
	 */
	public void registerBoradcastReceiverSel() {
		// Listens for "com.elvaza.freefp.Sel", on which the fragment rebuilds its view state and
		// refreshes.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.elvaza.freefp.Sel");
		context.registerReceiver(mBroadcastReceiverSel, myIntentFilter);
	}
	/**
	 * 处理筛选编辑
	 * @param type
	 * @param column
	 */
	public void operateColumns(int type, String column) {
		// All five text filters are cleared, and only the one matching the type is set again; type
		// 6, an unknown type or an empty column leaves all of them null, and selStatus is never
		// changed here.
		dataCol = null;
		profitTypeCol = null;
		moneyTypeCol = null;
		investTypeCol = null;
		productsAreaTypeCol = null;
		if (type == 1 && !StringUtils.isEmpty(column)) {
			// Type 1 stores the column text itself, whereas the finish case stores the entry's
			// index plus one in dataCol.
			dataCol = column;
		} else if(type == 2 && !StringUtils.isEmpty(column)){
			profitTypeCol = column;
		}else if(type == 3 && !StringUtils.isEmpty(column)){
			moneyTypeCol = column;
		}else if(type == 4 && !StringUtils.isEmpty(column)){
			investTypeCol = column;
		}else if(type == 5 && !StringUtils.isEmpty(column)){
			productsAreaTypeCol = column;
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the tab shown when the broadcast arrives gets its page reset to 1 and its
			// reload flag set, so its next reply replaces its list.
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
				default:
					break;
			}
			// A broadcast without the extra sets searchTitle to null, which also stops all later
			// pulls from fetching until a title arrives again.
			searchTitle = intent.getStringExtra("searchTitle");
			if (!StringUtils.isEmpty(searchTitle)) {
				PullRefreshUtils.refreshFromTop(refreshView, listener);
			}
		}
	};
	private BroadcastReceiver mBroadcastReceiverSel = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// After 600 ms this reruns initView, which rebuilds the adapters, the bindings and the
			// receiver registrations, then hides rl_products and refreshes from the top.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initView();
					rl_products.setVisibility(View.GONE);
					PullRefreshUtils.refreshFromTop(refreshView, listener);
				}
			}, 600);
		}
	};
	private BroadcastReceiver mBroadcastReceiverLoginStatus = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the refresh action reloads the current tab from the top.
			PullRefreshUtils.refreshFromTop(refreshView, listener);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters all three receivers registered by initView, using the same activity context
		// that registered them.
		context.unregisterReceiver(mBroadcastReceiver);
		context.unregisterReceiver(mBroadcastReceiverSel);
		context.unregisterReceiver(mBroadcastReceiverLoginStatus);
	}

	/**
	 * Estimates the list's scroll offset as the rows above times the first child's height, plus
	 * how far that child is pushed up: with firstVisiblePosition 3, height 200 and top -50 it
	 * returns 650, and it returns 0 when there is no child.
	 */
	public int getScrollY() {
		int i = 0;
		View c = refreshView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = refreshView.getRefreshableView()
					.getFirstVisiblePosition();
			int top = c.getTop();
			i = -top + c.getHeight() * firstVisiblePosition;
		}
		return i;
	}

	private void onresume() {
	}
}
