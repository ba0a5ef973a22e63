package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): one push message. {@code extra}
 * holds the key/value pairs of a notification, {@code custom} the body of a custom message. Tests
 * build one and hand it to {@link com.umeng.message.PushAgent}.
 */
public class UMessage {

	public Map<String, String> extra = new HashMap<String, String>();
	public String custom;
}
