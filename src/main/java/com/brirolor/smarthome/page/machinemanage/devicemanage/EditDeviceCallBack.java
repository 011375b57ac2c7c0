/*
 * Called after an edit or deletion succeeds; DeviceManageFragment reloads its list here.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

/**
 * 设备编辑（或删除）完成
 */
public interface EditDeviceCallBack {

    void onEdited();
}
