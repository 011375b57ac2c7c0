/*
 * Infrared management page. On each load it asks the machine over the LAN for all remotes and
 * shows their names through the base list. Row taps keep the base default and do nothing.
 */
package com.brirolor.smarthome.page.machinemanage.infraredmanager;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.SearchInfraredCallBack;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.page.machinemanage.AreaListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外管理：列出主机的红外遥控器
 */
public class InfraredManagerFragment extends AreaListFragment {

    public static InfraredManagerFragment newInstance(Equipment equipment) {
        InfraredManagerFragment fragment = new InfraredManagerFragment();
        fragment.setArguments(createArgs(equipment));
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "红外管理";
    }

    @Override
    protected void load(Equipment equipment) {
        // Queries with the equipment's LAN IP, number and password. A failure goes to showFail
        // with the SDK error code.
        AreaNetClient.searchAllInfrared(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchInfraredCallBack() {
            @Override
            public void onSuccess(List<Remote> remotes) {
                List<String> items = new ArrayList<>();
                // Only names are kept; the Remote objects are not stored after this.
                for (Remote remote : remotes) {
                    items.add(remote.getName());
                }
                // showItems replaces the list, so remotes removed on the machine disappear on
                // refresh.
                showItems(items);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                showFail(errCode);
            }
        });
    }
}
