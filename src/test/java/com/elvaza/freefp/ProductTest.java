/*
 * Robolectric tests that drive the app's product screens end to end against a stub server: each
 * test opens a screen the way a user reaches it (main tab, tile, search box) or builds it
 * directly, waits for rows the server returns, then taps, pulls, sorts and filters, and checks the
 * rows shown and the Intent each tap starts. The server is started before every test. Its shared
 * Store is read and changed directly, always under the store's monitor, to seed members,
 * favourites and extra products. Tests that swap a route or add records put them back in a finally
 * block. The static helpers at the end read rows through the list's unwrapped adapter so header
 * and footer rows never count, and they imitate Enter, pull-up and loss of network as the screens
 * receive them.
 */
package com.elvaza.freefp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.model.Private;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.ui.EquityActivity;
import com.elvaza.freefp.ui.LoginActivity;
import com.elvaza.freefp.ui.MainActivity;
import com.elvaza.freefp.ui.ManagerActivity;
import com.elvaza.freefp.ui.MyFavoriteActivity;
import com.elvaza.freefp.ui.NewProductsActivity;
import com.elvaza.freefp.ui.OrderActivity;
import com.elvaza.freefp.ui.OverInsuranceActivity;
import com.elvaza.freefp.ui.PrivatePlacementActivity;
import com.elvaza.freefp.ui.ProductDetailsActivity;
import com.elvaza.freefp.ui.SearchProductsActivity;
import com.elvaza.freefp.ui.SearchResultActivity;
import com.elvaza.freefp.ui.SelProducts2Activity;
import com.elvaza.freefp.ui.SelProductsActivity;
import com.elvaza.freefp.ui.SelectColumnsActivity;
import com.elvaza.freefp.ui.SendEmailActivity;
import com.elvaza.freefp.ui.ShowMaterialActivity;
import com.elvaza.freefp.ui.SubmitOrderActivity;
import com.elvaza.freefp.ui.TrustActivity;
import com.elvaza.freefp.view.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs each test on a simulated Android with the app's resources, so activities can be
 * built, laid out and clicked on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/**
	 * Every screen below loads from the stub server, so it is started before each test method,
	 * ahead of any activity being built.
	 */
	@Before
	public void server() {
		ServerHelper.start();
	}

	// ---- the user's tasks ----

	@Test
	public void trustListPagesSortsFiltersAndOpensDetail() {
		// fromProductsTab has already asserted that the trust tile started TrustActivity, and it
		// builds that screen from the very Intent.
		TrustActivity trust = fromProductsTab(R.id.rl_product_trust, TrustActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) trust.findViewById(R.id.lv_trust);
		// 20 rows is one page; 25 after a single pull-up means the second page brought 5 more and
		// was appended, not swapped in.
		assertTrue(ServerHelper.waitFor(() -> count(list) == 20, 5000));
		pullUp(list);
		assertTrue(ServerHelper.waitFor(() -> count(list) == 25, 5000));
		// Lets the list lay out after the append before its scroll position is read.
		ServerHelper.settle(200);
		ListView rows = list.getRefreshableView();
		assertTrue(rows.getFirstVisiblePosition() > rows.getHeaderViewsCount()); // the appended page keeps the place

		// Back to the top so the sort bar, which sits in the list's header, is laid out before its
		// button is clicked.
		toTop(list);
		trust.findViewById(R.id.ll_pull_sort_profit).performClick();
		// A sort reloads from page 1, so the 25 paged rows fall back to one page of 20.
		assertTrue(ServerHelper.waitFor(() -> count(list) == 20, 5000));
		assertEquals("信达14号", shown(list, R.id.tv_item_products_title).get(0)); // yield up to 10.30, the highest
		trust.findViewById(R.id.ll_pull_sort_profit).performClick(); // a second tap: lowest first
		// Waits on the first title, not the count, because the reversed sort still gives 20 rows.
		assertTrue(ServerHelper.waitFor(() -> "宏达12号".equals(shown(list, R.id.tv_item_products_title).get(0)), 5000));

		filter(trust, trust.findViewById(R.id.textView_shaixuanId), R.id.gv_date_end, 1, R.id.gv_products_area, 1); // 12 months, 京津冀
		// Both picks narrow the trusts to two rows, in the order of the last sort (lowest yield
		// first), the reverse of the all-products screen's highest-first order.
		assertTrue(ServerHelper.waitFor(() -> count(list) == 2, 5000));
		assertEquals(Arrays.asList("中信21号", "鑫盛1号"), shown(list, R.id.tv_item_products_title));

		// Index 1 is the second data row; tapRow adds the header count so the position is the one
		// the ListView hands its listener.
		tapRow(list, 1);
		Intent detail = shadowOf(trust).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The second filtered row is 鑫盛1号, id 1; the detail screen gets the id as a string and the
		// kind as productType.
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals("信托", detail.getStringExtra("productType"));
	}

	@Test
	public void managerListSortsFiltersAndOpensDetail() {
		ManagerActivity manager = fromProductsTab(R.id.rl_product_manager, ManagerActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) manager.findViewById(R.id.lv_manager);
		assertTrue(ServerHelper.waitFor(() -> count(list) == 20, 5000));
		manager.findViewById(R.id.ll_pull_sort_money).performClick();
		// Sorting by amount puts 华润22号 first; the title is checked because the row count stays 20.
		assertTrue(ServerHelper.waitFor(() -> "华润22号".equals(shown(list, R.id.tv_item_products_title).get(0)), 5000));

		filter(manager, manager.findViewById(R.id.tv_title_setting), R.id.gv_sell_status, 3, R.id.gv_profit_type, 0); // 在售, 固定
		assertTrue(ServerHelper.waitFor(() -> count(list) == 2, 5000));
		assertEquals(Arrays.asList("中信15号", "兴业12号"), shown(list, R.id.tv_item_products_title));
		tapRow(list, 0);
		Intent detail = shadowOf(manager).getNextStartedActivity();
		// 中信15号 is the first filtered row, so its id 15 is passed, with the manager kind rather
		// than the trust one.
		assertEquals("15", detail.getStringExtra("id"));
		assertEquals("资管", detail.getStringExtra("productType"));
	}

	/** the list has one header row: the first row opens the first fund, each row its own */
	@Test
	public void privatePlacementOpensTheTappedFund() {
		PrivatePlacementActivity funds = fromProductsTab(R.id.rl_product_ygsm, PrivatePlacementActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) funds.findViewById(R.id.lv_private_placement);
		assertTrue(ServerHelper.waitFor(() -> count(list) == 20, 5000));
		assertEquals("安信私募1号", shown(list, R.id.tv_item_private_title).get(0));
		// Index 0 is the first data row after the header, so opening id 1 shows rows and funds
		// line up.
		tapRow(list, 0);
		Intent first = shadowOf(funds).getNextStartedActivity();
		assertEquals("1", first.getStringExtra("id"));
		assertEquals("阳光私募", first.getStringExtra("productType"));
		// Row 4 opening id 5 shows the offset holds past the first row too.
		tapRow(list, 4);
		assertEquals("5", shadowOf(funds).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void equityShowsItsPageAndInsuranceListsPictures() {
		EquityActivity equity = fromProductsTab(R.id.rl_product_smgq, EquityActivity.class);
		// texts walks the whole decor view, so the notice only has to appear somewhere on the
		// screen.
		assertTrue(texts(equity.getWindow().getDecorView()).contains("私募股权产品即将上线"));

		// A fresh MainActivity is built for the second tile; the equity screen is left as it was.
		OverInsuranceActivity insurance = fromProductsTab(R.id.rl_product_hwbx, OverInsuranceActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) insurance.findViewById(R.id.lv_over_insurance);
		assertTrue(ServerHelper.waitFor(() -> count(list) == 6, 5000));
		assertEquals("香港储蓄分红保险计划", shown(list, R.id.tv_item_equity_title).get(0));
		ListView rows = list.getRefreshableView();
		assertTrue(ServerHelper.waitFor(() -> {
			// The first data row's child index is the header count minus the first visible
			// position, e.g. one header and position 0 gives child 1; getChildAt covers only rows
			// laid out on screen.
			View row = rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
			// The picture arrives after the row text, so its drawable is awaited on its own.
			return row != null && ((ImageView) row.findViewById(R.id.iv_item_equity_picture)).getDrawable() != null;
		}, 5000));
	}

	/** each tab searches the keyword and opens its own kind of product */
	@Test
	public void productSearchTabsSearchPageAndOpenTheirProduct() {
		SearchProductsActivity search = fromProductsTab(R.id.iv_product_search, SearchProductsActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.lv_fragment_products);
		// The screen searches on Enter, not while typing, so enter sets the text and then sends
		// the key.
		enter((EditText) search.findViewById(R.id.et_search), "集合");
		assertTrue(ServerHelper.waitFor(() -> count(list) == 20, 5000));
		pullUp(list);
		assertTrue(ServerHelper.waitFor(() -> count(list) == 25, 5000));

		// A new keyword replaces the 25 paged rows with its single match instead of appending to
		// them.
		enter((EditText) search.findViewById(R.id.et_search), "信达");
		assertTrue(ServerHelper.waitFor(() -> count(list) == 1, 5000));
		assertEquals("信达14号", shown(list, R.id.tv_item_products_title).get(0));
		// Each entry pairs a tab with the title view its rows use; fund rows use another layout,
		// so their title id differs.
		int[][] tabs = {{R.id.rl_products_management, R.id.tv_item_products_title}, {R.id.rl_fragment_equity, R.id.tv_item_products_title},
				{R.id.rl_products_private, R.id.tv_item_private_title}};
		// For each tab, in the same order: the expected title, then the id, productType and type
		// extras of the detail it opens.
		String[][] opens = {{"信达8号", "8", "资管", "2"}, {"信达4号", "4", "私募股权", "3"}, {"信达私募10号", "10", "阳光私募", "4"}};
		for (int i = 0; i < tabs.length; i++) {
			search.findViewById(tabs[i][0]).performClick();
			// Copied into effectively final locals because the lambda below can't capture the
			// changing loop counter i.
			int[] tab = tabs[i];
			String[] open = opens[i];
			// Switching tabs keeps the keyword, so each kind shows its single match for 信达.
			assertTrue(ServerHelper.waitFor(() -> count(list) == 1 && shown(list, tab[1]).get(0).equals(open[0]), 5000));
			tapRow(list, 0);
			Intent detail = shadowOf(search).getNextStartedActivity();
			assertEquals(open[1], detail.getStringExtra("id"));
			assertEquals(open[2], detail.getStringExtra("productType"));
			assertEquals(open[3], detail.getStringExtra("type"));
		}
		search.findViewById(R.id.rl_fragment_over_insurance).performClick();
		// For this tab the test waits for the tv_meaasge view to show rather than for rows.
		assertTrue(ServerHelper.waitFor(() -> search.findViewById(R.id.tv_meaasge).getVisibility() == View.VISIBLE, 5000));
	}

	@Test
	public void homeSearchListsEachKindAndAnEmptyKeywordListsAll() {
		MainActivity main = main();
		enter((EditText) main.findViewById(R.id.et_home_search), "信达");
		// Enter in the home box starts SearchResultActivity; next builds it from the captured
		// Intent, keyword included.
		SearchResultActivity result = next(main, SearchResultActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) result.findViewById(R.id.lv_fragment_products);
		assertTrue(ServerHelper.waitFor(() -> count(list) == 1, 5000));
		assertEquals("信达14号", shown(list, R.id.tv_item_products_title).get(0));
		result.findViewById(R.id.rl_products_private).performClick();
		assertTrue(ServerHelper.waitFor(() -> count(list) == 1 && shown(list, R.id.tv_item_private_title).get(0).equals("信达私募10号"), 5000));
		tapRow(list, 0);
		assertEquals("10", shadowOf(result).getNextStartedActivity().getStringExtra("id"));

		// The same box with an empty keyword still opens a result screen, and that screen lists a
		// full page of 20 rather than nothing.
		enter((EditText) main.findViewById(R.id.et_home_search), "");
		SearchResultActivity all = next(main, SearchResultActivity.class);
		PullToRefreshListView allList = (PullToRefreshListView) all.findViewById(R.id.lv_fragment_products);
		assertTrue(ServerHelper.waitFor(() -> count(allList) == 20, 5000));
	}

	@Test
	public void productDetailShowsItsPageFollowsSharesAndOpensItsActions() throws Exception {
		// A fresh member keeps favourites and points left by other tests out of the counts checked
		// below.
		int member = newMember();
		TrustActivity trust = fromProductsTab(R.id.rl_product_trust, TrustActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) trust.findViewById(R.id.lv_trust);
		assertTrue(ServerHelper.waitFor(() -> count(list) == 20, 5000));
		tapRow(list, 0);
		Intent open = shadowOf(trust).getNextStartedActivity();
		// Built from the Intent the row tap started, so the detail screen sees the same id and
		// productType extras.
		ProductDetailsActivity detail = Robolectric.buildActivity(ProductDetailsActivity.class, open).setup().get();
		String page = ApiConfig.URL_Detail() + "/1";
		// The WebView must have loaded the detail URL from ApiConfig with the product id appended.
		assertEquals(page, shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
		// Reading the same page from the stub server confirms that id 1 serves the 鑫盛1号 page.
		assertTrue(ServerHelper.fetch(page).contains("<title>鑫盛1号集合信托计划</title>"));

		detail.findViewById(R.id.relativelayout_storeId).performClick(); // logged out: to the login
		Intent toLogin = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// Login state and a server-side favourite are both in place before the result arrives, so
		// the screen's response to the login result sees the followed state.
		login(member);
		follow(member, 1, "信托"); // followed before, elsewhere
		// Hands the login screen's result code to the detail screen, as if the user had just
		// logged in there.
		shadowOf(detail).receiveResult(toLogin, LoginActivity.LoginResult, new Intent());
		TextView store = (TextView) detail.findViewById(R.id.textView_ifStoreId);
		// 取消收藏 is shown while the product is followed and 收藏 when it is not, so each tap below
		// flips both the label and the member's favourites.
		assertTrue(ServerHelper.waitFor(() -> store.getText().toString().equals("取消收藏"), 5000));
		detail.findViewById(R.id.relativelayout_storeId).performClick();
		assertTrue(ServerHelper.waitFor(() -> store.getText().toString().equals("收藏"), 5000));
		assertEquals(0, favourites(member).size());
		detail.findViewById(R.id.relativelayout_storeId).performClick();
		assertTrue(ServerHelper.waitFor(() -> store.getText().toString().equals("取消收藏"), 5000));
		assertEquals(1, favourites(member).size());
		// The re-added favourite carries the product's full name from the server, unlike the 信托1
		// name that follow wrote.
		assertEquals("鑫盛1号集合信托计划", favourites(member).get(0).getString("productName"));

		detail.findViewById(R.id.imageView_shareId).performClick();
		// The share button opens a PopupWindow; its WeChat icon is reached through the latest
		// popup the application shadow recorded.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imageView_wechatShareId).performClick();
		// The share credits 5 points, counted from the 0 that newMember set.
		assertTrue(ServerHelper.waitFor(() -> point(member) == 5, 5000));

		// Parallel arrays: each action button and the screen it must start, all carrying productId
		// 1.
		int[] actions = {R.id.relativelayoutOrderId, R.id.relativelayout_baodanId, R.id.relativelayoutSendMateriaId,
				R.id.relativelayout_yulanMateriaId};
		Class<?>[] screens = {OrderActivity.class, SubmitOrderActivity.class, SendEmailActivity.class, ShowMaterialActivity.class};
		for (int i = 0; i < actions.length; i++) {
			detail.findViewById(actions[i]).performClick();
			Intent started = shadowOf(detail).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals("1", started.getStringExtra("productId"));
		}
	}

	@Test
	public void myFavouritesListWhatWasFollowedPageAndOpenTheDetail() {
		int member = newMember();
		login(member);
		PrivatePlacementActivity funds = fromProductsTab(R.id.rl_product_ygsm, PrivatePlacementActivity.class);
		PullToRefreshListView fundList = (PullToRefreshListView) funds.findViewById(R.id.lv_private_placement);
		assertTrue(ServerHelper.waitFor(() -> count(fundList) == 20, 5000));
		// Row 1 of the fund list is id 2, the fund the favourites screen must reopen at the end.
		tapRow(fundList, 1);
		ProductDetailsActivity detail = next(funds, ProductDetailsActivity.class);
		// Gives the detail screen time to load before the follow button is tapped.
		ServerHelper.settle(300);
		detail.findViewById(R.id.relativelayout_storeId).performClick();
		// The follow reached the server as the member's single favourite before the 20 trusts are
		// added.
		assertTrue(ServerHelper.waitFor(() -> favourites(member).size() == 1, 5000));
		for (int id = 1; id <= 20; id++) { // and 20 trusts followed after
			follow(member, id, "信托");
		}

		MainActivity main = main();
		main.findViewById(R.id.ll_tab_user).performClick();
		// The user tab has to be shown before its favourites entry can be tapped.
		ServerHelper.settle(100);
		main.findViewById(R.id.rl_favorite).performClick();
		MyFavoriteActivity mine = next(main, MyFavoriteActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.lv_favorite);
		// 21 favourites in all: a page of 20, then the last one on pull-up.
		assertTrue(ServerHelper.waitFor(() -> count(list) == 20, 5000));
		// The fund followed first heads the list, ahead of the 20 trusts added after it.
		assertEquals("长城阳光私募证券投资基金2号", shown(list, R.id.textView_productNameId).get(0));
		pullUp(list);
		assertTrue(ServerHelper.waitFor(() -> count(list) == 21, 5000));
		tapRow(list, 0);
		Intent again = shadowOf(mine).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), again.getComponent().getClassName());
		// The favourite reopens id 2 with its kind, the same fund opened from row 1 of the fund
		// list.
		assertEquals("2", again.getStringExtra("id"));
		assertEquals("阳光私募", again.getStringExtra("productType"));
	}

	/** the all-products screen (nothing starts it; opened as -Dfreefp.activity would, with its back arrow, then recreated) and the old pickers */
	@Test
	public void allProductsScreenSearchesFiltersSortsAndOldPickersReturnTheirPick() {
		ActivityController<NewProductsActivity> screen = Robolectric.buildActivity(NewProductsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewProductsActivity.class).putExtra("source", 1)).setup();
		screen.recreate(); // as after a rotation: the pager's fragment comes back
		NewProductsActivity all = screen.get();
		// Gives the recreated pager's fragment time to attach before its views are looked up.
		ServerHelper.settle(700);
		// The back arrow is still shown after recreation, so the source extra carried through it.
		assertEquals(View.VISIBLE, all.findViewById(R.id.iv_products_back).getVisibility());
		Robolectric.buildActivity(SelectColumnsActivity.class).setup(); // the filter screen opened without extras
		PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.lv_fragment_products);
		// Kind tabs tapped with no keyword yet must not break the screen; only the later searches
		// are checked.
		all.findViewById(R.id.rl_products_management).performClick(); // a kind tapped before any search
		ServerHelper.settle(300);
		all.findViewById(R.id.rl_products_trust).performClick();
		ServerHelper.settle(300);
		enter((EditText) all.findViewById(R.id.et_search), "信达");
		assertTrue(ServerHelper.waitFor(() -> count(list) == 1 && shown(list, R.id.tv_item_products_title).get(0).equals("信达14号"), 5000));
		all.findViewById(R.id.rl_products_private).performClick();
		assertTrue(ServerHelper.waitFor(() -> count(list) == 1 && shown(list, R.id.tv_item_private_title).get(0).equals("信达私募10号"), 5000));
		tapRow(list, 0);
		assertEquals("10", shadowOf(all).getNextStartedActivity().getStringExtra("id"));
		all.findViewById(R.id.rl_products_trust).performClick();
		ServerHelper.settle(300);
		enter((EditText) all.findViewById(R.id.et_search), "集合");
		assertTrue(ServerHelper.waitFor(() -> count(list) == 20, 5000));
		// This sort is by yield, highest first, putting 信达14号 on top as on the trust screen.
		all.findViewById(R.id.tv_sort_profit).performClick();
		assertTrue(ServerHelper.waitFor(() -> "信达14号".equals(shown(list, R.id.tv_item_products_title).get(0)), 5000));
		// Here the filter grids open on this screen itself and tv_finish applies them, unlike
		// filter, which goes through SelectColumnsActivity.
		all.findViewById(R.id.tv_select).performClick();
		ServerHelper.settle(200);
		cell(all, R.id.gv_date_end, 1).performClick(); // 12 months
		cell(all, R.id.gv_products_area, 1).performClick(); // 京津冀
		all.findViewById(R.id.tv_finish).performClick();
		assertTrue(ServerHelper.waitFor(() -> count(list) == 2, 5000));
		assertEquals(Arrays.asList("鑫盛1号", "中信21号"), shown(list, R.id.tv_item_products_title)); // still by yield
		enter((EditText) all.findViewById(R.id.et_search), ""); // an empty search loads nothing
		ServerHelper.settle(300);
		all.findViewById(R.id.rl_products_management).performClick();
		ServerHelper.settle(300);
		assertEquals(0, count(list)); // no trust rows under 资管
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.elvaza.freefp.Sel")); // the view setup runs again
		ServerHelper.settle(700);
		all.findViewById(R.id.tv_select).performClick();
		ServerHelper.settle(200);
		// Once the view setup has rerun, the date grid holds 5 cells.
		assertEquals(5, ((GridView) all.findViewById(R.id.gv_date_end)).getAdapter().getCount());

		// A picker for the trusts still open: a tap ends it with a result code and the picked
		// product as JSON.
		SelProductsActivity picker = Robolectric.buildActivity(SelProductsActivity.class).setup().get();
		PullToRefreshListView products = (PullToRefreshListView) picker.findViewById(R.id.lv_fragment_products);
		assertTrue(ServerHelper.waitFor(() -> count(products) == 15, 5000)); // the trusts still open: 预热 and 在售
		// Row 1 is the second open trust, which parses back into a Recommend with id 2.
		tapRow(products, 1);
		assertEquals(2, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();
		// The trust pick reports select 0; the fund pick below reports 1.
		assertEquals(0, picked.getIntExtra("select", -1));
		assertEquals("信托", picked.getStringExtra("productType"));
		assertEquals(2, JSON.parseObject(picked.getStringExtra("json"), Recommend.class).getId());

		SelProducts2Activity picker2 = Robolectric.buildActivity(SelProducts2Activity.class).setup().get();
		PullToRefreshListView funds = (PullToRefreshListView) picker2.findViewById(R.id.lv_fragment_products);
		// Equity rows are recognised by 股权 in the first title, since the exact count isn't fixed
		// here.
		picker2.findViewById(R.id.rl_fragment_equity).performClick();
		assertTrue(ServerHelper.waitFor(() -> count(funds) > 0 && shown(funds, R.id.tv_item_products_title).get(0).contains("股权"), 5000));
		List<String> equities = shown(funds, R.id.tv_item_products_title);
		// Going to favourites and back with tv_sel_all must restore the equity rows captured
		// before, unchanged.
		picker2.findViewById(R.id.tv_sel_favorite).performClick();
		ServerHelper.settle(300);
		picker2.findViewById(R.id.tv_sel_all).performClick(); // back to the equity tab
		assertEquals(equities, shown(funds, R.id.tv_item_products_title));
		picker2.findViewById(R.id.rl_products_private).performClick();
		assertTrue(ServerHelper.waitFor(() -> count(funds) == 17, 5000)); // the funds not 封闭
		// Row 2 of the 17 open funds parses back into a Private with id 4.
		tapRow(funds, 2);
		Intent fund = shadowOf(picker2).getResultIntent();
		assertEquals(1, fund.getIntExtra("select", -1));
		assertEquals("阳光私募", fund.getStringExtra("productType"));
		assertEquals(4, JSON.parseObject(fund.getStringExtra("json"), Private.class).getId());

		SelProducts2Activity offline = Robolectric.buildActivity(SelProducts2Activity.class).setup().get();
		// offline clears the active network right after the first load began; the 15 trusts must
		// still show.
		offline(offline);
		PullToRefreshListView cached = (PullToRefreshListView) offline.findViewById(R.id.lv_fragment_products);
		assertTrue(ServerHelper.waitFor(() -> count(cached) == 15, 5000));
		offline.findViewById(R.id.rl_products_management).performClick(); // nothing to load: no trust rows under 资管
		ServerHelper.settle(300);
		assertEquals(0, count(cached));
		offline.findViewById(R.id.rl_products_private).performClick();
		assertTrue(ServerHelper.waitFor(() -> count(cached) == 17, 5000)); // the funds kept while online
	}

	// ---- rules the tasks rest on ----

	/** with more pages than two, a sort after a pull-up reloads page 1; paging stops at the last page; the header opens nothing */
	@Test
	public void trustReloadsPageOneAfterAPullUpStopsAtTheLastPageAndIgnoresItsHeader() {
		// Records the added trusts so finally removes exactly them and the store is as other tests
		// expect.
		List<JSONObject> extra = new ArrayList<>();
		Store store = ServerHelper.server.store;
		// Store changes go under its monitor, the lock the server holds while answering.
		synchronized (store) {
			for (int i = 0; i < 20; i++) {
				// Cloning trust 5 gives each extra record every field a row needs; only title and
				// recommend differ.
				JSONObject p = (JSONObject) store.byId("xtp", 5).clone();
				p.put("title", "加印" + i + "号集合信托计划");
				p.put("recommend", false);
				// The object add returns is kept, and removeAll matches on it later.
				extra.add(store.add("xtp", p));
			}
		}
		try {
			TrustActivity trust = fromProductsTab(R.id.rl_product_trust, TrustActivity.class);
			PullToRefreshListView list = (PullToRefreshListView) trust.findViewById(R.id.lv_trust);
			assertTrue(ServerHelper.waitFor(() -> count(list) == 20, 5000));
			pullUp(list);
			// With 45 trusts, page 2 is full, so 40 rows.
			assertTrue(ServerHelper.waitFor(() -> count(list) == 40, 5000));
			// A full page means more may follow, so pull-up stays enabled (BOTH).
			assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
			toTop(list);
			trust.findViewById(R.id.ll_pull_sort_new).performClick(); // newest first
			assertTrue(ServerHelper.waitFor(() -> count(list) == 20, 5000));
			ServerHelper.settle(500);
			// Checked again after a wait so the sort is seen to load only page 1 and not to keep
			// or append earlier rows.
			assertEquals(20, count(list));
			// Checked by title because the count alone can't show the new order.
			assertEquals("泰和25号", shown(list, R.id.tv_item_products_title).get(0));
			pullUp(list);
			assertTrue(ServerHelper.waitFor(() -> count(list) == 40, 5000));
			pullUp(list);
			// Page 3 holds only 5 rows (45 minus 40), so paging stops and the list keeps only
			// pull-down.
			assertTrue(ServerHelper.waitFor(() -> count(list) == 45, 5000));
			assertEquals(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH, list.getMode());

			list.getRefreshableView().performItemClick(null, 1, 0); // the sort header
			// No screen started means the header row is not taken for a product.
			assertNull(shadowOf(trust).getNextStartedActivity());
		} finally {
			synchronized (store) {
				store.all("xtp").removeAll(extra);
			}
		}
	}

	/** a failed request or no network ends the refresh, so the list can be pulled again */
	@Test
	public void favouritesEndTheRefreshWhenTheRequestFailsOrTheNetworkIsOff() {
		// A logged-in fresh member, so the favourites screen sends its list request.
		login(newMember());
		MainActivity main = main();
		main.findViewById(R.id.ll_tab_user).performClick();
		ServerHelper.settle(100);
		main.findViewById(R.id.rl_favorite).performClick();
		MyFavoriteActivity mine = next(main, MyFavoriteActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.lv_favorite);
		ServerHelper.settle(300);
		// route returns the handler it replaced, which finally puts back.
		StubServer.Route served = ServerHelper.server.route("/favorite/list", req -> {
			throw new Exception("x");
		});
		try {
			// true pulls from the top, unlike pullUp's false.
			ServerHelper.pull(list, true);
			// Checked first so the wait below proves the refresh really started and then ended.
			assertTrue(list.isRefreshing());
			assertTrue(ServerHelper.waitFor(() -> !list.isRefreshing(), 5000));
		} finally {
			ServerHelper.server.route("/favorite/list", served);
		}
		offline(mine);
		ServerHelper.pull(list, true);
		// With no network the refresh must end as well; the limit here is 1000 instead of 5000.
		assertTrue(ServerHelper.waitFor(() -> !list.isRefreshing(), 1000));
	}

	/** a reply that comes back after another tab was chosen stays with its own tab */
	@Test
	public void pickerKeepsALateReplyUnderItsOwnTab() {
		Store store = ServerHelper.server.store;
		// One-element arrays let the lambda read and change values the test also touches;
		// trusts[0] is assigned only after route returns, so the handler reaches the replaced
		// route through it.
		StubServer.Route[] trusts = new StubServer.Route[1];
		boolean[] open = {false}, served = {false};
		// The wrapping handler holds every trust request until open is set, then passes it on.
		trusts[0] = ServerHelper.server.route("/xtp/available/page", req -> {
			while (!open[0]) {
				store.wait(50); // the server answers holding the store's lock; waiting lets other calls in
			}
			served[0] = true;
			// The replaced route answers, so the late reply is the real trust page.
			return trusts[0].handle(req);
		});
		try {
			SelProducts2Activity picker = Robolectric.buildActivity(SelProducts2Activity.class).setup().get();
			PullToRefreshListView list = (PullToRefreshListView) picker.findViewById(R.id.lv_fragment_products);
			picker.findViewById(R.id.rl_products_management).performClick(); // while the trusts are still on their way
			assertTrue(ServerHelper.waitFor(() -> count(list) > 0, 5000));
			// The manager rows shown before the trust reply is let through; they must be unchanged
			// after it lands.
			List<String> managers = shown(list, R.id.tv_item_products_title);
			synchronized (store) {
				// Set under the store's lock so the handler's wait loop, which runs under the same
				// lock, sees it.
				open[0] = true;
			}
			// served turns true once the held request goes on; settle then lets its reply reach
			// the picker.
			assertTrue(ServerHelper.waitFor(() -> served[0], 5000));
			ServerHelper.settle(300);
			assertEquals(managers, shown(list, R.id.tv_item_products_title));
			picker.findViewById(R.id.rl_products_trust).performClick();
			// Back on the trust tab the late reply's 15 rows are there at once, with no wait, so
			// they were kept under that tab.
			assertEquals(15, count(list));
		} finally {
			synchronized (store) {
				// Repeated in finally so a failed assertion can't leave a request held in the
				// loop, which has no limit of its own.
				open[0] = true;
			}
			ServerHelper.server.route("/xtp/available/page", trusts[0]);
		}
	}

	/** a reply without data ends the refresh and does not replace the page kept for offline use */
	@Test
	public void productSearchEndsTheRefreshOnAnErrorReplyAndKeepsItsOfflinePage() {
		MainActivity main = main();
		enter((EditText) main.findViewById(R.id.et_home_search), "信达");
		SearchResultActivity result = next(main, SearchResultActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) result.findViewById(R.id.lv_fragment_products);
		assertTrue(ServerHelper.waitFor(() -> count(list) == 1, 5000));
		// Every /xtp/page reply now carries the error reply StubServer.fail builds instead of
		// data.
		StubServer.Route trusts = ServerHelper.server.route("/xtp/page", req -> StubServer.fail("系统繁忙"));
		try {
			ServerHelper.pull(list, true);
			assertTrue(list.isRefreshing());
			assertTrue(ServerHelper.waitFor(() -> !list.isRefreshing(), 5000));
		} finally {
			ServerHelper.server.route("/xtp/page", trusts);
		}
		enter((EditText) main.findViewById(R.id.et_home_search), "信达");
		// A fresh result screen for the same keyword, then taken offline, must still show the one
		// earlier row, so the error reply didn't replace what was kept.
		SearchResultActivity again = next(main, SearchResultActivity.class);
		offline(again);
		PullToRefreshListView cached = (PullToRefreshListView) again.findViewById(R.id.lv_fragment_products);
		assertTrue(ServerHelper.waitFor(() -> count(cached) == 1, 5000));
	}

	/** on each product list a request that fails ends the refresh and tells the user why */
	@Test
	public void productListsSayWhyARequestFailed() {
		StubServer.Route trusts = ServerHelper.server.route("/xtp/page", req -> {
			throw new Exception("x");
		});
		StubServer.Route available = ServerHelper.server.route("/xtp/available/page", req -> {
			throw new Exception("x");
		});
		try {
			Toast.makeText(RuntimeEnvironment.getApplication(), "", Toast.LENGTH_SHORT).cancel(); // frees the flag an earlier test's toast may hold
			failureShown(Robolectric.buildActivity(SelProductsActivity.class).setup().get()); // the pickers load on opening
			failureShown(Robolectric.buildActivity(SelProducts2Activity.class).setup().get());
			MainActivity main = main();
			enter((EditText) main.findViewById(R.id.et_home_search), "信达");
			// The result screen's first load hits the failing route.
			failureShown(next(main, SearchResultActivity.class));
			SearchProductsActivity search = fromProductsTab(R.id.iv_product_search, SearchProductsActivity.class);
			enter((EditText) search.findViewById(R.id.et_search), "集合");
			failureShown(search);
			NewProductsActivity all = Robolectric.buildActivity(NewProductsActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), NewProductsActivity.class).putExtra("source", 1)).setup().get();
			// Waits for the pager's fragment before the search box is looked up.
			ServerHelper.settle(700);
			enter((EditText) all.findViewById(R.id.et_search), "信达");
			failureShown(all);
		} finally {
			ServerHelper.server.route("/xtp/page", trusts);
			ServerHelper.server.route("/xtp/available/page", available);
		}
	}

	// ---- helpers ----

	/** the list's refresh ends and the app's toast gives the failure; waits until it is gone */
	static void failureShown(Activity screen) {
		// Every screen checked here keeps its rows in lv_fragment_products.
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_fragment_products);
		// The toast text comes from the 500 reply; the toast and the end of the refresh must be
		// seen together.
		assertTrue(ServerHelper.waitFor(() -> toasts().contains("status code: 500, reason phrase: Internal Server Error") && !list.isRefreshing(), 5000));
		// Waiting for the toast to go keeps it out of the next screen's check.
		assertTrue(ServerHelper.waitFor(() -> toasts().isEmpty(), 5000));
	}

	/** the texts of the app's own toasts (view.Toast) on the screen now */
	static List<String> toasts() {
		// The app's toast adds its view through the window manager, so the shadow's view list
		// holds it alongside the activities' windows.
		ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		List<String> texts = new ArrayList<>();
		for (View v : windows.getViews()) {
			TextView text = (TextView) v.findViewById(R.id.tv_toast);
			// Windows without a tv_toast view are skipped.
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** the screen finds no network from now on */
	static void offline(Activity screen) {
		// Clearing the active network info makes later connectivity checks on this manager find no
		// network.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static MainActivity main() {
		// The launcher Intent starts MainActivity as the home screen would; setup runs it through
		// create, start and resume.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** 产品 tab, then one of its tiles; returns the screen the tile opens */
	static <T extends Activity> T fromProductsTab(int tile, Class<T> cls) {
		MainActivity main = main();
		main.findViewById(R.id.ll_tab_products).performClick();
		// Gives the tab switch time to show its tiles before one is clicked.
		ServerHelper.settle(100);
		main.findViewById(tile).performClick();
		return next(main, cls);
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// A null here, when nothing was started, fails with an exception on getComponent.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Built from the started Intent itself, so its extras arrive as sent.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** a member of this test's own, with no points yet */
	static int newMember() {
		synchronized (ServerHelper.server.store) {
			// Cloning member 1 gives the record every field a member has.
			JSONObject m = (JSONObject) ServerHelper.server.store.byId("members", 1).clone();
			// The phone number is built from the member count, e.g. 5 members gives 13700001005,
			// so each added member's tel differs.
			m.put("tel", "1370000" + (1000 + ServerHelper.server.store.all("members").size()));
			m.put("point", 0);
			return ServerHelper.server.store.add("members", m).getIntValue("id");
		}
	}

	/** the login stores as LoginActivity writes them */
	static void login(int member) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("status", "ok").putInt("memberId", member).putString("phoneNumber", "13700000000").commit();
		// The status held in memory is set as well, matching what was stored.
		MainApplication.status = "ok";
	}

	/** a favourite kept by the server, as one followed on a detail screen */
	static void follow(int member, int product, String type) {
		synchronized (ServerHelper.server.store) {
			JSONObject f = new JSONObject();
			f.put("memberId", member);
			f.put("productID", product);
			f.put("productType", type);
			// The name is type plus id, e.g. 信托1; profit and commission fields are empty strings.
			f.put("productName", type + product);
			f.put("profit", "");
			f.put("commissionStart", "");
			f.put("commissionEnd", "");
			ServerHelper.server.store.add("favorites", f);
		}
	}

	static List<JSONObject> favourites(int member) {
		synchronized (ServerHelper.server.store) {
			// Read under the store's lock because the server changes favourites while answering.
			return ServerHelper.server.store.where("favorites", f -> f.getIntValue("memberId") == member);
		}
	}

	static int point(int member) {
		synchronized (ServerHelper.server.store) {
			// Read under the lock because the server credits points while answering a share.
			return ServerHelper.server.store.byId("members", member).getIntValue("point");
		}
	}

	/** types the text and presses Enter (its key-down and key-up) */
	static void enter(EditText box, String text) {
		box.setText(text);
		// Down and up are both sent, as a real key press would send them.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** 筛选 → SelectColumnsActivity: taps a cell in each of two grids, then 确定; the result goes back to the list */
	static void filter(Activity screen, View button, int grid1, int cell1, int grid2, int cell2) {
		button.performClick();
		// The Intent the button started is kept so the result can be delivered back against it.
		Intent toSelect = shadowOf(screen).getNextStartedActivity();
		SelectColumnsActivity select = Robolectric.buildActivity(SelectColumnsActivity.class, toSelect).setup().get();
		// Gives the grids time to fill before their cells are looked up.
		ServerHelper.settle(200);
		cell(select, grid1, cell1).performClick();
		cell(select, grid2, cell2).performClick();
		// The submit button ends SelectColumnsActivity with its result code and Intent.
		select.findViewById(R.id.relativelayout_adviceFeedBack_submit_id).performClick();
		// receiveResult passes those to the list screen's onActivityResult, as Android does when
		// the filter screen closes.
		shadowOf(screen).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** the cell of a filter grid (its tap target) */
	static View cell(Activity a, int grid, int index) {
		// A grid child is the whole item; the tap goes to its ll_item_tab view, found inside it.
		return ((ViewGroup) a.findViewById(grid)).getChildAt(index).findViewById(R.id.ll_item_tab);
	}

	static Adapter data(PullToRefreshListView v) {
		Adapter a = v.getRefreshableView().getAdapter();
		// With header or footer rows the ListView wraps the adapter in a HeaderViewListAdapter;
		// unwrapping gives the app's own adapter, so counts and indexes leave those rows out.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(PullToRefreshListView v) {
		// Before any adapter is set the count is 0 rather than a failure.
		return data(v) == null ? 0 : data(v).getCount();
	}

	/** the text each row shows in the view textId */
	static List<String> shown(PullToRefreshListView v, int textId) {
		Adapter a = data(v);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built with getView and no recycled view, so rows off screen are read
			// too; a row without textId fails with an exception.
			out.add(((TextView) a.getView(i, null, v.getRefreshableView()).findViewById(textId)).getText().toString());
		}
		return out;
	}

	static String texts(View v) {
		// Every TextView counts, subclasses such as EditText included, and its text ends with a
		// newline.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Children are visited depth first in child order, so the texts come out in layout
				// order.
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** taps data row index (after the list's header rows) */
	static void tapRow(PullToRefreshListView v, int index) {
		ListView lv = v.getRefreshableView();
		// performItemClick takes the ListView position, which counts header rows, e.g. one header
		// and index 4 gives position 5.
		lv.performItemClick(null, lv.getHeaderViewsCount() + index, 0);
	}

	static void toTop(PullToRefreshListView v) {
		// Position 0 is the first header row, so the sort bar comes back into view.
		v.getRefreshableView().setSelection(0);
		ServerHelper.settle(200);
	}

	/** the user's pull-up at the end of the list */
	static void pullUp(PullToRefreshListView v) {
		ListView lv = v.getRefreshableView();
		lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount()); // the last row that can be selected
		// Lets the list scroll to its end before the pull starts.
		ServerHelper.settle(100);
		// false pulls from the end, the opposite of the pull-down refresh that true gives.
		ServerHelper.pull(v, false);
	}
}
