/*
 * Detail page for switch-type devices that adds only a factory. newInstance stores the device and
 * caption through createArgs, and everything else comes from PlainControlDetailFragment.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.powerswitch;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.base.PlainControlDetailFragment;

/**
 * 开关类设备（类型 6、9、37）的详情页：开、关
 */
public class ControlPowerDetailFragment extends PlainControlDetailFragment {

    public static ControlPowerDetailFragment newInstance(ControlDevice controlDevice, String caption) {
        ControlPowerDetailFragment fragment = new ControlPowerDetailFragment();
        fragment.setArguments(createArgs(controlDevice, caption));
        return fragment;
    }
}
