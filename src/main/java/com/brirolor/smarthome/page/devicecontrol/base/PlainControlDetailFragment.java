/*
 * Shows one device's on/off state and, when the subclass allows it, a button that toggles it.
 * onBindView reads the device and optional caption from the arguments built by createArgs.
 * refreshUI then renders them through the overridable getStateText and getControlText hooks. A tap
 * goes through onControlClick to control. In net mode 1 control sends the new status straight to
 * the host over the local-network SDK; otherwise it posts it to the device's control URL. On
 * success controlSuccess stores the status and redraws. When the view is destroyed, the device is
 * posted on the EventBus as an EventData with code 8.
 */
package com.brirolor.smarthome.page.devicecontrol.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备详情页的简单形式：显示设备状态，按钮切换开关（不可控制的设备不显示按钮）；
 * 局域网模式直接发给主机，否则发到设备的控制地址；离开页面时发事件 8 带回设备状态
 */
public class PlainControlDetailFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private TextView tv_state;
    private Button btn_control;

    /**
     * The keys must match the ones read in onBindView; subclasses pass this bundle to setArguments
     * in their newInstance.
     */
    protected static Bundle createArgs(ControlDevice controlDevice, String caption) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        args.putString("caption", caption);
        return args;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_plain_control_detail;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Requires arguments from createArgs; without a device here, the getName call below throws
        // a NullPointerException.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        toolBal = findView(R.id.toolBal);
        toolBal.setTitle(controlDevice.getName());
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getLeftBtn().setOnClickListener(this);
        TextView tv_caption = findView(R.id.tv_caption);
        String caption = getArguments().getString("caption");
        // A null or empty caption falls back to the default status label.
        tv_caption.setText(TextUtils.isEmpty(caption) ? "设备状态" : caption);
        tv_state = findView(R.id.tv_state);
        btn_control = findView(R.id.btn_control);
        btn_control.setOnClickListener(this);
        // Read-only subclasses return false so the button is hidden; the state text is still
        // shown.
        btn_control.setVisibility(isControllable() ? View.VISIBLE : View.GONE);
        refreshUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, not only on back. It posts the same device object, which
        // carries any state changed by a successful control.
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    /**
     * 是否可以控制，默认可以
     */
    protected boolean isControllable() {
        return true;
    }

    /**
     * 状态的显示文字，默认大于 0 为“开”
     */
    protected String getStateText(int switchState) {
        return switchState > 0 ? "开" : "关";
    }

    /**
     * 按钮文字，默认按状态显示“关闭”或“打开”
     */
    protected String getControlText(int switchState) {
        return switchState > 0 ? "关闭" : "打开";
    }

    /**
     * 点击按钮，默认切换开关（开为 1，关为 0）
     */
    protected void onControlClick() {
        // Any positive state sends 0, and zero or a negative state sends 1; e.g. state 2 sends 0
        // and state 0 sends 1.
        control(controlDevice.getSwitchState() > 0 ? 0 : 1);
    }

    private void refreshUI() {
        tv_state.setText(getStateText(controlDevice.getSwitchState()));
        btn_control.setText(getControlText(controlDevice.getSwitchState()));
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the toolbar back button and the control button, so the view id
        // picks the action.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (v.getId() == R.id.btn_control) {
            onControlClick();
        }
    }

    protected void control(final int status) {
        if (!checkControllingMachine()) {
            return;
        }
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // Mode 1 sends straight to the host at its local address, with its number and password;
        // any other mode posts to the device's own control URL.
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            LoadingUtil.showLoadingDialog(getContext());
            // The device id must be a numeric string, because Integer.parseInt throws on anything
            // else.
            AreaNetClient.controlDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(),
                    Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode(), status, new ControlDeviceCallBack() {
                        @Override
                        public void onSuccess(int sourceCode) {
                            LoadingUtil.stopLoadingDialog();
                            controlSuccess(status);
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            LoadingUtil.stopLoadingDialog();
                            // The SDK reply can arrive after the page is gone, so the loading
                            // dialog is always stopped but the error toast needs a live fragment.
                            if (isAlive()) {
                                showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                            }
                        }
                    });
        } else {
            // Without a control URL no request can be built, so the user is asked to go back and
            // refresh the list.
            if (TextUtils.isEmpty(controlDevice.getControl_url())) {
                showShort("控制失败，请返回刷新重试");
                return;
            }
            RestClient.builder()
                    .exitPageAutoCancel(this)
                    .loading(getContext())
                    .url(controlDevice.getControl_url()).isUsePublicParams(false)
                    .params(DeviceControlUtil.getControlParams(equipment, controlDevice, status))
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            controlSuccess(status);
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

    private void controlSuccess(int status) {
        // The requested status is stored without being read back from the device, and it is stored
        // even when the page is gone; only the toast and the redraw need live views.
        controlDevice.setSwitchState(status);
        if (isAlive()) {
            showShort("控制成功");
            refreshUI();
        }
    }
}
