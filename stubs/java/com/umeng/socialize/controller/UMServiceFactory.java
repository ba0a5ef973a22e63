package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social SDK (not served by any registry): gives the social service of a
 * descriptor (the app uses "com.umeng.login").
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
