/*
 * Background music page showing the schema's properties read-only through
 * PlainDeviceDetailFragmentV2; newInstance only packs the schema into arguments.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic;

import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.page.devicecontrol.controldetail.PlainDeviceDetailFragmentV2;

/**
 * V2 背景音乐（大类 10）详情页
 */
public class BgMusicControlFragmentV2 extends PlainDeviceDetailFragmentV2 {

    public static BgMusicControlFragmentV2 newInstance(DeviceSchema deviceSchema) {
        BgMusicControlFragmentV2 fragment = new BgMusicControlFragmentV2();
        fragment.setArguments(createArgs(deviceSchema));
        return fragment;
    }
}
