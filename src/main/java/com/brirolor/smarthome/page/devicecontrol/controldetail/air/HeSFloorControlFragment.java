/*
 * Shows and controls one floor-heating device: it reads the set temperature from the ControlDevice
 * passed in through newInstance, lets the user switch the heating off, switch it back on or pick a
 * temperature, and sends each change as an HTTP POST. The field currentTemperature also carries
 * the power state, with 0 meaning off and -1 unknown, and only getStatus and controlSuccess assign
 * it, so the icon and labels follow the last confirmed value. The toolbar's right button opens a
 * second dialog whose antifreeze switch and temperature go out through a separate request. When
 * the view is destroyed the confirmed temperature is written back into the device and posted on
 * EventBus.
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
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.mqtt.interceptor.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.page.machinemanage.devicemanage.EditHesHeatingDialog;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.util.ControllingMachineHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * 地暖
 */
public class HeSFloorControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    /**
     * Bounds handed to the temperature picker, so a chosen value lies between 16 and 32.
     * NORMAL_TEMP is used when switching on with nothing remembered, and it is also sent as the
     * temperature field of an off command.
     */
    private final int MAX_TEMP = 32;
    private final int MIN_TEMP= 16;
    private final int NORMAL_TEMP= 30;

    private CustomToolBar toolBal;
    private ImageView imv_power;
    private TextView tv_temperature;
    private TextView last_btn;
    private TextView tv_temperatureBottom;

    /**
     * 设置好后的温度
     */
    private int currentTemperature = -1;
    /**
     * 上一次关闭时的温度，用于强制开启按钮
     */
    private int lastOffTemp;
    /**
     * 防冻开关状态
     */
    private int currentSwichStatus = 0;
    /**
     * 防冻温度
     */
    private int currentAntifreezeTemperature = -1;


    /**
     * Fragments must be created through this factory, because onBindView reads the device back
     * from the "controlDevice" argument.
     */
    public static HeSFloorControlFragment newInstance(ControlDevice controlDevice) {

        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        HeSFloorControlFragment fragment = new HeSFloorControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Writes the last confirmed temperature, 0 when off, back into coreParamvalue, the same
        // field getStatus reads on the next open. It then posts the device under event code 8 so
        // listeners see the new state.
        controlDevice.setCoreParamvalue(currentTemperature);
        EventBus.getDefault().post(new EventData<>(8,controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_hes_floor_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The order matters: views must be found before listeners are attached and before
        // getStatus paints them.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getStatus();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        imv_power = findView(R.id.imv_off);
        tv_temperature = findView(R.id.tv_temperature);
        tv_temperatureBottom = findView(R.id.tv_temperatureBottom);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(this);
        findView(R.id.vg_temp).setOnClickListener(this);
    }

    private void getStatus() {
        // coreParamvalue holds the whole state: 0 means off, -1 is shown as unknown, and a
        // positive value is the set temperature in degrees.
        currentTemperature = controlDevice.getCoreParamvalue();
        changePowerBtnStatus(currentTemperature!=0);
        changeTempUI(currentTemperature);
    }

    private void changePowerBtnStatus(boolean isOn){
        if(isOn){
            imv_power.setImageResource(R.drawable.on);
        }else{
            imv_power.setImageResource(R.drawable.off);
        }
    }

    private void changeBtnStatus(TextView textView, boolean isOn){

        if(isOn) {
            textView.setTextColor(getResources().getColor(R.color.themeColor));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            if(last_btn!=null && last_btn!=textView){
                changeBtnStatus(last_btn,false);
            }
            last_btn = textView;
        }else{
            if(textView!=null){
                textView.setTextColor(getResources().getColor(R.color.textColor_no_learn));
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    private void changeTempUI(int temp){
        String tempStr = "";

        switch (temp) {
            case -1:
                tempStr = "未知";
                break;
            case 0:
                tempStr = "关闭";
                break;
            default:
                tempStr = String.valueOf(temp) + "℃";
                break;
        }
        tv_temperature.setText(tempStr);
        tv_temperatureBottom.setText(tempStr);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == toolBal.getLeftBtn().getId()){
            pop();
        }else if(id == toolBal.getRightBtn().getId()){
            more();
        }else if(id == R.id.imv_off){
            // Any value not above 0, including -1, counts as off here and triggers a switch-on.
            // Example: at 24, a tap stores 24 in lastOffTemp and sends 0; once that succeeds, the
            // next tap sends 24. If nothing was ever remembered, 30 is sent.
            if(currentTemperature>0){
                lastOffTemp = currentTemperature;
                control(0);
            }else{
                // 当前已关闭，强制开启
                if(lastOffTemp==0){  // 上一次关闭时也未设置过温度，则使用正常温度开启
                    control(getNormalTemp());
                }else{
                    control(lastOffTemp);  // 上一次关闭时已设置过温度，则使用上一次温度开启
                }
            }
        }else if(id == R.id.vg_temp){
            // 调节温度
            new SelectPositionDialog(getContext(), getMinTemp(), getMaxTemp(), 1f, new ISelectPosition() {
                @Override
                public void selectValue(int position) {
                    // The picker is built with the 16 to 32 range and a step of 1, and the chosen
                    // position is passed on unchanged as the target temperature.
                    controlTemp(position);
                }
            }).show();
        }
    }

    private void more(){
        // The dialog receives the device itself and reports the antifreeze switch and temperature
        // the user chose. Its parameters shadow the fields of the same name, so nothing is stored
        // until the request succeeds.
        new EditHesHeatingDialog(getContext(), controlDevice, new EditHesHeatingDialog.EditHesDeviceCallBack() {
            @Override
            public void onEdited(int currentSwichStatus, int currentAntifreezeTemperature) {
                // 防冻开启与温度设置
                controlAntifreezeByWan(currentSwichStatus,currentAntifreezeTemperature);
            }
        }).show();
    }

    /**
     * 控制温度
     * @param temp
     */
    private void controlTemp(int temp){
        control(temp);
    }

    /**
     * @param temp  0代表关闭，其他代表正常开启
     */
    private void control(int temp){
        // Every power and temperature change from this page passes through here, with 0 meaning
        // off.
        controlByWan(temp);
    }

    /**
     * 控制地暖
     * @param temp
     */
    private void controlByWan(int temp) {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // An off command is sent as cmSwitch 0 with the default 30 as temperature, not 0. An on
        // command is cmSwitch 1 with the chosen value. The device number comes from the machine
        // currently held by ControllingMachineHolder.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.vendor.example/v1/CtrlMachine/SetHesGroundHeatingControl?num=" + equipment.getDevice_num())
                .param("cmSwitch", temp==0?0:1)
                .param("temperature", temp==0?getNormalTemp():(temp))
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean isOK) {
                        // Only success updates state, so a failure shows the message and leaves
                        // the icon, labels and currentTemperature at their last confirmed values.
                        controlSuccess(temp);
                    }

                    @Override
                    public void onFail(String code, String result) {
                        showShort(result);
                    }
                }).build().post();
    }

    /**
     * 防冻控制
     * @param currentSwichStatus
     * @param temperature
     */
    private void controlAntifreezeByWan(int currentSwichStatus, int temperature){
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // Unlike the on/off request, both values are sent exactly as given, and this request never
        // touches currentTemperature.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.vendor.example/v1/CtrlMachine/SetHesGroundHeatingSetting?num=" + equipment.getDevice_num())
                .param("cmSwitch", currentSwichStatus)
                .param("temperature", temperature)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean isOK) {
                        controlAntifreezeSuccess(currentSwichStatus,temperature);
                    }

                    @Override
                    public void onFail(String code, String result) {
                        showShort(result);
                    }
                }).build().post();
    }

    /**
     * 地暖广域网控制成功
     * @param currentTemperature
     */
    private void controlSuccess(int currentTemperature) {
        // Passing 0 turns the icon to off and both labels to "关闭". Any other value shows the
        // device as on with that temperature.
        this.currentTemperature = currentTemperature;
        showShort("控制成功");
        changePowerBtnStatus(this.currentTemperature!=0);
        changeTempUI(currentTemperature);
    }

    private void controlAntifreezeSuccess(int currentSwichStatus, int currentAntifreezeTemperature){
        // Keeps the confirmed antifreeze values in the fields and copies them into the device: the
        // switch goes into switchState and the temperature into coreParamType.
        this.currentSwichStatus = currentSwichStatus;
        this.currentAntifreezeTemperature = currentAntifreezeTemperature;
        controlDevice.setSwitchState(this.currentSwichStatus);
        controlDevice.setCoreParamType(this.currentAntifreezeTemperature);
        showShort("控制成功");
    }

    private int getMaxTemp() {
        // 允许最高温度为32度
        return MAX_TEMP;
    }

    private int getMinTemp(){
        // 允许最低温度为16度
        return  MIN_TEMP;
    }

    private int getNormalTemp(){
        // 强制开启时用的温度，即开启时默认的温度
        return NORMAL_TEMP;
    }
}
