/*
 * Starts a pull-down refresh from code on a PullToRefreshBase view: the header is shown and the
 * listener's pull-down handler runs.
 */
package com.elvaza.freefp.utils;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 代码发起的下拉刷新
 * 
 * setRefreshing() only shows the header (the pull-to-refresh library calls its listener for a pull
 * by hand), so the listener's pull-down branch is called as well; a refresh already running is left
 * to finish.
 */
public class PullRefreshUtils {

	public static <T extends View> void refreshFromTop(PullToRefreshBase<T> view,
			PullToRefreshBase.OnRefreshListener2<T> listener) {
		// Does nothing while a refresh is already running, so repeated calls never start a second
		// load.
		if (!view.isRefreshing()) {
			view.setRefreshing();
			listener.onPullDownToRefresh(view);
		}
	}
}
