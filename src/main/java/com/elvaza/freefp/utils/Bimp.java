/*
 * Holds the pictures picked for payment slips and the paths the server returned after uploading
 * them, all in static fields shared by every screen. Upload answers go in through putImgIntoList,
 * joinMultipleString joins the paths into one string for sending, and deleteAllImage empties the
 * list when the order page is left.
 */
package com.elvaza.freefp.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 打款凭条多图选择的共享数据：本地选中的图片和上传后服务器返回的路径
 */
public class Bimp {
	// 调用方离开报单页面时清零
	public static int max = 0;
	// 用户在相册浏览页删除了全部凭条
	public static boolean isDelete = false;
	// 最近一次拍照的本地路径
	public static String localImgPath;
	public static String result;
	// 本地选中的图片
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	// 上传后服务器返回的图片路径
	public static List<String> list_imgPth = new ArrayList<String>();

	/**
	 * 把多图上传返回的 data（一个或以";"分隔的多个路径）加入 list_imgPth
	 */
	public static void putImgIntoList(String data) {
		// Empty pieces are skipped: "a;;b;" adds a and b; a null data throws NullPointerException.
		for (String path : data.split(";")) {
			if (path.length() > 0) {
				list_imgPth.add(path);
			}
		}
		// A fresh upload means slips exist again, so the delete flag is cleared.
		isDelete = false;
	}

	/**
	 * 所有凭条路径以";"连接，没有凭条时返回 null
	 */
	public static String joinMultipleString() {
		if (list_imgPth.size() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Separator only between items: ["a", "b"] gives "a;b", and a single path comes back
		// unchanged.
		for (int i = 0; i < list_imgPth.size(); i++) {
			if (i > 0) {
				sb.append(";");
			}
			sb.append(list_imgPth.get(i));
		}
		return sb.toString();
	}

	/**
	 * 第一张凭条的路径，没有凭条时返回 null
	 */
	public static String getFirstImgPath() {
		if (list_imgPth.size() == 0) {
			return null;
		}
		return list_imgPth.get(0);
	}

	public static void setResultToNull() {
		result = null;
	}

	/**
	 * 离开报单页面时清空所有凭条
	 */
	public static void deleteAllImage() {
		// Only the server paths and the flag are reset; tempSelectBitmap, max, localImgPath and
		// result are left as they are.
		list_imgPth.clear();
		isDelete = false;
	}
}
