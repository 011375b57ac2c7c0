/*
 * Holds one tab's label and its selected flag; the tab bar sets the flag and the adapter reads it
 * to pick colours.
 */
package com.brirolor.smarthome.ui.scrolltabview;

/**
 * 一个标签：文字与是否选中
 */
public class Tab {

    private String text;
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
