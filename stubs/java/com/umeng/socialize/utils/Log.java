package com.umeng.socialize.utils;

/**
 * Stand-in for the logger of the Umeng social SDK (not served by any registry): forwards to
 * android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
