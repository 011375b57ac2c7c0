/*
 * Device management page. load fetches devices and rooms together over the LAN, keeps both lists
 * and shows the device names through the base list. Tapping a row opens EditDeviceDialog for the
 * device at that index, together with the room and device lists. A finished edit reloads the page.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.page.machinemanage.AreaListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理：列出主机的设备，点击编辑（名称、房间、情景面板、双联）或删除
 */
public class DeviceManageFragment extends AreaListFragment implements IDeviceListPage {

    /**
     * Kept in the same order as the shown names, so a row position indexes this list directly.
     */
    private final List<Device> mDeviceList = new ArrayList<>();
    private final List<Room> mRoomList = new ArrayList<>();

    public static DeviceManageFragment newInstance(Equipment equipment) {
        DeviceManageFragment fragment = new DeviceManageFragment();
        fragment.setArguments(createArgs(equipment));
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "设备管理";
    }

    @Override
    protected void load(Equipment equipment) {
        AreaNetClient.searchDeviceAndRoom(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchDeviceAndRoomListCallBack() {
            @Override
            public void onSuccess(List<Device> devices, List<Room> rooms) {
                // Both lists are replaced before showItems, so a tap on any shown row finds its
                // device. devices and rooms must not be null here, since addAll and the loop would
                // throw.
                mDeviceList.clear();
                mDeviceList.addAll(devices);
                mRoomList.clear();
                mRoomList.addAll(rooms);
                List<String> items = new ArrayList<>();
                for (Device device : devices) {
                    items.add(device.getName());
                }
                showItems(items);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                showFail(errCode);
            }
        });
    }

    @Override
    protected void onItemClick(int position) {
        // The page hands itself over as the IDeviceListPage. onEdited reloads with the same
        // equipment, so the list reflects a rename or deletion.
        new EditDeviceDialog(getContext(), this, mEquipment, mDeviceList.get(position), mRoomList, mDeviceList, new EditDeviceCallBack() {
            @Override
            public void onEdited() {
                load(mEquipment);
            }
        }).show();
    }
}
