/*
 * Robolectric tests for the home tab of MainActivity, run against the stub server that
 * ServerHelper starts before each test. Most tests build the activity through startHome, which
 * waits until both the recommended product list and the banner pager are filled. They then compare
 * what the views show with records in ServerHelper.server.store. Tests that change store records
 * put them back in finally blocks, because later tests read the same store. The last test drives
 * ListRecommendNewAdapter directly, with no server, to check that a recycled row drops the labels
 * of the item it showed before.
 */
package com.elvaza.freefp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvaza.freefp.adapter.ListRecommendNewAdapter;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.ui.MainActivity;
import com.elvaza.freefp.ui.ProductDetailsActivity;
import com.elvaza.freefp.ui.SearchResultActivity;
import com.elvaza.freefp.view.ImageCycleView;
import com.umeng.message.UmengRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Set by startHome. The view helpers below read through it, so they can only be used after
	 * startHome has run.
	 */
	private MainActivity main;

	@Before
	public void server() {
		// Runs before every test so that each test finds the stub server running.
		ServerHelper.start();
	}

	private ListView products() {
		return (ListView) main.findViewById(R.id.lv_home_products);
	}

	private ViewPager banners() {
		// ImageCycleView holds its ViewPager as child 0. startHome treats a non-null pager adapter
		// as the sign that the banners have loaded.
		return (ViewPager) ((ImageCycleView) main.findViewById(R.id.ad_view)).getChildAt(0);
	}

	private static String text(View row, int id) {
		// Throws ClassCastException if the id does not name a TextView inside the given view.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void startHome() {
		// setup() runs create, start and resume, which starts the home screen's requests.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The test fails here unless both lists show content within the 10 second limit.
		assertTrue(ServerHelper.waitFor(() -> products().getChildCount() > 0 && banners().getAdapter() != null, 10000));
	}

	@Test
	public void homeShowsBannersAndRecommendedProductsAndRegistersPushToken() {
		JSONObject member = ServerHelper.server.store.byId("members", 1);
		// Clearing the token first gives the wait near the end of this test meaning: the field can
		// only fill again if the app sends its push registration id to the server.
		member.put("androidToken", null);
		// Member 1 is marked as logged in, so the token that reaches the server can be checked on
		// that member's record.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("status", "ok").putInt("memberId", 1).commit();
		startHome();

		// The pager has one page per banner record in the store.
		assertEquals(ServerHelper.server.store.all("banners").size(), banners().getAdapter().getCount());
		ImageView firstBanner = (ImageView) banners().getChildAt(0);
		// Banner images arrive asynchronously, so the drawable is polled instead of being read at
		// once.
		assertTrue(ServerHelper.waitFor(() -> firstBanner.getDrawable() != null, 10000));
		// Only products flagged recommend are listed, in store order, so the first match is
		// expected in the first row.
		List<JSONObject> recommended = ServerHelper.server.store.where("xtp", p -> p.getBooleanValue("recommend"));
		assertEquals(recommended.size(), products().getAdapter().getCount());
		View row = products().getChildAt(0); // 鑫盛1号: 预热, 重点, 9.20-9.70%, 23% raised
		assertEquals(recommended.get(0).getString("jianCheng"), text(row, R.id.tv_item_products_title));
		// The expected strings are exact, including the two leading spaces of the percent text.
		assertEquals("9.70", text(row, R.id.tv_item_products_profit));
		assertEquals("预热", text(row, R.id.tv_item_products_type_2));
		assertEquals("重点", text(row, R.id.tv_item_products_type_1));
		assertEquals("  1.00-1.40%", text(row, R.id.tv_item_products_percent));

		// The upload runs in the background, so the test polls the store record until the server
		// has written the token.
		assertTrue(ServerHelper.waitFor(() -> member.getString("androidToken") != null, 10000));
		assertEquals(UmengRegistrar.getRegistrationId(main), member.getString("androidToken"));
	}

	@Test
	public void pullReloadsBothListsAndTapsOpenDetails() {
		startHome();
		JSONObject first = ServerHelper.server.store.where("xtp", p -> p.getBooleanValue("recommend")).get(0);
		String name = first.getString("jianCheng");
		// A fourth banner and a renamed first product go into the store before the pull. The
		// reload can only pass if both lists are fetched again, which is why the wait below
		// expects 4 banners.
		JSONObject banner = new JSONObject();
		banner.put("path", "banner/3.png");
		banner.put("linkUrl", "phone/banner/4");
		banner.put("title", "新增活动");
		ServerHelper.server.store.add("banners", banner);
		first.put("jianCheng", name + "(更新)");
		// The finally block restores the name and removes the added banner even when an assertion
		// fails.
		try {
			// Passing true pulls the home scroll view down.
			ServerHelper.pull(main.findViewById(R.id.scv_home), true);
			assertTrue(ServerHelper.waitFor(() -> text(products().getChildAt(0), R.id.tv_item_products_title).equals(name + "(更新)")
					&& banners().getAdapter().getCount() == 4, 10000));
			first.put("jianCheng", name + "(登录后)"); // a login or logout asks the home tab to reload
			// No pull is made here; the renamed title can only appear because of this broadcast.
			main.sendBroadcast(new Intent("com.elvaza.freefp.refresh"));
			assertTrue(ServerHelper.waitFor(() -> text(products().getChildAt(0), R.id.tv_item_products_title).equals(name + "(登录后)"), 10000));
		} finally {
			first.put("jianCheng", name);
			ServerHelper.server.store.all("banners").remove(banner);
		}

		// Position 1 is the second recommended product, and its store id must reach the details
		// screen as the string extra "2".
		products().performItemClick(products().getChildAt(1), 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));

		banners().getChildAt(0).performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		// The first banner's link is a path on the server, and linkUrl must carry it as a full URL
		// under server.url().
		assertEquals(ServerHelper.server.url() + "/phone/banner/1", link.getStringExtra("linkUrl"));
		ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, link).setup().get();
		// The details screen must load that same URL into its WebView.
		assertEquals(link.getStringExtra("linkUrl"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		// a pull that brings no banners and no recommendations leaves none of the old ones to tap
		List<Object> saved = new ArrayList<>(ServerHelper.server.store.all("banners"));
		List<JSONObject> recommended = ServerHelper.server.store.where("xtp", p -> p.getBooleanValue("recommend"));
		// Both changes are made while holding the store's lock, so no server answer can reflect
		// only one of them.
		synchronized (ServerHelper.server.store) {
			ServerHelper.server.store.all("banners").clear();
			// Flags are turned off instead of records being removed, so the finally block can flag
			// the same records again.
			recommended.forEach(p -> p.put("recommend", false));
		}
		try {
			ServerHelper.pull(main.findViewById(R.id.scv_home), true);
			// Both adapters must drop to zero items, which shows that the old rows and banners are
			// discarded when an answer is empty.
			assertTrue(ServerHelper.waitFor(() -> products().getAdapter().getCount() == 0 && banners().getAdapter().getCount() == 0, 10000));
		} finally {
			synchronized (ServerHelper.server.store) {
				ServerHelper.server.store.all("banners").addAll(saved);
				recommended.forEach(p -> p.put("recommend", true));
			}
		}
	}

	@Test
	public void enterInSearchBoxOpensSearchOnce() {
		startHome();
		EditText search = (EditText) main.findViewById(R.id.et_home_search);
		// The query has spaces on both sides, and the extra must carry it trimmed.
		search.setText(" 信托 ");
		// Both key down and key up are sent, as a real Enter press does; the null check below
		// proves the pair starts only one search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("信托", started.getStringExtra("name"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void recycledProductRowShowsOnlyItsOwnLabels() {
		// Only hot sets its labels and detail fields, so any of these values seen on a later row
		// can only be left over from hot.
		Recommend hot = new Recommend();
		hot.setStatus(4);
		hot.setBiaoQian("爆款");
		hot.setTouZiMenKan("100万");
		hot.setDuration("12");
		hot.setFuXiFangShi("季度");
		Recommend plain = new Recommend();
		plain.setStatus(3);
		Recommend soldOut = new Recommend();
		soldOut.setStatus(1);
		ListRecommendNewAdapter adapter = new ListRecommendNewAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(hot, plain, soldOut), R.layout.item_product);
		// A null convertView makes the adapter inflate a new row; the later calls pass that same
		// row back for reuse.
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_products_type_1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_item_products_type_2).getVisibility());

		// The adapter must return the view it was given, so the checks that follow really inspect
		// a reused row.
		assertEquals(row, adapter.getView(1, row, null));
		assertEquals(View.GONE, row.findViewById(R.id.tv_item_products_type_1).getVisibility());
		assertEquals("预热", text(row, R.id.tv_item_products_type_2));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_products_type_2).getVisibility());
		// The money, date and payment-type fields must be blanked, not left with hot's values.
		assertEquals("", text(row, R.id.tv_item_products_money));
		assertEquals("", text(row, R.id.tv_item_products_date));
		assertEquals("", text(row, R.id.tv_item_products_profit_type));

		adapter.getView(2, row, null);
		// Status 1 shows the sold-out label in type_2.
		assertEquals("售罄", text(row, R.id.tv_item_products_type_2));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_item_products_type_2).getVisibility());
	}
}
