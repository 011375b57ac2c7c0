/*
 * Shows and controls a three-speed air switch. The screen reads the device's switch state, offers
 * a power toggle and a low/middle/high speed dialog, and sends commands as HTTP requests. The
 * device from newInstance is read back in onBindView before initViews, initListeners and getStatus
 * run, so the views exist when state is applied. Clicks call control, which fills in a default
 * speed and forwards to controlByWan. A successful reply reaches controlSuccess, which updates
 * controlDevice, lastSpeed and the labels. When the view is destroyed, the device object is posted
 * on the EventBus.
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
 * A switchState of 0 or below means off; a positive value is the speed code 1 to 3.
 */
public class AirSwitch3ControlFragment extends ControlDetailBaseFragment implements View.OnClickListener
{

    /**
     * Speed codes start at 1, so each sits one above its position in getSpeedList.
     */
    private final int SPEED_LOW = 1;
    private final int SPEED_MIDDLE = 2;
    private final int SPEED_HIGHT = 3;
    /**
     * Middle speed, used when powering on with no known speed.
     */
    private final int NORMAL_SPEED = 2;

    private CustomToolBar toolBal;
    private TextView tv_power;
    private ImageView imv_switch;
    private TextView tv_speed;

    /**
     * Last confirmed speed; it starts at 0, which control replaces with NORMAL_SPEED.
     */
    private int lastSpeed;

    public static AirSwitch3ControlFragment newInstance(ControlDevice controlDevice)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice", controlDevice);
        AirSwitch3ControlFragment fragment = new AirSwitch3ControlFragment();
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
        // Hands controlDevice, with any state changed on this screen, to EventBus subscribers
        // after the view is destroyed.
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
        if (!checkControllingMachine()) return;

        // Example: state 3 shows power on and the high label, while state 0 shows power off.
        changePowerBtnStatus(controlDevice.getSwitchState() > 0);
        changeSpeedUI(controlDevice.getSwitchState());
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
        // Codes other than 1 to 3, such as 0 for off, match no case and leave the label unchanged.
        switch (speed)
        {
            case SPEED_LOW:
                tv_speed.setText("低速");
                break;

            case SPEED_MIDDLE:
                tv_speed.setText("中速");
                break;

            case SPEED_HIGHT:
                tv_speed.setText("高速");
                break;
        }
    }

    private List<String> getSpeedList()
    {
        List<String> speedList = new ArrayList<>();
        speedList.add("低速");
        speedList.add("中速");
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
            // Turning off passes the current speed, so controlSuccess keeps it in lastSpeed. For
            // example, state 2 becomes 0 with lastSpeed 2, and the next tap switches back on at
            // middle speed.
            if (controlDevice.getSwitchState() <= 0)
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
                    // Dialog indices 0 to 2 map to speed codes 1 to 3 through the minus-one cases.
                    switch (index)
                    {
                        case SPEED_LOW - 1:
                            control(1, SPEED_LOW);
                            break;
                        case SPEED_MIDDLE - 1:
                            control(1, SPEED_MIDDLE);
                            break;
                        case SPEED_HIGHT - 1:
                            control(1, SPEED_HIGHT);
                            break;
                    }
                }
            }, getSpeedList()).show();
        }
    }

    private void control(int switchOrNot, int speed)
    {
        // switching on without a known speed falls back to the default speed
        speed = switchOrNot > 0 && speed <= 0 ? NORMAL_SPEED : speed;
        // Example: a first power-on with lastSpeed 0 becomes control(1, 2). Commands from here
        // always take the HTTP path, without checking the network mode.
        controlByWan(switchOrNot, speed);
    }

    public void controlByArea(final int switchOrNot, final int speed)
    {
        if (!checkControllingMachine()) return;
        // Off is sent as 0 in the speed slot, matching the switchState encoding this screen uses.
        int speedNum = switchOrNot > 0 ? speed : 0;
        Equipment cm = ControllingMachineHolder.getInstance().getEquipment();
        LoadingUtil.showLoadingDialog(getContext());
        // The loading dialog is closed in both callbacks. Integer.parseInt throws
        // NumberFormatException for a non-numeric device id, after the dialog has already been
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

        // A single airSwitch value carries both power and speed: 0 switches off, otherwise it is
        // the speed code, so switching on at low speed sends 1.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.vendor.example/v1/CtrlMachine/CM_SetAirSwitch3?num=" + cm.getDevice_num())
                .param("airSwitch", switchOrNot == 0 ? switchOrNot : speed)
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
     * Off is stored as 0 rather than as a speed, so getStatus and onClick read it as off. The
     * speed label still shows the kept speed.
     */
    private void controlSuccess(int switchOrNot, int lastSpeed)
    {
        AirSwitch3ControlFragment.this.lastSpeed = lastSpeed;
        controlDevice.setSwitchState(switchOrNot == 0 ? 0 : lastSpeed);
        showShort("控制成功");
        changePowerBtnStatus(switchOrNot != 0);
        changeSpeedUI(lastSpeed);
    }
}
