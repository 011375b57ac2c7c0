// Stand-in for BaseItemDraggableAdapter of BaseRecyclerViewAdapterHelper 2.x
// (com.chad.library.adapter.base), which no registry serves for the support library: a
// BaseQuickAdapter whose item rows can be swiped away (through ItemDragAndSwipeCallback) once
// enableSwipeItem() is called; a swiped item is removed from the list and the listener told.
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean itemSwipeEnabled;
    private OnItemSwipeListener mOnItemSwipeListener;

    public BaseItemDraggableAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        mOnItemSwipeListener = listener;
    }

    /** Only item rows swipe, not headers, footers or the load-more row. */
    public boolean isSwipeable(RecyclerView.ViewHolder holder) {
        return itemSwipeEnabled && isDataRow(holder);
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder holder) {
        if (mOnItemSwipeListener != null && isDataRow(holder)) {
            mOnItemSwipeListener.onItemSwipeStart(holder, getDataPosition(holder));
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder holder) {
        if (mOnItemSwipeListener != null && isDataRow(holder)) {
            mOnItemSwipeListener.clearView(holder, getDataPosition(holder));
        }
    }

    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int position = getDataPosition(holder);
        if (position < 0 || position >= getData().size()) {
            return;
        }
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.onItemSwiped(holder, position);
        }
        removeItem(position);
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder holder, float dX, float dY, boolean isCurrentlyActive) {
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.onItemSwipeMoving(canvas, holder, dX, dY, isCurrentlyActive);
        }
    }
}
