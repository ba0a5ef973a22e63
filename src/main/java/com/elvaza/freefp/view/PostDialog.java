/*
 * Full-screen progress dialog with one message line; the text from setInfo is applied only in
 * show(), and a default message is used until it is called.
 */
package com.elvaza.freefp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaza.freefp.R;

/**
 * Description : POST时dialog
 */
public class PostDialog extends Dialog {
    private TextView tv_info;
    private String info = "正在提交";
    public PostDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.view_postloading, null);
        tv_info = (TextView)v.findViewById(R.id.tv_dialog);
        setContentView(v);
    }

    public void setInfo(String info){
        this.info = info;
    }
    @Override
    public void show() {
        // Applied on each show, so calling setInfo while shown changes nothing until the next
        // show.
        tv_info.setText(info);
        super.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog as a plain Dialog does.
        super.onBackPressed();
    }
}
