/*
 * Read-only variant of PlainControlDetailFragment that hides the control button, so nothing is
 * sent, and shows the stored reading as a number.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.airmonitor;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.base.PlainControlDetailFragment;

/**
 * 空气检测（类型 51、60）的详情页：只显示检测值
 */
public class AirMonitorDetailFragment extends PlainControlDetailFragment {

    public static AirMonitorDetailFragment newInstance(ControlDevice controlDevice) {
        AirMonitorDetailFragment fragment = new AirMonitorDetailFragment();
        fragment.setArguments(createArgs(controlDevice, null));
        return fragment;
    }

    @Override
    protected boolean isControllable() {
        return false;
    }

    @Override
    protected String getStateText(int switchState) {
        // Shows the integer as stored; e.g. a state of 35 shows "35" instead of on or off text.
        return String.valueOf(switchState);
    }
}
