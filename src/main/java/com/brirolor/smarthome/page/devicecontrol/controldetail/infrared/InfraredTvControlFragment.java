/*
 * Infrared remote page using key table type 2 from FunctionSpinnerUtil; the base class handles the
 * learned-key query and sending.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import com.brirolor.smarthome.bean.ControlDevice;

/**
 * 红外电视（类型 2、41）遥控页
 */
public class InfraredTvControlFragment extends PlainInfraredControlFragment {

    public static InfraredTvControlFragment newInstance(ControlDevice controlDevice) {
        InfraredTvControlFragment fragment = new InfraredTvControlFragment();
        fragment.setArguments(createArgs(controlDevice));
        return fragment;
    }

    @Override
    protected int getKeyType() {
        return 2;
    }
}
