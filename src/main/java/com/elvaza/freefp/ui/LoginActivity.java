/*
 * Logs a user in with phone number and password, or through WeChat authorization, and reports the
 * outcome to the launching screen. Both paths post to the server. On status "ok" each path writes
 * its own SharedPreferences file, broadcasts a refresh, sets the result and finishes. The phone
 * path also clears the "wxLogin" file, sets MainApplication.memberId and status, and sends a
 * second "login" broadcast. The WeChat path runs in three asynchronous steps: doOauthVerify, then
 * getPlatformInfo, then postWxInfo. The server's message is toasted whether or not the login
 * succeeded.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面：手机号+密码登录，或微信登录；可进入注册、找回密码
 * 
 * 手机号登录成功返回 LoginResult(200) 和 "phoneNumber"，微信登录成功返回 300 和 "nickNameFromWx"。
 */
public class LoginActivity extends Activity {
	/**
	 * 手机号登录成功的结果码
	 */
	public static final int LoginResult = 200;
	private EditText editText_phoneNumber;
	private EditText editText_passWord;
	private RelativeLayout relativeLayout_login;
	private RelativeLayout relativeLayout_wxLogin;
	private ImageView imageView_back;
	private TextView textView_register;
	private TextView textView_findPassword;
	/**
	 * 与退出登录、绑定手机号使用同一个社会化服务
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		PushAgent.getInstance(this).onAppStart();
		// Back only finishes, so no result is set and the caller receives RESULT_CANCELED.
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//注册
		textView_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// Register and find-password are started without a result, so finishing them does
				// not finish or notify this screen.
				startActivity(intent);
			}
		});
		//找回密码
		textView_findPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, FindPassWord.class);
				startActivity(intent);
			}
		});
		//手机号登录
		relativeLayout_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNumber = editText_phoneNumber.getText().toString();
				String passWord = editText_passWord.getText().toString();
				// Only empty fields are rejected; whitespace-only input is sent to the server
				// unchanged.
				if (phoneNumber.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (passWord.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					login(phoneNumber, passWord);
				}
			}
		});
		//微信登录
		relativeLayout_wxLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wxLogin();
			}
		});
	}

	/**
	 * 手机号登录
	 */
	private void login(String phoneNumber, String passWord) {
		RequestParams params = new RequestParams();
		params.put("tel", phoneNumber);
		params.put("password", passWord);
		// The saved device token defaults to "hi". Because the length test needs more than 10
		// characters, that 2-character default and any other short value are left out, so
		// "androidToken" is sent only when a longer value has been saved.
		String deviceToken = getSharedPreferences("getDeviceTokens", MODE_PRIVATE).getString("deviceToken", "hi");
		if (deviceToken.length() > 10) {
			params.put("androidToken", deviceToken);
		}
		ApiClient.post(ApiConfig.URl_login(), params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// If "status" or "msg" is missing, getString throws, which skips both the
					// login handling and the toast.
					String status = obj.getString("status");
					String msg = obj.getString("msg");
					if (status.equals("ok")) {
						JSONObject data = obj.getJSONObject("data");
						int memberId = data.getInt("id");
						String tel = data.getString("tel");
						//清除微信登录信息
						SharedPreferences.Editor editor = getSharedPreferences("wxLogin", MODE_PRIVATE).edit();
						editor.clear();
						editor.commit();
						//存值
						SharedPreferences.Editor editor2 = getSharedPreferences("login", MODE_PRIVATE).edit();
						editor2.putString("status", "ok");
						editor2.putInt("memberId", memberId);
						editor2.putString("phoneNumber", tel);
						// commit writes synchronously, so both preference files are on disk before
						// the broadcasts below go out to receivers that may read them.
						editor2.commit();
						// These static fields mirror the "login" preferences for code that reads
						// the login state in memory.
						MainApplication.memberId = memberId;
						MainApplication.status = "ok";
						sendBroadcast(new Intent("com.elvaza.freefp.refresh"));
						sendBroadcast(new Intent("com.elvaza.freefp.login"));
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("phoneNumber", tel);
						intent.putExtras(bundle);
						// Callers look for LoginResult; ProductDetailsActivity, for example,
						// re-reads memberId and queries favorite state only on this code.
						setResult(LoginResult, intent);
						finish();
					}
					// This also runs after finish(), because finish only schedules the close; the
					// application context keeps the toast visible after the activity is gone.
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(getApplicationContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 微信授权，取得微信用户信息后到服务器登录
	 */
	private void wxLogin() {
		mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// The data step needs status 200 and a non-null map. All four keys must be
						// present, because toString is called on each value.
						if (status == 200 && info != null) {
							postWxInfo(info.get("openid").toString(), info.get("unionid").toString(),
									info.get("nickname").toString(), info.get("headimgurl").toString());
						} else {
							Toast.makeText(getApplicationContext(), "微信授权失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * nickName and headImg are final because the response callback stores them after this method
	 * returns.
	 */
	private void postWxInfo(String openid, String unionid, final String nickName, final String headImg) {
		RequestParams params = new RequestParams();
		params.put("openid", openid);
		params.put("unionid", unionid);
		params.put("nickname", nickName);
		params.put("headimgurl", headImg);
		// The same token rule applies as in login: a saved value longer than 10 characters is
		// required.
		String deviceToken = getSharedPreferences("getDeviceTokens", MODE_PRIVATE).getString("deviceToken", "hi");
		if (deviceToken.length() > 10) {
			params.put("androidToken", deviceToken);
		}
		ApiClient.post(ApiConfig.URL_WxLogin(), params, new ResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.getString("status");
					String msg = obj.getString("msg");
					if (status.equals("ok")) {
						JSONObject data = obj.getJSONObject("data");
						//第三方登录记录的id，绑定手机号时作为 thirdId 上传
						int id = data.getInt("id");
						// The WeChat session goes only into the "wxLogin" file together with the
						// nickname, avatar URL and record id; the "login" file and MainApplication
						// fields are left untouched here.
						SharedPreferences.Editor editor = getSharedPreferences("wxLogin", MODE_PRIVATE).edit();
						editor.putString("wxloginStatus", "ok");
						editor.putString("nickNameFromWx", nickName);
						editor.putString("wxHeadImg", headImg);
						editor.putInt("id", id);
						editor.commit();
						sendBroadcast(new Intent("com.elvaza.freefp.refresh"));
						Intent intent = new Intent();
						intent.putExtra("nickNameFromWx", nickName);
						// 300 marks a WeChat login, and the nickname travels as the
						// "nickNameFromWx" extra.
						setResult(300, intent);
						finish();
					}
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(getApplicationContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this); //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		editText_phoneNumber = (EditText) findViewById(R.id.editText_login_phoneNumber_id);
		editText_passWord = (EditText) findViewById(R.id.editText_login_password_id);
		relativeLayout_login = (RelativeLayout) findViewById(R.id.relativelayout_login_id);
		relativeLayout_wxLogin = (RelativeLayout) findViewById(R.id.relativelayout_wxlogin_id);
		imageView_back = (ImageView) findViewById(R.id.imageView_loginBackId);
		textView_register = (TextView) findViewById(R.id.textView_regester_id);
		textView_findPassword = (TextView) findViewById(R.id.textView_findPassword_id);
	}
}
