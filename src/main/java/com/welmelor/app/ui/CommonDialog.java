/*
 * Shows a title, an optional message and two buttons. Their texts and listeners are held in fields
 * until onCreate copies them into the inflated views. onCreate runs initView, initData and
 * initEvent in that order, because the last two need the views found by the first. The click
 * handlers read the listener fields at click time, so a listener set after showing still takes
 * effect, while a text set after that point does not.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 通用的两按钮提示框：标题、内容、确定、取消。文字在 onCreate 时才放进控件，所以要在第一次 show 之前设置。
 */
public class CommonDialog extends Dialog {

    private Button btn_confirm;
    private Button btn_cancel;
    private TextView tv_title;
    private TextView tv_message;
    private String title;
    private String message;
    private String yesStr;
    private String noStr;
    private OnConfirmClickListener mConfirmClickListener;
    private OnCancelClickListener mCancelClickListener;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_confirm = findViewById(R.id.btn_dialog_confirm);
        btn_cancel = findViewById(R.id.btn_dialog_cancel);
        tv_title = findViewById(R.id.tv_dialog_title);
        tv_message = findViewById(R.id.tv_dialog_message);
    }

    /**
     * 字段为 null 时保留布局里的文字；没有内容时隐藏内容行
     */
    private void initData() {
        if (title != null) {
            tv_title.setText(title);
        }
        if (message != null) {
            tv_message.setText(message);
        } else {
            // Only null hides the row; an empty string keeps the row visible with no text.
            tv_message.setVisibility(View.GONE);
        }
        if (yesStr != null) {
            btn_confirm.setText(yesStr);
        }
        if (noStr != null) {
            btn_cancel.setText(noStr);
        }
    }

    /**
     * 没有设置取消监听时，取消按钮直接关闭；设置了监听则由监听自己关闭。确定按钮不会自己关闭。
     */
    private void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a confirm click has no effect at all.
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onConfirmClick();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * This only stores the text. It is a String overload, not Dialog's own setTitle, so the window
     * title is left alone and the text reaches tv_title in onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Left null, which is the default, the message row is hidden when the dialog is created.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * str 为空时保留原来的文字，监听总是替换
     */
    public void setConfirmClickListener(String str, OnConfirmClickListener onConfirmClickListener) {
        if (!TextUtils.isEmpty(str)) {
            this.yesStr = str;
        }
        this.mConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Passing a null listener restores the default, so a cancel click simply dismisses.
     */
    public void setCancelClickListener(String str, OnCancelClickListener onCancelClickListener) {
        if (!TextUtils.isEmpty(str)) {
            this.noStr = str;
        }
        this.mCancelClickListener = onCancelClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
