/*
 * Shows the page at ApiConfig.Url_protocol in a WebView, with a progress bar and a back button
 * that finishes the activity. It also notifies the push agent on start and reports page and
 * session time to MobclickAgent while visible.
 */
package com.elvaza.freefp.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.base.NormalActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class UserProtoclo extends NormalActivity {
	private WebView webView_protocol;
	private ImageView imageView_back; // 用户协议活动返回键
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_protocol);
		initView();
		webView_protocol.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100; a smaller value makes it visible again if it was hidden
				// and sets its progress, so the bar shows again when another page loads.
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView_protocol.loadUrl(ApiConfig.Url_protocol);
		
		PushAgent.getInstance(this).onAppStart();
		
		imageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page time is logged under the name "SplashScreen"; onPause ends that same page name.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		// All three views must be assigned here before onCreate sets the WebView client and the
		// back listener.
		webView_protocol = (WebView) findViewById(R.id.webView_userProtocolId);
		imageView_back=(ImageView) findViewById(R.id.imageView_UserProtocolBackId);
		progressBar = (ProgressBar) findViewById(R.id.uerProtocol_progressBarId);
		
	}
	
	@Override
	@Deprecated
	public void reLoad() {
	}
	
}
