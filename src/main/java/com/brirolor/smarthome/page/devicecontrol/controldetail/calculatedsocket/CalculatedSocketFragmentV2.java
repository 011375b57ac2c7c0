/*
 * Socket page listing the schema's properties read-only through PlainDeviceDetailFragmentV2;
 * newInstance only stores the schema in its arguments.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket;

import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.page.devicecontrol.controldetail.PlainDeviceDetailFragmentV2;

/**
 * V2 计量插座（大类 5）详情页
 */
public class CalculatedSocketFragmentV2 extends PlainDeviceDetailFragmentV2 {

    public static CalculatedSocketFragmentV2 newInstance(DeviceSchema deviceSchema) {
        CalculatedSocketFragmentV2 fragment = new CalculatedSocketFragmentV2();
        fragment.setArguments(createArgs(deviceSchema));
        return fragment;
    }
}
