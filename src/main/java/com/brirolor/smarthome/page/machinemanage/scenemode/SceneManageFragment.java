/*
 * Lists the scene names stored on a device, fetched through AreaNetClient with the Equipment's
 * address, number and password, and shown through AreaListFragment's list and error handling.
 */
package com.brirolor.smarthome.page.machinemanage.scenemode;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.page.machinemanage.AreaListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景模式：列出主机的情景
 */
public class SceneManageFragment extends AreaListFragment {

    public static SceneManageFragment newInstance(Equipment equipment) {
        SceneManageFragment fragment = new SceneManageFragment();
        fragment.setArguments(createArgs(equipment));
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "情景模式";
    }

    @Override
    protected void load(Equipment equipment) {
        AreaNetClient.searchScene(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchSceneCallBack() {
            @Override
            public void onSuccess(List<Scene> scenes, int count) {
                // Rows come from the scenes list alone, one name each in the order returned; count
                // does not affect what is shown.
                List<String> items = new ArrayList<>();
                for (Scene scene : scenes) {
                    items.add(scene.getName());
                }
                showItems(items);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Only the code is passed on; errMsg is not displayed.
                showFail(errCode);
            }
        });
    }
}
