/*
 * Drives the declaration (报单) screens end to end under Robolectric against the stub server, then
 * checks the records and photo bytes the server's store ends up holding. Every test clicks through
 * real activities, takes each next screen from the intent the previous one started (follow, pick,
 * albumSlips), and waits on toasts or finishing flags, since uploads and submits complete
 * asynchronously. setUp counts the MINE collections and tearDown trims them back to those counts,
 * so tests must only append to them. Media is registered under the media store's authority and
 * serves photos from an in-memory list whose index is the uri id.
 */
package com.elvaza.freefp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.photodealactivity.AlbumActivity;
import com.elvaza.freefp.photodealactivity.GalleryActivity;
import com.elvaza.freefp.ui.AddMeteria;
import com.elvaza.freefp.ui.BaodanDetailInfo;
import com.elvaza.freefp.ui.BaodanManageActivity;
import com.elvaza.freefp.ui.MainActivity;
import com.elvaza.freefp.ui.OrderDetailsActivity;
import com.elvaza.freefp.ui.OrderManageActivity;
import com.elvaza.freefp.ui.PopUpWindowBaodan;
import com.elvaza.freefp.ui.ProductDetailsActivity;
import com.elvaza.freefp.ui.SendEmailActivity;
import com.elvaza.freefp.ui.ShowMaterialActivity;
import com.elvaza.freefp.ui.ShowMaterialDetailsActivity;
import com.elvaza.freefp.ui.SubmitOrderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Declarations (报单) with their photos, and a product's materials. */
@RunWith(RobolectricTestRunner.class)
public class BaodanTest {

	/**
	 * Store collections the tests may append to; the index of a kind here is also its index in
	 * sizes, which added relies on.
	 */
	private static final String[] MINE = {"baodan", "yuyue", "sentEmails"};
	/**
	 * Record counts taken in setUp. Example: if "baodan" held 5, added("baodan") requires 6 and
	 * returns index 5, and tearDown removes from index 5 on.
	 */
	private final int[] sizes = new int[MINE.length];
	/**
	 * The stub server's store; the tests lock it around multi-step reads and edits, because
	 * requests the app sends change the same store.
	 */
	private Store store;

	/** the device's media store, holding the photos the album shows */
	public static class Media extends ContentProvider {
		/**
		 * A photo's index in this list is the id in its uri, which is how pick maps a camera
		 * EXTRA_OUTPUT uri back to a file; static, so setUp clears it.
		 */
		static final List<File> photos = new ArrayList<>();

		/**
		 * Ids follow insertion: after a clear the first photo gets id 0, the second id 1.
		 */
		static Uri add(File photo) {
			photos.add(photo);
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos.size() - 1);
		}

		/**
		 * A uri ending in digits yields just that photo's row; any other uri lists every photo in
		 * insertion order.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			// Example: an id of 1 gives subList(1, 2), the second photo; an id past the end throws
			// IndexOutOfBoundsException.
			List<File> rows = uri.getLastPathSegment().matches("\\d+") ? photos.subList((int) ContentUris.parseId(uri),
					(int) ContentUris.parseId(uri) + 1) : photos;
			for (File photo : rows) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// Only DATA carries the file path; every other requested column gets "Camera",
					// so no column the app reads comes back null.
					row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? photo.getAbsolutePath() : "Camera";
				}
				c.addRow(row);
			}
			return c;
		}

		/** the platform has the camera's output file scanned (scan_file) and gives the camera its media uri */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// arg is used as the file path; registering it means pick can later find that file
			// through the returned uri's id and overwrite it with the test photo.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports PNG, matching the files photo writes.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// insert, delete and update change nothing, so rows reach photos only through add and
			// call.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// Starts the stub server before the store is read, since store comes from
		// ServerHelper.server.
		ServerHelper.start();
		store = ServerHelper.server.store;
		// Counts are read under the lock so a request still being served cannot change them
		// halfway.
		synchronized (store) {
			for (int i = 0; i < MINE.length; i++) {
				sizes[i] = store.all(MINE[i]).size();
			}
		}
		// Reports external storage as mounted to code that asks Environment for its state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing restarts uri ids at 0 for this test.
		Media.photos.clear();
		// Registers Media under MediaStore.AUTHORITY, so the content resolver's media queries and
		// calls reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Marks member 1 as logged in; the email test removes "status" to act as logged out.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("status", "ok").putInt("memberId", 1).putString("phoneNumber", "13800138000").commit();
	}

	/** the records the tests added go again, so other tests see the seeded store */
	@After
	public void tearDown() {
		synchronized (store) {
			for (int i = 0; i < MINE.length; i++) {
				// Removing at the old size index drops the appended records one by one; example:
				// recorded 5, now 7, so index 5 is removed twice. This assumes new records were
				// appended at the end.
				while (store.all(MINE[i]).size() > sizes[i]) {
					store.all(MINE[i]).remove(sizes[i]);
				}
			}
		}
	}

	@Test
	public void declareFromProductDetailWithCameraAndAlbumPhotosAndSeveralSlips() throws Exception {
		// Colours and sizes differ (8 to 11 px), so each PNG's bytes differ and assertStored can
		// tell which photo landed in which field.
		File contract = photo("contract", 0xEEEEEE, 8), idCard = photo("id", 0x3366CC, 9);
		File slip1 = photo("slip1", 0xFFCC00, 10), slip2 = photo("slip2", 0x00CC66, 11);
		ProductDetailsActivity detail = productDetail().get();
		detail.findViewById(R.id.relativelayout_baodanId).performClick();
		ActivityController<SubmitOrderActivity> form = follow(detail, SubmitOrderActivity.class);
		SubmitOrderActivity a = form.get();
		// The form arrives with the product's name and today's date filled in.
		assertEquals("鑫盛1号集合信托计划", text(a, R.id.textView_baodan_productNameId));
		assertEquals(today(), text(a, R.id.textView_baodanDate__id));

		a.findViewById(R.id.relativelayout_contractSign1).performClick();
		// The contract page comes from the camera; uploaded waits for the success toast, then
		// clears toasts so the next wait needs a fresh one.
		pick(form, true, contract);
		uploaded();
		a.findViewById(R.id.relativelayout_idCardFrontId).performClick();
		pick(form, false, idCard);
		uploaded();
		// The thumbnails show only once both uploads have been loaded back.
		assertTrue(ServerHelper.waitFor(() -> shown(a, R.id.imageView_contract1) && shown(a, R.id.imageView_idCardFront_id), 10000));
		a.findViewById(R.id.relativelayout_printpingzhengId).performClick();
		// Two slips chosen in the album; Media already holds the camera and album photos, so these
		// get ids 2 and 3.
		albumSlips(form, slip1, slip2);

		// with slips, the slip tap opens the gallery; the first one is deleted there
		a.findViewById(R.id.relativelayout_printpingzhengId).performClick();
		// The form is paused while the gallery is in front and resumed after, as on a device, so
		// its resume handling runs.
		form.pause();
		ActivityController<GalleryActivity> gallery = follow(a, GalleryActivity.class);
		GridView grid = (GridView) gallery.get().findViewById(R.id.gallery01);
		assertEquals(2, grid.getAdapter().getCount());
		// Deleting the shown slip brings the count from 2 to 1.
		gallery.get().findViewById(R.id.gallery_del).performClick();
		assertTrue(ServerHelper.waitFor(() -> grid.getAdapter().getCount() == 1, 10000));
		gallery.get().findViewById(R.id.send_button).performClick();
		close(gallery);
		form.resume();

		((EditText) a.findViewById(R.id.editText_investName_id)).setText("钱七");
		((EditText) a.findViewById(R.id.editText_sumOfMoney_id)).setText("50");
		((EditText) a.findViewById(R.id.editText_baodan_beizhu_id)).setText("首次打款");
		a.findViewById(R.id.relativelayout_baodan_submit_id).performClick();
		// The form finishes only once the server has answered the submit.
		assertTrue(ServerHelper.waitFor(a::isFinishing, 10000));
		close(form);

		JSONObject b = added("baodan");
		// The amount typed as "50" is stored as "50.0", a new declaration gets processStatus -1,
		// and productId 1 comes from the first home product.
		assertEquals(Arrays.asList(1, 1, "信托", "鑫盛1号集合信托计划", "钱七", "50.0", today(), "首次打款", -1),
				Arrays.asList(b.getIntValue("memberId"), b.getIntValue("productId"), b.getString("productType"),
						b.getString("productTitle"), b.getString("customerName"), b.getString("jinE"),
						day(b.getLongValue("daKuanRiQi")), b.getString("beiZhu"), b.getIntValue("processStatus")));
		assertStored(contract, b.getString("heTongQianZiYe1"));
		assertStored(idCard, b.getString("shenFenZheng1"));
		// slip2 remains because slip1 was deleted in the gallery.
		assertStored(slip2, b.getString("daKuanPingTiao"));
		// No bank card was picked, so that field is absent.
		assertNull(b.get("yinHangKaPic"));
	}

	@Test
	public void declareFromAppointmentWithCameraSlipShowsInDeclarationsList() throws Exception {
		// An ordered JSONObject, so keys keep their insertion order.
		JSONObject order = new JSONObject(true);
		order.put("memberId", 1);
		order.put("customerId", 0);
		order.put("customerName", "预约报单客户");
		order.put("money", "60");
		order.put("createTime", today());
		order.put("productId", 3);
		order.put("productName", "华润3号集合信托计划");
		order.put("productType", "信托");
		order.put("process", true);
		synchronized (store) {
			// The test later reads order's "id", which it expects store.add to have filled in.
			store.add("yuyue", order);
		}
		File slip = photo("slip", 0xFF8800, 12), card = photo("card", 0xCC0000, 7);
		MainActivity main = customerTab();
		main.findViewById(R.id.relativelayout_appointmentManageId).performClick();
		ActivityController<OrderManageActivity> orders = follow(main, OrderManageActivity.class);
		tapRow(list(orders.get(), R.id.lv_order), R.id.tv_item_customer_name, "预约报单客户");
		// The order list opens the details screen for a result, so the intent comes from the
		// for-result queue.
		ShadowActivity.IntentForResult opened = shadowOf(orders.get()).getNextStartedActivityForResult();
		ActivityController<OrderDetailsActivity> details = Robolectric.buildActivity(OrderDetailsActivity.class, opened.intent).setup();
		details.get().findViewById(R.id.tv_submit).performClick();
		// The details screen likewise starts the form for a result.
		ShadowActivity.IntentForResult submit = shadowOf(details.get()).getNextStartedActivityForResult();
		ActivityController<SubmitOrderActivity> form = Robolectric.buildActivity(SubmitOrderActivity.class, submit.intent).setup();
		SubmitOrderActivity a = form.get();
		assertEquals("预约报单客户", text(a, R.id.textView_baodan_invester_whoId));

		a.findViewById(R.id.relativelayout_bankCard).performClick();
		pick(form, true, card);
		uploaded();
		a.findViewById(R.id.relativelayout_printpingzhengId).performClick();
		pick(form, true, slip);
		uploaded();
		assertTrue(ServerHelper.waitFor(() -> shown(a, R.id.imageView_bankCard_id), 10000));
		((EditText) a.findViewById(R.id.editText_sumOfMoney_id)).setText("60");
		a.findViewById(R.id.relativelayout_baodan_submit_id).performClick();
		assertTrue(ServerHelper.waitFor(a::isFinishing, 10000));
		// Handing the form's result code back to the details screen makes it finish too.
		shadowOf(details.get()).receiveResult(submit.intent, shadowOf(a).getResultCode(), null);
		assertTrue(details.get().isFinishing());
		close(form);

		JSONObject b = added("baodan");
		// yuYueId ties the new declaration to the appointment it came from.
		assertEquals(Arrays.asList(order.getIntValue("id"), 3, "华润3号集合信托计划", "预约报单客户", "60.0"),
				Arrays.asList(b.getIntValue("yuYueId"), b.getIntValue("productId"), b.getString("productTitle"),
						b.getString("customerName"), b.getString("jinE")));
		assertStored(slip, b.getString("daKuanPingTiao"));
		assertStored(card, b.getString("yinHangKaPic"));
		ListView list = list(declarations().get(), R.id.lv_baodan);
		View row = tapRow(list, R.id.tv_item_customer_name, "预约报单客户");
		// The list shows the stored amount followed by 万.
		assertEquals("60.0万", text(row, R.id.tv_item_customer_money));
		assertEquals("华润3号集合信托计划", text(row, R.id.tv_item_customer_title));
	}

	@Test
	public void rejectedDeclarationKeepsEditsThroughPhotoPickerAndIsResubmitted() throws Exception {
		// Status 0 is the rejected state this test expects the detail screen to let the user edit.
		JSONObject rejected = ownDeclaration("驳回客户", 0);
		File id = photo("id", 0x3366CC, 9), slip = photo("slip", 0x00CC66, 11);
		ActivityController<BaodanManageActivity> manage = declarations();
		tapRow(list(manage.get(), R.id.lv_baodan), R.id.tv_item_customer_name, "驳回客户");
		ActivityController<BaodanDetailInfo> info = follow(manage.get(), BaodanDetailInfo.class);
		BaodanDetailInfo a = info.get();
		EditText money = (EditText) a.findViewById(R.id.editText_baodanDetailInfo_sumOfMoney_id);
		// The amount loads asynchronously, so the test waits for "300.0" before editing.
		assertTrue(ServerHelper.waitFor(() -> money.getText().toString().equals("300.0"), 10000));
		assertEquals(day(rejected.getLongValue("daKuanRiQi")), text(a, R.id.textView_baodanDetailInfoDate__id));
		assertEquals("天元1号集合资产管理计划", text(a, R.id.textView_baodanDetailInfo_productNameId));
		assertTrue(ServerHelper.waitFor(() -> shown(a, R.id.imageView_baodanDetailInfocontract1)
				&& shown(a, R.id.imageView_baodanDetailInfoprint_id), 10000));

		// "." is not a number, so submitting is refused with the amount toast.
		money.setText(".");
		a.findViewById(R.id.relativelayout_baodandetailInfo_submit_id).performClick(); // not a number
		assertEquals("请输入打款金额", ShadowToast.getTextOfLatestToast());
		money.setText("80");
		((EditText) a.findViewById(R.id.editText_baodanDetailInfo_beizhu_id)).setText("已补打款凭条");
		a.findViewById(R.id.textView_baodanDetailInfoDate__id).performClick();
		// Lets the click open its dialog before the latest dialog is read.
		ServerHelper.settle(100);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 0 is January and the field shows 2026-01-15.
		dialog.updateDate(2026, 0, 15);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.findViewById(R.id.relativelayout_baodanDetailInfoidCardFrontId).performClick();
		pick(info, true, id);
		uploaded();
		// After the photo round trip, which pauses and resumes the screen, the edits must still be
		// there.
		ServerHelper.settle(500);
		assertEquals("80", money.getText().toString());
		assertEquals("已补打款凭条", text(a, R.id.editText_baodanDetailInfo_beizhu_id));
		assertEquals("2026-01-15", text(a, R.id.textView_baodanDetailInfoDate__id));

		// a new slip from the camera replaces the old one; it is sent once its upload is done
		a.findViewById(R.id.relativelayout_baodanDetailInfoprintpingzhengId).performClick();
		pick(info, true, slip);
		uploaded();
		a.findViewById(R.id.relativelayout_baodandetailInfo_submit_id).performClick();
		assertTrue(ServerHelper.waitFor(a::isFinishing, 10000));
		close(info);

		// rejected is the stored object itself, so after the resubmit it holds the server's
		// update: the new amount, date and note, status -1, and the contract page unchanged.
		assertEquals(Arrays.asList("80.0", "2026-01-15", "已补打款凭条", -1, "baodan/contract.png"),
				Arrays.asList(rejected.getString("jinE"), day(rejected.getLongValue("daKuanRiQi")),
						rejected.getString("beiZhu"), rejected.getIntValue("processStatus"), rejected.getString("heTongQianZiYe1")));
		assertStored(id, rejected.getString("shenFenZheng1"));
		assertStored(slip, rejected.getString("daKuanPingTiao"));
	}

	@Test
	public void addMaterialsReplacesADeclarationsPhoto() throws Exception {
		// Status 1 also fills the id card and bank card paths, so the add-materials screen has
		// photos to show.
		JSONObject approved = ownDeclaration("补资料客户", 1);
		File card = photo("card", 0xCC0000, 7);
		ActivityController<BaodanManageActivity> manage = declarations();
		tapRow(list(manage.get(), R.id.lv_baodan), R.id.tv_item_customer_name, "补资料客户");
		ActivityController<BaodanDetailInfo> info = follow(manage.get(), BaodanDetailInfo.class);
		info.get().findViewById(R.id.textView_addMateriaId).performClick();
		ActivityController<AddMeteria> add = follow(info.get(), AddMeteria.class);
		AddMeteria a = add.get();
		assertTrue(ServerHelper.waitFor(() -> shown(a, R.id.imageView_addMateriabankCardId)
				&& shown(a, R.id.imageView_addMateriaHetong1Id), 10000));

		AtomicBoolean asked = new AtomicBoolean();
		// Swaps in an upload route that records the request and then throws; route returns the
		// previous handler, which finally puts back for the retry and later tests.
		StubServer.Route upload = ServerHelper.server.route("/yybd/uploadPic", req -> {
			asked.set(true);
			throw new Exception("x");
		});
		try {
			a.findViewById(R.id.imageView_addMateriabankCardId).performClick();
			pick(add, false, card);
			// The screen has handled the failed upload once the request went out and its progress
			// dialog is closed.
			assertTrue(ServerHelper.waitFor(() -> asked.get() && !ShadowDialog.getLatestDialog().isShowing(), 10000));
		} finally {
			ServerHelper.server.route("/yybd/uploadPic", upload);
		}
		// The same photo is picked again, and this upload succeeds.
		a.findViewById(R.id.imageView_addMateriabankCardId).performClick();
		pick(add, false, card);
		uploaded();
		a.findViewById(R.id.relativelayout_addMateriaSubmitId).performClick();
		assertTrue(ServerHelper.waitFor(a::isFinishing, 10000));
		close(add);
		info.get().findViewById(R.id.imageView_baodanDetailInfoBackId).performClick();
		close(info);

		assertStored(card, approved.getString("yinHangKaPic"));
		// Only the bank card changes; the other paths and status 1 stay as they were.
		assertEquals(Arrays.asList("baodan/contract.png", "baodan/idcard.png", "baodan/slip.png", 1),
				Arrays.asList(approved.getString("heTongQianZiYe1"), approved.getString("shenFenZheng1"),
						approved.getString("daKuanPingTiao"), approved.getIntValue("processStatus")));
	}

	@Test
	public void previewProductMaterialsAndOpenOne() throws Exception {
		ProductDetailsActivity detail = productDetail().get();
		detail.findViewById(R.id.relativelayout_yulanMateriaId).performClick();
		ActivityController<ShowMaterialActivity> show = follow(detail, ShowMaterialActivity.class);
		ListView list = ((PullToRefreshListView) show.get().findViewById(R.id.lv_show_material)).getRefreshableView();
		// Header and footer views of the pull-to-refresh list are subtracted, leaving the two
		// material rows.
		assertTrue(ServerHelper.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 10000));
		assertEquals(View.INVISIBLE, show.get().findViewById(R.id.tv_no_material).getVisibility());
		tapRow(list, R.id.tv_item_material_name, "信托风险揭示书.html");
		ActivityController<ShowMaterialDetailsActivity> file = follow(show.get(), ShowMaterialDetailsActivity.class);
		String url = shadowOf((WebView) file.get().findViewById(R.id.pdfview)).getLastLoadedUrl();
		// The web view loads the material's resource path under ApiConfig.ResUrl.
		assertEquals(ApiConfig.ResUrl + "material/xtp/risk.html", url);
		// The store serves that same path, and its content names the material.
		assertTrue(new String(store.resource(url.substring(ApiConfig.ResUrl.length())), "UTF-8").contains("信托风险揭示书"));
	}

	@Test
	public void sendMaterialByEmailRefusesBadAddressThenSendsAndClosesDetail() throws Exception {
		ProductDetailsActivity detail = productDetail().get();
		detail.findViewById(R.id.relativelayoutSendMateriaId).performClick();
		ActivityController<SendEmailActivity> send = follow(detail, SendEmailActivity.class);
		SendEmailActivity a = send.get();
		EditText address = (EditText) a.findViewById(R.id.et_send_email_name);
		// The content shows both material names joined by 、, once they have loaded.
		assertTrue(ServerHelper.waitFor(() -> text(a, R.id.tv_send_email_content).equals("信托产品说明书.html、信托风险揭示书.html"), 10000));
		// The address is prefilled with member 1's email.
		assertEquals(store.byId("members", 1).getString("email"), address.getText().toString());

		// An empty address, one with no dot in its domain, and one with no @ are each refused
		// without finishing.
		for (String bad : new String[] {"", "kehu@example", "kehu example.com"}) {
			address.setText(bad);
			a.findViewById(R.id.relativelayout_SendEmailsubmit_id).performClick();
			ServerHelper.settle(300);
			assertFalse(a.isFinishing());
		}
		// None of the refused attempts stored an email.
		assertEquals(sizes[2], store.all("sentEmails").size());
		address.setText(" kehu@example.com ");
		SharedPreferences login = a.getSharedPreferences("login", Context.MODE_PRIVATE);
		login.edit().remove("status").commit(); // logged out meanwhile
		a.findViewById(R.id.relativelayout_SendEmailsubmit_id).performClick();
		assertFalse(a.postDialog.isShowing()); // no request goes out, so nothing would close it
		login.edit().putString("status", "ok").commit();
		a.findViewById(R.id.relativelayout_SendEmailsubmit_id).performClick();
		assertTrue(ServerHelper.waitFor(a::isFinishing, 10000));
		// Sending also finishes the product detail screen.
		assertTrue(detail.isFinishing());
		JSONObject mail = added("sentEmails");
		// All the product's materials are attached, so files has 2 entries.
		assertEquals(Arrays.asList("kehu@example.com", 1, "信托", 2), Arrays.asList(mail.getString("emails"),
				mail.getIntValue("productId"), mail.getString("productType"), mail.getJSONArray("files").size()));
	}

	@Test
	public void submitRefusesMissingSlipNameOrAmountEvenAfterAmountIsCleared() throws Exception {
		File slip = photo("slip", 0xFFCC00, 10);
		ProductDetailsActivity detail = productDetail().get();
		detail.findViewById(R.id.relativelayout_baodanId).performClick();
		ActivityController<SubmitOrderActivity> form = follow(detail, SubmitOrderActivity.class);
		SubmitOrderActivity a = form.get();
		EditText name = (EditText) a.findViewById(R.id.editText_investName_id);
		EditText money = (EditText) a.findViewById(R.id.editText_sumOfMoney_id);
		money.setText("20");
		// The slip is checked first, then the name, then the amount; refused confirms nothing was
		// stored at each step.
		refused(a, "请上传打款凭条照片");
		a.findViewById(R.id.relativelayout_printpingzhengId).performClick();
		pick(form, true, slip);
		uploaded();
		refused(a, "请输入投资人姓名");
		name.setText("孙八");
		money.setText("");
		refused(a, "请输入金额");
		money.setText(".");
		// Both "" and "." count as no amount.
		refused(a, "请输入金额");

		money.setText("20");
		a.findViewById(R.id.relativelayout_baodan_submit_id).performClick();
		assertTrue(ServerHelper.waitFor(a::isFinishing, 10000));
		close(form);
		JSONObject b = added("baodan");
		assertEquals("孙八", b.getString("customerName"));
		assertStored(slip, b.getString("daKuanPingTiao"));
	}

	// ---- the user's steps ----

	/** MainActivity → a recommended product on the home tab → its detail screen */
	private ActivityController<ProductDetailsActivity> productDetail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView products = (ListView) main.findViewById(R.id.lv_home_products);
		// Waits for the home products to load, then taps position 0, the product with id 1.
		assertTrue(ServerHelper.waitFor(() -> products.getChildCount() > 0, 10000));
		products.performItemClick(products.getChildAt(0), 0, 0);
		return follow(main, ProductDetailsActivity.class);
	}

	private MainActivity customerTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab_customer).performClick();
		// Gives the tab switch time to take effect before its views are used.
		ServerHelper.settle(100);
		return main;
	}

	/** the customer tab → 报单管理 */
	private ActivityController<BaodanManageActivity> declarations() {
		MainActivity main = customerTab();
		main.findViewById(R.id.relativelayout_orderId).performClick();
		return follow(main, BaodanManageActivity.class);
	}

	/** the user's photo from the camera or the album, in the PopUpWindowBaodan the caller has just opened */
	private static void pick(ActivityController<? extends Activity> caller, boolean camera, File photo) throws Exception {
		// The caller must have just opened PopUpWindowBaodan for a result; it is paused while the
		// popup is in front.
		ShadowActivity.IntentForResult open = shadowOf(caller.get()).getNextStartedActivityForResult();
		assertEquals(PopUpWindowBaodan.class.getName(), open.intent.getComponent().getClassName());
		caller.pause();
		ActivityController<PopUpWindowBaodan> popup = Robolectric.buildActivity(PopUpWindowBaodan.class, open.intent).setup();
		popup.get().findViewById(camera ? R.id.relativelayout_popwindow_takePhoto_id : R.id.relativelayout_myphoto_id).performClick();
		ShadowActivity.IntentForResult system = shadowOf(popup.get()).getNextStartedActivityForResult();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, system.intent.getAction());
			Uri output = system.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Camera: the app's EXTRA_OUTPUT uri was made by Media.call, so its id indexes the
			// output file, which gets the test photo's bytes before RESULT_OK is returned with no
			// data.
			Files.copy(photo.toPath(), Media.photos.get((int) ContentUris.parseId(output)).toPath(), StandardCopyOption.REPLACE_EXISTING);
			shadowOf(popup.get()).receiveResult(system.intent, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, system.intent.getAction());
			// Album: the photo is registered first, and its uri comes back as the result data.
			shadowOf(popup.get()).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Media.add(photo)));
		}
		assertTrue(popup.get().isFinishing());
		// The popup's own result code and intent go back to the caller, as the system would
		// deliver them.
		shadowOf(caller.get()).receiveResult(open.intent, shadowOf(popup.get()).getResultCode(), shadowOf(popup.get()).getResultIntent());
		close(popup);
		caller.resume();
	}

	/** payment slips chosen in the album (popup → 相册 → AlbumActivity), uploaded before the album closes */
	private static void albumSlips(ActivityController<? extends Activity> caller, File... photos) {
		for (File photo : photos) {
			// Added before the album opens, so its grid lists them.
			Media.add(photo);
		}
		ShadowActivity.IntentForResult open = shadowOf(caller.get()).getNextStartedActivityForResult();
		caller.pause();
		ActivityController<PopUpWindowBaodan> popup = Robolectric.buildActivity(PopUpWindowBaodan.class, open.intent).setup();
		popup.get().findViewById(R.id.relativelayout_myphoto_id).performClick();
		ActivityController<AlbumActivity> album = follow(popup.get(), AlbumActivity.class);
		// The popup must already be finishing once it has started the album.
		close(popup);
		GridView grid = (GridView) album.get().findViewById(R.id.myGrid);
		assertEquals(Media.photos.size(), grid.getAdapter().getCount());
		// Taps the last photos.length cells, the ones just added; example: 4 photos with 2 new
		// gives cells 2 and 3.
		for (int i = Media.photos.size() - photos.length; i < Media.photos.size(); i++) {
			grid.performItemClick(null, i, i);
		}
		AlbumActivity a = album.get();
		a.findViewById(R.id.ok_button).performClick();
		// OK uploads the selection, and the album finishes once that is done.
		assertTrue(ServerHelper.waitFor(a::isFinishing, 10000));
		close(album);
		// The popup's request gets RESULT_CANCELED, because the slips arrive through the upload,
		// not through a result.
		shadowOf(caller.get()).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
		caller.resume();
	}

	/** waits until the photo just picked is uploaded (the screen toasts 图片上传成功) */
	private static void uploaded() {
		assertTrue(ServerHelper.waitFor(() -> ShadowToast.showedToast("图片上传成功"), 10000));
		ShadowToast.reset();
	}

	// ---- helpers ----

	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		// Takes the next started intent, so each call consumes one screen in order; setup then
		// runs the new screen through create, start and resume.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup();
	}

	/** a finished screen goes through the rest of its life, as the system does */
	private static void close(ActivityController<? extends Activity> c) {
		assertTrue(c.get().isFinishing());
		// Takes the screen through pause, stop and destroy.
		c.pause().stop().destroy();
	}

	private static ListView list(Activity a, int id) {
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// Waits for at least one data row beyond headers and footers, then settles so the rows
		// finish loading.
		assertTrue(ServerHelper.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000));
		ServerHelper.settle(500);
		return list;
	}

	/** taps the row whose text view shows the text; returns the row */
	private static View tapRow(ListView list, int textId, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built from the adapter with no recycled view, so rows off screen are found
			// too; the returned view is that fresh copy.
			View row = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) row.findViewById(textId);
			if (t != null && text.equals(t.getText().toString())) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return row;
			}
		}
		// Fails the test when no row shows the text.
		fail("no row " + text);
		return null;
	}

	private static void refused(SubmitOrderActivity a, String toast) {
		// Counts before the tap; a refusal must toast the text, keep the form open and add no
		// record.
		int before = ServerHelper.server.store.all("baodan").size();
		a.findViewById(R.id.relativelayout_baodan_submit_id).performClick();
		ServerHelper.settle(300);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(before, ServerHelper.server.store.all("baodan").size());
	}

	/** a copy of the seeded 天元1号 declaration (with a contract page and a slip) for this test's customer */
	private JSONObject ownDeclaration(String customer, int status) {
		synchronized (store) {
			// Copies the seeded declaration 3 and changes only the customer, the status and, for
			// status 1, the id card and bank card paths.
			JSONObject b = (JSONObject) store.byId("baodan", 3).clone();
			b.put("customerName", customer);
			b.put("processStatus", status);
			if (status == 1) {
				for (String key : new String[] {"shenFenZheng1", "shenFenZheng2"}) {
					b.put(key, "baodan/idcard.png");
				}
				b.put("yinHangKaPic", "baodan/bankcard.png");
			}
			// Returns the object stored in the store, so later reads show the app's changes.
			return store.add("baodan", b);
		}
	}

	private JSONObject added(String kind) {
		synchronized (store) {
			// The kind must be in MINE (otherwise indexOf gives -1 and the array read throws), and
			// exactly one record must have been added.
			assertEquals(sizes[Arrays.asList(MINE).indexOf(kind)] + 1, store.all(kind).size());
			return store.all(kind).getJSONObject(store.all(kind).size() - 1);
		}
	}

	private void assertStored(File photo, String path) throws Exception {
		// The path must lie under "upload/" and contain no ";", and the stored bytes must equal
		// the photo file's.
		assertTrue(path, path != null && path.startsWith("upload/") && !path.contains(";"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), store.resource(path));
	}

	private static File photo(String name, int rgb, int size) throws Exception {
		// A square image of size by size pixels, all one colour.
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		// Written to the app's cache dir as name.png; calling again with the same name overwrites
		// the file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		ImageIO.write(image, "png", file);
		return file;
	}

	private static boolean shown(Activity a, int id) {
		// An image counts as shown once it has a drawable.
		return ((ImageView) a.findViewById(id)).getDrawable() != null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String today() {
		// Today's date in the default time zone, formatted as day does.
		return day(new Date().getTime());
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}
}
