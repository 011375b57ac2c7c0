/*
 * Shows the control page for the machine held by ControllingMachineHolder. Rooms appear as scroll
 * tabs, each with its own device-control page, above a horizontal scene strip, and a separate tab
 * switches to a camera page. refresh runs on lazy init, on event action 2 and two seconds after a
 * scene starts, and each time it fires three independent requests for device schema, scenes and
 * cameras. Device results are grouped per room so that index i in mRoomList, the tabs,
 * mDeviceListGroupByRoom and pageFragmentList all mean the same room. currentPageType records
 * whether the device pager or the camera frame is visible, and it decides whether tab selection is
 * restored after a reload.
 */
package com.brirolor.smarthome.page.machinedetail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.global.bean.Camera;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.resultcallback.MQTTResultListCallBack;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.BaseGatewayDetailFragment;
import com.brirolor.smarthome.bean.ControlRoom;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.DeviceSchemaList;
import com.brirolor.smarthome.bean.IotScene;
import com.brirolor.smarthome.mqtt.interceptor.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.camerapage.CameraPageFragment;
import com.brirolor.smarthome.page.devicecontrol.ISceneControl;
import com.brirolor.smarthome.page.devicecontrol.V2DeviceControlPageFragment;
import com.brirolor.smarthome.page.main.SceneAdapterV2;
import com.brirolor.smarthome.ui.scrolltabview.OnTabChangeListener;
import com.brirolor.smarthome.ui.scrolltabview.RcvScrollTabView;
import com.brirolor.smarthome.ui.scrolltabview.TabViewPager;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class V2MachineDetailFragment extends BaseGatewayDetailFragment implements ISceneControl, View.OnClickListener {

    private RecyclerView rcv_scene;
    private RcvScrollTabView mScrollTab;
    private TabViewPager mViewPager;
    private FrameLayout frame_camera;
    private TextView tv_cameraTab;
    private View cameraTabBottomView;
    private View cameraTabRightView;

    private List<ControlRoom> mRoomList = new ArrayList<>();//房间列表
    private List<DeviceSchema> mDeviceList = new ArrayList<>();//全部设备（无序）
    private List<IotScene> mSceneList = new ArrayList<>();//场景列表
    private List<Camera> mCameraList = new ArrayList<>();//摄像头列表
    /**
     * Runs parallel to mRoomList: entry i holds the devices whose room id equals the id of room i.
     * reAppendDevices rebuilds it before any page reads it.
     */
    private List<List<DeviceSchema>> mDeviceListGroupByRoom = new ArrayList<>();//根据房间分组的设备列表
    /**
     * Holds one page per room in room order. It is given to the pager in initViewPager and again
     * in refreshViewPager whenever the room count changes.
     */
    private List<V2DeviceControlPageFragment> pageFragmentList = new ArrayList<>();

    private SceneAdapterV2 mSceneAdapter;

    private CameraPageFragment cameraPageFragment;

    private SwipeRefreshLayout swipeRefreshLayout;

    private final int PAGE_TYPE_DEVICE = 0;
    private final int PAGE_TYPE_CAMERA = 1;
    /**
     * This is read by refreshRoomAndDeviceUI, so a reload does not move the selection back to a
     * room tab while the camera page is showing.
     */
    private int currentPageType = PAGE_TYPE_DEVICE;


    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_detail;
    }


    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        initViews();
        initListeners();
        // The device pager is visible first, and the camera frame stays hidden until tv_cameraTab
        // is clicked.
        showDevicePage();
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refresh(true);//加载数据并刷新UI
    }


    private void initViews() {
        rcv_scene = (RecyclerView) findView(R.id.rcv_scene);
        mScrollTab = (RcvScrollTabView) findView(R.id.scrollTab);
        mViewPager = (TabViewPager) findView(R.id.viewPager);
        frame_camera = (FrameLayout) findView(R.id.frame_camera);
        tv_cameraTab = (TextView) findView(R.id.tv_cameraTab);
        cameraTabBottomView = findView(R.id.cameraTabBottomView);
        cameraTabRightView = findView(R.id.cameraTabRightView);

        initViewPager();

        initSceneAdapter();

        initCameraPage();
    }

    private void initListeners() {
        tv_cameraTab.setOnClickListener(this);
        mScrollTab.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChange(int oldPosition, int newPosition) {
                // The guard ignores positions past the last page and avoids re-setting the current
                // item. showDevicePage runs on every tab change, so picking a room always leaves
                // the camera view.
                if (mViewPager != null && mViewPager.getItemCount() > newPosition
                        && mViewPager.getCurrentItem() != newPosition) {
                    mViewPager.setCurrentItem(newPosition);
                }
                showDevicePage();
            }
        });
    }


    private void initCameraPage() {
        // The camera page is created with the still-empty list. searchCameras later hands it
        // fetched data through refreshData.
        cameraPageFragment = CameraPageFragment.newInstance(mCameraList);
        loadRootFragment(R.id.frame_camera, cameraPageFragment);
    }

    private void initSceneAdapter() {
        rcv_scene.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSceneAdapter = new SceneAdapterV2(getContext(), this, mSceneList);
        rcv_scene.setAdapter(mSceneAdapter);
    }

    private void initViewPager() {
        // The refresh layout is only attached if bindRefreshLayout ran before initViews; otherwise
        // the pager is built without it.
        if (swipeRefreshLayout != null) mViewPager.setSwipeRefreshLayout(swipeRefreshLayout);
        mViewPager.setScrollTabView(mScrollTab).setFragmentManager(getChildFragmentManager())
                .setFragment(pageFragmentList).build();
    }


    private void showCameraPage() {
        frame_camera.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        currentPageType = PAGE_TYPE_CAMERA;

        tv_cameraTab.setTextColor(Color.parseColor("#FFFFFF"));
        cameraTabBottomView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        cameraTabBottomView.setVisibility(View.VISIBLE);

        // This clears the room tab selection so that only the camera tab looks selected.
        mScrollTab.selectNull();
    }


    private void showDevicePage() {
        frame_camera.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        currentPageType = PAGE_TYPE_DEVICE;

        // The colour is translucent white with alpha 0x99, about 60% opacity, which marks the
        // camera tab as unselected.
        tv_cameraTab.setTextColor(Color.parseColor("#99FFFFFF"));
        cameraTabBottomView.setVisibility(View.GONE);
    }


    public void refresh(boolean showLoading) {
        // Nothing is requested when the base-class check reports no controlling machine.
        if (checkControllingMachine()) {
            rcv_scene.setVisibility(View.VISIBLE);
            // 0：外网模式
            SmartHomeAreaUtil.currentNetMode = 0;
            Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
            Log.d("V2MachineDetailFragment", "refreshing");
            // The three requests are not chained and may finish in any order. Each one updates
            // only its own part of the screen: tabs and pages, the scene strip, or the camera
            // page.
            searchSubDevicesFromWan(machine, showLoading);
            searchScenesFromWan(machine, showLoading);

            searchCameras(showLoading);
        }
    }

    /**
     * On failure only a message is shown, and the previous camera list stays in place.
     */
    private void searchCameras(boolean showLoading) {
        RestClientBuilder restClientBuilder = RestClient.builder();
        if (showLoading) {
            restClientBuilder.loading(getContext());
        }
        restClientBuilder.exitPageAutoCancel(this)
                .url("/api/app/smarthome/getCameraGunList")
                .param("account", SessionCache.get().getAccount())
                .callback(new ResultListCallBack<Camera>(Camera.class) {
                    @Override
                    public void onSuccess(List<Camera> list) {
                        // The field is reassigned rather than refilled, so the new list reaches
                        // the camera page only through refreshData.
                        mCameraList = list;
                        cameraPageFragment.refreshData(mCameraList);
                    }

                    @Override
                    public void onFail(String errorCode, String msg) {
                        showShort(msg);
                    }
                }).build().post();
    }

    /**
     * The device number and a Timeout of 10 are sent in the query string, and the request passes
     * through MQTTAuthorInterceptor. This request opens its loading dialog through LoadingUtil,
     * whereas the other two requests ask the builder for one.
     */
    private void searchSubDevicesFromWan(Equipment controlMachineInfo, boolean showLoading) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        RestClient.builder().exitPageAutoCancel(this)
                .url(Utils.getApiUrl() + "v2/CtrlMachine/GetDeviceSchemaList?num=" + controlMachineInfo.getDevice_num() + "&Timeout=10")
                .addInterceptor(new MQTTAuthorInterceptor())
                .callback(new MQTTResultDataCallBack<DeviceSchemaList>(DeviceSchemaList.class) {

                    @Override
                    public void onSuccess(DeviceSchemaList data) {
                        List<ControlRoom> rooms = data.getRooms();
                        List<DeviceSchema> devices = data.getDevices();
                        searchDevicesAndRoomsSuccess(devices, rooms, showLoading);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        searchSubDevicesFail("搜索设备失败: " + msg);
                    }

                }).build().get();
    }

    // 获取设备和房间成功
    private void searchDevicesAndRoomsSuccess(List<DeviceSchema> devices, List<ControlRoom> rooms, boolean isShowLoading) {
        // The isAlive check drops results that arrive after the fragment has gone. Both lists are
        // refilled in place rather than replaced, and addAll throws if the response holds null for
        // rooms or devices.
        if (isAlive()) {
            mRoomList.clear();
            mRoomList.addAll(rooms);
            mDeviceList.clear();
            mDeviceList.addAll(devices);
            refreshRoomAndDeviceUI();
        }
    }


    private void searchScenesFromWan(Equipment controlMachineInfo, boolean showLoading) {
        RestClientBuilder restClientBuilder = RestClient.builder();
        if (showLoading) {
            restClientBuilder.loading(getContext());
        }
        // The same machine number and Timeout query are used as in the device request. On success
        // the scene list is refilled in place, so the list object given to SceneAdapterV2 stays
        // the field's list.
        restClientBuilder.url(Utils.getApiUrl() + "v2/CtrlMachine/GetSceneInfoList?num=" + controlMachineInfo.getDevice_num() + "&Timeout=10")
                .exitPageAutoCancel(this)
                .addInterceptor(new MQTTAuthorInterceptor())
                .callback(new MQTTResultListCallBack<IotScene>(IotScene.class) {

                    @Override
                    public void onSuccess(List<IotScene> data) {
                        mSceneList.clear();
                        mSceneList.addAll(data);
                        searchSceneSuccess();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        searchSceneFail("搜索情景失败: " + msg);
                    }

                }).build().get();
    }


    private void searchSceneSuccess() {
        mSceneAdapter.notifyDataSetChanged();
        // This closes the LoadingUtil dialog, which searchSubDevicesFromWan also opens.
        LoadingUtil.stopLoadingDialog();
    }

    private void refreshRoomAndDeviceUI() {

        // The old position must be read before refreshTopTab clears the tabs.
        int oldRoomPosition = mScrollTab.getPosition();

        // Grouping must come before refreshViewPager, which indexes mDeviceListGroupByRoom by room
        // position.
        reAppendDevices();
        refreshTopTab();
        refreshViewPager();

        //使Tab选中上一次的选中位置
        if (mRoomList.size() > 0 && currentPageType == PAGE_TYPE_DEVICE) {
            // Example: with old position 2 and four rooms, tab 2 is reselected. With old position
            // 5 and three rooms, or an old position of 0, tab 0 is selected.
            if (oldRoomPosition > 0 && mRoomList.size() > oldRoomPosition) {
                mScrollTab.setSelectedPosition(oldRoomPosition);
            } else {
                mScrollTab.setSelectedPosition(0);
            }
        }
    }

    // 按房间对设备分组
    private void reAppendDevices() {
        // Every room gets a list, even an empty one, so the group count always equals the room
        // count.
        mDeviceListGroupByRoom.clear();
        int roomCount = mRoomList.size();
        if (mRoomList != null && roomCount > 0) {
            for (int roomIndex = 0; roomIndex < roomCount; roomIndex++) {
                ControlRoom room = mRoomList.get(roomIndex);
                List<DeviceSchema> deviceRoomList = new ArrayList<>();
                if (mDeviceList != null) {
                    for (DeviceSchema device : mDeviceList) {
                        // Each device needs a non-null room id here. A device whose room id
                        // matches no room appears on no page.
                        if (device.getRoomId().equals(room.getId())) {
                            deviceRoomList.add(device);
                        }
                    }
                }
                mDeviceListGroupByRoom.add(deviceRoomList);
            }
        }
    }

    private void refreshTopTab() {
        mScrollTab.clearTab();

        if (mRoomList != null && mRoomList.size() > 0) {
            for (ControlRoom room : mRoomList) {
                mScrollTab.addTab(room.getName());
            }
        }
        mScrollTab.notifyDataSetChange();
    }

    /**
     * When the room count differs, all pages are rebuilt; when it matches, pages are reused by
     * index. Example: three rooms before and three after means the existing three pages receive
     * new data through refreshData, even if the rooms were renamed or reordered. Going from three
     * rooms to four creates four new pages.
     */
    private void refreshViewPager() {
        int roomCount = mRoomList.size();
        int fragmentCount = pageFragmentList.size();
        if (roomCount != fragmentCount) {
            pageFragmentList.clear();
            if (mRoomList != null && mRoomList.size() > 0) {
                int size = mRoomList.size();
                for (int roomIndex = 0; roomIndex < size; roomIndex++) {
                    V2DeviceControlPageFragment fragment = V2DeviceControlPageFragment.newInstance(mRoomList.get(roomIndex), mRoomList, mDeviceListGroupByRoom.get(roomIndex));
                    pageFragmentList.add(fragment);
                }
            }
            mViewPager.setFragment(pageFragmentList);
            mViewPager.notifyDataSetChanged();
        } else {
            int pageCount = pageFragmentList.size();
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                pageFragmentList.get(pageIndex).refreshData(mRoomList.get(pageIndex), mRoomList, mDeviceListGroupByRoom.get(pageIndex));
            }
            mViewPager.notifyDataSetChanged();
        }
    }

    /**
     * On failure all room and device data is cleared and the UI is refreshed. With zero rooms the
     * tabs empty out, no tab is selected, and the pager is rebuilt empty if it had pages.
     */
    private void searchSubDevicesFail(String failMessage) {
        if (isAlive()) {
            showShort(failMessage);
            LoadingUtil.stopLoadingDialog();
            mRoomList.clear();
            mDeviceList.clear();
            mDeviceListGroupByRoom.clear();
            refreshRoomAndDeviceUI();
        }
    }

    private void searchDataFail(String failMessage) {
        if (isAlive()) {
            // An empty message shows no toast, but the loading dialog is still closed.
            if (!TextUtils.isEmpty(failMessage)) {
                showShort(failMessage);
            }
            LoadingUtil.stopLoadingDialog();
        }
    }

    private void searchSceneFail(String failMessage) {
        if (isAlive()) {
            // Scene data is cleared so the strip does not keep showing stale scenes after a failed
            // reload.
            mSceneList.clear();
            mSceneAdapter.notifyDataSetChanged();
            searchDataFail(failMessage);
        }
    }


    // 控制场景
    private void controlSceneByWan(int index) {
        // controlScene has already checked that index is below the list size.
        IotScene scene = mSceneList.get(index);
        Equipment controlMachineInfo = ControllingMachineHolder.getInstance().getEquipment();
        // This request always shows loading, and it posts the timeout and the scene id as
        // parameters.
        RestClient.builder().loading(getContext())
                .exitPageAutoCancel(this)
                .addInterceptor(new MQTTAuthorInterceptor())
                .url(Utils.getApiUrl() + "v2/CtrlMachine/StartScene?num=" + controlMachineInfo.getDevice_num())
                .param("timeout", 10)
                .param("sceneId", scene.getId())
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean data) {
                        // The value is unboxed here, so the callback must deliver a non-null
                        // Boolean.
                        if (data) {
                            controlSceneSuccess();
                        } else {
                            controlSceneFail("控制场景失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        controlSceneFail(msg);
                    }

                }).build().post();
    }

    private void controlSceneSuccess() {
        if (isAlive()) {
            showShort("控制成功");
            mSceneAdapter.notifyDataSetChanged();
            //过2s再刷新一次
            AppGlobal.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAlive()) refresh(true);
                }
            }, 2000);
        }
    }

    private void controlSceneFail(String failMessage) {
        if (isAlive()) {
            showShort(failMessage);
        }
    }

    @Override
    public void controlScene(int index) {
        if (checkControllingMachine()) {
            // An index at or past the end of the list is ignored without any message.
            if (mSceneList != null && mSceneList.size() > index) {
                controlSceneByWan(index);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cameraTab) {
            showCameraPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        switch (eventData.eventAction) {
            // Action 2 reloads everything without a loading dialog; all other actions are ignored.
            case 2:
                refresh(false);
                break;

        }
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void bindRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // The stored layout is applied only in initViewPager, so it has no effect if it is bound
        // after the views have been initialised.
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

}
