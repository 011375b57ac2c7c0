/*
 * Lists the environment linkages of one Equipment passed in through the arguments. refresh chains
 * three AreaNetClient queries: devices, then scenes, then linkages, each started from the previous
 * success callback. Only when all three succeed are the results stored and joined in
 * searchDataSuccess; any failure goes to searchDataFail. The joined rows fill mEnvLinkageBeanList,
 * the list shared with EnvLinkageAdapter. The toolbar's right button and each row's edit icon open
 * EditEvnLinkageDialog, and the dialog's event 12 triggers a new refresh.
 */
package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnvironmentLinkageFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, IEditEvnLinkage {


    /**
     * Read from the "equipment" argument in onBindView; it supplies the address and credentials
     * for every AreaNetClient call here.
     */
    private Equipment equipment;

    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl;
    private RecyclerView rcv;
    private EnvLinkageAdapter mAdapter;

    private List<EnvironmentLinkage> mEnvironmentLinkageList;
    private List<Device> mDeviceList;
    /**
     * Only devices that DeviceTypeUtil reports as environment devices; this, not mDeviceList, is
     * passed to the dialog. It stays null until the first successful load.
     */
    private List<Device> mEnvDeviceList;
    private List<Scene> mSceneList;
    /**
     * Created once and never reassigned, because the adapter keeps this exact instance.
     */
    private List<EnvLinkageBean> mEnvLinkageBeanList = new ArrayList<>();

    /**
     * Stores the equipment under the key "equipment", which onBindView reads back.
     */
    public static EnvironmentLinkageFragment newInstance(Equipment equipment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("equipment", equipment);
        EnvironmentLinkageFragment envLinkageFragment = new EnvironmentLinkageFragment();
        envLinkageFragment.setArguments(bundle);
        return envLinkageFragment;
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_environment_linkage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        equipment = (Equipment) getArguments().getSerializable("equipment");
        initViews();
        initListeners();
        refresh(true);
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl = (SwipeRefreshLayout) findView(R.id.srl);
        rcv = (RecyclerView) findView(R.id.rcv_homenet);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new EnvLinkageAdapter(getContext(), this, mEnvLinkageBeanList);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl.setOnRefreshListener(this);
    }


    /**
     * isLoading picks whether the loading dialog is shown: true for first load and after event 12,
     * false for swipe refresh. Both success and failure paths stop the loading dialog and the
     * swipe indicator.
     */
    private void refresh(boolean isLoading) {
        if (isLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }

        AreaNetClient.searchDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchDeviceListCallBack() {
            @Override
            public void onSuccess(final List<Device> deviceList) {
                // The scene and linkage queries are started only while isAlive() holds.
                if (isAlive()) {
                    AreaNetClient.searchScene(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchSceneCallBack() {
                        @Override
                        public void onSuccess(final List<Scene> sceneList, int sceneCount) {
                            AreaNetClient.searchEnvironmentLinkage(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchEnvironmentLinkageCallBack() {
                                @Override
                                public void onSuccess(List<EnvironmentLinkage> evnLinkageList) {
                                    if (isAlive()) {
                                        // All three lists are assigned together, so
                                        // searchDataSuccess joins results from one pass.
                                        mSceneList = sceneList;
                                        mDeviceList = deviceList;
                                        mEnvironmentLinkageList = evnLinkageList;
                                        searchDataSuccess();
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String errorMessage) {
                                    searchDataFail(errorMessage);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            searchDataFail(errorMessage);
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                searchDataFail(errorMessage);
            }
        });
    }

    private void searchDataFail(String errorMessage) {
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            srl.setRefreshing(false);
            showShort("获取失败: " + errorMessage);
        }
    }

    /**
     * Rebuilds the rows. Each linkage is matched to the first environment device with the same ID;
     * linkages with no such device get no row. The scene name is taken from the last scene with a
     * matching ID, and stays unset when none matches. Example: with devices {5, 7} where only 7 is
     * an environment device, a linkage on device 5 is dropped.
     */
    private void searchDataSuccess() {
        synchronized (this) {
            mEnvLinkageBeanList.clear();
            mEnvDeviceList = new ArrayList<>();
            if (mDeviceList != null && mEnvironmentLinkageList != null) {
                for (Device device : mDeviceList) {
                    if (DeviceTypeUtil.isEnvironmentDevice(device.getDevType())) {
                        mEnvDeviceList.add(device);
                    }
                }

                Log.d(TAG, "searchDataSuccess: " + mEnvironmentLinkageList);
                for (EnvironmentLinkage envLinkage : mEnvironmentLinkageList) {
                    for (Device device : mEnvDeviceList) {
                        if (envLinkage.getDevID() == device.getDevID()) {
                            EnvLinkageBean envLinkageBean = new EnvLinkageBean();
                            envLinkageBean.setEnvironmentLinkage(envLinkage);
                            envLinkageBean.setDeviceName(device.getName());
                            if (mSceneList != null) {
                                for (Scene scene : mSceneList) {
                                    if (scene.getSceneID() == envLinkage.getSceneID()) {
                                        envLinkageBean.setSceneName(scene.getName());
                                    }
                                }
                            }
                            mEnvLinkageBeanList.add(envLinkageBean);
                            break;
                        }
                    }
                }
            }
            // Runs even when a list is null, so the list view shows empty rows rather than stale
            // ones.
            mAdapter.notifyDataSetChanged();
            LoadingUtil.stopLoadingDialog();
            srl.setRefreshing(false);
        }
    }

    @Override
    public void onEdit(int position) {
        // The position comes from EnvLinkageAdapter, which indexes this same list.
        EnvLinkageBean envLinkageBean = mEnvLinkageBeanList.get(position);
        new EditEvnLinkageDialog(getContext(), equipment,envLinkageBean,mEnvDeviceList,mSceneList).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (v.getId() == toolBal.getRightBtn().getId()) {
            // A null bean puts the dialog into add mode.
            new EditEvnLinkageDialog(getContext(), equipment,null,mEnvDeviceList,mSceneList).show();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    /**
     * Delivered on the main thread, since the handler calls refresh and so touches the views;
     * action 12 matches what EditEvnLinkageDialog posts after a successful change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventData eventData) {
        //刷新环境联动
        if (12 == eventData.eventAction) {
            refresh(true);
        }
    }
}
