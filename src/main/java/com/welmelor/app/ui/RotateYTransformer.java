/*
 * Page transformer that turns ViewPager pages about their vertical axis in proportion to their
 * offset from the centre. The angle is capped at a maximum that defaults to 45 degrees.
 */
package com.welmelor.app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateYTransformer extends BasePageTransformer {
    private static final float DEFAULT_MAX_ROTATE = 45.0f;
    private float mMaxRotate = DEFAULT_MAX_ROTATE;

    public RotateYTransformer() {
    }

    public RotateYTransformer(float maxRotate) {
        this(maxRotate, NonPageTransformer.INSTANCE);
    }

    public RotateYTransformer(float maxRotate, ViewPager.PageTransformer transformer) {
        mMaxRotate = maxRotate;
        mPageTransformer = transformer;
    }

    public RotateYTransformer(ViewPager.PageTransformer transformer) {
        this(DEFAULT_MAX_ROTATE, transformer);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void pageTransform(View page, float position) {
        // Integer division centres the pivot, e.g. a height of 801 gives 400.
        page.setPivotY(page.getHeight() / 2);
        if (position < -1.0F) {
            page.setRotationY(-1 * mMaxRotate);
            page.setPivotX(page.getWidth());
        } else if (position <= 1.0F) {
            // Rotation is linear in position: with the default 45, position -0.5 rotates to -22.5
            // degrees.
            page.setRotationY(position * mMaxRotate);

            // Pages left of centre end up hinged on their right edge, and pages at or right of
            // centre on their left edge.
            if (position < 0.0F) {
                page.setPivotX(page.getWidth() * (0.5f + 0.5f * -position));
                page.setPivotX(page.getWidth());
            } else {
                page.setPivotX(page.getWidth() * (0.5f * (1.0f - position)));
                page.setPivotX(0.0F);
            }
        } else {
            page.setRotationY(mMaxRotate);
            page.setPivotX(0.0F);
        }
    }
}
