/*
 * A TextView badge that starts out GONE, so it takes no layout space until something makes it
 * visible.
 */
package com.elvaza.freefp.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Description : 消息数角标
 * 
 * Only the constructor is used: the badge is created for its target view and stays hidden.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setVisibility(View.GONE);
	}
}
