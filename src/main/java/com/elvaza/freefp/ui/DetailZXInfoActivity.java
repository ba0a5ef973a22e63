/*
 * Displays an HTML string passed in the "contents" extra inside a WebView, with a progress bar
 * that follows loading and a back image that closes the screen. The HTML is loaded with
 * ApiConfig.BaseUrl as its base, so relative links and images resolve against that address.
 * onResume and onPause open and close the analytics page and session in pairs.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 资讯、公告详情：在 WebView 中显示传入的 "contents"（HTML）
 */
public class DetailZXInfoActivity extends Activity {
	private WebView webView_detailInfo;
	private ImageView imageView_back;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailzxinfo);
		initView();
		PushAgent.getInstance(this).onAppStart();
		// The activity must be started with extras, because getExtras() returns null when there
		// are none.
		String contents = getIntent().getExtras().getString("contents");
		// The chrome client is set before loading so the first progress updates reach the bar.
		webView_detailInfo.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides, and any lower value shows it again, so the bar reappears
				// whenever a new load starts, for example after a link is followed.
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
		webView_detailInfo.loadDataWithBaseURL(ApiConfig.BaseUrl, contents, "text/html", "utf-8", null);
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
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		webView_detailInfo = (WebView) findViewById(R.id.webView_detailInfo_find_id);
		imageView_back = (ImageView) findViewById(R.id.imageView_noticeDetailBackId);
		progressBar = (ProgressBar) findViewById(R.id.zxdetailIndo_progressBarId);
	}
}
