/*
 * Shows the user's personal center: a header with avatar, name, points, medals and a daily sign-in
 * button, plus entries to account info, favorites, news and settings. onStart caches the login
 * flags from the "login" and "wxLogin" preferences, and onResume then calls getPersonalInfo.
 * getPersonalInfo picks one of three layouts: phone login, which fetches profile data from the
 * server; WeChat-only login, which uses cached WeChat data; or logged out. The sign-in button
 * sends the new point total and streak count to the server. Its changes are applied before the
 * request and rolled back if the request fails.
 */
package com.elvaza.freefp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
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

public class PersonCenterActivity extends NormalActivity {
	/**
	 * Views found in initView. onCreate attaches listeners to some of them, so initView must run
	 * before those listeners are set.
	 */
	private RelativeLayout relativeLayout_account_info,relativeLayout_otherSetting,relativeLayout_point;
	private TextView textView_login,textView_welcom,textView_point;
	private ImageView imageView_personalImage,imageView_medal1,imageView_medal2,imageView_medal3,imageView_medal4,imageView_medal5,imageView_sign,imageView_newsHint;
	/**
	 * loginStatus, wxLoginStatus, nickNameFromWx, headImgFromWx and phoneNumber are refreshed from
	 * preferences in each onStart, before onResume reads them.
	 */
	private String 		text_title,phoneNumber,loginStatus,wxLoginStatus,nickNameFromWx,headImgFromWx;
	private String baseImgUrl = ApiConfig.ResUrl;
	/**
	 * point, level and contiSignInCount come from the profile response. The sign-in handler
	 * changes point and contiSignInCount before it posts, and addScore holds the amount added for
	 * the success toast.
	 */
	private int point,level,contiSignInCount,addScore;
	/**
	 * Set true as soon as a sign-in is tapped, so repeated taps are ignored until the server
	 * replies. It is reset to false only when the sign-in fails.
	 */
	private boolean hadSignIn;
	private String signDate;
	private RelativeLayout rl_favorite;
	/**
	 * Created during field initialization on the main thread, so its messages are handled there.
	 * The sign-in success path uses it to display the confirmed point total.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message message) {
			// message.obj must be a boxed Integer. The sign-in handler sends the already updated
			// point, so this assignment keeps the same value and refreshes the label.
			point=(Integer) message.obj;
			textView_point.setText(point+"分");
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_person_center);
		showContentView();
		initView();
		
		/** 友盟推送 */
		PushAgent.getInstance(this).onAppStart();

		// A phone login opens the profile screen. A WeChat-only login is sent to bind a phone
		// number, and no login shows a "please log in first" toast.
		relativeLayout_account_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 账户管理界面
				
				SharedPreferences sPreferences1=getSharedPreferences("login",Activity.MODE_PRIVATE);
				String loginStatus=sPreferences1.getString("status", "");
				SharedPreferences sPreferences2=getSharedPreferences("wxLogin",Activity.MODE_PRIVATE);
				String wxloginStatus = sPreferences2.getString("wxloginStatus", "");
				if (loginStatus.equals("ok")) {
					Intent intent = new Intent(PersonCenterActivity.this,PersonalInfo.class);
					startActivity(intent);
				}else if(wxloginStatus.equals("ok")){
					Intent intent = new Intent(PersonCenterActivity.this,BindPhoneNumber.class);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
				}
				// The row stays highlighted after the tap. onResume clears the selection when this
				// screen returns.
				relativeLayout_account_info.setSelected(true);
			}
		});
		
		relativeLayout_otherSetting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 设置界面
				Intent intent = new Intent(PersonCenterActivity.this,OtherSettingActivity.class);
				startActivity(intent);
			}
		});
		
		imageView_newsHint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(PersonCenterActivity.this,NewsHint.class);
				startActivity(intent);
			}
		});
		
		// Unlike the account row, a WeChat-only login does nothing here. Only a phone login
		// navigates, and no login shows the toast.
		imageView_personalImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 跳到账户管理界面
				SharedPreferences sPreferences1=getSharedPreferences("login",Activity.MODE_PRIVATE);
				String loginStatus=sPreferences1.getString("status", "");
				SharedPreferences sPreferences2=getSharedPreferences("wxLogin",Activity.MODE_PRIVATE);
				String wxloginStatus = sPreferences2.getString("wxloginStatus", "");
				
				if (loginStatus.equals("ok")) {
					Intent intent = new Intent(PersonCenterActivity.this,PersonalInfo.class);
					startActivity(intent);
				}else if(!wxloginStatus.equals("ok")){
					Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 comes from the login prompt in getPersonalInfo. After a phone login,
		// onResume runs again and reloads everything, so the phone extra is read but not kept.
		if (requestCode==100&&resultCode==LoginActivity.LoginResult) {
			Bundle bundle = data.getExtras();
			bundle.getString("phoneNumber");
		}else if (requestCode==100&&resultCode==300) {
			nickNameFromWx = data.getStringExtra("nickNameFromWx");
			textView_login.setText(nickNameFromWx);
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences sPreferences1=getSharedPreferences("login",Activity.MODE_PRIVATE);
		phoneNumber=sPreferences1.getString("phoneNumber", "");
		loginStatus=sPreferences1.getString("status", "");
		
		SharedPreferences sPreferences2=getSharedPreferences("wxLogin",Activity.MODE_PRIVATE);
		wxLoginStatus = sPreferences2.getString("wxloginStatus", "");
		nickNameFromWx = sPreferences2.getString("nickNameFromWx", "");
		headImgFromWx = sPreferences2.getString("wxHeadImg", "");
	
		// The default avatar is set only when neither login is active. Otherwise getPersonalInfo
		// loads the avatar image.
		if (!loginStatus.equals("ok")&&!wxLoginStatus.equals("ok")) {
			imageView_personalImage.setImageResource(R.drawable.default_headimg_new);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the onPageStart call in onResume so the analytics page session
		// is paired.
		MobclickAgent.onPageEnd("SplashScreen");   //保持和友盟页面统计页面名字一致 
		MobclickAgent.onPause(this);
	}

	private void initView() {
		setTitleTextColor(getResources().getColor(R.color.register_title));
		setTitleText("个人中心");
		setTitleBack(getResources().getColor(R.color.white));
		setBackImageSource(R.drawable.arrow_left_gray);
		
		textView_login = (TextView) findViewById(R.id.textView_loginNow_id);
		relativeLayout_account_info =(RelativeLayout) findViewById(R.id.relativelayout_accountInfo_id);
		relativeLayout_otherSetting = (RelativeLayout) findViewById(R.id.relativelayout_otherSettingId);
		imageView_personalImage = (ImageView) findViewById(R.id.imageView_personal_imageId);
		textView_welcom = (TextView) findViewById(R.id.textView_welcomId);
		imageView_medal1 = (ImageView) findViewById(R.id.imageView_medal1);
		imageView_medal2 = (ImageView) findViewById(R.id.imageView_medal2);
		imageView_medal3 = (ImageView) findViewById(R.id.imageView_medal3);
		imageView_medal4 = (ImageView) findViewById(R.id.imageView_medal4);
		imageView_medal5 = (ImageView) findViewById(R.id.imageView_medal5);
		relativeLayout_point = (RelativeLayout) findViewById(R.id.relativelayoutPointId);
		textView_point = (TextView) findViewById(R.id.textViewPoint);
		imageView_sign = (ImageView) findViewById(R.id.imageView_signId);
		imageView_newsHint = (ImageView) findViewById(R.id.imageView_newsHint);
		rl_favorite = (RelativeLayout) findViewById(R.id.rl_favorite);
		// Favorites follow the same three-way login rule as the account row: open favorites, bind
		// a phone number, or show the toast.
		rl_favorite.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SharedPreferences sPreferences1=getSharedPreferences("login",Activity.MODE_PRIVATE);
				String loginStatus=sPreferences1.getString("status", "");
				SharedPreferences sPreferences2=getSharedPreferences("wxLogin",Activity.MODE_PRIVATE);
				String wxloginStatus = sPreferences2.getString("wxloginStatus", "");
				if (loginStatus.equals("ok")) {
					Intent intent = new Intent(PersonCenterActivity.this,MyFavoriteActivity.class);
					startActivity(intent);
				}else if(wxloginStatus.equals("ok")){
					Intent intent = new Intent(PersonCenterActivity.this,BindPhoneNumber.class);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");  //统计页面
		MobclickAgent.onResume(this);
		relativeLayout_account_info.setSelected(false);
		Log.i("tag", "99999999999"+loginStatus);
		Log.i("tag", "========phoneNumber---vv========"+phoneNumber);
		
		// Offline, the server is not asked. The label shows the phone number that the last
		// successful profile fetch saved to preferences, or an empty string if there is none.
		if (hasNetWork()) {
			getPersonalInfo();
		}else {
			Toast.makeText(getApplicationContext(), "网络不佳", Toast.LENGTH_SHORT).show();
			SharedPreferences sPreferences=getSharedPreferences("login", Activity.MODE_PRIVATE);
			String phone = sPreferences.getString("phoneNumber", "");
			textView_login.setText(phone);
		}
		
	}
	private void getPersonalInfo(){
		// The phone login flag is read directly from preferences, while the WeChat branch below
		// uses the wxLoginStatus field cached by onStart.
		if (getSharedPreferences("login", Activity.MODE_PRIVATE).getString("status", "").equals("ok")) {
			imageView_sign.setVisibility(View.VISIBLE);
			imageView_medal1.setVisibility(View.VISIBLE);
			imageView_medal2.setVisibility(View.VISIBLE);
			imageView_medal3.setVisibility(View.VISIBLE);
			imageView_medal4.setVisibility(View.VISIBLE);
			imageView_medal5.setVisibility(View.VISIBLE);
			relativeLayout_point.setVisibility(View.VISIBLE);
			textView_login.setClickable(false);
			textView_welcom.setText("金牌理财师");
			RequestParams params= new RequestParams();
			// memberId falls back to 0 when the preference is missing.
			params.put("memberId",getSharedPreferences("login", Activity.MODE_PRIVATE).getInt("memberId", 0));
			ApiClient.post(ApiConfig.URL_getPersonalInfo2(), params, new ResponseHandler() {
				
				@SuppressLint("NewApi")
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						if (status.equals("ok")) {
							JSONObject object1= jsonObject.getJSONObject("data");
							String headImg= object1.getString("headImg");
							// The server's phone number is saved to preferences so the offline
							// path in onResume can show it later.
							phoneNumber = object1.getString("tel");
							SharedPreferences sPreferences=getSharedPreferences("login", Activity.MODE_PRIVATE);
							Editor editor=sPreferences.edit();
							editor.putString("phoneNumber", phoneNumber);
							editor.commit();
							textView_login.setText(phoneNumber);
							
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.resetViewBeforeLoading(false)
									.considerExifParams(true)
									.imageScaleType(ImageScaleType.EXACTLY)
									.delayBeforeLoading(0)
									.cacheInMemory(true)
									.cacheOnDisc(true)
									.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.displayer(new SimpleBitmapDisplayer())
									.displayer(new RoundedBitmapDisplayer(180))
									.handler(new Handler())
									.build();
							// The image path from the response is appended to the resource base
							// URL. The WeChat branch instead uses its stored head image as a full
							// URL.
							ImageLoader.getInstance().displayImage(baseImgUrl+headImg, imageView_personalImage,options);
							
							point = object1.getInt("point");
							Log.i("tag", "========point======="+point);
							hadSignIn = object1.getBoolean("hadSignIn");
							level = object1.getInt("level");
							contiSignInCount = object1.getInt("contiSignInCount");
							signDate = object1.getString("signInDate");
							Log.i("tag","===上次签到日期====signDate======"+signDate);
							textView_point.setText(point+"分");
							// The button image and clickability are reset on every fetch, so a new
							// day's false value re-enables the sign-in.
							if (hadSignIn) {
								imageView_sign.setImageDrawable(getResources().getDrawable(R.drawable.already_sign_new));
								imageView_sign.setClickable(false);
							}else {
								imageView_sign.setImageDrawable(getResources().getDrawable(R.drawable.sign_new));
								imageView_sign.setClickable(true);
							}
							
							// All medals are reset to gray first, so a lower level on a later
							// resume leaves no stale yellow medals. Levels 1 to 5 light that many
							// medals; any other value leaves all of them gray.
							for (ImageView medal : new ImageView[]{imageView_medal1, imageView_medal2, imageView_medal3, imageView_medal4, imageView_medal5})
								medal.setImageDrawable(getResources().getDrawable(R.drawable.medal_gray_new));
							if (level==1) {
								imageView_medal1.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
							}else if (level==2) {
								imageView_medal1.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal2.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
							}else if (level==3) {
								imageView_medal1.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal2.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal3.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
							}else if (level==4) {
								imageView_medal1.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal2.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal3.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
								imageView_medal4.setImageDrawable(getResources().getDrawable(R.drawable.medal_yellow));
							}else if (level==5) {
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
					// The listener is attached after the try block, so it is set even when the
					// status is not "ok" or the JSON fails to parse.
					imageView_sign.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if (!hadSignIn) {
								hadSignIn = true;//回复前不再重复签到
								// The pre-tap values are kept so onFailure can restore them if the
								// server rejects the sign-in or the request fails.
								final int lastPoint = point, lastCount = contiSignInCount;
								RequestParams params =new RequestParams();
								/**
								 * status.equals("ok")签到成功
								 */
								
								if (signDate=="null"||signDate==null) {
									//连续签到为0
									point+=2;
									addScore = 2;
								}else if (isYesterday(signDate)) {
									
									contiSignInCount  += 1;
									if (contiSignInCount<=5&&contiSignInCount>0) {
										point+=2*contiSignInCount;
										addScore = 2*contiSignInCount;
									}else if (contiSignInCount>5) {
										point+=10;
										addScore = 10;
									}
								}
								else {
									//连续签到重置为1
									point+=2;
									addScore = 2;
									contiSignInCount=1;
								}
								params.put("memberId",getSharedPreferences("login", Activity.MODE_PRIVATE).getInt("memberId", 0));
								// The server receives the new point total and the streak count,
								// not the amount added.
								params.put("point", point);
								params.put("contiSignInCount", contiSignInCount);
								ApiClient.post(ApiConfig.URL_sign(), params, new ResponseHandler() {
									
									@Override
									public void onSuccess(String response) {
										try {
											JSONObject object = new JSONObject(response);
											String status = object.getString("status");
											String msg = object.getString("msg");
											if (status.equals("ok")) {
												hadSignIn = true;
												imageView_sign.setClickable(false);
												imageView_sign.setImageDrawable(getResources().getDrawable(R.drawable.sign_already));
												
												// Message.obtain reuses a pooled message. The
												// handler sets the label from obj.
												Message message=Message.obtain();
												message.obj=point;
												handler.sendMessage(message);
												Toast.makeText(getApplicationContext(), "签到成功，积分+"+addScore+"分", Toast.LENGTH_SHORT).show();
											}else {
												// A non-"ok" status is treated like a network
												// failure, so hadSignIn, point and contiSignInCount
												// are rolled back before the server message is
												// shown.
												onFailure(msg);
												Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									}
									
									@Override
									public void onFailure(String error) {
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
				public void onFailure(String error) {
					
				}
			});	
			
			Log.i("tag", "========phoneNumber---========"+phoneNumber);
		}else if (wxLoginStatus.equals("ok")) {
			Log.i("tag", "========phoneNumber为空---========");
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(false)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.delayBeforeLoading(0)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer())
			.displayer(new RoundedBitmapDisplayer(180))
			.handler(new Handler())
			.build();
					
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
		}else {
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
		// The label is read before the asynchronous profile response arrives. In the phone branch
		// it may still hold the text set on the previous pass.
		text_title = textView_login.getText().toString();
		
		textView_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences sPreferences = getSharedPreferences("login",Activity.MODE_PRIVATE);
				String loginStatus=sPreferences.getString("status", "");
				SharedPreferences sPreferences4=getSharedPreferences("wxLogin",Activity.MODE_PRIVATE);
				String wxloginStatus = sPreferences4.getString("wxloginStatus", "");
				// Only a user with neither login is sent to LoginActivity. Request code 100 is
				// matched in onActivityResult.
				if (!loginStatus.equals("ok")&&!wxloginStatus.equals("ok")) {
					Intent intent=new Intent(PersonCenterActivity.this,LoginActivity.class);
					startActivityForResult(intent, 100);
				}
			}
		});
		// The label is clickable only while it shows the log-in prompt set in the logged-out
		// branch.
		if (text_title.equals("立即登录")) {
			textView_login.setClickable(true);
		}else {
			textView_login.setClickable(false);
		}
	}

	@Override
	@Deprecated
	public void reLoad() {
		
	}
	
	/**
     * 判断时间是否是昨天,主要用于判断连续签到
     *
     * @param date 日期字符串,格式 yyyy-MM-dd
     * @return boolean
     */
	@SuppressLint("SimpleDateFormat")
	public static boolean isYesterday(String date) {
        // Both the parse and the two formats use the same day-only pattern, so the time of day
        // plays no part in the comparison. An unparseable string returns false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date parsedDate;
        try {
            parsedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsedDate);
        // Adding one day through Calendar rolls across month and year ends. The result is true
        // only when the parsed day plus one formats to the same string as today's date.
        calendar.add(Calendar.DAY_OF_YEAR, 1);// 加一天
        String nextDay = sdf.format(calendar.getTime());
        String now = sdf.format(new Date());
        return now.equals(nextDay);
	}
	
	/**
	 * Builds a dialog asking the user to verify a contact number. The negative button only closes
	 * it, and the positive button opens BindPhoneNumber.
	 */
	private void dialogHint(){
		Builder builder = new AlertDialog.Builder(PersonCenterActivity.this);
		builder.setTitle("温馨提示");
		builder.setMessage("您还未认证联系方式，无法进行此操作");
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		}).setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(PersonCenterActivity.this,BindPhoneNumber.class);
				startActivity(intent);
			}
		}).create().show();
	}
}
