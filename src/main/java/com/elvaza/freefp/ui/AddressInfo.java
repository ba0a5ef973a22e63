/*
 * Lets a logged-in member pick a region and type a street detail, then saves the combined address
 * to the server. The region comes back from PopUpWindowAddressSelect through onActivityResult,
 * where it is stored in address and shown in textView_location. The save handler later reads both
 * of these to build the posted value. The member id is read once from the "login" preferences in
 * onCreate, so a member with no stored id posts id 0. A save that the server reports as "ok"
 * closes the screen.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfo extends Activity {
	private RelativeLayout relativeLayout_addressInfo;
	private TextView textView_location,textView_save;
	private ImageView imageViewBack;
	private EditText editText_detailAddress;
	/**
	 * Region text returned by the picker; it starts empty and is set only in onActivityResult.
	 */
	private String address="";
	private String provice,city,county;
	private int memberId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_info);
		initView();
		PushAgent.getInstance(AddressInfo.this).onAppStart();
		SharedPreferences sp=this.getSharedPreferences("login", MODE_PRIVATE);
		// Falls back to 0 when no member id was stored at login.
		memberId=sp.getInt("memberId", 0);
		relativeLayout_addressInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				relativeLayout_addressInfo.setSelected(true);
				Intent intent=new Intent(AddressInfo.this,PopUpWindowAddressSelect.class);
				// Request code 1 is matched in onActivityResult together with result code 2.
				startActivityForResult(intent, 1);
			}
		});
		textView_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The check reads the shown location, which only a picker result sets, so typing a
				// detail alone does not allow a save.
				if(textView_location.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(),"请选择地址", Toast.LENGTH_SHORT).show();
				}else{
					RequestParams params=new RequestParams();
					// Region and detail are joined with no separator, e.g. region "X District"
					// plus detail "No. 5" gives "X DistrictNo. 5".
					String fullAddress=address+editText_detailAddress.getText().toString();
					params.put("memberId", memberId);
					params.put("address", fullAddress);
					ApiClient.post(ApiConfig.URl_updateAddress(), params, new ResponseHandler() {
						
						@Override
						public void onSuccess(String content) {
							JSONObject jb=null;
							try {
								jb=new JSONObject(content);
								// Both keys must be present in the reply; a missing one throws
								// JSONException, which is printed, and no toast appears.
								String status=jb.getString("status");
								String msg=jb.getString("msg");
								if(status.equals("ok")){
									finish();
								}else if(status.equals("fail")){
									
								}
								// The server's message is shown for every parsed status, including
								// after finish() on "ok".
								Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(String content) {
							
						}
					});
				}
			
			}
		});
		imageViewBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	 @Override
	    protected void onResume(){
	    	super.onResume();
	    	// Analytics page timing; the start here pairs with the end in onPause, and the session
	    	// timing pairs the same way.
	    	MobclickAgent.onPageStart("SplashScreen"); //统计页面
	    	MobclickAgent.onResume(this);          //统计时长
	    }
	    @Override
	    protected void onPause(){
	    	super.onPause();
	    	MobclickAgent.onPageEnd("SplashScreen");
	    	MobclickAgent.onPause(this);
	    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code, such as the user backing out of the picker, leaves the
		// earlier address and label untouched.
		if(requestCode==1&&resultCode==2){
		    address=data.getExtras().getString("address");
			textView_location.setText(address);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initView() {
		relativeLayout_addressInfo=(RelativeLayout)findViewById(R.id.relativelayout_addressInfo_id);
		textView_location=(TextView)findViewById(R.id.textView_addressInfo_position_id);
		textView_save=(TextView)findViewById(R.id.textView_addressInfo_saveId);
		imageViewBack=(ImageView)findViewById(R.id.imageView_back_addressInfo_id);
		editText_detailAddress=(EditText)findViewById(R.id.editText_detailAddressInfo_id);
		// The cursor stays hidden until the first touch; the listener returns false so the field
		// still receives the touch and takes focus as usual.
		editText_detailAddress.setCursorVisible(false);
		editText_detailAddress.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				editText_detailAddress.setCursorVisible(true);
				return false;
			}
		});
	}


}
