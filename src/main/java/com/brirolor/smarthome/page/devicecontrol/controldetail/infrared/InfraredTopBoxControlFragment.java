/*
 * Infrared remote page using the FunctionSpinnerUtil key table for type 4; all querying, dimming
 * and sending comes from PlainInfraredControlFragment.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import com.brirolor.smarthome.bean.ControlDevice;

/**
 * 红外机顶盒（类型 4、43）遥控页
 */
public class InfraredTopBoxControlFragment extends PlainInfraredControlFragment {

    public static InfraredTopBoxControlFragment newInstance(ControlDevice controlDevice) {
        InfraredTopBoxControlFragment fragment = new InfraredTopBoxControlFragment();
        fragment.setArguments(createArgs(controlDevice));
        return fragment;
    }

    @Override
    protected int getKeyType() {
        return 4;
    }
}
