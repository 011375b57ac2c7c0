/*
 * Shows one dot per page in a horizontal row and marks the current page by swapping that dot's
 * background between two drawables. The base config constructor calls initView, which prepares the
 * two shapes, adds a dot for each page and pins the row to the bottom-right. The base switchPage
 * then calls switchPosition to repaint the previous dot and the new one. All unselected dots share
 * one shape_normal instance, and the selected dot uses shape_select.
 */
package com.gui.cycleviewpager.indicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gui.cycleviewpager_library.R;

public class CircleIndicator extends Indicator implements View.OnClickListener {

    /**
     * Row holding the dots; child index i is the dot for page i, which switchPosition relies on.
     */
    private LinearLayout content_linearLayout;
    private GradientDrawable shape_normal,shape_select;
    /**
     * Created once by initCycleLP and reused by every dot; only the normal one carries the
     * right-hand gap.
     */
    private LinearLayout.LayoutParams cycleLP_normal, cycleLP_right;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleIndicator(Context context, IndicatorConfig indicatorConfig) {
        super(context, indicatorConfig);
    }


    @Override
    protected void initView() {
        content_linearLayout = new LinearLayout(context);
        content_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        initShape();
        for (int i = 0; i < pageCount; i++) {
            initCycleBtn(i);
        }
        addView(content_linearLayout);
        setIndicationLocation();
    }

    private void initShape() {
        // mutate() gives these drawables their own state, so the size and color set below do not
        // carry over to other users of the same resources.
        shape_normal = (GradientDrawable)getResources().getDrawable
                (R.drawable.shape_normal_cycle).mutate();
        shape_select = (GradientDrawable)getResources().getDrawable
                (R.drawable.shape_selected_cycle).mutate();
        // If only one dimension is configured, the other falls back to the 15 x 3 dp default:
        // cycleWidth 8 with cycleHeight 0 gives 8 x 3 dp. When both are 0 the resource's own size
        // is kept.
        if (mIndicatorConfig.cycleWidth != 0 || mIndicatorConfig.cycleHeight != 0){
            int width = dp2px(context, 15);
            int height = dp2px(context, 3);
            if (mIndicatorConfig.cycleWidth != 0) {
                width = dp2px(context, mIndicatorConfig.cycleWidth);
            }
            if (mIndicatorConfig.cycleHeight != 0) {
                height = dp2px(context, mIndicatorConfig.cycleHeight);
            }
            shape_normal.setSize(width, height);
            shape_select.setSize(width, height);
        }
        // A color of 0 counts as unset and leaves the resource color in place.
        if (mIndicatorConfig.cycleNormalColor != 0){
            shape_normal.setColor(mIndicatorConfig.cycleNormalColor);
        }
        if (mIndicatorConfig.cycleSelectedColor != 0){
            shape_select.setColor(mIndicatorConfig.cycleSelectedColor);
        }

    }

    /**
     * Adds 0.5 before truncating so positive values round to the nearest pixel: 22.5 dp at density
     * 3 is 67.5 + 0.5, which gives 68 px.
     */
    public static int dp2px(Context mContext, float dpVal) {
        return (int) (dpVal * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initCycleBtn(int position) {
        initCycleLP();
        ImageView imageView = new ImageView(context);
        // The last dot has no right margin so the row ends flush; its width follows the dot shape.
        if(position == pageCount - 1) {
            imageView.setLayoutParams(cycleLP_right);
        } else {
            imageView.setLayoutParams(cycleLP_normal);
        }
        imageView.setTag(position);
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .shape_normal_cycle));
        imageView.setOnClickListener(this);
        content_linearLayout.addView(imageView);
        imageView.setBackgroundDrawable(shape_normal);
    }

    private void setIndicationLocation() {
        FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        indicatorLp.setMargins(0, 0, dp2px(context, 22.5f), dp2px(context, 20.5f));
        this.setLayoutParams(indicatorLp);
    }

    private void initCycleLP() {
        if(cycleLP_normal == null) {
            cycleLP_normal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // cycleMargin is cast straight to int and used as pixels, not run through dp2px.
            cycleLP_normal.setMargins(0, 0, (int)mIndicatorConfig.cycleMargin, 0);
        }
        if(cycleLP_right == null) {
            cycleLP_right = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    protected void switchPosition(int nowpos, int completepos) {
        // A nowpos of -1 means no dot is selected yet, as on the first switch after construction.
        if (nowpos != -1) {
            int pos = nowpos % pageCount;
            content_linearLayout.getChildAt(pos).setBackgroundDrawable(shape_normal);
        }
        content_linearLayout.getChildAt(completepos).setBackgroundDrawable(shape_select);
    }

    @Override
    public void onClick(View v) {

    }
}
