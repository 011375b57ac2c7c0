/*
 * Socket on/off page on PlainControlDetailFragment; its newInstance forwards a caller-chosen
 * caption, and a null or empty one shows the default label.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.base.PlainControlDetailFragment;

/**
 * 计量插座（类型 47、48）的详情页：开、关
 */
public class CalculatedSocketFragment extends PlainControlDetailFragment {

    public static CalculatedSocketFragment newInstance(ControlDevice controlDevice, String caption) {
        CalculatedSocketFragment fragment = new CalculatedSocketFragment();
        fragment.setArguments(createArgs(controlDevice, caption));
        return fragment;
    }
}
