package com.gui.cycleviewpager.core;

import android.view.View;
import android.widget.ImageView;

/**
 * How a banner page shows its image (the scale type) and what a tap on it does.
 */
public class DisplayConfig {
    public static final int IMAGE_TYPE_FIT_XY = 0;
    public static final int IMAGE_TYPE_CENTER_CROP = 1;
    public static final int IMAGE_TYPE_FIT_CENTER = 2;

    private int imageType = IMAGE_TYPE_FIT_XY;
    private View.OnClickListener onClickListener;

    /**
     * 设置图片的显示方式，0：拉伸铺满，1：居中裁剪，2：居中完整显示
     * @param imageType
     */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getImageType() {
        return imageType;
    }

    /**
     * An unknown image type falls back to FIT_XY.
     */
    public ImageView.ScaleType getScaleType() {
        switch (imageType) {
            case IMAGE_TYPE_CENTER_CROP:
                return ImageView.ScaleType.CENTER_CROP;
            case IMAGE_TYPE_FIT_CENTER:
                return ImageView.ScaleType.FIT_CENTER;
            default:
                return ImageView.ScaleType.FIT_XY;
        }
    }

    /**
     * 设置页面的点击事件
     * @param onClickListener
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
