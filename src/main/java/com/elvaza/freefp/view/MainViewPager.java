/*
 * ViewPager whose touch paging can be switched off: while canScroll is false both touch methods
 * return false, so swipes never change the page and touches are left to child views.
 */
package com.elvaza.freefp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description : 修改过的主体页面控件
 */
public class MainViewPager extends ViewPager {

    //  是否可以进行滑动
    boolean canScroll;
    Context context;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * canScroll starts false, so swiping stays off until this is called with true; a null Boolean
     * throws when unboxed.
     */
    public void setCanScroll(Boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }


}
