/*
 * Base for dialogs that edit one device of a LAN machine. Subclasses receive the machine, the
 * device and a completion callback. deleteDevice first checks that the machine has a LAN IP, then
 * shows a loading dialog, and on success closes this dialog and calls back.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

/**
 * 编辑主机下一个设备的对话框基类：EQUIPMENT 为主机（带局域网 IP），DEVICE 为设备；
 * deleteDevice() 通过局域网删除设备，成功后关闭并回调 CALLBACK
 */
public abstract class EditDeviceBaseDialog extends CommonDialog {

    protected final Equipment EQUIPMENT;
    protected final Device DEVICE;
    protected final EditDeviceCallBack CALLBACK;

    public EditDeviceBaseDialog(@NonNull Context context, Equipment equipment, Device device, EditDeviceCallBack callBack) {
        super(context);
        this.EQUIPMENT = equipment;
        this.DEVICE = device;
        this.CALLBACK = callBack;
    }

    /**
     * 主机有局域网 IP 时返回 true，否则提示并返回 false
     */
    protected boolean checkControllingEquipment() {
        // A null equipment and a null LAN IP both fail the check with the same toast.
        if (EQUIPMENT == null || EQUIPMENT.getAreaIP() == null) {
            Toast.makeText(CONTEXT, "未找到局域网内的主机", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    protected void deleteDevice() {
        if (!checkControllingEquipment()) {
            return;
        }
        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.deleteDevice(EQUIPMENT.getAreaIP(), EQUIPMENT.getDevice_num(), EQUIPMENT.getDevice_pwd(), DEVICE, new DeleteDeviceCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                Toast.makeText(CONTEXT, "删除成功", Toast.LENGTH_SHORT).show();
                // The dialog is cancelled before the callback, so the caller's reload runs with
                // this dialog already closed.
                cancel();
                // CALLBACK may be null; the deletion then still succeeds, and no reload is
                // triggered.
                if (CALLBACK != null) {
                    CALLBACK.onEdited();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // On failure this dialog stays open, so the user can try again or cancel.
                LoadingUtil.stopLoadingDialog();
                Toast.makeText(CONTEXT, "删除失败：" + SmartHomeAreaUtil.getErrMsg(errCode), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
