/*
 * Form for adding a customer. Name, phone and email are required, phone and email formats are
 * checked, and the ID card number is optional but length-checked when given. onClick validates,
 * submit builds the request parameters with the logged-in member's id, and sendRequest posts them;
 * on status ok it returns ADDRESULT to the caller and finishes. Push start-up and analytics page
 * tracking run in the lifecycle callbacks.
 */
package com.elvaza.freefp.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.Toast;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增客户
 * **/
public class AddNewCustomerActivity extends NormalActivity implements View.OnClickListener {

    private EditText et_new_customer_name, // 客户名称
    et_new_customer_phone, // 客户电话
    et_new_customer_idcard, // 身份证号码
    et_new_customer_comment, // 备注
    et_new_customer_email; // 客户邮箱

    /**
     * Filled in initView from the "login" preferences. An absent memberId becomes the text "0".
     */
    private String memberId = null;

    /**
     * Result code that the caller receives in onActivityResult after a customer is created.
     */
    public static int ADDRESULT = 2;

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBaseContentView(R.layout.activity_add_new_customer);
        showContentView();
        initView();

        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
    }

    // 友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // The page is recorded under the literal name SplashScreen. onPause ends the same name so
        // the start and end calls pair up.
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // getInt returns 0 when the key is missing, and the concatenation turns it into a string,
        // so 42 becomes "42".
        memberId = sharedPreferences.getInt("memberId", 0) + "";
        setTitleText("新增客户");
        setTitleTextColor(getResources().getColor(R.color.not_read));// 设置标题字体颜色
        setTitleBack(getResources().getColor(R.color.white));// 设置标题背景

        et_new_customer_name = (EditText) findViewById(R.id.et_new_customer_name);
        et_new_customer_phone = (EditText) findViewById(R.id.et_new_customer_phone);
        et_new_customer_email = (EditText) findViewById(R.id.et_new_customer_email);
        et_new_customer_idcard = (EditText) findViewById(R.id.et_new_customer_idcard);
        et_new_customer_comment = (EditText) findViewById(R.id.et_new_customer_comment);
        findViewById(R.id.btn_new_customer_submit).setOnClickListener(this);
    }

    @Deprecated
    @Override
    public void reLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_customer_submit:
                // Comment and ID card may stay blank, and only these three fields are required.
                if (StringUtils.isEmpty(et_new_customer_name) || StringUtils.isEmpty(et_new_customer_phone)
                        || StringUtils.isEmpty(et_new_customer_email)) {
                    Toast.makeText(context, "请将内容输入完整！", Toast.LENGTH_LONG).show();
                } else {
                    // The break leaves the switch, so a format error stops before submit. Phone is
                    // checked before email, so only the first error is shown.
                    if (!StringUtils.isMobile((et_new_customer_phone.getText().toString().trim()))) {
                        Toast.makeText(context, "手机号码输入不正确！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (!StringUtils.isEmail((et_new_customer_email.getText().toString().trim()))) {
                        Toast.makeText(context, "客户邮箱输入不正确！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    submit();
                }
                break;
            default:
                break;
        }

    }

    private void submit() {
        RequestParams params = new RequestParams();
        params.put("memberId", memberId);
        params.put("customerName", et_new_customer_name.getText().toString().trim());
        params.put("phone", et_new_customer_phone.getText().toString().trim());
        params.put("comment", et_new_customer_comment.getText().toString().trim());
        params.put("email", et_new_customer_email.getText().toString().trim());
        // Example: an 18-character or 15-character ID passes and is sent trimmed. A 17-character
        // one shows an error and returns without sending anything.
        if (!StringUtils.isEmpty(et_new_customer_idcard)) {
            if (et_new_customer_idcard.getText().toString().length() != 15
                    && et_new_customer_idcard.getText().toString().length() != 18) {
                Toast.makeText(context, "身份证号不正确！", Toast.LENGTH_LONG).show();
                return;
            }
            params.put("identityCard", et_new_customer_idcard.getText().toString().trim());
        }
        // ApiFlag.create tags the request so that sendRequest's handler knows how to read the
        // reply.
        sendRequest(ApiConfig.URL_Create(), params, ApiFlag.create);
    }

    /**
     * Only replies tagged ApiFlag.create are handled; any other flag is ignored. JSON errors are
     * only logged, and network failures are ignored.
     */
    public void sendRequest(String url, RequestParams params, final int APIFLAG) {
        ApiClient.post(url, params, new ResponseHandler() {

            @Override
            public void onSuccess(String response) {
                try {
                    if (APIFLAG == ApiFlag.create) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("ok")) {
                            Toast.makeText(context, "新增客户成功！", Toast.LENGTH_LONG).show();
                            // The result is set before finish, so the caller can tell a created
                            // customer from a plain back press.
                            setResult(ADDRESULT);
                            finish();
                        } else {
                            Toast.makeText(context, "新增客户失败！", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

}
