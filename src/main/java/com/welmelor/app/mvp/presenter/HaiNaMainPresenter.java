/*
 * Runs the main screen's start-up work once a room is bound. It registers the push registration ID
 * with the server, then resolves the smart-entry base URL and starts door-related setup from it.
 * The URL comes from the argument, then the SessionCache, then a sub-system list request, in that
 * order. Once a URL is set, initSmartEntry starts three things: the open-door-mode query, a
 * background thread that checks the sub-system config and connects CloudCall, and the community
 * fetch. The community fetch chains into a door-list fetch chosen by community type. Most results
 * are written to SessionCache rather than kept in this presenter.
 */
package com.welmelor.app.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.brirolor.call.CloudCall;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.pri.UpdateAppInfo;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.OpenDoorType;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.HaiNaMainInterface;

import java.util.List;

/**
 * Description:项目主页逻辑
 */
public class HaiNaMainPresenter extends MvpBasePresenter<HaiNaMainInterface> {

    private UpdateAppInfo mInfo;

    /**
     * Set when a sub-system list response has state true, even if no entry carried a usable URL.
     */
    private boolean hasGetSubSystemList = false;

    /**
     * Set right after initSmartEntry is called, before any of its asynchronous steps finish, so it
     * means started, not finished.
     */
    private boolean isInitSmartEntry = false;

    /**
     * Without a bound room, the view jumps to the bind screen and neither push binding nor
     * smart-entry setup runs.
     */
    public void checkBindPriStatus(Context context) {
        if (!SessionCache.get().hasBoundRoom()) {
            getView().jumpToBindRoomAty();
        } else {
            //初始化极光推送
            Logger.t("lmyonging").d("checkBindPriStatus: start init and bind JPush");
            initAndBindJPush(context.getApplicationContext());

            //初始化智能门锁
            Logger.t("lmyonging").d("checkBindPriStatus: start init smart entry");
            initSmartEntry(context, null);
            isInitSmartEntry = true;

        }
    }

    public boolean isInitSmartEntry() {
        return isInitSmartEntry;
    }

    //region 1、初始化推送并绑定
    private void initAndBindJPush(Context context) {
        bindJPush(context);
    }

    private void bindJPush(final Context context) {
        // Zero delay when a registration ID already exists. Otherwise the request waits 5 seconds,
        // i.e. 5000 ms, and then reads the ID again.
        int time = 0;
        if (TextUtils.isEmpty(JPushInterface.getRegistrationID(context))) {
            time = 5;
            Logger.t("lmyonging").d("bindJPush: id is null, delayed " + time + "s to get again");
        }

        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ID is read again here, so a value that arrived during the delay is used;
                // there is no further retry if it is still empty.
                Logger.t("lmyonging").d("bindJPush: " + JPushInterface.getRegistrationID(context));
                try {
                    PrivateApi.bindJPush(SessionCache.get().getToken(),
                            JPushInterface.getRegistrationID(context)).enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(RequestCall<Result> call, Response<Result> response) {
                            Result reuResult = response.body();
                            // The outcome is only logged; a failed bind does not stop the rest of
                            // start-up.
                            if (reuResult != null && reuResult.isState()) {
                                Logger.t("lmyonging").d("bindJPush onResponse: successful");
                            } else if (reuResult != null && !reuResult.isState()) {
                                Logger.t("lmyonging").d("bindJPush onResponse: failure " + reuResult.getMsg());
                            } else {
                                Logger.t("lmyonging").d("bindJPush onResponse: result is null");
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<Result> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, time * 1000);
    }
    //endregion

    //region 2、初始化智能门禁模块

    /**
     * 获取子系统请求
     */
    private void getSubSystemList(final Context context) {
        // For each entry with a host, type 1 stores the smart-entry URL and re-enters
        // initSmartEntry with it, and type 3 stores the cloud parking URL. Other types are
        // ignored. Each entry with an empty host shows the re-login message.
        try {
            PrivateApi.getSubSystemList().enqueue(new Callback<ResultList<SubSystemModel>>() {
                @Override
                public void onResponse(RequestCall<ResultList<SubSystemModel>> call,
                                       Response<ResultList<SubSystemModel>> response) {
                    ResultList<SubSystemModel> list = response.body();

                    if (list != null && list.isState()) {
                        //获取子系统列表成功
                        hasGetSubSystemList = true;
                        // Tracks whether initSmartEntry took over the loading indicator. For
                        // example, a list holding only a type-3 entry leaves it false, so loading
                        // is hidden below.
                        boolean started = false;

                        List<SubSystemModel> subSystemModels = list.getData();
                        if (subSystemModels != null && subSystemModels.size() > 0) {

                            for (SubSystemModel model : subSystemModels) {
                                Logger.t("lmyonging").d("onResponse: " + model.toString());
                                String url = model.getSubSystemHost();
                                if (TextUtils.isEmpty(url)) {
                                    getView().showMsg(R.string.app_err_please_login_again);
                                } else {
                                    switch (model.getSubSystem()) {
                                        case 1: //智能门禁
                                            SessionCache.get().setSmartEntryUrl(url);
                                            // Each type-1 entry triggers a full init, so with
                                            // several entries the last URL is the one left in the
                                            // cache.
                                            initSmartEntry(context, url);
                                            started = true;
                                            break;
                                        case 3: //云停车
                                            SessionCache.get().setCloudParkingUrl(url);
                                            break;
                                    }
                                }
                            }
                        }
                        if (!started) {
                            getView().hideLoading();
                        }

                    } else if (list != null && !list.isState()) {
                        getView().showMsg(list.getMsg());
                        getView().hideLoading();
                    } else {
                        getView().showMsg(R.string.app_err_please_login_again);
                        getView().hideLoading();
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<SubSystemModel>> call, Throwable t) {
                    t.printStackTrace();
                    getView().showMsg(t.getMessage());
                    getView().hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 1、启动初始化
     * <p>
     * 2、请求之前的地址出现空，使用的本地存的url
     *
     * @param context 需要用到(初始化云呼叫是需要用到这个上下文)
     * @param url     智能门禁二级域名 base_url
     */
    private void initSmartEntry(final Context context, @Nullable String url) {
        // Also runs on the recursive call, so the cached-URL path calls showLoading twice.
        getView().showLoading();
        // With no argument, the cached URL is tried first and the network only if the cache is
        // empty. Both paths come back here with a non-empty URL, which ends the recursion.
        if (TextUtils.isEmpty(url)) {
            //获取本地缓存的智能门锁二级域名地址
            String localSmartEntryUrl = SessionCache.get().getSmartEntryUrl();
            if (TextUtils.isEmpty(localSmartEntryUrl)) {
                Logger.t("lmyonging").d("initSmartEntry: local has not url");
                //获取智能门禁二级域名  base_url的请求
                getSubSystemList(context);
            } else {
                initSmartEntry(context, localSmartEntryUrl);
            }
        } else {
            Logger.t("lmyonging").d("initSmartEntry: url = " + url);
            // SmartEntryApi gets its base URL here, before getOpenDoorMode and the door-list calls
            // that go through it.
            SmartEntryApi.init(url);

            Logger.t("lmyonging").d("checkBindPriStatus: start init cloud parking");
            getOpenDoorMode();

            // getSubSystemConfig returns its answer directly instead of through a callback, so it
            // runs on a separate thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //启动云呼叫的sdk
                        boolean isSuccess = PrivateApi.getSubSystemConfig(SessionCache.get().getToken(), 0);
                        // Only a true answer enables video preview and connects CloudCall; false
                        // shows the re-login message.
                        if (isSuccess) {
                            CloudCall.openVideoPreview(context.getApplicationContext(), true);
                            CloudCall.connect();
                            Logger.t("lmyonging").d("initSmartEntry: CloudCall.connect()");
                        } else {
                            getView().showMsg(R.string.app_err_please_login_again);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getView().showMsg(e.getMessage());
                    } finally {
                        // Loading ends whether the config check succeeded, returned false or
                        // threw.
                        getView().hideLoading();
                    }
                }
            }).start();
            // Starts alongside the background thread rather than after it.
            getUserCommunities();
        }
    }
    //endregion

    //region 获取用户所有绑定的小区信息

    /**
     * 获取用户所有的小区
     */
    private void getUserCommunities() {
        // Loading is hidden here only on failure or when the call cannot be built; on the success
        // path, the door-list callbacks and the config thread hide it.
        try {
            PrivateApi.getUserCommunities(SessionCache.get().getToken()).enqueue(new Callback<ResultList<MyCommunity>>() {
                @Override
                public void onResponse(RequestCall<ResultList<MyCommunity>> call, Response<ResultList<MyCommunity>> response) {
                    ResultList<MyCommunity> resultList = response.body();
                    if (resultList != null && resultList.isState()) {
                        List<MyCommunity> communityList = resultList.getData();
                        if (communityList != null && communityList.size() > 0) {
                            // Cached before getDoorListForCache runs, because that method reads
                            // the current community type from the cache.
                            SessionCache.get().setCommunities(communityList);
                            Logger.t("lmyonging").d("getUserCommunities: cache communities size = " + communityList.size());

                            //通过小区的类型来具体获取门禁列表
                            getDoorListForCache();
                        } else {
                            Logger.t("lmyonging").d("getUserCommunities: communities is null");
                        }
                    } else if (resultList != null && !resultList.isState()) {
                        Logger.t("lmyonging").d("getUserCommunities: " + resultList.getMsg());
                    } else {
                        Logger.t("lmyonging").d("getUserCommunities: result is null");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<MyCommunity>> call, Throwable t) {
                    getView().hideLoading();
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            getView().hideLoading();
            e.printStackTrace();
        }
    }
    //endregion

    //region 获取门禁列表
    private void getDoorListForCache() {
        // Types 0 and 3 fetch the U9 list by token alone, and types 1 and 2 fetch the 2k3k list
        // for the current community. Any other type fetches nothing.
        int type = SessionCache.get().getCurCommunityType();
        Logger.t("lmyonging").d("getDoorListForCache: cur community type = " + type);

        switch (type) {
            case 0:
            case 3:
                getU9Doors();
                break;
            case 1:
            case 2:
                get2k3kDoors();
                break;
        }
    }

    private void get2k3kDoors() {
        Logger.t("lmyonging").d("get2k3kDoors: init " + SessionCache.get().getPriUrl());
        // The 2k3k client is re-initialized with the cached private URL before every request.
        SmartEntryApi.init2k3k(SessionCache.get().getPriUrl());
        try {
            SmartEntryApi.get2k3kEquipments(SessionCache.get().getToken(),
                    SessionCache.get().getCurCommunity().getID()).enqueue(new Callback<ResultList<Equipment_2k3k>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_2k3k>> call, Response<ResultList<Equipment_2k3k>> response) {
                    // Hidden first, so loading ends regardless of the outcome below.
                    getView().hideLoading();
                    ResultList<Equipment_2k3k> resultList = response.body();
                    if (resultList != null && resultList.isState()) {
                        List<Equipment_2k3k> doorList = resultList.getData();
                        if (doorList != null && doorList.size() > 0) {
                            // Only a non-empty list overwrites the cache; an empty one leaves the
                            // previously cached doors in place.
                            SessionCache.get().set2k3kDoors(doorList);
                            Logger.t("lmyonging").d("get2k3kDoors: cache doors size = " + doorList.size());
                        } else {
                            Logger.t("lmyonging").d("get2k3kDoors: doors is null");
                        }
                    } else if (resultList != null && !resultList.isState()) {
                        Logger.t("lmyonging").d("get2k3kDoors: " + resultList.getMsg());
                    } else {
                        Logger.t("lmyonging").d("get2k3kDoors: result is null");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_2k3k>> call, Throwable t) {
                    getView().hideLoading();
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getU9Doors() {
        SmartEntryApi.getEquipmentList(SessionCache.get().getToken()).enqueue(new Callback<ResultList<Equipment_Mobile>>() {
            @Override
            public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                // Hidden first, as in get2k3kDoors.
                getView().hideLoading();
                ResultList<Equipment_Mobile> resultList = response.body();
                if (resultList != null && resultList.isState()) {
                    List<Equipment_Mobile> doorList = resultList.getData();
                    if (doorList != null && doorList.size() > 0) {
                        // As with 2k3k doors, an empty list leaves the earlier cache untouched.
                        SessionCache.get().setU9Doors(doorList);
                        Logger.t("lmyonging").d("getU9Doors: cache doors size = " + doorList.size());
                    } else {
                        Logger.t("lmyonging").d("getU9Doors: doors is null");
                    }
                } else if (resultList != null && !resultList.isState()) {
                    Logger.t("lmyonging").d("getU9Doors: " + resultList.getMsg());
                } else {
                    Logger.t("lmyonging").d("getU9Doors: result is null");
                }
            }

            @Override
            public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                getView().hideLoading();
                t.printStackTrace();
            }
        });
    }

    //endregion

    public void getOpenDoorMode() {
        // Uses the current room's ID. Every outcome writes both flags, so a failed or empty answer
        // resets them to false instead of keeping old values.
        SmartEntryApi.getOpenDoorMode(SessionCache.get().getToken(), SessionCache.get().getCurRoom().getID()).enqueue(new Callback<ResultObj<OpenDoorType>>() {
            @Override
            public void onResponse(RequestCall<ResultObj<OpenDoorType>> call, Response<ResultObj<OpenDoorType>> response) {
                ResultObj<OpenDoorType> resultObj = response.body();
                if (resultObj != null && resultObj.isState() && resultObj.getData() != null) {
                    Logger.t("lmyonging").e("是否支持二维码扫码开锁：  " + resultObj.getData().isQRcode() + "   是否支持随机密码开锁：  " + resultObj.getData().isRandoms());
                    // The first argument is QR-code unlocking and the second is random-password
                    // unlocking.
                    SessionCache.get().setOpenDoorType(resultObj.getData().isQRcode(), resultObj.getData().isRandoms());

                } else {
                    SessionCache.get().setOpenDoorType(false, false);
                }
            }

            @Override
            public void onFailure(RequestCall<ResultObj<OpenDoorType>> call, Throwable t) {
                SessionCache.get().setOpenDoorType(false, false);
            }
        });
    }


}
