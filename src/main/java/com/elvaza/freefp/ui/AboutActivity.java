/*
 * Loads the server's about page into a WebView with a progress bar, opens the feedback screen and
 * reports page time to analytics. The chrome client is attached before loadUrl so the first
 * progress events of the load reach the bar.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 关于我们：显示服务器的“关于我们”页面，意见反馈入口
 */
public class AboutActivity extends Activity {
	private ImageView imageView_back;
	private RelativeLayout relativeLayout_advice;
	private WebView webView_aboutUs;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		// Reports this app start to the push agent.
		PushAgent.getInstance(this).onAppStart();
		webView_aboutUs.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides but keeps its space, and it becomes visible again when a
				// later load reports progress below 100.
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
		// Runs after the chrome client is set, so the bar follows this load from its start.
		webView_aboutUs.loadUrl(ApiConfig.URL_aboutUs());
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//意见反馈
		relativeLayout_advice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, AdviceFeedBack.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page time is recorded under the name SplashScreen, and onPause must end that same name.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: the page end uses the same name and comes before the session pause.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		imageView_back = (ImageView) findViewById(R.id.imageView_aboutusBackId);
		relativeLayout_advice = (RelativeLayout) findViewById(R.id.relativelayout_advice_id);
		webView_aboutUs = (WebView) findViewById(R.id.webView_aboutUsDetailInfo_id);
		progressBar = (ProgressBar) findViewById(R.id.aboutUs_progressBarId);
	}
}
