/*
 * Lets the user e-mail one product's material file to an address they enter. On creation it reads
 * memberId from the "login" preferences and sends a GET whose reply fills attachPath and the shown
 * file name, and also the address field when the reply holds an e-mail. Submitting checks
 * attachPath and the address and hides the keyboard. If the device is online and either the
 * "login" or the "wxLogin" preferences show status "ok", it POSTs the product id, product type and
 * address. A POST reply with status "ok" closes this screen and the product details screen.
 */
package com.elvaza.freefp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.common.AppManager;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.Toast;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEmailActivity extends NormalActivity implements View.OnClickListener {

	/**
	 * Request-type selectors for sendRequest: POSTREQUEST picks the POST branch, and any other
	 * value, GETTREQUEST included, picks the GET branch.
	 */
	private final int POSTREQUEST = 1;
	private final int GETTREQUEST = 2;
	private ImageView imageView_back;
	/**
	 * Falls back to 0 when no memberId is stored; filePath sends it as is.
	 */
	private int memberId;
	private EditText et_send_email_name;
	private TextView tv_send_email_content;
	/**
	 * Stays null until the GET reply with status "ok" sets it, so submitting is refused until
	 * then.
	 */
	private String attachPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_email);
		initView();
		PushAgent.getInstance(this).onAppStart();
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with the page end in onPause under the same label.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		imageView_back = (ImageView) findViewById(R.id.imageView_sendEmailBackId);
		// Read before filePath runs, because that request sends memberId.
		memberId = getSharedPreferences("login", MODE_PRIVATE).getInt("memberId", 0);
		et_send_email_name = (EditText) findViewById(R.id.et_send_email_name);
		tv_send_email_content = (TextView) findViewById(R.id.tv_send_email_content);
		findViewById(R.id.relativelayout_SendEmailsubmit_id).setOnClickListener(
				this);
		// Runs last so the GET callback finds the file name view and the address field already
		// bound.
		filePath();
	}

	@Override
	@Deprecated
	public void reLoad() {
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativelayout_SendEmailsubmit_id:
			// The attachment is checked first, so an address alone cannot be sent before the file
			// path has loaded.
			if (StringUtils.isEmpty(attachPath)) {
				Toast.makeText(context, "发送内容不存在！", Toast.LENGTH_LONG).show();
			} else if (StringUtils.isEmpty(et_send_email_name)) {
				Toast.makeText(context, "请输入邮箱！", Toast.LENGTH_LONG).show();
			} else if (!StringUtils.isEmail(et_send_email_name.getText()
					.toString().trim())) {
				Toast.makeText(context, "请输入正确的邮箱！", Toast.LENGTH_LONG).show();
			} else {
				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only while the input method reports itself active.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}

				sendEmail();
			}
			break;
		}
	}

	/**
	 * 发送邮箱
	 */
	private void sendEmail() {
		if (hasNetWork()) {
			// Either login source gives the same request; with neither, only a toast is shown and
			// nothing is sent.
			if (getSharedPreferences("login", MODE_PRIVATE).getString("status", "").equals(
					"ok")) {
				RequestParams params = new RequestParams();
				params.put("productId", getIntent().getStringExtra("productId"));
				params.put("productType",
						getIntent().getStringExtra("productType"));
				params.put("emails", et_send_email_name.getText().toString()
						.trim());
				// POSTREQUEST makes sendRequest show the progress dialog before posting.
				sendRequest(ApiConfig.URL_SendEmail(), params, ApiFlag.sendEmail, POSTREQUEST);
			} else if (getSharedPreferences("wxLogin", MODE_PRIVATE).getString(
					"wxloginStatus", "").equals("ok")) {
				RequestParams params = new RequestParams();
				params.put("productId", getIntent().getStringExtra("productId"));
				params.put("productType",
						getIntent().getStringExtra("productType"));
				params.put("emails", et_send_email_name.getText().toString()
						.trim());
				sendRequest(ApiConfig.URL_SendEmail(), params, ApiFlag.sendEmail, POSTREQUEST);
			} else {
				Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取材料路径
	 */
	private void filePath() {
		if (hasNetWork()) {
			RequestParams params = new RequestParams();
			params.put("productId", getIntent().getStringExtra("productId"));
			// Sends the "type" extra, while sendEmail sends the "productType" extra.
			params.put("type", getIntent().getStringExtra("type"));
			params.put("memberId", memberId);
			sendRequest(ApiConfig.URL_FilePath(), params, ApiFlag.filePath, GETTREQUEST);
		} else {
			Toast.makeText(context, getString(R.string.network_disconnect),
					Toast.LENGTH_LONG).show();
		}
	}

	public void sendRequest(String url, RequestParams params, int APIFLAG,
			int REQUESTTYPE) {
		if (REQUESTTYPE == POSTREQUEST) {
			// Shown only when the e-mail request goes out. Both POST callbacks dismiss it, and so
			// does a success response whose status is not "ok".
			postDialog.show();
			ApiClient.post(url, params, new ResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						if (new JSONObject(response).getString("status")
								.equals("ok")) {
							postDialog.dismiss();
							Toast.makeText(context, "邮件发送成功！",
									Toast.LENGTH_LONG).show();
							// On success this screen closes, and the product details screen is
							// closed by its class name.
							SendEmailActivity.this.finish();
							AppManager.getAppManager().finishActivity(
									"com.elvaza.freefp.ui.ProductDetailsActivity");
						} else {
							postDialog.dismiss();
							Toast.makeText(context, "邮件发送失败，发送邮件可能不存在！",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String error) {
					postDialog.dismiss();
					Toast.makeText(context, error, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			ApiClient.get(context, url, params, new ResponseHandler() {

				@Override
				public void onSuccess(String response) {
					JSONObject json;
					try {
						json = new JSONObject(response);
						if (json.getString("status").equals("ok")) {
							JSONObject jsonData = new JSONObject(json
									.getString("data"));
							// Setting attachPath here is what lets submit pass its first check.
							attachPath = jsonData.getString("filename");
							tv_send_email_content.setText(attachPath);
							// attachPath and the file name are set before memberEmail is read, so
							// a reply without that key still allows sending. An empty memberEmail
							// leaves the user's typed address untouched.
							if (!StringUtils.isEmpty(jsonData
									.getString("memberEmail"))) {
								et_send_email_name.setText(jsonData
										.getString("memberEmail"));
							}
						} else {
							Toast.makeText(context, "获取路径失败", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String error) {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
}
