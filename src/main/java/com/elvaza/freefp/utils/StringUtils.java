/*
 * Small string checks used when validating input: blank tests, plus whole-string regex matches for
 * e-mail addresses and mobile numbers.
 */
package com.elvaza.freefp.utils;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Description : 字符串工具
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Digit 1, then 3 to 9, then nine more digits: "13800138000" matches, while "12800138000" and
	 * "+8613800138000" do not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、空串或只含空白时为true
	 */
	public static boolean isEmpty(String str) {
		// trim() makes whitespace-only input count as empty, e.g. "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 输入框内容是否为空
	 */
	public static boolean isEmpty(EditText editText) {
		return isEmpty(editText.getText().toString());
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isEmail(String str) {
		// matches() requires the whole string to fit; a null argument throws NullPointerException.
		return EMAIL.matcher(str).matches();
	}

	/**
	 * 是否为手机号(11位，1开头)
	 */
	public static boolean isMobile(String str) {
		return MOBILE.matcher(str).matches();
	}
}
