/*
 * Shows the name of the currently connected Wi-Fi network, collects its password, and opens
 * QRCodeShowFragment with both values. onBindView finds the views, wires the listeners and
 * registers a NetBroadcastReceiver whose status-change callback re-runs checkWifi, and
 * onDestroyView unregisters it. When an SSID is detected, the name field is locked to it.
 * Otherwise the field shows a placeholder and stays editable so the user can type a name. The ssid
 * field is written both by checkWifi and by the name field's text watcher.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.receiver.NetBroadcastReceiver;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;

/**
 * 根据WiFi名称和密码生成二维码，给摄像头输入配置信息
 */

public class WifiConnectFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private ImageView imv_wifi;//wifi图标
    private ViewGroup vg_switchWifi;//跳转wifi设置按钮
    private EditText edtCurrentWifi;//wifi名称
    private TextView tv_connectStatus;//当前wifi连接情况
    private EditText edt_wifiPsw;//wifi密码
    private CheckBox cb_showHidePsw;//是否显示密码
    private Button btn_lastPage;//返回上一页
    private Button btn_QRcode;//生成二维码
    private ImageView imv_delete;//删除密码

    /**
     * Registered in onBindView and unregistered in onDestroyView; the null check covers a view
     * destroyed before onBindView ran.
     */
    private NetBroadcastReceiver mNetBroadcastReceiver;

    /**
     * Holds the last value from checkWifi or the name field's text; the QR button reads the
     * EditText directly, not this field.
     */
    private String ssid;//暂存wifi信息

    public WifiConnectFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (mNetBroadcastReceiver != null)
            mNetBroadcastReceiver.unRegisterThis(getContext());
        super.onDestroyView();

    }

    public static WifiConnectFragment newInstance() {

        Bundle args = new Bundle();

        WifiConnectFragment fragment = new WifiConnectFragment();
        // The argument bundle is empty; nothing is passed in.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_wifi_connect;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        getBundle();

        initViews();

        initListeners();

        mNetBroadcastReceiver = new NetBroadcastReceiver();
        // Registered before the callback is attached; the direct checkWifi call at the end of
        // onBindView fills the name without waiting for a broadcast.
        mNetBroadcastReceiver.registerThis(getContext());
        mNetBroadcastReceiver
                .setWifiConnectCallBack(new NetBroadcastReceiver.WifiConnectCallBack() {
                    @Override
                    public void onWifiEnabled() {
                    }

                    @Override
                    public void onWifiDisabled() {
                    }

                    @Override
                    public void onWifiStatusChange() {
                        // Only status changes refresh the name; the enabled and disabled callbacks
                        // do nothing.
                        checkWifi();
                    }

                });

        checkWifi();
    }

    private void getBundle() {
        getArguments();

    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        imv_wifi = (ImageView) findView(R.id.imv_wifi);
        vg_switchWifi = (ViewGroup) findView(R.id.vg_switchWifi);
        edtCurrentWifi = (EditText) findView(R.id.edtCurrentWifi);
        tv_connectStatus = (TextView) findView(R.id.tv_connectStatus);
        edt_wifiPsw = (EditText) findView(R.id.edt_wifiPsw);
        cb_showHidePsw = (CheckBox) findView(R.id.cb_showHidePsw);
        btn_lastPage = (Button) findView(R.id.btn_lastPage);
        btn_QRcode = (Button) findView(R.id.btn_generate_qrcode);
        imv_delete=(ImageView)findView(R.id.imv_delete);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        btn_QRcode.setOnClickListener(this);
        btn_lastPage.setOnClickListener(this);
        vg_switchWifi.setOnClickListener(this);
        imv_delete.setOnClickListener(this);
        edtCurrentWifi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors every edit of the name field, including text set programmatically by
                // setWifiName.
                ssid = String.valueOf(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_wifiPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible only while the password is non-empty; clearing the
                // field hides it again.
                imv_delete.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
            }
        });
        cb_showHidePsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    //显示密码明文
                    edt_wifiPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method moves the cursor, so it is put back at
                    // the end of the text.
                    edt_wifiPsw.setSelection(edt_wifiPsw.getText().length());
                }else{
                    //隐藏密码明文
                    edt_wifiPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edt_wifiPsw.setSelection(edt_wifiPsw.getText().length());
                }

            }
        });

    }


    /**
     * 获取当前ssid
     */
    private void checkWifi() {

        // Reset first so a missing WifiInfo leaves ssid null and the placeholder is shown.
        ssid = null;
        WifiInfo info = NetWorkUtil.getWifiInfo(mActivity);
        if (info != null) {
            // getSSID wraps UTF-8 names in double quotes, so the next lines strip one quote from
            // each end, e.g. "\"HomeNet\"" becomes HomeNet.
            ssid = info.getSSID();
            if (ssid.startsWith("\""))
                ssid = ssid.substring(1, ssid.length());
            if (ssid.endsWith("\""))
                ssid = ssid.substring(0, ssid.length() - 1);
            // The platform reports "<unknown ssid>" when no name is available, which is treated
            // the same as no connection.
            if (ssid.contains("unknown ssid"))
                ssid = null;
        }

        if (ssid == null) {
            setWifiName("无");
        } else {
            setWifiName(ssid);
        }


    }

    /**
     * 设置ssid显示框
     */
    private void setWifiName(String s) {
        // The placeholder keeps the field editable for manual entry; a detected SSID disables
        // editing so the real network name is used.
        if (s.equals("无")) {
            edtCurrentWifi.setEnabled(true);
        } else {
            edtCurrentWifi.setEnabled(false);
        }
        // setText fires the name field's text watcher, so ssid ends up equal to the shown text,
        // including the placeholder.
        edtCurrentWifi.setText(s);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar's back button has no fixed id here, so its id is read at runtime for
        // comparison.
        if (id == toolBal.getLeftBtn().getId()) {

            pop();

        } else if (id == R.id.btn_lastPage) {
            pop();//返回上一页

        } else if (id == R.id.btn_generate_qrcode) {

            String wifiName = edtCurrentWifi.getText().toString();
            String wifiPsw = edt_wifiPsw.getText().toString();

            // Rejects an empty name, the no-network placeholder, or an empty password; e.g. name
            // HomeNet with an empty password shows the error and does not navigate.
            if (TextUtils.isEmpty(wifiName)||"无".equals(wifiName)||TextUtils.isEmpty(wifiPsw)) {
                showShort("WiFi名称或密码为空");
                return;
            }
            //二维码显示页面
            start(QRCodeShowFragment.newInstance(wifiName, wifiPsw));

        } else if (id == R.id.imv_delete) {
            // Clearing the text also triggers afterTextChanged, which hides this icon.
            edt_wifiPsw.setText("");

        } else if (id == R.id.vg_switchWifi) {
            //跳转wifi设置
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

        }
    }


}
