/*
 * Collects free-text feedback of up to 200 counted characters and posts it to the feedback
 * endpoint. A text watcher keeps Rest_Length, the remaining count, in step with the field and
 * shows it in textView_numberLeft. The submit handler reads that same counter to decide whether
 * anything was typed. A reply with status "ok" closes the screen; any other status shows a failure
 * toast and keeps the text for another try.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AdviceFeedBack extends Activity {
	private RelativeLayout relativeLayout_submit;
	private ImageView imageView_back;
	private EditText editTextAdviceFeedBack;
	private TextView textView_numberLeft;
	private String contents;
	private final int MAX_LENGTH = 200;// 可输入的字符总长度
	/**
	 * Starts at 200 so the empty-field check holds before the first keystroke.
	 */
	private int Rest_Length = MAX_LENGTH;// 剩余的可输入字符数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_feedback);
		initView();
		PushAgent.getInstance(AdviceFeedBack.this).onAppStart();
		editTextAdviceFeedBack.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While the counter is zero or more it is recomputed from the whole field, e.g. 35
				// characters give 200 - 35 = 165.
				if (Rest_Length >= 0) {
					Rest_Length = MAX_LENGTH - editTextAdviceFeedBack.getText().length();
				}
			
				textView_numberLeft.setText(Rest_Length + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The before and after callbacks only repaint the label with the counter's current
				// value; the recount happens in onTextChanged.
				textView_numberLeft.setText(Rest_Length + "");
			}

			@Override
			public void afterTextChanged(Editable s) {
				textView_numberLeft.setText(Rest_Length + "");
			}

		});

		imageView_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		relativeLayout_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				relativeLayout_submit.setSelected(true);
				// The text is sent as typed, without trimming, so a field holding only spaces
				// still passes the check.
				contents = editTextAdviceFeedBack.getText().toString();
				// A count of exactly 200 means the field was empty at its last change: nothing is sent.
				if (Rest_Length == MAX_LENGTH) {
					Toast.makeText(getApplicationContext(),"您还未输入内容", Toast.LENGTH_SHORT).show();
					return;
				}
				RequestParams params=new RequestParams();
				// Only the text is posted; no member id goes with it.
				params.put("content", contents);
				ApiClient.post(ApiConfig.URL_adviceFeedBack(),params, new ResponseHandler() {
					
					@Override
					public void onSuccess(String content) {
						JSONObject jb=null;
						try {
							jb = new JSONObject(content);
							// A reply without "status" throws JSONException, which is printed, and
							// no toast is shown.
							String status=jb.getString("status");
							
							// Empty feedback is refused before sending; this repeats that check for
							// a field emptied while the request was on its way.
							if (Rest_Length != MAX_LENGTH) {
								if(status.equals("ok")){
									
									Toast.makeText(getApplicationContext(),"反馈成功", Toast.LENGTH_SHORT).show();
									finish();
								}else{
								
									Toast.makeText(getApplicationContext(),"反馈失败", Toast.LENGTH_SHORT).show();
								}
							}
							else{
								 Toast.makeText(getApplicationContext(),"您还未输入内容", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(String content) {
						
					}
				});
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
	private void initView() {
		editTextAdviceFeedBack = (EditText) findViewById(R.id.editText_advice_id);
		textView_numberLeft = (TextView) findViewById(R.id.textView_advice_leftNumber_id);
		relativeLayout_submit = (RelativeLayout) findViewById(R.id.relativelayout_adviceFeedBack_submit_id);
		imageView_back = (ImageView) findViewById(R.id.imageView_adviceBackId);
	}

}
