/*
 * PopupWindow that closes on outside touch and, when dimming is on, darkens the host Activity's
 * window while it is shown. Builder gathers the Activity, content view, dim flag and animation
 * style before construction. showOnBottom lowers the window alpha before showing, and the dismiss
 * listener set in the constructor puts it back to 1.
 */
package com.brirolor.code.ui.popupspinner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出窗口：点外面关闭；isDim 时显示期间把页面调暗
 * new CustomPopupWindow.Builder(activity, contentView).isDim(true).animationStyle(style).build()
 */
public class CustomPopupWindow extends PopupWindow {

    /**
     * Alpha given to the Activity window while a dimming popup is open.
     */
    private static final float DIM_ALPHA = 0.5f;

    private final Activity mActivity;
    private final boolean mDim;

    private CustomPopupWindow(Builder builder) {
        // Sized to its content and focusable, so it takes key events such as back while open.
        super(builder.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = builder.activity;
        mDim = builder.dim;
        // A background drawable is set together with outside touch so a tap outside dismisses the
        // window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // An animationStyle of 0 means none was chosen, so the PopupWindow default stays.
        if (builder.animationStyle != 0) {
            setAnimationStyle(builder.animationStyle);
        }
        // PopupWindow keeps one dismiss listener; replacing it later would leave the page dimmed
        // after closing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 显示在 anchor 的下方
     */
    public void showOnBottom(View anchor, int xOffset, int yOffset) {
        // Only this method dims; showing through the inherited show methods leaves the page at
        // full brightness.
        if (mDim) {
            setBackgroundAlpha(DIM_ALPHA);
        }
        showAsDropDown(anchor, xOffset, yOffset);
    }

    private void setBackgroundAlpha(float alpha) {
        if (mActivity == null || mActivity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        // This changes the whole Activity window, not just the area behind the popup.
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }

    public static class Builder {

        private final Activity activity;
        private final View contentView;
        private boolean dim;
        private int animationStyle;

        public Builder(Activity activity, View contentView) {
            this.activity = activity;
            this.contentView = contentView;
        }

        public Builder isDim(boolean dim) {
            this.dim = dim;
            return this;
        }

        public Builder animationStyle(@StyleRes int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }
    }
}
