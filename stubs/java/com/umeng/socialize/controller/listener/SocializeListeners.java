package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.Map;

/**
 * Stand-in for the Umeng social SDK (not served by any registry): the listeners of
 * {@link com.umeng.socialize.controller.UMSocialService}. Each call of the stand-in calls
 * onStart and then onComplete with status 200 at once.
 */
public class SocializeListeners {

	/** For deleteOauth. */
	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}

	/** For doOauthVerify: value holds "openid" and "unionid". */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);
	}

	/** For getPlatformInfo: info holds "nickname", "headimgurl", "openid", "unionid" (Strings). */
	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}

	/** For postShare. */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}
}
