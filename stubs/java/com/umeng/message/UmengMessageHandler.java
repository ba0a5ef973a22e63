/*
 * The SDK's handler also shows notification messages; this one has only the custom hook.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): handler of an arriving custom
 * message. The app overrides {@link #dealWithCustomMessage}; PushAgent.deliverMessage calls it.
 */
public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
