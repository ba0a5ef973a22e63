/*
 * Shows a loading screen whose image plays the frame animation frame_anim as soon as the activity
 * is created.
 */
package com.elvaza.freefp.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.elvaza.freefp.R;

public class LoadingActivity extends Activity {
	private ImageView imageView_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loading_new);
		initView();
		
		// The background is set first, so getBackground returns the AnimationDrawable that start
		// then plays.
		imageView_loading.setBackgroundResource(R.drawable.frame_anim);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView_loading
				.getBackground();
		animationDrawable.start();
	}

	private void initView() {
		imageView_loading=(ImageView) findViewById(R.id.imageView_loadingId);
	}
}
