/*
 * Detail page for a device whose state is a position. The state is shown as a percentage. The
 * control button opens a SelectPositionDialog built with 0, 100 and 1, and the value it reports is
 * sent through control().
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.position;

import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.base.PlainControlDetailFragment;

/**
 * 位置类设备（窗帘、调光灯）的详情页：在 0~100 之间选位置
 */
public class ControlPositionDetailFragment extends PlainControlDetailFragment {

    public static ControlPositionDetailFragment newInstance(ControlDevice controlDevice, String caption) {
        ControlPositionDetailFragment fragment = new ControlPositionDetailFragment();
        fragment.setArguments(createArgs(controlDevice, caption));
        return fragment;
    }

    @Override
    protected String getStateText(int switchState) {
        // For example, a state of 40 is shown as "40%".
        return switchState + "%";
    }

    @Override
    protected String getControlText(int switchState) {
        // The label is the same for every state, so the button never reads on or off.
        return "调节";
    }

    @Override
    protected void onControlClick() {
        new SelectPositionDialog(getContext(), 0, 100, 1, new ISelectPosition() {
            @Override
            public void selectValue(int value) {
                control(value);
            }
        }).show();
    }
}
