/*
 * SwipeRefreshLayout subclass with no behavior of its own, offering the two constructors needed
 * for creation in code and from XML.
 */
package com.brirolor.smarthome.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局，在布局文件里使用
 */
public class MSwipeRefreshLayout extends SwipeRefreshLayout {

    public MSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
