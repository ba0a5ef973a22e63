/*
 * Confirm-style dialog with a title, message, up to two buttons and an optional check box. Setters
 * only store text; show() copies it into the views, wires each button whose text was set and hides
 * the other, then shows the window and sets its width to 85% of MainApplication.SCREEN_WIDTH.
 * Clicks are passed to the OnNormalDialogListener together with this dialog, which stays open
 * unless the listener dismisses it.
 */
package com.elvaza.freefp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvaza.freefp.R;
import com.elvaza.freefp.base.MainApplication;

/**
 * Description : 自定义弹出框
 */
public class NormalDialog extends Dialog {
    LinearLayout view;
    TextView tv_title;
    TextView tv_content;
    TextView tv_left;
    TextView tv_right;
    View view_line;
    View view_checkbox;
    TextView tv_info;
    CheckBox cb_extra;

    private String contentText;
    private String TitleText;
    private String leftText = null;
    private String rightText = null;

    //按钮的监听事件
    OnNormalDialogListener dialogListener;
    /**
     * True lets the back key close the dialog; the constructor overwrites it with its agree
     * argument.
     */
    boolean agreeBack = true;

    public NormalDialog(Context context, boolean agree) {
        super(context, R.style.NormalDialog);
        // The layout is inflated in the constructor so the hide and check box methods can change
        // views before show; onCreate then installs it as the content.
        view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_dialog, null);
        tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_left = (TextView) view.findViewById(R.id.tv_dialog_leftclick);
        tv_right = (TextView) view.findViewById(R.id.tv_dialog_rightclick);
        view_line = view.findViewById(R.id.view_line);
        view_checkbox = view.findViewById(R.id.view_checkbox);
        cb_extra = (CheckBox) view.findViewById(R.id.cb_extra);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        // The divider starts hidden and is shown only when a right button text is set.
        view_line.setVisibility(View.GONE);

        agreeBack = agree;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    @Override
    public void show() {
        // Title and content are set again on each show, so a null value shows empty text.
        tv_title.setText(TitleText);

        tv_content.setText(contentText);
        //如果制定左边按钮的文字
        if (leftText != null) {
            //设置左边按钮的文字
            tv_left.setText(leftText);
            //设置左边按钮的监听对象
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the button does nothing.
                    if (dialogListener != null)
                        dialogListener.OnLeftClick(NormalDialog.this);

                }
            });
        }
        //否则隐藏
        else
            tv_left.setVisibility(View.GONE);
        //  如果制定右边按钮的文字
        if (rightText != null) {
            //显示分割线
            view_line.setVisibility(View.VISIBLE);
            tv_right.setText(rightText);
            //设置监听对象
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogListener != null)
                        dialogListener.OnRightClick(NormalDialog.this);
                }
            });
        }
        //否则隐藏
        else
            tv_right.setVisibility(View.GONE);

        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is set after super.show(); e.g. with SCREEN_WIDTH 1080 the cast gives 918 px.
        lp.width = (int) (MainApplication.SCREEN_WIDTH * 0.85);
        getWindow().setAttributes(lp);
    }

    //点击back按钮
    @Override
    public void onBackPressed() {
        // With agreeBack false the back key does nothing, and as outside touches are off too, only
        // code can close the dialog.
        if (agreeBack)
            super.onBackPressed();

    }

    //设置内容
    public void setContentText(String str) {
        contentText = str;
    }

    //设置标题
    public void setTitleText(String str) {
        TitleText = str;
    }

    //设置左边按钮的文字
    public void setLeft(String str) {
        leftText = str;
    }

    //设置右边按钮的文字
    public void setRight(String str) {
        rightText = str;
    }

    //隐藏左边按钮
    public void setLeftGone() {
        // show() never makes the buttons visible, so a button hidden here, or by an earlier show
        // with no text, stays hidden.
        tv_left.setVisibility(View.GONE);
    }

    //隐藏右边按钮
    public void setRightGone() {
        tv_right.setVisibility(View.GONE);
    }

    /***
     * 附加消息 设置 checkbox
     *
     */
    public void setCheckBox(String pirceRate) {
        // 显示
        view_checkbox.setVisibility(View.VISIBLE);
        // The box is unchecked before the listener is attached, so this reset does not fire
        // onCheckClicl; each later change does, with the new state.
        cb_extra.setChecked(false);
        cb_extra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                dialogListener.onCheckClicl(NormalDialog.this, isChecked);
            }
        });
        // 设置文字内容
        tv_info.setText(pirceRate);
    }


    //设置监听对象
    public void setDialogListener(OnNormalDialogListener onNormalDialogListener) {
        this.dialogListener = onNormalDialogListener;
    }

    //组件点击事件接口
    public interface OnNormalDialogListener {
        void OnLeftClick(NormalDialog dialog);

        void OnRightClick(NormalDialog dialog);

        void onCheckClicl(NormalDialog normalDialog,
                          boolean isChecked);
    }
}
