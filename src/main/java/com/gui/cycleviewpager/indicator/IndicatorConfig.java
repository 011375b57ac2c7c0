/*
 * Plain holder of indicator settings; each setter only stores its argument. The indicators read
 * these public fields in initView, except that NumTitleIndicator reads listTitles at every page
 * switch. A color of 0, or a text size of 0 or less, makes the indicators fall back to resource
 * defaults.
 */
package com.gui.cycleviewpager.indicator;

import java.util.ArrayList;
import java.util.List;

public class IndicatorConfig {
    /**
     * Values for location; NumIndicator maps them to bottom gravities, and any other value leaves
     * its gravity unset.
     */
    public static final int LOCATION_RIGHT = 0;
    public static final int LOCATION_LEFT = 1;
    public static final int LOCATION_CENTER = 2;

    public int numTextColor;
    public int titleTextColor;
    public int numAndTitleBackgroundColor;

    /**
     * Passed to TextView.setTextSize, so they are in sp; 0 or less picks the dimen resource
     * default.
     */
    public float numTextSize, titleTextSize;

    public List<String> listTitles = new ArrayList<>();

    public int location = LOCATION_RIGHT;// 轮播图指示器的位置，0：右下，1：左下，2：中下
    public int pageCount;

    /**
     * Sizes in dp; when both are 0 the dot drawable keeps its own size.
     */
    public float cycleWidth;
    public float cycleHeight;
    /**
     * CircleIndicator casts this to int and uses it as pixels.
     */
    public float cycleMargin;
    /**
     * Colors of 0 leave the drawable's resource color.
     */
    public int cycleNormalColor;
    public int cycleSelectedColor;

    /**
     * 设置小圆点的宽度(dp)
     * @param cycleWidth
     */
    public void setCycleWidth(float cycleWidth) {
        this.cycleWidth = cycleWidth;
    }

    /**
     * 设置小圆点的高度(dp)
     * @param cycleHeight
     */
    public void setCycleHeight(float cycleHeight) {
        this.cycleHeight = cycleHeight;
    }

    /**
     * 设置小圆点之间的距离
     * @param cycleMargin
     */
    public void setCycleMargin(float cycleMargin) {
        this.cycleMargin = cycleMargin;
    }

    /**
     * 设置小圆点正常颜色
     * @param cycleNormalColor
     */
    public void setCycleNormalColor(int cycleNormalColor) {
        this.cycleNormalColor = cycleNormalColor;
    }

    /**
     * 设置小圆点被选中的颜色
     * @param cycleSelectedColor
     */
    public void setCycleSelectedColor(int cycleSelectedColor) {
        this.cycleSelectedColor = cycleSelectedColor;
    }

    /**
     * 设置轮播图的总页数
     * @param pageCount
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * 设置轮播图指示控件的位置，0：右下，1：左下，2：中下
     * @param location
     */
    public void setLocation(int location) {
        this.location = location;
    }

    /**
     * 设置序号的字体大小
     * @param numTextSize
     */
    public void setNumTextSize(float numTextSize) {
        this.numTextSize = numTextSize;
    }

    /**
     * 设置序号的字体颜色
     * @param numTextColor
     */
    public void setNumTextColor(int numTextColor) {
        this.numTextColor = numTextColor;
    }

    /**
     * 设置标题的字体颜色
     * @param titleTextColor
     */
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    /**
     * 设置序号和标题的背景颜色
     * @param numAndTitleBackgroundColor
     */
    public void setNumAndTitleBackgroundColor(int numAndTitleBackgroundColor) {
        this.numAndTitleBackgroundColor = numAndTitleBackgroundColor;
    }

    /**
     * 设置标题集合
     * @param listTitles
     */
    public void setListTitles(List<String> listTitles) {
        // Keeps the given list itself rather than a copy, so later edits to it show at the next
        // page switch.
        this.listTitles = listTitles;
    }

    /**
     * 设置标题字体大小
     * @param titleTextSize
     */
    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }
}
