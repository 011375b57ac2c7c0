/*
 * Forces FIT_CENTER in the three-argument constructor, which the other two chain to, so every way
 * of creating the view gets it; a later setScaleType call can still override it.
 */
package com.welmelor.app.ui.picview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 查看大图用的 ImageView：图片按比例完整显示在视图中间
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
