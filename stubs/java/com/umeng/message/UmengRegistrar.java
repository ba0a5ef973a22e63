package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): the device token of this install.
 * It is made once (a random UUID, 32 hex characters) and kept in the app's SharedPreferences
 * "pushRegistration", so every later call gives the same token. Never null.
 */
public class UmengRegistrar {

	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("pushRegistration", Context.MODE_PRIVATE);
		String token = sp.getString("registrationId", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registrationId", token).commit();
		}
		return token;
	}
}
