/*
 * Lists the devices of the currently controlling machine over the local network in a two-column
 * grid. refresh switches to LAN mode, then runs two async steps. First, MachineCacheUtil finds the
 * machine's LAN address; second, AreaNetClient.searchDevice asks that address for devices, which
 * are converted to ControlDevice. Success ends in showList, and either failure goes through
 * searchFail, which also empties the list. Callbacks check isAlive before touching views. The
 * swipe layout is optional and is handed in through bindRefreshLayout.
 */
package com.brirolor.smarthome.page.machinedetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.BaseGatewayDetailFragment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.ImageSrcUtil;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 组网主机、U9 主机、老主机的详情页（局域网控制）：在局域网里找到当前主机，查询它的设备并列出，
 * 点击设备发事件 5 打开设备详情
 */
public class NormalMachineDetailFragment extends BaseGatewayDetailFragment {

    /**
     * Shared by the search callbacks and the adapter. It is cleared in place on every result, so a
     * failed search shows an empty grid rather than stale devices.
     */
    private final List<ControlDevice> mDeviceList = new ArrayList<>();
    private DeviceAdapter mAdapter;
    private TextView tv_empty;
    /**
     * Stays null until bindRefreshLayout is called; stopRefreshing checks for that.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    public NormalMachineDetailFragment() {
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_normal_machine_detail;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        tv_empty = findView(R.id.tv_empty);
        RecyclerView rcv = findView(R.id.rcv_device);
        // Two devices per row.
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new DeviceAdapter();
        rcv.setAdapter(mAdapter);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refresh(true);
    }

    @Override
    public void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.swipeRefreshLayout = refreshLayout;
    }

    public void refresh(boolean showLoading) {
        // Stops before any network work when the check fails, and in that case no loading dialog
        // is opened.
        if (!checkControllingMachine()) {
            return;
        }
        // 1：局域网模式
        SmartHomeAreaUtil.currentNetMode = 1;
        // The LAN IP found in step one is set on this object, and searchDevices then reads it
        // back.
        final Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        // Step one of two: resolve the machine by its device number; only success starts the
        // device search.
        MachineCacheUtil.getAreaGatewayByNum(getContext(), machine.getDevice_num(), true, new MachineCacheUtil.GetAreaMachineCallBack() {
            @Override
            public void onSuccess(Equipment equipment) {
                // When the page is gone, the second request is not started.
                if (isAlive()) {
                    machine.setAreaIP(equipment.getAreaIP());
                    searchDevices(machine);
                }
            }

            @Override
            public void onFail(String msg) {
                searchFail("局域网搜索不到该主机：" + msg);
            }
        });
    }

    private void searchDevices(Equipment machine) {
        // Queries the devices using the LAN IP, device number and device password.
        AreaNetClient.searchDevice(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(), new SearchDeviceListCallBack() {
            @Override
            public void onSuccess(List<Device> devices) {
                if (isAlive()) {
                    // Both the modal dialog and the pull indicator are closed, since either one
                    // may have started this refresh.
                    LoadingUtil.stopLoadingDialog();
                    stopRefreshing();
                    mDeviceList.clear();
                    // The conversion may return null, which is treated the same as no devices.
                    List<ControlDevice> controlDevices = DeviceTypeUtil.deviceToControlDevice(devices);
                    if (controlDevices != null) {
                        mDeviceList.addAll(controlDevices);
                    }
                    showList();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // The error code is turned into text by SmartHomeAreaUtil; errMsg from the SDK is
                // not shown.
                searchFail("搜索设备失败：" + SmartHomeAreaUtil.getErrMsg(errCode));
            }
        });
    }

    /**
     * Common end for both failed steps. It closes both indicators, shows msg, and clears the list
     * so the empty text appears.
     */
    private void searchFail(String msg) {
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            stopRefreshing();
            showShort(msg);
            mDeviceList.clear();
            showList();
        }
    }

    private void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showList() {
        // The empty text is visible only when the list is empty, as after any failure.
        mAdapter.notifyDataSetChanged();
        tv_empty.setVisibility(mDeviceList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_control_device, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ControlDevice device = mDeviceList.get(position);
            holder.tv_name.setText(device.getName());
            // The icon depends only on the device type.
            holder.imv_icon.setImageResource(ImageSrcUtil.matchDeviceIconSrc(device.getType()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts event 5 with the device captured for this row at bind time.
                    EventBus.getDefault().post(new EventData<>(5, device));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDeviceList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView imv_icon;
            final TextView tv_name;

            Holder(View itemView) {
                super(itemView);
                imv_icon = itemView.findViewById(R.id.imv_icon);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
