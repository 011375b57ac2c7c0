/*
 * Lists the room names stored on a device, fetched through AreaNetClient with the Equipment's
 * address, number and password, and shown through AreaListFragment's list and error handling.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.page.machinemanage.AreaListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理：列出主机的房间
 */
public class RoomManageFragment extends AreaListFragment {

    public static RoomManageFragment newInstance(Equipment equipment) {
        RoomManageFragment fragment = new RoomManageFragment();
        fragment.setArguments(createArgs(equipment));
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "房间管理";
    }

    @Override
    protected void load(Equipment equipment) {
        AreaNetClient.searchRoom(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchRoomCallBack() {
            @Override
            public void onSuccess(List<Room> rooms) {
                // One row per room, holding its name, in the order returned; an empty result gives
                // an empty list.
                List<String> items = new ArrayList<>();
                for (Room room : rooms) {
                    items.add(room.getRoomName());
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
