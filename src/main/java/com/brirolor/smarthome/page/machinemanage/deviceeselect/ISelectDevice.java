/*
 * Receives the ItemDevice tapped in DeviceSelectAdapter.
 */
package com.brirolor.smarthome.page.machinemanage.deviceeselect;

/**
 * 选择了要添加的设备
 */
public interface ISelectDevice {

    void selectMachine(ItemDevice itemDevice);
}
