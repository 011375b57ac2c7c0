/*
 * Makes an Activity's content shrink to the visible area when the soft keyboard opens and grow
 * back when it closes. assistActivity attaches a global layout listener to the first child of
 * android.R.id.content, so setContentView must already have run. On each layout pass it measures
 * the visible frame and sets that child's height to the usable height or back to MATCH_PARENT.
 */
package com.brirolor.code.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/透明状态栏时 adjustResize 不生效：软键盘弹出后把页面内容的高度缩到可见区域，收起后恢复
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final boolean mContentUnderStatusBar;
    /**
     * Last usable height applied; starts at 0, so the first layout pass always adjusts.
     */
    private int mUsableHeightPrevious;

    /**
     * @param contentUnderStatusBar 页面是否从状态栏下方开始绘制（透明状态栏）
     */
    public static void assistActivity(Activity activity, boolean contentUnderStatusBar) {
        // The instance is not returned; the layout listener keeps it alive.
        new AndroidBug5497Workaround(activity, contentUnderStatusBar);
    }

    private AndroidBug5497Workaround(Activity activity, boolean contentUnderStatusBar) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mContentUnderStatusBar = contentUnderStatusBar;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // With content under the status bar the visible bottom edge is the usable height;
        // otherwise the status bar part above r.top is subtracted.
        int usableHeight = mContentUnderStatusBar ? r.bottom : r.bottom - r.top;
        // Unchanged heights are skipped, which stops the requestLayout below from looping through
        // further layout passes.
        if (usableHeight == mUsableHeightPrevious) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        // Keyboard test: more than a quarter of the root hidden. Example with root 2000: usable
        // 1100 hides 900 > 500, so height 1100; usable 1940 hides 60, so MATCH_PARENT.
        if (fullHeight - usableHeight > fullHeight / 4) {
            // 软键盘弹出
            params.height = usableHeight;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeight;
    }
}
