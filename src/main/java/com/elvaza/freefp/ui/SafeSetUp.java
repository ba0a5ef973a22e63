/*
 * Shows the security-settings screen, whose rows depend on how the user logged in. The "login"
 * preferences file with status "ok" marks a phone-number login, which shows the password-change
 * row. Otherwise, a wxloginStatus of "ok" in the "wxLogin" file marks a WeChat login, which hides
 * that row. Logging out asks for confirmation, clears whichever of the two files matched, sets
 * MainApplication.status to "no", broadcasts the refresh action and closes the page. The WeChat
 * path then also asks the Umeng social controller to delete the WeChat authorization.
 */
package com.elvaza.freefp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 安全设置页面
 *
 */

public class SafeSetUp extends NormalActivity {
    private RelativeLayout relativeLayout_passWordUpdate, relativeLayout_leave;
    /**
     * Umeng social controller obtained for the "com.umeng.login" descriptor. Here it is used only
     * to delete the WeChat authorization on logout.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBaseContentView(R.layout.activity_safe_setup);
        showContentView();
        // initView must run before the checks below, which use the rows it looks up.
        initView();

        PushAgent.getInstance(this).onAppStart();//友盟推送服务开启
        SharedPreferences sharedPreferences = this.getSharedPreferences("login", Context.MODE_PRIVATE);//获取登录状态
        String login_status = sharedPreferences.getString("status", "");//取得手机号登录的状态
        // Only the exact value "ok" counts. A missing key reads as "" and falls through to the
        // WeChat check. If neither file says "ok", the row keeps the visibility set in the layout.
        if (login_status.equals("ok")) {//账号登录
            relativeLayout_passWordUpdate.setVisibility(View.VISIBLE);//显示修改密码
        } else {//微信返回的登录信息
            SharedPreferences sharedPreferences_wx = this.getSharedPreferences("wxLogin", Context.MODE_PRIVATE);
            String wx_status = sharedPreferences_wx.getString("wxloginStatus", "");
            if (wx_status.equals("ok")) {
                relativeLayout_passWordUpdate.setVisibility(View.GONE);//修改密码消失
            }
        }
        relativeLayout_passWordUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout_passWordUpdate.setSelected(true);
                Intent intent = new Intent(SafeSetUp.this, PassWordReset.class);//修改密码
                startActivity(intent);
            }
        });
        relativeLayout_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout_leave.setSelected(true);
                // The login state is read again when the row is tapped rather than reused from
                // onCreate, so the dialog follows what is stored at that moment.
                SharedPreferences sharedPreferences = SafeSetUp.this.getSharedPreferences("login", Context.MODE_PRIVATE);//获取登录状态
                String login_status = sharedPreferences.getString("status", "");//取得手机号登录的状态
                // Phone login takes priority: the WeChat file is consulted only when the "login"
                // status is not "ok". With neither status "ok", tapping the row opens no dialog.
                if(login_status.equals("ok")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(SafeSetUp.this);//退出登录
                    builder.setTitle("温馨提示");
                    builder.setMessage("您确定退出吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SharedPreferences sharedPreferences = SafeSetUp.this.getSharedPreferences("login", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // clear removes every key in the "login" file, not only status. commit
                            // writes synchronously, so the file is already empty when the
                            // broadcast below goes out.
                            editor.clear();//清除sharedPreferences文件数据
                            editor.commit();
                            MainApplication.status = "no";//登录状态改为没有登录的状态
                            String action_name = "com.elvaza.freefp.refresh";
                            Intent mIntent = new Intent(action_name);//发送广播将需要进行Fragment的刷新
                            SafeSetUp.this.sendBroadcast(mIntent);
                            SafeSetUp.this.finish();//当前页面销毁
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create().show();
                }else{
                    SharedPreferences sharedPreferences_wx = SafeSetUp.this.getSharedPreferences("wxLogin", Context.MODE_PRIVATE);
                    String wx_status = sharedPreferences_wx.getString("wxloginStatus", "");
                    if(wx_status.equals("ok")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(SafeSetUp.this);//退出登录
                        builder.setTitle("温馨提示");
                        builder.setMessage("您确定退出吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SharedPreferences sharedPreferences = SafeSetUp.this.getSharedPreferences("wxLogin", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Clears the whole "wxLogin" file in the same way as the phone
                                // path.
                                editor.clear();//清除sharedPreferences文件数据
                                editor.commit();
                                MainApplication.status = "no";//登录状态改为没有登录的状态
                                String action_name = "com.elvaza.freefp.refresh";
                                Intent mIntent = new Intent(action_name);//发送广播将需要进行Fragment的刷新
                                SafeSetUp.this.sendBroadcast(mIntent);
                                // finish only schedules the activity to close, so the call below
                                // still runs afterwards and can pass this activity as its context.
                                SafeSetUp.this.finish();//当前页面销毁
                                cancelWechatLogin();//注销微信的第三方授权
                            }

                            /**
                             * 取消微信第三方登录
                             */
                            private void cancelWechatLogin() {
                                //异步实现delete授权
                                mController.deleteOauth(SafeSetUp.this, SHARE_MEDIA.WEIXIN,
                                        new SocializeListeners.SocializeClientListener() {

                                            // Both callbacks are empty, so the outcome of the
                                            // deletion is not checked, and the logout stands
                                            // either way.
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onComplete(int status, SocializeEntity entity) {
                                            }

                                        });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create().show();
                    }

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking opened here is closed in onPause under the same page name.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        setTitleTextColor(getResources().getColor(R.color.register_title));
        setTitleText("安全设置");
        setTitleBack(getResources().getColor(R.color.white));
        setBackImageSource(R.drawable.arrow_left_gray);
        relativeLayout_passWordUpdate = (RelativeLayout) findViewById(R.id.relativelayout_passwordUpdate_id);
        relativeLayout_leave = (RelativeLayout) findViewById(R.id.relativelayout_leave_id);
    }

    @Deprecated
    @Override
    public void reLoad() {

    }
}
