/*
 * Adds a horizontal slide to the rows of a ListView. handleSlide runs from both
 * onInterceptTouchEvent and onTouchEvent. On down it picks the row under the finger; on move it
 * decides whether the gesture is horizontal and scrolls that row's content; on up or cancel it
 * snaps the row open or shut. The remove listener is kept here and passed to the adapter,
 * whichever of setAdapter and setOnItemRemoveListener runs first.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.LeftSlideRemoveAdapter;

/**
 * 可左滑删除的列表（配合 adapter.LeftSlideRemoveAdapter）：手指在一行上左滑露出该行的“删除”按钮，
 * 松手时滑过一半就停在打开的位置，否则收回；按下别的行时收回已打开的行。
 * 放在 ScrollView 里时按全部行的高度测量。
 */
public class LeftSlideRemoveListView extends ListView {

    /**
     * The minimum horizontal travel, in pixels, before a move counts as a slide.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * The row's scroll offset when the slide began, so a row that is already open keeps moving
     * from its open position.
     */
    private int mStartScrollX;
    private boolean mIsSliding;
    /**
     * 正在滑动的行、已打开的行
     */
    private View mSlideItem, mOpenItem;
    private LeftSlideRemoveAdapter.OnItemRemoveListener mRemoveListener;

    public LeftSlideRemoveListView(Context context) {
        this(context, null);
    }

    public LeftSlideRemoveListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LeftSlideRemoveListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemRemoveListener(LeftSlideRemoveAdapter.OnItemRemoveListener listener) {
        this.mRemoveListener = listener;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof LeftSlideRemoveAdapter) {
            ((LeftSlideRemoveAdapter) adapter).setOnItemRemoveListener(listener);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LeftSlideRemoveAdapter) {
            ((LeftSlideRemoveAdapter) adapter).setOnItemRemoveListener(mRemoveListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST bound of Integer.MAX_VALUE >> 2 still fits in a MeasureSpec, so the list
        // measures to the total height of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The same handler runs on both paths. Once it returns true while intercepting, the rest
        // of the gesture comes straight to onTouchEvent.
        return handleSlide(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleSlide(ev) || super.onTouchEvent(ev);
    }

    /**
     * @return true 表示这个事件用于左右滑动，不再交给 ListView 处理
     */
    private boolean handleSlide(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsSliding = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                mSlideItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                // A down on the open row leaves it open so it can be slid back; a down anywhere
                // else closes it at once.
                if (mOpenItem != null && mOpenItem != mSlideItem) {
                    mOpenItem.scrollTo(0, 0);
                    mOpenItem = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mSlideItem == null) {
                    return false;
                }
                if (!mIsSliding) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    // Waits until the movement passes the slop and is more horizontal than
                    // vertical; for example, dx 20 with dy 30 stays a list scroll.
                    if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
                        return false;
                    }
                    mIsSliding = true;
                    // Moves the origin to where the slide was recognised, so the row does not jump
                    // by the slop distance.
                    mDownX = ev.getX();
                    mStartScrollX = mSlideItem.getScrollX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // 取消 ListView 已开始的按下状态，这次手势不再算作点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // Dragging left increases scrollX, which is clamped to the range 0 to the remove
                // view's width. With a 150 px button, a start of 0 and a 200 px drag left, the
                // result is 150.
                int scrollX = (int) (mStartScrollX - (ev.getX() - mDownX));
                mSlideItem.scrollTo(Math.max(0, Math.min(scrollX, getRemoveWidth(mSlideItem))), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsSliding) {
                    return false;
                }
                mIsSliding = false;
                int removeWidth = getRemoveWidth(mSlideItem);
                // Half the remove width decides the snap: with 150 px, a scrollX of 76 opens the
                // row and 75 closes it.
                if (mSlideItem.getScrollX() > removeWidth / 2) {
                    mSlideItem.scrollTo(removeWidth, 0);
                    mOpenItem = mSlideItem;
                } else {
                    mSlideItem.scrollTo(0, 0);
                    mOpenItem = null;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Rows without a view of id tv_left_slide_remove give 0, so they cannot slide open.
     */
    private int getRemoveWidth(View item) {
        View remove = item.findViewById(R.id.tv_left_slide_remove);
        return remove == null ? 0 : remove.getWidth();
    }
}
