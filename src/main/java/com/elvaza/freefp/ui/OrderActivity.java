/*
 * Lets a user book a financial product for a customer: it fills in the customer's name from the
 * server, takes an amount, a note and a product, and posts the booking. The customer id and
 * product details arrive as Intent extras, and a product can be re-picked through
 * SelectProductActivity, which fills one of three model fields. Guests (memberId 0) must first
 * request an SMS code, which starts a 60-second countdown thread feeding the handler, and the
 * server then checks that code before the booking is sent. All network replies go through
 * sendRequest, which routes them by an integer flag.
 */
package com.elvaza.freefp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiClient;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.api.ApiFlag;
import com.elvaza.freefp.api.ResponseHandler;
import com.elvaza.freefp.base.NormalActivity;
import com.elvaza.freefp.model.Favorite;
import com.elvaza.freefp.model.Private;
import com.elvaza.freefp.model.Recommend;
import com.elvaza.freefp.utils.StringUtils;
import com.elvaza.freefp.view.Toast;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@content 预约
 */
public class OrderActivity extends NormalActivity implements OnClickListener,OnTouchListener {
/**
 * Result code handed back to the calling activity once the server accepts a booking.
 */
public static int ORDERSUCCESS = 3;
/**
 * The `what` value for countdown messages that TimeThread posts to the handler.
 */
private final int FLAG_REFRESH=2;
private String customerName;
private String identityCard;
private int memberId;
private ImageView imageView_back;
private TextView tv_order_product,tv_order_yzm;
private EditText et_order_name,et_order_money,et_order_comment,et_order_phone,et_order_yzm;
private String customerId;
private LinearLayout ll_order_islogin;
/**
 * Set only after the SMS request returns status "ok", so an empty value blocks guest submission
 * until a code has been sent.
 */
private String code=null;// 获取验证码的结果，验证码只发到手机
Recommend recommend=null;
Private privateProduct=null;
Favorite favorite=null;
String productType=null;
/**
 * Tells CustomerOrder which model supplies the product: 0 is recommend, 1 is privateProduct, 2 is
 * favorite. It stays 0 until the picker returns, so recommend parsed from the "json" extra is the
 * default.
 */
private int select=0;
/**
 * Measured height of the title bar, forwarded to SelectProductActivity.
 */
private int titleHeight=0;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_order);
	initView();
	imageView_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	//内容分析统计
	PushAgent.getInstance(this).onAppStart();	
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
	// A stored memberId of 0 means no logged-in member, and the code treats that as the guest flow
	// throughout.
	memberId=getSharedPreferences("login", MODE_PRIVATE).getInt("memberId", 0);
	ll_order_islogin=(LinearLayout) findViewById(R.id.ll_order_islogin);
	imageView_back=(ImageView) findViewById(R.id.imageView_orderBackId);
	et_order_name=(EditText) findViewById(R.id.et_order_name);
	et_order_money=(EditText) findViewById(R.id.et_order_money);
	et_order_comment=(EditText) findViewById(R.id.et_order_comment);
	tv_order_product=(TextView) findViewById(R.id.tv_order_product);
	tv_order_yzm=(TextView) findViewById(R.id.tv_order_yzm);
	et_order_phone=(EditText) findViewById(R.id.et_order_phone);
	et_order_yzm=(EditText) findViewById(R.id.et_order_yzm);
	tv_order_yzm.setOnClickListener(this);
	tv_order_product.setText(getIntent().getStringExtra("productName"));
	// Phone and SMS-code inputs are shown only to guests, since members skip verification.
	if (memberId==0) {
		ll_order_islogin.setVisibility(View.VISIBLE);
	}else{
		ll_order_islogin.setVisibility(View.GONE);
	}
	findViewById(R.id.relativelayout_submit_id).setOnClickListener(this);
	findViewById(R.id.ll_order_products).setOnClickListener(this);
	// An UNSPECIFIED spec with size 0 lets titleView report its natural height, because it may not
	// have been laid out yet.
	int w = View.MeasureSpec.makeMeasureSpec(0,
			View.MeasureSpec.UNSPECIFIED);
	int h = View.MeasureSpec.makeMeasureSpec(0,
			View.MeasureSpec.UNSPECIFIED);
	titleView.measure(w, h);
	titleHeight = titleView.getMeasuredHeight();
	customerId=getIntent().getStringExtra("customerId");
Log.i("tag", "=========customerIdcustomerId========="+customerId);
	// The customer's details are fetched asynchronously, and on success the real name is filled
	// into the name field.
	ApiClient.get(context, ApiConfig.URL_getClientDetailInfo()+"/"+getIntent().getStringExtra("customerId"), new ResponseHandler() {
		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(String result) {
			try {
				JSONObject jsonObject=new JSONObject(result);
				JSONObject jsonObject2=jsonObject.getJSONObject("data");
				customerName=jsonObject2.getString("customerName");
				identityCard=jsonObject2.getString("identityCard");
				et_order_name.setText(customerName);
				// The name field is locked so the booking carries the name the server returned.
				et_order_name.setEnabled(false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(String error) {
			
		}
	});
	// The default product comes from an optional "json" extra and is used when select is still 0.
	if (!StringUtils.isEmpty(getIntent().getStringExtra("json"))) {
		recommend=JSON.parseObject(getIntent().getStringExtra("json"), Recommend.class);
	}
	
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.ll_order_products:
		// A source of 100 means the product is fixed by the caller, so tapping the product row
		// opens no picker.
		if (getIntent().getIntExtra("source", 0)==100) {
		}else{
			Intent intent=new Intent(context,SelectProductActivity.class);
			intent.putExtra("titleHeight", titleHeight);
			startActivityForResult(intent, 1);
		}
		break;

    case R.id.tv_order_yzm:
		// 调用获取验证码接口
    	if (memberId==0) {
    		if (StringUtils.isMobile(et_order_phone.getText().toString().trim())) {
    			getVerifyNumber();
    		}else{
    			Toast.makeText(context, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
    		}
		}	
		break;    
	case R.id.relativelayout_submit_id: // 预约申请
		//调用提交预约接口
		if (!StringUtils.isEmpty(et_order_name)&&!StringUtils.isEmpty(et_order_money)&&!StringUtils.isEmpty(tv_order_product.getText().toString())) {
			// An "orderS" extra of 1 selects a direct product booking; any other value books for
			// the customer through CustomerOrder.
			if (getIntent().getIntExtra("orderS", 0)==1) {
				if (memberId==0) {
					if (!StringUtils.isEmpty(et_order_phone)&&!StringUtils.isEmpty(et_order_yzm)) {
					// A filled-in code field is not enough; an SMS must also have been sent
					// successfully in this screen.
					if (!StringUtils.isEmpty(code)) {
						// 验证码由服务器核对
						RequestParams params = new RequestParams();
						params.put("tel", et_order_phone.getText().toString().trim());
						params.put("smsCode", et_order_yzm.getText().toString().trim());
						// Flag 33 marks code verification, and sendRequest calls ProductOrder only
						// if the server answers "ok".
						sendRequest(ApiConfig.URL_VerifyMsgNumber(), params, 33);
					}else{
						Toast.makeText(context, "请先获取验证码！", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, "请将内容输入完整！", Toast.LENGTH_LONG).show();
				}
				}else{
					// Logged-in members book directly without SMS verification.
					ProductOrder();
				}
				
			}else{
				CustomerOrder();
			}
		}else{
			Toast.makeText(context, "请将内容输入完整！", Toast.LENGTH_LONG).show();
		}
		break;
	}
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only the picker's reply (request 1, result 2) is handled, and it replaces the product and
	// productType.
	if (requestCode == 1 && resultCode == 2) {
		select=data.getIntExtra("select", 0);
		// Each select value parses the "json" extra into a different model and shows that model's
		// name in the product field.
		if (select==1) {
			String privatedata = data.getStringExtra("json");
			privateProduct=JSON.parseObject(privatedata, Private.class);
			productType=data.getStringExtra("productType");
			tv_order_product.setText(privateProduct.getTitle());
		}else if(select==0){
			String recommenddata = data.getStringExtra("json");
			recommend=JSON.parseObject(recommenddata, Recommend.class);
			productType=data.getStringExtra("productType");
			tv_order_product.setText(recommend.getTitle());
		}else if(select==2){
			String favoritedata = data.getStringExtra("json");
			favorite=JSON.parseObject(favoritedata, Favorite.class);
			productType=data.getStringExtra("productType");
			tv_order_product.setText(favorite.getProductName());
		}
}
	}


@Deprecated
@Override
public void reLoad() {
	
}

// 获取验证码
private void getVerifyNumber() {
	RequestParams params = new RequestParams();
	params.put("tel", et_order_phone.getText().toString().trim());
	sendRequest(ApiConfig.URL_getVerifyNumber(), params, ApiFlag.smsCode);
}  
// 直接预约产品
private void ProductOrder() {
	// Product id, name and type come from this activity's Intent extras, not from a product picked
	// in the picker.
	if (hasNetWork()) {
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		// Guests send their phone and SMS code with the booking as well.
		if (memberId==0) {
			params.put("phone", et_order_phone.getText().toString().trim());
			params.put("smsCode", et_order_yzm.getText().toString().trim());
		}
		String customerName=et_order_name.getText().toString().trim();
		params.put("customerName", customerName);
		params.put("jinE", et_order_money.getText().toString().trim());
		params.put("beiZhu", et_order_comment.getText().toString().trim());
		params.put("productId", getIntent().getStringExtra("productId"));
		params.put("productName", getIntent().getStringExtra("productName"));
		params.put("productType", getIntent().getStringExtra("productType"));
		sendRequest(ApiConfig.URL_YuYue(), params, ApiFlag.yuYue);
	} else {
		Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG)
				.show();
	}
}
// 预约客户
private void  CustomerOrder() {
	if (hasNetWork()) {
		RequestParams params = new RequestParams();
		params.put("memberId", memberId);
		params.put("customerName", et_order_name.getText().toString().trim());
		params.put("customerId", getIntent().getStringExtra("customerId"));
		params.put("jinE", et_order_money.getText().toString().trim());
		params.put("beiZhu", et_order_comment.getText().toString().trim());
		// The product source follows select, so a picker reply with select 1 sends
		// privateProduct's id and title.
		if (select==0) {
			params.put("productId", recommend.getId());
			params.put("productName", recommend.getTitle());
		}else if(select==1){
			params.put("productId", privateProduct.getId());
			params.put("productName", privateProduct.getTitle());
		}else if(select==2){
			params.put("productId", favorite.getProductID());
			params.put("productName", favorite.getProductName());
		}
		params.put("productType", productType);
		sendRequest(ApiConfig.URL_YuYue(), params, ApiFlag.yuYue);
		  
	} else {
		Toast.makeText(context, getString(R.string.network_disconnect), Toast.LENGTH_LONG)
				.show();
	}
}

 // 发送请求
public void sendRequest(final String url, RequestParams params, final int APIFLAG){
	// One callback serves all three requests, and APIFLAG decides which branch reads the reply.
	ApiClient.post(url, params, new ResponseHandler() {
		@Override
		public void onSuccess(String result) {
			if (APIFLAG==ApiFlag.yuYue) {
				// 预约结果
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String status=jsonObject.getString("status");
					if (status.equals("ok")) {
						Toast.makeText(context, "预约成功！", Toast.LENGTH_LONG).show();
						// 将状态传到上一个页面
						setResult(ORDERSUCCESS);
						finish();
					}else{
						Toast.makeText(context, "预约失败！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (APIFLAG==ApiFlag.smsCode) {
		   		// 获取验证码    
		   		JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String status=jsonObject.getString("status");
					if (status.equals("ok")) {
						// code holds the literal "ok" and only acts as a flag that a send
						// succeeded.
						code=status;
						Toast.makeText(context, "发送验证码成功，请注意查收！", Toast.LENGTH_SHORT).show();
						// Starts the 60-second lockout of the code button.
						new TimeThread().start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		}
			// After a successful check ProductOrder runs, and for guests it sends the phone and
			// code again.
			if (APIFLAG==33) {
				// 核对验证码
				try {
					if (new JSONObject(result).getString("status").equals("ok")) {
						ProductOrder();
					}else{
						Toast.makeText(context, "请输入正确的验证码！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		 
		@Override
		public void onFailure(String error) {
			// Network failures show the error text for every request type.
			Toast.makeText(context, error, Toast.LENGTH_LONG).show();
		}
	});
}
@Override
public boolean onTouch(View v, MotionEvent event) {
	// Any drag hides the soft keyboard. Returning false leaves the touch event for other handlers.
	if(event.getAction()==MotionEvent.ACTION_MOVE){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	     imm.hideSoftInputFromWindow(v.getWindowToken(), 0);   
	}
	
	return false;
} 

/**
 * Posts 60, 59 … 1 about one second apart, then -1 to end the countdown. UI changes are left to
 * the handler because this thread runs off the UI thread.
 */
class TimeThread extends Thread{
 	
 	private int RelaTime=60;
 	@Override
 	public void run() {
 		while (RelaTime>0) {
 			Message msg=new Message();
 	 		msg.what=FLAG_REFRESH;
 	 		msg.arg1=RelaTime;
 	 		handler.sendMessage(msg);
 			try {
 				sleep(1000);
 			} catch (InterruptedException e) {
 				e.printStackTrace();
 			}
 			RelaTime--;
 		}
 		// The final -1 tells the handler to restore the button.
 		Message msg=new Message();
 		msg.what=FLAG_REFRESH;
 		msg.arg1=-1;
 		handler.sendMessage(msg);
 	}
}
 
/**
 * Created with the activity, so it runs on the main thread and may touch views.
 */
Handler handler = new Handler() {
 
 	public void handleMessage(Message msg) {
 		switch (msg.what) {
 		case FLAG_REFRESH:
 			// A non-negative value shows the remaining seconds, such as "剩余45秒", and disables the
 			// button. The value -1 re-enables it.
 			if (msg.arg1>=0)
 			{
 				tv_order_yzm.setText("剩余"+msg.arg1+"秒");
 				tv_order_yzm.setEnabled(false);
 				
 			}else{
 				tv_order_yzm.setEnabled(true);
 				tv_order_yzm.setOnClickListener(OrderActivity.this);
 				tv_order_yzm.setText("获取验证码");
 			}
 			break;
 		}
 		super.handleMessage(msg);
 	}
 };

}
