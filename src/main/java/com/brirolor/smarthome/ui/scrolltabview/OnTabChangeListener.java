/*
 * Callback a tab bar fires after its selected index moves from one tab to another.
 */
package com.brirolor.smarthome.ui.scrolltabview;

/**
 * 选中的标签变了（oldPosition 为 -1 表示之前没有选中）
 */
public interface OnTabChangeListener {

    void onTabChange(int oldPosition, int newPosition);
}
