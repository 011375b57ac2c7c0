// Stand-in for OnItemSwipeListener of BaseRecyclerViewAdapterHelper 2.x
// (com.chad.library.adapter.base.listener), which no registry serves for the support library: what
// a BaseItemDraggableAdapter reports while an item row is swiped. Positions are item positions.
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public interface OnItemSwipeListener {

    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /** The row was let go (after a swipe or a swipe given up). */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /** The row was swiped away; the adapter removes the item right after. */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
