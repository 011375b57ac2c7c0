/*
 * A SwitchCompat subclass that adds nothing but its own class name for layouts; only the one- and
 * two-argument constructors exist.
 */
package com.zty.views.material;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * 开关
 */
public class Switch extends SwitchCompat {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
