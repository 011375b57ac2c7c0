/*
 * On/off page with every default of PlainControlDetailFragment; newInstance passes a null caption,
 * so the status label falls back to its default text.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.base.PlainControlDetailFragment;

/**
 * 中兴空调（类型 39）的详情页：开、关
 */
public class ZhongXingAirControlFragment extends PlainControlDetailFragment {

    public static ZhongXingAirControlFragment newInstance(ControlDevice controlDevice) {
        ZhongXingAirControlFragment fragment = new ZhongXingAirControlFragment();
        fragment.setArguments(createArgs(controlDevice, null));
        return fragment;
    }
}
