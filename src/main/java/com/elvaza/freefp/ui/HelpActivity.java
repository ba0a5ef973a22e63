/*
 * Shows the static help layout and closes when the back image is tapped. It also registers the app
 * start with the push agent and reports page and session time to analytics on resume and pause.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elvaza.freefp.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 帮助页面
 */
public class HelpActivity extends Activity {
	private ImageView imageView_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		imageView_back = (ImageView) findViewById(R.id.imageView_helperBackId);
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
		// These calls are closed by onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
