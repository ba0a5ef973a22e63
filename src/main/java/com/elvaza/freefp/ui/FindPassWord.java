/*
 * Resets a forgotten password by phone in three server steps. Tapping the code label first checks
 * the number's format, then asks URL_check about it. Only a "fail" reply, meaning the number
 * exists, requests an SMS code; the reply's status goes into msgStatus and starts a 60-second
 * countdown thread that posts ticks to a main-thread Handler. Submit checks the password length
 * and that msgStatus is "ok", verifies the typed code, and only on "ok" posts the new password,
 * finishing on success. phoneNumber is shared between the steps, so submit uses the number from
 * the last code request, not what the field holds now.
 */
package com.elvaza.freefp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.elvaza.freefp.base.NormalActivity;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWord extends NormalActivity{
    private EditText editText_phone,editText_password,editText_msgVerify;	//手机号，新密码,验证码
    private ImageView imageView_back;			//返回
    private boolean flag1=false;				//手机号判断
    private boolean flag2=false;				//密码判断
    private boolean flag_registerOrNot=false;	//判断号码是否注册
    /**
     * String.matches must match the whole input: "13800138000" (1 plus ten digits) passes, while
     * "+8613800138000" or eleven digits starting with 2 fail.
     */
    private String regex1="1[0-9]{10}";			//手机号正则表达式
    /**
     * Counts characters, so a 5-character input fails, 6 to 20 pass, and 21 fail.
     */
    private String regex2=".{6,20}";			//密码长度在6-20之间
    private String checkStatus;					//判断是否存在
    private String msgVerify;					//验证码
    private String password;					//密码
    private String phoneNumber;					//手机号
    /**
     * Starts as "" so pressing submit before any code was requested shows the failure toast
     * instead of calling equals on null.
     */
    private String msgStatus="";				//信息获取状态，为判断是否正确
    private TextView textView_getVerifyNumber,textView_numberInDialog;	//获取验证码的提示,倒计时
    private RelativeLayout relativeLayout_submit;		//提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		// initView must run before the listeners below are attached, since they use the views it
		// looks up.
		initView();
		//点击返回
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FindPassWord.this.finish();
            }
        }) ;
		PushAgent.getInstance(this).onAppStart();
		//获取短信验证码
		textView_getVerifyNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stored in the field; the later verify and reset requests read this value, not
				// the field's current text.
				phoneNumber = editText_phone.getText().toString();// 获取输入的手机号
				if (judgePhoneNumber(phoneNumber)) {// 判断是否为手机号
					RequestParams params_msg = new RequestParams();
					params_msg.put("phone", phoneNumber);
					ApiClient.post(ApiConfig.URL_check(),params_msg,new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject j_checkStatus = new JSONObject(response);
								String status_check = j_checkStatus.getString("status");
								checkStatus = status_check;
								Log.i("tag","-----checkStatus哈哈------"+checkStatus);
								// A status other than "ok" or "fail" falls through both branches
								// and does nothing.
								if (checkStatus.equals("ok")) {// 手机号未注册
									Toast.makeText(getApplicationContext(),"您还未注册", Toast.LENGTH_SHORT).show();
								} else if (checkStatus.equals("fail")) {
									Log.i("tag","======进来了======");
									getMsgTestedNumber(phoneNumber);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(String error) {}
					});
				} else {// 不是手机号
					Toast.makeText(getApplicationContext(),"请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//提交     ---判断验证码和手机号是否对应
		relativeLayout_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				relativeLayout_submit.setSelected(true);
				password = editText_password.getText().toString();			//输入的密码
				msgVerify = editText_msgVerify.getText().toString();		//输入的验证码
				if (judgePassword(password)) {
					// msgStatus only records whether the SMS was sent; whether the typed code is
					// right is decided by the server request below.
					if (msgStatus.equals("ok")) {		//判断信息是否获取到
						RequestParams params_verify = new RequestParams();		//判断输入的验证码是否符合
						// The verify call uses the "tel" key, while the check and reset calls use
						// "phone".
						params_verify.put("tel", phoneNumber);
						params_verify.put("smsCode", msgVerify);
						ApiClient.post(ApiConfig.URL_VerifyMsgNumber(),
								params_verify, new ResponseHandler() {
									@Override
									public void onSuccess(String response) {
										try {
											JSONObject j_verify = new JSONObject(response);
											String status_veryfy = j_verify.getString("status");
											Log.i("tag","---------status_veryfy--------"+ status_veryfy);
											if (status_veryfy.equals("ok")) {// 验证码正确
												Log.i("tag","=========phoneNumber=========="+ phoneNumber);
												Log.i("tag", "=====进来重置密码=======");
												RequestParams params_findPassword = new RequestParams();
												params_findPassword.put("phone",phoneNumber);
												params_findPassword.put("newPwd",password);
												Log.i("tag","=======ApiConfig.URL_findPassword()======="+ ApiConfig.URL_findPassword());
												ApiClient.post(ApiConfig.URL_findPassword(),
																params_findPassword,new ResponseHandler() {
																	@Override
																	public void onSuccess(
																			String response) {
																		try {
																			JSONObject j_findPassword = new JSONObject(
																					response);
																			String modifyStatus = j_findPassword
																					.getString("status");
																			Log.i("tag","=====modifyStatus======="+ modifyStatus);
																			if (modifyStatus.equals("ok")) {// 修改密码成功
																				Toast.makeText(getApplicationContext(),"密码修改成功",Toast.LENGTH_SHORT).show();
																				// The screen closes only when the reset reply is
																				// "ok"; a "fail" reply leaves the form open so the
																				// user can try again.
																				FindPassWord.this.finish();
																			} else if (modifyStatus.equals("fail")) {// 修改密码失败
																				Toast.makeText(getApplicationContext(),"密码修改失败",Toast.LENGTH_SHORT).show();
																			}
																		} catch (Exception e) {
																			e.printStackTrace();
																			Log.i("tag","======数据解析错误=====");
																		}
																	}
																	@Override
																	public void onFailure(
																			String error) {
																		Log.i("tag", "======网络请求错误=====");
																	}
																});
											} else {// 验证码错误
												Toast.makeText(getApplicationContext(),"验证码输入错误", Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									@Override
									public void onFailure(String response) {
									}
								});
					} else {
						Toast.makeText(getApplicationContext(),"验证码获取失败", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(),"请按要求输入密码", Toast.LENGTH_SHORT).show();
				}

			}
		});

		
	}
	// 手机号判断
		private boolean judgePhoneNumber(String phoneNumber) {
			// Also stores the result in flag1 as a side effect.
			if (phoneNumber.matches(regex1)) {
				flag1 = true;
			} else {
				flag1 = false;
			}
			return flag1;
		}

		// 密码判断
		private boolean judgePassword(String password) {
			// Also stores the result in flag2 as a side effect.
			if (password.matches(regex2)) {
				flag2 = true;
			} else {
				flag2 = false;
			}
			return flag2;
		}

		//获取验证码
		// 60秒得时间倒数
		private void getMsgTestedNumber(String phone) {
			RequestParams params = new RequestParams();
			params.put("tel", phone);
			ApiClient.post(ApiConfig.URL_getVerifyNumber(), params,new ResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject j_msgStatus = new JSONObject(response);
						String status_msg = j_msgStatus.getString("status");
						// The countdown below starts whatever the status is, so the label is
						// locked for 60 seconds even when sending failed.
						msgStatus = status_msg;
						Log.i("tag","------msgStatus-------" + msgStatus);
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Sends 61 ticks, 60 down to 0, with a one-second sleep after
								// each, so the last tick arrives about 60 seconds after the first.
								int time = 60;
								while (time >= 0) {
									try {
										Message msg = Message.obtain();
										msg.arg1 = time;
										// The background thread must not touch views, so each tick
										// is handed to the Handler, which runs on the main thread.
										handler.sendMessage(msg);
										Thread.sleep(1000);
										time--;
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String error) {
				}
			});
	}

		//显示获取信息之后的信息倒数
	private Handler handler = new Handler() {
				// Created with no Looper argument while the activity is built on the main thread,
				// so this runs on the UI thread. The label becomes clickable only when its text
				// equals "获取验证码", which here happens at the 0 tick, so it cannot be tapped again
				// during a countdown.
				@Override
				public void handleMessage(Message msg) {
					textView_getVerifyNumber.setText("剩余时间：" + msg.arg1 + "s");
					if (textView_getVerifyNumber.getText().equals("剩余时间：0s")) {
						textView_getVerifyNumber.setText("获取验证码");
					}
					if (textView_getVerifyNumber.getText().equals("获取验证码")) {
						textView_getVerifyNumber.setClickable(true);
						textView_getVerifyNumber.setFocusable(true);
					} else {
						textView_getVerifyNumber.setClickable(false);
						textView_getVerifyNumber.setFocusable(false);
					}
				}

	};
		@Override
		protected void onResume() {
			super.onResume();
			// Paired with the onPause calls below, so the analytics agent sees matching start and
			// end events for each visit.
			MobclickAgent.onPageStart("SplashScreen");
			MobclickAgent.onResume(this);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("SplashScreen");
			MobclickAgent.onPause(this);
		}



	/**
	 * Binds the views that the listeners in onCreate use.
	 */
	private void initView() {
		editText_phone=(EditText)findViewById(R.id.editText_findPassword_phoneNumber_id);
		imageView_back=(ImageView)findViewById(R.id.imageView_findPassWordBackId);
		textView_getVerifyNumber=(TextView)findViewById(R.id.textView_findpassword_getVerifyNumber_id);
		editText_msgVerify=(EditText)findViewById(R.id.editText_findpassword_msgVerify_id);
		relativeLayout_submit=(RelativeLayout)findViewById(R.id.relativelayout_findpassword_submit_id);
		editText_password=(EditText)findViewById(R.id.editText_findpassword_passWord_id);
	}


	@Override
	@Deprecated
	public void reLoad() {
	}
}
