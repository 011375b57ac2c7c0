/*
 * Shows and controls one central air-conditioning unit through four settings: power, temperature,
 * mode and fan speed. The state arrives packed in the device's switchState integer. getAirStatus
 * unpacks and normalises it, and DeviceControlUtil packs it again for local commands and on exit.
 * Each user action builds a full command from the current fields with one setting changed and
 * hands it to control. control sends it through the local network client or an HTTP POST,
 * depending on SmartHomeAreaUtil.currentNetMode. Both paths end in controlSuccess, the only place
 * after loading where the fields and labels change, so a failed command leaves the screen as it
 * was.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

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
import com.brirolor.code.utils.ByteUtil;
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
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 日立中央空调
 */
public class RLCenterAirControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    /**
     * Limits of the temperature picker. A stored temperature outside 19 to 30 is replaced by 26
     * when read, and again before speed or mode commands.
     */
    private final int MAX_TEMP = 30;
    private final int MIN_TEMP= 19;
    private final int NORMAL_TEMP= 26;

    // 模式
    private final int MODE_COLD = 0;
    /**
     * Codes sent to the device for each mode. They differ from positions in the mode dialog, which
     * lists cold, hot, dehumidify, fan and then auto.
     */
    private final int MODE_HOT = 1;
    private final int MODE_AUTO = 2;
    private final int MODE_arefaction = 3;
    private final int MODE_WIND = 4;

    // 风速
    private final int WIND_AUTO = 0;
    /**
     * Speed codes run opposite to the dialog order: the dialog lists low first, and low is code 3.
     */
    private final int WIND_HEIGHT = 1;
    private final int WIND_MIDDLE = 2;
    private final int WIND_LOW = 3;

    private CustomToolBar toolBal;
    private ImageView imv_off;
    private TextView tv_windSpeed;
    private TextView tv_mode;
    private TextView tv_temperature;
    private TextView tv_temperatureBottom;

    /**
     * 当前电源状态
     */
    private boolean currentPower;
    /**
     * 当前温度，该温度不代表电源状态
     */
    private int currentTemperature = -1;
    /**
     * 当前模式
     */
    private int currentMode;

    /**
     * 当前风速
     */
    private int currentWindSpeed;


    /**
     * Fragments must be created through this factory, because onBindView reads the device back
     * from the "controlDevice" argument.
     */
    public static RLCenterAirControlFragment newInstance(ControlDevice controlDevice) {

        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        RLCenterAirControlFragment fragment = new RLCenterAirControlFragment();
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
        // Packs the last confirmed temperature (0 when off), mode and speed back into switchState in
        // the layout getAirStatus unpacks. It then posts event code 8 with the device.
        int switchState = DeviceControlUtil.appendCenterAirStatus(currentPower?currentTemperature:0,currentMode,currentWindSpeed);
        controlDevice.setSwitchState(switchState);
        EventBus.getDefault().post(new EventData<>(8,controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_center_air_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        getAirStatus();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        imv_off = findView(R.id.imv_off);
        tv_windSpeed = findView(R.id.tv_windSpeed);
        tv_mode = findView(R.id.tv_mode);
        tv_temperature = findView(R.id.tv_temperature);
        tv_temperatureBottom = findView(R.id.tv_temperatureBottom);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(this);
        findView(R.id.vg_windSpeed).setOnClickListener(this);
        findView(R.id.vg_temp).setOnClickListener(this);
        findView(R.id.vg_mode).setOnClickListener(this);
    }

    private void getAirStatus() {

        // Byte 0 is read as the temperature, and byte 1 holds mode and speed in its two 4-bit
        // halves as ByteUtil splits them. A Java byte is signed, so a stored value above 127 reads
        // as negative and counts as off.
        byte[] switchStateBs = ByteUtil.intToByte(controlDevice.getSwitchState());
        currentTemperature = switchStateBs[0];
        currentMode = ByteUtil.getByteHeight4(switchStateBs[1]);
        currentWindSpeed = ByteUtil.getByteLow4(switchStateBs[1]);

        // Power is derived only from the temperature byte: 0 or below means off.
        if(currentTemperature<=0){
            currentPower = false;
        }else{
            currentPower = true;
        }

        // Example: a stored 0 leaves power off but sets the temperature to 26, which the power
        // button later sends when switching on.
        if(currentTemperature<MIN_TEMP || currentTemperature>MAX_TEMP){
            currentTemperature = NORMAL_TEMP;
        }
        // Unrecognised codes fall back to fan mode and low speed, so the labels and later commands
        // always get a known value. Automatic speed is known only for type 49, which offers it.
        if(currentMode!=MODE_AUTO && currentMode!=MODE_COLD && currentMode!=MODE_HOT && currentMode!=MODE_arefaction && currentMode!=MODE_WIND){
            currentMode = MODE_WIND;
        }
        if(currentWindSpeed!=WIND_HEIGHT && currentWindSpeed!=WIND_MIDDLE && currentWindSpeed!=WIND_LOW
                && !(currentWindSpeed==WIND_AUTO && controlDevice.getType() == 49)){
            currentWindSpeed = WIND_LOW;
        }

        changePowerUI(currentPower);
        changeTempUI(currentTemperature);
        changeModeUI(currentMode);
        changeSpeedUI(currentWindSpeed);
    }

    private void changeModeUI(int mode){
        switch (mode){
            case MODE_AUTO:
                tv_mode.setText("自动");
                break;
            case MODE_HOT:
                tv_mode.setText("制热");
                break;
            case MODE_COLD:
                tv_mode.setText("制冷");
                break;
            case MODE_arefaction:
                tv_mode.setText("除湿");
                break;
            case MODE_WIND:
                tv_mode.setText("送风");
                break;
            default:break;
        }
    }

    private void changeSpeedUI(int speed){
        switch (speed){
            case WIND_AUTO:
                tv_windSpeed.setText("自动");
                break;
            case WIND_HEIGHT:
                tv_windSpeed.setText("高速");
                break;
            case WIND_MIDDLE:
                tv_windSpeed.setText("中速");
                break;
            case WIND_LOW:
                tv_windSpeed.setText("低速");
                break;
            default:break;
        }
    }

    private void changeTempUI(int temp){
        String tempStr;

        switch (temp) {
            case -1:
                // Example: 26 shows "26℃" on both labels. The special cases apply only when -1 or
                // 0 is passed in.
                tempStr = "未知";
                break;
            case 0:
                tempStr = "OFF";
                break;
            default:
                tempStr =  String.valueOf(temp) + "℃";
                break;
        }
        tv_temperature.setText(tempStr);
        tv_temperatureBottom.setText(tempStr);
    }

    private void changePowerUI(boolean power){
        if(power){
            imv_off.setImageResource(R.drawable.on);
        }else{
            imv_off.setImageResource(R.drawable.off);
        }
    }

    /**
     * The order must match onSelected in onClick: position 0 is low, 1 is middle, 2 is high and 3
     * (type 49 only) is automatic.
     */
    private List<String> getSpeedList(){
        List<String> list = new ArrayList<>();
        list.add("低速");
        list.add("中速");
        list.add("高速");
        if(controlDevice.getType() == 49){
            list.add("自动");
        }
        return list;
    }

    /**
     * onClick maps these positions to codes 0, 1, 3, 4 and 2 in order, so this list and that
     * switch must change together.
     */
    private List<String> getModeList(){
        List<String> list = new ArrayList<>();
        list.add("制冷");
        list.add("制热");
        list.add("除湿");
        list.add("送风");
        list.add("自动");
        return list;
    }

    @Override
    public void onClick(View v) {
        // The power button flips currentPower and resends the current temperature, mode and speed,
        // so switching on restores the last set point. The other buttons open pickers whose
        // choices go through controlSpeed, control or controlMode.
        int id = v.getId();
        if(id == toolBal.getLeftBtn().getId()){
            pop();
        }else if(id == R.id.imv_off){
            // 电源
            control(!currentPower,currentTemperature,currentMode,currentWindSpeed);
        }else if(id == R.id.vg_windSpeed){
            // 风速
            new SelectStringListDialog(getContext(), "选择风速", new OnSelectStringListener() {
                @Override
                public void onSelected(int position) {
                    // Position 3 can only be chosen for type 49, because getSpeedList adds the
                    // automatic entry only then.
                    switch (position){
                        case 0:
                            controlSpeed(WIND_LOW);
                            break;
                        case 1:
                            controlSpeed(WIND_MIDDLE);
                            break;
                        case 2:
                            controlSpeed(WIND_HEIGHT);
                            break;
                        case 3:
                            controlSpeed(WIND_AUTO);
                            break;
                        default:break;
                    }
                }
            }, getSpeedList()).show();
        }else if(id == R.id.vg_temp){
            // 调节温度
            new SelectPositionDialog(getContext(), MIN_TEMP, MAX_TEMP, 1f, new ISelectPosition() {
                @Override
                public void selectValue(int position) {
                    // Choosing a temperature always sends power on, so it also switches on a unit
                    // that is off.
                    control(true,position,currentMode,currentWindSpeed);
                }
            }).show();
        }else if(id == R.id.vg_mode){
            // 模式
            new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int position) {
                    // Example: position 2 ("除湿") sends code 3, MODE_arefaction. Positions are
                    // translated because the list order differs from the codes.
                    switch (position){
                        case 0:
                            controlMode(MODE_COLD);
                            break;
                        case 1:
                            controlMode(MODE_HOT);
                            break;
                        case 2:
                            controlMode(MODE_arefaction);
                            break;
                        case 3:
                            controlMode(MODE_WIND);
                            break;
                        case 4:
                            controlMode(MODE_AUTO);
                            break;
                        default:break;
                    }
                }
            }, getModeList()).show();
        }
    }

    /**
     * 控制速度
     * @param newWindSpeed
     */
    private void controlSpeed(int newWindSpeed){

        // Falls back to 26 if the stored temperature is outside 19 to 30, and always sends power
        // on, so changing speed on a unit that is off switches it on.
        int temp = currentTemperature;
        if(currentTemperature<MIN_TEMP || currentTemperature>MAX_TEMP){
            temp = NORMAL_TEMP;
        }

        control(true,temp,currentMode,newWindSpeed);
    }

    /**
     * 控制模式
     * @param newMode
     */
    private void controlMode(int newMode){

        // Uses the same fallback and forced power-on as controlSpeed, changing only the mode.
        int temp = currentTemperature;
        if(currentTemperature<MIN_TEMP || currentTemperature>MAX_TEMP){
            temp = NORMAL_TEMP;
        }

        control(true,temp,newMode,currentWindSpeed);
    }

    /**
     * 控制，电源、温度、模式、风速
     * @param temperature
     * @param mode
     * @param windSpeed
     */
    private void control(boolean power, int temperature, int mode, int windSpeed){
        // Example: for type 53, a temperature of 17 is sent as 19. A 0 is left alone, and other
        // types are not clamped here.
        if(temperature!=0 && controlDevice.getType() == 53 && temperature<19){
            // 该类型设备最低温度为19度
            temperature = 19;
        }

        // Net mode 1 sends through the local network client; any other value uses the HTTP
        // request.
        if(SmartHomeAreaUtil.currentNetMode == 1){
            controlByArea(power,temperature,mode,windSpeed);
        }else {
            controlByWan(power,temperature,mode,windSpeed);
        }
    }

    /**
     * 区域网控制
     * @param isOpen
     */
    private void controlByArea(final boolean isOpen, final int temperature, final int mode, final int speed){

        // When checkControllingMachine returns false, nothing is sent and no loading dialog
        // appears.
        if(checkControllingMachine()) {
            LoadingUtil.showLoadingDialog(getContext());
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // Here power is folded into the packed status, so an off command carries temperature
            // 0, while the HTTP request sends cmSwitch separately. The device id must be numeric
            // text, since Integer.parseInt throws otherwise.
            AreaNetClient.controlDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd()
                    , Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode()
                    , DeviceControlUtil.appendCenterAirStatus(isOpen?temperature:0,mode,speed), new ControlDeviceCallBack() {
                        @Override
                        public void onSuccess(int i) {
                            // The loading dialog is stopped on both callbacks. controlSuccess
                            // receives the temperature after control's clamp, not the 0 that was
                            // sent when off, so the set point survives switching off.
                            LoadingUtil.stopLoadingDialog();
                            controlSuccess(isOpen, temperature, mode, speed);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                            LoadingUtil.stopLoadingDialog();
                        }
                    });
        }
    }

    /**
     * 广域网控制
     * @param isOpen 开启/关闭
     * @param temperature 当前空调温度
     * @param mode 当前空调模式
     * @param speed 当前空调风速
     */
    private void controlByWan(final boolean isOpen, final int temperature, final int mode, final int speed) {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        // The device number comes from the machine held by ControllingMachineHolder. The
        // temperature is sent as given even when cmSwitch is 0.
        RestClient.builder()
                .loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.vendor.example/v1/CtrlMachine/SetHitachiCentralAir?num=" + equipment.getDevice_num())
                .param("cmSwitch", isOpen?1:0)
                .param("temperature", temperature)
                .param("mode", mode)
                .param("speed", speed)
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean isOK) {
                        // A failure only shows the server's message, leaving fields and labels at
                        // their last confirmed values.
                        controlSuccess(isOpen, temperature, mode, speed);
                    }

                    @Override
                    public void onFail(String code, String result) {
                        showShort(result);
                    }
                }).build().post();
    }

    /**
     * 控制成功后，更新UI
     * @param isOpen
     * @param temperature
     * @param mode
     * @param speed
     */
    private void controlSuccess(boolean isOpen, int temperature, int mode, int speed){
        // When power goes off, the temperature field keeps the set point and the label keeps
        // showing it next to the off icon. onDestroyView later stores 0 for it.
        currentPower = isOpen;
        currentTemperature = temperature;
        currentMode = mode;
        currentWindSpeed = speed;
        showShort("控制成功");
        changePowerUI(currentPower);
        changeModeUI(currentMode);
        changeSpeedUI(currentWindSpeed);
        changeTempUI(currentTemperature);
    }

}
