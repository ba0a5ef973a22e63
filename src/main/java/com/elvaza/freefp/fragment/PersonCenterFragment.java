/*
 * Shows the personal-center tab. onStart reads the phone-login and WeChat-login flags from the
 * "login" and "wxLogin" SharedPreferences into fields. onResume then either fetches the profile
 * and unread-message count from the server or, when offline, shows the cached phone number.
 * getPersonalInfo picks one of three header layouts: phone login with points, sign-in and medals;
 * WeChat login with avatar and nickname only; or logged out. For phone users it also wires the
 * daily sign-in button, which updates points before the server answers and restores them if the
 * request fails. The click handlers send the user to the profile, favorites, phone-binding,
 * settings, messages or login screens, depending on the same preference flags.
 */
package com.elvaza.freefp.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.LazyFragment;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.ui.BindPhoneNumber;
import com.elvaza.freefp.ui.LoginActivity;
import com.elvaza.freefp.ui.MyFavoriteActivity;
import com.elvaza.freefp.ui.NewsHint;
import com.elvaza.freefp.ui.OtherSettingActivity;
import com.elvaza.freefp.ui.PersonalInfo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public  class PersonCenterFragment extends LazyFragment {
	/**
	 * True once today's sign-in is recorded, and also set early while a sign-in request is in
	 * flight so a second tap sends nothing; it is reset to false if that request fails.
	 */
	private boolean hadSignIn;
	private int level;
	/**
	 * Consecutive-day sign-in streak from the server; it is raised locally when the last sign-in
	 * was yesterday and sent back with the sign request.
	 */
	private int contiSignInCount;
	/**
	 * Points awarded by the current sign-in, kept only for the success toast.
	 */
	private int addScore;
	private String loginStatus;
	private String phoneNumber;
	private TextView textView_point;
	private RelativeLayout relativeLayout_point;
	private TextView textView_welcom;
	private RelativeLayout relativeLayout_otherSetting;
	private String baseImgUrl = ApiConfig.ResUrl;
	/**
	 * Point total shown in textView_point; it is raised before the sign request completes and put
	 * back from lastPoint if the request fails.
	 */
	private int point;
	private ImageView imageView_sign;
	private ImageView imageView_medal1;
	private ImageView imageView_medal2;
	private ImageView imageView_medal3;
	private ImageView imageView_medal4;
	private ImageView imageView_medal5;
	private ImageView imageView_newsHint;
	private ImageView imageView_personalImage;
	private TextView textView_login;
	private RelativeLayout relativeLayout_personcenter;
	private RelativeLayout relativeLayout_account_info;
	private RelativeLayout rl_favorite;
	private String text_title;
	/**
	 * Last sign-in date as yyyy-MM-dd text from the server; a null or literal "null" value means
	 * the member has never signed in.
	 */
	private String signDate;
	private View parentView;
	/**
	 * Filled in onStart and read by getPersonalInfo, so onStart must run before onResume for the
	 * WeChat branch to see the current flag.
	 */
	private String wxLoginStatus;
	private String nickNameFromWx;
	private String headImgFromWx;

	@Override
	protected void lazyLoad() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run right after inflation because every listener below uses the views it
		// looks up.
		parentView = inflater.inflate(R.layout.activity_person_center, null);
		initView();
		PushAgent.getInstance(getActivity()).onAppStart();
		relativeLayout_account_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断是微信登录还是手机登录
				SharedPreferences pre_login = getActivity()
						.getSharedPreferences("login",  Context.MODE_PRIVATE);
				String status = pre_login.getString("status", "");
				// Phone login takes priority: when both flags are "ok", the WeChat branch is never
				// reached.
				if(status.equals("ok")){//手机登录
					Intent intent = new Intent(getActivity(),
							PersonalInfo.class);
					startActivity(intent);
				}else {
					SharedPreferences pre_wxlogin = getActivity()
							.getSharedPreferences("wxLogin",  Context.MODE_PRIVATE);
					String status2 = pre_wxlogin.getString("wxloginStatus", "");
					if(status2.equals("ok")){//微信登录
						//跳转至绑定手机号的界面
						Intent intent = new Intent(getActivity(),
								BindPhoneNumber.class);
						startActivity(intent);
					}else{
						Toast.makeText(getActivity(), "请先登录",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Marked selected on every tap, even when only a toast is shown; onResume clears
				// it when the fragment comes back.
				relativeLayout_account_info.setSelected(true);
			}
		});
		imageView_newsHint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewsHint.class);
				startActivity(intent);
			}
		});
		relativeLayout_otherSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OtherSettingActivity.class);
				startActivity(intent);
			}
		});
		imageView_personalImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是微信登录还是手机登录
				SharedPreferences pre_login = getActivity()
						.getSharedPreferences("login",  Context.MODE_PRIVATE);
				String status = pre_login.getString("status", "");
				if(status.equals("ok")){//手机登录
					Intent intent = new Intent(getActivity(),
							PersonalInfo.class);
					startActivity(intent);
				}else {
					SharedPreferences pre_wxlogin = getActivity()
							.getSharedPreferences("wxLogin",  Context.MODE_PRIVATE);
					String status2 = pre_wxlogin.getString("wxloginStatus", "");
					// Unlike the account row, a WeChat-only user tapping the avatar gets neither a
					// screen nor a message.
					if(!status2.equals("ok")){
						Toast.makeText(getActivity(), "请先登录",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return parentView;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent date) {
		super.onActivityResult(requestCode, resultCode, date);
		// Request code 100 is the one textView_login uses to start LoginActivity; result code 300
		// carries the WeChat nickname, which is shown at once rather than waiting for onResume.
		if(requestCode == 100 && resultCode == LoginActivity.LoginResult){
			date.getExtras().getString("phoneNumber");
		}else if (requestCode == 100 && resultCode == 300) {
			nickNameFromWx = date.getStringExtra("nickNameFromWx");
			textView_login.setText(nickNameFromWx);
}}
	@Override
	public void onStart() {
		super.onStart();
		// Both login states are cached in fields here so that getPersonalInfo, run from onResume,
		// works on fresh values.
		SharedPreferences pre_login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		phoneNumber = pre_login.getString("phoneNumber", "");
		loginStatus = pre_login.getString("status", "");
		SharedPreferences pre_wxlogin = getActivity()
				.getSharedPreferences("wxLogin",  Context.MODE_PRIVATE);
		wxLoginStatus = pre_wxlogin.getString("wxloginStatus", "");
		nickNameFromWx = pre_wxlogin.getString("nickNameFromWx", "");
		headImgFromWx = pre_wxlogin.getString("wxHeadImg", "");
		// With neither login active, the avatar falls back to the bundled default image; logged-in
		// avatars are loaded later in getPersonalInfo.
		if(!loginStatus.equals("ok") && !wxLoginStatus.equals("ok")){
			imageView_personalImage.setImageResource(R.drawable.default_headimg_new);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so the analytics agent sees matching start and end
		// events for the page.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(getActivity());
		// Clears the highlight set when the account row was tapped before leaving the fragment.
		relativeLayout_account_info.setSelected(false);
		if (getMyActivity().hasNetWork()) {
			getPersonalInfo();
			//请求后台，查询我的消息数量
			RequestParams requestParams_newsCount = new RequestParams();
			SharedPreferences pre_login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			// A missing memberId is sent as 0, so a logged-out user still queries the count with
			// that id.
			int memberId = pre_login.getInt("memberId", 0);
			requestParams_newsCount.put("memberId", memberId);
			ApiClient.get(getActivity(), ApiConfig.URL_newsCount(), requestParams_newsCount,new ResponseHandler() {
				@Override
				public void onSuccess(String content) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String status = jsonObject.getString("status");
						if(status.equals("ok")){
							int data = jsonObject.getInt("data");
							// Any positive unread count switches the icon to the highlighted
							// image; zero or a negative value restores the plain one.
							if(data > 0){
								imageView_newsHint.setImageResource(R.drawable.news_hint3_new);
							}else{
								imageView_newsHint.setImageResource(R.drawable.niew_hint3);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

				@Override
				public void onFailure(String message) {
				}
			});
		}else {
			// Offline, only the phone number cached by an earlier successful profile response is
			// shown; for a WeChat-only or logged-out user this is the empty default.
			Toast.makeText(getActivity(), "网络不佳", Toast.LENGTH_SHORT).show();
			SharedPreferences pre_login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			textView_login.setText(pre_login.getString("phoneNumber", ""));
		}
	}
	/**
	 * Lays out the header for the current login state: phone login fetches the full profile and
	 * wires the sign-in button, WeChat login shows the stored avatar and nickname, and no login
	 * shows the login prompt; all three then set up the login-label click.
	 */
	private void getPersonalInfo() {
		SharedPreferences pre_login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		String status2 = pre_login.getString("status", "");
		if(status2.equals("ok")){
			imageView_sign.setVisibility(View.VISIBLE);
			imageView_medal1.setVisibility(View.VISIBLE);
			imageView_medal2.setVisibility(View.VISIBLE);
			imageView_medal3.setVisibility(View.VISIBLE);
			imageView_medal4.setVisibility(View.VISIBLE);
			imageView_medal5.setVisibility(View.VISIBLE);
			relativeLayout_point.setVisibility(View.VISIBLE);
			textView_login.setClickable(false);
			textView_welcom.setText("金牌理财师");
			RequestParams requestParams = new RequestParams();
			SharedPreferences pre_login2 = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			int memberId = pre_login2.getInt("memberId", 0);
			requestParams.put("memberId", memberId);
			ApiClient.post( ApiConfig.URL_getPersonalInfo2(), requestParams,new ResponseHandler() {
				@SuppressLint("NewApi")

				@Override
				public void onSuccess(String content) {
					// The response can arrive after the fragment has left its activity; returning
					// here keeps getActivity and getResources from being used without a host.
					if(!isAdded()){
						return;//页面已关闭
					}
					try {
						JSONObject jsonObject = new JSONObject(content);
						String status = jsonObject.getString("status");
						if (status.equals("ok")) {
							JSONObject object = jsonObject.getJSONObject("data");
							String headImg = object.getString("headImg");
							phoneNumber = object.getString("tel");
							SharedPreferences pre_login2 = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = pre_login2.edit();
							// Cached so the offline branch of onResume can still show the number.
							editor.putString("phoneNumber", phoneNumber);
							editor.commit();
							textView_login.setText(phoneNumber);
							//头像将要显示的地方
							DisplayImageOptions options = new DisplayImageOptions.Builder()
							.resetViewBeforeLoading(false)//加载图片前是否重置View
							.considerExifParams(true)//是否考虑JPEG图像EXIF参数
							.imageScaleType(ImageScaleType.EXACTLY)//缩放
							.delayBeforeLoading(0)
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
							.bitmapConfig(Bitmap.Config.RGB_565)
							.displayer(new SimpleBitmapDisplayer())
							.displayer(new RoundedBitmapDisplayer(180))//设置显示为圆角图像
							.handler(new Handler())
							.build();
							// headImg is a path relative to ApiConfig.ResUrl, unlike the WeChat
							// branch, which uses its stored URL as is.
							ImageLoader.getInstance().displayImage(baseImgUrl+headImg, imageView_personalImage, options);
							point = object.getInt("point");
							Log.i("tag","========point======="+point);
							hadSignIn = object.getBoolean("hadSignIn");
							level = object.getInt("level");
							contiSignInCount = object.getInt("contiSignInCount");
							signDate = object.getString("signInDate");
							Log.i("tag", "===上次签到日期====signDate======"+signDate);
							textView_point.setText(point+"分");
							// The sign button follows the server: when already signed in it shows
							// the done image and takes no taps.
							if(hadSignIn){
								imageView_sign.setImageDrawable(getResources().getDrawable(R.drawable.already_sign_new));
								imageView_sign.setClickable(false);
							}else{
								imageView_sign.setImageDrawable(getResources().getDrawable(R.drawable.sign_new));
								imageView_sign.setClickable(true);
							}
							// All five medals are reset to gray first so that a lower level leaves
							// no stale yellow medals; then the first level medals turn yellow,
							// e.g. level 3 colors medals 1 to 3, and any level outside 1 to 5
							// leaves all of them gray.
							for (ImageView medal : new ImageView[]{imageView_medal1, imageView_medal2, imageView_medal3, imageView_medal4, imageView_medal5})
								medal.setImageDrawable(getResources().getDrawable(R.drawable.medal_gray_new));
							if(level == 1){
								imageView_medal1.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
							}else if (level == 2) {
								imageView_medal1.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal2.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
							}else if(level == 3){
								imageView_medal1.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal2.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal3.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
							}else if(level == 4){
								imageView_medal1.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal2.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal3.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal4.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
							}else if(level == 5){
								imageView_medal1.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal2.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal3.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal4.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal5.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
							}
						}else if(status.equals("fail")){
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The listener is attached only after a profile response arrives, even if its
					// JSON failed to parse, and each response replaces the previous listener.
					imageView_sign.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!hadSignIn){
								// Set before the request so that repeated taps during the round
								// trip do nothing.
								hadSignIn = true;//回复前不再重复签到
								// Snapshot of the values before this tap, used by onFailure to
								// roll back.
								final int lastPoint = point, lastCount = contiSignInCount;
								RequestParams signRequest = new RequestParams();
								// Reward rule: a first sign-in earns 2 points; a sign-in the day
								// after the last one extends the streak and earns 2 points per
								// streak day up to 5 days, then 10; any other gap earns 2 and
								// restarts the streak at 1. Example: a streak of 3 signed
								// yesterday becomes 4 and earns 8; a streak of 5 becomes 6 and
								// earns 10.
								if(signDate == null || signDate.equals("null")){
									point = point + 2;
									addScore = 2;
								}else {
									boolean yesterday = isYesterday(signDate);
									if(yesterday){
										contiSignInCount = contiSignInCount +1;
										if(contiSignInCount <= 5 && contiSignInCount>0 ){
											point = point + 2*contiSignInCount;
											addScore = 2*contiSignInCount;
										}else if(contiSignInCount >5){
											point = point + 10;
											addScore = 10;
										}
									}else{
										point = point + 2;
										addScore = 2;
										contiSignInCount =1;
									}
								}
								// The server receives the already computed new total and streak,
								// not the increment.
								SharedPreferences pre_login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
								int memberId = pre_login.getInt("memberId",0);
								signRequest.put("memberId", memberId);
								signRequest.put("point", point);
								signRequest.put("contiSignInCount", contiSignInCount);
								ApiClient.post(ApiConfig.URL_sign(), signRequest,new  ResponseHandler() {
									@Override
									public void onSuccess(String content) {
										if(!isAdded()){
											return;//页面已关闭
										}
										try {
											JSONObject jsonObject1 = new JSONObject(content);
											String status1 = jsonObject1.getString("status");
											String msg = jsonObject1.getString("msg");
											if(status1.equals("ok")){
												hadSignIn = true;
												imageView_sign.setClickable(false);
												imageView_sign.setImageDrawable(getResources().getDrawable(R.drawable.already_sign_new));
												// The new total reaches the label through handler,
												// whose handleMessage reads msg.obj as an Integer.
												Message msg1 = Message.obtain();
												msg1.obj = point;
												handler.sendMessage(msg1);
												Toast.makeText(getActivity().getApplicationContext(), "签到成功，积分+"+addScore+"分", Toast.LENGTH_SHORT).show();
											}else{
												// A server-side rejection goes through the same
												// rollback as a network failure before its message
												// is shown.
												onFailure(msg);
												Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									@Override
									public void onFailure(String message) {
										// Restores the values from before the tap so the member
										// can sign in again.
										hadSignIn = false;
										point = lastPoint;
										contiSignInCount = lastCount;
									}
								});
							}
						}
					});
				}
				@Override
				public void onFailure(String message) {
				}
			});
			Log.i("tag","========phoneNumber---========"+phoneNumber);
		}else{//如果是微信登录
			// wxLoginStatus comes from the field set in onStart, not from a fresh preference read.
			if(wxLoginStatus.equals("ok")){
				Log.i("tag","========phoneNumber为空---========");
				//头像将要显示的地方
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)//加载图片前是否重置View
				.considerExifParams(true)//是否考虑JPEG图像EXIF参数
				.imageScaleType(ImageScaleType.EXACTLY)//缩放
				.delayBeforeLoading(0)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.displayer(new RoundedBitmapDisplayer(180))//设置显示为圆角图像
				.handler(new Handler())
				.build();
				// The stored WeChat avatar is used as a full URL, so no base URL is prepended.
				ImageLoader.getInstance().displayImage(headImgFromWx, imageView_personalImage, options);
				textView_login.setText(nickNameFromWx);
				imageView_sign.setVisibility(View.GONE);
				imageView_medal1.setVisibility(View.GONE);
				imageView_medal2.setVisibility(View.GONE);
				imageView_medal3.setVisibility(View.GONE);
				imageView_medal4.setVisibility(View.GONE);
				imageView_medal5.setVisibility(View.GONE);
				relativeLayout_point.setVisibility(View.GONE);
				textView_login.setClickable(false);
			}else{//没有登录
				textView_login.setText("立即登录");
				imageView_sign.setVisibility(View.GONE);
				imageView_medal1.setVisibility(View.GONE);
				imageView_medal2.setVisibility(View.GONE);
				imageView_medal3.setVisibility(View.GONE);
				imageView_medal4.setVisibility(View.GONE);
				imageView_medal5.setVisibility(View.GONE);
				textView_welcom.setText("欢迎来到自由理财师");
				relativeLayout_point.setVisibility(View.GONE);
			}
		}
		// Captured synchronously, before any phone-login response has replaced the label text.
		text_title = textView_login.getText().toString();
		// Registering a click listener makes a view clickable, so the check after this sets the
		// final state from the label text: only the logged-out label "立即登录" leaves it tappable.
		textView_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			SharedPreferences pre_login = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			String status = pre_login.getString("status", "");
			SharedPreferences pre_wxlogin = getActivity()
			.getSharedPreferences("wxLogin",  Context.MODE_PRIVATE);
			String status2 = pre_wxlogin.getString("wxloginStatus", "");
			// Login starts only when neither flag is "ok"; the result comes back to
			// onActivityResult with request code 100.
			if(!status.equals("ok") && !status2.equals("ok")){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 100);
			}
			}
		});
		//根据text_title判断是否登录
		if(text_title.equals("立即登录")){
			textView_login.setClickable(true);
		}else{
			textView_login.setClickable(false);
		}
	}
	/**
	 * 判断给定日期是不是昨天（系统时间）
	 * @param day 给定的日期
	 * @return  true 是昨天  false 不是昨天
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isYesterday(String day){
		// Works on whole calendar days in the default time zone: the stored day is moved forward
		// by one and formatted again, and the result is true only if that equals today's formatted
		// date. Unparseable input returns false, which the sign-in logic treats as a broken
		// streak.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date parsedDate = null;
		try {
			parsedDate = sdf.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		Calendar calendar = Calendar.getInstance();//获得实例
		calendar.setTime(parsedDate);
		// Adding to DAY_OF_YEAR rolls over month and year ends, so the last day of a year is
		// followed by the first day of the next.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String nextDay = sdf.format(calendar.getTime());
		String now = sdf.format(new Date());
		return  now.equals(nextDay);
	} 
	private void initView() {
		textView_login = (TextView) parentView.findViewById(R.id.textView_loginNow_id);
		relativeLayout_account_info = (RelativeLayout) parentView.findViewById(R.id.relativelayout_accountInfo_id);
		imageView_personalImage = (ImageView) parentView.findViewById(R.id.imageView_personal_imageId);
		relativeLayout_otherSetting = (RelativeLayout) parentView.findViewById(R.id.relativelayout_otherSettingId);
		textView_welcom = (TextView) parentView.findViewById(R.id.textView_welcomId);
		imageView_medal1 = (ImageView) parentView.findViewById(R.id.imageView_medal1);
		imageView_medal2 = (ImageView) parentView.findViewById(R.id.imageView_medal2);
		imageView_medal3 = (ImageView) parentView.findViewById(R.id.imageView_medal3);
		imageView_medal4 = (ImageView) parentView.findViewById(R.id.imageView_medal4);
		imageView_medal5 = (ImageView) parentView.findViewById(R.id.imageView_medal5);
		relativeLayout_point = (RelativeLayout) parentView.findViewById(R.id.relativelayoutPointId);
		textView_point = (TextView) parentView.findViewById(R.id.textViewPoint);
		imageView_sign = (ImageView) parentView.findViewById(R.id.imageView_signId);
		imageView_newsHint = (ImageView) parentView.findViewById(R.id.imageView_newsHint);
		relativeLayout_personcenter = (RelativeLayout) parentView.findViewById(R.id.relativelayout_info_id);
		// The header fills the screen width at a 9:5 ratio; for example, a width of 1080 gives
		// 1080/9 = 120, times 5 = 600 pixels of height.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout_personcenter.getLayoutParams();
		params.width = MainApplication.SCREEN_WIDTH;
		float h = (MainApplication.SCREEN_WIDTH/9)*5;
		params.height = (int) h ;
		rl_favorite = (RelativeLayout) parentView.findViewById(R.id.rl_favorite);
		rl_favorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Favorites open only for phone login; a WeChat-only user is sent to bind a phone
				// number first, and a logged-out user gets a toast.
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
				String status = sharedPreferences.getString("status", "");
				if(status.equals("ok")){
					Intent intent = new Intent(getActivity(), MyFavoriteActivity.class);
					startActivity(intent);
				}else{
					SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("wxLogin", Context.MODE_PRIVATE);
					String status2 = sharedPreferences2.getString("wxloginStatus", "");
					if(status2.equals("ok")){
						Intent intent = new Intent(getActivity(), BindPhoneNumber.class);
						startActivity(intent);
					}else{
						Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	/**
	 * Updates the point label from messages posted by the sign-in callback; msg.obj must be an
	 * Integer, or the cast throws.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			point = (Integer)msg.obj;
			textView_point.setText(point+"分");
		};
	};
	/**
	 * Offers to open BindPhoneNumber; the negative button only closes the dialog.
	 */
	private void dialogHint() {// 提示对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage("您还未认证联系方式，无法进行此操作");
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		}).setPositiveButton("立即认证", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				//跳转至绑定手机号的界面
				Intent intent = new Intent(getActivity(),
						BindPhoneNumber.class);
				startActivity(intent);
			}
		}).create().show();
	}
}
