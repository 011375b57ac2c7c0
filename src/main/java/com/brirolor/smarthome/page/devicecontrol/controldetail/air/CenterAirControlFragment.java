/*
 * Shows a central air conditioner whose state is packed into the device's switch-state int
 * (temperature, mode and wind speed), and lets the user change it. onBindView reads the device
 * from the arguments, wires the views and clicks, then decodes that int into the three current*
 * fields and renders them. Each click builds a full (temperature, mode, speed) triple and hands it
 * to control, which adjusts limits for type 0x35 and sends the triple over the area network or
 * over HTTP, depending on SmartHomeAreaUtil.currentNetMode. Only a success callback writes the
 * triple back into the fields and the UI. onDestroyView re-packs those fields into the device and
 * posts it on EventBus.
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

public class CenterAirControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    //最高温度
    private int MAX_TEMP = 32;
    //最低温度(默认16度)
    private int MIN_TEMP = 16;
    //正常温度
    private final int NORMAL_TEMP = 26;
    //模式(制冷)
    private final int MODE_COLD = 0;
    //模式(制热)
    private final int MODE_HOT = 1;
    //模式(自动)
    private final int MODE_AUTO = 2;
    //模式(除湿)
    private final int MODE_arefaction = 3;
    //模式(送风)
    private final int MODE_WIND = 4;
    //风速(自动)
    private final int WIND_AUTO = 0;
    //风速(高)
    private final int WIND_HEIGHT = 1;
    //风速(中)
    private final int WIND_MIDDLE = 2;
    //风速(低)
    private final int WIND_LOW = 3;
    //当前温度，-1表示未知
    private int currentTemperature = -1;
    //当前模式
    private int currentMode = MODE_WIND;
    //当前风速
    private int currentWindSpeed = WIND_AUTO;

    /**
     * Shows the off image for temperatures -1 and 0 and the on image for any other value, and
     * tapping it toggles power.
     */
    private ImageView imv_off;
    private TextView tv_temperature;
    private TextView tv_temperatureBottom;
    private TextView tv_windSpeed;
    private TextView tv_mode;

    /**
     * Stores the device under the "controlDevice" key, and onBindView reads that key back, so the
     * fragment must be created here for its arguments to hold the device.
     */
    public static CenterAirControlFragment newInstance(ControlDevice controlDevice) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice", controlDevice);
        CenterAirControlFragment fragment = new CenterAirControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        // The fields change only in controlSuccess, so this packs the last confirmed state, not
        // the last requested one. If no command succeeded, the decoded values go back unchanged
        // with event code 8.
        super.onDestroyView();

        //发送数据更新首页显示
        controlDevice.setSwitchState(DeviceControlUtil.appendCenterAirStatus(currentTemperature, currentMode, currentWindSpeed));
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_center_air_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // The device must be set before initViews, which reads its name, and before getAirStatus,
        // which decodes its state.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        // Runs last because it calls the change*UI methods, which need the views bound by
        // initViews.
        getAirStatus();
    }

    //初始化控件
    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        imv_off = (ImageView) findView(R.id.imv_off);
        tv_windSpeed = (TextView) findView(R.id.tv_windSpeed);
        tv_mode = (TextView) findView(R.id.tv_mode);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        tv_temperatureBottom = (TextView) findView(R.id.tv_temperatureBottom);

        toolBal.setTitle(controlDevice.getName());
    }

    //初始化事件
    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(this);
        findView(R.id.vg_windSpeed).setOnClickListener(this);
        findView(R.id.vg_temp).setOnClickListener(this);
        findView(R.id.vg_mode).setOnClickListener(this);
    }

    //解析中央空调的数据
    private void getAirStatus() {
        //如果空调类型为日立空调,需要设置温度范围
        if (controlDevice.getType() == 0x35) {
            // Narrows the temperature dialog to 19..30 for type 0x35. These are instance fields,
            // and control can later move MIN_TEMP to 17 or back to 19.
            MAX_TEMP = 30;
            MIN_TEMP = 19;
        }

        // The int is split by ByteUtil.intToByte. Byte 0 becomes the temperature, so as a signed
        // Java byte it lies in -128..127. Byte 1 yields the mode through ByteUtil.getByteHeight4
        // and the wind speed through ByteUtil.getByteLow4.
        int switchStateInt = controlDevice.getSwitchState();
        byte[] bytes = ByteUtil.intToByte(switchStateInt);

        //根据data数据来，分别是温度、模式、风速
        //第一位字节为温度
        currentTemperature = bytes[0];
        //第二位字节为模式
        currentMode = ByteUtil.getByteHeight4(bytes[1]);
        //第二位字节为风速
        currentWindSpeed = ByteUtil.getByteLow4(bytes[1]);

        //更新UI
        changeTempUI(currentTemperature);
        // A mode or speed code that matches no case leaves the matching text view as it was.
        changeModeUI(currentMode);
        changeSpeedUI(currentWindSpeed);

    }


    //根据模式的不同来更新ui
    private void changeModeUI(int mode) {
        // Only codes 0..4 set the text, and any other code leaves tv_mode unchanged.
        switch (mode) {
            case MODE_COLD:
                tv_mode.setText("制冷");
                break;
            case MODE_HOT:
                tv_mode.setText("制热");
                break;
            case MODE_AUTO:
                tv_mode.setText("自动");
                break;
            case MODE_arefaction:
                tv_mode.setText("除湿");
                break;
            case MODE_WIND:
                tv_mode.setText("送风");
                break;
        }
    }

    //根据风速的不同来更新ui
    private void changeSpeedUI(int windSpeed) {
        // Only codes 0..3 set the text. Speed codes run auto 0, high 1, middle 2, low 3, the
        // reverse of the order the speed dialog lists.
        switch (windSpeed) {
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
        }
    }

    //根据温度的不同来切换ui
    private void changeTempUI(int temperature) {

        String tempString = null;

        // -1 and 0 both show the off image, with the texts "unknown" and "OFF". Any other value,
        // even a negative one below -1, is shown as degrees with the on image, and both text views
        // get the same string.
        switch (temperature) {
            case -1:
                tempString = "未知";
                imv_off.setImageResource(R.drawable.off);
                break;
            case 0:
                tempString = "OFF";
                imv_off.setImageResource(R.drawable.off);
                break;
            default:
                tempString = String.valueOf(temperature) + "℃";
                imv_off.setImageResource(R.drawable.on);
                break;
        }
        tv_temperature.setText(tempString);
        tv_temperatureBottom.setText(tempString);
    }

    //获取风速的list
    private List<String> getSpeedList() {
        // onClick maps dialog positions 0..3 to low, middle, high and auto. The fourth entry is
        // added only for type 0x31, so other types can only pick positions 0..2.
        List<String> list = new ArrayList<>();
        list.add("低速");
        list.add("中速");
        list.add("高速");
        if (controlDevice.getType() == 0x31)
            list.add("自动");
        return list;
    }

    //获取模式的list
    private List<String> getModeList() {
        // Positions must match the switch in the mode dialog: 0 cold, 1 hot, 2 dehumidify, 3 fan,
        // 4 auto (listed only for type 0x31). This order differs from the mode codes, where auto
        // is 2 and dehumidify is 3.
        List<String> list = new ArrayList<>();
        list.add("制冷");
        list.add("制热");
        list.add("除湿");
        list.add("送风");
        if (controlDevice.getType() == 0x31)
            list.add("自动");
        return list;
    }


    @Override
    public void onClick(View view) {

        // Power is chosen from currentTemperature. A value of 0 (off) or -1 (unknown) turns the
        // unit on at 26 with the current mode and speed, and any positive value sends temperature
        // 0, which is the off command.
        int id = view.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.imv_off) {

            //判断当前状态，来控制开关
            if (currentTemperature <= 0) {
                //如果当前处于关闭状态，则开启
                control(NORMAL_TEMP, currentMode, currentWindSpeed);
            } else {
                //如果当前处于开启状态，则进行关闭
                control(0, currentMode, currentWindSpeed);
            }

        } else if (id == R.id.vg_windSpeed) {
            // The dialog returns a list position, which is translated to a speed code before
            // sending, e.g. position 0 (low) becomes WIND_LOW = 3.
            new SelectStringListDialog(getContext(), "选择风速", new OnSelectStringListener() {
                @Override
                public void onSelected(int selectPosition) {

                    switch (selectPosition) {
                        case 0:
                            //低速
                            controlSpeed(WIND_LOW);
                            break;
                        case 1:
                            //中速
                            controlSpeed(WIND_MIDDLE);
                            break;
                        case 2:
                            //高速
                            controlSpeed(WIND_HEIGHT);
                            break;
                        case 3:
                            //自动
                            controlSpeed(WIND_AUTO);
                            break;
                    }

                }
            }, getSpeedList()).show();
        } else if (id == R.id.vg_temp) {
            // Offers MIN_TEMP..MAX_TEMP in steps of 1, read at click time, so for type 0x35 the
            // range reflects whatever control last set MIN_TEMP to.
            new SelectPositionDialog(getContext(), MIN_TEMP, MAX_TEMP, 1, new ISelectPosition() {
                @Override
                public void selectValue(int value) {

                    //掉控制指令来改变当前温度值
                    control(value, currentMode, currentWindSpeed);

                }
            }).show();
        } else if (id == R.id.vg_mode) {
            // Positions are translated through the list order of getModeList, not used as mode
            // codes.
            new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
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
                        case 2:
                            //除湿
                            controlMode(MODE_arefaction);
                            break;
                        case 3:
                            // Position 3 in the list is fan mode, code 4.
                            controlMode(MODE_WIND);
                            break;
                        case 4:
                            // Position 4 exists only for type 0x31 and maps to auto, code 2.
                            controlMode(MODE_AUTO);
                            break;
                    }

                }
            }, getModeList()).show();
        }

    }

    /**
     * 控制风速
     *
     * @param windSpeed
     */
    private void controlSpeed(int windSpeed) {

        //如果当前温度小于设备可以控制的最低温度，则设置为26
        int temp = currentTemperature < MIN_TEMP || currentTemperature > MAX_TEMP ? NORMAL_TEMP : currentTemperature;
        // A speed command must also carry a temperature. Off (0), unknown (-1) or any value
        // outside MIN_TEMP..MAX_TEMP is replaced by 26, so changing speed while off also turns the
        // unit on, e.g. current 0 with MIN_TEMP 16 sends 26.
        control(temp, currentMode, windSpeed);
    }

    /**
     * 控制模式，
     *
     * @param mode
     */
    private void controlMode(int mode) {

        //如果当前温度小于设备可以控制的最低温度，则设置为26
        int temp = currentTemperature < MIN_TEMP || currentTemperature > MAX_TEMP ? NORMAL_TEMP : currentTemperature;
        // Uses the same substitution as controlSpeed, e.g. for type 0x35 a current temperature of
        // 0 sends 26 with the new mode.
        control(temp, mode, currentWindSpeed);
    }


    //控制
    private void control(int temperature, int mode, int windSpeed) {

        //如果是日立空调，需要根据温度和模式设置最低温度
        if (temperature != 0 && controlDevice.getType() == 0x35) {
            // Applies only to type 0x35 and a non-off temperature. Heat mode lowers MIN_TEMP to 17
            // and leaves the value alone. Other modes set MIN_TEMP to 19 and raise lower values,
            // so 17 in cold mode is sent as 19. The change persists and affects later temperature
            // dialogs and the range checks in controlSpeed and controlMode.
            if (mode == MODE_HOT)
                MIN_TEMP = 17;
            else {
                MIN_TEMP = 19;
                //判断设置的温度是否小于最低温度
                if (temperature < MIN_TEMP)
                    temperature = 19;
            }
        }

       //判断当前网络模式
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            // currentNetMode 1 sends over the area network, and any other value goes over HTTP.
            controlByArea(temperature,mode,windSpeed);
        } else {
            controlByWan(temperature,mode,windSpeed);
        }

    }

    private void controlByArea(int temperature, int mode, int windSpeed) {
        // Nothing is sent, and no loading dialog is shown, unless checkControllingMachine passes.
        // The dialog opened here is closed in both callbacks.
        if (checkControllingMachine()) {

            LoadingUtil.showLoadingDialog(getContext());
            // The device id is converted with Integer.parseInt, so a non-numeric id throws
            // NumberFormatException before anything is sent.
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

            //设置数据
            AreaNetClient.controlDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode()
                    , DeviceControlUtil.appendCenterAirStatus(temperature, mode, windSpeed), new ControlDeviceCallBack() {
                        // Only success commits the triple. On failure the fields and UI keep the
                        // earlier state, and a message looked up from the error code is shown.
                        @Override
                        public void onSuccess(int sourceCode) {
                            LoadingUtil.stopLoadingDialog();
                            controlSuccess(temperature, mode, windSpeed);
                        }

                        @Override
                        public void onFail(int errCode, final String S) {
                            //提示错误信息
                            showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                            LoadingUtil.stopLoadingDialog();

                        }
                    });

        }
    }

    //控制空调
    private void controlByWan(final int temperature, final int mode, final int windSpeed) {

        // Both endpoints add the device number of the current controlling machine to the query.
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        // cmSwitch is 0 when the temperature is 0 (off). Any other temperature sends 1.
        int cmSwitch = temperature == 0 ? 0 : 1;

        // Type 0x35 and every other type use different endpoints with the same parameters. Off is
        // sent as cmSwitch 0 together with temperature 0, and the timeout is always 10.
        if (controlDevice.getType() == 0x35) {

            RestClient.builder()
                    .loading(getContext())
                    .addInterceptor(new MQTTAuthorInterceptor())
                    .exitPageAutoCancel(CenterAirControlFragment.this)
                    .url("https://iot.vendor.example/v1/CtrlMachine/SetHitachiCentralAir?num=" + equipment.getDevice_num())
                    .param("cmSwitch", cmSwitch)
                    .param("temperature", temperature)
                    .param("mode", mode)
                    .param("speed", windSpeed)
                    .param("id", controlDevice.getId())
                    .param("timeout", 10)
                    .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                        @Override
                        public void onSuccess(Boolean data) {
                            // The Boolean payload is ignored, and reaching onSuccess is enough to
                            // commit the state.
                            controlSuccess(temperature, mode, windSpeed);

                        }

                        @Override
                        public void onFail(String returnCode, String msg) {
                            // Failure only shows the server message, so the fields and UI keep
                            // their previous values.
                            showShort(msg);
                        }
                    })
                    .build()
                    .post();

        } else {

            // Any type other than 0x35, including 0x31, takes this endpoint.
            RestClient.builder()
                    .loading(getContext())
                    .addInterceptor(new MQTTAuthorInterceptor())
                    .exitPageAutoCancel(CenterAirControlFragment.this)
                    .url("https://iot.vendor.example/v1/CtrlMachine/SetMideaCentralAir?num=" + equipment.getDevice_num())
                    .param("cmSwitch", cmSwitch)
                    .param("temperature", temperature)
                    .param("mode", mode)
                    .param("speed", windSpeed)
                    .param("id", controlDevice.getId())
                    .param("timeout", 10)
                    .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                        @Override
                        public void onSuccess(Boolean data) {
                            // Commits the originally requested values, which control may already
                            // have raised to 19 for type 0x35.
                            controlSuccess(temperature, mode, windSpeed);
                        }

                        @Override
                        public void onFail(String returnCode, String msg) {
                            showShort(msg);
                        }
                    })
                    .build()
                    .post();
        }
    }

    //设置成功
    private void controlSuccess(int currentTemperature, int currentMode, int currentWindSpeed) {

        // The parameters shadow the fields, hence this. These fields are what the power toggle,
        // controlSpeed, controlMode and onDestroyView read next.
        this.currentTemperature = currentTemperature;
        this.currentMode = currentMode;
        this.currentWindSpeed = currentWindSpeed;

        showShort("控制成功");
        // Refreshes all three views from the committed values, so the UI always matches the fields
        // after a success.
        changeModeUI(currentMode);
        changeSpeedUI(currentWindSpeed);
        changeTempUI(currentTemperature);
    }

}
