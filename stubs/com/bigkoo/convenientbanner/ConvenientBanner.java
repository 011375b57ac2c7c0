// Stand-in for ConvenientBanner of the ConvenientBanner library (com.bigkoo.convenientbanner), which no registry
// serves: the banner view, a frame that holds a ViewPager for the banner pages. The calling code only places it in
// a layout (it sets no pages), so no paging or turning members are written.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConvenientBanner<T> extends RelativeLayout {

    private final ViewPager mViewPager;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
