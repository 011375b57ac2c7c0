/*
 * Loads the home page's content as one chain of server calls and sends it to a HomeView. It also
 * handles the door-list, dynamic-password and indoor-host actions that the page triggers. refresh
 * fetches advertisements, then function models, then community notices, then shortcuts, and each
 * request is sent from the previous step's success callback. Function-model success also starts
 * the house-info request, and shortcut success starts the marketing-floor request beside it.
 * Results are kept in fields and shown together by showAllUI only once the shortcut step succeeds,
 * while any failure in the chain goes to searchFail and ends it.
 */
package com.welmelor.app.page.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.bean.result.ResultList;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.resultcallback.ListResultCallBack;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.pub.MyHouseEntity;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.activity.AccessDoorActivity;
import com.welmelor.app.activity.DynamicPwdActivity;
import com.welmelor.app.entity.Advertisement;
import com.welmelor.app.entity.CommunityNotice;
import com.welmelor.app.entity.FunModel;
import com.welmelor.app.entity.MarketingFloor;
import com.welmelor.app.entity.ShortcutModel;
import com.welmelor.app.entity.ShortcutPosition;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HomePresenter extends MvpBasePresenter<HomeView> {

    /**
     * Results of the refresh chain, kept between calls. Each success overwrites its own field, and
     * showAllUI reads all four only after the shortcut step completes.
     */
    private List<Advertisement> advertisementList;
    private List<FunModel> funModelList;
    private List<ShortcutModel> shortcutModelList;
    private List<CommunityNotice> CommunityNoticeList;
    /**
     * Door lists for the two door-system kinds, taken either from the session cache or from the
     * last successful server response.
     */
    private List<Equipment_Mobile> mU9Doors;
    private List<Equipment_2k3k> m2k3kDoors;

    /**
     * Entry point for a page refresh. isShowLoading only decides whether a blocking loading dialog
     * is shown; searchShortcutSuccess or searchFail clears the refresh indicator either way.
     */
    void refresh(boolean isShowLoading) {
        searchAdvertisement(isShowLoading);
    }

    private void searchAdvertisement(boolean isShowLoading) {
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }

        // Every request in the home chain sends the account from the global SessionCache and
        // app=4.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/V4/index/getAdvertModelList")
                .param("account", SessionCache.get().getAccount())
                .param("app", 4)
                .callback(new ListResultCallBack<Advertisement>(Advertisement.class) {
                    @Override
                    public void onSuccess(ResultList<Advertisement> resultList) {
                        // The next request is sent only from here, so an advertisement failure
                        // means no later section is fetched or shown.
                        searchAdvertisementSuccess(resultList.getData(), resultList.getIdnName());
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        searchFail(errorMsg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Stores the list as returned, which may be null; showAllUI swaps a null list for an empty one
     * later.
     */
    private void searchAdvertisementSuccess(List<Advertisement> data, String idsName) {
        this.advertisementList = data;
        searchFunModels();
    }

    private void searchFunModels() {
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/V4/index/getFunModelList")
                .param("account", SessionCache.get().getAccount())
                .param("app", 4)
                .callback(new ListResultCallBack<FunModel>(FunModel.class) {
                    @Override
                    public void onSuccess(ResultList<FunModel> resultList) {
                        searchFunModelsSuccess(resultList.getData(), resultList.getIdnName());
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        searchFail(errorMsg);
                    }
                })
                .build()
                .post();
    }

    private void searchFunModelsSuccess(List<FunModel> data, String idsName) {

        this.funModelList = data;
        // Two requests start here side by side. Notices continue the chain, while the house-info
        // request runs on its own and its outcome never affects the chain.
        searchCommunityNotices();
        getMyHouseInfo();

    }

    private void searchCommunityNotices() {

        // Sends ofset=1 and psize=10 as fixed values, so only that one slice of notices is
        // requested on each refresh.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/wyRepair/getWyggList")
                .param("account", SessionCache.get().getAccount())
                .param("app", 4)
                .param("ofset", 1)
                .param("psize", 10)
                .callback(new ListResultCallBack<CommunityNotice>(CommunityNotice.class) {
                    @Override
                    public void onSuccess(ResultList<CommunityNotice> resultList) {
                        searchCommunityNoticesSuccess(resultList.getData(), resultList.getIdnName());
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        searchFail(errorMsg);
                    }
                })
                .build()
                .post();
    }

    private void searchCommunityNoticesSuccess(List<CommunityNotice> data, String idsName) {
        CommunityNoticeList = data;
        searchShortcut();
    }

    private void searchShortcut() {

        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/V4/index/getShortcutModelList")
                .param("account", SessionCache.get().getAccount())
                .param("app", 4)
                .callback(new ListResultCallBack<ShortcutModel>(ShortcutModel.class) {
                    @Override
                    public void onSuccess(ResultList<ShortcutModel> resultList) {
                        // The marketing-floor request starts before the sections are drawn and
                        // reports through showMarketFloor on its own callback. It receives the
                        // shortcut response's idnName, the same value that showAllUI uses.
                        getMarketingFloor(resultList.getIdnName());
                        searchShortcutSuccess(resultList.getData(), resultList.getIdnName());
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        searchFail(errorMsg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Common failure path for the chain. It shows the server message and clears both the loading
     * dialog and the refresh indicator, because searchShortcutSuccess, which normally clears them,
     * will not run.
     */
    private void searchFail(String errorMsg) {
        getView().showShort(errorMsg);
        LoadingUtil.stopLoadingDialog();
        getView().setRefreshing(false);
    }

    /**
     * Expects a JSON object with an activity array and a queryCartCount integer. A missing key or
     * a wrong type throws JSONException, which is logged, and the view is not updated.
     */
    private void getMarketingFloor(String idsName) {
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/store/getIndex")
                .param("account", SessionCache.get().getAccount())
                .param("app", 4)
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String resultData) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultData);
                            JSONArray activity = jsonObject.getJSONArray("activity");
                            int mQueryCartCount = jsonObject.getInt("queryCartCount");
                            Log.i("lmy", "购物车商品数量:" + mQueryCartCount);
                            // The activity array is serialised back to text and parsed with
                            // fastjson into MarketingFloor objects.
                            List<MarketingFloor> marketingFloors = com.alibaba.fastjson.JSONObject.parseArray(activity.toString(), MarketingFloor.class);
                            // Iterator.remove lets floors be dropped while walking the list
                            // without a ConcurrentModificationException. Each floor is stamped
                            // with idsName, and only floors whose groupLogo is exactly "A" are
                            // kept; TextUtils.equals treats a null logo as different, so it is
                            // removed too. Example: logos A, B, null and A leave two floors.
                            Iterator<MarketingFloor> it = marketingFloors.iterator();
                            while (it.hasNext()) {
                                MarketingFloor marketingFloor = it.next();
                                marketingFloor.setIdnName(idsName);
                                String groupLogo = marketingFloor.getGroupLogo();
                                if (!TextUtils.equals("A", groupLogo)) {
                                    it.remove();
                                }
                            }
                            getView().showMarketFloor(marketingFloors, mQueryCartCount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("lmy", "getMessage"+e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                    }
                })
                .build()
                .post();
    }

    /**
     * Final step of a full refresh. It renders every section and only then clears the loading
     * dialog and the refresh indicator.
     */
    private void searchShortcutSuccess(List<ShortcutModel> data, String idsName) {
        this.shortcutModelList = data;
        showAllUI(idsName);
        LoadingUtil.stopLoadingDialog();
        getView().setRefreshing(false);
    }

    /**
     * Null lists for advertisements, function models and notices are replaced by empty ones, and
     * the replacement is stored back in the field. The view therefore always receives a non-null
     * list for those three sections.
     */
    private void showAllUI(String idsName) {
        if (advertisementList == null) {
            advertisementList = new ArrayList<>();
        }
        getView().showAdvertisement(advertisementList, idsName);

        if (funModelList == null) {
            funModelList = new ArrayList<>();
        }
        getView().showFunModels(funModelList, idsName);
        if (CommunityNoticeList == null) {
            CommunityNoticeList = new ArrayList<>();
        }
        getView().showCommunityNotice(CommunityNoticeList);
        // Shortcuts are handled differently: a null or empty list means showShortcuts is not
        // called at all. Otherwise every model's indexPoses are flattened into one list in order,
        // skipping null or empty ones. For example, models with 2, none and 3 positions give 5
        // positions.
        if (shortcutModelList != null && shortcutModelList.size() > 0) {
            List<ShortcutPosition> shortcutPositions = new ArrayList<>();
            for (ShortcutModel shortcutModel : shortcutModelList) {
                if (shortcutModel.getIndexPoses() != null && shortcutModel.getIndexPoses().size() > 0) {
                    shortcutPositions.addAll(shortcutModel.getIndexPoses());
                }
            }
            getView().showShortcuts(shortcutPositions, idsName);
        }
    }

    /**
     * Opens the door screen for the current community's door system. Types 0 and 3 use the U9 door
     * list, types 1 and 2 use the 2k3k list, and any other type does nothing. A non-empty cached
     * list opens AccessDoorActivity at once; otherwise the list is fetched first.
     */
    void getHaiNaEquipmentList() {
        // This is the mobileapi SessionCache, a different class from the imported global
        // SessionCache used for the account.
        switch (com.brirolor.mobileapi.utils.SessionCache.get().getCurCommunityType()) {
            case 0:
            case 3:
                mU9Doors = com.brirolor.mobileapi.utils.SessionCache.get().getU9Doors();
                if (mU9Doors != null && mU9Doors.size() > 0) {
                    getContext().startActivity(new Intent(getContext(), AccessDoorActivity.class));
                } else {
                    getHaiNaU9Doors();
                }
                break;
            case 1:
            case 2:
                m2k3kDoors = com.brirolor.mobileapi.utils.SessionCache.get().get2k3kDoors();
                if (m2k3kDoors != null && m2k3kDoors.size() > 0) {
                    getContext().startActivity(new Intent(getContext(), AccessDoorActivity.class));
                } else {
                    getHaiNa2k3kDoors();
                }
                break;
            default:
                break;
        }
    }

    private void getHaiNa2k3kDoors() {
        LoadingUtil.showLoadingDialog(getContext());
        // The 2k3k client is initialised with the session's private URL before the request is
        // built. The request uses the session token and the current community's ID.
        SmartEntryApi.init2k3k(com.brirolor.mobileapi.utils.SessionCache.get().getPriUrl());
        try {
            RequestCall<com.brirolor.http.ResultList<Equipment_2k3k>> requestCall = SmartEntryApi.get2k3kEquipments(com.brirolor.mobileapi.utils.SessionCache.get().getToken(), com.brirolor.mobileapi.utils.SessionCache.get().getCurCommunity().getID());
            requestCall.enqueue(new Callback<com.brirolor.http.ResultList<Equipment_2k3k>>() {
                @Override
                public void onResponse(RequestCall<com.brirolor.http.ResultList<Equipment_2k3k>> call, Response<com.brirolor.http.ResultList<Equipment_2k3k>> response) {
                    // The dialog is stopped before the body is checked, so every outcome below
                    // leaves it cleared.
                    LoadingUtil.stopLoadingDialog();
                    com.brirolor.http.ResultList<Equipment_2k3k> body = response.body();
                    // There are three outcomes. State true with doors caches them and opens the
                    // door screen, while a null or empty list shows door_list_is_null. State false
                    // shows the server's message, and a null body shows try_again.
                    if (body != null && body.isState()) {
                        m2k3kDoors = body.getData();
                        if (m2k3kDoors != null && m2k3kDoors.size() > 0) {
                            // Caching here lets the next tap skip the request, because
                            // getHaiNaEquipmentList finds a non-empty list.
                            com.brirolor.mobileapi.utils.SessionCache.get().set2k3kDoors(m2k3kDoors);
                            getContext().startActivity(new Intent(getContext(), AccessDoorActivity.class));
                        } else {
                            getView().showShort(getContext().getResources().getString(R.string.door_list_is_null));
                        }
                    } else if(body!=null && !body.isState()){
                        getView().showShort(body.getMsg());
                    }else {
                        getView().showShort(getContext().getResources().getString(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<com.brirolor.http.ResultList<Equipment_2k3k>> call, Throwable t) {
                    t.printStackTrace();
                    LoadingUtil.stopLoadingDialog();
                    // The view may have detached by the time a failure arrives, so it is checked
                    // before the error text is shown.
                    if (getView() != null) {
                        getView().showShort(t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while building the request is printed, the loading dialog
            // shown above is stopped and try_again is shown.
            e.printStackTrace();
            LoadingUtil.stopLoadingDialog();
            getView().showShort(getContext().getResources().getString(R.string.try_again));
        }
    }

    /**
     * Fetches the U9 door list with only the session token. Unlike the 2k3k path there is no init
     * call, and the loading dialog is shown inside the try block.
     */
    private void getHaiNaU9Doors() {
        try {
            LoadingUtil.showLoadingDialog(getContext());
            RequestCall<com.brirolor.http.ResultList<Equipment_Mobile>> requestCall = SmartEntryApi.getEquipmentList(com.brirolor.mobileapi.utils.SessionCache.get().getToken());
            requestCall.enqueue(new Callback<com.brirolor.http.ResultList<Equipment_Mobile>>() {

                @Override
                public void onResponse(RequestCall<com.brirolor.http.ResultList<Equipment_Mobile>> call, Response<com.brirolor.http.ResultList<Equipment_Mobile>> response) {
                    // When the view is gone, the callback returns straight away, before any of the
                    // handling below.
                    if (getView() == null) {
                        return;
                    }
                    LoadingUtil.stopLoadingDialog();
                    com.brirolor.http.ResultList<Equipment_Mobile> body = response.body();
                    // Same three outcomes as the 2k3k callback, except that the U9 list is cached
                    // through setU9Doors.
                    if (body != null && body.isState()) {
                        mU9Doors = body.getData();
                        if (mU9Doors != null && mU9Doors.size() > 0) {
                            com.brirolor.mobileapi.utils.SessionCache.get().setU9Doors(mU9Doors);
                            getContext().startActivity(new Intent(getContext(), AccessDoorActivity.class));
                        } else {
                            getView().showShort(getContext().getResources().getString(R.string.door_list_is_null));
                        }
                    } else if (body != null && !body.isState()) {
                        getView().showShort(body.getMsg());
                    } else {
                        getView().showShort(getContext().getResources().getString(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<com.brirolor.http.ResultList<Equipment_Mobile>> call, Throwable t) {
                    t.printStackTrace();
                    LoadingUtil.stopLoadingDialog();
                    if (getView() != null) {
                        getView().showShort(t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.stopLoadingDialog();
            getView().showShort(getContext().getResources().getString(R.string.try_again));
        }
    }

    /**
     * Requests a one-off unlock password with the session token. Only a true state with a
     * non-empty string opens DynamicPwdActivity, passing the value under the "pwd" extra. A false
     * state, a null body, an empty string, a transport failure or a build exception each show
     * get_random_pwd_failure.
     */
    void getHaiNaRandomUnlockPwd() {
        LoadingUtil.showLoadingDialog(getContext());
        try {
            RequestCall<ResultObj<String>> pwd = SmartEntryApi.getRandomUnlockPwd(com.brirolor.mobileapi.utils.SessionCache.get().getToken());
            pwd.enqueue(new Callback<ResultObj<String>>() {

                @Override
                public void onResponse(RequestCall<ResultObj<String>> call, Response<ResultObj<String>> response) {
                    LoadingUtil.stopLoadingDialog();
                    ResultObj<String> body = response.body();
                    if (body != null && body.isState() && !TextUtils.isEmpty(body.getData())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pwd", body.getData());
                        Intent intent = new Intent(getContext(), DynamicPwdActivity.class);
                        intent.putExtras(bundle);
                        Log.i("lmyong", "getHaiNaRandomPwd received");
                        getContext().startActivity(intent);
                    } else {
                        getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
                    LoadingUtil.stopLoadingDialog();
                    getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure));
                }
            });
        } catch (Exception e) {
            LoadingUtil.stopLoadingDialog();
            // Only on this build-time path is the exception text appended to the failure message.
            getView().showShort(getContext().getResources().getString(R.string.get_random_pwd_failure) + e.getMessage());
        }
    }

    /**
     * Looks up indoor host devices for the account, then chooses what to open based on how many
     * devices there are.
     */
    void getIndoorList() {
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url("/api/app/smarthome/getHostDeviceList")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .callback(new ResultListCallBack<Equipment>(Equipment.class) {
                    @Override
                    public void onSuccess(List<Equipment> equipmentList) {
                        // A null server list becomes an empty one, so locally added machines can
                        // still be appended to it.
                        if (equipmentList == null) {
                            equipmentList = new ArrayList<>();
                        }

                        // MachineCacheUtil supplies machines added on the device, and these are
                        // merged with the server's hosts before counting.
                        List<Equipment> equipmentListTmp = MachineCacheUtil.getAddedMachine();
                        if(equipmentListTmp != null ) equipmentList.addAll(equipmentListTmp);
                        LogUtil.d(TAG, "onSuccess: " + equipmentList);
                        // The decision uses the combined count. When Utils.isListNotNull rejects
                        // the list, a no-host message is shown; exactly one device goes straight
                        // to its alarm list by device number; two or more open a picker dialog.
                        // For example, one server host plus one locally added machine makes two,
                        // so the dialog is shown.
                        if (!Utils.isListNotNull(equipmentList)) {
                            getView().showShort("无主机");
                        } else if (equipmentList.size() == 1) {
                            getView().toAlarmInfoListPage(equipmentList.get(0).getDevice_num());
                        } else {
                            //弹出主机列表弹框
                            getView().showMachineListDialog(equipmentList);
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        // A failed lookup only shows the server's error message, and no page or
                        // dialog is opened.
                        getView().showShort(errorMsg);
                    }

                })
                .build()
                .post();
    }

    /**
     * Fetches the user's houses and stores them in the mobileapi SessionCache only when code is 0
     * and the list is non-empty. Any other result, or an error, leaves the cached houses unchanged
     * and shows nothing on the view.
     */
    public void getMyHouseInfo() {
        OkHttpRequest.getMyHouseInfo(this, new JsonCallback<ResultObj<List<MyHouseEntity>>>() {
            @Override
            public void onSuccess(ResultObj<List<MyHouseEntity>> response, Call call, okhttp3.Response response1) {
                if (response.getCode() == 0) {
                    List<MyHouseEntity> myHouses = response.getData();
                    if (myHouses == null || myHouses.size() == 0) {
                        return;
                    }
                    com.brirolor.mobileapi.utils.SessionCache.get().setMyHouses(myHouses);
                    Log.e("lxb****","myHouses  "+ new Gson().toJson(myHouses));
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                Timber.d("getMyHouseInfo exception:" + e.getMessage());
            }
        });
    }
}
