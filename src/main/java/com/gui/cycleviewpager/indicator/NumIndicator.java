/*
 * Shows the current page as a 1-based n/total label centered on a colored background taken from
 * the dot shape resource. initView, run by the base config constructor, resolves text size and
 * colors from the config or from resource defaults. It then builds the label and positions the
 * whole view at the bottom according to location. Each switchPosition rewrites the label from the
 * new page index alone.
 */
package com.gui.cycleviewpager.indicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gui.cycleviewpager_library.R;

public class NumIndicator extends Indicator {

    private TextView textView;

    public NumIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NumIndicator(Context context, IndicatorConfig indicatorConfig) {
        super(context, indicatorConfig);
    }



    @Override
    protected void initView() {
        // 取值
        float numTextSize = mIndicatorConfig.numTextSize;
        // Dimen resources come back in px; dividing by scaledDensity turns the value back into sp
        // for setTextSize. For example, 42 px at scaledDensity 3 gives 14.
        if(numTextSize <= 0) {
            numTextSize = context.getResources().getDimension(R.dimen.numTextSize_normal)
                    / context.getResources().getDisplayMetrics().scaledDensity;
        }
        int numTextColor = mIndicatorConfig.numTextColor;
        if(numTextColor == 0) {
            numTextColor = context.getResources().getColor(R.color.numTextColor_normal);
        }
        int numAndTitleBackgroundColor = mIndicatorConfig.numAndTitleBackgroundColor;
        if(numAndTitleBackgroundColor == 0) {
            numAndTitleBackgroundColor = context.getResources().
                    getColor(R.color.numAndTitleBackgroundColor_normal);
        }

        textView = new TextView(context);
        textView.setTextSize(numTextSize);
        textView.setTextColor(numTextColor);
        // This text stays until the first switchPosition call replaces it.
        textView.setText("1/9");
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER;
        textView.setLayoutParams(textLp);
        addView(textView);
        GradientDrawable shape_normal = (GradientDrawable)getResources().getDrawable
                (R.drawable.shape_normal_cycle);
        shape_normal.setSize(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        shape_normal.setColor(numAndTitleBackgroundColor);
        setBackgroundDrawable(shape_normal);

        // Padding is 10 raw pixels per side, not scaled by density.
        setPadding(10, 10, 10, 10);
        setIndicationLocation();
    }

    private void setIndicationLocation() {
        FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int paddingLeft = 0;
        int paddingRight = 0;
        // Only the anchored side gets a 20 px margin, and center uses none. An unknown location
        // leaves gravity unset with both side margins 0. The bottom margin is 20 px in every case.
        if(location == IndicatorConfig.LOCATION_RIGHT){
            indicatorLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            paddingRight = 20;
        }else if(location == IndicatorConfig.LOCATION_CENTER){
            indicatorLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        }else if(location == IndicatorConfig.LOCATION_LEFT){
            indicatorLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            paddingLeft = 20;
        }
        indicatorLp.setMargins(paddingLeft, 0, paddingRight, 20);
        this.setLayoutParams(indicatorLp);
    }

    @Override
    protected void switchPosition(int nowpos, int completepos) {
        if (textView != null) {
            // completepos 2 with pageCount 5 shows 3/5; nowpos does not affect the text.
            textView.setText((completepos + 1) + "/" + pageCount);
        }
    }
}
