/*
 * Navigation callbacks that a device list view exposes, each taking the position of the tapped row
 * within its list.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

public interface IMachineList extends ViewBaseInterface {
    void toMachineEdit(int index);

    void toMachineManage(int index);

    void toCameraEdit(int index);

    void toCatEyeEdit(int index);
}
