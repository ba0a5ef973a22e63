/*
 * Base for screens built from a title area above a content ViewSwitcher. onCreate must run before
 * the other methods, since it looks up both containers. Subclasses then call SetTitleView, then
 * SetBaseContentView, and call showContentView once their data is ready.
 */
package com.elvaza.freefp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.elvaza.freefp.R;

/**
 * 带标题区和内容区的界面基类
 * 
 * onCreate sets layout_baseview: a title area and a content switcher whose first child is the
 * loading view. Subclasses that call setContentView themselves replace the whole window.
 */
public abstract class BaseActivity extends OrginalActivity {

	/**
	 * Holds the concrete subclass's simple name, not BaseActivity.
	 */
	protected String TAG = getClass().getSimpleName();
	protected LayoutInflater inflater;

	private FrameLayout titleLayout;// 标题区
	private ViewSwitcher contentSwitcher;// 加载中/内容

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_baseview);
		titleLayout = (FrameLayout) findViewById(R.id.basetitle_viewswitcher);
		contentSwitcher = (ViewSwitcher) findViewById(R.id.basecontent_viewswitcher);
	}

	/**
	 * 设置标题栏
	 */
	public void SetTitleView(View titleView) {
		// Clearing first makes a repeated call replace the title instead of stacking views in the
		// FrameLayout.
		titleLayout.removeAllViews();
		titleLayout.addView(titleView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置标题下方的内容布局
	 */
	public void SetBaseContentView(int layoutResId) {
		// Passing the switcher as parent with attachToRoot false keeps the layout's own params.
		// addView then appends after the loading child, so a second call adds a third child that
		// showContentView never displays.
		View content = LayoutInflater.from(this).inflate(layoutResId, contentSwitcher, false);
		contentSwitcher.addView(content);
	}

	/**
	 * 显示内容，隐藏加载中
	 */
	public void showContentView() {
		// Index 1 is the first view added by SetBaseContentView. ViewAnimator wraps an index past
		// the last child to 0, so calling this before that keeps the loading view.
		contentSwitcher.setDisplayedChild(1);
	}
}
