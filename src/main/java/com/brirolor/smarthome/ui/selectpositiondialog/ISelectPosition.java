/*
 * Callback that receives the value the user confirmed in SelectPositionDialog.
 */
package com.brirolor.smarthome.ui.selectpositiondialog;

/**
 * 选择了一个数值
 */
public interface ISelectPosition {

    void selectValue(int value);
}
