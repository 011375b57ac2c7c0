/*
 * Base for page indicators. The config constructor copies the page count and location, then has
 * the subclass build its views. switchPage maps page numbers into 0..pageCount-1 before asking the
 * subclass to redraw. Only that constructor runs init; the AttributeSet constructors leave context
 * and config null.
 */
package com.gui.cycleviewpager.indicator;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class Indicator extends FrameLayout {
    protected int location = 0;// 轮播图指示器的位置，0：右下，1：左下，2：中下
    protected int pageCount;

    /**
     * Stays -1 until the first switch; -1 % pageCount stays -1, which subclasses read as no
     * previous page.
     */
    protected int nowPage = -1;
    private boolean isSwitching;
    protected Context context;
    protected IndicatorConfig mIndicatorConfig;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Indicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Indicator(Context context, IndicatorConfig indicatorConfig) {
        super(context);
        init(context, indicatorConfig);
    }

    private void init(Context context, IndicatorConfig indicatorConfig) {
        this.context = context;
        this.mIndicatorConfig = indicatorConfig;
        if(indicatorConfig != null) {
            pageCount = indicatorConfig.pageCount;
            location = indicatorConfig.location;
            initView();
        }
    }

    protected abstract void initView();
    protected abstract void switchPosition(int nowpos,int completepos);

    public void switchPage(int newPage) {
        // Skips calls made while a switch is running, and avoids % by zero. Example with pageCount
        // 5: page 7 from -1 gives switchPosition(-1, 2) and sets nowPage to 7.
        if (isSwitching || pageCount <= 0) {
            return;
        }
        isSwitching = true;

        int nowpos = nowPage % pageCount;
        int completepos = newPage % pageCount;
        if (newPage != nowPage && completepos != nowPage) {
            switchPosition(nowpos, completepos);
            nowPage = newPage;
        }
        isSwitching = false;
    }

}
