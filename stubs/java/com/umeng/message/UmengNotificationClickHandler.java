/*
 * The SDK's handler can also open the app, a URL or an activity; this one cannot.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): handler of a click on a push
 * notification. The app overrides {@link #dealWithCustomAction}; PushAgent.clickNotification calls it.
 */
public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
