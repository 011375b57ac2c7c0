/*
 * Callback that receives the zero-based index of the item picked in a string list dialog.
 */
package com.brirolor.global.ui.selectstringdialog;

/**
 * 选择了列表中的一项
 */
public interface OnSelectStringListener {

    void onSelected(int position);
}
