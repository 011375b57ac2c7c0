/*
 * Keeps key type 0; if that table is empty, the base fills the grid with the learned keys, named
 * by key number.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import com.brirolor.smarthome.bean.ControlDevice;

/**
 * 自定义红外遥控（类型 5、44、45）页：列出已学习的按键
 */
public class InfraredCustomControlFragment extends PlainInfraredControlFragment {

    public static InfraredCustomControlFragment newInstance(ControlDevice controlDevice) {
        InfraredCustomControlFragment fragment = new InfraredCustomControlFragment();
        fragment.setArguments(createArgs(controlDevice));
        return fragment;
    }

}
