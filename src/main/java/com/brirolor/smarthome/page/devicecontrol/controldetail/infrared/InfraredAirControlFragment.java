/*
 * Screen for controlling an infrared air conditioner. onBindView first loads the last saved
 * temperature and mode for the current controlling equipment from shared preferences. It then
 * fetches the list of learned keys, over the local network through AreaNetClient or over the
 * internet through a REST call. Until that list arrives, the power, temperature, mode and extra
 * buttons only show a wait message; after that they send key codes through the inherited
 * controlInfrared. The control methods share the currentTemperature, currentMode and lastTemp
 * fields, and onDestroyView writes the state back to preferences.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.enums.devicekey.InfraredKey;
import com.brirolor.smarthome.page.devicecontrol.ControlInfraredBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外空调控制
 */

public class InfraredAirControlFragment extends ControlInfraredBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    private TextView tv_temperature, tv_temperatureBottom;
    private TextView tv_mode;
    private ImageView imv_off;
    /**
     * One listener serves every device button, so the check that the learned-key list has loaded
     * is done in one place.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();
    //当前模式
    private final int MODE_COLD = 1;
    private final int MODE_HOT = 2;
    /**
     * Defaults to cooling, so a saved value of -1 (nothing stored) or 0 (off) reloads in cooling
     * mode.
     */
    private int currentMode = MODE_COLD;
    //当前温度
    private int currentTemperature = -1;
    private final static int NORMAL_TEMP = 25;//默认温度
    private final static int MAX_TEMP = 30;//最大温度
    private final static int MIN_TEMP = 16;//最小温度
    /**
     * 0 means no temperature has been remembered yet, so powering on falls back to NORMAL_TEMP.
     */
    private int lastTemp = 0;//上一次控制的温度

    @Override
    public void onDestroyView() {
        // Saving runs before super.onDestroyView, while the fields still hold the state shown on
        // screen.
        saveStatus();
        super.onDestroyView();
    }

    public static InfraredAirControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        // The "controlDevice" key must match the one read back in onBindView.
        args.putSerializable("controlDevice", controlDevice);
        InfraredAirControlFragment fragment = new InfraredAirControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_air_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The device must be read before initViews, which uses its name as the toolbar title.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        // The saved status is shown right away; key control stays blocked until searchData fills
        // mLearnedKeyList.
        getLastStatus();
        searchData();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        tv_temperature = findView(R.id.tv_temperature);
        tv_temperatureBottom = findView(R.id.tv_temperatureBottom);
        tv_mode = findView(R.id.tv_mode);
        imv_off = findView(R.id.imv_off);
        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);

        imv_off.setOnClickListener(myOnclickListener);
        findView(R.id.vg_temp).setOnClickListener(myOnclickListener);
        findView(R.id.vg_mode).setOnClickListener(myOnclickListener);
        findView(R.id.vg_other).setOnClickListener(myOnclickListener);
    }

    private void getLastStatus() {
        if (!checkControllingMachine()) return;
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        currentTemperature = SharedPreUtils.getInt(getSpKey(equipment), -1);
        // Heating values are stored with 15 added, so stored 31..45 decode to heating at 16..30;
        // for example, 37 loads as heating at 22°C.
        if (currentTemperature > MAX_TEMP && currentTemperature < 46) {//制热,保存时值+15，所以读取时值-15
            currentTemperature = currentTemperature - 15;
            currentMode = MODE_HOT;
        } else if (currentTemperature >= MIN_TEMP && currentTemperature < MAX_TEMP + 1) {//制冷
            currentMode = MODE_COLD;
        }
        changeTempUI(currentTemperature);
        changeModeUI(currentMode);
        // The power icon shows on only for a real temperature, not for unknown (-1) or off (0).
        changePowerUI(currentTemperature != 0 && currentTemperature != -1);
    }


    private void saveStatus() {
        if (!checkControllingMachine()) return;
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // Only heating with a positive temperature is shifted by 15, so it lands in 31..45, clear
        // of the cooling range 16..30. Off (0) and unknown (-1) are stored unchanged, which is why
        // the mode is not kept across an off state.
        int saveTemp = currentMode == MODE_HOT && currentTemperature > 0 ? currentTemperature + 15 : currentTemperature;
        SharedPreUtils.setInt(getSpKey(equipment), saveTemp);
    }

    private String getSpKey(Equipment equipment) {
        // The key combines account and device number, so each account and device pair keeps its
        // own status slot.
        return SessionCache.get().getAccount() + "_" + equipment.getDevice_num() + "_airStatus";
    }

    private void changeTempUI(int temp) {
        String tempStr;
        if (temp == -1) {
            tempStr = "未知";
        } else if (temp == 0) {
            tempStr = "OFF";
        } else {
            tempStr = String.valueOf(temp) + "℃";
        }
        tv_temperature.setText(tempStr);
        tv_temperatureBottom.setText(tempStr);
    }

    private void changePowerUI(boolean normal) {
        if (normal) {
            imv_off.setImageResource(R.drawable.on);
        } else {
            imv_off.setImageResource(R.drawable.off);
        }
    }

    private void changeModeUI(int mode) {
        if (mode == MODE_COLD) {
            tv_mode.setText("制冷");
        } else if (mode == MODE_HOT) {
            tv_mode.setText("制热");
        } else {
            tv_mode.setText("未知");
        }
    }

    private void searchData() {
        if (!checkControllingMachine()) return;
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        // Net mode 1 reaches the machine over the local network. In any other mode, machines that
        // MachineUtil reports as old are not queried over the internet; the user is asked to join
        // the local network instead.
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            searchDataByArea();
        } else {
            if (MachineUtil.isOldMachine(machine)) {
                showShort("请连接局域网");
            } else {
                searchDataByWan();
            }
        }

    }

    private void searchDataByArea() {
        // The loading dialog stays up until the callback stops it, so buttons can't be pressed
        // before the key list exists.
        LoadingUtil.showLoadingDialog(getContext(), false);
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> keyList) {
                // isAlive keeps a late callback from touching a fragment that has already closed.
                if (isAlive()) {
                    mLearnedKeyList = keyList;
                    LoadingUtil.stopLoadingDialog();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LoadingUtil.stopLoadingDialog();
                if (isAlive()) {
                    // A failed lookup closes the page through searchFail, because without learned
                    // keys no button can work.
                    searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                }
            }
        });
    }

    /**
     * 查询已学习的按键
     */
    private void searchDataByWan() {
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        // exitPageAutoCancel ties the request to this page, so it is cancelled when the user
        // leaves.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .url("/api/app/ctrl/GetInfAirKey")
                .param("account", SessionCache.get().getAccount())
                .param("devId", machine.getDevice_num())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> list) {
                        if (Utils.isListNotNull(list)) {
                            mLearnedKeyList = new ArrayList<>();
                            for (SmartKey key : list) {
                                // Only keys flagged as learned are kept, so the list holds key
                                // codes and not SmartKey objects.
                                if (key.isLearned()) mLearnedKeyList.add(key.getKey());
                            }
                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);
                        } else {
                            // A null or empty response leaves mLearnedKeyList as it was, and the
                            // page stays open.
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        searchFail(errorMsg);
                    }
                })
                .build().post();
    }

    private void searchFail(String msg) {
        // The dialog is stopped here as well, because the WAN path reaches this method without
        // stopping it first.
        LoadingUtil.stopLoadingDialog();
        showShort(msg);
        pop();
    }

    private List<String> getModeList() {
        List<String> modeList = new ArrayList<>();
        modeList.add("制冷");
        modeList.add("制热");
        return modeList;
    }

    private List<String> getOtherList() {
        List<String> otherList = new ArrayList<>();
        otherList.add("扫风");
        otherList.add("风速");
        otherList.add("A");
        otherList.add("B");
        return otherList;
    }


    @Override
    public void onClick(View v) {
        // Only the left toolbar button has an action here; it closes the page.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    private void controlTemp(int temp) {
        // Values outside 16..30, including -1 (unknown) and 0 (off), are replaced by 25.
        if (temp < MIN_TEMP || temp > MAX_TEMP) temp = NORMAL_TEMP;
        currentTemperature = temp;
        lastTemp = temp;
        // The key code encodes both mode and temperature. Cooling maps 16..30 to keys 2..16 (for
        // example, 25 gives 11), and heating maps 16..30 to keys 17..31 (for example, 25 gives
        // 26).
        int InfraredKey = currentMode == MODE_COLD ? (currentTemperature - 14) : currentTemperature + 1;

        changeTempUI(currentTemperature);
        controlInfrared(InfraredKey);
    }

    private void controlMode(int mode) {
        // An unknown mode falls back to cooling rather than being ignored.
        if (mode != MODE_COLD && mode != MODE_HOT) currentMode = MODE_COLD;
        else currentMode = mode;
        changeModeUI(currentMode);
        // The temperature is sent again because the mode is only carried inside the temperature
        // key code.
        controlTemp(currentTemperature);
    }

    private void controlPower(boolean isNormal) {
        changePowerUI(isNormal);
        if (!isNormal) {
            // The current temperature is remembered before it is zeroed, so powering back on can
            // restore it.
            lastTemp = currentTemperature;
            currentTemperature = 0;
            changeTempUI(currentTemperature);
            controlInfrared(InfraredKey.AIR_CLOSE.getKey());
        } else {
            // Power-on sends no separate key; it resends the mode and temperature key, with the
            // remembered temperature or 25.
            currentTemperature = lastTemp > 0 ? lastTemp : NORMAL_TEMP;
            controlMode(currentMode);
        }
    }

    private class KeyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A null list means the key lookup has not finished, so no command is sent yet.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
            } else {
                int id = v.getId();
                if (id == R.id.imv_off) {
                    // Any non-positive temperature, including -1 (unknown), counts as off, so
                    // pressing the button turns the unit on.
                    if (currentTemperature > 0) {
                        controlPower(false);
                    } else {
                        controlPower(true);
                    }
                } else if (id == R.id.vg_temp) {
                    // The picker covers MIN_TEMP to MAX_TEMP, and choosing a value also turns the
                    // power icon on.
                    new SelectPositionDialog(getContext(), MIN_TEMP, MAX_TEMP, 1, new ISelectPosition() {
                        @Override
                        public void selectValue(int position) {
                            changePowerUI(true);
                            controlTemp(position);
                        }
                    }).show();
                } else if (id == R.id.vg_mode) {
                    new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                        @Override
                        public void onSelected(int position) {
                            // Positions follow the order of getModeList: 0 is cooling and 1 is
                            // heating.
                            switch (position) {
                                case 0:
                                    changePowerUI(true);
                                    controlMode(MODE_COLD);
                                    break;
                                case 1:
                                    changePowerUI(true);
                                    controlMode(MODE_HOT);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, getModeList()).show();
                } else if (id == R.id.vg_other) {
                    new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                        @Override
                        public void onSelected(int position) {
                            // Positions follow the order of getOtherList. These keys are sent
                            // directly and leave the temperature and mode fields unchanged.
                            switch (position) {
                                case 0:
                                    changePowerUI(true);
                                    controlInfrared(InfraredKey.AIR_WIND_SWEPT.getKey());
                                    break;
                                case 1:
                                    changePowerUI(true);
                                    controlInfrared(InfraredKey.AIR_WIND_SPEED.getKey());
                                    break;
                                case 2:
                                    changePowerUI(true);
                                    controlInfrared(InfraredKey.AIR_A.getKey());
                                    break;
                                case 3:
                                    changePowerUI(true);
                                    controlInfrared(InfraredKey.AIR_B.getKey());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, getOtherList()).show();
                }
            }
        }
    }
}
