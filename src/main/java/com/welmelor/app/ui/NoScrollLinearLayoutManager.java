/*
 * Lets a caller switch scrolling off. While the flag is false, both canScroll checks return false,
 * so RecyclerView does not scroll this list; otherwise they defer to LinearLayoutManager's
 * orientation.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可以关闭滚动的 LinearLayoutManager（列表放在可滚动的页面中时，由外层滚动）
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
