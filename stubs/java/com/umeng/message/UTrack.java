/*
 * Ignores the context, which the SDK's tracker keeps for reporting; one tracker serves the whole
 * JVM.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): click / dismiss statistics of
 * push messages. Records nothing.
 */
public class UTrack {

	private static UTrack instance;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
	}

	public void trackMsgDismissed(UMessage msg) {
	}
}
