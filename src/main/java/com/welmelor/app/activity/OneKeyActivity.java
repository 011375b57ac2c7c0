/*
 * Loads the door equipment list for the current community and shows it in a panel that stays
 * hidden until a non-empty list arrives. initData checks the stored account and password,
 * initialises the private API from the cached URL, then starts two chains without waiting on
 * either. In the first, initSmartEntry resolves the smart-entry host, either from the cache or
 * through getSubSystemList, which caches the host and calls back in. It then runs a background
 * thread that fetches subsystem config and connects CloudCall, and requests the user's
 * communities. In the second, getHaiNaEquipmentList picks a door list by community type and
 * fetches it unless already loaded. Each fetched list is stored in SessionCache before setData
 * reveals the panel.
 */
package com.welmelor.app.activity;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.brirolor.call.CloudCall;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.adapter.OneKeyAdapter;
import com.welmelor.app.base.BaseActivity;

import java.util.List;

public class OneKeyActivity extends BaseActivity{

    private LinearLayout ll_door;
    private OneKeyAdapter mAdapter;
    private ListView mListView;

    /**
     * Door list used for community types 0 and 3. It stays null until a fetch succeeds, and a
     * non-empty value lets getHaiNaEquipmentList skip the network.
     */
    private List<Equipment_Mobile> mU9Doors = null;

    /**
     * Door list used for community types 1 and 2, under the same null-until-fetched rule as
     * mU9Doors.
     */
    private List<Equipment_2k3k> m2k3kDoors = null;
    private String account;
    /**
     * account and pwd are read only to check that both are present before any request is made.
     */
    private String pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_key;
    }

    @Override
    protected void initView() {
        ll_door = (LinearLayout) findViewById(R.id.ll_equipment);
        // Kept hidden so no empty panel shows while requests are in flight. setData is the only
        // place that shows it.
        ll_door.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.lv_equipment);
    }

    @Override
    protected void initData() {
        account = com.brirolor.global.entity.SessionCache.get().getAccount();
        pwd = com.brirolor.global.entity.SessionCache.get().getPwd();

        String priUrl = com.brirolor.mobileapi.utils.SessionCache.get().getPriUrl();
        if (!TextUtils.isEmpty(priUrl)) {
            PrivateApi.initPri(priUrl);
        }

        // Both credentials must be non-empty. Otherwise the user gets a toast, the activity
        // finishes and none of the requests below are made.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            // Passing null makes initSmartEntry look up the cached host first.
            initSmartEntry(null);
            // When the host is cached, SmartEntryApi.init has already run by this point. When it
            // is not, the door request is sent before getSubSystemList's response reaches
            // initSmartEntry(url).
            getHaiNaEquipmentList();
        } else {
            showToast(getString(R.string.account_or_pws_is_null));
            finish();
        }
    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.iv_equipment_cancel:
                finish();
                break;
        }
    }

    private void setData(){
        mAdapter = new OneKeyAdapter(this, getDialog());
        mListView.setAdapter(mAdapter);
        // The panel appears only after a door list with at least one entry is held in a field.
        ll_door.setVisibility(View.VISIBLE);
    }

    /**
     * 获取设备列表信息
     */
    private void getHaiNaEquipmentList() {
        // Types 0 and 3 use the mobile door list, and types 1 and 2 use the 2k3k list. Any other
        // type matches no case, so nothing is fetched and the panel stays hidden. For example,
        // type 3 with mU9Doors still null leads to getHaiNaU9Doors.
        switch (SessionCache.get().getCurCommunityType()) {
            case 0:
            case 3:
                if (mU9Doors != null && mU9Doors.size() > 0) {
                    setData();
                } else {
                    getHaiNaU9Doors();
                }
                break;
            case 1:
            case 2:
                if (m2k3kDoors != null && m2k3kDoors.size() > 0) {
                    setData();
                } else {
                    getHaiNa2k3kDoors();
                }
                break;
        }
    }

    /**
     * 获取2k3k门列表
     */
    public void getHaiNa2k3kDoors() {
        LoadingUtil.showLoadingDialog(OneKeyActivity.this);
        // Points the 2k3k client at the private URL before each request, so this path does not
        // depend on initSmartEntry having set a host.
        SmartEntryApi.init2k3k(SessionCache.get().getPriUrl());
        try {
            // Sends the token and the current community's ID. An exception thrown while building
            // or enqueueing the request is caught below and only printed.
            SmartEntryApi.get2k3kEquipments(SessionCache.get().getToken(), SessionCache.get().getCurCommunity().getID()).enqueue(new Callback<ResultList<Equipment_2k3k>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_2k3k>> call, Response<ResultList<Equipment_2k3k>> response) {
                    LoadingUtil.stopLoadingDialog();
                    ResultList<Equipment_2k3k> request = response.body();
                    // There are three outcomes. A body with state true uses its data, a body with
                    // state false shows the server's message, and no body shows a generic retry
                    // toast. A successful body with null or empty data shows the "list is null"
                    // toast and leaves the panel hidden.
                    if (request != null && request.isState()) {
                        m2k3kDoors = request.getData();
                        if (m2k3kDoors != null && m2k3kDoors.size() > 0) {
                            SessionCache.get().set2k3kDoors(m2k3kDoors);
                            setData();
                        } else {
                            showToast(R.string.door_list_is_null);
                        }
                    } else if (request != null && !request.isState()) {
                        showToast(request.getMsg());
                    } else {
                        showToast(getResources().getString(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_2k3k>> call, Throwable t) {
                    t.printStackTrace();
                    LoadingUtil.stopLoadingDialog();
                    showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取海纳U9门列表
     */
    public void getHaiNaU9Doors() {
        try {
            LoadingUtil.showLoadingDialog(OneKeyActivity.this);
            // Follows the same pattern as the 2k3k fetch, but sends only the token and does not
            // initialise a client here. It relies on whatever SmartEntryApi.init has configured.
            SmartEntryApi.getEquipmentList(SessionCache.get().getToken()).enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                    LoadingUtil.stopLoadingDialog();
                    ResultList<Equipment_Mobile> request = response.body();//获取返回的具体信息  注意与 response.toString() 区分
                    if (request != null && request.isState()) {
                        mU9Doors = request.getData();
                        if (mU9Doors != null && mU9Doors.size() > 0) {
                            SessionCache.get().setU9Doors(mU9Doors);
                            setData();
                        } else {
                            showToast(R.string.door_list_is_null);
                        }
                    } else if (request != null && !request.isState()) {
                        showToast(request.getMsg());
                    } else {
                        showToast(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                    t.printStackTrace();
                    showToast(t.getMessage());
                    LoadingUtil.stopLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two steps. With a null or empty argument it reads the cached host. It then either
     * calls itself with that host or asks getSubSystemList, which calls back in with each host it
     * finds. With a host it initialises SmartEntryApi, starts the config thread and requests
     * communities. The loading dialog is shown on every entry, so the call from getSubSystemList
     * shows it again after that response closed it.
     */
    private void initSmartEntry(@Nullable String smartEntryUrl) {
        LoadingUtil.showLoadingDialog(OneKeyActivity.this);

        if (TextUtils.isEmpty(smartEntryUrl)) {
            String url = SessionCache.get().getSmartEntryUrl();
            Log.e("lmyong", "SmartEntryeUrl:" + url);
            if (TextUtils.isEmpty(url)) {//没有缓存smartEntry的url
                Logger.t(TAG).d("initSmartEntry: local has not url");
                getSubSystemList();
            } else {
                // For example, a cached host "h" leads to a second call with "h", which shows the
                // dialog again and takes the branch below.
                initSmartEntry(url);
            }
        } else {
            Logger.t(TAG).d("initSmartEntry: url = " + smartEntryUrl);
            SmartEntryApi.init(smartEntryUrl);
            // getSubSystemConfig returns its boolean directly, so it blocks and runs on a separate
            // thread. The finally block closes the loading dialog whether the call succeeds,
            // returns false or throws.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean result = PrivateApi.getSubSystemConfig(SessionCache.get().getToken(), 0);
                        // A false result is only logged: the preview is not opened, CloudCall is
                        // not connected and the user is not told.
                        if (result) {
                            CloudCall.openVideoPreview(getApplicationContext(), true);
                            CloudCall.connect();
                            Log.e("lmyong", "initSmartEntry: CloudCall.connect()");
                        } else {
                            Log.e("lmyong", "e:" + getResources().getString(R.string.app_err_please_login_again));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("lmyong", "e:" + e.getMessage());
                    } finally {
                        LoadingUtil.stopLoadingDialog();
                    }
                }
            }).start();
            // Runs alongside the config thread. Its result is only written to the cache and the
            // log and does not affect the door list.
            getUserCommunities();
        }
    }

    private void getUserCommunities() {
        try {
            PrivateApi.getUserCommunities(SessionCache.get().getToken())
                    .enqueue(new Callback<ResultList<MyCommunity>>() {
                        @Override
                        public void onResponse(RequestCall<ResultList<MyCommunity>> call, Response<ResultList<MyCommunity>> response) {
                            ResultList<MyCommunity> resultList = response.body();
                            // Only a successful, non-empty result is cached. Every other outcome
                            // is just logged. The success path leaves the dialog alone, while
                            // onFailure and the catch below close it.
                            if (resultList != null && resultList.isState()) {
                                List<MyCommunity> communities = resultList.getData();
                                if (communities != null && communities.size() > 0) {
                                    SessionCache.get().setCommunities(communities);
                                    Logger.t(TAG).d("getUserCommunities: cache communities size = " + communities.size());
                                } else {
                                    Logger.t(TAG).d("getUserCommunities: communities is null");
                                }
                            } else if (resultList != null && !resultList.isState()) {
                                Logger.t(TAG).d("getUserCommunities: " + resultList.getMsg());
                            } else {
                                Logger.t(TAG).d("getUserCommunities: result is null");
                            }

                        }

                        @Override
                        public void onFailure(RequestCall<ResultList<MyCommunity>> call, Throwable t) {
                            LoadingUtil.stopLoadingDialog();
                            t.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            LoadingUtil.stopLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for subsystem hosts. An entry with an empty host shows a relogin toast and
     * is skipped. An entry of subsystem type 1 has its host cached as the smart-entry URL and
     * passed to initSmartEntry. Other types are ignored. If several entries are type 1, each is
     * cached and initialised in turn, so the last one stays in the cache.
     */
    private void getSubSystemList() {
        try {

            PrivateApi.getSubSystemList().enqueue(new Callback<ResultList<SubSystemModel>>() {
                @Override
                public void onResponse(RequestCall<ResultList<SubSystemModel>> call, Response<ResultList<SubSystemModel>> response) {
                    ResultList<SubSystemModel> result = response.body();
                    if (result != null && result.isState()) {
                        // Closed here; initSmartEntry shows it again when a type 1 host is found.
                        LoadingUtil.stopLoadingDialog();
                        List<SubSystemModel> data = result.getData();
                        if (data != null && data.size() > 0) {
                            for (SubSystemModel datum : data) {
                                Logger.t(TAG).d("onResponse: " + datum.toString());
                                String url = datum.getSubSystemHost();
                                if (TextUtils.isEmpty(url)) {
                                    showToast(R.string.app_err_please_login_again);
                                    continue;
                                }
                                int subSystem = datum.getSubSystem();
                                switch (subSystem) {
                                    case 1://海纳

                                        SessionCache.get().setSmartEntryUrl(url);
                                        initSmartEntry(url);

                                        break;
                                }

                            }
                        }
                    } else if (result != null && !result.isState()) {
                        // A failed state or missing body shows a message and closes the dialog.
                        // The smart-entry host stays unset and no retry is made.
                        showToast(result.getMsg());
                        LoadingUtil.stopLoadingDialog();
                    } else {
                        showToast(R.string.app_err_please_login_again);
                        LoadingUtil.stopLoadingDialog();
                    }

                }

                @Override
                public void onFailure(RequestCall<ResultList<SubSystemModel>> call, Throwable t) {
                    t.printStackTrace();
                    showToast(t.getMessage());
                    LoadingUtil.stopLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
