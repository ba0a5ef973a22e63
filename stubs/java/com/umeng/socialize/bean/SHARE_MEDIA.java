package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (not served by any registry): the platforms the app signs in
 * with (WEIXIN) and shares to from its share board (QQ, QQ zone, WeChat, WeChat moments).
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
