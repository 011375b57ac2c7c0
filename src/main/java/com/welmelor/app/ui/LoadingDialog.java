/*
 * Shows a themed dialog over a half-transparent loading layout. A single construction-time flag
 * decides whether keys or the framework may close it, and onCreate and dispatchKeyEvent both read
 * that flag.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 加载中的动画对话框
 *
 */
public class LoadingDialog extends Dialog {
    private TextView tv;
    /**
     * Stays false with the one-argument constructor, so that dialog ignores keys and cannot be
     * cancelled.
     */
    private boolean isCancelable;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    public LoadingDialog(@NonNull Context context, boolean isCancelable) {
        // Delegates to the private constructor with the same loading theme that the one-argument
        // constructor uses.
        this(context, R.style.loadingDialogStyle);
        this.isCancelable = isCancelable;
    }

    private LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        RelativeLayout rl = findViewById(R.id.rl_loading);
        // Drawable alpha runs from 0 to 255, so 150 leaves only the background about 59% opaque.
        rl.getBackground().setAlpha(150);
        setCanceledOnTouchOutside(false);
        setCancelable(isCancelable);
    }

    /**
     * When cancelable, any key event, back included, dismisses the dialog. Returning false reports the event as
     * unhandled.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (isCancelable) {
            dismiss();
        }
        return false;
    }
}
