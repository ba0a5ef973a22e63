/*
 * Robolectric tests of the find tab, the message screen, statistics, push handling, the update
 * services and the loading animation, all against the stub server. Several tests hold the store's
 * monitor to delay server answers, so they can act on the UI while a request is still pending. The
 * reloads helper uses this to tap a row mid-refresh, then swaps in failing route handlers to check
 * that each pull still ends its spinner. Every swapped route is put back from the handler that
 * server.route returns, in a finally block, and changed store records are restored, because later
 * tests use the same server.
 */
package com.elvaza.freefp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvaza.freefp.common.UpdateAppManager;
import com.elvaza.freefp.common.UpdateVersionService;
import com.elvaza.freefp.ui.CountAnalysisActivity;
import com.elvaza.freefp.ui.DetailZXInfoActivity;
import com.elvaza.freefp.ui.LoadingActivity;
import com.elvaza.freefp.ui.MainActivity;
import com.elvaza.freefp.ui.NewsHint;
import com.elvaza.freefp.ui.ProductDetailsActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News, messages, statistics, push, in-app update and the loading animation. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * The Robolectric application, used for preferences, started activities and services, and
	 * system services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		ServerHelper.start();
	}

	@Test
	public void findTabListsNewsAndATapOpensThatArticle() {
		// The start-up refresh runs during setup, before the find tab is opened.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab_find).performClick();
		ListView list = newsList(main);
		assertTrue(ServerHelper.waitFor(() -> rows(list) == 20, 5000));
		// Position 0 is the list's refresh header, so position n holds the article with store id
		// n. The same mapping is used for 2 and 25 below.
		assertEquals("理财资讯第1期\n\n本期内容：资管新规解读。", rowText(list, 1));
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailZXInfoActivity.class.getName(), open.getComponent().getClassName());
		DetailZXInfoActivity detail = Robolectric.buildActivity(DetailZXInfoActivity.class, open).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webView_detailInfo_find_id);
		// The detail screen loads the article through loadDataWithBaseURL, and the data must equal
		// the store's contents field unchanged.
		assertEquals(news(1), shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	/** A slow first answer shows page 1 once; a pull up adds the last page and ends paging; rows open their own item. */
	@Test
	public void newsPagesOnceEachAndEveryRowOpensItsOwnArticle() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		synchronized (ServerHelper.server.store) { // the server answers only after the start-up refresh
			main.findViewById(R.id.ll_tab_find).performClick();
			// The looper runs for 600 ms while the server is blocked, so the tab's request is
			// still waiting when the lock is released.
			ServerHelper.settle(600);
		}
		ListView list = newsList(main);
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.pulltoRefreshlistView_id);
		// Twenty rows with the spinner stopped means the first page was added once; had it been
		// appended twice, the count would be 40.
		assertTrue(ServerHelper.waitFor(() -> rows(list) == 20 && !pull.isRefreshing(), 5000));
		assertEquals(20, rows(list));
		// Mode BOTH means pulling up for the next page is still enabled.
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		// Scrolling to the end of the list puts it where a pull-up can start.
		list.setSelection(list.getCount() - 2);
		ServerHelper.settle(100);
		// route returns the handler it replaces, which is kept so the finally block can put it
		// back.
		StubServer.Route route = ServerHelper.server.route("/find/news", req -> { throw new Exception("x"); });
		try { // a failed pull-up ends its spinner and leaves that page to the next one
			pullAndSettle(pull, false);
		} finally {
			ServerHelper.server.route("/find/news", route);
		}
		// The page that failed is requested again. Reaching 25 rows means five more arrived, and
		// the mode dropping to PULL_DOWN_TO_REFRESH shows that paging stopped after that short
		// last page.
		ServerHelper.pull(pull, false);
		assertTrue(ServerHelper.waitFor(() -> rows(list) == 25, 5000));
		assertEquals(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH, pull.getMode());
		// Rows from both pages must open their own article.
		list.performItemClick(null, 25, 0);
		assertEquals(news(25), shadowOf(main).getNextStartedActivity().getExtras().getString("contents"));
		list.performItemClick(null, 2, 0);
		assertEquals(news(2), shadowOf(main).getNextStartedActivity().getExtras().getString("contents"));
		// Back at the top, a pull-down can start.
		list.setSelection(0);
		ServerHelper.settle(100);
		reloads(pull, "/find/news", 20);
	}

	@Test
	public void messagesMarkAReminderReadAndOpenTheLastNotice() {
		JSONObject reminder;
		int memberId;
		synchronized (ServerHelper.server.store) {
			// A clone of member 1 with a different tel gets a fresh id from add, so the reminder
			// below is the only one for that member.
			JSONObject member = (JSONObject) ServerHelper.server.store.byId("members", 1).clone();
			member.put("tel", "13800009901");
			// add returns the stored record, which carries the assigned id.
			memberId = ServerHelper.server.store.add("members", member).getIntValue("id");
			reminder = new JSONObject();
			reminder.put("memberId", memberId);
			reminder.put("msg", "客户周杰的安信5号即将到期");
			reminder.put("read", false);
			reminder.put("msgType", 2);
			ServerHelper.server.store.add("reminders", reminder);
		}
		login(memberId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageView_newsId).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsHint.class.getName(), open.getComponent().getClassName());
		NewsHint hint = Robolectric.buildActivity(NewsHint.class, open).setup().recreate().get(); // the phone turned: one list, not two
		// After recreate the container must hold exactly one child.
		assertEquals(1, ((ViewGroup) hint.findViewById(R.id.fragment_orderHintId)).getChildCount());
		ListView reminders = ((PullToRefreshListView) hint.findViewById(R.id.newsTablepullToRefreshListViewId)).getRefreshableView();
		assertTrue(ServerHelper.waitFor(() -> rows(reminders) == 1, 5000));
		// Child 0 is the refresh header, so child 1 is the single reminder row.
		TextView text = (TextView) reminders.getChildAt(1).findViewById(R.id.textView_newstableMessageId);
		assertEquals("客户周杰的安信5号即将到期", text.getText().toString());
		assertEquals(hint.getResources().getColor(R.color.not_read), text.getCurrentTextColor());
		// The colour must change at once on the tap, before any server answer.
		reminders.getChildAt(1).findViewById(R.id.linearlayout_adapterId).performClick();
		assertEquals(hint.getResources().getColor(R.color.already_read), text.getCurrentTextColor());
		View again = reminders.getAdapter().getView(1, null, reminders); // the row drawn anew (scrolled back, list changed)
		assertEquals(hint.getResources().getColor(R.color.already_read),
				((TextView) again.findViewById(R.id.textView_newstableMessageId)).getCurrentTextColor());
		// The read flag is set on the server's side, so it is polled and read under the store
		// lock.
		assertTrue(ServerHelper.waitFor(() -> {
			synchronized (ServerHelper.server.store) {
				return reminder.getBooleanValue("read");
			}
		}, 5000));
		// The reminder list must reload to its one row, and failing answers must still end the
		// spinner.
		reloads((PullToRefreshListView) hint.findViewById(R.id.newsTablepullToRefreshListViewId), "/phone/reminderList", 1);

		// Switches the screen to the system notice list.
		hint.findViewById(R.id.relativelayout_systemPublicNoticeId).performClick();
		ServerHelper.settle(100);
		PullToRefreshListView noticePull = (PullToRefreshListView) hint.findViewById(R.id.pullTorefreshListViewId);
		ListView notices = noticePull.getRefreshableView();
		assertTrue(ServerHelper.waitFor(() -> rows(notices) == 4, 5000));
		// Position 4 is the last of the four notices.
		notices.performItemClick(null, 4, 0);
		assertEquals("<p>积分规则调整说明</p>", shadowOf(hint).getNextStartedActivity().getExtras().getString("contents"));
		reloads(noticePull, "/find/allNotices", 4);
	}

	@Test
	public void statisticsShowTheMembersApprovedDeclarationsOfTheWindow() throws Exception {
		login(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The statistics entry is reached from the customer tab.
		main.findViewById(R.id.ll_tab_customer).performClick();
		ServerHelper.settle(100);
		main.findViewById(R.id.relativelayout_countAnalysisId).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CountAnalysisActivity.class.getName(), open.getComponent().getClassName());
		Activity stats = Robolectric.buildActivity(CountAnalysisActivity.class, open).setup().get();
		TextView sum1 = (TextView) stats.findViewById(R.id.tv_sum1);
		TextView sum2 = (TextView) stats.findViewById(R.id.tv_sum2);
		// approved, paid 2015-9-1 .. 2016-4-1: 300 信托 (1.00%), 200 资管 (1.20%), 100 阳光私募 (0.50%) 万元;
		// the pending 500 of 2016-03 and the 2026 declarations stay out
		LineChart chart1 = (LineChart) stats.findViewById(R.id.chart1);
		LineChart chart2 = (LineChart) stats.findViewById(R.id.chart2);
		// The test waits for both charts, since either one's data could arrive first.
		assertTrue(ServerHelper.waitFor(() -> chart1.getData() != null && chart2.getData() != null, 5000));
		// The total is 300 + 200 + 100 = 600 (万元).
		assertEquals("项目累计投资额：600", sum1.getText().toString());
		// The commission is 300 × 1.00% + 200 × 1.20% + 100 × 0.50% = 5.9 万元, shown as 59000.
		assertEquals("项目累计佣金：59000", sum2.getText().toString());
		// There is one label per month of the window, both end months included, eight in all.
		assertEquals(Arrays.asList("2015-09", "2015-10", "2015-11", "2015-12", "2016-01", "2016-02", "2016-03", "2016-04"),
				chart1.getData().getXVals());
		// chart1's first data set holds invested amounts and its entry 2 must be 200. chart2's
		// entry 2 must be 24000, which is 200 万元 × 1.20% in yuan.
		assertEquals(200f, chart1.getData().getDataSets().get(0).getEntries().get(2).getVal(), 0.001f);
		assertEquals(75f, chart1.getData().getDataSets().get(1).getEntries().get(0).getVal(), 0.001f);
		assertEquals(24000f, chart2.getData().getDataSets().get(0).getEntries().get(2).getVal(), 0.001f);
		String pie = shadowOf((WebView) stats.findViewById(R.id.webview)).getLastLoadedUrl();
		// The pie chart is a server page; the query names the member and both window ends, endDate
		// before startDate.
		assertEquals(ServerHelper.server.url() + "/report/proTypePie?memberId=1&endDate=2016-4-1&startDate=2015-9-1", pie);
		String page = ServerHelper.fetch(pie);
		// The shares are 300/600 = 50%, 200/600 ≈ 33% and 100/600 ≈ 17%, rounded to whole
		// percents.
		assertTrue(page, page.contains("信托 300万元 50%") && page.contains("资管 200万元 33%") && page.contains("阳光私募 100万元 17%"));
	}

	/** over more than 12 months a left fling shows the next 12 (the last page as far as it goes), a right one the page before */
	@Test
	public void statisticsPageThroughTheInvestmentsByFling() {
		login(1);
		// A one-element array lets the lambda call the handler it replaces: route returns the old
		// handler into jinE[0], and the wrapper delegates to it after widening the window.
		StubServer.Route[] jinE = new StubServer.Route[1];
		jinE[0] = ServerHelper.server.route("/report/jinE", req -> {
			req.params.put("startDate", "2014-9-1"); // 20 months: 2014-09 .. 2016-04
			return jinE[0].handle(req);
		});
		try {
			Activity stats = Robolectric.buildActivity(CountAnalysisActivity.class).setup().get();
			LineChart chart = (LineChart) stats.findViewById(R.id.chart1);
			assertTrue(ServerHelper.waitFor(() -> chart.getData() != null, 5000));
			// The first page shows 12 of the 20 months.
			assertEquals(12, chart.getData().getXVals().size());
			// One left fling reaches the last page, which holds the remaining 8 of the 20 months
			// (20 − 12). The second fling must leave it unchanged.
			fling(chart, -200);
			fling(chart, -200); // already the last page
			assertEquals(Arrays.asList("2015-09", "2015-10", "2015-11", "2015-12", "2016-01", "2016-02", "2016-03", "2016-04"),
					chart.getData().getXVals());
			assertEquals(300f, chart.getData().getDataSets().get(0).getEntries().get(0).getVal(), 0.001f);
			// A right fling goes back to the first page, starting at the first month with 12
			// labels.
			fling(chart, 200);
			assertEquals("2014-09", chart.getData().getXVals().get(0));
			assertEquals(12, chart.getData().getXVals().size());
		} finally {
			ServerHelper.server.route("/report/jinE", jinE[0]);
		}
	}

	@Test
	public void pushClicksOpenTheNamedProductOrHomeAndAMessageShowsAsToast() {
		PushAgent push = PushAgent.getInstance(app);
		UMessage product = new UMessage();
		product.extra.put("productType", "信托");
		product.extra.put("productId", "3");
		product.extra.put("status", "1");
		product.extra.put("title", "华润3号集合信托计划");
		// The push extras are strings, and status "1" must arrive in the details intent as the int
		// extra 1.
		push.clickNotification(product);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("id"));
		assertEquals("信托", open.getStringExtra("productType"));
		assertEquals(1, open.getIntExtra("status", 0));

		UMessage plain = new UMessage();
		// A product id of "0" names no product, so the click must open MainActivity instead of the
		// details screen.
		plain.extra.put("productId", "0");
		plain.extra.put("status", "0");
		push.clickNotification(plain);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		UMessage message = new UMessage();
		message.custom = "新产品上线，欢迎预约";
		push.deliverMessage(message);
		// Gives the toast posted by the message handler time to run.
		ServerHelper.settle(100);
		assertEquals("新产品上线，欢迎预约", ShadowToast.getTextOfLatestToast());
	}

	/** also: the toast "软件正在后台下载.." leaves no thread behind, and a download that fails is reported */
	@Test
	public void updateOffersTheNewVersionAndRefusesAnApkNotSignedLikeTheApp() {
		// startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, which starts the
		// version check against the server.
		Robolectric.buildService(UpdateAppManager.class, new Intent(app, UpdateAppManager.class)).create().startCommand(0, 1);
		// The dialog appears only after the server answers, so it is polled.
		assertTrue(ServerHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("检测到本程序有新版本发布，建议您更新！", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_rightclick).getVisibility());
		// Timer threads are counted before the tap, so the wait below can show that the tap leaves
		// no extra one running.
		long timers = timerThreads();
		dialog.findViewById(R.id.tv_dialog_leftclick).performClick();
		assertTrue(ServerHelper.waitFor(() -> timerThreads() <= timers, 5000));
		Intent download = shadowOf(app).getNextStartedService();
		// The tap must start the download service with this action and the apk URL under
		// server.url().
		assertEquals("com.freefp.UpdateVersion", download.getAction());
		assertEquals(ServerHelper.server.url() + "/resources/apk/freefp.apk", download.getStringExtra("url"));

		UpdateVersionService service = Robolectric.buildService(UpdateVersionService.class, download).create().get();
		// onStartCommand is called directly because the built service is only created, not
		// started.
		service.onStartCommand(download, 0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While downloading, notification 1 uses the custom notificationlayout.
		assertEquals(R.layout.notificationlayout, shadowOf(notifications).getNotification(1).contentView.getLayoutId());
		assertTrue(ServerHelper.waitFor(() -> shadowOf(service).isStoppedBySelf(), 10000));
		Notification done = shadowOf(notifications).getNotification(1);
		assertEquals("自由理财师下载完成", shadowOf(done).getContentText().toString());
		// After completion no apk remains at the download path and no activity is started to
		// install it.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "freefp/DownLoad/freefp.apk").exists());
		assertNull(shadowOf(app).getNextStartedActivity());

		// The same intent is reused with a path the server does not serve; the failure text must
		// replace the content of the same notification 1.
		download.putExtra("url", ServerHelper.server.url() + "/resources/apk/missing.apk");
		UpdateVersionService failing = Robolectric.buildService(UpdateVersionService.class, download).create().get();
		failing.onStartCommand(download, 0, 2);
		assertTrue(ServerHelper.waitFor(() -> shadowOf(failing).isStoppedBySelf(), 5000));
		assertEquals("自由理财师下载失败", shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString());
	}

	private static long timerThreads() {
		// java.util.Timer names its threads "Timer-" followed by a number, so this counts live
		// Timer threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void updateStaysQuietWhenTheServerHasNoNewerVersion() {
		JSONObject version;
		synchronized (ServerHelper.server.store) {
			version = ServerHelper.server.store.byId("versions", 1);
			// With versionCode lowered to 1 the server reports no newer version. The finally block
			// restores 2, which the other update test needs.
			version.put("versionCode", 1);
		}
		try {
			Robolectric.buildService(UpdateAppManager.class, new Intent(app, UpdateAppManager.class)).create().startCommand(0, 1);
			// waitFor must run out its full 3 seconds without a dialog appearing.
			assertFalse(ServerHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
		} finally {
			synchronized (ServerHelper.server.store) {
				version.put("versionCode", 2);
			}
		}
	}

	@Test
	public void loadingScreenPlaysItsFrameAnimation() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AnimationDrawable frames = (AnimationDrawable) ((ImageView) loading.findViewById(R.id.imageView_loadingId)).getBackground();
		// The background is a five-frame AnimationDrawable that starts running as soon as the
		// screen is set up.
		assertEquals(5, frames.getNumberOfFrames());
		assertTrue(frames.isRunning());
		assertEquals(frames.getFrame(0), frames.getCurrent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the looper's own clock, whatever the machine's load
		// After 200 ms of looper time the current frame must have moved past frame 0.
		assertTrue(frames.getCurrent() != frames.getFrame(0));
	}

	private static void fling(View chart, float dx) {
		// Down, move and up within 20 ms at y = 50 give a fast horizontal swipe; a negative dx
		// moves left.
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 50, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 50, 0));
		// Lets the chart apply the fling and any new data before the caller checks it.
		ServerHelper.settle(50);
	}

	/** pulls by hand; the spinner ends by itself once the answer is in */
	private static void pullAndSettle(PullToRefreshListView pull, boolean down) {
		ServerHelper.pull(pull, down);
		// The spinner must be on right after the pull, or the wait below for it to stop would pass
		// without any refresh having run.
		assertTrue(pull.isRefreshing());
		assertTrue(ServerHelper.waitFor(() -> !pull.isRefreshing(), 5000));
	}

	/** a pull-down while rows show reloads them (a tap on the list before the answer opens nothing); a failed or refused one ends its spinner */
	private static void reloads(PullToRefreshListView pull, String path, int rows) {
		ListView list = pull.getRefreshableView();
		synchronized (ServerHelper.server.store) { // the answer waits while the user taps a row
			ServerHelper.pull(pull, true);
			ServerHelper.settle(300);
			// The middle visible child is tapped so the touch lands on a data row, not on the
			// header.
			View row = list.getChildAt(list.getChildCount() / 2);
			float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			// A down and an up 50 ms apart at the row's centre form a tap while the reload is
			// still pending.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
			ServerHelper.settle(100);
		}
		// The expected count shows that the reload replaced the rows instead of appending to them.
		assertTrue(ServerHelper.waitFor(() -> rows(list) == rows && !pull.isRefreshing(), 5000));
		ServerHelper.settle(2500); // the delayed closings of earlier answers run out
		// First the handler throws, then it answers with StubServer.fail; each pull must still
		// stop its spinner.
		StubServer.Route route = ServerHelper.server.route(path, req -> { throw new Exception("x"); });
		try {
			pullAndSettle(pull, true);
			ServerHelper.server.route(path, req -> StubServer.fail("x"));
			pullAndSettle(pull, true);
		} finally {
			ServerHelper.server.route(path, route);
		}
	}

	private void login(int memberId) {
		// Writes the same login preferences the home tests use, plus a phone number.
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("status", "ok")
				.putInt("memberId", memberId).putString("phoneNumber", "13800138000").commit();
	}

	private static ListView newsList(Activity main) {
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.pulltoRefreshlistView_id);
		// A missing list fails here with a clear assertion, rather than with a
		// NullPointerException later.
		assertNotNull(pull);
		return pull.getRefreshableView();
	}

	/** data rows of a pull-to-refresh list (less its loading header and footer) */
	private static int rows(ListView list) {
		// For example, an adapter count of 22 with one header and one footer gives 20 rows. A list
		// with no adapter yet counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowText(ListView list, int position) {
		// Builds a fresh row with a null convertView, so the text comes from the adapter's data
		// and not from whatever is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView_item_find_id)).getText().toString();
	}

	private static String news(int id) {
		synchronized (ServerHelper.server.store) {
			// Read under the store lock, like the other reads of records that the server may be
			// using at the same time.
			return ServerHelper.server.store.byId("news", id).getString("contents");
		}
	}

}
