/*
 * Settings screen that links to help, password reset and about pages, and runs a single
 * login/logout row whose action depends on two stored login states. The "login" preferences (key
 * "status") are checked before "wxLogin" (key "wxloginStatus"), and a value of "ok" in either
 * counts as logged in. Logout asks for confirmation, then clears that whole preferences file, sets
 * MainApplication.status to "no", broadcasts com.elvaza.freefp.refresh and closes the screen; the
 * wxLogin path also removes the WEIXIN authorization. onResume re-reads both states to set the
 * row's label and whether password reset is offered.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.MainApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class OtherSettingActivity extends Activity {
	private RelativeLayout relativeLayout_passWordUpdate,
			relativeLayout_about, relativeLayout_leave,relativeLayout_helper;
	private ImageView imageView_back;
	private TextView textView_loginOrNot;
	/**
	 * Umeng social service, used here only to delete the WEIXIN authorization on logout.
	 */
	UMSocialService mController = UMServiceFactory
    		.getUMSocialService("com.umeng.login");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othersetting);
		initView();
		
		//帮助跳转
		relativeLayout_helper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OtherSettingActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});
		//修改密码跳转
		relativeLayout_passWordUpdate
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						relativeLayout_passWordUpdate.setSelected(true);
						Intent intent = new Intent(OtherSettingActivity.this,
								PassWordReset.class);
						startActivity(intent);
					}
				});
		// 返回键
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 关于我们
		relativeLayout_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OtherSettingActivity.this,
						AboutActivity.class);
				startActivity(intent);
				relativeLayout_about.setSelected(true);
			}
		});
		relativeLayout_leave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				relativeLayout_leave.setSelected(true);
				// The account login is tested first, so if both states are "ok", only the "login"
				// preferences are cleared by this dialog and the wxLogin state stays stored.
				if(getSharedPreferences("login", MODE_PRIVATE).getString("status", "").equals("ok")){
				AlertDialog.Builder builder = new AlertDialog.Builder(
						OtherSettingActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage("您确定退出吗？");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences pre = getSharedPreferences(
										"login", MODE_PRIVATE);
								SharedPreferences.Editor ed = pre.edit();
								// clear() removes every key in the "login" file, not just status,
								// so the memberId read by the order list goes too; commit() writes
								// the change synchronously before the broadcast.
								ed.clear();
								ed.commit();
                               // Any receiver registered for this action is told of the logout;
                               // the action string must match the one such receivers register for.
                               MainApplication.status="no";
                               String 	action_name="com.elvaza.freefp.refresh";
      				          Intent mIntent=new Intent(action_name);
      			              sendBroadcast(mIntent);
								 finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
				
			}else if(getSharedPreferences("wxLogin", MODE_PRIVATE).getString("wxloginStatus", "").equals("ok")){
				AlertDialog.Builder builder = new AlertDialog.Builder(
						OtherSettingActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage("您确定退出吗？");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences pre = getSharedPreferences(
										"wxLogin", MODE_PRIVATE);
								SharedPreferences.Editor ed = pre.edit();
								ed.clear();
								ed.commit();
                               MainApplication.status="no";
                               String 	action_name="com.elvaza.freefp.refresh";
                               Intent mIntent=new Intent(action_name);
      				           sendBroadcast(mIntent);
								 finish();
								 // Runs after finish(), which only schedules the close, so this
								 // call still executes. Its listener callbacks are empty, so the
								 // result of removing the authorization is ignored.
								 cancelWechatLogin();
							}
                            private void cancelWechatLogin() {

                                mController.deleteOauth(OtherSettingActivity.this,
                                        SHARE_MEDIA.WEIXIN,
                                        new SocializeListeners.SocializeClientListener() {
                                            @Override
                                            public void onStart() {

                                            }
                                            @Override
                                            public void onComplete(int status,
                                                                   SocializeEntity entity) {

                                            }
                                        });
                            }
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
			}

			else {
				Intent intent = new Intent(OtherSettingActivity.this,LoginActivity.class);
				startActivity(intent);
			}}
		});
	}   

	private void initView() {
		relativeLayout_helper = (RelativeLayout) findViewById(R.id.rl_help);
		relativeLayout_passWordUpdate = (RelativeLayout) findViewById(R.id.relativelayout_passwordUpdate_id);
		relativeLayout_about = (RelativeLayout) findViewById(R.id.relativelayout_personalCenter_aboutUs_id);
		relativeLayout_leave = (RelativeLayout) findViewById(R.id.relativelayout_leave_id);
		imageView_back = (ImageView) findViewById(R.id.imageView_otherSettingBackId);
		textView_loginOrNot = (TextView) findViewById(R.id.textView_loginOrNotId);
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		// Password reset is shown only for the account login; a wxLogin-only login and no login
		// both hide it, so the two later branches do the same thing.
		if(getSharedPreferences("login", MODE_PRIVATE).getString("status", "").equals("ok")){
			relativeLayout_passWordUpdate.setVisibility(View.VISIBLE);
		}
		else if(getSharedPreferences("wxLogin", MODE_PRIVATE).getString("wxloginStatus", "").equals("ok")){
			relativeLayout_passWordUpdate.setVisibility(View.GONE);
		}
		else{
			relativeLayout_passWordUpdate.setVisibility(View.GONE);			
		}
		// The label reads log out when either state is "ok" and log in otherwise, matching the
		// branch the row's click will take.
		if (getSharedPreferences("login", MODE_PRIVATE).getString("status", "")
				.equals("ok")||getSharedPreferences("wxLogin", MODE_PRIVATE).getString("wxloginStatus", "")
				.equals("ok") ) {
			textView_loginOrNot.setText("退出登录");
		} else {
			textView_loginOrNot.setText("立即登录");
		}
	}
}
