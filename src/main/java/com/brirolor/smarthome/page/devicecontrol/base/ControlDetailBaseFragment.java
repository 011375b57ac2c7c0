/*
 * Base for device control detail pages: it holds the device a subclass reads from its arguments,
 * and offers a guard to call before any request that needs the current controlling machine.
 */
package com.brirolor.smarthome.page.devicecontrol.base;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.util.ControllingMachineHolder;

/**
 * 设备控制详情页的基类：controlDevice 为控制的设备（子类在 onBindView 里赋值）
 */
public abstract class ControlDetailBaseFragment extends SwipeBackBaseFragment {

    protected ControlDevice controlDevice;

    /**
     * 有当前控制的主机时返回 true，否则提示并返回 false
     */
    protected boolean checkControllingMachine() {
        // With no machine chosen, the user gets a prompt and the caller is expected to stop.
        if (ControllingMachineHolder.getInstance().getEquipment() == null) {
            showShort("请先选择主机");
            return false;
        }
        return true;
    }
}
