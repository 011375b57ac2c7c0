/*
 * A horizontal RecyclerView tab bar that owns its Tab list, shares that list with a TabAdapter and
 * keeps one selected index. Callers add tabs with addTab and then call notifyDataSetChange to
 * redraw. A tap in the adapter calls back into setSelectedPosition, which moves the selected flag,
 * redraws, scrolls to the tab and notifies the listener. clearTab resets the index to -1 but does
 * not redraw.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向可滚动的标签栏（与竖向的 RcvScrollVerticalTabView 用法相同），selectNull() 取消选中
 */
public class RcvScrollTabView extends RecyclerView implements ITabView {

    /**
     * The adapter holds this same list by reference, so edits made here show only after a notify
     * call.
     */
    private final List<Tab> listTab = new ArrayList<>();
    private TabAdapter mAdapter;
    private OnTabChangeListener mOnTabChangeListener;
    /**
     * -1 means no tab is selected.
     */
    private int currentPosition = -1;

    public RcvScrollTabView(Context context) {
        super(context);
        init(context);
    }

    public RcvScrollTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RcvScrollTabView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new TabAdapter(listTab, context, this, false);
        setAdapter(mAdapter);
    }

    @Override
    public void setSelectedPosition(int position) {
        // Ignores indexes out of range and a repeat of the current tab, so the listener fires only
        // on a real change; e.g. tapping tab 2 while tab 2 is selected does nothing.
        if (position == currentPosition || position < 0 || listTab.size() <= position) {
            return;
        }
        listTab.get(position).setSelected(true);
        // Clears the old flag only while the old index still points into the list.
        if (currentPosition != -1 && currentPosition < listTab.size()) {
            listTab.get(currentPosition).setSelected(false);
        }
        int oldPosition = currentPosition;
        currentPosition = position;
        mAdapter.notifyDataSetChanged();
        scrollToPosition(position);
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChange(oldPosition, position);
        }
    }

    /**
     * 取消选中（不回调 OnTabChangeListener）
     */
    public void selectNull() {
        if (currentPosition != -1 && currentPosition < listTab.size()) {
            listTab.get(currentPosition).setSelected(false);
        }
        currentPosition = -1;
        mAdapter.notifyDataSetChanged();
    }

    public int getPosition() {
        return currentPosition;
    }

    /**
     * Appends without redrawing.
     */
    public void addTab(String content) {
        Tab tab = new Tab();
        tab.setText(content);
        listTab.add(tab);
    }

    /**
     * Does not notify the adapter; call notifyDataSetChange afterwards to redraw the empty bar.
     */
    public void clearTab() {
        listTab.clear();
        currentPosition = -1;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    public void notifyDataSetChange() {
        mAdapter.notifyDataSetChanged();
    }
}
