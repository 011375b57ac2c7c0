/*
 * Fetches the firmware version from a device through AreaNetClient and shows it as a single row,
 * relying on AreaListFragment for the list, the title and error display.
 */
package com.brirolor.smarthome.page.machinemanage.machineversion;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.page.machinemanage.AreaListFragment;

import java.util.Collections;

/**
 * 版本信息：显示主机当前的固件版本
 */
public class MachineVersionFragment extends AreaListFragment {

    public static MachineVersionFragment newInstance(Equipment equipment) {
        MachineVersionFragment fragment = new MachineVersionFragment();
        fragment.setArguments(createArgs(equipment));
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "版本升级";
    }

    @Override
    protected void load(Equipment equipment) {
        // Address, device number and password all come from the Equipment passed through
        // createArgs; on failure only the error code reaches showFail.
        AreaNetClient.getVersion(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new GetVersionCallBack() {
            @Override
            public void onSuccess(String version) {
                // For example, version 1.2 yields the single row "当前版本：1.2".
                showItems(Collections.singletonList("当前版本：" + version));
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                showFail(errCode);
            }
        });
    }
}
