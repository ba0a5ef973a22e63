/*
 * Links a phone number to an account reached through a WeChat login. The user types a phone number
 * and requests an SMS code; the server's reply decides whether a password row is shown. Submit
 * then posts the phone, code, stored third-party id, an optional password and a device token to
 * the bind endpoint. On success it clears the WeChat login data, removes the WeChat authorization,
 * saves the login in preferences and MainApplication, broadcasts refresh and login actions, and
 * closes. The code request sets status_getTestCode, registerSymbol and phoneNumber, which submit
 * later reads, so submit only proceeds after a successful code request.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for binding a phone number; the countdown thread and the network callbacks update its
 * views and fields.
 */
public class BindPhoneNumber extends NormalActivity{
    
    /**
     * 返回
     */
    private ImageView imageView_back;
    
    /**
     * 输入的手机号码
     */
    private EditText editText_phoneNumber;
    
    /**
     * 输入验证码的框
     */
    private EditText editText_testCode;
    
    /**
     * 输入密码的框
     */
    private EditText editText_passWord;
    
    /**
     * 获取验证码
     */
    private TextView textView_getMsgVerifyNumber;
    
    /**
     * 请输入密码
     */
    private RelativeLayout relativeLayout_passWord;
    
    /**
     * 提交
     */
    private RelativeLayout relativeLayout_submit;
    
    /**
     * banner
     */
    private RelativeLayout relativeLayout_banner;
    
    /**
     * passWord and testCode are read from their boxes at submit time. phoneNumber is captured when
     * the code is requested, so a later edit to the phone box is not what gets submitted.
     */
    private String passWord;
    private String testCode;
    private String phoneNumber;
    
    /**
     * 正则表达式
     */
    
    private String regex1 = "1[0-9]{10}";
    /**
     * matches() must cover the whole input, so this accepts any 6 to 20 characters: "abc123"
     * passes and "abc12" fails.
     */
    private String regex2 = ".{6,20}";
    
    /**
     * Holds the result of the latest validation call and is overwritten on every check.
     */
    private boolean flag_phone;
    private boolean flag_passWord;
    
    /**
     * 获取验证码接口返回的状态
     */
    private String status_getTestCode = "";
    
    /**
     * 注册标识符
     */
    private int registerSymbol;
    
    /**
     * 用户id
     */
    private int memberId;
    
    /**
     * Builds the views, then wires the back button, the code request and the submit button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        
        // Must run before the listeners are attached, because they use the view fields it assigns.
        initView();
        
        imageView_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        textView_getMsgVerifyNumber.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Stored in the field so that submit sends the same number the code was sent to.
                phoneNumber = editText_phoneNumber.getText().toString();
                if(phoneNumberJudge(phoneNumber)){
                    RequestParams params = new RequestParams();
                    params.put("tel", phoneNumber);
                    
                    // Asks the server to send an SMS code to this number; the reply is handled on
                    // the callback below.
                    ApiClient.post(ApiConfig.URL_TestCode(), params, new ResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getString("status");
                                
                                // Saved even when the status is not "ok", so a failed request
                                // still leaves submit blocked.
                                status_getTestCode = status;//获取验证码接口返回的状态
                                String msg = obj.getString("msg");
                                if(status.equals("ok")){
                                    
                                    //验证码倒计时
                                    new Thread(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            // Counts 60 down to 0, which posts 61 messages about a
                                            // second apart. On an interrupt, time is not
                                            // decremented, so the same second is posted again.
                                            int time = 60;
                                            
                                            while(time >= 0){
                                                Message msg;
                                                try {
                                                    msg = Message.obtain();
                                                    msg.arg1 = time;
                                                    // The handler updates the label on the thread that
                                                    // created it, not on this worker thread.
                                                    handler.sendMessage(msg);
                                                    Thread.sleep(1000);
                                                    time--;
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).start();
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    // Read after the countdown has started, so a reply without an
                                    // integer "data" still runs the timer but leaves
                                    // registerSymbol unchanged. The JSONException is caught below.
                                    registerSymbol = obj.getInt("data");
                                    
                                    // With 0, the password row shows and submit demands a
                                    // password. With 1, it hides and no password is sent. Any
                                    // other value leaves the row as it was and makes submit do
                                    // nothing.
                                    if(registerSymbol == 0){
                                        relativeLayout_passWord.setVisibility(View.VISIBLE);
                                    }else if(registerSymbol == 1){
                                        relativeLayout_passWord.setVisibility(View.GONE);
                                    }
                                }
                                
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        @Override
                        public void onFailure(String error) {}
                    });
                    
                }else{
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        relativeLayout_submit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                relativeLayout_submit.setSelected(true);
                
                // Only an "ok" reply from the code request allows submitting; otherwise the user
                // is asked to request a code.
                if(status_getTestCode.equals("ok")){
                    testCode = editText_testCode.getText().toString();
                    
                    if(registerSymbol == 0){
                        passWord = editText_passWord.getText().toString();
                        // Invalid passwords stop the request here with a format message.
                        if(passwordJudge(passWord)){
                            
                            RequestParams params2 = new RequestParams();
                            params2.put("tel", phoneNumber);
                            // The third-party id saved under "wxLogin" is sent; 0 is used if none
                            // is stored.
                            params2.put("thirdId", getSharedPreferences("wxLogin", MODE_PRIVATE).getInt("id", 0));
                            params2.put("smsCode", testCode);
                            params2.put("password", passWord);
                            // The token is added only when it is longer than 10 characters. The
                            // default "hi" is 2 characters, so a missing token is simply left out.
                            if(getSharedPreferences("getDeviceTokens", MODE_PRIVATE).getString("deviceToken", "hi").length()>10){
                                params2.put("androidToken",getSharedPreferences("getDeviceTokens", MODE_PRIVATE).getString("deviceToken", "hi"));
                            }
                            postToSerVer(params2);
                        }else{
                            Toast.makeText(getApplicationContext(), "密码格式错误", Toast.LENGTH_SHORT).show();
                        }
                    }else if(registerSymbol == 1){
                        // Same request as above but without a password, for the registerSymbol 1
                        // case.
                        RequestParams params3 = new RequestParams();
                        params3.put("tel", phoneNumber);
                        params3.put("thirdId", getSharedPreferences("wxLogin", MODE_PRIVATE).getInt("id", 0));
                        params3.put("smsCode", testCode);
                        if(getSharedPreferences("getDeviceTokens", MODE_PRIVATE).getString("deviceToken", "hi").length()>10){
                            params3.put("androidToken",getSharedPreferences("getDeviceTokens", MODE_PRIVATE).getString("deviceToken", "hi"));
                        }
                        postToSerVer(params3);
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "请获取验证码", Toast.LENGTH_SHORT).show();
                }            
                
            }
            
            // Used by both submit branches to send the bind request and act on the reply.
            private void postToSerVer(RequestParams params2) {
                ApiClient.post(ApiConfig.URL_BindPhoneNumber(), params2, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            String status = obj.getString("status");
                            String msg = obj.getString("msg");
                            if(status.equals("ok")){
                                // The new member id comes from "data"; a missing or non-integer
                                // value jumps to the catch and skips the rest.
                                memberId = obj.getInt("data");
                                
                                //清除微信登录信息
                                SharedPreferences sharedPreferences = getSharedPreferences("wxLogin", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.clear();
                                // commit() writes synchronously, so the WeChat data is gone before
                                // the broadcast below goes out.
                                editor.commit();
                                
                                // Receivers first get a refresh with status "no", then a second
                                // refresh below after status becomes "ok".
                                MainApplication.status = "no";
                                String action_name = "com.elvaza.freefp.refresh";
                                Intent mIntent = new Intent(action_name);
                                sendBroadcast(mIntent);
                                
                                //删除微信授权
                                mController.deleteOauth(BindPhoneNumber.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
                                    
                                    // The outcome of removing the authorization is not checked;
                                    // binding continues either way.
                                    @Override
                                    public void onStart() {}
                                    
                                    @Override
                                    public void onComplete(int status, SocializeEntity entity) {}
                                });
                                
                                //存值
                                SharedPreferences sharedPreferences2 = getSharedPreferences("login", MODE_PRIVATE);
                                // The "login" preferences keep the phone number, an "ok" status
                                // and the member id.
                                SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                                editor2.putString("phoneNumber", phoneNumber);
                                editor2.putString("status", "ok");
                                editor2.putInt("memberId", memberId);
                                // The member id is also kept in memory so that other screens can
                                // read it without going to preferences.
                                MainApplication.memberId = memberId;
                                editor2.commit();
                                
                                MainApplication.status = "ok";
                                String action_name2 = "com.elvaza.freefp.refresh";
                                Intent mIntent2 = new Intent(action_name2);
                                sendBroadcast(mIntent2);
                                
                                // A separate login action is broadcast after the second refresh.
                                String action_login2 = "com.elvaza.freefp.login";
                                Intent loginIntent2 = new Intent(action_login2);
                                sendBroadcast(loginIntent2);
                                
                                // The screen closes only on success; on any other status it stays
                                // open with the server message.
                                finish();
                            }
                            // The server message is shown for both success and failure statuses.
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    public void onFailure(String error) {}
                });
            }
        });
    }
    
    /**
     * Created while the activity is being built, so messages are handled on that thread's looper.
     * Each message carries the seconds left in arg1.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            
            textView_getMsgVerifyNumber.setText("剩余时间："+msg.arg1+"s");
            
            // At 0 seconds the label goes back to its request text.
            if(textView_getMsgVerifyNumber.getText().equals("剩余时间：0s")){
                textView_getMsgVerifyNumber.setText("获取验证码");
            }
            // Whether the label can be clicked is decided from its displayed text. Only the
            // request text enables it, so repeat requests are blocked during the countdown.
            if(textView_getMsgVerifyNumber.getText().equals("获取验证码")){
                textView_getMsgVerifyNumber.setClickable(true);
                textView_getMsgVerifyNumber.setFocusable(true);
            }else{
                textView_getMsgVerifyNumber.setClickable(false);
                textView_getMsgVerifyNumber.setFocusable(false);
            }
        }
    };
    /**
     * Social login controller, used after a successful bind to remove the WeChat authorization.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    
    /**
     * Looks up every view used by the listeners and sizes the top banner.
     */
    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageView_bindBackId);
        editText_phoneNumber = (EditText) findViewById(R.id.editText_bindphoneNumber_id);
        editText_testCode = (EditText) findViewById(R.id.editText_bindmsgVerify_id);
        editText_passWord = (EditText) findViewById(R.id.editText_bindpassWord_id);
        
        textView_getMsgVerifyNumber = (TextView) findViewById(R.id.textView_BindgetMsgVerifyNumberId);
        
        relativeLayout_passWord = (RelativeLayout) findViewById(R.id.relativelayoutBindPassWordId);
        
        relativeLayout_submit = (RelativeLayout) findViewById(R.id.relativelayout_bindsubmit_id);
        
        relativeLayout_banner = (RelativeLayout) findViewById(R.id.relativelayout_bannerId);
        // The cast assumes the banner's parent is a LinearLayout; the params are changed in place
        // before the first layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout_banner.getLayoutParams();
        layoutParams.width = MainApplication.SCREEN_WIDTH;
        // SCREEN_WIDTH is assigned to an int width above, so the division here is integer
        // division. A width of 1080 gives 1080/8 = 135, times 3 = 405.
        float h = MainApplication.SCREEN_WIDTH/8*3;
        layoutParams.height = (int) h;
        
        relativeLayout_banner.setBackgroundResource(R.drawable.banner_norefy_new);
        
    }
    
    /**
     * 判断手机号是否合法
     */
    private boolean phoneNumberJudge(String phoneNumber2) {
        // matches() needs the whole string to be a 1 followed by ten digits, 11 digits in all.
        // "12345678901" passes, while "1234567890" and "+12345678901" fail.
        if(phoneNumber2.matches(regex1)){
            flag_phone = true;
        }else{
            flag_phone = false;
        }
        return flag_phone;
    }
    
    /**
     * 判断密码是否合法
     */
    private boolean passwordJudge(String passWord2) {
        // The length limits come from regex2, so empty input or more than 20 characters fails.
        if(passWord2.matches(regex2)){
            flag_passWord = true;
        }else{
            flag_passWord = false;
        }
        return flag_passWord;
    }

    /**
     * Base-class hook; this screen has nothing to reload.
     */
    @Deprecated
    @Override
    public void reLoad() {}
}
