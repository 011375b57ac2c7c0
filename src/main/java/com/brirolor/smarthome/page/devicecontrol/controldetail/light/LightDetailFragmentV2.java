/*
 * Light page that shows the schema's properties read-only via PlainDeviceDetailFragmentV2;
 * newInstance only puts the schema into its arguments.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.light;

import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.page.devicecontrol.controldetail.PlainDeviceDetailFragmentV2;

/**
 * V2 灯光（大类 1、4、6）详情页
 */
public class LightDetailFragmentV2 extends PlainDeviceDetailFragmentV2 {

    public static LightDetailFragmentV2 newInstance(DeviceSchema deviceSchema) {
        LightDetailFragmentV2 fragment = new LightDetailFragmentV2();
        fragment.setArguments(createArgs(deviceSchema));
        return fragment;
    }
}
