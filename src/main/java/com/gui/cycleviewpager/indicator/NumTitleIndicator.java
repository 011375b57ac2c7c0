/*
 * Shows a full-width bar along the bottom, with the current page's title on the left and a 1-based
 * n/total label on the right. initView, run by the base config constructor, resolves sizes and
 * colors from the config or from resource defaults. It then builds a horizontal row of the two
 * texts on the background color. switchPosition rewrites both texts from the new page index,
 * fetching the title from the config's listTitles each time.
 */
package com.gui.cycleviewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gui.cycleviewpager_library.R;

import java.util.List;

public class NumTitleIndicator extends Indicator {

    private TextView textView;
    private TextView textViewTitle;

    public NumTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NumTitleIndicator(Context context, IndicatorConfig indicatorConfig) {
        super(context, indicatorConfig);
    }

    @Override
    protected void initView() {
        // 取值
        float numTextSize = mIndicatorConfig.numTextSize;
        // Same px-to-sp conversion as the number size: the dimen value divided by scaledDensity,
        // so setTextSize in sp restores the resource size.
        if(numTextSize <= 0) {
            numTextSize = context.getResources().getDimension(R.dimen.numTextSize_normal)
                    / context.getResources().getDisplayMetrics().scaledDensity;
        }
        float titleTextSize = mIndicatorConfig.titleTextSize;
        if(titleTextSize <= 0) {
            titleTextSize = context.getResources().getDimension(R.dimen.titleTextSize_normal)
                    / context.getResources().getDisplayMetrics().scaledDensity;
        }
        int numTextColor = mIndicatorConfig.numTextColor;
        if(numTextColor == 0) {
            numTextColor = context.getResources().getColor(R.color.numTextColor_normal);
        }
        int titleTextColor = mIndicatorConfig.titleTextColor;
        if(titleTextColor == 0) {
            titleTextColor = context.getResources().getColor(R.color.titleTextColor_normal);
        }
        int numAndTitleBackgroundColor = mIndicatorConfig.numAndTitleBackgroundColor;
        if(numAndTitleBackgroundColor == 0) {
            numAndTitleBackgroundColor = context.getResources().
                    getColor(R.color.numAndTitleBackgroundColor_normal);
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(numAndTitleBackgroundColor);

        textViewTitle = new TextView(context);
        textViewTitle.setTextSize(titleTextSize);
        textViewTitle.setTextColor(titleTextColor);
        // Width 0 with weight 12, set against the number's wrapped width and weight 1. On a 1080
        // px row with a 60 px number and 40 px of title margins, the 980 px left over splits into
        // about 905 for the title and 75 extra for the number.
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.weight = 12;
        titleLp.gravity = Gravity.CENTER_VERTICAL;
        // Margins are raw pixels; the 20 px above and below set the bar's height around the text.
        titleLp.setMargins(30, 20, 10, 20);
        textViewTitle.setLayoutParams(titleLp);
        linearLayout.addView(textViewTitle);

        textView = new TextView(context);
        textView.setTextSize(numTextSize);
        textView.setTextColor(numTextColor);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.weight = 1;
        textLp.gravity = Gravity.CENTER;
        textView.setLayoutParams(textLp);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView);

        setIndicationLocation();
        addView(linearLayout);

    }

    private void setIndicationLocation() {
        FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLp.gravity = Gravity.BOTTOM;
        this.setLayoutParams(indicatorLp);
    }

    @Override
    protected void switchPosition(int nowpos, int completepos) {
        if (textView != null) {
            textView.setText((completepos + 1) + "/" + pageCount);
        }
        if (textViewTitle != null) {
            List<String> listTitles = mIndicatorConfig.listTitles;
            // A title list shorter than the page count, or a null entry, clears the title instead
            // of leaving the previous one. For example, three titles with completepos 4 show 5/5
            // and no title.
            if (listTitles.size() > completepos && listTitles.get(completepos) != null) {
                textViewTitle.setText(listTitles.get(completepos));
            } else {
                textViewTitle.setText("");
            }
        }
    }
}
