/*
 * Shows the management menu for one host device passed in through newInstance, but only after the
 * host is located on the local network. onBindView wires the views, then getAreaEquipment checks
 * for Wi-Fi and asks MachineCacheUtil to find the gateway by its device number. On success the
 * equipment, now carrying the found LAN IP, is stored in areaEquipment, and checkHideView adjusts
 * the menu for its dtid. Every menu click except back needs areaEquipment, so until the lookup
 * succeeds those clicks only show a wait message; afterwards each opens a page with that
 * equipment.
 */
package com.brirolor.smarthome.page.machinemanage.machinemanage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.DeviceManageFragment;
import com.brirolor.smarthome.page.machinemanage.environmentlinkage.EnvironmentLinkageFragment;
import com.brirolor.smarthome.page.machinemanage.infraredmanager.InfraredManagerFragment;
import com.brirolor.smarthome.page.machinemanage.machineversion.MachineVersionFragment;
import com.brirolor.smarthome.page.machinemanage.roommanage.RoomManageFragment;
import com.brirolor.smarthome.page.machinemanage.scenemode.SceneManageFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.MachineUtil;

/**
 * 主机管理强制使用局域网
 */
public class MachineManageFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private Equipment areaEquipment;
    /**
     * Stores the equipment under the key "equipment", which getAreaEquipment reads back. It
     * travels through the Bundle as a Serializable.
     */
    public static MachineManageFragment newInstance(Equipment equipment){
        Bundle bundle = new Bundle();
        bundle.putSerializable("equipment",equipment);
        MachineManageFragment machineManageFragment = new MachineManageFragment();
        machineManageFragment.setArguments(bundle);
        return machineManageFragment;
    }
    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_manage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        initViews();
        initListeners();
        getAreaEquipment();
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        // Stays hidden until checkHideView sees a dtid that shows it.
        toolBal.getRightBtn().setVisibility(View.GONE);
    }
    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        findView(R.id.vg_environmentLinkage).setOnClickListener(this);
        findView(R.id.vg_roomManage).setOnClickListener(this);
        findView(R.id.vg_deviceManage).setOnClickListener(this);
        findView(R.id.vg_scene).setOnClickListener(this);
        findView(R.id.vg_deviceLinkage).setOnClickListener(this);
        findView(R.id.vg_timedTask).setOnClickListener(this);
        findView(R.id.vg_infrared).setOnClickListener(this);
    }

    private void getAreaEquipment() {
        // Without Wi-Fi the method returns before any lookup, so areaEquipment stays null and the
        // menu items only answer with the wait message.
        if (!NetWorkUtil.isConnectWifi(getContext())){
            showTipDialog("非局域网不能使用主机管理功能",true);
            return;
        }
        final Bundle bundle = getArguments();
        if (bundle!=null&&bundle.containsKey("equipment")){
            final Equipment equipment = (Equipment) bundle.getSerializable("equipment");
            MachineCacheUtil.getAreaGatewayByNum(getContext(),equipment.getDevice_num(),true, new MachineCacheUtil.GetAreaMachineCallBack() {
                @Override
                public void onSuccess(Equipment result) {
                    // The lookup is asynchronous, so both callbacks check isAlive before touching
                    // the fragment, which may have been closed in the meantime.
                    if (isAlive()) {
                        // Only the LAN IP is copied from the found gateway; the rest of the stored
                        // object is the one passed to newInstance.
                        equipment.setAreaIP(result.getAreaIP());
                        areaEquipment = equipment;
                        checkHideView();
                    }
                }

                @Override
                public void onFail(String err) {
                    if (isAlive()) {
                        showTipDialog("局域网搜索不到该主机，请确认处于同一局域网", true);
                    }
                }
            });
        }else {
            showShort("equipment is null");
            pop();
        }
    }

    private void checkHideView() {
        // Example: dtid 2 shows the upgrade button and keeps every row; dtid 4 also shows it but
        // hides environment linkage; dtid 3 gets neither change. The environment row is set
        // INVISIBLE, which keeps its space, while vgLine3 and divingLine2 are set GONE.
        if (areaEquipment.getDtid() == 1 || areaEquipment.getDtid() == 2 || areaEquipment.getDtid() == 4) {
            toolBal.getRightBtn().setVisibility(View.VISIBLE);
        }
        if (areaEquipment.getDtid() == 4) {
            findView(R.id.vg_environmentLinkage).setVisibility(View.INVISIBLE);
            findView(R.id.vgLine3).setVisibility(View.GONE);
            findView(R.id.divingLine2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Back is tested before the null check so the page can always be closed, even when the LAN
        // lookup failed.
        if (vid == toolBal.getLeftBtn().getId()){
            pop();
        }else if (areaEquipment==null){
            showShort("请稍后...");
        }else if (vid == toolBal.getRightBtn().getId()){ //版本升级
           start(MachineVersionFragment.newInstance(areaEquipment));
        }else if (vid == R.id.vg_roomManage){ //房间管理
            start(RoomManageFragment.newInstance(areaEquipment));
        }else if (vid == R.id.vg_deviceManage){ //设备管理
            start(DeviceManageFragment.newInstance(areaEquipment));
        }else if (vid == R.id.vg_scene){ //场景模式
            if (MachineUtil.isOldMachine(areaEquipment)){ /*老主机不能使用编辑情景*/
                showShort("情景模式,开发中...");
            }else {
                start(SceneManageFragment.newInstance(areaEquipment));
            }
        }else if (vid == R.id.vg_deviceLinkage){ /*设备联动*/
            showShort("设备联动,开发中...");
        }else if (vid == R.id.vg_environmentLinkage){ /*环境联动*/
            start(EnvironmentLinkageFragment.newInstance(areaEquipment));
        }else if (vid == R.id.vg_timedTask){ /*定时任务*/
            showShort("定时任务,开发中...");
        }else if (vid == R.id.vg_infrared){ /*红外管理*/
            start(InfraredManagerFragment.newInstance(areaEquipment));
        }
    }
}
