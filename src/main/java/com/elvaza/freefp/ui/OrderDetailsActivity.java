/*
 * Shows one existing booking passed in as a JSON "json" extra and refreshes its name, product and
 * amount from the server by the booking's id. A processed booking shows a success banner plus
 * buttons to submit a report or apply for an agreement; an unprocessed one shows neither button.
 * Tapping the product or customer row opens their detail screens. A report result of 201 is passed
 * back to this screen's caller, and an agreement result of 102 disables the apply button.
 */
package com.elvaza.freefp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.MainApplication;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Order;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@content 预约详情
 */ 
public class OrderDetailsActivity extends NormalActivity implements OnClickListener{
private int yuYueId;
private TextView tv_order_name,tv_order_product,tv_order_money;
private EditText et_order_comment;
private ImageView imageView_back;
private RelativeLayout relativeLayout_statusOfOrder;
private String customerName,productName;
private Order orderInfo=null;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_order_details);
	initView();
	//内容分析统计
	PushAgent.getInstance(this).onAppStart();
	//返回上一层
	imageView_back.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
		finish();
	}
	});
}
@Override
protected void onResume() {
	super.onResume();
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
	tv_order_name=(TextView) findViewById(R.id.tv_order_name);
	imageView_back=(ImageView) findViewById(R.id.imageView_baodanDetailInfoBackId);
	tv_order_product=(TextView) findViewById(R.id.tv_order_product);
	tv_order_money=(TextView) findViewById(R.id.tv_order_money);
	et_order_comment=(EditText) findViewById(R.id.et_order_comment);
	relativeLayout_statusOfOrder=(RelativeLayout) findViewById(R.id.relativelayout_stutasOfOrderId);
	// The banner takes the full screen width and 3/8 of it as height, so a width of 1080 gives a
	// height of 405.
	LayoutParams params = (LayoutParams) relativeLayout_statusOfOrder.getLayoutParams();
	params.width=MainApplication.SCREEN_WIDTH;
	float height= (MainApplication.SCREEN_WIDTH/8)*3;
	params.height=(int) height;
	findViewById(R.id.tv_apply).setOnClickListener(this);
	findViewById(R.id.tv_submit).setOnClickListener(this);
	findViewById(R.id.linearlayout_investNameId).setOnClickListener(this);
	findViewById(R.id.ll_order_products).setOnClickListener(this);
	// orderInfo supplies the id used for the detail request and all the values passed to the
	// screens opened from here.
	orderInfo=JSON.parseObject(getIntent().getStringExtra("json"), Order.class);
	// For unprocessed bookings the report and apply buttons are hidden, so their click branches
	// cannot be reached.
	if (orderInfo.isProcess()) {
		relativeLayout_statusOfOrder.setBackgroundResource(R.drawable.yuyue_sucess_new_banner);
	}else{
		relativeLayout_statusOfOrder.setBackgroundResource(R.drawable.yuyue_banner_new);
		findViewById(R.id.tv_submit).setVisibility(View.GONE);
		findViewById(R.id.tv_apply).setVisibility(View.GONE);
	}
	// Only the displayed fields are refreshed from the reply; orderInfo stays as parsed from the
	// extra.
	ApiClient.get(context, ApiConfig.RUL_getYuyueDetailInfo()+"/"+orderInfo.getId(), new ResponseHandler() {
		@Override
		public void onSuccess(String result) {
			try {
				JSONObject jsonObject=new JSONObject(result);
				String data=jsonObject.getString("data");
				Order order=JSON.parseObject(data, Order.class);
				tv_order_name.setText(order.getCustomerName());
				tv_order_product.setText(order.getProductName());
				tv_order_money.setText(order.getMoney()+"");
				tv_order_name.setText(order.getCustomerName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(String error) {
			
		}
	});
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.ll_order_products:
		// An "orderSource" of 1 tells the product screen it was opened from a booking. The id is
		// sent as a string.
		Intent prodactIntent = new Intent(context, ProductDetailsActivity.class);															
		prodactIntent.putExtra("type", 1);
		prodactIntent.putExtra("id", orderInfo.getProductId()+"");
		prodactIntent.putExtra("title",orderInfo.getProductName());
		prodactIntent.putExtra("productType",orderInfo.getProductType());
		prodactIntent.putExtra("orderSource",1);
		prodactIntent.putExtra("jiancheng",orderInfo.getProductName());
		startActivity(prodactIntent);
		break;
	case R.id.linearlayout_investNameId:
		Intent customerIntent=new Intent(context, CustomerDetailsActivity.class);
		customerIntent.putExtra("id", orderInfo.getCustomerId()+"");
		customerIntent.putExtra("orderSource",1);
		startActivity(customerIntent);
		break;
	case R.id.tv_submit:  // 提交报单 
		// 进入提交报单界面
		Intent intent=new Intent(this,SubmitOrderActivity.class);
		// The report screen gets the booking id, names and customer id, plus a "FromYuyue" type so
		// it knows its source.
		yuYueId=orderInfo.getId();
		customerName=orderInfo.getCustomerName();
		productName=orderInfo.getProductName();
		intent.putExtra("yuYueId", yuYueId);
		intent.putExtra("customerName", customerName);
		intent.putExtra("productName", productName);
		intent.putExtra("flag", true);
		intent.putExtra("customerId", orderInfo.getCustomerId());
		intent.putExtra("type", "FromYuyue");
		startActivityForResult(intent, 200);
		break;
	case R.id.tv_apply:
		Intent applyaggrement=new Intent(context,ApplyAggrementActivity.class);
		// The original booking JSON is forwarded unchanged.
		applyaggrement.putExtra("json", getIntent().getStringExtra("json"));
		startActivityForResult(applyaggrement, 101);
		break;
	}
}
@Deprecated
@Override
public void reLoad() {
	
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A report result of 201 closes this screen and passes 201 on to its caller.
	if(requestCode==200   //报单功能
			&&resultCode==201){
			setResult(201);
			finish();
	}
	// A result of 102 means the agreement was applied for, so the apply button is greyed out and
	// disabled.
	if(requestCode==101
			&&resultCode==102){
			findViewById(R.id.tv_apply).setBackgroundColor(getResources().getColor(R.color.tab_default));
			findViewById(R.id.tv_apply).setEnabled(false);
	}
	
}
}
