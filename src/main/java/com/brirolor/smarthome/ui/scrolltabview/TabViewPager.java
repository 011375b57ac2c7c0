/*
 * A ViewPager that shows a list of fragments and keeps a RcvScrollTabView in step with the visible
 * page. Setup goes through the chained setters and then build, which reads the fragment manager
 * once to create the adapter and registers the page listener, so setFragmentManager must come
 * before build. The tab view, the refresh layout and the fragment list are read on each callback,
 * so they can also be set later. Page changes select the matching tab, and while a page is being
 * dragged or is settling an optional SwipeRefreshLayout is disabled.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 与标签栏联动的分页：翻页时选中对应的标签；翻页拖动期间禁用下拉刷新
 * setScrollTabView(tab).setFragmentManager(fm).setFragment(list).build()
 */
public class TabViewPager extends ViewPager {

    private RcvScrollTabView mScrollTabView;
    private FragmentManager mFragmentManager;
    /**
     * Starts as an empty list, so the pager shows no pages until setFragment is called.
     */
    private List<? extends Fragment> mFragments = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PageAdapter mAdapter;

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public TabViewPager setScrollTabView(RcvScrollTabView scrollTabView) {
        this.mScrollTabView = scrollTabView;
        return this;
    }

    public TabViewPager setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        return this;
    }

    public TabViewPager setFragment(List<? extends Fragment> fragments) {
        this.mFragments = fragments;
        return this;
    }

    public void build() {
        mAdapter = new PageAdapter(mFragmentManager);
        setAdapter(mAdapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mScrollTabView != null) {
                    // The tab bar ignores indexes it already shows or that are out of range; e.g.
                    // page 5 with only 3 tabs leaves the tab bar unchanged.
                    mScrollTabView.setSelectedPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mSwipeRefreshLayout != null) {
                    // Enabled only in the idle state; dragging and settling both turn
                    // pull-to-refresh off.
                    mSwipeRefreshLayout.setEnabled(state == SCROLL_STATE_IDLE);
                }
            }
        });
    }

    public int getItemCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    /**
     * Does nothing before build, since no adapter exists yet.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the outer fragment list live, so replacing it with setFragment and then calling
     * notifyDataSetChanged changes the pages.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {

        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the caller's own fragment instance rather than creating a new one.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return getItemCount();
        }

        /**
         * A page whose fragment is still in the list keeps its place; one that is no longer in it
         * gets POSITION_NONE, so the pager removes it and asks getItem again.
         */
        @Override
        public int getItemPosition(Object object) {
            // 页面列表整体换过时重新创建页面
            return mFragments.contains(object) ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
        }
    }
}
