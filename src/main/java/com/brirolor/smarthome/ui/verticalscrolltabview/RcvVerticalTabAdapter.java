/*
 * TabAdapter preset to the vertical style, with full-width items and the blue and grey colours,
 * for a vertical tab view.
 */
package com.brirolor.smarthome.ui.verticalscrolltabview;

import android.content.Context;

import com.brirolor.smarthome.ui.scrolltabview.Tab;
import com.brirolor.smarthome.ui.scrolltabview.TabAdapter;

import java.util.List;

/**
 * 竖向标签列表的适配器
 */
public class RcvVerticalTabAdapter extends TabAdapter {

    public RcvVerticalTabAdapter(List<Tab> tabs, Context context, RcvScrollVerticalTabView tabView) {
        super(tabs, context, tabView, true);
    }
}
