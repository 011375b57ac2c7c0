/*
 * Screen that sends a WiFi name and password to a device through AreaNetClient so the device joins
 * that network, then moves on to adding it. onBindView reads the Equipment argument, wires the
 * back and connect buttons and pre-fills the name with the phone's current SSID. connect() starts
 * the SDK if needed and begins pairing, and its callbacks post back through AppGlobal's handler
 * before touching any view. On success the machine number reported by the device is written into
 * the same Equipment object, which then goes to MachineEditFragment; onDestroyView stops any
 * pairing still running.
 */
package com.brirolor.smarthome.page.machinemanage.linkwifi;

import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

import java.io.IOException;

/**
 * 主机配网：输入 WiFi 名称和密码，让 Mini 网关/红外主机（类型 1、2）连上 WiFi；
 * 成功后带着主机上报的机身码进入添加主机
 */
public class GatewayLinkWifiFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private EditText edt_wifiName;
    private EditText edt_wifiPsw;
    private TextView tv_status;
    /**
     * Equipment passed in through newInstance; connect() fills in its device number on success and
     * forwards this same object.
     */
    private Equipment mEquipment;

    /**
     * Stores the equipment under the "equipment" key that onBindView reads back, so the two keys
     * must stay equal.
     */
    public static GatewayLinkWifiFragment newInstance(Equipment equipment) {
        Bundle args = new Bundle();
        args.putSerializable("equipment", equipment);
        GatewayLinkWifiFragment fragment = new GatewayLinkWifiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_gateway_link_wifi;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        mEquipment = (Equipment) getArguments().getSerializable("equipment");
        toolBal = findView(R.id.toolBal);
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getLeftBtn().setOnClickListener(this);
        edt_wifiName = findView(R.id.edt_wifiName);
        edt_wifiPsw = findView(R.id.edt_wifiPsw);
        tv_status = findView(R.id.tv_status);
        findView(R.id.btn_connect).setOnClickListener(this);
        // WifiInfo may be null when the phone has no WiFi connection, and then the name field is
        // left empty.
        WifiInfo info = NetWorkUtil.getWifiInfo(mActivity);
        if (info != null && info.getSSID() != null) {
            // Android reports the SSID wrapped in double quotes, so a reported "\"Home\"" becomes
            // Home here; the user can still edit the field.
            edt_wifiName.setText(info.getSSID().replace("\"", ""));
        }
    }

    /**
     * Stops any pairing started by connect() so it does not keep running once the view, whose
     * fields the callbacks write to, is gone.
     */
    @Override
    public void onDestroyView() {
        AreaNetClient.stopConnectWifi();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The back button is matched by the view id that CustomToolBar assigns to it, not by a
        // layout id.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (v.getId() == R.id.btn_connect) {
            connect();
        }
    }

    private void connect() {
        String wifiName = edt_wifiName.getText().toString();
        String wifiPsw = edt_wifiPsw.getText().toString();
        // Only the name is required; an empty password is passed on as it is.
        if (TextUtils.isEmpty(wifiName)) {
            showShort("WiFi名称不能为空");
            return;
        }
        try {
            // Starts the client only when it is not already running, so repeated taps skip
            // start().
            if (!AreaNetClient.checkStart()) {
                AreaNetClient.start();
            }
            tv_status.setText("正在配网…");
            AreaNetClient.startConnectWifi(getContext(), wifiName, wifiPsw, new WifiConnectCallBack() {
                @Override
                public void onConnectOk(final Machine machine) {
                    // Results are posted to AppGlobal's handler and checked with isAlive(), so a
                    // result that arrives after the fragment has closed changes nothing.
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAlive()) {
                                tv_status.setText("配网成功");
                                // machine.getNum() is the number reported by the device;
                                // startWithPop also removes this screen, so going back does not
                                // return to pairing.
                                mEquipment.setDevice_num(machine.getNum());
                                startWithPop(MachineEditFragment.newInstance(MachineEditFragment.TYPE_ADD, mEquipment));
                            }
                        }
                    });
                }

                @Override
                public void onConnectTimeOut() {
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAlive()) {
                                tv_status.setText("配网超时，请重试");
                            }
                        }
                    });
                }
            });
        } catch (IOException e) {
            // Reached when starting the client or starting the pairing throws IOException; the
            // exception message follows the prefix.
            tv_status.setText("配网失败：" + e.getMessage());
        }
    }
}
