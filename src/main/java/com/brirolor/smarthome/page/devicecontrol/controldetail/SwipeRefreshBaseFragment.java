/*
 * Base for schema-based device pages that refresh on pull. A subclass sets deviceSchema and
 * refreshLayout while binding its view, and this class then registers itself as the refresh
 * listener. A pull fetches the whole device list of the current controlling machine with a GET. It
 * finds the entry whose id equals the shown device's id, stores it, and calls the subclass's
 * refreshUI.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.DeviceSchemaList;
import com.brirolor.smarthome.mqtt.interceptor.MQTTAuthorInterceptor;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;

/**
 * V2 设备详情页的基类：deviceSchema 为显示的设备，refreshLayout 由子类赋值；
 * 下拉刷新时重新查询当前主机的设备列表，取出这个设备后调用 refreshUI()
 */
public abstract class SwipeRefreshBaseFragment extends SwipeBackBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected DeviceSchema deviceSchema;

    protected MSwipeRefreshLayout refreshLayout;

    /**
     * 用新的 deviceSchema 刷新页面
     */
    public abstract void refreshUI();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the subclass has not set refreshLayout by now, pulling never reaches onRefresh.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }
    }

    @Override
    public void onRefresh() {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // With no machine or no device there is nothing to query, so the spinner is stopped at
        // once.
        if (equipment == null || deviceSchema == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        RestClient.builder().exitPageAutoCancel(this)
                .url(Utils.getApiUrl() + "v2/CtrlMachine/GetDeviceSchemaList?num=" + equipment.getDevice_num() + "&Timeout=10")
                .addInterceptor(new MQTTAuthorInterceptor())
                .callback(new MQTTResultDataCallBack<DeviceSchemaList>(DeviceSchemaList.class) {
                    @Override
                    public void onSuccess(DeviceSchemaList data) {
                        refreshLayout.setRefreshing(false);
                        // Takes the first entry with a matching id; TextUtils.equals treats two
                        // null ids as equal.
                        if (data != null && data.getDevices() != null) {
                            for (DeviceSchema device : data.getDevices()) {
                                if (TextUtils.equals(device.getId(), deviceSchema.getId())) {
                                    deviceSchema = device;
                                    refreshUI();
                                    return;
                                }
                            }
                        }
                        // Reached on an empty reply or when no entry matches; the old schema stays
                        // on screen.
                        showShort("设备不存在");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        refreshLayout.setRefreshing(false);
                        showShort(msg);
                    }
                }).build().get();
    }
}
