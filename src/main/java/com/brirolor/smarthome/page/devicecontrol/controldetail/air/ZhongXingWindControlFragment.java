/*
 * Fan on/off page using PlainControlDetailFragment unchanged; newInstance passes a null caption,
 * so the default status label is shown.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.base.PlainControlDetailFragment;

/**
 * 中兴三速风机（类型 38）的详情页：开、关
 */
public class ZhongXingWindControlFragment extends PlainControlDetailFragment {

    public static ZhongXingWindControlFragment newInstance(ControlDevice controlDevice) {
        ZhongXingWindControlFragment fragment = new ZhongXingWindControlFragment();
        fragment.setArguments(createArgs(controlDevice, null));
        return fragment;
    }
}
