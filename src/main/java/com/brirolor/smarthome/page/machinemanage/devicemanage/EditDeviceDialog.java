/*
 * Lets the user rename a device, move it to another room, link it with a partner switch and, for
 * type 20 devices, bind a scene, then saves the changes to the area host through AreaNetClient.
 * initViews fills the form from DEVICE, hides rows that do not apply and, for type 20, starts an
 * asynchronous scene fetch. Confirming runs a chain of callbacks: an optional scene-panel request,
 * then the device edit, then an optional linkage request, and finally editSuccess. Scene and
 * linkage failures only show a toast and the chain goes on, while an edit failure keeps the dialog
 * open. Deleting first asks the page for confirmation.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.areasdk.sdk.callback.EditScenePanelCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class EditDeviceDialog extends EditDeviceBaseDialog {
    /**
     * Used only to show the confirmation prompt before a delete.
     */
    private final IDeviceListPage DEVICE_LIST_PAGE;
    private EditText edt_deviceName;

    private Spinner spinner_room;

    //某些功能的设置
    private Spinner spinner_doubleSet;//双联开关联动设置


    private ViewGroup vg_doubleSet, vg_scene;
    private Spinner spinner_scene;
    /**
     * mSceneList and sceneNameList are parallel, so a scene spinner position is also an index into
     * mSceneList.
     */
    private List<Scene> mSceneList = new ArrayList<>();
    private ArrayAdapter<String> spinner_adapter;
    /**
     * Backs spinner_adapter, so it is refilled in place and never reassigned; a new list would not
     * reach the adapter.
     */
    private List<String> sceneNameList = new ArrayList<>();


    private final List<Room> ROOM_LIST;
    private final List<Device> DEVICE_LIST;
    /**
     * Set true only after a successful scene fetch; until then editDevice skips the scene-panel
     * request.
     */
    private boolean isGetScene = false;

    /**
     * Partner candidates; a linkage spinner position p of 2 or more maps to index p - 2, because
     * the first two items are fixed options.
     */
    private List<Device> doubleSetDeviceList;//双联开关列表


    public EditDeviceDialog(@NonNull Context context,
                            IDeviceListPage page,
                            Equipment equipment,
                            Device device,
                            List<Room> roomList,
                            List<Device> deviceList,
                            EditDeviceCallBack callBack) {
        super(context, equipment, device, callBack);
        ROOM_LIST = roomList;
        DEVICE_LIST = deviceList;
        DEVICE_LIST_PAGE = page;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_device_edit;
    }

    @Override
    protected void initViews(View parentView) {
        edt_deviceName = (EditText) parentView.findViewById(R.id.edt_deviceName);
        spinner_room = (Spinner) parentView.findViewById(R.id.spinner_room);
        spinner_doubleSet = (Spinner) parentView.findViewById(R.id.spinner_doubleSet);
        vg_doubleSet = (ViewGroup) parentView.findViewById(R.id.vg_doubleSet);
        vg_scene = (ViewGroup) parentView.findViewById(R.id.vg_scene);


        edt_deviceName.setText(DEVICE.getName());
        // Puts the cursor after the existing name.
        edt_deviceName.setSelection(DEVICE.getName().length());

        //老机不支持双联开关联动
        if (!DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType())
                || MachineUtil.isOldMachine(EQUIPMENT)
                || EQUIPMENT.getDtid() == 4
                ) {
            vg_doubleSet.setVisibility(View.GONE);
        }

        //不是情景面板，则隐藏情景设置控件
        if (DEVICE.getDevType() != 20) {
            vg_scene.setVisibility(View.GONE);
        } else {
            spinner_scene = (Spinner) parentView.findViewById(R.id.spinner_scene);
            spinner_adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, sceneNameList);
            spinner_scene.setAdapter(spinner_adapter);
            getScene(true);
        }


        initSpinner();
    }

    private void getScene(boolean first) {
        // Cleared before each fetch so that a confirm made while the request is pending does not
        // use a stale list.
        isGetScene = false;
        AreaNetClient.searchScene(EQUIPMENT.getAreaIP(),
                EQUIPMENT.getDevice_num(),
                EQUIPMENT.getDevice_pwd(),
                new SearchSceneCallBack() {
                    @Override
                    public void onSuccess(List<Scene> sceneList, int control_time) {
                        // Returns early when isAlive() is false, so a late reply touches no views.
                        if (!isAlive()) {
                            return;
                        }
                        LogUtil.d("EditDeviceDialog", "onSuccess: " + sceneList.toString());
                        mSceneList.clear();
                        mSceneList.addAll(sceneList);
                        // Names are rebuilt in the same order as mSceneList to keep positions
                        // aligned.
                        sceneNameList.clear();
                        for (int i = 0; i < mSceneList.size(); i++) {
                            Scene scene = mSceneList.get(i);
                            sceneNameList.add(scene.getName());
                        }
                        spinner_adapter.notifyDataSetChanged();
                        isGetScene = true;
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (!isAlive()) {
                            return;
                        }
                        // isGetScene stays false here, so saving still works but binds no scene.
                        Toast.makeText(getContext(), "获取情景列表失败", Toast.LENGTH_SHORT).show();
                        LogUtil.d("EditDeviceDialog", "onFail: " + errMsg);
                    }
                });
    }

    private void initSpinner() {
        //房间的下拉列表
        List<String> nameList = new ArrayList<>();
        // Stays 0 when no room matches. Example: rooms with IDs 3, 7 and 9 and a device in room 7
        // give index 1.
        int select_room_index = 0;
        int size = ROOM_LIST.size();
        for (int i = 0; i < size; i++) {
            Room room = ROOM_LIST.get(i);
            nameList.add(room.getRoomName());
            if (DEVICE.getRoomID() == room.getRoomID()) {
                select_room_index = i;
            }
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, nameList);
        spinner_room.setAdapter(arrayAdapter);
        spinner_room.setSelection(select_room_index);


        // Items are "no action" at position 0, "cancel linkage" at position 1, then candidates.
        // Example: same-type devices self, B and C give items [no action, cancel, B, C], and
        // position 3 maps to doubleSetDeviceList index 1, which is C.
        if (DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType())) {
            //所有的双联开关，默认为不操作
            doubleSetDeviceList = new ArrayList<>();
            List<String> doubleSetItemList = new ArrayList<>();
            doubleSetItemList.add("不操作");
            doubleSetItemList.add("取消双联设置");

            //加载同类型设备
            for (int i = 0; i < DEVICE_LIST.size(); i++) {
                Device device = DEVICE_LIST.get(i);
                // Keeps only linkable devices of exactly this device's type, and never the device
                // itself.
                if (!DeviceTypeUtil.isDoubleSetDevice(device.getDevType())
                        || device.getDevType() != DEVICE.getDevType()//不是同类型
                        || device.getDevID() == DEVICE.getDevID()) {//排除自身
                    continue;
                }
                doubleSetDeviceList.add(device);
                doubleSetItemList.add(device.getName());
            }

            ArrayAdapter<String> doubleSetAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, doubleSetItemList);
            spinner_doubleSet.setAdapter(doubleSetAdapter);
            spinner_doubleSet.setSelection(0);
        }
    }

    @Override
    protected void initListeners(View parentView) {
        // Deletion runs only from the confirm callback of the page's tip dialog; cancel does
        // nothing.
        parentView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DEVICE_LIST_PAGE.showTipDialog("确定删除设备？", true, new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        deleteDevice();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        parentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save chain starts only if checkForm passes.
                if (checkForm()) {
                    editDevice();
                }
            }
        });
    }

    private void editDevice() {
        // Nothing is sent when the inherited checkControllingEquipment() returns false.
        if (!checkControllingEquipment()) {
            return;
        }

        int spinner_room_pos = spinner_room.getSelectedItemPosition();
        // The room ID is narrowed to short for Device.setRoomID; the spinner position indexes
        // ROOM_LIST because initSpinner built the items in list order.
        final short roomID = (short) ROOM_LIST.get(spinner_room_pos).getRoomID();
        final String deviceName = edt_deviceName.getText().toString();


        // A separate Device carries the request, so DEVICE keeps its old values unless the server
        // accepts the edit.
        final Device device = new Device();
        device.setDevID(DEVICE.getDevID());
        device.setUnitCode(DEVICE.getUnitCode());
        device.setDevType(DEVICE.getDevType());
        device.setName(deviceName);
        device.setRoomID(roomID);

        // A position of -1 means no scene is selected, for example when the list came back empty;
        // the scene request is then skipped.
        if (DEVICE.getDevType() == 20 && isGetScene && spinner_scene.getSelectedItemPosition() >= 0) {
            LoadingUtil.showLoadingDialog(getContext(), false);
            AreaNetClient.editScenePanel(EQUIPMENT.getAreaIP(),
                    EQUIPMENT.getDevice_num(),
                    EQUIPMENT.getDevice_pwd(),
                    device.getDevID(),
                    mSceneList.get(spinner_scene.getSelectedItemPosition()).getSceneID(),
                    new EditScenePanelCallBack() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(CONTEXT, "情景设置成功", Toast.LENGTH_LONG).show();
                            // The device edit goes ahead after the scene binding succeeds.
                            doEdit(EQUIPMENT, device, roomID, deviceName);
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            Toast.makeText(CONTEXT, "情景设置失败：" + SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_LONG).show();
                            // The device edit still goes ahead when the scene binding fails; the
                            // user only gets a toast.
                            doEdit(EQUIPMENT, device, roomID, deviceName);
                        }
                    });
        } else {
            doEdit(EQUIPMENT, device, roomID, deviceName);
        }
    }

    /**
     * The EQUIPMENT parameter shadows the field of the same name; every caller passes that field.
     */
    private void doEdit(final Equipment EQUIPMENT, final Device device, final short roomID, final String deviceName) {
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.editDevice(EQUIPMENT.getAreaIP(),
                EQUIPMENT.getDevice_num(),
                EQUIPMENT.getDevice_pwd(),
                device, new com.brirolor.areasdk.sdk.callback.EditDeviceCallBack() {
                    @Override
                    public void onSuccess() {
                        // Read when the reply arrives, so the current selection is used rather
                        // than the selection at confirm time.
                        int doubleSetIndex = spinner_doubleSet.getSelectedItemPosition();
                        if (DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType())
                                && !MachineUtil.isOldMachine(EQUIPMENT)
                                && doubleSetIndex != 0//排除不操作
                                ) {
                            int coDevID = 0;
                            // A partner ID of 0 asks the host to remove the existing linkage.
                            if (doubleSetIndex == 1) {//取消设置双联
                                coDevID = 0;
                            } else {
                                Device coDevice = doubleSetDeviceList.get(doubleSetIndex - 2);
                                coDevID = coDevice.getDevID();
                            }
                            AreaNetClient.doubleSet(EQUIPMENT.getAreaIP(),
                                    EQUIPMENT.getDevice_num(),
                                    EQUIPMENT.getDevice_pwd(),
                                    DEVICE.getDevID(),
                                    coDevID,
                                    new DoubleSetCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            editSuccess(deviceName, roomID);
                                        }

                                        @Override
                                        public void onFail(int errCode, String errMsg) {
                                            Toast.makeText(CONTEXT, "设置双联开关失败:" + SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_LONG).show();
                                            // The device edit has already been saved, so a linkage
                                            // failure still ends as success, with a toast added.
                                            editSuccess(deviceName, roomID);
                                        }
                                    });

                        } else {
                            editSuccess(deviceName, roomID);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Error -16 gets a name-length message; any other code shows the server's
                        // text.
                        if (errCode == -16) {
                            editFail("名字长度错误");
                        } else {
                            editFail(errMsg);
                        }
                    }
                });
    }

    private boolean checkForm() {
        // A name made only of spaces counts as empty.
        if (edt_deviceName.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "设备名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Writes the accepted name and room back to DEVICE, then closes the dialog and notifies
     * CALLBACK if one was given.
     */
    private void editSuccess(String deviceName, short roomID) {
        LoadingUtil.stopLoadingDialog();
        DEVICE.setName(deviceName);
        DEVICE.setRoomID(roomID);

        cancel();
        if (CALLBACK != null) {
            CALLBACK.onEdited();
        }
    }

    /**
     * The dialog stays open, so the user can correct the form and retry.
     */
    private void editFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String setTitle() {
        return "编辑设备";
    }
}
