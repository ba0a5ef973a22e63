/*
 * Registers a new account by phone number in three server steps. Tapping the get-code label checks
 * the typed number against regex1 and asks the server whether the number is still free. When it
 * is, the label requests an SMS code and starts a 60-second countdown that the handler shows on
 * the label. Tapping submit does nothing until that SMS request has stored "ok" in msgStatus. It
 * then has the server verify the typed code, checks the password against regex2 and posts the
 * register request with the optional invite number and the stored push token. A successful
 * registration closes the screen.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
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
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

/**
 * 注册页面
 *
 */

public class RegisterActivity extends Activity {
    private RelativeLayout relativeLayout_submit;
    private EditText editText_phoneNumber, editText_msgVerify, editText_passWord, editText_autoInvite;
    /**
     * Status from the last SMS-code request. It starts empty, so the submit button stays inert
     * until getMsgTestedNumber stores a reply here.
     */
    private String msgStatus = "";
    /**
     * Status of the last code verification, copied from the server reply before it is compared.
     */
    private String msgVerifyStatus = "";
    /**
     * phoneNumber is captured when the get-code label is tapped. password is captured at submit
     * time, just before passwordJudge reads it.
     */
    private String phoneNumber, msgVerify, password, inviteName;
    private ImageView imageView_back;
    /**
     * Status from the phone-availability check. "ok" leads on to the SMS request; "fail" means the
     * number is already registered.
     */
    private String checkStatus;
    private TextView textView_getVerifyNumber, textView_numberInDialog, textView_cancle, textView_userProtocol;
    private TextWatcher textWatcher;
    /**
     * flag1 and flag2 keep the last results of phoneNumberJudge and passwordJudge.
     */
    private boolean flag1 = false;
    private boolean flag2 = false;
    private String regex1 = "1[0-9]{10}";//手机号的匹配规则
    private String regex2 = ".{6,20}";//密码规则
    /**
     * Being static, this value is shared by every instance of the activity. onCreate reads it only
     * once, when deciding whether to install the submit listener.
     */
    private static boolean flag_agreeOrNOt = true;//是否同意用户协议，默认是同意的
    private int inviteId;
    private String deviceToken;//友盟token
    private SharedPreferences sharedPreferences;
    private String invite_number;//自动生成的邀请码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must run before the listener setup below, because clickMsgVerify, submit and
        // the protocol listener all use the views it looks up.
        initView();
        PushAgent.getInstance(this).onAppStart();//友盟推送开启
        clickMsgVerify();//点击获取短信验证码
        sharedPreferences = this.getSharedPreferences("getDeviceTokens", Context.MODE_PRIVATE);
        // When no token is stored, the default "hi" is used. It is too short for submit to send,
        // because submit only sends tokens longer than 10 characters.
        deviceToken = sharedPreferences.getString("deviceToken", "hi");//获取友盟推送的token
        Log.i("tag", "========注册中deviceToken===========" + deviceToken);
        textView_userProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, UserProtoclo.class);//查看用户协议
                startActivity(intent);
            }
        });
        // When the flag is false, no submit listener is installed, so tapping submit does nothing.
        // The prompt is shown only once, at creation.
        if (flag_agreeOrNOt) {
            submit();//提交信息进行注册
        } else {
            Toast.makeText(getApplicationContext(), "您是否同意用户协议", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 提交信息
     */

    private void submit() {
        relativeLayout_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout_submit.setSelected(true);
                // The chain of code verification, password check and registration starts only when
                // msgStatus is "ok". Otherwise a tap only marks the button as selected.
                if (msgStatus.equals("ok")) {
                    RequestParams verifyParams = new RequestParams();//验证验证码是否正确
                    // The phone number and code are read from the fields at tap time, not taken
                    // from the number saved when the code was requested.
                    verifyParams.put("tel", editText_phoneNumber.getText().toString());
                    verifyParams.put("smsCode", editText_msgVerify.getText().toString());
                    ApiClient.post(ApiConfig.URL_VerifyMsgNumber(), verifyParams, new ResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // A reply without a status key throws here. The catch below only
                                // logs it, so the user sees no message.
                                String verifyStatus = json.getString("status");
                                msgVerifyStatus = verifyStatus;
                                // Only the exact values "ok" and "fail" lead to action. Any other
                                // status is logged and nothing else happens.
                                if (msgVerifyStatus.equals("ok")) {//匹配正确
                                    password = editText_passWord.getText().toString();//取得输入的密码
                                    if (passwordJudge()) {//密码符合规则要求
                                        RequestParams registerParams = new RequestParams();//请求注册参数
                                        // An empty field sends no parentId. Non-numeric or
                                        // out-of-int-range text is refused with a message, and no
                                        // register request goes out.
                                        if (editText_autoInvite.getText().toString().length() > 0) {//邀请码不以空提交
                                            try {
                                                inviteId = Integer.parseInt(editText_autoInvite.getText().toString());
                                            } catch (NumberFormatException e) {
                                                Toast.makeText(getApplicationContext(), "请输入正确的邀请码", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            registerParams.put("parentId", inviteId);//邀请码
                                        }
                                        registerParams.put("tel", editText_phoneNumber.getText().toString());//注册的手机号
                                        registerParams.put("password", password);//注册密码
                                        // Sends the push token only when it is longer than 10
                                        // characters. The default "hi" (length 2) is left out, and
                                        // registration still goes ahead without a token.
                                        if (deviceToken.length() > 10) {
                                            registerParams.put("androidToken", deviceToken);//友盟推送的token
                                        }
                                        // The register request is posted only after the code check
                                        // succeeded and the password matched, so a bad code or
                                        // password never reaches the register endpoint.
                                        postRequestForRegister(ApiConfig.URL_Register(), registerParams);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "密码输入格式错误", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (msgVerifyStatus.equals("fail")) {
                                    Toast.makeText(getApplicationContext(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                                }
                                Log.i("tag", "-------msgVerifyStatus-------" + msgVerifyStatus);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed verification request is ignored. No message is shown, and the
                        // user can tap submit again.
                        @Override
                        public void onFailure(String error) {

                        }
                    });
                }
            }

            /**
             * 注册方法
             * @param url--路径
             * @param params--参数
             */

            private void postRequestForRegister(String url, RequestParams params) {
                // Posts the prepared parameters. An "ok" reply closes the activity. A "fail"
                // reply, an unparseable reply or a failed request each only shows a toast and
                // leaves the form filled in for another try.
                ApiClient.post(url, params, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("tag", "=========response==========" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");
                            if (status.equals("ok")) {
                                Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (status.equals("fail")) {
                                Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "数据解析错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(getApplicationContext(), "数据请求错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 点击获取短信验证码
     */

    private void clickMsgVerify() {
        textView_getVerifyNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is saved so that phoneNumberJudge and the nested callbacks use the
                // value typed at tap time.
                phoneNumber = editText_phoneNumber.getText().toString();//取得输入的手机号码
                if (phoneNumberJudge()) {//手机号码规则验证
                    RequestParams params_msg = new RequestParams();//请求短息验证码参数
                    params_msg.put("phone", phoneNumber);//取得输入的手机号码
                    // Asks the server whether the phone number is still free before any SMS is
                    // sent. Only an "ok" reply goes on to getMsgTestedNumber, with the same
                    // number.
                    ApiClient.post(ApiConfig.URL_check(), params_msg, new ResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String status = json.getString("status");
                                checkStatus = status;
                                if (checkStatus.equals("ok")) {
                                    getMsgTestedNumber(phoneNumber);
                                } else if (checkStatus.equals("fail")) {
                                    Toast.makeText(getApplicationContext(), "您输入的手机号已存在", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Network failures of the availability check show nothing, and the label
                        // stays clickable.
                        @Override
                        public void onFailure(String error) {
                        }
                    });


                } else {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }

        });


    }

    /**
     * 密码为6到20个字符组成
     *
     * @return--true表示可注册
     */
    private boolean passwordJudge() {
        // String.matches needs the whole password to match, so ".{6,20}" accepts 6 to 20
        // characters of any kind except line breaks. A 5-character password fails, "abcdef"
        // passes, and a 21-character one fails.
        if (password.matches(regex2)) {//正则表达式匹配密码规则
            flag2 = true;
        } else {
            flag2 = false;
        }
        return flag2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are started here and ended in onPause. The two calls stay paired under
        // the same page name.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * 验证手机号码是否合适
     *
     * @return--false--手机号输入错误
     */
    private boolean phoneNumberJudge() {
        // matches tests the whole string: "1" followed by exactly ten digits, 11 in total.
        // "12345678901" passes. "2345678901" (10 digits, wrong first digit) and "123456789012" (12
        // digits) both fail.
        if (phoneNumber.matches(regex1)) {//正则表达式匹配手机号码验证规则
            flag1 = true;
        } else {
            flag1 = false;
        }
        return flag1;
    }

    /**
     * 初始化所有控件
     */

    private void initView() {
        relativeLayout_submit = (RelativeLayout) findViewById(R.id.relativelayout_submit_id);
        editText_phoneNumber = (EditText) findViewById(R.id.editText_phoneNumber_id);
        editText_msgVerify = (EditText) findViewById(R.id.editText_msgVerify_id);
        editText_passWord = (EditText) findViewById(R.id.editText_passWord_id);
        editText_autoInvite = (EditText) findViewById(R.id.editText_autoinvite_id);
        imageView_back = (ImageView) findViewById(R.id.imageView_registerBackId);
        textView_getVerifyNumber = (TextView) findViewById(R.id.textView_getVerifyNumber_id);
        textView_userProtocol = (TextView) findViewById(R.id.textView_yonghuxieyi_id);
        // The back arrow simply closes the page, and nothing typed is kept.
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();//销毁当前页面
            }
        });


    }

    //倒计时显示，结束后恢复可点击
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, where the Handler was created with the activity, so it may
            // change the label. Each message carries the seconds left in arg1, counting from 60
            // down to 0.
            textView_getVerifyNumber.setText("剩余时间：" + msg.arg1 + "s");
            // At 0 the countdown text is replaced by the get-code label, and the check below turns
            // clicks back on. Every other value keeps the label disabled, so no second code can be
            // requested during the countdown.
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

    /**
     * 发送短信验证码
     *
     * @param phoneNumber--手机号
     */

    private void getMsgTestedNumber(final String phoneNumber) {
        // Requests the SMS code for the number that passed the availability check.
        RequestParams params = new RequestParams();
        params.put("tel", phoneNumber);
        ApiClient.post(ApiConfig.URL_getVerifyNumber(), params, new ResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String status_msg = json.getString("status");
                    // The status is stored for submit, which proceeds only when it equals "ok".
                    msgStatus = status_msg;
                    Log.i("tag", "------msgStatus-------" + msgStatus);
                    // The countdown starts whenever the reply parses, whatever its status. The
                    // thread sends 61 messages, i = 60 down to 0, one second apart, so the label
                    // is locked for about a minute.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i = 60;
                            while (i >= 0) {
                                try {
                                    Message msg = Message.obtain();
                                    msg.arg1 = i;
                                    handler.sendMessage(msg);
                                    Thread.sleep(1000);
                                    i--;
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

            // A failed SMS request shows nothing and starts no countdown, so the label stays
            // clickable.
            @Override
            public void onFailure(String error) {

            }
        });
    }


}
