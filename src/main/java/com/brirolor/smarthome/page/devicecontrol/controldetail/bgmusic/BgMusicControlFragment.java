/*
 * Controls a background music device. Its packed int switch state holds the play state in byte 0
 * (0x20 playing, 0x21 stopped), the volume in byte 1 and the mode (1 to 4) in byte 2. onBindView
 * reads the device and draws from its cached state. In LAN mode it also asks the device for its
 * live status and redraws when the reply arrives. Button clicks go through control(), which picks
 * the LAN path (type and data packed into an int) or the WAN REST call (one parameter plus a
 * predicted new status). Both success paths end in controlSuccess, which stores the status but
 * redraws only while isFirst is set.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSingleDeviceStatusCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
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
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 背景音乐
 */
public class BgMusicControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private TextView tv_mode;
    private ImageView imv_play;
    private ImageView imv_switch;
    private ImageView imv_next;
    private ImageView imv_previous;
    private ImageView imv_high;
    private ImageView imv_low;
    /**
     * The list order matches the dialog index: index i maps to mode code i+1 in control(41, ...).
     */
    private List<String> modeList = new ArrayList<>();// 模式的集合


    // 为true时，下一次控制成功后按最新状态刷新界面
    private boolean isFirst;

    /**
     * isFirst starts true, so the first successful control also redraws the screen from the new
     * status.
     */
    public BgMusicControlFragment() {
        modeList.add("单曲循环");
        modeList.add("顺序播放");
        modeList.add("随机播放");
        modeList.add("循环播放");
        isFirst = true;
    }

    public static BgMusicControlFragment newInstance(ControlDevice controlDevice) {

        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        BgMusicControlFragment fragment = new BgMusicControlFragment();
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
        // Code 8 carries the device with its last stored switch state back to listeners.
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_bgmusic_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {


        // Read before initViews, which uses the device name for the title.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");

        initViews();

        // 如果是局网  则立即获取最新状态同步SwitchState()
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            // In LAN mode the status query is asynchronous. The lines after this block draw from
            // the cached state straight away, and onSuccess redraws once the device answers.
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

            // The device id string goes through Integer.parseInt, so a non-numeric id throws
            // before any request is sent.
            AreaNetClient.searchSingleDeviceStatus(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode(), new SearchSingleDeviceStatusCallBack() {
                @Override
                public void onSuccess(int status) {
                    // Replaces the cached state so later clicks decode the live volume and mode.
                    controlDevice.setSwitchState(status);
                    BgMusicStatusUtil.checkToNormalStatus(controlDevice);
                    getMusicStatus();

                    Log.d(TAG, "searchSingleDeviceStatus onSuccess: " + status);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // On failure the screen keeps showing the cached state drawn below.
                    showShort("获取状态失败:" + errMsg);
                }
            });

        }

        // Runs in both network modes, before any LAN reply can arrive.
        BgMusicStatusUtil.checkToNormalStatus(controlDevice);
        getMusicStatus();

        initListeners();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        toolBal.setTitle(controlDevice.getName());

        tv_mode = (TextView) findView(R.id.tv_mode);
        imv_play = (ImageView) findView(R.id.imv_play);
        imv_switch = (ImageView) findView(R.id.imv_switch);
        imv_next = (ImageView) findView(R.id.imv_next);
        imv_previous = (ImageView) findView(R.id.imv_previous);
        imv_high = (ImageView) findView(R.id.imv_high);
        imv_low = (ImageView) findView(R.id.imv_low);

    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        imv_play.setOnClickListener(this);
        imv_switch.setOnClickListener(this);
        imv_next.setOnClickListener(this);
        imv_previous.setOnClickListener(this);
        imv_high.setOnClickListener(this);
        imv_low.setOnClickListener(this);
        findView(R.id.vg_playMode).setOnClickListener(this);
    }

    /**
     * 根据控制数值获取当前背景音乐的状态
     */
    private void getMusicStatus() {
        // 字节0: 播放状态, 字节1: 音量, 字节2: 模式
        byte[] bitData = ByteUtil.intToByte(controlDevice.getSwitchState());

        // 播放状态
        if (bitData[0] == 0x20) {
            // 0x20 (playing) shows the stop icon with the switch on, and 0x21 shows the play icon
            // with the switch off. Any other byte leaves the icons as they were.
            imv_play.setImageResource(R.drawable.bg_stop);
            imv_switch.setImageResource(R.drawable.on);
        } else if (bitData[0] == 0x21) {
            imv_play.setImageResource(R.drawable.bg_play);
            imv_switch.setImageResource(R.drawable.off);
        }
        // 模式状态
        if (bitData[2] == 0) {
            // Mode byte 0 shows 未知 and 1 to 4 show the modeList names in order; other values leave
            // the text unchanged.
            tv_mode.setText("未知");
        } else if (bitData[2] == 1) {
            tv_mode.setText("单曲循环");
        } else if (bitData[2] == 2) {
            tv_mode.setText("顺序播放");
        } else if (bitData[2] == 3) {
            tv_mode.setText("随机播放");
        } else if (bitData[2] == 4) {
            tv_mode.setText("循环播放");
        }
    }


    @Override
    public void onClick(View v) {
        // Decoded from the cached state at click time, so each volume step starts from the last
        // stored volume.
        byte[] bitData = ByteUtil.intToByte(controlDevice.getSwitchState());
        int id = v.getId();

        if (id == toolBal.getLeftBtn().getId()) {
            pop();

        } else if (id == R.id.imv_switch || id == R.id.imv_play) {//播放暂停
            // When playing (0x20), the press sends 33, which the WAN path maps to stop and byte
            // 0x21; otherwise it sends 32 (play). The icons change before the reply. On failure,
            // getMusicStatus redraws from the unchanged cached state, which undoes the change.
            if (bitData[0] == 0x20) {  // 开关按钮
                imv_play.setImageResource(R.drawable.bg_play);
                imv_switch.setImageResource(R.drawable.off);
                control(33, 0);
            } else {
                imv_play.setImageResource(R.drawable.bg_stop);
                imv_switch.setImageResource(R.drawable.on);
                control(32, 0);
            }
        } else if (id == R.id.imv_next) {
            //下一首
            control(35, 0);
        } else if (id == R.id.imv_previous) {
            //上一首
            control(34, 0);
        } else if (id == R.id.imv_high) {
            //音量加
            int vol = bitData[1] + 20;
            // Example: a stored volume of 90 gives 110, which is clamped to 100. The lower bound
            // catches a negative signed byte.
            if (vol > 100) vol = 100;
            if (vol < 0) vol = 0;
            showLong("音量 " + vol + "%");

            // Type 38 carries the new absolute volume, not a step size.
            control(38, vol);
        } else if (id == R.id.imv_low) {
            //音量减
            int vol = bitData[1] - 20;
            // Example: a stored volume of 10 gives -10, which is clamped to 0.
            if (vol < 0) vol = 0;
            if (vol > 100) vol = 100;
            showShort("音量 " + vol + "%");
            control(38, vol);
        } else if (id == R.id.vg_playMode) {
            //播放模式
            new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int index) {
                    // Dialog index 0 to 3 becomes mode code 1 to 4. The label is set before the
                    // device replies.
                    if (index == 0) {
                        tv_mode.setText("单曲循环");
                        control(41, 1);
                    } else if (index == 1) {
                        tv_mode.setText("顺序播放");
                        control(41, 2);
                    } else if (index == 2) {
                        tv_mode.setText("随机播放");
                        control(41, 3);
                    } else if (index == 3) {
                        tv_mode.setText("循环播放");
                        control(41, 4);
                    }
                }
            }, modeList).show();
        }
    }

    /**
     * 发送控制 : 发送处理，广域网和局域网分开处理
     *
     * @param type
     * @param data
     */
    private void control(int type, int data) {
        // Mode 1 takes the LAN path; every other value goes over the WAN.
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            controlByArea(type, data);
        } else {
            controlByWan(type, data);
        }
    }

    /**
     * 发送控制 数据。 局域网
     *
     * @param type
     * @param data
     */
    private void controlByArea(int type, int data) {
        // If this check returns false, nothing is sent and no loading dialog appears.
        if (checkControllingMachine()) {
            LoadingUtil.showLoadingDialog(getContext());
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // The command type fills the first byte and the value the second; e.g. volume 60 packs
            // {38, 60, 0, 0}.
            int resultData = ByteUtil.getInt(new byte[]{(byte) type, (byte) data, 0x00, 0x00});  // 组装数据

            AreaNetClient.controlDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode(), resultData, new ControlDeviceCallBack() {
                @Override
                public void onSuccess(int status) {
                    LoadingUtil.stopLoadingDialog();
                    // On the LAN path, the status the device reports becomes the cached state.
                    controlSuccess(status);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    LoadingUtil.stopLoadingDialog();
                    showShort(SmartHomeAreaUtil.getErrMsg(errCode));

                    // Redrawing from the unchanged cached state reverts the optimistic icon
                    // changes made in onClick.
                    getMusicStatus();
                }
            });
        }

    }

    /**
     * 发送控制 数据。 广域网
     *
     * @param type
     * @param data
     */
    private void controlByWan(int type, int data) {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        Integer musicCtrl = null;  // 1.播放 2.停止 3.上一首 4.下一首
        Integer volume = null;    // 音量
        Integer switchMode = null;  // 模式

        // A copy of the cached state, patched below to predict the status after a successful call.
        byte[] bitData = ByteUtil.intToByte(controlDevice.getSwitchState());

        // 32 and 33 map to musicCtrl 1 and 2 and set the play byte. 34 and 35 (previous, next)
        // force the playing byte and set isFirst, so a success redraws the screen.
        if (type == 32) {
            musicCtrl = 1;
            bitData[0] = 0x20;
        } else if (type == 33) {
            musicCtrl = 2;
            bitData[0] = 0x21;
        } else if (type == 34) {
            musicCtrl = 3;
            isFirst = true;  // 控制成功后刷新界面状态
            bitData[0] = 0x20;
        } else if (type == 35) {
            musicCtrl = 4;
            isFirst = true;  // 控制成功后刷新界面状态
            bitData[0] = 0x20;
        } else if (type == 38) {
            // The volume byte is overwritten with the absolute value, so a success stores e.g. 60
            // in byte 1.
            volume = data;
            bitData[1] = (byte) data;
        } else if (type == 41) {
            // Only mode codes 1 to 4 set switchMode. Any other value leaves all three parameters
            // null, so no control parameter is sent.
            if (data == 1) {
                switchMode = 1;
                bitData[2] = (byte) data;
            } else if (data == 2) {
                switchMode = 2;
                bitData[2] = (byte) data;
            } else if (data == 3) {
                switchMode = 3;
                bitData[2] = (byte) data;
            } else if (data == 4) {
                switchMode = 4;
                bitData[2] = (byte) data;
            }
        }

        // This predicted status is stored only if the WAN call succeeds.
        int status = ByteUtil.getInt(bitData); // 更新后的广播状态

        RestClientBuilder builder = RestClient.builder();
        // At most one control parameter is sent; at most one of the three is ever non-null for a
        // given type.
        if (musicCtrl != null) builder.param("musicCtrl", musicCtrl);
        else if (volume != null) builder.param("volume", volume);
        else if (switchMode != null) builder.param("switchMode", switchMode);

        // The loading dialog shown here is closed in both callbacks.
        builder.loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://iot.vendor.example/v1/CtrlMachine/SetBackgroundMusic?num=" + equipment.getDevice_num())
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result) {
                        LoadingUtil.stopLoadingDialog();
                        // The WAN reply is only a Boolean, so the locally predicted status is
                        // stored instead of a device report.
                        controlSuccess(status);
                    }

                    @Override
                    public void onFail(String resultCode, String resultErr) {
                        LoadingUtil.stopLoadingDialog();
                        showShort(resultErr);
                        getMusicStatus();
                    }
                })
                .build().post();

    }


    /**
     * The status is always stored, but the redraw happens only while isFirst is set. After the
     * first success, play, volume and mode changes rely on the UI updates made in onClick, until a
     * WAN previous/next sets isFirst again.
     */
    private void controlSuccess(int status) {
        showShort("控制成功");
        controlDevice.setSwitchState(status);

        if (isFirst) {  // 按最新状态刷新一次界面
            // Cleared first, so only one redraw happens per arming of the flag.
            isFirst = false;
            getMusicStatus();
        }
    }

}
