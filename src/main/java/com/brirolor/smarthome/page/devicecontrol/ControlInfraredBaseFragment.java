/*
 * Base for infrared control pages: subclasses call controlInfrared with a key code. The method
 * first requires checkControllingMachine to pass and the key to be learned. It then sends the key
 * either over the local network through AreaNetClient or as an HTTP POST to the device's control
 * URL. Both paths show a loading dialog and then a toast with the result.
 */
package com.brirolor.smarthome.page.devicecontrol;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SendKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.List;

/**
 * 红外设备控制页的基类：mLearnedKeyList 为已学习的按键（查询到之前为 null），
 * controlInfrared 发送一个按键：局域网模式直接发给主机，否则发到设备的控制地址
 */
public abstract class ControlInfraredBaseFragment extends ControlDetailBaseFragment {

    /**
     * While this is null, no learned check is made and every key is sent; once it is filled, only
     * the keys in the list go out.
     */
    protected List<Integer> mLearnedKeyList;

    protected void controlInfrared(int key) {
        if (!checkControllingMachine()) {
            return;
        }
        // With learned keys [2, 10], key 10 is sent, while key 3 stops here with a toast.
        if (mLearnedKeyList != null && !mLearnedKeyList.contains(key)) {
            showShort("该按键未学习");
            return;
        }
        // The equipment comes from the shared holder rather than from this page, so it is
        // whichever machine is currently being controlled.
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // Mode 1 takes the local network path; any other value uses the HTTP path.
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            LoadingUtil.showLoadingDialog(getContext());
            AreaNetClient.sendInfraredKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), key, new SendKeyCallBack() {
                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    // The callback can arrive after the page has closed, so the toast is shown
                    // only while the page is alive; the dialog is stopped either way.
                    if (isAlive()) {
                        showShort("控制成功");
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    LoadingUtil.stopLoadingDialog();
                    if (isAlive()) {
                        showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                    }
                }
            });
        } else {
            // Without a control URL there is nowhere to post, so the user is asked to go back and
            // refresh.
            if (controlDevice.getControl_url() == null || controlDevice.getControl_url().isEmpty()) {
                showShort("控制失败，请返回刷新重试");
                return;
            }
            // The request shows a loading dialog and is sent without public params; its body comes
            // from DeviceControlUtil, built from the equipment, the device and the key.
            RestClient.builder()
                    .exitPageAutoCancel(this)
                    .loading(getContext())
                    .url(controlDevice.getControl_url()).isUsePublicParams(false)
                    .params(DeviceControlUtil.getControlParams(equipment, controlDevice, key))
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            showShort("控制成功");
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            showShort(msg);
                        }
                    })
                    .build()
                    .post();
        }
    }
}
