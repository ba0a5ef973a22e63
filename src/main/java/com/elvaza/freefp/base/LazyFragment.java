/*
 * Makes lazyLoad run once per fragment instance, triggered by whichever entry point first finds
 * the fragment both visible and created. The isLoaded flag shared through load turns any later
 * trigger into a no-op.
 */
package com.elvaza.freefp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment基类
 * 
 * lazyLoad runs once, the first time the fragment is visible to the user and its view exists.
 */
public abstract class LazyFragment extends Fragment {

	private boolean isLoaded = false;// 是否已加载

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager sets the hint of its first page before the fragment is created; the load then
		// waits for onActivityCreated.
		if (isVisibleToUser && getView() != null) {
			load();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint()) {
			load();
		}
	}

	private void load() {
		if (!isLoaded) {
			isLoaded = true;
			lazyLoad();
		}
	}

	/**
	 * 第一次可见时加载数据
	 */
	protected abstract void lazyLoad();

	/**
	 * The cast throws if the host is not an OrginalActivity, and the method returns null while the
	 * fragment is detached.
	 */
	public OrginalActivity getMyActivity() {
		return (OrginalActivity) getActivity();
	}
}
