package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK (not served by any registry): the update check always finds
 * no update, so no dialog is shown and the dialog listener is never called.
 */
public class UmengUpdateAgent {

	/**
	 * Ignores the flag, unlike the Umeng update SDK, where true restricts update checks to Wi-Fi
	 * only.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}
}
