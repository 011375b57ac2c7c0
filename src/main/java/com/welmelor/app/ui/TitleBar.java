/*
 * A reusable title bar that inflates view_title_bar into itself, keeps the title text view for
 * setTitle, and makes the back image finish the hosting activity. Every constructor chains to the
 * three-argument one, so inflation and click wiring run however the view is created.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 页面标题栏：左边返回（关闭所在的 Activity），中间标题
 */
public class TitleBar extends RelativeLayout {

    private TextView tv_title;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes this layout the parent of the inflated views,
        // which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        tv_title = findViewById(R.id.tv_title_bar_title);
        findViewById(R.id.iv_title_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the view's context is not an Activity, the back click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(@StringRes int resId) {
        tv_title.setText(resId);
    }
}
