/*
 * An AppCompatImageButton that falls back to a circular background drawable when the layout gives
 * none, and keeps its icon within bounds with CENTER_INSIDE; setDrawableIcon just sets the image
 * drawable.
 */
package com.zty.views.material;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.welmelor.app.R;

/**
 * 圆形的浮动图标按钮，图标用 setDrawableIcon 设置
 */
public class ButtonFloatH extends AppCompatImageButton {

    public ButtonFloatH(Context context) {
        this(context, null);
    }

    public ButtonFloatH(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 布局里没有给背景时用圆形背景
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackgroundResource(R.drawable.shape_button_float);
        }
        // CENTER_INSIDE shrinks a larger icon to fit but never enlarges a smaller one.
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setDrawableIcon(Drawable icon) {
        setImageDrawable(icon);
    }
}
