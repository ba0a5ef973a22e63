/*
 * Logs each broadcast it receives, together with a running count and the intent's string form. It
 * takes no other action.
 */
package com.elvaza.freefp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Static, so the count is shared by every receiver instance until the process ends.
     */
    private static int num = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("tag", "======发消息过来了=======");
        num++;
        Log.i("tag", "========num======" + num);
        Log.i("tag", "======data.toString()=====" + intent.toString());


    }
}
