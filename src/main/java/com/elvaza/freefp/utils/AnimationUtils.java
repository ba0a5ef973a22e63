/*
 * Static helpers that run short view animations: a 45-degree turn about the view's centre and
 * back, each 200 ms, and a fade in (500 ms) or fade out (300 ms) that also sets the view's
 * visibility.
 */
package com.elvaza.freefp.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;

/**
 * Description : 自定义动画帮助类
 */
public class AnimationUtils {

    /**
     * 以自身中心旋转45度
     *
     * @param view
     */
    public static void rotateAnimationStart(View view) {
        // The pivot is in pixels relative to the view, so the view must already be laid out;
        // before layout both sizes are 0 and the turn pivots at the top-left corner.
        RotateAnimation ra = new RotateAnimation(0, 45, view.getWidth() / 2, view.getHeight() / 2);
        //设置填充模式
        ra.setFillAfter(true);
        ra.setDuration(200);
        //启动动画
        view.startAnimation(ra);
    }

    /**
     * 以自身中心旋转回原角度
     *
     * @param view
     */
    public static void rotateAnimationClose(View view) {
        // Same pivot rule as the opening turn; with fill-after the view stays at 0 degrees once
        // this ends.
        RotateAnimation ra = new RotateAnimation(45, 0, view.getWidth() / 2, view.getHeight() / 2);
        //设置填充模式
        ra.setFillAfter(true);
        ra.setDuration(200);
        //启动动画
        view.startAnimation(ra);
    }

    /**
     * 由完全透明恢复
     *
     * @param view
     */
    public static void alphaAnimationStart(View view) {
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(500);
        aa.setFillAfter(true);
        view.startAnimation(aa);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 由完全显示至透明
     *
     * @param view
     */
    public static void alphaAnimationClose(View view) {
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(300);
        aa.setFillAfter(true);
        aa.start();
        view.startAnimation(aa);
        view.setClickable(false);
        // The view becomes GONE at once while the fade is started, and setClickable(false) keeps
        // it from taking clicks.
        view.setVisibility(View.GONE);
    }


}
