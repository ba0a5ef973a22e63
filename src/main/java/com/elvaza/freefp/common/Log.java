/*
 * Wraps android.util.Log so that each level writes only while AppConfig.isDebug is true; appending
 * "" turns a null message into the text "null".
 */
package com.elvaza.freefp.common;

public class Log {

	public static void d(String tag, String msg) {
		if (AppConfig.isDebug)
			android.util.Log.d(tag, msg + "");
	}

	public static void v(String tag, String msg) {
		if (AppConfig.isDebug)
			android.util.Log.v(tag, msg + "");
	}

	public static void i(String tag, String msg) {
		if (AppConfig.isDebug)
			android.util.Log.i(tag, msg + "");
	}

	public static void w(String tag, String msg) {
		if (AppConfig.isDebug)
			android.util.Log.w(tag, msg + "");
	}

	public static void e(String tag, String msg) {
		if (AppConfig.isDebug)
			android.util.Log.e(tag, msg + "");
	}
}
