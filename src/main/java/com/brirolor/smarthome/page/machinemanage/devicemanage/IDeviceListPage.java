/*
 * Lets edit dialogs ask their host page to show a tip with a click callback.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import com.brirolor.code.ui.dialog.TipDialog;

/**
 * 设备列表页：显示带“取消”“确定”的提示框
 */
public interface IDeviceListPage {

    void showTipDialog(String msg, boolean cancelable, TipDialog.TipClickCallBack callBack);
}
