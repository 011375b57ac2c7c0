/*
 * Base fragment giving subclasses a guard to call before they act on the selected machine. The
 * guard checks the shared holder each time it is called.
 */
package com.brirolor.smarthome.base;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.util.ControllingMachineHolder;

/**
 * 需要“当前控制的主机”的页面：checkControllingMachine() 在没有选中主机时提示并返回 false
 */
public abstract class CheckMachineFragment extends BaseFragment {

    /**
     * Callers are expected to stop when this returns false; the toast has already been shown.
     */
    protected boolean checkControllingMachine() {
        if (ControllingMachineHolder.getInstance().getEquipment() == null) {
            showShort("请先选择主机");
            return false;
        }
        return true;
    }
}
