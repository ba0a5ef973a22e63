/*
 * Process-wide registry of live activities, reached through a lazily created singleton. Activities
 * add themselves, and others can finish them by class name or all at once. Finishing entries are
 * pruned only when a new activity is added, so finished ones may stay listed until then. Two
 * helpers read the package version code and the foreground state from system services.
 */
package com.elvaza.freefp.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description : 界面栈管理
 */
public class AppManager {

	private static AppManager instance;
	/**
	 * Holds strong references: an activity stays here until addActivity prunes it or a finish
	 * method removes it.
	 */
	private List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加界面到栈中，同时移除已结束的界面
	 */
	public void addActivity(Activity activity) {
		// An explicit iterator is needed, because removing from an ArrayList inside a for-each
		// loop throws ConcurrentModificationException.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}

	/**
	 * 结束指定类名的界面
	 */
	public void finishActivity(String className) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Matches the fully qualified class name and finishes every listed instance of that
			// class, not just the latest one.
			if (activity.getClass().getName().equals(className)) {
				activity.finish();
				it.remove();
			}
		}
	}

	/**
	 * 结束所有界面
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		// Cleared after the loop, because clearing while iterating would throw.
		activityStack.clear();
	}

	/**
	 * 本地版本号(versionCode)
	 */
	public int getLocalVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// 0 stands for an unknown version when the package lookup fails.
			return 0;
		}
	}

	/**
	 * 程序是否在前台运行
	 */
	public static boolean isRunningForeground(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The system may return null instead of a list, and that case counts as not in the
		// foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// An app's default process is named after its package, which is why the package name
			// is compared with the process name.
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
