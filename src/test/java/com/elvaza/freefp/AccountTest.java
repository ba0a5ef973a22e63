/*
 * Drives the account features end to end under Robolectric, screen by screen. Each test starts
 * MainActivity, taps rows and types into fields, while the app talks to the StubServer that
 * ServerHelper starts; the tests seed and read that server's Store directly. Robolectric does not
 * switch screens on its own, so start() builds the next activity from the last intent fired and
 * back() replays the return, delivering a result when one was asked for. Server answers arrive
 * asynchronously, so checks poll with waitFor or pause with settle. Each test makes its own member
 * and logs in by writing the login preferences.
 */
package com.elvaza.freefp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.ui.AboutActivity;
import com.elvaza.freefp.ui.AddressInfo;
import com.elvaza.freefp.ui.AdviceFeedBack;
import com.elvaza.freefp.ui.BaodanManageActivity;
import com.elvaza.freefp.ui.BindPhoneNumber;
import com.elvaza.freefp.ui.CountAnalysisActivity;
import com.elvaza.freefp.ui.CustomerActivity;
import com.elvaza.freefp.ui.FindPassWord;
import com.elvaza.freefp.ui.HavingManageActivity;
import com.elvaza.freefp.ui.HelpActivity;
import com.elvaza.freefp.ui.LoginActivity;
import com.elvaza.freefp.ui.MainActivity;
import com.elvaza.freefp.ui.MyFavoriteActivity;
import com.elvaza.freefp.ui.NewsHint;
import com.elvaza.freefp.ui.OrderManageActivity;
import com.elvaza.freefp.ui.OtherSettingActivity;
import com.elvaza.freefp.ui.PassWordReset;
import com.elvaza.freefp.ui.PersonCenterActivity;
import com.elvaza.freefp.ui.PersonalInfo;
import com.elvaza.freefp.ui.PopUpWindowAddressSelect;
import com.elvaza.freefp.ui.PopWindowUploadCard;
import com.elvaza.freefp.ui.RegisterActivity;
import com.elvaza.freefp.ui.SafeSetUp;
import com.elvaza.freefp.ui.SelectPicPopupWindow;
import com.elvaza.freefp.ui.UserProtoclo;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account's tasks, each driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The MainActivity the current test works on; mine() replaces it, and back(main, ...) drives
	 * it through the return from a child screen.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void server() {
		ServerHelper.start();
	}

	@After
	public void loggedOut() {
		MainApplication.status = "no"; // the app's static login flag outlives the test
	}

	/**
	 * Login checks: empty fields are refused on the screen itself, a wrong password keeps
	 * LoginActivity open, and a success returns LoginResult so the 我的 tab shows the member's
	 * points and medals. It then opens the business tiles, logs out, and logs in a second member
	 * to see the tab follow the new data.
	 */
	@Test
	public void phoneLoginFromMineTab() {
		MainActivity m = mine();
		assertEquals("立即登录", text(m, R.id.textView_loginNow_id));
		m.findViewById(R.id.textView_loginNow_id).performClick();
		ActivityController<LoginActivity> login = start(m, LoginActivity.class);
		// Only the password is filled, so the phone-number check is the one that fires.
		type(login.get(), R.id.editText_login_password_id, "123456");
		login.get().findViewById(R.id.relativelayout_login_id).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast()); // refused before any request
		type(login.get(), R.id.editText_login_phoneNumber_id, "13800138000");
		// Phone number filled and password cleared, so the password check fires next.
		type(login.get(), R.id.editText_login_password_id, "");
		login.get().findViewById(R.id.relativelayout_login_id).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals("手机号或密码错误", logIn(login.get(), "13800138000", "654321"));
		assertFalse(login.get().isFinishing());
		assertEquals("登录成功", logIn(login.get(), "13800138000", "123456"));
		// The result is delivered to MainActivity by back(..., true) just below.
		assertEquals(LoginActivity.LoginResult, shadowOf(login.get()).getResultCode());
		back(main, login.get(), true);
		// MainActivity reloads the member on return; poll until the phone number replaces the
		// login prompt.
		assertTrue(ServerHelper.waitFor(() -> "13800138000".equals(text(m, R.id.textView_loginNow_id)), 5000));
		assertEquals("120分", text(m, R.id.textViewPoint)); // seeded member 1: level 2, 120 points
		assertEquals(R.drawable.medal_yellow, image(m, R.id.imageView_medal2));
		assertEquals(R.drawable.medal_gray_new, image(m, R.id.imageView_medal3));
		// the 业务 tab's tiles now open their screens
		m.findViewById(R.id.ll_tab_customer).performClick();
		// tiles and screens are paired by index; each click must fire an intent for the screen at
		// the same index.
		int[] tiles = {R.id.relativelayout_clientManageId, R.id.relativelayout_appointmentManageId, R.id.relativelayout_orderId,
				R.id.relativelayout_holderManageId, R.id.relativelayout_countAnalysisId};
		Class<?>[] screens = {CustomerActivity.class, OrderManageActivity.class, BaodanManageActivity.class,
				HavingManageActivity.class, CountAnalysisActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			m.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
		// after a logout, a member with a lower level and no points shows their own points and medals
		JSONObject second = member("13900000081", "pass081");
		// member() returns the Store's own record, so these puts change what the server reports
		// for this member: level 1 and 0 points instead of 3 and 10.
		second.put("level", 1);
		second.put("point", 0);
		m.findViewById(R.id.ll_tab_user).performClick();
		m.findViewById(R.id.relativelayout_otherSettingId).performClick();
		OtherSettingActivity s = start(m, OtherSettingActivity.class).get();
		// Logout finishes the settings screen, which sets no result, so the return passes false.
		confirmLogout(s, R.id.relativelayout_leave_id);
		back(main, s, false);
		m.findViewById(R.id.textView_loginNow_id).performClick();
		LoginActivity login2 = start(m, LoginActivity.class).get();
		assertEquals("登录成功", logIn(login2, "13900000081", "pass081"));
		back(main, login2, true);
		assertTrue(ServerHelper.waitFor(() -> "13900000081".equals(text(m, R.id.textView_loginNow_id)), 5000));
		assertEquals("0分", text(m, R.id.textViewPoint));
		// Level 1 lights only the first medal, where level 2 above lit the second as well.
		assertEquals(R.drawable.medal_yellow, image(m, R.id.imageView_medal1));
		assertEquals(R.drawable.medal_gray_new, image(m, R.id.imageView_medal2));
	}

	/**
	 * WeChat login finishes LoginActivity with result code 300 and shows the WeChat nickname. A
	 * WeChat user is then sent to BindPhoneNumber, where a wrong SMS code is refused and the right
	 * one binds the phone. Binding turns the session into a phone login and links the third-party
	 * record to the new member.
	 */
	@Test
	public void wechatLoginThenBindPhone() {
		MainActivity m = mine();
		m.findViewById(R.id.textView_loginNow_id).performClick();
		ActivityController<LoginActivity> login = start(m, LoginActivity.class);
		login.get().findViewById(R.id.relativelayout_wxlogin_id).performClick();
		// The login answer arrives asynchronously, so poll until the screen finishes.
		assertTrue(ServerHelper.waitFor(() -> login.get().isFinishing(), 5000));
		assertEquals(300, shadowOf(login.get()).getResultCode());
		back(main, login.get(), true);
		assertEquals("微信用户", text(m, R.id.textView_loginNow_id));
		m.findViewById(R.id.rl_favorite).performClick(); // a WeChat user must bind a phone first
		BindPhoneNumber bind = start(m, BindPhoneNumber.class).get();
		String tel = "13900000021";
		type(bind, R.id.editText_bindphoneNumber_id, tel);
		bind.findViewById(R.id.textView_BindgetMsgVerifyNumberId).performClick();
		// The button label becomes a countdown only once the code request succeeded.
		assertTrue(ServerHelper.waitFor(() -> text(bind, R.id.textView_BindgetMsgVerifyNumberId).startsWith("剩余时间"), 5000));
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(bind.findViewById(R.id.relativelayoutBindPassWordId).isShown()); // a new phone needs a password
		// 000000 is a code the test expects the server to refuse.
		type(bind, R.id.editText_bindmsgVerify_id, "000000");
		type(bind, R.id.editText_bindpassWord_id, "wxpass1");
		bind.findViewById(R.id.relativelayout_bindsubmit_id).performClick();
		assertTrue(ServerHelper.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// smsCode reads from the Store the code the server recorded for this number.
		type(bind, R.id.editText_bindmsgVerify_id, smsCode(tel));
		bind.findViewById(R.id.relativelayout_bindsubmit_id).performClick();
		assertTrue(ServerHelper.waitFor(bind::isFinishing, 5000));
		// The record created by the binding, found by its phone number.
		JSONObject member = store().first("members", o -> tel.equals(o.getString("tel")));
		assertEquals("wxpass1", member.getString("password"));
		assertEquals("", app().getSharedPreferences("wxLogin", Context.MODE_PRIVATE).getString("wxloginStatus", "")); // now a phone login
		assertEquals(member.getIntValue("id"), prefs().getInt("memberId", 0));
		// t -> true takes the first third-party record, which must now point at the new member.
		assertEquals(member.getIntValue("id"), store().first("thirds", t -> true).getIntValue("memberId"));
		back(main, bind, false);
		assertTrue(ServerHelper.waitFor(() -> tel.equals(text(m, R.id.textView_loginNow_id)), 5000));
	}

	/**
	 * Registration: an existing number is refused when asking for a code, a new number gets one,
	 * the user agreement page loads from ApiConfig.Url_protocol, a malformed invite code is
	 * refused and an empty one accepted. Afterwards the new number logs in on the LoginActivity
	 * the test started from.
	 */
	@Test
	public void registerThenLogIn() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.textView_regester_id).performClick();
		RegisterActivity reg = start(login, RegisterActivity.class).get();
		// The number the login test above logs in with, already in the Store, so the code request
		// must be refused.
		type(reg, R.id.editText_phoneNumber_id, "13800138000");
		reg.findViewById(R.id.textView_getVerifyNumber_id).performClick();
		assertTrue(ServerHelper.waitFor(() -> "您输入的手机号已存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		String tel = "13900000031";
		type(reg, R.id.editText_phoneNumber_id, tel);
		reg.findViewById(R.id.textView_getVerifyNumber_id).performClick();
		assertTrue(ServerHelper.waitFor(() -> text(reg, R.id.textView_getVerifyNumber_id).startsWith("剩余时间"), 5000));
		reg.findViewById(R.id.textView_yonghuxieyi_id).performClick();
		UserProtoclo agreement = start(reg, UserProtoclo.class).get();
		// Robolectric's WebView only records the URL, so the page content is fetched from the
		// server separately below.
		String url = shadowOf((WebView) agreement.findViewById(R.id.webView_userProtocolId)).getLastLoadedUrl();
		assertEquals(ApiConfig.Url_protocol, url);
		assertTrue(ServerHelper.fetch(url).contains("用户协议"));
		type(reg, R.id.editText_msgVerify_id, smsCode(tel));
		type(reg, R.id.editText_passWord_id, "regpass1");
		type(reg, R.id.editText_autoinvite_id, "abc");
		reg.findViewById(R.id.relativelayout_submit_id).performClick();
		assertTrue(ServerHelper.waitFor(() -> "请输入正确的邀请码".equals(ShadowToast.getTextOfLatestToast()), 5000));
		type(reg, R.id.editText_autoinvite_id, "");
		reg.findViewById(R.id.relativelayout_submit_id).performClick();
		assertTrue(ServerHelper.waitFor(reg::isFinishing, 5000));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("登录成功", logIn(login, tel, "regpass1"));
		assertEquals(LoginActivity.LoginResult, shadowOf(login).getResultCode());
	}

	/**
	 * Password reset by SMS: an unregistered number is refused, a registered one gets a code, and
	 * after the reset only the new password logs in.
	 */
	@Test
	public void findPasswordBySms() {
		String tel = "13900000041";
		member(tel, "oldpass1");
		LoginActivity login = openLogin();
		login.findViewById(R.id.textView_findPassword_id).performClick();
		FindPassWord find = start(login, FindPassWord.class).get();
		type(find, R.id.editText_findPassword_phoneNumber_id, "13900000049");
		find.findViewById(R.id.textView_findpassword_getVerifyNumber_id).performClick();
		assertTrue(ServerHelper.waitFor(() -> "您还未注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
		type(find, R.id.editText_findPassword_phoneNumber_id, tel);
		find.findViewById(R.id.textView_findpassword_getVerifyNumber_id).performClick();
		assertTrue(ServerHelper.waitFor(() -> text(find, R.id.textView_findpassword_getVerifyNumber_id).startsWith("剩余时间"), 5000));
		type(find, R.id.editText_findpassword_msgVerify_id, smsCode(tel));
		type(find, R.id.editText_findpassword_passWord_id, "newpass1");
		find.findViewById(R.id.relativelayout_findpassword_submit_id).performClick();
		assertTrue(ServerHelper.waitFor(find::isFinishing, 5000));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("手机号或密码错误", logIn(login, tel, "oldpass1"));
		assertEquals("登录成功", logIn(login, tel, "newpass1"));
	}

	/**
	 * Changing the password with the wrong old one keeps the screen open. With the right one the
	 * screen finishes and the login status is cleared, so the settings screen offers login again,
	 * and only the new password works.
	 */
	@Test
	public void changePasswordLogsOut() {
		String tel = "13900000051";
		loginAs(member(tel, "oldpass1"));
		MainActivity m = mine();
		m.findViewById(R.id.relativelayout_otherSettingId).performClick();
		ActivityController<OtherSettingActivity> settings = start(m, OtherSettingActivity.class);
		settings.get().findViewById(R.id.relativelayout_passwordUpdate_id).performClick();
		PassWordReset reset = start(settings.get(), PassWordReset.class).get();
		type(reset, R.id.editText_oldPassword_id, "wrongpw1");
		type(reset, R.id.editText_newPassword_id, "newpass1");
		reset.findViewById(R.id.relativelayout_passWordReset_submit_id).performClick();
		assertTrue(ServerHelper.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(reset.isFinishing());
		type(reset, R.id.editText_oldPassword_id, "oldpass1");
		reset.findViewById(R.id.relativelayout_passWordReset_submit_id).performClick();
		assertTrue(ServerHelper.waitFor(reset::isFinishing, 5000));
		assertEquals("", prefs().getString("status", ""));
		back(settings, reset, false);
		assertEquals("立即登录", text(settings.get(), R.id.textView_loginOrNotId));
		// Now that nobody is logged in, the same row opens LoginActivity instead of the logout
		// dialog.
		settings.get().findViewById(R.id.relativelayout_leave_id).performClick();
		LoginActivity login = start(settings.get(), LoginActivity.class).get();
		assertEquals("手机号或密码错误", logIn(login, tel, "oldpass1"));
		assertEquals("登录成功", logIn(login, tel, "newpass1"));
	}

	/**
	 * On the 我的 tab: the seeded 10 points, sign-in once per day, the message hint turning to its
	 * unread icon after a reminder is added, and the rows that open their screens.
	 */
	@Test
	public void mineTabSignInOnceAndRows() {
		JSONObject member = member("13900000061", "pass123");
		loginAs(member);
		MainActivity m = mine();
		assertTrue(ServerHelper.waitFor(() -> "10分".equals(text(m, R.id.textViewPoint)), 5000));
		assertEquals(R.drawable.niew_hint3, image(m, R.id.imageView_newsHint)); // no unread message
		signInAfterARefusal(m, member);
		int toasts = ShadowToast.shownToastCount();
		// toasts was counted just before, so an unchanged count shows no request was answered.
		m.findViewById(R.id.imageView_signId).performClick(); // the same day again: nothing is posted
		ServerHelper.settle(500);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(12, member.getIntValue("point"));
		assertEquals(LocalDate.now().toString(), member.getString("signInDate"));
		JSONObject reminder = new JSONObject();
		reminder.put("memberId", member.getIntValue("id"));
		reminder.put("msg", "客户的产品即将到期");
		reminder.put("read", false);
		// Written under the Store's lock, like every other change this test makes to the Store.
		synchronized (store()) {
			store().add("reminders", reminder);
		}
		// Pausing and resuming makes MainActivity ask the server again, which now reports an
		// unread reminder.
		main.pause().resume();
		assertTrue(ServerHelper.waitFor(() -> image(m, R.id.imageView_newsHint) == R.drawable.news_hint3_new, 5000));
		assertEquals(R.drawable.already_sign_new, image(m, R.id.imageView_signId));
		int[] rows = {R.id.rl_favorite, R.id.relativelayout_accountInfo_id, R.id.relativelayout_otherSettingId, R.id.imageView_newsHint};
		Class<?>[] screens = {MyFavoriteActivity.class, PersonalInfo.class, OtherSettingActivity.class, NewsHint.class};
		for (int i = 0; i < rows.length; i++) {
			m.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Personal info: failing uploads must close their progress dialog and show 图片上传失败. Successful
	 * uploads then set the round avatar and the card status icon. The address screen saves the
	 * picked region plus the typed street.
	 */
	@Test
	public void personalInfoAvatarCardAndAddress() {
		JSONObject member = member("13900000071", "pass123");
		loginAs(member);
		MainActivity m = mine();
		m.findViewById(R.id.relativelayout_accountInfo_id).performClick();
		ActivityController<PersonalInfo> info = start(m, PersonalInfo.class);
		PersonalInfo p = info.get();
		assertTrue(ServerHelper.waitFor(() -> "13900000071".equals(text(p, R.id.textView_phone_id)), 5000));
		assertEquals(View.GONE, p.findViewById(R.id.imageView_checkCardImageId).getVisibility()); // no card yet
		// a failed upload closes its progress dialog and says so
		StubServer.Route upload = ServerHelper.server.route("/phone/uploadHeadImg", req -> { throw new Exception("x"); });
		StubServer.Route card = ServerHelper.server.route("/phone/uploadCard", req -> { throw new Exception("x"); });
		try {
			for (int row : new int[] {R.id.relativelayout_accountInfo_headImage_id, R.id.relativelayout_cardVerify_id}) {
				// Cleared each round so the toast waited for belongs to this upload, not the
				// previous one.
				ShadowToast.reset();
				p.findViewById(row).performClick();
				// The card row opens PopWindowUploadCard and the avatar row SelectPicPopupWindow;
				// pickPhoto drives both the same way.
				pickPhoto(info, row == R.id.relativelayout_cardVerify_id ? PopWindowUploadCard.class : SelectPicPopupWindow.class);
				assertTrue(ServerHelper.waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			ServerHelper.server.route("/phone/uploadHeadImg", upload);
			ServerHelper.server.route("/phone/uploadCard", card);
		}
		// avatar: pick a picture in SelectPicPopupWindow
		p.findViewById(R.id.relativelayout_accountInfo_headImage_id).performClick();
		pickPhoto(info, SelectPicPopupWindow.class);
		// The upload handler writes the stored path into the member record, which this test holds.
		assertTrue(ServerHelper.waitFor(() -> member.getString("headImg") != null, 5000));
		assertTrue(ServerHelper.waitFor(() -> ((ImageView) p.findViewById(R.id.imageView_headerImageId)).getDrawable()
				instanceof RoundedBitmapDisplayer.RoundedDrawable, 5000));
		assertEquals(member.getString("headImg"), p.personnalInfoData.getHeadImg());
		// ID card: its status icon shows once uploaded
		p.findViewById(R.id.relativelayout_cardVerify_id).performClick();
		pickPhoto(info, PopWindowUploadCard.class);
		assertTrue(ServerHelper.waitFor(() -> p.findViewById(R.id.imageView_checkCardImageId).isShown(), 5000));
		assertNotNull(member.getString("companyCard"));
		assertEquals(R.drawable.checking_new, image(p, R.id.imageView_checkCardImageId));
		// address: pick the region, add the street
		p.findViewById(R.id.relativelayout_personalInfo_addrsManagerId).performClick();
		ActivityController<AddressInfo> address = start(p, AddressInfo.class);
		AddressInfo a = address.get();
		a.findViewById(R.id.textView_addressInfo_saveId).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.relativelayout_addressInfo_id).performClick();
		PopUpWindowAddressSelect select = start(a, PopUpWindowAddressSelect.class).get();
		// Completed without choosing anything; the test only requires that some region text comes
		// back.
		select.findViewById(R.id.textView_addressSelecter_completeId).performClick();
		back(address, select, true);
		String region = text(a, R.id.textView_addressInfo_position_id);
		assertFalse(region.isEmpty());
		type(a, R.id.editText_detailAddressInfo_id, "世纪大道1号");
		a.findViewById(R.id.textView_addressInfo_saveId).performClick();
		assertTrue(ServerHelper.waitFor(a::isFinishing, 5000));
		assertEquals(region + "世纪大道1号", member.getString("address"));
		back(info, a, false);
		assertTrue(ServerHelper.waitFor(() -> (region + "世纪大道1号").equals(text(p, R.id.textView_detailAddressDisplay_id)), 5000));
	}

	/**
	 * Settings: help and about open, and the about page loads from ApiConfig.URL_aboutUs(). Empty
	 * feedback is refused and text feedback is stored. Logging out clears a phone login, including
	 * MainApplication.status, and a WeChat login, which has no password row.
	 */
	@Test
	public void settingsHelpAboutFeedbackAndLogout() throws Exception {
		loginAs(store().byId("members", 1));
		MainActivity m = mine();
		m.findViewById(R.id.relativelayout_otherSettingId).performClick();
		ActivityController<OtherSettingActivity> settings = start(m, OtherSettingActivity.class);
		OtherSettingActivity s = settings.get();
		s.findViewById(R.id.rl_help).performClick();
		start(s, HelpActivity.class);
		s.findViewById(R.id.relativelayout_personalCenter_aboutUs_id).performClick();
		AboutActivity about = start(s, AboutActivity.class).get();
		String url = shadowOf((WebView) about.findViewById(R.id.webView_aboutUsDetailInfo_id)).getLastLoadedUrl();
		assertEquals(ApiConfig.URL_aboutUs(), url);
		assertTrue(ServerHelper.fetch(url).contains("关于我们"));
		about.findViewById(R.id.relativelayout_advice_id).performClick();
		AdviceFeedBack advice = start(about, AdviceFeedBack.class).get();
		int stored = store().all("feedback").size();
		advice.findViewById(R.id.relativelayout_adviceFeedBack_submit_id).performClick();
		// A fixed pause instead of waitFor, because the check is that nothing reaches the server.
		ServerHelper.settle(300);
		assertEquals("您还未输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, store().all("feedback").size()); // nothing sent
		type(advice, R.id.editText_advice_id, "希望增加产品对比功能");
		advice.findViewById(R.id.relativelayout_adviceFeedBack_submit_id).performClick();
		assertTrue(ServerHelper.waitFor(advice::isFinishing, 5000));
		// The new record is appended, so it sits at the index equal to the earlier count.
		assertEquals("希望增加产品对比功能", store().all("feedback").getJSONObject(stored).getString("content"));
		// log out of the phone login, then of a WeChat login
		assertEquals("退出登录", text(s, R.id.textView_loginOrNotId));
		confirmLogout(s, R.id.relativelayout_leave_id);
		assertEquals("", prefs().getString("status", ""));
		assertEquals("no", MainApplication.status);
		back(main, s, false);
		assertEquals("立即登录", text(m, R.id.textView_loginNow_id));
		wxLoggedIn();
		m.findViewById(R.id.relativelayout_otherSettingId).performClick();
		OtherSettingActivity s2 = start(m, OtherSettingActivity.class).get();
		// The password row is hidden for a WeChat login.
		assertEquals(View.GONE, s2.findViewById(R.id.relativelayout_passwordUpdate_id).getVisibility());
		confirmLogout(s2, R.id.relativelayout_leave_id);
		assertEquals("", app().getSharedPreferences("wxLogin", Context.MODE_PRIVATE).getString("wxloginStatus", ""));
		back(main, s2, false);
		assertEquals("立即登录", text(m, R.id.textView_loginNow_id));
	}

	/**
	 * PersonCenterActivity and SafeSetUp are started directly from named intents. They show the
	 * same points and sign-in behaviour, open settings and the password reset, and handle logout
	 * for phone and WeChat logins.
	 */
	@Test
	public void personCenterActivityAndSafeSetUp() {
		JSONObject member = member("13900000091", "pass123");
		loginAs(member);
		PersonCenterActivity pc = Robolectric.buildActivity(PersonCenterActivity.class, named(".ui.PersonCenterActivity")).setup().get();
		// Loaded from the server, so poll for the phone number before reading the points.
		assertTrue(ServerHelper.waitFor(() -> "13900000091".equals(text(pc, R.id.textView_loginNow_id)), 5000));
		assertEquals("10分", text(pc, R.id.textViewPoint));
		signInAfterARefusal(pc, member);
		int toasts = ShadowToast.shownToastCount();
		pc.findViewById(R.id.imageView_signId).performClick();
		ServerHelper.settle(500);
		assertEquals(toasts, ShadowToast.shownToastCount()); // signed once only
		pc.findViewById(R.id.relativelayout_otherSettingId).performClick();
		assertEquals(OtherSettingActivity.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
		// SafeSetUp: a phone login may change its password and log out
		SafeSetUp safe = Robolectric.buildActivity(SafeSetUp.class, named(".ui.SafeSetUp")).setup().get();
		assertEquals("安全设置", ((TextView) safe.findViewById(R.id.title)).getText().toString());
		safe.findViewById(R.id.relativelayout_passwordUpdate_id).performClick();
		assertEquals(PassWordReset.class.getName(), shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
		confirmLogout(safe, R.id.relativelayout_leave_id);
		assertEquals("", prefs().getString("status", ""));
		// a WeChat login has no password row; logging out clears it
		wxLoggedIn();
		SafeSetUp safe2 = Robolectric.buildActivity(SafeSetUp.class, named(".ui.SafeSetUp")).setup().get();
		assertEquals(View.GONE, safe2.findViewById(R.id.relativelayout_passwordUpdate_id).getVisibility());
		confirmLogout(safe2, R.id.relativelayout_leave_id);
		assertEquals("", app().getSharedPreferences("wxLogin", Context.MODE_PRIVATE).getString("wxloginStatus", ""));
	}

	/**
	 * Server answers that arrive after MainActivity has been destroyed. There is no assertion on
	 * the late answers: the test passes as long as delivering them to the destroyed screen throws
	 * nothing.
	 */
	@Test
	public void leavingTheAppBeforeTheAnswersArrive() {
		loginAs(member("13900000101", "pass123"));
		synchronized (store()) { // the server answers once the user has left: at the start
			// Holding the Store's lock while MainActivity starts and is left keeps the server's
			// answers back until after leave() has destroyed it.
			main = Robolectric.buildActivity(MainActivity.class).setup();
			leave(main);
		}
		// Lets the held-back answers reach the destroyed activity.
		ServerHelper.settle(1000);
		MainActivity m = mine();
		// A fresh MainActivity still loads normally afterwards.
		assertTrue(ServerHelper.waitFor(() -> "10分".equals(text(m, R.id.textViewPoint)), 5000));
		synchronized (store()) { // or after a tap on 签到
			m.findViewById(R.id.imageView_signId).performClick();
			leave(main);
		}
		ServerHelper.settle(1000);
	}

	// ---- helpers ----

	/** back twice leaves the app */
	private static void leave(ActivityController<MainActivity> c) {
		for (int i = 0; i < 2; i++) {
			c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		// Only a finishing flag at this point; the lifecycle is then driven to destroy by hand so
		// the late answers meet a destroyed activity.
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
	}

	/** the server refuses a sign-in (made elsewhere today); then two quick taps sign in once: 10 + 2 points */
	private static void signInAfterARefusal(Activity a, JSONObject member) {
		View sign = a.findViewById(R.id.imageView_signId);
		synchronized (store()) {
			// Marking today as signed makes the server refuse the first tap.
			member.put("signInDate", LocalDate.now().toString());
		}
		sign.performClick();
		assertTrue(ServerHelper.waitFor(() -> "今天已经签到".equals(ShadowToast.getTextOfLatestToast()), 5000));
		synchronized (store()) {
			member.put("signInDate", null);
		}
		// Two taps in a row; the final 12 points (not 14) show that only one of them was counted.
		sign.performClick();
		sign.performClick();
		assertTrue(ServerHelper.waitFor(() -> "签到成功，积分+2分".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Gives a possible second answer time to arrive before the points are checked.
		ServerHelper.settle(300);
		assertEquals("12分", text(a, R.id.textViewPoint));
		assertEquals(12, member.getIntValue("point"));
	}

	/** starts the app (launcher activity) and taps the 我的 tab */
	private MainActivity mine() {
		// setup() runs create, start and resume, so the activity is on screen before the tab is
		// tapped.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.ll_tab_user).performClick();
		ServerHelper.settle(300);
		return main.get();
	}

	/** 我的 tab → 立即登录 → LoginActivity */
	private LoginActivity openLogin() {
		MainActivity m = mine();
		m.findViewById(R.id.textView_loginNow_id).performClick();
		return start(m, LoginActivity.class).get();
	}

	/** starts the activity `from` just started, checking it is of class cls */
	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
		// The intent the activity just fired; building from that same intent carries its extras
		// into the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** the user comes back from child to the screen of c, which gets child's result when it asked for one */
	private static void back(ActivityController<? extends Activity> c, Activity child, boolean forResult) {
		c.pause().stop();
		if (forResult) {
			// The child's own intent is passed so the result matches the request it was started
			// with.
			shadowOf(c.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		// restart and resume run the parent's return-to-screen code, which is where the screens
		// reload their data.
		c.restart().resume();
		ServerHelper.settle(300);
	}

	/** in the popup just started by c: 从相册选择, the phone's photos (BaodanTest.Media) give a picture, and c gets the popup's result */
	private static void pickPhoto(ActivityController<? extends Activity> c, Class<? extends Activity> popup) {
		// Cleared so the picked image is the only one in the media provider.
		BaodanTest.Media.photos.clear();
		// Registers BaodanTest.Media under the MediaStore authority, so the popup's DATA query for
		// the returned URI gets a file path.
		Robolectric.setupContentProvider(BaodanTest.Media.class, MediaStore.AUTHORITY);
		Activity pop = start(c.get(), popup).get();
		// The same view id serves as the gallery button in both popups.
		pop.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(pop).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(pop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(BaodanTest.Media.add(new File("stubs/server/resources/wx_headimg.png"))));
		// The popup finishes itself in onActivityResult once it has set its result.
		assertTrue(pop.isFinishing());
		back(c, pop, true);
	}

	private static String logIn(LoginActivity login, String tel, String password) {
		type(login, R.id.editText_login_phoneNumber_id, tel);
		type(login, R.id.editText_login_password_id, password);
		// Cleared so the toast returned belongs to this attempt; when none appears within 5
		// seconds the result is null and the caller's assertEquals fails.
		ShadowToast.reset();
		login.findViewById(R.id.relativelayout_login_id).performClick();
		ServerHelper.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void confirmLogout(Activity screen, int row) {
		screen.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The logout rows ask for confirmation first; the positive button does the logout.
		assertEquals("您确定退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerHelper.settle(100);
		assertTrue(screen.isFinishing());
	}

	/** a member of one's own, so that changing it leaves the seeded member 1 alone */
	private static JSONObject member(String tel, String password) {
		// Defaults give a level 3 member with 10 points, no sign-in yet and an empty profile.
		JSONObject m = new JSONObject();
		m.put("tel", tel);
		m.put("password", password);
		m.put("level", 3);
		m.put("point", 10);
		m.put("contiSignInCount", 0);
		m.put("signInDate", null);
		m.put("headImg", null);
		m.put("address", null);
		m.put("checked", false);
		m.put("companyCard", null);
		synchronized (store()) {
			// add() returns the stored record with its assigned id, which later checks read with
			// getIntValue("id").
			return store().add("members", m);
		}
	}

	/** the login stores as LoginActivity writes them for a phone login */
	private static void loginAs(JSONObject member) {
		// commit() writes synchronously, so the next activity started already sees the login.
		prefs().edit().putString("status", "ok").putInt("memberId", member.getIntValue("id"))
				.putString("phoneNumber", member.getString("tel")).commit();
		MainApplication.status = "ok";
	}

	/** the login stores as LoginActivity writes them for a WeChat login */
	private static void wxLoggedIn() {
		// The WeChat login keeps its own preferences file; the avatar URL points at a file served
		// from ApiConfig.ResUrl.
		app().getSharedPreferences("wxLogin", Context.MODE_PRIVATE).edit().putString("wxloginStatus", "ok").putString("nickNameFromWx", "微信用户")
				.putString("wxHeadImg", ApiConfig.ResUrl + "wx_headimg.png").putInt("id", 1).commit();
	}

	private static String smsCode(String tel) {
		List<JSONObject> sent = store().where("smsCodes", c -> tel.equals(c.getString("tel")));
		// get(0) takes the earliest code sent to that number and throws IndexOutOfBoundsException
		// when none was sent.
		return sent.get(0).getString("code");
	}

	/**
	 * An explicit intent by class name inside the app package, e.g. ".ui.SafeSetUp" becomes the
	 * package name followed by ".ui.SafeSetUp".
	 */
	private static Intent named(String activity) {
		return new Intent().setClassName(app().getPackageName(), app().getPackageName() + activity);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(Activity a, int id) {
		// The resource id the ImageView's drawable was created from, compared with R.drawable
		// constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static SharedPreferences prefs() {
		// The "login" preferences file that holds status, memberId and phoneNumber for a phone
		// login.
		return app().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Store store() {
		return ServerHelper.server.store;
	}
}
