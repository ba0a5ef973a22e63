package com.elvaza.freefp.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvaza.freefp.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description : toast工具
 */
public class Toast {
    /**
     * Any value other than LENGTH_SHORT (0) shows for 2000 ms. LENGTH_SHORT shows for 1000 ms.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    private WindowManager mWdm;
    private WindowManager.LayoutParams mParams;
    private int mShowTime;
    private View mToastView;
    Handler handler = new Handler();
    private Timer mTimer;
    /**
     * Static, so while any instance is on screen, show() on another does nothing. The call is
     * dropped, not queued.
     */
    private static boolean mIsShow = false;

    private Toast(Context context, String text, int showTime) {
        mShowTime = showTime;
        //获取WindowManager对象
        mWdm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mToastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        //初始化toast显示信息
        TextView tvInfo = ((TextView) mToastView.findViewById(R.id.tv_toast));
        tvInfo.setText(text);
        //默认隐藏mToastView，等调用了show后，才显示
        mToastView.setVisibility(View.INVISIBLE);

        //初始化布局参数
        setParams();
    }

    public static Toast makeText(Context context, String text, int showTime) {
        final Toast result = new Toast(context, text, showTime);
        return result;
    }

    //  设置显示时的LayoutParams.
    private void setParams() {
        mParams = new WindowManager.LayoutParams();
        //高度包含内容的高度
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //宽度包含内容的宽度
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置格式为透明
        mParams.format = PixelFormat.TRANSLUCENT;
        // 设置显示时和消失时的动画
        mParams.windowAnimations = android.R.style.Animation_Toast;
        //  设置此mToastView显示在界面最上方
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // 设置没有焦点、不可触摸并保持屏幕常亮
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        //设置居中显示
        mParams.gravity = Gravity.CENTER;
    }

    public synchronized void show() {
        int time = mShowTime == LENGTH_SHORT ? 1000 : 2000;
        if (mIsShow == false) {
            mIsShow = true;
            //将mToastView加入mWdm的LayoutParams布局中。
            mWdm.addView(mToastView, mParams);
            //  沐浴阳光吧，视图可见了。
            mToastView.setVisibility(View.VISIBLE);
            // The Timer exists only while this toast shows. After the chosen time its thread posts
            // cancel() to the handler of the thread that made this toast, which removes the
            // window, clears the shared flag and ends the Timer there.
            //  初始化Timer对象
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.this.cancel();
                        }
                    });
                }
            }, time);
        }
    }

    public void cancel() {
        if (mTimer != null) {
            //将mToastVIew从mWdm的LayoutParams布局中移除
            mWdm.removeView(mToastView);
            mTimer.cancel();
            mTimer = null;
        }
        // Always clears the shared flag, also when called on a toast that is not showing while
        // another one is.
        mIsShow = false;
    }


}
