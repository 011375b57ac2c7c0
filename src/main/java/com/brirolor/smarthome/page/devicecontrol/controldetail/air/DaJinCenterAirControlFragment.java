/*
 * Shows a central air conditioner that has only a temperature and two modes, encoded in one
 * integer: 0 is off, 16..30 is a cooling temperature, and 31..45 is a heating temperature plus 15.
 * getAirStatus decodes the device's core parameter into currentTemperature and currentMode. Clicks
 * build a new pair, and controlByWan encodes it and posts it over HTTP. Only a successful reply
 * updates the fields and the UI, and onDestroyView re-encodes the fields into the device's switch
 * state and posts it on EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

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
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.util.ControllingMachineHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DaJinCenterAirControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    //最大温度
    private final int MAX_TEMP = 30;
    //最小温度
    private final int MIN_TEMP = 16;
    //默认温度
    private final int NORMAL_TEMP = 26;
    //制冷模式
    private final int MODE_COLD = 0;
    //制热模式
    private final int MODE_HOT = 1;
    //默认模式
    private final int NORMAL_MODE = MODE_COLD;

    //当前温度
    private int currentTemperature = -1;
    //当前模式
    private int currentMode = NORMAL_MODE;

    //显示模式的TextView
    private TextView tv_mode;
    //显示温度的TextView
    private TextView tv_temperature;
    //显示温度的TextView 底部
    private TextView tv_temperatureBottom;
    //开关的图标
    private ImageView imv_off;


    /**
     * Stores the device under the "controlDevice" key that onBindView reads back.
     */
    public static DaJinCenterAirControlFragment newInstance(ControlDevice controlDevice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice", controlDevice);
        DaJinCenterAirControlFragment fragment = new DaJinCenterAirControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        // The state was read from getCoreParamvalue but is written back through setSwitchState,
        // using the same 0 / 16..30 / 31..45 encoding, with event code 8.
        super.onDestroyView();

        //发送数据更新首页显示
        controlDevice.setSwitchState(appendAirStatus());
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_dajin_center_air_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // Must run before initViews and getAirStatus, which both read the device.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getAirStatus();
    }

    //初始化控件
    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        tv_mode = (TextView) findView(R.id.tv_mode);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        tv_temperatureBottom = (TextView) findView(R.id.tv_temperatureBottom);
        imv_off = (ImageView) findView(R.id.imv_off);

        toolBal.setTitle(controlDevice.getName());
    }


    //初始化事件
    private void initListeners() {
        //返回
        toolBal.getLeftBtn().setOnClickListener(this);
        //开关
        imv_off.setOnClickListener(this);
        //选择模式
        findView(R.id.vg_mode).setOnClickListener(this);
        //选择温度
        findView(R.id.vg_temp).setOnClickListener(this);

    }

    //获取中央空调的状态，并展示在页面上
    private void getAirStatus() {

        //直接获取中央空调的数值，来判断当前温度状态
        //=0 关
        //=> 16 <= 30 制冷
        //=> 31 <= 45 制热
        //此处为空调的特殊处理，在此处手动设置 正常模式（制冷）
        int status = controlDevice.getCoreParamvalue();

        //判断基本状态
        if (status <= 0) {
            // Zero or a negative value is treated as off and shown with cold mode.
            currentTemperature = 0;
            currentMode = MODE_COLD;
        } else if (status >= 16 && status <= 30) {
            currentTemperature = status;
            currentMode = MODE_COLD;
        } else if (status >= 31 && status <= 45) {
            // Heating values carry an offset of 15, e.g. 40 decodes to 25 °C heat.
            currentTemperature = status - 15;
            currentMode = MODE_HOT;
        } else {
            //特殊情况，默认设置26度，制冷
            currentTemperature = NORMAL_TEMP;
            // Values 1..15 or above 45 land here and are shown as 26 cold. This happens only
            // locally, and nothing is sent.
            currentMode = MODE_COLD;
        }

        //更新ui
        changeTempUI(currentTemperature);
        changeModeUI(currentMode);
    }

    //将当前温度和模式，合并为数据
    private int appendAirStatus() {

        // Reverses getAirStatus: off stays 0, cold returns the temperature, and heat adds 15, e.g.
        // 25 heat encodes to 40. getAirStatus always sets 0 or a value in 16..30, so the initial
        // -1 never reaches here.
        if (currentTemperature == 0)
            return 0;

        if (currentMode == MODE_COLD) {
            return currentTemperature;
        } else {
            return currentTemperature + 15;
        }
    }

    //根据模式的不同来更新ui
    private void changeModeUI(int currentMode) {

        // Only codes 0 and 1 set the text, and any other code leaves tv_mode unchanged.
        switch (currentMode) {
            case 0:
                tv_mode.setText("制冷");
                break;
            case 1:
                tv_mode.setText("制热");
                break;
        }

    }

    //根据温度的不同来切换ui
    private void changeTempUI(int currentTemperature) {

        String tempStr = null;

        // -1 and 0 show the off image. Every other value is shown as degrees with the on image in
        // both text views.
        switch (currentTemperature) {
            case -1:
                tempStr = "未知";
                imv_off.setImageResource(R.drawable.off);
                break;
            case 0:
                tempStr = "OFF";
                imv_off.setImageResource(R.drawable.off);
                break;
            default:
                tempStr = String.valueOf(currentTemperature) + "℃";
                imv_off.setImageResource(R.drawable.on);
                break;
        }
        tv_temperature.setText(tempStr);
        tv_temperatureBottom.setText(tempStr);
    }

    //获取模式的list
    private List<String> getModeList() {
        // List positions must match the switch in the mode dialog: 0 cold, 1 hot.
        List<String> list = new ArrayList<>();
        list.add("制冷");
        list.add("制热");
        return list;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Power is chosen from currentTemperature. A value of 0 or less turns the unit on at 26 in
        // the current mode, and any positive value sends 0, which means off.
        if (id == toolBal.getLeftBtn().getId()) {
            //返回键
            pop();
        } else if (id == R.id.imv_off) {

            //开关的控制
            //判断当前状态，来控制开关
            if (currentTemperature <= 0) {
                //如果当前处于关闭状态，则开启
                control(NORMAL_TEMP, currentMode);
            } else {
                //如果当前处于开启状态，则进行关闭
                control(0, currentMode);
            }

        } else if (id == R.id.vg_mode) {

            //选择模式
            new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                // controlMode keeps the current temperature only if it is within 16..30, otherwise
                // it sends 26. Picking a mode while off therefore also turns the unit on.
                @Override
                public void onSelected(int selectPosition) {

                    switch (selectPosition) {
                        case 0:
                            //制冷
                            controlMode(MODE_COLD);
                            break;
                        case 1:
                            //制热
                            controlMode(MODE_HOT);
                            break;
                    }

                }
            }, getModeList()).show();


        } else if (id == R.id.vg_temp) {

            //当前温度
            new SelectPositionDialog(getContext(), MIN_TEMP, MAX_TEMP, 1, new ISelectPosition() {
                // The picker offers 16..30 in steps of 1, and the chosen value is sent with the
                // current mode.
                @Override
                public void selectValue(int value) {
                    //执行控制命令，来改变当前温度值
                    control(value, currentMode);
                }
            }).show();

        }


    }

    /**
     * 控制模式
     *
     * @param mode
     */
    private void controlMode(int mode) {

        //首先判断当前温度是否处于控制范围内
        final int temp = currentTemperature < MIN_TEMP || currentTemperature > MAX_TEMP ? NORMAL_TEMP : currentTemperature;

        //发送模式控制指令
        control(temp, mode);
    }


    //对于空调的控制指令
    private void control(int temperature, int mode) {

        //Android端调用万物互联接口控制空调
        controlByWan(temperature, mode);
    }

    //调用万物互联接口对空调进行控制
    private void controlByWan(final int temperature, final int mode) {

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        // Off stays 0 whatever the mode. Heat adds 15 and cold is sent as is, e.g. 20 heat is sent
        // as 35.
        int temp = 0;
        if (temperature != 0 && mode == MODE_HOT)
            temp = temperature + 15;
        else
            temp = temperature;

        // Posts the single encoded value together with the device id and a timeout of 10.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(DaJinCenterAirControlFragment.this)
                .url("https://iot.vendor.example/v1/CtrlMachine/SetDaiKinAir?num=" + equipment.getDevice_num())
                .param("daiKinAir", temp)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {

                        // Stores the unencoded pair, not temp, so the fields keep the decoded form
                        // that appendAirStatus and the range checks expect.
                        controlSuccess(temperature, mode);
                    }

                    @Override
                    public void onFail(String returnCode, String msg) {
                        // Failure only shows the server message, so the fields and UI keep their
                        // previous values.
                        showShort(msg);
                    }
                })
                .build()
                .post();
    }


    //控制成功后刷新ui
    private void controlSuccess(int currentTemperature, int currentMode) {

        // The parameters shadow the fields. The fields written here are what the power toggle, the
        // mode and temperature commands, and onDestroyView read next.
        this.currentTemperature = currentTemperature;
        this.currentMode = currentMode;

        showShort("控制成功");
        changeModeUI(currentMode);
        changeTempUI(currentTemperature);
    }

}
