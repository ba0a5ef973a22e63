/*
 * Holds one app-wide static, mutable list of Activity instances that any caller can share.
 */
package com.elvaza.freefp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 *  存放public使用的变量，方法
 */
public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();

}
