/*
 * Lets a tab adapter ask the tab bar that owns it to select a tab by index.
 */
package com.brirolor.smarthome.ui.scrolltabview;

/**
 * 标签栏：选中某个位置的标签
 */
public interface ITabView {

    void setSelectedPosition(int position);
}
