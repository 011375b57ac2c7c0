/*
 * Shows the smart-home main screen. It fetches the account's host devices from the server, appends
 * locally cached added hosts and, when the session has a house, that house's cat-eye devices, then
 * turns both into one Machine list. One machine is selected: the one remembered by number, or else
 * the first. A detail child fragment that fits its type is loaded into the content container, and
 * the existing child is reused when its class already fits. Tapping the title opens a popup of
 * machines that ends with a management entry, and event-bus messages trigger refreshes or open
 * per-device control pages chosen by numeric type or classify codes, all through startFragment,
 * whose target delegate depends on pageMode.
 */
package com.brirolor.smarthome.page.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.ui.popupspinner.CustomPopupWindow;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.BaseGatewayDetailFragment;
import com.brirolor.smarthome.base.DestroyRemoveMachineFragment;
import com.brirolor.smarthome.bean.CatEyeHistoryRecord;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Machine;
import com.brirolor.smarthome.page.alarminfo.AlarmInfoListActivity;
import com.brirolor.smarthome.page.cateye.cateyesetting.CatEyeSettingFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.AirControlFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.CenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.DaJinCenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.HeSFloorControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.RLCenterAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.ZhongXingAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.ZhongXingFloorControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.air.ZhongXingWindControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.airmonitor.AirMonitorDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.airmonitor.AirMonitorDetailFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.alarm.AlarmDeviceDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.alarm.AlarmDeviceDetailFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic.BgMusicControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic.BgMusicControlFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.CalculatedSocketFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.CalculatedSocketFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.doorlock.DoorLockDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.AiFreshControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.AirSwitch3ControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.BLFreshControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.fresh.FreshControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredBgMusicControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredCustomControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredTopBoxControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.infrared.InfraredTvControlFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.light.LightDetailFragmentV2;
import com.brirolor.smarthome.page.devicecontrol.controldetail.position.ControlPositionDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.powerswitch.ControlPowerDetailFragment;
import com.brirolor.smarthome.page.historyrecord.recorddetail.CatEyeRecordDetailFragment;
import com.brirolor.smarthome.page.machinedetail.CatEyeMachineDetailFragment;
import com.brirolor.smarthome.page.machinedetail.NormalMachineDetailFragment;
import com.brirolor.smarthome.page.machinedetail.V2MachineDetailFragment;
import com.brirolor.smarthome.page.machinemanage.deviceadd.AddDeviceFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.MachineTypeUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartHomeMainFragment extends DestroyRemoveMachineFragment implements ISmartHomeMain, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Custom title bar found in initViews; its left, right and title views are wired in
     * initListeners, so both must run before any refresh callback touches the title or right
     * button.
     */
    private SmartHomeTitleBar toolBar;
    private ImageButton imgBtn_add;
    private RelativeLayout rl_add;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Child detail fragment shown inside vgMachineDetailContent; null until the first machine
     * loads, and set back to null after clearMachineDetailFragment pops it.
     */
    private BaseGatewayDetailFragment mMachineDetailFragment;
    /**
     * Rebuilt every time the machine popup opens; selectedMachine dismisses it if it is still
     * showing when an entry is picked.
     */
    private CustomPopupWindow popupListView;

    /**
     * Results of the last successful refresh; mMachineList is the combined gateway-plus-cat-eye
     * list with a trailing management entry of type -1.
     */
    private List<Equipment> mGatewayList;
    private List<CatEyeMachine> mCatEyeList;
    private List<Machine> mMachineList;
    /**
     * Kept across refreshes so the same machine number can be selected again after the list is
     * rebuilt; null when there are no machines.
     */
    private Machine currentSelectMachine;

    /**
     * Read from the arguments; 0 (also the value when the key is missing) starts pages on the
     * parent delegate, any other value on the grandparent, and 1 also hides the back button and
     * passes false to the title-bar show methods.
     */
    private int pageMode;

    /**
     * The value is stored under the "pageMode" key, which getBundleData reads back during
     * onBindView.
     */
    public static SmartHomeMainFragment newInstance(int showMode) {
        Bundle args = new Bundle();
        args.putInt("pageMode", showMode);
        SmartHomeMainFragment fragment = new SmartHomeMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBar.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_smarthome_main;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Order matters: pageMode must be read before initViews hides the back button for mode 1, and
     * the views must be found before initListeners attaches handlers to them.
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        getBundleData(getArguments());
        initViews();
        initListeners();
    }

    /**
     * The first data load runs here, with the loading dialog, rather than in onBindView.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refresh(true);
    }

    private void getBundleData(Bundle arguments) {
        if (arguments != null) {
            // If the key is absent, pageMode keeps its default of 0.
            if (arguments.get("pageMode") != null) {
                pageMode = arguments.getInt("pageMode");
            }
        }
    }

    private void initViews() {
        swipeRefreshLayout = findView(R.id.srl_deviceManage);
        toolBar = findView(R.id.toolBar);
        // The right button stays hidden until searchMachineSuccess finds at least one gateway or
        // cat eye.
        toolBar.getRightBtn().setVisibility(View.GONE);
        if (pageMode == 1) {
            toolBar.getLeftBtn().setVisibility(View.GONE);
        }
        imgBtn_add = findView(R.id.imgBtn_add);
        imgBtn_add.setOnClickListener(this);
    }

    private void initListeners() {
        // The right button gets its listener even while hidden, so it works as soon as
        // searchMachineSuccess makes it visible.
        toolBar.getLeftBtn().setOnClickListener(this);
        toolBar.getRightBtn().setOnClickListener(this);
        toolBar.getTitle().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * fragment跳转
     */
    private void startFragment(ISupportFragment fragment, int launchMode) {
        if (pageMode == 0) {
            getParentDelegate().start(fragment, launchMode);
        } else {
            getParentDelegate().getParentDelegate().start(fragment, launchMode);
        }
    }

    /**
     * Launch mode 1 is used by every detail and add page; only the management entry opens with
     * mode 2.
     */
    private void startFragment(ISupportFragment fragment) {
        startFragment(fragment, 1);
    }

    //------------------------获取网关信息----------------------------------------------------------

    /**
     * 刷新主机列表
     * 网关，猫眼都需要处理
     * 最终目的是把List<Machine>转换好
     *
     * @param showLoading true 显示加载窗口 false不显示加载窗口
     */
    private void refresh(boolean showLoading) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        searchGateway();
    }

    private void searchGateway() {
        // POST with the session account; exitPageAutoCancel ties the request to this page, so it
        // is cancelled when the page exits.
        RestClient.builder()
                .url("/api/app/smarthome/getHostDeviceList")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .callback(new ResultListCallBack<Equipment>(Equipment.class) {
                    @Override
                    public void onSuccess(List<Equipment> list) {
                        // A null response becomes an empty list, so cached hosts can still be
                        // appended and the chain continues.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        //加上本地缓存的已添加主机
                        List<Equipment> addedMachine = MachineCacheUtil.getAddedMachine();
                        // Cached hosts go after the server's entries, so server hosts come first
                        // in the merged list; duplicates are not removed.
                        if (addedMachine != null) {
                            list.addAll(addedMachine);
                        }
                        LogUtil.d(TAG, "searchGateway onSuccess: " + list);
                        // The cat-eye query starts only after the gateway query succeeds; a
                        // gateway failure ends the refresh in searchMachineErr.
                        searchCatEye(list);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        searchMachineErr(errorMessage);
                    }
                }).build().post();
    }

    private void searchCatEye(List<Equipment> equipmentList) {
        // Without a house there is no room id to query, so the cat-eye list is treated as empty
        // and the refresh completes at once.
        if (com.brirolor.mobileapi.utils.SessionCache.get().getHouse() == null) {
            searchMachineSuccess(equipmentList, new ArrayList<CatEyeMachine>());
        } else {
            // GET for the house's default room; only page 1 with a page size of 1000 is requested,
            // so any cat eyes beyond that are not loaded.
            RestClient.builder()
                    .exitPageAutoCancel(this)
                    .url("/api/app/cateye/findCatEyeListByRoomId")
                    .exitPageAutoCancel(this)
                    .param("roomId", com.brirolor.mobileapi.utils.SessionCache.get().getHouse().getDefaultRoomId())
                    .param("pageNo", "1")
                    .param("pageSize", "1000")
                    .callback(new ResultListCallBack<CatEyeMachine>(CatEyeMachine.class) {
                        @Override
                        public void onSuccess(List<CatEyeMachine> catEyeList) {
                            LogUtil.d(TAG, "searchCatEye onSuccess: " + catEyeList);
                            // The cat-eye list is passed on as received and may be null;
                            // searchMachineSuccess checks it with isListNotNull before using it.
                            searchMachineSuccess(equipmentList, catEyeList);
                        }

                        @Override
                        public void onFail(String errorCode, String errorMessage) {
                            // A cat-eye failure also drops the gateway list already fetched;
                            // nothing is cached, and the previous lists and selection stay in
                            // place.
                            searchMachineErr(errorMessage);
                        }
                    }).build().get();
        }
    }

    /**
     * 刷新数据失败
     */
    private void searchMachineErr(String msg) {
        // The lists and selection from the previous refresh are left untouched; only the dialog,
        // the spinner and a short message change.
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        showShort(msg);
    }

    /**
     * 刷新数据成功
     */
    private void searchMachineSuccess(List<Equipment> gatewayList, List<CatEyeMachine> catEyeList) {
        // The cat-eye list is stored in the session cache first, even when it is null or empty.
        com.brirolor.mobileapi.utils.SessionCache.get().setCatEyeList(catEyeList);

        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        if (gatewayList == null) {
            gatewayList = new ArrayList<>();
        }
        // The empty state applies only when both lists are empty: the title is set, the add button
        // is shown and the detail container is hidden. Otherwise the right button and container
        // are shown and the add button is hidden.
        if (!Utils.isListNotNull(gatewayList) && !Utils.isListNotNull(catEyeList)) {
            showShort("无主机");
            toolBar.setTitle("无主机");
            toolBar.getRightBtn().setVisibility(View.GONE);
            imgBtn_add.setVisibility(View.VISIBLE);
            findView(R.id.vgMachineDetailContent).setVisibility(View.GONE);
        } else {
            toolBar.getRightBtn().setVisibility(View.VISIBLE);
            imgBtn_add.setVisibility(View.GONE);
            findView(R.id.vgMachineDetailContent).setVisibility(View.VISIBLE);
        }
        //缓存网关数据
        MachineCacheUtil.cacheGateways(gatewayList);
        swipeRefreshLayout.setRefreshing(false);
        mGatewayList = gatewayList;
        mCatEyeList = catEyeList;

        // -1 survives only when the combined list is empty, which makes selectedMachine clear the
        // selection and the detail fragment.
        int defaultSelected = -1;
        mMachineList = new ArrayList<>();
        if (Utils.isListNotNull(mGatewayList)) {
            mMachineList.addAll(MachineUtil.gatewayListToMachine(mGatewayList));
        }
        if (Utils.isListNotNull(mCatEyeList)) {
            mMachineList.addAll(MachineUtil.catEyeListToMachine(mCatEyeList));
        }
        if (Utils.isListNotNull(mMachineList)) {
            // Index 0 is the fallback. The in-memory selection is preferred, then the persisted
            // last number. Example: list [A "x1", B "x2"] with current machine "x2" gives index 1;
            // with no match, index 0 stays.
            defaultSelected = 0;
            String lastSelectMachineNumber = null;
            if (currentSelectMachine == null) {
                lastSelectMachineNumber = MachineCacheUtil.getLastSelectMachine();
            } else {
                lastSelectMachineNumber = currentSelectMachine.getNumber();
            }
            if (!TextUtils.isEmpty(lastSelectMachineNumber)) {
                for (int i = 0, size = mMachineList.size(); i < size; i++) {
                    Machine tmpMachine = mMachineList.get(i);
                    String machineNumber = tmpMachine.getNumber();
                    // The first machine whose number equals the remembered one wins.
                    if (machineNumber.equals(lastSelectMachineNumber)) {
                        defaultSelected = i;
                        break;
                    }
                }
            }
        }
        // Selection runs before the management entry is appended, so the default index can never
        // point at that entry.
        selectedMachine(defaultSelected);

        // A synthetic entry with machine type -1 is appended last, so the popup lists it after the
        // real machines; selectedMachine treats type -1 as navigation, not selection.
        Machine settingMachine = new Machine();
        settingMachine.setMachineType(-1);
        settingMachine.setName("设备管理");
        mMachineList.add(settingMachine);
    }

    @Override
    public void selectedMachine(int position) {
        if (popupListView != null && popupListView.isShowing()) {
            popupListView.dismiss();
        }
        if (position == -1) {
            currentSelectMachine = null;
        } else {
            if (mMachineList != null && mMachineList.size() > position) {
                Machine newSelectMachine = mMachineList.get(position);
                // The management entry opens MachineManagerFragment with launch mode 2 and returns
                // early, so the selection, title and cached number stay unchanged.
                if (newSelectMachine.getMachineType() == -1) {
                    //设备管理
                    startFragment(new MachineManagerFragment(), 2);
                    return;
                }
                currentSelectMachine = newSelectMachine;
            }
        }
        if (currentSelectMachine != null) {
            toolBar.setTitle(currentSelectMachine.getName());
            // The number is persisted so a later refresh with no in-memory selection can restore
            // it.
            MachineCacheUtil.cacheLastSelectMachine(currentSelectMachine.getNumber());
            loadMachineDetailFragment();
        } else {
            // With no machine, the holder's equipment is removed and the detail child is popped.
            ControllingMachineHolder.getInstance().removeEquipment();
            clearMachineDetailFragment();
        }
    }

    /**
     * Each detail kind follows the same three cases: with no child, create it and load it as root;
     * when the child already has the right class, refresh it in place; otherwise replace it with
     * startWithPop and update the field. Gateway types that match neither gateway branch leave the
     * current child as it is.
     */
    private void loadMachineDetailFragment() {
        if (currentSelectMachine != null) {
            // Type 3000 is handled as a cat eye and uses the machine's CatEyeMachine. This path
            // does not update ControllingMachineHolder, so whatever equipment it holds stays
            // there.
            if (currentSelectMachine.getMachineType() == 3000) {//猫眼
                toolBar.showCatEyeTitle(pageMode != 1);
                final CatEyeMachine catEyeMachine = currentSelectMachine.getCatEyeMachine();
                if (mMachineDetailFragment == null) {
                    // bindRefreshLayout is called only when a child is loaded as root; children
                    // that replace it through startWithPop are not bound here.
                    mMachineDetailFragment = CatEyeMachineDetailFragment.newInstance(catEyeMachine);
                    mMachineDetailFragment.bindRefreshLayout(swipeRefreshLayout);
                    loadRootFragment(R.id.vgMachineDetailContent, mMachineDetailFragment);
                } else {
                    if (mMachineDetailFragment instanceof CatEyeMachineDetailFragment) {
                        CatEyeMachineDetailFragment tmpSubFragment = (CatEyeMachineDetailFragment) mMachineDetailFragment;
                        tmpSubFragment.refresh(catEyeMachine, true);
                    } else {
                        CatEyeMachineDetailFragment tmpSubFragment = CatEyeMachineDetailFragment.newInstance(catEyeMachine);
                        mMachineDetailFragment.startWithPop(tmpSubFragment);
                        mMachineDetailFragment = tmpSubFragment;
                    }
                }
            } else {//网关
                toolBar.showGatewayTitle(pageMode != 1);
                Equipment curGateway = currentSelectMachine.getEquipment();
                // The gateway's equipment goes into ControllingMachineHolder before the detail
                // child is created or refreshed.
                ControllingMachineHolder.getInstance().setEquipment(curGateway);
                // Home-net and U9 types and types 100 and 101 use NormalMachineDetailFragment;
                // types accepted by is5000machine use V2MachineDetailFragment.
                if (MachineTypeUtil.isHomeNet(currentSelectMachine.getMachineType()) || MachineTypeUtil.isU9machine(currentSelectMachine.getMachineType())
                        || currentSelectMachine.getMachineType() == 100
                        || currentSelectMachine.getMachineType() == 101) {
                    if (mMachineDetailFragment == null) {
                        mMachineDetailFragment = new NormalMachineDetailFragment();
                        mMachineDetailFragment.bindRefreshLayout(swipeRefreshLayout);
                        loadRootFragment(R.id.vgMachineDetailContent, mMachineDetailFragment);
                    } else {
                        if (mMachineDetailFragment instanceof NormalMachineDetailFragment) {
                            NormalMachineDetailFragment tmpSubFragment = (NormalMachineDetailFragment) mMachineDetailFragment;
                            tmpSubFragment.refresh(true);
                        } else {
                            NormalMachineDetailFragment tmpSubFragment = new NormalMachineDetailFragment();
                            mMachineDetailFragment.startWithPop(tmpSubFragment);
                            mMachineDetailFragment = tmpSubFragment;
                        }
                    }
                } else if (MachineTypeUtil.is5000machine(currentSelectMachine.getMachineType())) {
                    if (mMachineDetailFragment == null) {
                        mMachineDetailFragment = new V2MachineDetailFragment();
                        mMachineDetailFragment.bindRefreshLayout(swipeRefreshLayout);
                        loadRootFragment(R.id.vgMachineDetailContent, mMachineDetailFragment);
                    } else {
                        if (mMachineDetailFragment instanceof V2MachineDetailFragment) {
                            V2MachineDetailFragment tmpSubFragment = (V2MachineDetailFragment) mMachineDetailFragment;
                            tmpSubFragment.refresh(true);
                        } else {
                            V2MachineDetailFragment tmpSubFragment = new V2MachineDetailFragment();
                            mMachineDetailFragment.startWithPop(tmpSubFragment);
                            mMachineDetailFragment = tmpSubFragment;
                        }
                    }
                }
            }
        }
    }

    /**
     * The field is nulled after pop so the next selection creates a fresh child through
     * loadRootFragment.
     */
    private void clearMachineDetailFragment() {
        if (mMachineDetailFragment != null) {
            mMachineDetailFragment.pop();
            mMachineDetailFragment = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The toolbar ids are read at click time, so the comparison follows
        // whatever views the title bar returns.
        int viewId = v.getId();
        if (viewId == toolBar.getLeftBtn().getId()) {//返回
            getParentDelegate().pop();
        } else if (viewId == toolBar.getRightBtn().getId()) {//猫眼设置或报警信息
            // Before any machine is selected the right button only shows a message.
            if (currentSelectMachine == null) {
                showShort("无主机");
                return;
            }
            // A cat eye opens its settings fragment; a gateway opens the alarm info activity for
            // its machine number.
            if (currentSelectMachine.getMachineType() == 3000) {//猫眼
                startFragment(CatEyeSettingFragment.newInstance(currentSelectMachine.getCatEyeMachine()));
            } else {//网关
                startActivity(AlarmInfoListActivity.newInstance(getContext(), currentSelectMachine.getNumber(), null));
            }
        } else if (viewId == toolBar.getTitle().getId()) {//选择多机
            // mMachineList is null before the first successful refresh, so the title does nothing
            // until then; afterwards it always holds at least the management entry.
            if (Utils.isListNotNull(mMachineList)) {
                showSpinnerPopupWindow();
            }
        } else if (viewId == R.id.imgBtn_add) {//添加设备
            startFragment(new AddDeviceFragment());
        }
    }

    private void showSpinnerPopupWindow() {
        // Without an attached activity no popup can be built, so the call is ignored.
        if (getActivity() == null) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_select_machine, null, true);
        popupListView = new CustomPopupWindow.Builder(getActivity(), contentView)
                .isDim(true)
                .animationStyle(R.style.anims_top_to_bottom_enter)
                .build();
        if (mMachineList != null) {
            // Every entry is cleared first, then only entries whose number equals the current
            // machine's are flagged, so the adapter can highlight the selection.
            for (Machine machine : mMachineList) {
                machine.setSelected(false);
                if (currentSelectMachine != null) {
                    if (currentSelectMachine.getNumber().equals(machine.getNumber())) {
                        machine.setSelected(true);
                    }
                }
            }
        }
        RecyclerView rv_spinner = contentView.findViewById(R.id.lv_spinner);
        rv_spinner.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this fragment, which is how a tap on an entry reaches selectedMachine.
        PopupAdapter adapter = new PopupAdapter(getContext(), mMachineList, this);
        rv_spinner.setAdapter(adapter);
        int popupWindowWith = getResources().getDimensionPixelSize(R.dimen.width_smarthome_popupwindow);
        // Half the width difference between toolbar and popup; for example a 1080 px toolbar and a
        // 600 px popup give a 240 px x-offset, applied with the title text view as anchor.
        int xOffset = (toolBar.getMeasuredWidth() - popupWindowWith) / 2;
        popupListView.showOnBottom(toolBar.getTitleTv(), xOffset, 0);
    }

    /**
     * 跳转猫眼记录详情
     */
    public void toCatEyeRecordDetail(CatEyeHistoryRecord record){
        // Opened with the default launch mode, on the delegate chosen by pageMode.
        startFragment(CatEyeRecordDetailFragment.newInstance(record));
    }

    /**
     * 快速跳转到控制详情页
     */
    public void toDetailControlPage(ControlDevice controlDevice) {
        // The legacy device type picks the fragment through an if-chain where the first match
        // wins; some branches also pass a title string. Types 20, 34 and 57 silently open nothing,
        // and unlisted types show a short notice.
        int type = controlDevice.getType();
        if (type == 10) {
            //窗帘
            startFragment(ControlPositionDetailFragment.newInstance(controlDevice, "窗帘打开位置"));
        } else if (type == 7) {
            //调光灯
            startFragment(ControlPositionDetailFragment.newInstance(controlDevice, "灯光亮度"));
        } else if (type == 6
                || type == 9
                || type == 37) {
            // Types 6, 9 and 37 share the power-switch page.
            startFragment(ControlPowerDetailFragment.newInstance(controlDevice, "电源开关"));
        } else if (DeviceTypeUtil.isAlarmDevice(type) || type == 104) {
            // isAlarmDevice is consulted only after the earlier explicit type branches, so a type
            // already matched above never reaches it; type 104 is added on top of it.
            startFragment(AlarmDeviceDetailFragment.newInstance(controlDevice, "安防状态"));
        } else if (type == 33 || type == 18) {
            startFragment(DoorLockDetailFragment.newInstance(controlDevice));
        } else if (type == 47 || type == 48) {
            startFragment(CalculatedSocketFragment.newInstance(controlDevice, "电源开关"));
        } else if (type == 52) {
            //背景音乐
            startFragment(BgMusicControlFragment.newInstance(controlDevice));
        } else if (type == 49) {
            //中央空调
            startFragment(CenterAirControlFragment.newInstance(controlDevice));
        } else if (type == 53) {
            startFragment(RLCenterAirControlFragment.newInstance(controlDevice));
        } else if (type == 35) {
            //大金中央空调
            startFragment(DaJinCenterAirControlFragment.newInstance(controlDevice));
        } else if (type == 39) {
            //中兴空调
            startFragment(ZhongXingAirControlFragment.newInstance(controlDevice));
        } else if (type == 38) {
            //中兴三速
            startFragment(ZhongXingWindControlFragment.newInstance(controlDevice));
        } else if (type == 46) {
            //中兴地暖
            startFragment(ZhongXingFloorControlFragment.newInstance(controlDevice));
        } else if (type == 25 || type == 50) {
            //新风
            startFragment(FreshControlFragment.newInstance(controlDevice));
        } else if (type == 54) {
            //AI新风
            startFragment(AiFreshControlFragment.newInstance(controlDevice));
        } else if (type == 36) {
            startFragment(AirSwitch3ControlFragment.newInstance(controlDevice));
        } else if (type == 55) {
            //地暖
            startFragment(HeSFloorControlFragment.newInstance(controlDevice));
        } else if (type == 31) {
            //新风
            startFragment(BLFreshControlFragment.newInstance(controlDevice));
        } else if (type == 51) {
            // Types 51 and 60 open the same AirMonitorDetailFragment.
            startFragment(AirMonitorDetailFragment.newInstance(controlDevice));
        } else if (type == 60) {
            startFragment(AirMonitorDetailFragment.newInstance(controlDevice));
        } else if (type == 1 || type == 40) {
            // The infrared pages are chosen by pairs of codes; types 5, 44 and 45 all open the
            // custom infrared page.
            startFragment(InfraredAirControlFragment.newInstance(controlDevice));
        } else if (type == 2 || type == 41) {
            startFragment(InfraredTvControlFragment.newInstance(controlDevice));
        } else if (type == 4 || type == 43) {
            startFragment(InfraredTopBoxControlFragment.newInstance(controlDevice));
        } else if (type == 3 || type == 42) {
            startFragment(InfraredBgMusicControlFragment.newInstance(controlDevice));
        } else if (type == 5 || type == 44
                || type == 45) {
            startFragment(InfraredCustomControlFragment.newInstance(controlDevice));
        } else if (type == 20 || type == 34 || type == 57) {
            //这些类型没有详情页
        } else {
            showShort("开发中");
        }
    }

    /**
     * 跳转到V2设备的控制详情页
     */
    public void toDetailControlPageV2(DeviceSchema deviceSchema) {
        // The schema's classify code picks the page and the fragment starts as null. Classify 7
        // and 8 return at once with no page and no message; any other unlisted code leaves the
        // fragment null and shows the notice.
        ISupportFragment fragment = null;
        int classify = deviceSchema.getClassify();
        if (classify == 1
                || classify == 6
                || classify == 4) {
            // Classify 1, 6 and 4 share the light page; 3, 11 and 2 share the air control page.
            fragment = LightDetailFragmentV2.newInstance(deviceSchema);
        } else if (classify == 3 || classify == 11 || classify == 2) {
            fragment = AirControlFragmentV2.newInstance(deviceSchema);
        } else if (classify == 10) {
            //背景音乐
            fragment = BgMusicControlFragmentV2.newInstance(deviceSchema);
        } else if (classify == 9) {
            //安防
            fragment = AlarmDeviceDetailFragmentV2.newInstance(deviceSchema);
        } else if (classify == 7) {
            return;
        } else if (classify == 5) {
            //计量插座
            fragment = CalculatedSocketFragmentV2.newInstance(deviceSchema);
        } else if (classify == 12) {
            //环境检测
            fragment = AirMonitorDetailFragmentV2.newInstance(deviceSchema);
        } else if (classify == 8) {
            return;
        }
        if (fragment != null) {
            startFragment(fragment);
        } else {
            showShort("开发中");
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh skips the dialog because the swipe spinner already shows progress.
        refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        if (eventData.eventAction == 1) {
            refresh(false);
        } else if (eventData.eventAction == 7) {
            LogUtil.d(TAG, "onEventMainThread: 网络状态变化，进行刷新");
            refresh(true);
        } else if (eventData.eventAction == 5) {
            // A payload that is neither ControlDevice nor DeviceSchema is ignored.
            if (eventData.data instanceof ControlDevice) {
                toDetailControlPage((ControlDevice) eventData.data);
            } else if (eventData.data instanceof DeviceSchema) {
                toDetailControlPageV2((DeviceSchema) eventData.data);
            }
        } else if (eventData.eventAction == 15) {
            //猫眼报警信息
            toCatEyeRecordDetail((CatEyeHistoryRecord)eventData.data);
        } else if (eventData.eventAction == 11) {
            // The holder is updated only while the fragment is alive and a machine is selected.
            if (isAlive() && currentSelectMachine != null) {
                ControllingMachineHolder.getInstance().setEquipment(currentSelectMachine.getEquipment());
            }
        }
    }
}
