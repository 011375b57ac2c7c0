/*
 * Floor heating on/off page using PlainControlDetailFragment unchanged; the null caption from
 * newInstance makes the status label show its default text.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.base.PlainControlDetailFragment;

/**
 * 中兴地暖（类型 46）的详情页：开、关
 */
public class ZhongXingFloorControlFragment extends PlainControlDetailFragment {

    public static ZhongXingFloorControlFragment newInstance(ControlDevice controlDevice) {
        ZhongXingFloorControlFragment fragment = new ZhongXingFloorControlFragment();
        fragment.setArguments(createArgs(controlDevice, null));
        return fragment;
    }
}
