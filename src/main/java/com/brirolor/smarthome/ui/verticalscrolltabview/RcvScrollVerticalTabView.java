/*
 * Shows text tabs in a vertical RecyclerView where one tab at a time is selected. Callers fill the
 * tab list with addTab or addTabs, then call notifyDataSetChange so the adapter, which was given
 * this same list, rebinds. They then move the selection with setSelectedPosition. The selection
 * lives in currentPosition, where -1 means none, and clearTab puts it back to -1.
 */
package com.brirolor.smarthome.ui.verticalscrolltabview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brirolor.smarthome.ui.scrolltabview.ITabView;
import com.brirolor.smarthome.ui.scrolltabview.OnTabChangeListener;
import com.brirolor.smarthome.ui.scrolltabview.Tab;

import java.util.ArrayList;
import java.util.List;

public class RcvScrollVerticalTabView extends RecyclerView implements ITabView {
    /**
     * Created before the constructor bodies run, so init() can already pass it to the adapter.
     */
    private List<Tab> listTab = new ArrayList<>();
    private final Context CONTEXT;
    private RcvVerticalTabAdapter mAdapter;
    private OnTabChangeListener mOnTabChangeListener;
    private int currentPosition = -1;

    public RcvScrollVerticalTabView(Context context) {
        super(context);
        // Set before init(), which builds the layout manager and adapter from it.
        CONTEXT = context;
        init();
    }

    public RcvScrollVerticalTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        CONTEXT = context;
        init();
    }

    public RcvScrollVerticalTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CONTEXT = context;
        init();
    }

    private void init() {

        LinearLayoutManager manager = new LinearLayoutManager(CONTEXT);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        setLayoutManager(manager);
        mAdapter = new RcvVerticalTabAdapter(listTab, CONTEXT, this);
        setAdapter(mAdapter);

    }

    @Override
    public void setSelectedPosition(int position) {
        // Reselecting the current tab, or asking for a position at or past the tab count, changes
        // nothing.
        if (position != currentPosition) {
            //因为是只能单选，所以就只改变当前tab 和前一个tab 的状态，并局部刷新
            if (listTab.size() > position) {
                Tab currentTab = listTab.get(position);
                currentTab.setSelected(true);

                if (currentPosition != -1) {
                    Tab preTab = listTab.get(currentPosition);
                    preTab.setSelected(false);
                }

                // Only the old and new rows are redrawn, because at most those two Tab flags
                // changed.
                mAdapter.notifyItemChanged(currentPosition);
                mAdapter.notifyItemChanged(position);

                if (mOnTabChangeListener != null) {
                    // The listener gets the old index first, which is -1 on the first selection.
                    mOnTabChangeListener.onTabChange(currentPosition, position);
                }
                currentPosition = position;

                // Positions 0 to 2 keep the list at the top; from 3 on it scrolls to the tab, e.g.
                // position 7 gives scrollToPosition(7).
                if (position < 3) {

                    scrollToPosition(0);

                } else {
                    scrollToPosition(position);
                }

            }

        }
    }

    public int getPosition() {
        return currentPosition;
    }

    /**
     * Appends without redrawing; notifyDataSetChange makes the new tab appear.
     */
    public void addTab(String content) {
        Tab tab = new Tab();
        tab.setText(content);
        listTab.add(tab);
    }

    public void addTabs(List<String> strings) {
        for (String s : strings) {
            Tab tab = new Tab();
            tab.setText(s);
            listTab.add(tab);
        }
    }

    /**
     * Does not notify the adapter either, so call notifyDataSetChange afterwards.
     */
    public void clearTab() {
        listTab.clear();
        currentPosition = -1;
    }

    public int getCount() {
        return listTab.size();
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    public void notifyDataSetChange() {
        mAdapter.notifyDataSetChanged();
    }
}
