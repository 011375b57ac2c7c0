/*
 * Air conditioner page that reuses the read-only property list of PlainDeviceDetailFragmentV2
 * unchanged; newInstance only packs the schema into its arguments.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.page.devicecontrol.controldetail.PlainDeviceDetailFragmentV2;

/**
 * V2 空调（大类 2、3、11）详情页
 */
public class AirControlFragmentV2 extends PlainDeviceDetailFragmentV2 {

    public static AirControlFragmentV2 newInstance(DeviceSchema deviceSchema) {
        AirControlFragmentV2 fragment = new AirControlFragmentV2();
        fragment.setArguments(createArgs(deviceSchema));
        return fragment;
    }
}
