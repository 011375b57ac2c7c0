/*
 * Shows and controls one fresh-air device. The screen reads the device's switch state, offers a
 * power toggle and a three-entry wind-speed dialog, and sends each command either through the
 * local area client or as an HTTP request. The device passed to newInstance is read back in
 * onBindView. Then initViews, initListeners and getStatus run in that order, so the views exist
 * before listeners and state are applied. Every command goes through control, which picks the
 * transport. Only a successful reply reaches controlSuccess, which updates the shared
 * controlDevice, lastSpeed and the labels, and the device object is posted on the EventBus when
 * the view is destroyed.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.fresh;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.mqtt.interceptor.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A single switchState value carries both power and speed: 255 or -1 means off, and any other
 * value is the current speed code.
 */
public class AiFreshControlFragment extends ControlDetailBaseFragment implements View.OnClickListener
{

    // switch state value meaning "off"
    private final int STATUES_OFF = 255;
    /**
     * Speed codes 0 to 2 equal the positions of the entries in getSpeedList, which lets the dialog
     * index be used directly as a speed.
     */
    private final int SPEED_AUTO = 0;
    private final int SPEED_LOW = 1;
    private final int SPEED_HIGHT = 2;
    /**
     * Speed shown while the device is off, so the label then reads as automatic.
     */
    private final int NORMAL_SPEED = 0;

    private CustomToolBar toolBal;
    private TextView tv_power;
    private ImageView imv_switch;
    private TextView tv_speed;

    /**
     * Speed confirmed by the last successful command; it starts at 0, so the first power-on with
     * no history requests automatic speed.
     */
    private int lastSpeed;

    /**
     * Stores the device as a Serializable argument, and onBindView reads it back under the same
     * key.
     */
    public static AiFreshControlFragment newInstance(ControlDevice controlDevice)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice", controlDevice);
        AiFreshControlFragment fragment = new AiFreshControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar()
    {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Posts controlDevice, including any switch state changed on this screen, once the view is
        // gone.
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    protected Object setLayout()
    {
        return R.layout.fragment_fresh_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView)
    {
        // Read from the arguments before the init calls, since each of them uses controlDevice.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getStatus();
    }

    private void initViews()
    {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        tv_power = (TextView) findView(R.id.tv_power);
        imv_switch = (ImageView) findView(R.id.imv_switch);
        tv_speed = (TextView) findView(R.id.tv_speed);

        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners()
    {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.tv_power).setOnClickListener(this);
        findView(R.id.imv_switch).setOnClickListener(this);
        findView(R.id.vg_speed).setOnClickListener(this);
    }

    private void getStatus()
    {
        // When checkControllingMachine fails, no state is applied and the views keep their layout
        // defaults.
        if (!checkControllingMachine()) return;

        changePowerBtnStatus(controlDevice.getSwitchState() != STATUES_OFF && controlDevice.getSwitchState() != -1);
        // Example: state 2 gives power on and the high-speed label; state 255 gives power off and
        // NORMAL_SPEED, so the label shows automatic.
        changeSpeedUI(controlDevice.getSwitchState() == STATUES_OFF || controlDevice.getSwitchState() == -1 ? NORMAL_SPEED : controlDevice.getSwitchState());
    }

    private void changePowerBtnStatus(boolean isOn)
    {
        if (isOn)
        {
            imv_switch.setImageResource(R.drawable.on);
            tv_power.setText("开启");
        }
        else
        {
            imv_switch.setImageResource(R.drawable.off);
            tv_power.setText("关闭");
        }
    }

    private void changeSpeedUI(int speed)
    {
        // A code outside 0 to 2 matches no case and leaves the previous label in place.
        switch (speed)
        {
            case SPEED_AUTO:
                tv_speed.setText("自动");
                break;

            case SPEED_LOW:
                tv_speed.setText("低速");
                break;

            case SPEED_HIGHT:
                tv_speed.setText("高速");
                break;
        }
    }

    private List<String> getSpeedList()
    {
        List<String> speedList = new ArrayList<>();
        speedList.add("自动");
        speedList.add("低速");
        speedList.add("高速");
        return speedList;
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();

        if (viewId == toolBal.getLeftBtn().getId())
        {
            pop();
        }
        else if (viewId == R.id.imv_switch || viewId == R.id.tv_power)
        {
            // Turning off passes the current state as the speed, so controlSuccess saves it in
            // lastSpeed. For example, state 1 becomes 255 with lastSpeed 1, and the next tap sends
            // control(1, 1) to resume low speed.
            if (controlDevice.getSwitchState() == STATUES_OFF || controlDevice.getSwitchState() == -1)
            {
                control(1, lastSpeed);
            }
            else
            {
                control(0, controlDevice.getSwitchState());
            }
        }
        else if (viewId == R.id.vg_speed)
        {
            new SelectStringListDialog(getContext(), "选择风速", new OnSelectStringListener()
            {
                @Override
                public void onSelected(int index)
                {
                    // The index equals the speed code, and choosing a speed also switches the
                    // device on.
                    switch (index)
                    {
                        case SPEED_AUTO:
                            control(1, SPEED_AUTO);
                            break;
                        case SPEED_LOW:
                            control(1, SPEED_LOW);
                            break;
                        case SPEED_HIGHT:
                            control(1, SPEED_HIGHT);
                            break;
                    }
                }
            }, getSpeedList()).show();
        }
    }

    private void control(int switchOrNot, int speed)
    {
        // Mode 1 selects the local area client; any other mode uses the HTTP request.
        if (SmartHomeAreaUtil.currentNetMode == 1)
        {
            controlByArea(switchOrNot, speed);
        }
        else
        {
            controlByWan(switchOrNot, speed);
        }
    }

    public void controlByArea(final int switchOrNot, final int speed)
    {
        if (!checkControllingMachine()) return;
        // Off is sent as 255 in the speed slot, matching how switchState encodes off.
        int speedNum = switchOrNot > 0 ? speed : STATUES_OFF;
        Equipment cm = ControllingMachineHolder.getInstance().getEquipment();
        LoadingUtil.showLoadingDialog(getContext());
        // The loading dialog is closed in both callbacks. Integer.parseInt throws
        // NumberFormatException if the device id is not numeric, after the dialog has already been
        // shown.
        AreaNetClient.controlDevice(cm.getAreaIP(), cm.getDevice_num(), cm.getDevice_pwd(), Integer.parseInt(controlDevice.getId()), 0, speedNum, new ControlDeviceCallBack()
        {
            @Override
            public void onSuccess(int statusCode)
            {
                LoadingUtil.stopLoadingDialog();
                controlSuccess(switchOrNot, speed);
            }

            @Override
            public void onFail(int statusCode, String msg)
            {
                LoadingUtil.stopLoadingDialog();
                showShort(SmartHomeAreaUtil.getErrMsg(statusCode));
            }
        });
    }

    private void controlByWan(final int switchOrNot, final int speed)
    {
        if (!checkControllingMachine()) return;

        Equipment cm = ControllingMachineHolder.getInstance().getEquipment();

        // Power and speed go as separate parameters here, unlike the area path, which folds off
        // into the speed value.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.vendor.example/v1/CtrlMachine/SetYiupFreshAir?num=" + cm.getDevice_num())
                .param("cmSwitch", switchOrNot)
                .param("windSpeed", speed)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class)
                {
                    @Override
                    public void onSuccess(Boolean data)
                    {
                        controlSuccess(switchOrNot, speed);
                    }

                    @Override
                    public void onFail(String Code, String msg)
                    {
                        showShort(msg);
                    }
                }).build().post();
    }

    /**
     * The parameter shadows the field, hence the qualified assignment. This runs only after a
     * success reply, so local state and labels change only once the command is accepted.
     */
    private void controlSuccess(int switchOrNot, int lastSpeed)
    {
        AiFreshControlFragment.this.lastSpeed = lastSpeed;
        controlDevice.setSwitchState(switchOrNot == 0 ? STATUES_OFF : lastSpeed);
        showShort("控制成功");
        changePowerBtnStatus(switchOrNot != 0);
        changeSpeedUI(lastSpeed);
    }
}
