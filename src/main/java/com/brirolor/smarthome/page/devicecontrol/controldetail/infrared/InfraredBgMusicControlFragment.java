/*
 * Infrared remote page whose buttons come from the FunctionSpinnerUtil key table for type 3;
 * learning, dimming and sending are done by the base class.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import com.brirolor.smarthome.bean.ControlDevice;

/**
 * 红外DVD/音响（类型 3、42）遥控页
 */
public class InfraredBgMusicControlFragment extends PlainInfraredControlFragment {

    public static InfraredBgMusicControlFragment newInstance(ControlDevice controlDevice) {
        InfraredBgMusicControlFragment fragment = new InfraredBgMusicControlFragment();
        fragment.setArguments(createArgs(controlDevice));
        return fragment;
    }

    @Override
    protected int getKeyType() {
        return 3;
    }
}
