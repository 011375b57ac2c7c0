/*
 * Wraps each page's view in a touch-intercepting frame so that a rightward drag from the left edge
 * slides the page and, past a third of the width, calls pop(). The outer fragment decides whether
 * a swipe may start at all from the back-stack size, and the inner layout owns the gesture state
 * (down point, tracking, dragging). A gesture runs in order: ACTION_DOWN records the start and
 * decides tracking, ACTION_MOVE turns a tracked touch into a drag, and ACTION_UP or ACTION_CANCEL
 * either pops or animates the page back to zero offset.
 */
package com.brirolor.code.mvp.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可侧滑返回的Fragment基类
 * 从屏幕左边缘向右滑动超过页面宽度的三分之一时 pop 当前页面（栈中只剩它自己时不处理）。
 */
public abstract class SwipeBackBaseFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent class's view becomes the only child of the swipe layout, so getChildAt(0) in
        // onTouchEvent is always this page content.
        View content = super.onCreateView(inflater, container, savedInstanceState);
        SwipeBackLayout layout = new SwipeBackLayout(inflater.getContext());
        layout.addView(content);
        return layout;
    }

    /**
     * Swiping is offered only when the back stack holds at least two entries, so the last
     * remaining page never pops itself.
     */
    private boolean canSwipeBack() {
        FragmentManager fm = getFragmentManager();
        return fm != null && fm.getBackStackEntryCount() > 1;
    }

    /**
     * Inner class so its touch handling can call the fragment's canSwipeBack() and pop().
     */
    private class SwipeBackLayout extends FrameLayout {

        /**
         * Width of the left strip, in pixels, where a swipe may begin: 20dp, e.g. 60px at density
         * 3.
         */
        private final int edgeSize;
        private final int touchSlop;
        /**
         * True when the current gesture began inside the edge strip and swiping was allowed at
         * ACTION_DOWN; reset on every new ACTION_DOWN.
         */
        private boolean tracking;
        /**
         * True once the gesture has become a horizontal drag; while set, onTouchEvent moves the
         * content instead of passing events on.
         */
        private boolean dragging;
        private float downX, downY;

        SwipeBackLayout(Context context) {
            super(context);
            edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // canSwipeBack() is checked once per gesture, at the down event, not on each
                    // move.
                    tracking = downX < edgeSize && canSwipeBack();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Returning true here steals the rest of the gesture from the child: the child
                    // receives ACTION_CANCEL and later events come to onTouchEvent.
                    if (startsDrag(ev)) {
                        dragging = true;
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        /** A touch that began at the edge and has moved right past the slop, more across than down. */
        private boolean startsDrag(MotionEvent ev) {
            float dx = ev.getX() - downX;
            // Example with touchSlop 24: a move of dx 30, dy 10 starts a drag; dx 30, dy 40 does
            // not, because the touch is going more down than across.
            return tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Covers the case where no child consumed ACTION_DOWN, so the moves arrive here
            // directly without passing the intercept check.
            if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsDrag(ev)) {
                dragging = true;
            }
            if (!dragging || getChildCount() == 0) {
                // Returning tracking keeps an edge touch's later events coming here even when
                // nothing else handles them, so the move check above can still start a drag.
                return super.onTouchEvent(ev) || tracking;
            }
            View content = getChildAt(0);
            // Clamped at 0 so dragging back past the start point never moves the page left of its
            // resting place.
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationX(dx);
                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    // Example: width 1080 gives a threshold of 360; releasing at dx 400 pops,
                    // releasing at dx 200 slides back.
                    if (dx > getWidth() / 3f) {
                        // Offset is reset before pop() so the content view is not left shifted.
                        content.setTranslationX(0);
                        pop();
                    } else {
                        content.animate().translationX(0).start();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    content.animate().translationX(0).start();
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
