/*
 * Two-tab screen that switches between an order-hint list and a system notice list in one
 * container, using framework fragments. initView binds the tab headers, their labels and the back
 * button. onCreate then creates both fragments and wires each tab to recolor the headers and
 * replace the container with its fragment. The back button finishes the activity.
 */
package com.elvaza.freefp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.fragment.OrderHintFragment;
import com.elvaza.freefp.fragment.PublicNoticeFragment;

public class NewsHint extends Activity{
	private RelativeLayout relativeLayout_orderHint,relativeLayout_publicNotice;
	private TextView textView_orderHint,textView_systemPublicNotice;
	private OrderHintFragment orderHintFragment;
	private PublicNoticeFragment publicNoticeFragment;
	private ImageView imageView_back;

	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_hint);
		initView();
		// Both fragments are made once per onCreate and reused on every tab switch, so switching
		// back re-adds the same instance.
		orderHintFragment = new OrderHintFragment();
		publicNoticeFragment = new PublicNoticeFragment();
		// The order hint tab is shown first. Its fragment goes into the same container that both
		// tabs later replace; a recreated screen keeps the fragment the system restores.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().add(R.id.fragment_orderHintId, orderHintFragment).commit();
		relativeLayout_orderHint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected tab gets a red_new background with white text and the other tab the
				// reverse; the public notice handler below mirrors this.
				relativeLayout_orderHint.setBackgroundColor(getResources().getColor(R.color.red_new));
				textView_orderHint.setTextColor(getResources().getColor(R.color.white));
				relativeLayout_publicNotice.setBackgroundColor(getResources().getColor(R.color.white));
				textView_systemPublicNotice.setTextColor(getResources().getColor(R.color.red_new));
				// replace removes whatever fragment the container holds, including one the system
				// restored, before adding orderHintFragment.
				getFragmentManager().beginTransaction().replace(R.id.fragment_orderHintId, orderHintFragment).commit();
			}
		});
		imageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		relativeLayout_publicNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				relativeLayout_publicNotice.setBackgroundColor(getResources().getColor(R.color.red_new));
				textView_systemPublicNotice.setTextColor(getResources().getColor(R.color.white));
				relativeLayout_orderHint.setBackgroundColor(getResources().getColor(R.color.white));
				textView_orderHint.setTextColor(getResources().getColor(R.color.red_new));
				getFragmentManager().beginTransaction().replace(R.id.fragment_orderHintId, publicNoticeFragment).commit();
			}
		});
	}
	/**
	 * Must run before onCreate sets the listeners, since the views it looks up are the fields
	 * those listeners use.
	 */
	private void initView(){
		relativeLayout_orderHint = (RelativeLayout) findViewById(R.id.relativelayout_orderHintId);
		relativeLayout_publicNotice = (RelativeLayout) findViewById(R.id.relativelayout_systemPublicNoticeId);
		textView_orderHint = (TextView) findViewById(R.id.textViewOrderHintId);
		textView_systemPublicNotice = (TextView) findViewById(R.id.textView_systemPublicNoticeId);
		imageView_back = (ImageView) findViewById(R.id.imageView_newsInfoBackId);
	}
}
