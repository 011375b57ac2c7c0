/*
 * Swipe-back base page that clears the shared controlling-machine holder when it is destroyed.
 */
package com.brirolor.smarthome.base;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.util.ControllingMachineHolder;

/**
 * 页面销毁时清除“当前控制的主机”
 */
public abstract class DestroyRemoveMachineFragment extends SwipeBackBaseFragment {

    @Override
    public void onDestroy() {
        // The holder is cleared before super.onDestroy, so it is already empty when the base class
        // tears down.
        ControllingMachineHolder.getInstance().removeEquipment();
        super.onDestroy();
    }
}
