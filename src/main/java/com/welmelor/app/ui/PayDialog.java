/*
 * Two-button confirmation dialog. The setters only store the title and button labels, and onCreate
 * copies them onto the views, so they must be set before the first show. Clicks go to optional
 * listeners: confirm with no listener does nothing and leaves the dialog open, while cancel with
 * no listener dismisses it.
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

public class PayDialog extends Dialog {

    private Button btn_confirm;
    private Button btn_cancel;
    private TextView tv_title;
    private String title;
    private String yesStr;
    private String noStr;
    private OnConfirmClickListener mConfirmClickListener;
    private OnCancelClickListener mCancelClickListener;

    public PayDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        initView();
        // initView must run first, because initData and initEvent dereference the views it finds.
        initData();
        initEvent();
    }

    private void initView() {
        btn_confirm = findViewById(R.id.btn_dialog_confirm);
        btn_cancel = findViewById(R.id.btn_dialog_cancel);
        tv_title = findViewById(R.id.tv_dialog_title);
    }

    private void initData() {
        // Null fields leave the layout's own text in place.
        if (title != null) {
            tv_title.setText(title);
        }
        if (yesStr != null) {
            btn_confirm.setText(yesStr);
        }
        if (noStr != null) {
            btn_cancel.setText(noStr);
        }

    }

    private void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here, so a confirm listener has to close it itself.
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
     * Replaces Dialog.setTitle without calling it, so the text reaches only tv_title, and only if
     * it is set before onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfirmClickListener(String str, OnConfirmClickListener onConfirmClickListener) {
        // A null or empty label keeps the previous label. The listener is stored either way, so
        // passing null clears it.
        if (!TextUtils.isEmpty(str)) {
            this.yesStr = str;
        }
        this.mConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Same rules as the confirm setter; a null listener makes cancel fall back to dismiss().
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
