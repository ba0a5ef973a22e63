/*
 * Opens one product material file in a WebView. The "path" extra is appended to ApiConfig.ResUrl
 * and loaded, with zoom and fit-to-width settings so a wide document can be read on a phone, and
 * the back image just finishes the screen.
 */
package com.elvaza.freefp.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.api.ApiConfig;
import com.elvaza.freefp.base.NormalActivity;

/**
 * 资料详情：在 WebView 中打开产品资料文件
 */
public class ShowMaterialDetailsActivity extends NormalActivity {
	private ImageView imageView_back;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_material_detail);
		// Concatenated as is below; without the extra the URL ends in "null".
		String path = getIntent().getStringExtra("path");
		imageView_back = (ImageView) findViewById(R.id.imageView_showEmailDetailBackId);
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.pdfview);
		// 链接在本 WebView 中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		// A wide viewport together with overview mode zooms the page out to the screen width when
		// it first shows.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");
		webView.loadUrl(ApiConfig.ResUrl + path);
	}

	@Override
	@Deprecated
	public void reLoad() {
	}
}
