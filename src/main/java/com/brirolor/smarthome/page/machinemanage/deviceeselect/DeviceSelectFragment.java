/*
 * Shows a grid catalogue of device models that can be added, for one category chosen by the
 * "machineType" argument. With 0 it fills the gateway list and two indoor-device lists and hides
 * the camera section; with 1 it fills the camera and cat-eye lists and hides the indoor section.
 * Plain ItemDevice lists are built first, then the views are found, then each list gets its own
 * DeviceSelectAdapter in a three-column grid. Each adapter receives this fragment as its
 * ISelectDevice callback. selectMachine then turns the tapped item's devType into the next page
 * and opens it through the parent delegate.
 */
package com.brirolor.smarthome.page.machinemanage.deviceeselect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.enums.MachineVersion;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.cameraedit.CameraEditFragment;
import com.brirolor.smarthome.page.machinemanage.cateyeedit.CatEyeEditFragment;
import com.brirolor.smarthome.page.machinemanage.linkwifi.GatewayLinkWifiFragment;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选择设备
 */

public class DeviceSelectFragment extends BaseFragment implements View.OnClickListener,ISelectDevice{
    /**
     * These are the two section containers; exactly one is hidden when the type is 0 or 1.
     */
    private LinearLayout vg_indoordevice, vg_cameradevice;
    private RecyclerView rcv_homenet, rcv_indoor5000, rcv_indoorU9, rcv_homeMonitor, rcv_catEye;
    private DeviceSelectAdapter homeNetAdapter;
    private DeviceSelectAdapter indoor5000Adapter;
    private DeviceSelectAdapter indoorU9Adapter;
    private DeviceSelectAdapter homeMonitorAdapter;
    private DeviceSelectAdapter catEyeAdapter;
    /**
     * If the argument is absent this stays 0, which behaves the same as MACHINE_TYPE_MACHINE.
     */
    private int machineType;
    public static final int MACHINE_TYPE_MACHINE = 0;
    public static final int MACHINE_TYPE_CAMERA = 1;

    /**
     * initData only appends to these lists, and the lists belonging to the other type stay empty.
     */
    private List<ItemDevice> homenetList = new ArrayList<>(),
            indoorDeviceList_5000 = new ArrayList<>(),
            indoorDeviceList_U9 = new ArrayList<>(),
            homeMonitorList = new ArrayList<>(),
            catEyeList = new ArrayList<>();

    @Override
    protected Object setLayout() {
        return R.layout.fragment_select_subdevice;
    }

    public static DeviceSelectFragment newInstance(int machineType) {
        Bundle bundle = new Bundle();
        // The key must match the one read back in getBundleData. A value other than 0 or 1 hides
        // neither section, fills no list and creates no adapter.
        bundle.putInt("machineType", machineType);
        DeviceSelectFragment fragment = new DeviceSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // getBundleData must precede initData, which branches on machineType, and initData must
        // precede initViews, whose initAdapter call wraps the filled lists.
        getBundleData(getArguments());
        initData();
        initViews();
        initListeners();
    }

    private void getBundleData(Bundle args) {
        // The presence check leaves the field at its default instead of overwriting it when the
        // key is missing.
        if (args != null && args.get("machineType") != null) {
            machineType = args.getInt("machineType");
        }
    }

    private void initViews() {
        rcv_homenet = findView(R.id.rcv_homenet);
        rcv_indoor5000 = findView(R.id.rcv_indoor5000);
        rcv_indoorU9 = findView(R.id.rcv_indoorU9);
        rcv_homeMonitor = findView(R.id.rcv_homemonitor);
        rcv_catEye = findView(R.id.rcv_cat_eye);
        vg_indoordevice = findView(R.id.vg_indoordevice);
        vg_cameradevice = findView(R.id.vg_cameradevice);
        if (machineType == MACHINE_TYPE_MACHINE) {
            vg_cameradevice.setVisibility(View.GONE);
        }
        if (machineType == MACHINE_TYPE_CAMERA) {
            vg_indoordevice.setVisibility(View.GONE);
        }
        // This is called after the findView calls because it sets layout managers on the
        // RecyclerViews found above.
        initAdapter();
    }

    private void initData() {

        // Each devType set here is a code that selectMachine branches on: 1, 2 and 4 for gateways,
        // 2000–2005 for one indoor list, 1000–1004 for the other, 4000–5002 for cameras and 3000
        // for the cat eye.
        if (machineType == MACHINE_TYPE_MACHINE) {
            //网关
            ItemDevice item = new ItemDevice();
            item.devImage = R.drawable.mini_equi;
            item.devName = "Mini网关";
            item.devType = 1;
            item.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            homenetList.add(item);

            ItemDevice item2 = new ItemDevice();
            item2.devImage = R.drawable.infr_equi;
            item2.devName = "红外主机";
            item2.devType = 2;
            item2.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            homenetList.add(item2);

            ItemDevice item3 = new ItemDevice();
            item3.devImage = R.drawable.bus_equi;
            item3.devName = "总线网关";
            item3.devType = 4;
            // The bus gateway is the only entry here tagged MACHINEVERSION_485; all the others use
            // MACHINEVERSION_ZIGBEE.
            item3.devVersion = MachineVersion.MACHINEVERSION_485;
            homenetList.add(item3);

            // This list reuses images and names that also appear in the U9 list (Q1, Z1, W1, W2)
            // but with its own 2000-range codes, so only devType tells them apart.
            ItemDevice item18b = new ItemDevice();
            item18b.devImage = R.drawable.equi_18b;
            item18b.devName = "18B款";
            item18b.devType = 2000;
            item18b.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(item18b);

            ItemDevice item18f = new ItemDevice();
            item18f.devImage = R.drawable.equi_18f;
            item18f.devName = "18F款";
            item18f.devType = 2001;
            item18f.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(item18f);

            ItemDevice item5000Q = new ItemDevice();
            item5000Q.devImage = R.drawable.q1_equi;
            item5000Q.devName = "Q1款";
            item5000Q.devType = 2002;
            item5000Q.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(item5000Q);

            ItemDevice item5000Z1 = new ItemDevice();
            item5000Z1.devImage = R.drawable.z1_equi;
            item5000Z1.devName = "Z1款";
            item5000Z1.devType = 2003;
            item5000Z1.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(item5000Z1);

            ItemDevice item5000W1 = new ItemDevice();
            item5000W1.devImage = R.drawable.w1_equi;
            item5000W1.devName = "W1款";
            item5000W1.devType = 2004;
            item5000W1.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(item5000W1);

            ItemDevice item5000W2 = new ItemDevice();
            item5000W2.devImage = R.drawable.w2_equi;
            item5000W2.devName = "W2款";
            item5000W2.devType = 2005;
            item5000W2.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_5000.add(item5000W2);

            // The U9 entries use codes 1000–1004.
            ItemDevice itemC = new ItemDevice();
            itemC.devImage = R.drawable.c_equi;
            itemC.devName = "C款";
            itemC.devType = 1000;
            itemC.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_U9.add(itemC);

            ItemDevice itemQ = new ItemDevice();
            itemQ.devImage = R.drawable.q1_equi;
            itemQ.devName = "Q1款";
            itemQ.devType = 1001;
            itemQ.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_U9.add(itemQ);

            ItemDevice item1 = new ItemDevice();
            item1.devImage = R.drawable.z1_equi;
            item1.devName = "Z1款";
            item1.devType = 1002;
            item1.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_U9.add(item1);

            ItemDevice itemW1 = new ItemDevice();
            itemW1.devImage = R.drawable.w1_equi;
            itemW1.devName = "W1款";
            itemW1.devType = 1003;
            itemW1.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_U9.add(itemW1);

            ItemDevice itemW2 = new ItemDevice();
            itemW2.devImage = R.drawable.w2_equi;
            itemW2.devName = "W2款";
            itemW2.devType = 1004;
            itemW2.devVersion = MachineVersion.MACHINEVERSION_ZIGBEE;
            indoorDeviceList_U9.add(itemW2);

        } else if (machineType == MACHINE_TYPE_CAMERA) {

            // Several cameras share the name "1080P摄像机", so devType and image are what distinguish
            // them.
            ItemDevice item1 = new ItemDevice();
            item1.devImage = R.drawable.came_720p;
            item1.devName = "720P摄像机";
            item1.devType = 4000;
            item1.devVersion = MachineVersion.MACHINEVERSION_YUNTAI;
            homeMonitorList.add(item1);

            ItemDevice item2 = new ItemDevice();
            item2.devImage = R.drawable.came_1080p;
            item2.devName = "1080P摄像机";
            item2.devType = 4001;
            item2.devVersion = MachineVersion.MACHINEVERSION_YUNTAI;
            homeMonitorList.add(item2);

            ItemDevice item3 = new ItemDevice();
            item3.devImage = R.drawable.came_1080p1;
            item3.devName = "1080P摄像机";
            item3.devType = 5000;
            item3.devVersion = MachineVersion.MACHINEVERSION_YUNTAI;
            homeMonitorList.add(item3);

            ItemDevice item4_1 = new ItemDevice();
            item4_1.devImage = R.drawable.came_1080p_h1;
            item4_1.devName = "1080P摄像机";
            item4_1.devType = 5001;
            // Codes 5001 and 5002 carry MACHINEVERSION_BANQIU, while the other cameras carry
            // MACHINEVERSION_YUNTAI.
            item4_1.devVersion = MachineVersion.MACHINEVERSION_BANQIU;
            homeMonitorList.add(item4_1);

            ItemDevice item4_2 = new ItemDevice();
            item4_2.devImage = R.drawable.came_1080p_h2;
            item4_2.devName = "1080P摄像机";
            item4_2.devType = 5002;
            item4_2.devVersion = MachineVersion.MACHINEVERSION_BANQIU;
            homeMonitorList.add(item4_2);

            // The cat-eye item is added only when the session has a current house; otherwise
            // catEyeList stays empty and its grid shows no items.
            if (SessionCache.get().getHouse() != null) {
                ItemDevice item5 = new ItemDevice();
                item5.devImage = R.drawable.ai_cateye;
                item5.devName = "智能AI猫眼";
                item5.devType = 3000;
                item5.devVersion = MachineVersion.MACHINEVERSION_WIFI;
                catEyeList.add(item5);
            }

        }
    }

    private void initAdapter() {
        if (machineType == MACHINE_TYPE_MACHINE) {
            // Each list gets its own adapter with this fragment as the selection callback, so a
            // tap in any grid ends in selectMachine.
            homeNetAdapter = new DeviceSelectAdapter(homenetList, this);
            rcv_homenet.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rcv_homenet.setAdapter(homeNetAdapter);

            indoor5000Adapter = new DeviceSelectAdapter(indoorDeviceList_5000, this);
            rcv_indoor5000.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rcv_indoor5000.setAdapter(indoor5000Adapter);

            indoorU9Adapter = new DeviceSelectAdapter(indoorDeviceList_U9, this);
            rcv_indoorU9.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rcv_indoorU9.setAdapter(indoorU9Adapter);

        } else if (machineType == MACHINE_TYPE_CAMERA) {
            homeMonitorAdapter = new DeviceSelectAdapter(homeMonitorList, this);
            rcv_homeMonitor.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rcv_homeMonitor.setAdapter(homeMonitorAdapter);

            catEyeAdapter = new DeviceSelectAdapter(catEyeList, this);
            rcv_catEye.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rcv_catEye.setAdapter(catEyeAdapter);
        }
    }

    /**
     * This is empty; no listeners are registered here.
     */
    private void initListeners() {

    }

    @Override
    public void selectMachine(ItemDevice targetdevice) {
        // Every code added by initData falls into one branch below, and a code outside them opens
        // nothing. For example, devType 2003 yields an Equipment with dtid 2003 opened in
        // MachineEditFragment with first argument 0. Code 4001 opens CameraEditFragment(0, 4001,
        // null).
        int dtype = targetdevice.devType;
        // The bus gateway (4) is grouped with the indoor-device codes, so it goes to the edit page
        // rather than the Wi-Fi link page.
        if (dtype == 4||dtype==2000||dtype==2001||dtype==2002||dtype==2003||dtype==2004||dtype==2005
                ||dtype==1000||dtype==1001||dtype==1002||dtype==1003||dtype==1004) {
            Equipment equipment=new Equipment();
            equipment.setDtid(dtype);
            getParentDelegate().start(MachineEditFragment.newInstance(0,equipment));
        } else if (dtype == 4000 || dtype == 4001) {
            // Both camera branches make the same call; the camera code is passed straight through
            // as the second argument.
            getParentDelegate().start(CameraEditFragment.newInstance(0, dtype, null));

        } else if (dtype == 5000 || dtype == 5002 || dtype == 5001) {
            getParentDelegate().start(CameraEditFragment.newInstance(0, dtype, null));

        } else if (dtype == 1) {
            Equipment equipment=new Equipment();
            equipment.setDtid(1);
            getParentDelegate().start(GatewayLinkWifiFragment.newInstance(equipment));

        } else if (dtype == 2) {
            Equipment equipment=new Equipment();
            equipment.setDtid(2);
            getParentDelegate().start(GatewayLinkWifiFragment.newInstance(equipment));

        } else if (dtype == 3000) {
            // The cat eye opens its edit page with 0 and null, without passing the devType.
            getParentDelegate().start(CatEyeEditFragment.newInstance(0, null));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
