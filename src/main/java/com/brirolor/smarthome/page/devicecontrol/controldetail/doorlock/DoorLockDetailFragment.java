/*
 * Read-only lock page: the control button is hidden, so nothing is sent, and the state is shown as
 * lock text.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlock;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.base.PlainControlDetailFragment;

/**
 * 门锁（类型 18、33）的详情页：只显示开锁状态
 */
public class DoorLockDetailFragment extends PlainControlDetailFragment {

    public static DoorLockDetailFragment newInstance(ControlDevice controlDevice) {
        DoorLockDetailFragment fragment = new DoorLockDetailFragment();
        fragment.setArguments(createArgs(controlDevice, null));
        return fragment;
    }

    @Override
    protected boolean isControllable() {
        return false;
    }

    @Override
    protected String getStateText(int switchState) {
        // Any positive state reads as unlocked; zero or a negative state reads as locked.
        return switchState > 0 ? "已开锁" : "已上锁";
    }
}
