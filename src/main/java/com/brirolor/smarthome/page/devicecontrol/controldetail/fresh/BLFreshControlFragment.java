/*
 * Shows and controls one fresh-air device through a single HTTP endpoint, where power, fan speed
 * and mode all travel as the same blFreshAir parameter and differ only by value: 0/1 for power,
 * 2–4 for speed and 5–9 for mode. onBindView reads the ControlDevice from the arguments, binds the
 * views and listeners, then draws the power state. onClick turns taps and dialog picks into
 * controlPower, controlSpeed or controlMode. Each successful request ends in controlSuccess, which
 * updates lastSpeed, lastMode, the device's switch state and all three labels. When the view is
 * destroyed, the same controlDevice is posted on the EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.fresh;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.brirolor.util.ControllingMachineHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述：博联新风系统
 */
public class BLFreshControlFragment extends ControlDetailBaseFragment implements View.OnClickListener
{
    /**
     * Speed codes are the literal values sent as blFreshAir and matched in changeSpeedUI. They sit
     * between the power values 0/1 and the mode codes 5–9, because all three share one request
     * parameter.
     */
    private final int SPEED_LOW = 2, SPEED_MIDDLE = 3, SPEED_HIGHT = 4;//风速状态
    private final int NORMAL_SPEED = 3;//常速:取中速
    /**
     * Mode codes are sent as blFreshAir. Their order matches positions 0–4 of getModeList through
     * the switch in the mode dialog.
     */
    private final int MODE_ventilation = 5, MODE_exhaust = 6;//换气、排风
    private final int MODE_intelligence = 7;//智能
    private final int MODE_powerful = 8, MODE_powersave = 9;//强劲、省电
    /**
     * Last speed and mode confirmed by a successful request. Both start at 0, which neither
     * changeSpeedUI nor changeModeUI matches, so those labels keep their layout text until a speed
     * or mode command succeeds. A power command passes both values through unchanged.
     */
    private int lastSpeed, lastMode;
    private CustomToolBar toolBal;
    private ImageView imv_switch;
    private TextView tv_power, tv_speed, tv_mode;

    /**
     * The key "controlDevice" must match the one read back in onBindView. The device is stored as
     * a Serializable.
     */
    public static BLFreshControlFragment newInstance(ControlDevice controlDevice)
    {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice",controlDevice);
        BLFreshControlFragment fragment = new BLFreshControlFragment();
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
        // Runs after the base teardown and carries the controlDevice field, whose switch state
        // controlSuccess may have changed on this page.
        EventBus.getDefault().post(new EventData(8, controlDevice));
    }

    @Override
    protected Object setLayout()
    {
        return R.layout.fragment_bl_fresh_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView)
    {
        // The arguments must have been set by newInstance, because getArguments() returns null
        // otherwise and this line throws. The views must be found before listeners are attached
        // and before getStatus draws into them.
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
        tv_mode = (TextView) findView(R.id.tv_mode);

        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners()
    {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.tv_power).setOnClickListener(this);
        findView(R.id.vg_speed).setOnClickListener(this);
        findView(R.id.vg_mode).setOnClickListener(this);
        findView(R.id.imv_switch).setOnClickListener(this);
    }

    /**
     * 功能描述：获取设备状态
     */
    private void getStatus()
    {
        // Only power is drawn from the stored device, and a switch state above 0 counts as on. The
        // speed and mode labels are not filled in here.
        if (checkControllingMachine())
        {
            changePowerBtnStatus(controlDevice.getSwitchState() > 0);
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
        // Values other than 2, 3 and 4 leave the label unchanged, for example the initial
        // lastSpeed of 0 passed on after a power command.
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
     * 功能描述：更改模式ui
     *
     * @param mode
     */
    private void changeModeUI(int mode)
    {
        // Values outside 5–9, such as the initial lastMode of 0, leave the mode label as it was.
        switch (mode)
        {
            case MODE_ventilation:
                tv_mode.setText("换气");
                break;
            case MODE_exhaust:
                tv_mode.setText("排风");
                break;
            case MODE_intelligence:
                tv_mode.setText("智能");
                break;
            case MODE_powerful:
                tv_mode.setText("强劲");
                break;
            case MODE_powersave:
                tv_mode.setText("省电");
                break;
        }
    }

    /**
     * 功能描述：获取风速列表
     */
    private List getSpeedList()
    {
        // The order must match the onSelected positions in onClick: 0 is low (2), 1 is middle (3)
        // and 2 is high (4).
        List list = new ArrayList();
        list.add("低速");
        list.add("中速");
        list.add("高速");
        return list;
    }

    /**
     * 功能描述：获取模式列表
     */
    private List getModeList()
    {
        // The order must match the onSelected positions: 0–4 map to mode codes 5–9 in this
        // sequence.
        List list = new ArrayList();
        list.add("换气");
        list.add("排风");
        list.add("智能");
        list.add("强劲");
        list.add("省电");
        return list;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        // The back button comes from the custom toolbar, so its id is read at runtime instead of
        // being compared with a layout constant.
        if (id == toolBal.getLeftBtn().getId())
        {
            pop();
        }
        else if (id == R.id.imv_switch || id == R.id.tv_power)///开关
        {
            // Toggles from the stored switch state: 0 or below sends on, and anything above 0
            // sends off. The stored state only changes after a request succeeds.
            if (controlDevice.getSwitchState() <= 0)
            {
                controlPower(true);
            }
            else
            {
                controlPower(false);
            }
        }
        else if (id == R.id.vg_speed)///风速
        {
            // Speed and mode commands are refused while the stored switch state is at or below 0.
            if (controlDevice.getSwitchState() <= 0)
            {
                showShort("请先开启");
                return;
            }
            new SelectStringListDialog(getContext(), "选择风速", new OnSelectStringListener()
            {
                @Override
                public void onSelected(int position)
                {
                    // Positions outside 0–2 send nothing.
                    switch (position)
                    {
                        case 0:///低速
                            controlSpeed(SPEED_LOW);
                            break;
                        case 1:///中速
                            controlSpeed(SPEED_MIDDLE);
                            break;
                        case 2:///高速
                            controlSpeed(SPEED_HIGHT);
                            break;
                    }
                }
            }, getSpeedList()).show();
        }
        else if (id == R.id.vg_mode)///模式
        {
            if (controlDevice.getSwitchState() <= 0)
            {
                showShort("请先开启");
                return;
            }
            new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener()
            {
                @Override
                public void onSelected(int position)
                {
                    // Position n sends mode code n + 5, for example position 3 gives 8. Any other
                    // position sends nothing.
                    switch (position)
                    {
                        case 0:///换气
                            controlMode(MODE_ventilation);
                            break;
                        case 1:///排风
                            controlMode(MODE_exhaust);
                            break;
                        case 2:///智能
                            controlMode(MODE_intelligence);
                            break;
                        case 3:///强劲
                            controlMode(MODE_powerful);
                            break;
                        case 4:///省电
                            controlMode(MODE_powersave);
                            break;
                    }
                }
            }, getModeList()).show();
        }
    }

    /**
     * 功能描述：控制电源
     *
     * @param isOpen
     */
    private void controlPower(final boolean isOpen)
    {
        if (checkControllingMachine())
        {
            // The shared equipment supplies the device number in the query string, while this
            // page's controlDevice id goes in the body parameters.
            final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // Power is sent as blFreshAir 1 or 0. exitPageAutoCancel(this) ties the request to
            // this fragment.
            RestClient.builder().loading(getContext()).addInterceptor(new MQTTAuthorInterceptor()).exitPageAutoCancel(this)
                    .url("https://api.smarthome.example/v1/CtrlMachine/SetBLFreshAir?num=" + equipment.getDevice_num())
                    .param("blFreshAir", isOpen ? 1 : 0)
                    .param("id", controlDevice.getId())
                    .param("timeout", 10)
                    .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class)
                    {
                        @Override
                        public void onSuccess(Boolean result)
                        {
                            // A power command does not change speed or mode, so the last confirmed
                            // values are passed through. For example, after speed 4 succeeded,
                            // turning off calls controlSuccess(0, 4, lastMode), and the speed
                            // label still reads high.
                            controlSuccess(isOpen ? 1 : 0, lastSpeed, lastMode);
                        }

                        @Override
                        public void onFail(String code, String message)
                        {
                            // On failure only the message is shown. No field or label changes, so
                            // the next tap toggles from the same state.
                            showShort(message);
                        }
                    })
                    .build().post();
        }
    }

    /**
     * 功能描述：控制风速
     *
     * @param speedState
     */
    private void controlSpeed(final int speedState)
    {
        if (checkControllingMachine())
        {
            final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // Same endpoint and parameters as controlPower, but blFreshAir carries the speed code
            // 2–4 directly.
            RestClient.builder().loading(getContext()).addInterceptor(new MQTTAuthorInterceptor()).exitPageAutoCancel(this)
                    .url("https://api.smarthome.example/v1/CtrlMachine/SetBLFreshAir?num=" + equipment.getDevice_num())
                    .param("blFreshAir", speedState)
                    .param("id", controlDevice.getId())
                    .param("timeout", 10)
                    .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class)
                    {
                        @Override
                        public void onSuccess(Boolean result)
                        {
                            // Speed commands are only reachable while the switch state is above 0,
                            // so success records power as 1.
                            controlSuccess(1, speedState, lastMode);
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
     * 功能描述：控制模式
     *
     * @param modeState
     */
    private void controlMode(final int modeState)
    {
        if (checkControllingMachine())
        {
            final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            RestClient.builder().loading(getContext()).addInterceptor(new MQTTAuthorInterceptor()).exitPageAutoCancel(this)
                    .url("https://api.smarthome.example/v1/CtrlMachine/SetBLFreshAir?num=" + equipment.getDevice_num())
                    .param("blFreshAir", modeState)
                    .param("id", controlDevice.getId())
                    .param("timeout", 10)
                    .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class)
                    {
                        @Override
                        public void onSuccess(Boolean result)
                        {
                            // Mode success keeps the last confirmed speed and records power as on,
                            // just as the speed path does.
                            controlSuccess(1, lastSpeed, modeState);
                        }

                        @Override
                        public void onFail(String code, String message)
                        {
                            // Failure leaves lastMode and the mode label unchanged.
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
     * @param modeState
     */
    private void controlSuccess(int powerState, int speedState, int modeState)
    {
        // These fields are read again by the next power, speed or mode success, so they must be
        // stored before the labels are redrawn.
        lastSpeed = speedState;
        lastMode = modeState;
        // Any nonzero power is stored as 1, so the power toggle and the speed/mode gate in onClick
        // read it as on.
        controlDevice.setSwitchState(powerState == 0 ? 0 : 1);
        showShort("控制成功");
        changePowerBtnStatus(powerState != 0);
        changeSpeedUI(speedState);
        changeModeUI(modeState);
    }
}
