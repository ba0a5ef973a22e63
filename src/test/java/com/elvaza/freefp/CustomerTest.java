/*
 * Drives the app's customer, appointment and holding screens end to end under Robolectric. Each
 * step reads the Intent the current screen started, builds that activity from it, and hands
 * results back by hand through back() or receiveResult. The server that ServerHelper starts is
 * read and seeded through its Store, so tests can check what a form submitted or prepare rows
 * before a screen loads. Login state lives in the "login" SharedPreferences and the static
 * MainApplication.status, which login() sets before most tests. Replies arrive asynchronously, so
 * checks go through waitFor or settle, and list contents are compared as joined view texts from
 * rows, children and names.
 */
package com.elvaza.freefp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvaza.freefp.adapter.ListOrderAdapter;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.ui.AddNewCustomerActivity;
import com.elvaza.freefp.ui.ApplyAggrementActivity;
import com.elvaza.freefp.ui.BaodanManageActivity;
import com.elvaza.freefp.ui.CountAnalysisActivity;
import com.elvaza.freefp.ui.CustomerActivity;
import com.elvaza.freefp.ui.CustomerDetailsActivity;
import com.elvaza.freefp.ui.HavingManageActivity;
import com.elvaza.freefp.ui.LoginActivity;
import com.elvaza.freefp.ui.MainActivity;
import com.elvaza.freefp.ui.NewCustomersActivity;
import com.elvaza.freefp.ui.OrderActivity;
import com.elvaza.freefp.ui.OrderDetailsActivity;
import com.elvaza.freefp.ui.OrderManageActivity;
import com.elvaza.freefp.ui.ProductDetailsActivity;
import com.elvaza.freefp.ui.SearchProductsActivity;
import com.elvaza.freefp.ui.SearchResultActivity;
import com.elvaza.freefp.ui.SelectProductActivity;
import com.elvaza.freefp.ui.SubmitOrderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Store;
import stubserver.StubServer;

import static com.elvaza.freefp.ServerHelper.settle;
import static com.elvaza.freefp.ServerHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer and appointment screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

	/**
	 * Reassigned before every test from ServerHelper.server, so the assertions always read the
	 * collections (customers, yuyue, contracts, smsCodes, members) of the server that start() left
	 * running.
	 */
	private Store store;

	@Before
	public void server() {
		ServerHelper.start();
		store = ServerHelper.server.store;
	}

	/**
	 * From the home screen while logged out, the customer tile leads to LoginActivity. A
	 * successful login finishes that form, and its result returning to main opens
	 * CustomerActivity. The other four tiles are then checked twice: once logged in, and once
	 * after the static flag is cleared.
	 */
	@Test
	public void dealTilesLeadToLoginThenOpenTheirScreens() {
		MainActivity main = main();
		tile(main, R.id.relativelayout_clientManageId);
		Intent login = next(main, LoginActivity.class);
		LoginActivity form = build(LoginActivity.class, login);
		((EditText) form.findViewById(R.id.editText_login_phoneNumber_id)).setText("13800138000");
		((EditText) form.findViewById(R.id.editText_login_password_id)).setText("123456");
		form.findViewById(R.id.relativelayout_login_id).performClick();
		// A finished login form is the sign that the login request succeeded; waitFor gives up
		// after 5000 ms and returns false.
		assertTrue(waitFor(form::isFinishing, 5000));
		// Only once main gets the form's result code and intent does it go on to start
		// CustomerActivity.
		back(main, login, form);
		next(main, CustomerActivity.class);

		// tiles[i] pairs with screens[i], so the two arrays must keep the same length and order.
		int[] tiles = {R.id.relativelayout_appointmentManageId, R.id.relativelayout_orderId,
				R.id.relativelayout_holderManageId, R.id.relativelayout_countAnalysisId};
		Class<?>[] screens = {OrderManageActivity.class, BaodanManageActivity.class, HavingManageActivity.class,
				CountAnalysisActivity.class};
		for (int i = 0; i < tiles.length; i++) { // logged in: straight to the screen
			main.findViewById(tiles[i]).performClick();
			next(main, screens[i]);
		}
		// Only the static flag is cleared; the login preferences stay set, so this pass shows that
		// the tiles decide by MainApplication.status.
		MainApplication.status = "no";
		for (int i = 0; i < tiles.length; i++) { // logged out: each tile's screen after its login
			main.findViewById(tiles[i]).performClick();
			login = next(main, LoginActivity.class);
			// A blank Intent with the LoginResult code is enough for main to go on to the screen
			// of the tile that asked for the login.
			shadowOf(main).receiveResult(login, LoginActivity.LoginResult, new Intent());
			next(main, screens[i]);
		}
	}

	/**
	 * Checks that the customer list shows letter headers in order and that a new customer can be
	 * added. The add form refuses a bad phone and a bad email before it accepts a valid entry. The
	 * new customer must then appear under its own letter and open its details.
	 */
	@Test
	public void customersGroupedByLetterAddOneAndOpenIt() {
		login();
		CustomerActivity list = build(CustomerActivity.class, new Intent(app(), CustomerActivity.class));
		LinearLayout groups = (LinearLayout) list.findViewById(R.id.ll_customer_parent);
		assertTrue(waitFor(() -> groups.getChildCount() > 0, 5000));
		List<String> shown = children(groups);
		// Each letter header is its own child of the container, so comparing header indexes checks
		// the order of the groups.
		assertTrue(shown.indexOf("C") < shown.indexOf("L") && shown.indexOf("W") < shown.indexOf("Z"));
		// The child right after a header is the first customer row of that group.
		assertTrue(shown.get(shown.indexOf("Z") + 1).startsWith("张三"));

		list.findViewById(R.id.img_title_setting).performClick(); // the title "+"
		Intent add = next(list, AddNewCustomerActivity.class);
		AddNewCustomerActivity form = build(AddNewCustomerActivity.class, add);
		int before = store.all("customers").size();
		// A ten-digit phone, and on the next line an email with no dot after the @, must each be
		// refused: no customer is stored and the form stays open.
		fill(form, "欧阳新客", "1391111222", "oy@example.com");
		fill(form, "欧阳新客", "13911112222", "oy@example");
		assertEquals(before, store.all("customers").size());
		assertFalse(form.isFinishing());
		fill(form, "欧阳新客", "13911112222", "oy@example.com");
		assertTrue(waitFor(form::isFinishing, 5000));
		JSONObject added = store.first("customers", c -> "欧阳新客".equals(c.getString("customerName")));
		// memberId 1 comes from the preferences written by login(), not from the form.
		assertEquals(1, added.getIntValue("memberId"));

		back(list, add, form);
		// The list reloads after the add screen's result comes back, so a new "O" header appears
		// for the added name.
		assertTrue(waitFor(() -> children(groups).contains("O"), 5000));
		shown = children(groups);
		assertTrue(shown.get(shown.indexOf("O") + 1).startsWith("欧阳新客"));
		groups.getChildAt(shown.indexOf("O") + 1).performClick();
		// The details screen is opened with the store's own id for the row that was tapped.
		assertEquals(added.getString("id"), next(list, CustomerDetailsActivity.class).getStringExtra("id"));
	}

	/**
	 * Opens a customer's details, books a product for them, and checks the stored appointment. It
	 * also checks that the details screen closes with the booking's success code, so the screen
	 * that opened it learns of the booking.
	 */
	@Test
	public void customerDetailsBookAndTellTheCaller() {
		login();
		CustomerActivity list = build(CustomerActivity.class, new Intent(app(), CustomerActivity.class));
		LinearLayout groups = (LinearLayout) list.findViewById(R.id.ll_customer_parent);
		assertTrue(waitFor(() -> children(groups).contains("W"), 5000));
		// The row right after the W header is the customer with id 3, as the booking below
		// asserts.
		groups.getChildAt(children(groups).indexOf("W") + 1).performClick(); // 王五
		CustomerDetailsActivity details = build(CustomerDetailsActivity.class, next(list, CustomerDetailsActivity.class));
		// Waits for the details to arrive from the server; the phone field fills in only then.
		assertTrue(waitFor(() -> text(details, R.id.et_new_customer_phone).equals("13900000003"), 5000));
		assertEquals("王五", text(details, R.id.et_new_customer_name));

		details.findViewById(R.id.tv_accept).performClick();
		Intent book = next(details, OrderActivity.class);
		OrderActivity order = build(OrderActivity.class, book);
		assertTrue(waitFor(() -> text(order, R.id.et_order_name).equals("王五"), 5000));
		// Coming from the details screen, the customer name is fixed and cannot be edited.
		assertFalse(order.findViewById(R.id.et_order_name).isEnabled());
		// Puts product 3 of the "xtp" collection on the form as if it had been picked (see
		// pickProduct).
		pickProduct(order, "xtp", 3, "信托");
		((EditText) order.findViewById(R.id.et_order_money)).setText("150");
		order.findViewById(R.id.relativelayout_submit_id).performClick();
		assertTrue(waitFor(order::isFinishing, 5000));
		// The newest appointment is the last one in the collection, so it is the one just
		// submitted.
		JSONObject booked = last("yuyue");
		assertEquals(3, booked.getIntValue("customerId"));
		assertEquals("华润3号集合信托计划", booked.getString("productName"));

		// Passing the booking's result to the details screen makes it finish itself with
		// ORDERSUCCESS as its own result.
		back(details, book, order);
		assertTrue(details.isFinishing());
		assertEquals(OrderActivity.ORDERSUCCESS, shadowOf(details).getResultCode());
	}

	/**
	 * Books through the full product picker: the customer row's book label, the select screen,
	 * then a keyword search. It then checks that the new appointment heads the appointment list.
	 */
	@Test
	public void bookThroughTheProductSearchAndSeeItListed() {
		login();
		CustomerActivity list = build(CustomerActivity.class, new Intent(app(), CustomerActivity.class));
		LinearLayout groups = (LinearLayout) list.findViewById(R.id.ll_customer_parent);
		assertTrue(waitFor(() -> children(groups).contains("S"), 5000));
		View row = groups.getChildAt(children(groups).indexOf("S") + 1); // 孙丽
		// The book label reacts to a touch release, not a click, so a single ACTION_UP at (0,0) is
		// dispatched to it.
		row.findViewById(R.id.tv_item_customer_order).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent book = next(list, OrderActivity.class);
		OrderActivity order = build(OrderActivity.class, book);

		order.findViewById(R.id.ll_order_products).performClick();
		Intent select = next(order, SelectProductActivity.class);
		SelectProductActivity picker = build(SelectProductActivity.class, select);
		picker.findViewById(R.id.tv_search).performClick();
		Intent search = next(picker, SearchProductsActivity.class);
		SearchProductsActivity products = build(SearchProductsActivity.class, search);
		EditText keyword = (EditText) products.findViewById(R.id.et_search);
		keyword.setText("嘉禾");
		// The Enter key press is what starts the search; setting the text alone does not.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView found = ((PullToRefreshListView) products.findViewById(R.id.lv_fragment_products)).getRefreshableView();
		assertTrue(waitFor(() -> rows(found).size() == 1, 5000));
		// Position 1 is the first match, because position 0 is the pull-to-refresh header.
		found.performItemClick(null, 1, 1);
		assertTrue(products.isFinishing());
		// Results travel back up the chain in reverse order: search to picker, then picker to
		// order. Only after both does the order form show the product.
		back(picker, search, products);
		back(order, select, picker);
		assertEquals("嘉禾8号集合信托计划", text(order, R.id.tv_order_product));

		((EditText) order.findViewById(R.id.et_order_money)).setText("80");
		order.findViewById(R.id.relativelayout_submit_id).performClick();
		assertTrue(waitFor(order::isFinishing, 5000));
		// 7 is the id of the S-group customer whose book label was tapped.
		assertEquals(7, last("yuyue").getIntValue("customerId"));

		OrderManageActivity orders = build(OrderManageActivity.class, new Intent(app(), OrderManageActivity.class));
		ListView shown = ((PullToRefreshListView) orders.findViewById(R.id.lv_order)).getRefreshableView();
		// More than five rows means the new appointment has loaded along with the earlier ones;
		// the newest is the first row.
		assertTrue(waitFor(() -> rows(shown).size() > 5, 5000));
		assertTrue(rows(shown).get(0).contains("孙丽") && rows(shown).get(0).contains("嘉禾8号集合信托计划"));
	}

	/**
	 * With no login, booking from a product page needs an SMS code. A submit without a code, with
	 * a wrong code, or with a code sent to another phone must leave the store unchanged. Only the
	 * right phone with its own code books, and that booking is credited to the member with that
	 * phone.
	 */
	@Test
	public void loggedOutBookingNeedsTheSmsCode() {
		Intent detail = new Intent(app(), ProductDetailsActivity.class).putExtra("id", "1").putExtra("productType", "信托")
				.putExtra("productName", "鑫盛1号集合信托计划").putExtra("status", 4);
		ProductDetailsActivity product = build(ProductDetailsActivity.class, detail);
		product.findViewById(R.id.relativelayoutOrderId).performClick();
		OrderActivity order = build(OrderActivity.class, next(product, OrderActivity.class));
		// This block holds the phone and code fields; here it must be visible.
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_order_islogin).getVisibility());
		int before = store.all("yuyue").size();
		((EditText) order.findViewById(R.id.et_order_name)).setText("游客甲");
		((EditText) order.findViewById(R.id.et_order_money)).setText("60");
		((EditText) order.findViewById(R.id.et_order_phone)).setText("13800138000");
		((EditText) order.findViewById(R.id.et_order_yzm)).setText("000000");
		// Submitting before any code has been requested.
		order.findViewById(R.id.relativelayout_submit_id).performClick(); // no code asked for yet
		order.findViewById(R.id.tv_order_yzm).performClick();
		// Requesting a code turns the label into its countdown text.
		assertTrue(waitFor(() -> text(order, R.id.tv_order_yzm).startsWith("剩余"), 5000));
		order.findViewById(R.id.relativelayout_submit_id).performClick(); // a wrong code
		// Gives the failed submit time to come back before the fields change.
		settle(300);
		((EditText) order.findViewById(R.id.et_order_phone)).setText("13900000099"); // the code is not this phone's
		((EditText) order.findViewById(R.id.et_order_yzm)).setText(smsCode("13800138000"));
		order.findViewById(R.id.relativelayout_submit_id).performClick();
		// Still open after 2000 ms counts as refused.
		assertFalse(waitFor(order::isFinishing, 2000));
		// None of the three failed attempts stored an appointment.
		assertEquals(before, store.all("yuyue").size());

		((EditText) order.findViewById(R.id.et_order_phone)).setText("13800138000");
		order.findViewById(R.id.relativelayout_submit_id).performClick();
		assertTrue(waitFor(order::isFinishing, 5000));
		JSONObject booked = last("yuyue");
		assertEquals("游客甲", booked.getString("customerName"));
		assertEquals(1, booked.getIntValue("memberId")); // the member with that phone
	}

	@Test
	public void bookingRefusesEmptyOrBadAmount() {
		login();
		Intent book = new Intent(app(), OrderActivity.class).putExtra("id", "2").putExtra("customerId", "2").putExtra("customerName", "李四");
		OrderActivity order = build(OrderActivity.class, book);
		assertTrue(waitFor(() -> text(order, R.id.et_order_name).equals("李四"), 5000));
		pickProduct(order, "xtp", 1, "信托");
		int before = store.all("yuyue").size();
		order.findViewById(R.id.relativelayout_submit_id).performClick(); // no amount
		((EditText) order.findViewById(R.id.et_order_money)).setText(".");
		order.findViewById(R.id.relativelayout_submit_id).performClick(); // not a number: the server refuses
		settle(1000);
		assertEquals(before, store.all("yuyue").size());
		assertFalse(order.isFinishing());
	}

	/**
	 * From the appointment list, opens an approved appointment and applies for a contract. An
	 * empty contract form is refused with a toast; a complete one stores a contract tied to the
	 * appointment and disables the apply button. It then checks the extras passed to the product
	 * and declaration screens.
	 */
	@Test
	public void appointmentDetailsContractProductAndDeclaration() {
		login();
		OrderManageActivity orders = build(OrderManageActivity.class, new Intent(app(), OrderManageActivity.class));
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lv_order)).getRefreshableView();
		assertTrue(waitFor(() -> rows(list).size() >= 5, 5000));
		// indexOf gives a data-row index; adding 1 skips the header to get the list position.
		int at = indexOf(rows(list), "恒泰2号集合信托计划"); // 李四's approved appointment (id 2)
		list.performItemClick(null, at + 1, at + 1);
		Intent open = next(orders, OrderDetailsActivity.class);
		OrderDetailsActivity details = build(OrderDetailsActivity.class, open);
		assertTrue(waitFor(() -> text(details, R.id.tv_order_money).equals("200"), 5000));
		assertEquals("李四", text(details, R.id.tv_order_name));

		details.findViewById(R.id.tv_apply).performClick();
		Intent apply = next(details, ApplyAggrementActivity.class);
		ApplyAggrementActivity contract = build(ApplyAggrementActivity.class, apply);
		int before = store.all("contracts").size();
		contract.findViewById(R.id.relativelayout_appleyContractSubmitId).performClick();
		// An empty form is refused on the spot with this toast, before any request is sent.
		assertEquals("请将内容输入完整！", ShadowToast.getTextOfLatestToast());
		((EditText) contract.findViewById(R.id.et_apply_aggrement_name)).setText("李四");
		((EditText) contract.findViewById(R.id.et_apply_aggrement_phone)).setText("13900000002");
		((EditText) contract.findViewById(R.id.et_apply_aggrement_address_1)).setText("上海市浦东新区世纪大道1号");
		contract.findViewById(R.id.relativelayout_appleyContractSubmitId).performClick();
		assertTrue(waitFor(contract::isFinishing, 5000));
		assertEquals(before + 1, store.all("contracts").size());
		// The contract is tied to appointment 2 by its yuYueId, stored as a string.
		assertEquals("2", last("contracts").getString("yuYueId"));
		back(details, apply, contract);
		// Once the contract result is back, the apply button is disabled so the same appointment
		// cannot apply again.
		assertFalse(details.findViewById(R.id.tv_apply).isEnabled());

		details.findViewById(R.id.ll_order_products).performClick();
		Intent product = next(details, ProductDetailsActivity.class);
		assertEquals("2", product.getStringExtra("id"));
		assertEquals("信托", product.getStringExtra("productType"));
		details.findViewById(R.id.tv_submit).performClick();
		Intent declare = next(details, SubmitOrderActivity.class);
		// These are int extras; 0 is the default, returned when the extra is missing.
		assertEquals(2, declare.getIntExtra("yuYueId", 0));
		assertEquals(2, declare.getIntExtra("customerId", 0));
	}

	/**
	 * Seeds 25 appointments for a fresh member and checks paging: 20 rows on the first load, and
	 * the last 5 after a pull-up, newest first.
	 */
	@Test
	public void appointmentsPageOnPullUp() {
		// The empty member gets its id from store.add, which is read back on the next lines.
		JSONObject member = store.add("members", new JSONObject());
		for (int i = 1; i <= 25; i++) {
			JSONObject o = JSON.parseObject("{\"customerId\":0,\"money\":\"10\",\"createTime\":\"2026-02-01\",\"productId\":1,"
					+ "\"productName\":\"鑫盛1号集合信托计划\",\"productType\":\"信托\",\"process\":false}");
			o.put("memberId", member.getIntValue("id"));
			o.put("customerName", "分页客户" + i);
			store.add("yuyue", o);
		}
		// Logs in as the seeded member through the preferences only, so the list loads only that
		// member's 25 appointments.
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("status", "ok").putInt("memberId", member.getIntValue("id")).commit();
		OrderManageActivity orders = build(OrderManageActivity.class, new Intent(app(), OrderManageActivity.class));
		PullToRefreshListView refresh = (PullToRefreshListView) orders.findViewById(R.id.lv_order);
		assertTrue(waitFor(() -> rows(refresh.getRefreshableView()).size() == 20 && !refresh.isRefreshing(), 5000));
		// Waits again and re-checks, to show that a second page does not load on its own.
		settle(1000);
		assertEquals(20, rows(refresh.getRefreshableView()).size());
		// Mode.BOTH means pull-up is enabled, as more rows remain to be loaded.
		assertEquals(Mode.BOTH, refresh.getMode()); // more to load
		pullUp(refresh);
		assertTrue(waitFor(() -> rows(refresh.getRefreshableView()).size() == 25, 5000));
		List<String> all = rows(refresh.getRefreshableView());
		// texts ends every text with a newline, so "分页客户1\n" matches only the row for customer 1,
		// not those for 10 to 19.
		assertTrue(all.get(0).contains("分页客户25") && all.get(24).contains("分页客户1\n"));
	}

	/**
	 * Checks the holdings list: who appears in it, the iv_px marker for each willStatus, and that
	 * a row opens its customer.
	 */
	@Test
	public void holdingsShowStatusAndOpenTheCustomer() {
		login();
		HavingManageActivity holdings = build(HavingManageActivity.class, new Intent(app(), HavingManageActivity.class));
		ListView list = ((PullToRefreshListView) holdings.findViewById(R.id.lv_having)).getRefreshableView();
		assertTrue(waitFor(() -> rows(list).size() >= 3, 5000));
		List<String> shown = rows(list);
		assertTrue(shown.toString().contains("张三") && shown.toString().contains("刘芳") && !shown.toString().contains("李四"));
		ListAdapter adapter = list.getAdapter();
		// indexOf gives a data-row index, and + 1 turns it into an adapter position past the
		// header.
		int none = indexOf(shown, "国泰4号") + 1, payout = indexOf(shown, "鑫盛1号") + 1; // willStatus 0 and 1
		// First a row with willStatus 0 is built fresh, then that same view is passed back as
		// convertView for the willStatus 1 row. The marker must become visible, so recycled rows
		// do not keep the old state.
		View recycled = adapter.getView(none, null, list);
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.iv_px).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(payout, recycled, list).findViewById(R.id.iv_px).getVisibility());

		int at = indexOf(shown, "刘芳");
		list.performItemClick(null, at + 1, at + 1);
		assertEquals("6", next(holdings, CustomerDetailsActivity.class).getStringExtra("id"));
	}

	/**
	 * Searches "刘" from the home screen and checks each result tab. It also checks that a failed
	 * request on the appointment tab stops the refresh spinner.
	 */
	@Test
	public void homeSearchFindsTheCustomerInEachList() {
		login();
		// Seeds a customer and an appointment for member 1, so the appointment tab has a match.
		JSONObject customer = store.add("customers", JSON.parseObject("{\"memberId\":1,\"customerName\":\"刘强\",\"phone\":\"13900000011\"}"));
		JSONObject booking = JSON.parseObject("{\"memberId\":1,\"customerName\":\"刘强\",\"money\":\"30\",\"createTime\":\"2026-02-02\","
				+ "\"productId\":1,\"productName\":\"鑫盛1号集合信托计划\",\"productType\":\"信托\",\"process\":false}");
		booking.put("customerId", customer.getIntValue("id"));
		store.add("yuyue", booking);
		MainActivity main = main();
		EditText search = (EditText) main.findViewById(R.id.et_home_search);
		search.setText("刘");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		SearchResultActivity result = build(SearchResultActivity.class, next(main, SearchResultActivity.class));
		// Selects the customer tab of the results.
		result.findViewById(R.id.tv_customer).performClick();
		ListView list = ((PullToRefreshListView) result.findViewById(R.id.lv_fragment_customer)).getRefreshableView();
		assertTrue(waitFor(() -> rows(list).size() > 0, 5000));
		assertEquals("[刘强]", names(list));
		PullToRefreshListView refresh = (PullToRefreshListView) result.findViewById(R.id.lv_fragment_customer);
		AtomicBoolean asked = new AtomicBoolean();
		// route() swaps in a handler that records the call and throws, and returns the old one.
		// The finally block puts the old handler back, so the later steps get normal replies.
		StubServer.Route orders = ServerHelper.server.route("/yybd/yuYueList", req -> {
			asked.set(true);
			throw new Exception("x");
		});
		try {
			result.findViewById(R.id.rl_customer_order).performClick(); // the request fails: the spinner stops
			assertTrue(waitFor(() -> asked.get() && !refresh.isRefreshing(), 5000));
		} finally {
			ServerHelper.server.route("/yybd/yuYueList", orders);
		}
		// With the route restored, a manual pull reloads the list.
		ServerHelper.pull(refresh, true);
		assertTrue(waitFor(() -> names(list).equals("[刘强]"), 5000));
		int[] tabs = {R.id.rl_customer_order, R.id.rl_customer_submit, R.id.rl_customer_having};
		String[] expected = {"[刘强]", "[刘芳]", "[刘芳]"};
		for (int i = 0; i < tabs.length; i++) {
			result.findViewById(tabs[i]).performClick();
			// A fixed wait is used here because the list may still hold the previous tab's names,
			// so no single condition fits every tab.
			settle(1500);
			assertEquals(expected[i], names(list));
		}
		// Position 1 is the first data row; on the holding tab it is the only one.
		list.performItemClick(null, 1, 1); // the holding of 刘芳 (customer 6, holding record 4)
		assertEquals("6", next(result, CustomerDetailsActivity.class).getStringExtra("id"));
	}

	/**
	 * Checks the new-customers screen after it is rebuilt by recreate(). The first tab leaves out
	 * customers who hold a product, and each other tab shows its product. An add result makes the
	 * list reload, and a booking success result switches the list to appointments.
	 */
	@Test
	public void newCustomersScreenShowsFourListsAndAddsCustomers() {
		login();
		// The controller is kept so recreate() can rebuild the activity as on a configuration
		// change.
		ActivityController<NewCustomersActivity> shown = Robolectric.buildActivity(NewCustomersActivity.class,
				new Intent(app(), NewCustomersActivity.class)).setup();
		ListView before = ((PullToRefreshListView) shown.get().findViewById(R.id.lv_fragment_customer)).getRefreshableView();
		assertTrue(waitFor(() -> rows(before).size() > 0, 5000));
		NewCustomersActivity screen = shown.recreate().get(); // the phone is turned
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_fragment_customer)).getRefreshableView();
		assertTrue(waitFor(() -> rows(list).size() > 0, 5000));
		assertTrue(names(list).contains("李四") && !names(list).contains("张三")); // 张三 holds a product
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_customer_back).getVisibility());
		int[] tabs = {R.id.rl_customer_order, R.id.rl_customer_submit, R.id.rl_customer_having};
		String[] seen = {"恒泰2号集合信托计划", "天元1号集合资产管理计划", "华润3号集合信托计划"};
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			// A final copy of i is needed for use inside the lambda.
			int tab = i;
			assertTrue(waitFor(() -> rows(list).toString().contains(seen[tab]), 5000));
		}

		screen.findViewById(R.id.iv_add_customer).performClick();
		Intent add = next(screen, AddNewCustomerActivity.class);
		// The customer goes straight into the store. Receiving ADDRESULT is what makes the screen
		// reload and show it.
		store.add("customers", JSON.parseObject("{\"memberId\":1,\"customerName\":\"新增丙\",\"phone\":\"13900000012\"}"));
		shadowOf(screen).receiveResult(add, AddNewCustomerActivity.ADDRESULT, null); // as the add screen ends
		assertTrue(waitFor(() -> names(list).contains("新增丙"), 5000));
		list.performItemClick(null, 1, 1);
		Intent details = next(screen, CustomerDetailsActivity.class);
		// ORDERSUCCESS from the details screen makes this screen show the appointments through a
		// ListOrderAdapter.
		shadowOf(screen).receiveResult(details, OrderActivity.ORDERSUCCESS, null);
		assertTrue(waitFor(() -> adapter(list) instanceof ListOrderAdapter && rows(list).size() >= 5, 5000));
	}

	// ---- helpers ----

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** the login stores as LoginActivity writes them, for member 1 */
	private static void login() {
		// commit() writes synchronously, so the preferences are set before any activity reads
		// them.
		app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("status", "ok").putInt("memberId", 1)
				.putString("phoneNumber", "13800138000").commit();
		// Activities also check the static flag, so it must match the preferences.
		MainApplication.status = "ok";
	}

	private static MainActivity main() {
		// MainActivity is built from the package's launch intent, the same way the launcher would
		// start it.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** taps a tile of the 业务 tab */
	private static void tile(MainActivity main, int id) {
		// Switches to the business tab first and lets it settle, so the tile is on screen when it
		// is clicked.
		main.findViewById(R.id.ll_tab_customer).performClick();
		settle(100);
		main.findViewById(id).performClick();
	}

	private static Intent next(Activity from, Class<?> cls) {
		// Takes the next queued started intent, so two calls need two starts. If nothing was
		// started, the call fails with an exception instead of a clean assertion.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> T build(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** hands the finished child's result to the screen that started it */
	private static void back(Activity parent, Intent request, Activity child) {
		// The child's result code and data are both passed on unchanged.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle(100);
	}

	/** what SelectProductActivity hands back after a product is picked in the search */
	private void pickProduct(OrderActivity order, String kind, int id, String type) {
		order.findViewById(R.id.ll_order_products).performClick();
		Intent select = next(order, SelectProductActivity.class);
		// Result code 2, together with "select" 0, a product type and the product's JSON, is what
		// OrderActivity reads as a picked product.
		Intent picked = new Intent().putExtra("select", 0).putExtra("productType", type)
				.putExtra("json", store.byId(kind, id).toJSONString());
		shadowOf(order).receiveResult(select, 2, picked);
	}

	/** the user's pull-up at the end of a list */
	private static void pullUp(PullToRefreshListView refresh) {
		ListView list = refresh.getRefreshableView();
		// The list is moved to its last data row first, because a pull-up only starts at the end
		// of the list; footer rows are left out of the count.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		settle(300);
		// The gesture goes down at the centre, then moves 10 steps of 30 px up, 300 px in all,
		// then lifts.
		int x = refresh.getWidth() / 2, y = refresh.getHeight() / 2;
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y - 300, 0));
	}

	private static void fill(AddNewCustomerActivity form, String name, String phone, String email) {
		((EditText) form.findViewById(R.id.et_new_customer_name)).setText(name);
		((EditText) form.findViewById(R.id.et_new_customer_phone)).setText(phone);
		((EditText) form.findViewById(R.id.et_new_customer_email)).setText(email);
		form.findViewById(R.id.btn_new_customer_submit).performClick();
		// Gives validation and any request time to run before the caller checks the store.
		settle(300);
	}

	/** the code the stand-in "sent" to the phone */
	private String smsCode(String tel) {
		// Takes the first stored code for that phone; if there is none, first() returns nothing
		// and the call fails.
		return store.first("smsCodes", o -> tel.equals(o.getString("tel"))).getString("code");
	}

	private JSONObject last(String kind) {
		// The last element is the entry added most recently.
		return store.all(kind).getJSONObject(store.all(kind).size() - 1);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** the texts of each child of a container, one string per child */
	private static List<String> children(ViewGroup parent) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			// Each child's texts are joined by newlines and trimmed, so a header child reads as
			// just its letter.
			out.add(texts(parent.getChildAt(i), new StringBuilder()).toString().trim());
		}
		return out;
	}

	/** the texts of each data row of a list (the header of the pull-to-refresh list left out) */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Skips header and footer views; a list with no adapter yet gives an empty list.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			out.add(texts(a.getView(i, null, list), new StringBuilder()).toString());
		}
		return out;
	}

	private static ListAdapter adapter(ListView list) {
		// Works only while the list's adapter is a HeaderViewListAdapter, as the pull-to-refresh
		// list sets it up.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** the customer names of a list's rows */
	private static String names(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// Unlike rows, this expects the adapter to be set already.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.tv_item_customer_name)).getText().toString());
		}
		return out.toString();
	}

	private static int indexOf(List<String> rows, String part) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(part)) {
				return i;
			}
		}
		// Fails the test and shows the rows that were searched.
		throw new AssertionError(part + " not in " + rows);
	}

	private static StringBuilder texts(View v, StringBuilder out) {
		// Depth first: each TextView's text is added with a newline after it, and every other
		// ViewGroup is walked child by child.
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
