/*
 * Lets a logged-in member change their password. onCreate binds the views through initView, reads
 * memberId from the "login" preferences and attaches back and submit listeners. Submit checks only
 * the new password's length with passwordJudge, then posts memberId, oldPwd and newPwd through
 * ApiClient. A JSON reply whose status is "ok" clears the stored login, sets
 * MainApplication.status to "no", broadcasts a refresh action and closes the screen. onResume and
 * onPause bracket the analytics page session.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class PassWordReset extends Activity {
	
	private RelativeLayout relativeLayout_submit;
	private EditText editText_oldPassWord;
	private EditText editText_newPassWord;
	private String oldPassword;
	private String newPassword;
	private int memberId;
	private ImageView imageView_back;
	
	/**
	 * Overwritten on every passwordJudge call, so an earlier result never carries over to the next
	 * submit.
	 */
	private boolean flag = false;
	/**
	 * String.matches must match the whole input, so "abc12" (5 chars) and any 21-character entry
	 * both fail; "." also rejects line breaks.
	 */
	private String regex2= ".{6,20}";		//长度验证
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_reset);
		initView();
		//友盟消息推送
		PushAgent.getInstance(this).onAppStart();
		
		// Falls back to 0 when no login was stored; that 0 is still sent to the server.
		memberId = this.getSharedPreferences("login", MODE_PRIVATE).getInt("memberId", 0);
		Log.i("tag", "=======memberId======="+memberId);
		
		imageView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PassWordReset.this.finish();
			}
		});
		
		relativeLayout_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				relativeLayout_submit.setSelected(true);
				oldPassword = editText_oldPassWord.getText().toString();
				newPassword = editText_newPassWord.getText().toString();
				
				RequestParams params = new RequestParams();
				params.put("memberId", memberId);
				params.put("oldPwd", oldPassword);
				params.put("newPwd", newPassword);
				// The request parameters are built first but sent only when the new password
				// passes the length check; the old password is not checked here.
				if (passwordJudge(newPassword)==true) {
					ApiClient.post(ApiConfig.URL_passWordReset(), params, new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								String status = obj.getString("status");
								// getString throws if either key is missing, so the toast below is
								// skipped for such replies.
								String msg = obj.getString("msg");
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
								// Any status other than "ok" only shows the toast and leaves the
								// screen open.
								if (status.equals("ok")) {
									//修改密码成功，清空登录数据并置为未登录状态
									SharedPreferences sharedPreferences = PassWordReset.this.getSharedPreferences("login", MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPreferences.edit();
									// Removes every key in the "login" file, not just memberId, so
									// the member must log in again.
									editor.clear();
									editor.commit();
									MainApplication.status = "no";
									//发送刷新广播
									String action_name = "com.elvaza.freefp.refresh";
									Intent mIntent = new Intent(action_name);
									sendBroadcast(mIntent);
									PassWordReset.this.finish();
								}else if (status.equals("fail")) {
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(String error) {
						}
					});
				}else {
					Toast.makeText(getApplicationContext(), "请按要求输入新密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//密码校验(只验证长度，6到20位)
	private boolean passwordJudge(String passWord) {
		if (passWord.matches(regex2)) {
			flag = true;
		}else {
			flag = false;
		}
		return flag;
	}
	
	protected void onResume() {
		super.onResume();
		// The same page name must be used in onPageEnd so the start and end calls pair up.
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); 
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		relativeLayout_submit = (RelativeLayout) findViewById(R.id.relativelayout_passWordReset_submit_id);
		editText_oldPassWord = (EditText) findViewById(R.id.editText_oldPassword_id);
		editText_newPassWord = (EditText) findViewById(R.id.editText_newPassword_id);
		imageView_back = (ImageView) findViewById(R.id.imageView_passWordResetBackId);
	}
	
}
