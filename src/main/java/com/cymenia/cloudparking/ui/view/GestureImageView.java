/*
 * Pinch zoom for an ImageView. Every touch event is fed to a ScaleGestureDetector, whose onScale
 * multiplies the stored scale by the gesture factor and clamps it between 1 and 4. It then applies
 * the result to the view's own scaleX and scaleY around the fingers' focus point. Single-finger
 * events go to ImageView as usual.
 */
package com.cymenia.cloudparking.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 双指缩放的图片：以两指中点为中心放大，最小原大小，最大 4 倍
 */
@SuppressLint("AppCompatCustomView")
public class GestureImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * The scale is kept across gestures, so the zoom stays until a later pinch changes it.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, 3.5 × 1.5 gives 5.25, which is held at 4, and 1 × 0.8 gives 0.8,
                // which is held at 1.
                mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed first, so it sees every event, including those consumed below.
        mScaleDetector.onTouchEvent(event);
        // 缩放中不当作点击
        if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
