/*
 * Lists the user's host devices, cameras and cat-eye devices in three stacked RecyclerViews, each
 * backed by its own MachineListAdapter over a list of MachineItemBean rows. refresh fires up to
 * three independent network requests. Each success callback rebuilds its row list from the
 * response, keeps the raw entities in a parallel list, notifies its adapter and calls hideOrShowUI
 * to switch between the empty placeholder and the scrolling lists. Pull-to-refresh, the back and
 * add toolbar buttons and EventBus events are the entry points. Row taps come back through the
 * IMachineList methods with an index, which is looked up in the matching raw entity list to open
 * an edit or manage page.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Camera;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.cameraedit.CameraEditFragment;
import com.brirolor.smarthome.page.machinemanage.cateyeedit.CatEyeEditFragment;
import com.brirolor.smarthome.page.machinemanage.deviceadd.AddDeviceFragment;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.smarthome.page.machinemanage.machinemanage.MachineManageFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.MachineCacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MachineManagerFragment extends SwipeBackBaseFragment
        implements IMachineList,
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rcv_machineList;
    private RecyclerView rcv_cameraList;
    private RecyclerView rcvCatEyeList;
    private TextView tv_indoor_machine;
    private TextView tv_security;
    private LinearLayout ll_no_equi;
    private LinearLayout ll_equi_list;
    private ScrollView mScrollView;

    /**
     * Raw entities from the last successful responses. Row i of each adapter was built from
     * element i here, so the IMachineList callbacks can look entities up by adapter position. Each
     * stays null until its request first succeeds.
     */
    private List<Camera> mCameraList;
    private List<Equipment> mMachineList;
    private List<CatEyeMachine> mCatEyeList;

    private MachineListAdapter mMachineListAdapter;
    private MachineListAdapter mCameraListAdapter;
    private MachineListAdapter mCatEyeListAdapter;

    /**
     * Created once and handed to the adapters in initAdapter. The success callbacks clear and
     * refill these same instances instead of replacing them, so the adapters keep seeing the
     * current rows.
     */
    private List<MachineItemBean> cameraItemList = new ArrayList<>();
    private List<MachineItemBean> machineItemList = new ArrayList<>();
    private List<MachineItemBean> catEyeItemList = new ArrayList<>();

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_manager;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    /**
     * Views must be found before listeners are attached, and the adapters must exist before
     * refresh, because the response callbacks write into the adapter lists and notify them.
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        initViews();
        initListeners();
        refresh(true);
    }

    private void initViews() {

        toolBal = findView(R.id.toolBal);
        swipeRefreshLayout = findView(R.id.srl_machineList);
        rcv_machineList = findView(R.id.rcv_machineList);
        rcv_cameraList = findView(R.id.rcv_cameraList);
        rcvCatEyeList = findView(R.id.rcvCatEyeList);
        tv_indoor_machine = findView(R.id.tv_indoor_machine);
        tv_security = findView(R.id.tv_security);
        ll_no_equi = findView(R.id.ll_no_equi);
        ll_equi_list = findView(R.id.ll_equi_list);
        mScrollView = findView(R.id.scrollView);

        // The placeholder starts visible, so an empty screen shows it until a response arrives and
        // hideOrShowUI decides.
        ll_no_equi.setVisibility(View.VISIBLE);

        initAdapter();
    }

    private void initAdapter() {
        mMachineListAdapter = new MachineListAdapter(getContext(), this, machineItemList);
        rcv_machineList.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv_machineList.setAdapter(mMachineListAdapter);

        mCameraListAdapter = new MachineListAdapter(getContext(), this, cameraItemList);
        rcv_cameraList.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv_cameraList.setAdapter(mCameraListAdapter);

        mCatEyeListAdapter = new MachineListAdapter(getContext(), this, catEyeItemList);
        rcvCatEyeList.setLayoutManager(new LinearLayoutManager(mActivity));
        rcvCatEyeList.setAdapter(mCatEyeListAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * The three requests run independently and can finish in any order. Each success re-evaluates
     * the layout on its own, so the screen settles only after the last one. The cat-eye lookup is
     * skipped entirely when no house is cached.
     */
    private void refresh(boolean isShowLoading) {
        searchMachineList(isShowLoading);
        searchCameraList(isShowLoading);
        if (SessionCache.get().getHouse() != null) {
            searchCatEye(isShowLoading);
        }
    }

    /**
     * Chooses visibility from the current row counts. Example: 2 host rows, 0 camera rows and 1
     * cat-eye row hide the placeholder, show the scroll view and show both section headers; with 0
     * host rows the indoor header would be gone. Cameras and cat eyes share the security header,
     * which hides only when both lists are empty.
     */
    private void hideOrShowUI() {
        if (machineItemList.size() == 0
                && cameraItemList.size() == 0
                && catEyeItemList.size() == 0) {
            ll_no_equi.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        } else {
            ll_no_equi.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            if (machineItemList.size() == 0) {
                tv_indoor_machine.setVisibility(View.GONE);
            } else {
                tv_indoor_machine.setVisibility(View.VISIBLE);
            }
            if (cameraItemList.size() == 0 && catEyeItemList.size() == 0) {
                tv_security.setVisibility(View.GONE);
            } else {
                tv_security.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes the account from the global entity SessionCache, a different class from the imported
     * SessionCache used for the house.
     */
    private void searchMachineList(boolean isShowLoading) {
        RestClient.builder()
                .loading(isShowLoading, getContext())
                .url("/api/app/smarthome/getHostDeviceList")
                .param("account", com.brirolor.global.entity.SessionCache.get().getAccount())
                .exitPageAutoCancel(this)
                .callback(new ResultListCallBack<Equipment>(Equipment.class) {
                    @Override
                    public void onSuccess(List<Equipment> resultList) {
                        // A null list becomes empty so that locally cached added machines can
                        // still be appended and shown. They go after the server entries, so their
                        // rows follow the server rows.
                        if (resultList == null) {
                            resultList = new ArrayList<>();
                        }
                        List<Equipment> addedMachine = MachineCacheUtil.getAddedMachine();
                        if (addedMachine != null) {
                            resultList.addAll(addedMachine);
                        }
                        searchMachineSuccess(resultList);
                    }

                    @Override
                    public void onFail(String code, String err) {
                        LogUtil.d(TAG, "onFail:  code = " + code + "   err = " + err);
                        showShort("请求失败:" + err);
                    }
                })
                .build().post();
    }


    /**
     * The only request whose callbacks clear the pull-to-refresh spinner, on success or failure,
     * so the spinner stops when this request finishes whatever the state of the other two. The
     * isShowLoading flag is not passed to this builder.
     */
    private void searchCameraList(boolean isShowLoading) {
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/smarthome/getCameraGunList")
                .param("account", com.brirolor.global.entity.SessionCache.get().getAccount())
                .callback(new ResultListCallBack<Camera>(Camera.class) {
                    @Override
                    public void onSuccess(List<Camera> resultList) {
                        mCameraList = resultList;
                        cameraItemList.clear();
                        for (Camera camera : resultList) {
                            cameraItemList.add(cameraToItemBean(camera));
                        }
                        mCameraListAdapter.notifyDataSetChanged();
                        hideOrShowUI();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFail(String code, String err) {
                        showShort(err);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }).build().post();
    }

    /**
     * Repeats the house null check made in refresh. Queries the default room of the cached house
     * with page 1 and page size 1000, and sends it with get() where the other two requests use
     * post().
     */
    private void searchCatEye(boolean isShowLoading) {
        if (SessionCache.get().getHouse() != null) {
            RestClient.builder()
                    .loading(isShowLoading, getContext())
                    .url("/api/app/cateye/findCatEyeListByRoomId")
                    .exitPageAutoCancel(this)
                    .param("roomId", SessionCache.get().getHouse().getDefaultRoomId())
                    .param("pageNo", "1")
                    .param("pageSize", "1000")
                    .callback(new ResultListCallBack<CatEyeMachine>(CatEyeMachine.class) {
                        @Override
                        public void onSuccess(List<CatEyeMachine> resultList) {
                            mCatEyeList = resultList;
                            catEyeItemList.clear();
                            for (CatEyeMachine machine : resultList) {
                                catEyeItemList.add(catEyeToItemBean(machine));
                            }
                            hideOrShowUI();
                            mCatEyeListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String code, String err) {
                            showShort(err);
                        }
                    })
                    .build().get();
        }
    }

    /**
     * Every cat-eye row gets the fixed type 3000, whereas camera rows take the camera's own type
     * and host rows take the equipment dtid.
     */
    private MachineItemBean catEyeToItemBean(CatEyeMachine machine) {
        MachineItemBean bean = new MachineItemBean();
        bean.machineType = 3000;
        bean.name = machine.getDeviceName();
        return bean;
    }

    private MachineItemBean cameraToItemBean(Camera camera) {
        MachineItemBean bean = new MachineItemBean();
        bean.machineType = camera.getType();
        LogUtil.d("TAG", "type:" + camera.getType());
        bean.name = camera.getName();
        return bean;
    }

    private MachineItemBean equipmentToItemBean(Equipment equipment) {
        MachineItemBean bean = new MachineItemBean();
        bean.machineType = equipment.getDtid();
        bean.name = equipment.getDevice_name();
        return bean;
    }

    /**
     * Hands the full list, including any locally added machines, to MachineCacheUtil.cacheGateways
     * before the adapter is notified.
     */
    private void searchMachineSuccess(List<Equipment> resultList) {
        mMachineList = resultList;
        machineItemList.clear();
        for (Equipment equipment : resultList) {
            machineItemList.add(equipmentToItemBean(equipment));
        }
        MachineCacheUtil.cacheGateways(resultList);
        mMachineListAdapter.notifyDataSetChanged();
        hideOrShowUI();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (vid == toolBal.getRightBtn().getId()) {
            start(new AddDeviceFragment());
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    /**
     * Only actions 1 and 10 trigger a reload, both with the loading indicator; any other action is
     * logged and ignored. The MAIN thread mode lets refresh touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData data) {
        LogUtil.d(TAG, "onEventMainThread: ");
        if (data.eventAction == 1) {
            refresh(true);
        } else if (data.eventAction == 10) {
            refresh(true);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The adapter index is used directly on mMachineList, relying on searchMachineSuccess building
     * both lists in the same order.
     */
    @Override
    public void toMachineEdit(int index) {
        start(MachineEditFragment.newInstance(1, mMachineList.get(index)));
    }

    @Override
    public void toMachineManage(int index) {
        start(MachineManageFragment.newInstance(mMachineList.get(index)));
    }

    @Override
    public void toCameraEdit(int index) {
        // Passes the camera's type separately, along with the whole camera object.
        start(CameraEditFragment.newInstance(1, mCameraList.get(index).getType(), mCameraList.get(index)));
    }

    @Override
    public void toCatEyeEdit(int index) {
        start(CatEyeEditFragment.newInstance(1, mCatEyeList.get(index)));
    }

}
