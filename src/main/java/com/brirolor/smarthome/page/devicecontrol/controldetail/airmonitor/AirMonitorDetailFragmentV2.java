/*
 * Environment monitor page that reuses the read-only property list and pull-to-refresh of
 * PlainDeviceDetailFragmentV2; newInstance only stores the schema.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.airmonitor;

import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.page.devicecontrol.controldetail.PlainDeviceDetailFragmentV2;

/**
 * V2 环境检测（大类 12）详情页
 */
public class AirMonitorDetailFragmentV2 extends PlainDeviceDetailFragmentV2 {

    public static AirMonitorDetailFragmentV2 newInstance(DeviceSchema deviceSchema) {
        AirMonitorDetailFragmentV2 fragment = new AirMonitorDetailFragmentV2();
        fragment.setArguments(createArgs(deviceSchema));
        return fragment;
    }
}
