/*
 * Shows and controls a fan device with three speeds, sending each command either through
 * AreaNetClient on the local network or over HTTP to the device's own control URL, chosen by
 * SmartHomeAreaUtil.currentNetMode. Power and speed travel together as one status value: the speed
 * when on, 0 when off. onClick routes power taps and speed picks into control, which fills in a
 * default speed and picks the path. Both paths end in controlSuccess, which stores the speed as
 * the switch state and core param value and redraws. When the view is torn down, the controlDevice
 * is posted on the EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.fresh;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述：新风系统
 */
public class FreshControlFragment extends ControlDetailBaseFragment implements View.OnClickListener
{
    /**
     * Speed codes 1–3 are sent as the status value. A status of 0 means off, so no speed uses 0.
     */
    private final int SPEED_LOW = 1, SPEED_MIDDLE = 2, SPEED_HIGHT = 3;//风速状态
    /**
     * Used by control when an on command arrives without a usable speed.
     */
    private final int NORMAL_SPEED = 2;//常速:中速
    /**
     * Speed given to the last successful command, including off commands, so the next on command
     * restores it. It is 0 on a newly created fragment.
     */
    private int lastSpeed;
    private CustomToolBar toolBal;
    private ImageView imv_switch;
    private TextView tv_power, tv_speed;

    public static FreshControlFragment newInstance(ControlDevice controlDevice)
    {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        FreshControlFragment fragment = new FreshControlFragment();
        fragment.setArguments(args);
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
        // Carries the controlDevice field, whose switch state and core param value controlSuccess
        // may have changed here.
        EventBus.getDefault().post(new EventData(8, controlDevice));
    }

    @Override
    protected Object setLayout()
    {
        return R.layout.fragment_fresh_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView)
    {
        // Requires arguments from newInstance, because getArguments() returns null otherwise. The
        // views are found before listeners and getStatus use them.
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
        findView(R.id.vg_power).setOnClickListener(this);
        findView(R.id.imv_switch).setOnClickListener(this);
        findView(R.id.vg_speed).setOnClickListener(this);
    }

    /**
     * 功能描述：获取设备状态
     */
    private void getStatus()
    {
        if (checkControllingMachine())
        {
            // A switch state above 0 counts as on. controlSuccess stores the speed there when on,
            // so any speed 1–3 reads as on.
            changePowerBtnStatus(controlDevice.getSwitchState() > 0);
            // Values outside 1–3, such as 0 after an off command, leave the speed label unchanged.
            changeSpeedUI(controlDevice.getCoreParamvalue());
        }
    }

    /**
     * 功能描述：改变开关状态ui
     *
     * @param isOn 是否为开
     */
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

    /**
     * 功能描述：更改风速ui
     *
     * @param speed
     */
    private void changeSpeedUI(int speed)
    {
        // No case for 0, so an off status never clears the shown speed.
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

    /**
     * 功能描述：获取风速列表
     */
    private List getSpeedList()
    {
        // The order must match the onSelected positions: 0 is low (1), 1 is middle (2) and 2 is
        // high (3).
        List list = new ArrayList();
        list.add("低速");
        list.add("中速");
        list.add("高速");
        return list;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == toolBal.getLeftBtn().getId())///返回
        {
            pop();
        }
        else if (id == R.id.imv_switch || id == R.id.vg_power)///开关
        {
            // Turning on reuses lastSpeed. On a new fragment that is 0, so control replaces it
            // with NORMAL_SPEED: control(1, 0) sends status 2.
            if (controlDevice.getSwitchState() <= 0)///要开启
            {
                control(1, lastSpeed);
            }
            else/// 要关闭
            {
                // Turning off passes the current speed along so controlSuccess stores it in
                // lastSpeed. For example, off at speed 3 sends status 0, and the next on sends
                // status 3.
                control(0, controlDevice.getCoreParamvalue());
            }
        }
        else if (id == R.id.vg_speed)///风速
        {
            new SelectStringListDialog(getContext(), "选择风速", new OnSelectStringListener()
            {
                @Override
                public void onSelected(int position)
                {
                    // Every pick sends power 1, so choosing a speed also turns a device on.
                    // Positions outside 0–2 send nothing.
                    switch (position)
                    {
                        case 0:///低速
                            control(1, SPEED_LOW);
                            break;
                        case 1:///中速
                            control(1, SPEED_MIDDLE);
                            break;
                        case 2:///高速
                            control(1, SPEED_HIGHT);
                            break;
                    }
                }
            }, getSpeedList()).show();
        }
    }

    /**
     * 功能描述：控制
     *
     * @param powerState
     * @param speedState
     */
    private void control(int powerState, int speedState)
    {
        // Only on commands get the default. Off commands keep their speed argument, which is used
        // only to remember lastSpeed, not to build the status.
        if (powerState > 0 && speedState <= 0)
        {
            speedState = NORMAL_SPEED;
        }
        // A currentNetMode of 1 picks the local-network path. Any other value goes over HTTP.
        if (SmartHomeAreaUtil.currentNetMode == 1)///局域网
        {
            controlByArea(powerState, speedState);
        }
        else///外网
        {
            controlByWan(powerState, speedState);
        }
    }

    /**
     * 功能描述：局域网
     *
     * @param powerState
     * @param speedState
     */
    public void controlByArea(final int powerState, final int speedState)
    {
        if (checkControllingMachine())
        {
            // The single status value sent to the device: the speed when on, 0 when off. For
            // example, (1, 3) sends 3 and (0, 3) sends 0.
            int status = powerState > 0 ? speedState : 0;
            final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            LoadingUtil.showLoadingDialog(getContext());
            // Integer.parseInt throws NumberFormatException if the device id is not a decimal
            // integer. The loading dialog shown above is stopped in both callbacks.
            AreaNetClient.controlDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), Integer.parseInt(controlDevice.getId())
                    , 0, status, new ControlDeviceCallBack()
                    {
                        @Override
                        public void onSuccess(int resultCode)
                        {
                            LoadingUtil.stopLoadingDialog();
                            controlSuccess(powerState, speedState);
                        }

                        @Override
                        public void onFail(int code, String message)
                        {
                            LoadingUtil.stopLoadingDialog();
                            // The numeric failure code is turned into a message by
                            // SmartHomeAreaUtil. State and labels are left unchanged.
                            showShort(SmartHomeAreaUtil.getErrMsg(code));
                        }
                    });
        }
    }


    /**
     * 功能描述：外网
     *
     * @param powerState
     * @param speedState
     */
    private void controlByWan(final int powerState, final int speedState)
    {
        // An empty control URL stops here with a message, before checkControllingMachine is called
        // or any request is built.
        if (TextUtils.isEmpty(controlDevice.getControl_url()))
        {
            showShort("控制失败，请返回刷新重试");
            return;
        }
        if (checkControllingMachine())
        {
            final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // The request goes to the device's own control URL instead of a fixed endpoint. The
            // status rule matches the local path: the speed as a string when on, 0 when off.
            RestClient.builder().loading(getContext())
                    .url(controlDevice.getControl_url()).isUsePublicParams(false)//控制地址
                    .param("account", SessionCache.get().getAccount())
                    .param("devId", equipment.getDevice_num())
                    .param("opid", controlDevice.getId())
                    .param("type", "" + controlDevice.getType())
                    .param("status", powerState > 0 ? String.valueOf(speedState) : 0)
                    .callback(new ResultDataCallBack<String>(String.class)
                    {
                        @Override
                        public void onSuccess(String result)
                        {
                            // Both paths pass the same arguments, so state after success does not
                            // depend on which network was used.
                            controlSuccess(powerState, speedState);
                        }

                        @Override
                        public void onFail(String code, String message)
                        {
                            showShort(message);
                        }
                    })
                    .build().post();
        }
    }

    /**
     * 功能描述：控制成功
     *
     * @param powerState
     * @param speedState
     */
    private void controlSuccess(int powerState, int speedState)
    {
        // Stored even for off commands, so the next on command restores this speed.
        lastSpeed = speedState;
        // When on, the switch state holds the speed itself, not 1. Both fields drop to 0 when off,
        // which getStatus reads as off with no speed.
        controlDevice.setSwitchState(powerState == 0 ? 0 : speedState);
        controlDevice.setCoreParamvalue(powerState == 0 ? 0 : speedState);
        showShort("控制成功");
        changePowerBtnStatus(powerState != 0);
        // An off command still shows the remembered speed. For example, turning off at speed 3
        // leaves the label reading high while the power label says off.
        changeSpeedUI(speedState);
    }
}
