/*
 * Submits a contract application for one order, sending the contact name, phone and address the
 * user types. The order arrives as a JSON string in the "json" intent extra and is parsed in
 * initView. That must happen before the product name is shown and before contractApply reads the
 * order id. Submitting checks that all three fields are filled and that a network is available;
 * contractApply then builds the parameters and sendRequest posts them. On status "ok" the activity
 * returns result code 102 to its caller and closes.
 */
package com.elvaza.freefp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Order;
import com.elvaza.freefp.utils.StringUtils;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同申请
 *
 */
public class ApplyAggrementActivity extends NormalActivity implements OnClickListener {
	
	private EditText et_apply_aggrement_name; // 联系人名字
	private EditText et_apply_aggrement_address_1;
	private EditText et_apply_aggrement_phone; // 联系电话
	private ImageView imageView_back;
	private TextView tv_apply_aggrement_products; // 商品名称
	/**
	 * Kept as text: the stored int id, or "0" when none was saved, converted to a string.
	 */
	private String memberId = null;
	
	private Order order = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_aggrement);
		initView();
		PushAgent.getInstance(ApplyAggrementActivity.this).onAppStart();
		imageView_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	 @Override
	    protected void onResume(){
	    	super.onResume();
	    	MobclickAgent.onPageStart("SplashScreen"); //统计页面
	    	MobclickAgent.onResume(this);          //统计时长
	    }
	    @Override
	    protected void onPause(){
	    	super.onPause();
	    	MobclickAgent.onPageEnd("SplashScreen");
	    	MobclickAgent.onPause(this);
	    }
	
	private void initView() {
		
		// fastjson maps the extra onto Order; the extra has to be present for the product name
		// lookup below to work.
		order=JSON.parseObject(getIntent().getStringExtra("json"), Order.class);
		tv_apply_aggrement_products=(TextView) findViewById(R.id.tv_apply_aggrement_products);
		et_apply_aggrement_name = (EditText) findViewById(R.id.et_apply_aggrement_name);
		et_apply_aggrement_address_1 = (EditText) findViewById(R.id.et_apply_aggrement_address_1);
		et_apply_aggrement_phone=(EditText) findViewById(R.id.et_apply_aggrement_phone);
		imageView_back=(ImageView) findViewById(R.id.imageView_aplyContractBackId);
		// The submit row is routed to the activity's own onClick, while the back arrow has its own
		// listener.
		findViewById(R.id.relativelayout_appleyContractSubmitId).setOnClickListener(this);
		tv_apply_aggrement_products.setText(order.getProductName());
		SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
		memberId = sharedPreferences.getInt("memberId", 0) + "";
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.relativelayout_appleyContractSubmitId:
			// StringUtils.isEmpty decides emptiness for each EditText; a single empty field is
			// enough to block the request.
			if (StringUtils.isEmpty(et_apply_aggrement_name) || StringUtils.isEmpty(et_apply_aggrement_address_1) || StringUtils.isEmpty(et_apply_aggrement_phone)) {
				
				Toast.makeText(context, "请将内容输入完整！", Toast.LENGTH_LONG).show();
				
			} else {
				
				// hasNetWork comes from NormalActivity; when it reports no network, no request is
				// built and only a toast appears.
				if (hasNetWork()) {
					
					contractApply();
					
				} else {
					
					Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG).show();
					
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	@Deprecated
	@Override
	public void reLoad() {
		
	}
	
	private void contractApply() {
		
		RequestParams params = new RequestParams();
		// The order id goes out as yuYueId alongside the member id.
		params.put("yuYueId",order.getId());
		params.put("memberId", memberId);
		// Name, phone and address are trimmed, so leading and trailing spaces are not sent.
		params.put("recipient", et_apply_aggrement_name.getText().toString().trim());
		params.put("mobile", et_apply_aggrement_phone.getText().toString().trim());
		params.put("address", et_apply_aggrement_address_1.getText().toString().trim());
		sendRequest(ApiConfig.URL_ContractApply(), params, ApiFlag.contractApply);
		
	}
	
	public void sendRequest(String url, RequestParams params, final int APIFLAG) {
		
		ApiClient.post(url, params, new ResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				
				try {
					
					JSONObject jb = new JSONObject(response);
					
					String status = jb.getString("status");
					
					if (status.equals("ok")) {
						Toast.makeText(context, "合同申请成功！", Toast.LENGTH_LONG).show();
						// Result code 102 lets the opening screen tell a completed application
						// apart from a back press, which finishes without setting a result.
						setResult(102);
						finish();
					} else {
						// Any status other than "ok" counts as failure and leaves the form filled
						// for a retry.
						Toast.makeText(context, "合同申请失败！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(String error) {
				// The error text passed to the handler is shown as it is.
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		});
		
	}
	
}
