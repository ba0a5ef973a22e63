package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.elvaza.freefp.api.ApiConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK (not served by any registry): WeChat sign-in and sharing.
 * Sign-in services are not rebuilt, so nothing is contacted: sign-in and profile requests
 * complete at once with one fixed WeChat profile, revoking completes at once, and a share
 * "happens" at once (it is only logged) and reports success. Status 200 means success.
 * The profile's head image points at the app's own server (ApiConfig.ResUrl).
 */
public class UMSocialService {

	private static final String OPENID = "oStandInWeixinOpenId0001";
	private static final String UNIONID = "uStandInWeixinUnionId0001";

	private String shareContent;

	UMSocialService() {
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("openid", OPENID);
		value.putString("unionid", UNIONID);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("nickname", "微信用户");
		info.put("headimgurl", ApiConfig.ResUrl + "wx_headimg.png");
		info.put("openid", OPENID);
		info.put("unionid", UNIONID);
		listener.onComplete(200, info);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, new SocializeEntity());
	}

	/** The text (with its link) the next postShare shares. */
	public void setShareContent(String content) {
		shareContent = content;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		android.util.Log.i("UMSocialService", "share to " + platform + ": " + shareContent);
		listener.onComplete(platform, 200, new SocializeEntity());
	}
}
