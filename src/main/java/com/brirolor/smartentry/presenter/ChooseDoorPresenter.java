/*
 * Loads the door list for the current community, either from SessionCache or through
 * SmartEntryApi, and turns it into rows of a door image and a name that it passes to the view with
 * setData. It also unlocks or calls the door at a given row position. Each loader fills one of the
 * list fields and caches it in SessionCache. The unlock and call methods then index that same
 * field by position, so the matching list must be loaded before they run. getAll5KEquipment
 * converts 5K equipment into Equipment_Mobile entries and then chains into getAllDoorList, which
 * appends the mobile list to the same mAllDoors.
 */
package com.brirolor.smartentry.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.process.TcDoorProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.viewinterface.ChooseDoorInterface;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_5k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChooseDoorPresenter extends MvpBasePresenter<ChooseDoorInterface> {

    /**
     * Each list is filled either from SessionCache or from a successful response. It stays null
     * until then, so any method that indexes it needs the matching loader to have run first.
     */
    private List<Equipment_2k3k> m2k3kDoors;
    private List<Equipment_Mobile> mU9Doors;
    private List<Equipment_5k> m5KAllDoors;

    /**
     * Set only by getDoorList and read by unlock. Until getDoorList runs, the default 0 sends
     * unlock to the unlockU9 branch.
     */
    private int mCommunityType = 0;

    /**
     * Types 0 and 3 use the U9 list and types 1 and 2 use the 2k3k list. Any other type matches no
     * case, so nothing is loaded and the view is not updated. When forceRefresh is true, the cache
     * is skipped by nulling the field, which forces the network branch.
     */
    public void getDoorList(boolean forceRefresh) {
        mCommunityType = SessionCache.get().getCurCommunityType();
        switch (mCommunityType) {
            case 0:
            case 3:
                // U9接口
                mU9Doors = forceRefresh ? null : SessionCache.get().getU9Doors();
                // An empty cached list counts as a miss, the same as null, so it is fetched again.
                if(mU9Doors != null && mU9Doors.size() > 0) {
                    getU9DoorMap();
                }else {
                    getU9Doors();
                }
                break;
            case 1:
            case 2:
                // 二三代接口
                m2k3kDoors = forceRefresh ? null : SessionCache.get().get2k3kDoors();
                if(m2k3kDoors != null && m2k3kDoors.size() > 0) {
                    get2k3kDoorMap();
                }else {
                    get2k3kDoors();
                }
                break;
        }
    }

    public void get2k3kDoors() {
        // The 2k3k API is initialised with the session's private URL before every request, so a
        // changed URL is picked up.
        SmartEntryApi.init2k3k(SessionCache.get().getPriUrl());
        try {
            SmartEntryApi.get2k3kEquipments(
                    SessionCache.get().getToken(),
                    SessionCache.get()
                            .getCurCommunity()
                            .getID())
                    .enqueue(new Callback<ResultList<Equipment_2k3k>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_2k3k>> call, Response<ResultList<Equipment_2k3k>> response) {
                    // The callback can arrive after the view has detached. Returning here avoids
                    // calling methods on a null view.
                    if(getView() == null) return;
                    getView().hideLoading();
                    ResultList<Equipment_2k3k> resultList = response.body();
                    // There are three outcomes: state true with data is rendered, state false
                    // shows the server message, and a missing body shows the generic retry string.
                    if(resultList != null && resultList.isState()) {
                        m2k3kDoors = resultList.getData();
                        if(m2k3kDoors != null && m2k3kDoors.size() > 0) {
                            // Only a non-empty list is cached, so an empty result leaves the cache
                            // as it was and is requested again next time.
                            SessionCache.get().set2k3kDoors(m2k3kDoors);
                            get2k3kDoorMap();
                        }else {
                            getView().getDoorFailure(getView().getStrById(R.string.door_list_is_null));
                        }
                    }else if(resultList != null && !resultList.isState()) {
                        getView().getDoorFailure(resultList.getMsg());
                    }else {
                        getView().getDoorFailure(getView().getStrById(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_2k3k>> call, Throwable t) {
                    t.printStackTrace();
                    if(getView() == null) return;
                    getView().hideLoading();
                    getView().showMsg(t.getMessage());
                }
            });
        } catch (Exception e) {
            // An exception thrown while building or enqueueing the request is only printed, and
            // the view is not told.
            e.printStackTrace();
        }
    }

    /**
     * Builds one row per door in list order, so the row position equals the index that unlock2k3k
     * reads. The image cycles by i % 3. For example, five doors give blue, green, yellow, blue,
     * green.
     */
    public void get2k3kDoorMap() {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < m2k3kDoors.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            switch (i % 3) {
                case 0:
                    map.put("item_img", R.drawable.ic_blue_door);
                    break;
                case 1:
                    map.put("item_img", R.drawable.ic_green_door);
                    break;
                case 2:
                    map.put("item_img", R.drawable.ic_yellow_door);
                    break;
            }
            map.put("item_txt", m2k3kDoors.get(i).getName());
            listItems.add(map);
        }
        getView().setData(listItems);
    }

    /**
     * Unlike get2k3kDoors, this shows the loading indicator itself before enqueueing, and every
     * outcome below hides it again.
     */
    public void getU9Doors() {
        try {
            getView().showLoading();
            SmartEntryApi.getEquipmentList(SessionCache.get().getToken())
                    .enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                        @Override
                        public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                            if(getView() == null) return;
                            getView().hideLoading();
                            ResultList<Equipment_Mobile> resultList = response.body();
                            if(resultList != null && resultList.isState()) {
                                mU9Doors = resultList.getData();
                                if(mU9Doors != null && mU9Doors.size() > 0) {
                                    SessionCache.get().setU9Doors(mU9Doors);
                                    getU9DoorMap();
                                }else {
                                    getView().getDoorFailure(getView().getStrById(R.string.door_list_is_null));
                                }
                            }else if(resultList != null && !resultList.isState()) {
                                getView().getDoorFailure(resultList.getMsg());
                            }else {
                                getView().getDoorFailure(getView().getStrById(R.string.try_again));
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                            t.printStackTrace();
                            if(getView() == null) return;
                            getView().showMsg(t.getMessage());
                            getView().hideLoading();
                        }
                    });
        } catch (Exception e) {
            // A synchronous failure, such as a missing session value, both hides the loading
            // indicator and reports the retry string.
            e.printStackTrace();
            if(getView() != null) {
                getView().hideLoading();
                getView().getDoorFailure(getView().getStrById(R.string.try_again));
            }
        }
    }

    /**
     * Same row layout as get2k3kDoorMap, but it uses getEQ_Name for the label, so positions match
     * mU9Doors for unlockU9.
     */
    public void getU9DoorMap() {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < mU9Doors.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            switch (i % 3) {
                case 0:
                    map.put("item_img", R.drawable.ic_blue_door);
                    break;
                case 1:
                    map.put("item_img", R.drawable.ic_green_door);
                    break;
                case 2:
                    map.put("item_img", R.drawable.ic_yellow_door);
                    break;
            }
            map.put("item_txt", mU9Doors.get(i).getEQ_Name());
            listItems.add(map);
        }
        getView().setData(listItems);
    }

    /**
     * Uses the same type groups as getDoorList, so a position is always read from the list that
     * produced the rows. An unknown type shows an error instead of unlocking.
     */
    public void unlock(int position) {
        switch (mCommunityType) {
            case 1:
            case 2:
                unlock2k3k(position);
                break;
            case 0:
            case 3:
                unlockU9(position);
                break;
            default:
                getView().showMsg(R.string.your_community_type_is_err);
                break;
        }
    }

    /**
     * Resolves an activity class by name and builds one instance through its no-argument
     * constructor only to test that it is an Activity. It then starts that class with the door
     * number taken from mAllDoors at this position and finishes the view. Any reflection failure
     * is printed and nothing starts.
     */
    public void toQRActivity(int position, Context context) {
        Class<?> aClass = null;
        try {
            aClass = Class.forName("com.welmelor.app.page.haina.QRCodeUnlockActivity");
            Object o = aClass.getConstructor().newInstance();
            if(o instanceof Activity) {
                Intent intent = new Intent(context, aClass);
                intent.putExtra("doorNum", mAllDoors.get(position).getEQ_Num());
                context.startActivity(intent);
                getView().toFinish();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks through TcDoorProcess. Only onUnlockSuccessful and onUnlockFail reach the view.
     * onSuccessful and onError are empty, so those outcomes show nothing.
     */
    public void unlockU9(int position) {

        TcDoorProcess process = new TcDoorProcess(new TcProcessCallback() {
            @Override
            public void onSuccessful() {

            }

            @Override
            public void onUnlockSuccessful() {
                if(getView() == null) return;
                getView().showMsg(R.string.unlock_successful);
                getView().toFinish();
            }

            @Override
            public void onUnlockFail(int code, String msg) {
                Log.d("lmyonging", "onUnlockFail: " + code + " / " + msg + " / " + (getView() == null));
                if(getView() == null) return;
                // Appends the failure code, formatted by the brackets_value string, to the server
                // message. For example, code 5 gives the message followed by the bracketed 5.
                getView().showMsg(msg + getView().getStrById(R.string.brackets_value, code));
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
        // The position must index the mU9Doors list that getU9DoorMap rendered, and the session
        // token is passed with the door.
        process.unlock(SessionCache.get().getToken(), mU9Doors.get(position));
    }

    /**
     * Sends the community ID and the door ID to the server. The door ID is taken from m2k3kDoors
     * at the given row position.
     */
    public void unlock2k3k(int position) {
        try {
            SmartEntryApi.toUnlock2k3k(
                    SessionCache.get().getToken(),
                    SessionCache.get()
                            .getCurCommunity()
                            .getID(),
                    m2k3kDoors.get(position)
                            .getID())
                    .enqueue(new Callback<ResultObj<Boolean>>() {
                        @Override
                        public void onResponse(RequestCall<ResultObj<Boolean>> call, Response<ResultObj<Boolean>> response) {
                            if(getView() == null) return;
                            ResultObj<Boolean> resultObj = response.body();
                            if(resultObj != null && resultObj.isState()) {
                                // Comparing with Boolean.TRUE treats null data as not unlocked. In
                                // that case the server message is shown instead of success.
                                if(Boolean.TRUE.equals(resultObj.getData())) {
                                    getView().showMsg(R.string.unlock_successful);
                                    getView().toFinish();
                                }else {
                                    getView().showMsg(resultObj.getMsg());
                                }
                            }else if(resultObj != null && !resultObj.isState()) {
                                getView().showMsg(resultObj.getMsg());
                            }else {
                                getView().showMsg(R.string.try_again);
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultObj<Boolean>> call, Throwable t) {
                            t.printStackTrace();
                            if(getView() == null) return;
                            getView().showMsg(t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the message equals or contains the "PrivateUrl is null!" text and the
     * session has a non-empty private URL. In that case PrivateApi is initialised with that URL.
     */
    private boolean initPriApi(String exceptionMsg) {
        if (!TextUtils.isEmpty(exceptionMsg) && ("PrivateUrl is null!".equals(exceptionMsg) || exceptionMsg.contains("PrivateUrl is null!"))) {
            String priUrl = SessionCache.get().getPriUrl();
            if (!TextUtils.isEmpty(priUrl)) {
                PrivateApi.initPri(priUrl);
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the intent as an outgoing call and sets call_client to the talk name of door num. That
     * door is read from mU9Doors when isU9 is true, otherwise from mAllDoors.
     */
    public void getCallVideoIntent(boolean isU9, int num, Intent intent) {
        intent.putExtra("is_call_out", true);
        if(isU9) {
            intent.putExtra("call_client", mU9Doors.get(num).getEQ_TalkName());
        }else{
            intent.putExtra("call_client", mAllDoors.get(num).getEQ_TalkName());
        }
        Log.e("lxb52525", String.valueOf(intent.getStringExtra("call_client")));
    }

    /**
     * Holds mobile doors plus any 5K doors converted by getAll5KEquipment. It is the list behind
     * getAllDoorMap rows, unlockForNewUser and the non-U9 call and QR paths.
     */
    private List<Equipment_Mobile> mAllDoors;
    /**
     * When useCache is false, the request is always made, but a cached list kept through
     * forceRefresh false is appended to. getAll5KEquipment relies on this: on success it passes
     * forceRefresh false, so the just-cached 5K entries come first and the mobile list follows
     * them.
     */
    public void getAllDoorList(boolean forceRefresh, boolean useCache) {
        mAllDoors = forceRefresh ? null : SessionCache.get().getAllDoors();
        if(mAllDoors != null && mAllDoors.size() > 0 && useCache) {
            getAllDoorMap();
        }else {
            try {
                getView().showLoading();
                SmartEntryApi.getAllEquipmentList()
                        .enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                            @Override
                            public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                                if(getView() == null) return;
                                getView().hideLoading();
                                ResultList<Equipment_Mobile> resultList = response.body();
                                if(resultList != null && resultList.isState()) {
                                    // Appends to the held list instead of replacing it. Entries
                                    // already held keep the first row positions, and the
                                    // response's doors come after them.
                                    if(mAllDoors != null) {
                                        if(resultList.getData() != null) {
                                            mAllDoors.addAll(resultList.getData());
                                        }
                                    }else {
                                        mAllDoors = resultList.getData();
                                    }
                                    if(mAllDoors != null && mAllDoors.size() > 0) {
                                        // Caches the combined list, so a later cache hit renders
                                        // 5K and mobile doors together.
                                        SessionCache.get().setAllDoors(mAllDoors);
                                        getAllDoorMap();
                                    }else {
                                        getView().getDoorFailure(getView().getStrById(R.string.door_list_is_null));
                                    }
                                }else if(resultList != null && !resultList.isState()){
                                    // On state false, missing body or network failure, the error
                                    // is reported only when no doors are held; doors already held (5K) are shown.
                                    if(mAllDoors == null || mAllDoors.size() == 0) {
                                        getView().getDoorFailure(resultList.getMsg());
                                    }else {
                                        getAllDoorMap();
                                    }
                                }else {
                                    if(mAllDoors == null || mAllDoors.size() == 0) {
                                        getView().getDoorFailure(getView().getStrById(R.string.try_again));
                                    }else {
                                        getAllDoorMap();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                                t.printStackTrace();
                                // On network failure, any doors already held are still shown. The
                                // error appears only when there are none.
                                if(getView() != null) {
                                    if(mAllDoors == null || mAllDoors.size() == 0) {
                                        getView().getDoorFailure(getView().getStrById(R.string.try_again));
                                    }else {
                                        getAllDoorMap();
                                    }
                                    Log.e("lmyonging", String.valueOf(t.getMessage()));
                                    getView().hideLoading();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                if(getView() != null) {
                    getView().hideLoading();
                    getView().getDoorFailure(getView().getStrById(R.string.try_again));
                }
            }
        }
    }

    /**
     * Same row layout as the other map builders. Row i is mAllDoors.get(i), which unlockForNewUser
     * and getCallVideoIntent index directly.
     */
    private void getAllDoorMap() {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < mAllDoors.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            switch (i % 3) {
                case 0:
                    map.put("item_img", R.drawable.ic_blue_door);
                    break;
                case 1:
                    map.put("item_img", R.drawable.ic_green_door);
                    break;
                case 2:
                    map.put("item_img", R.drawable.ic_yellow_door);
                    break;
            }
            map.put("item_txt", mAllDoors.get(i).getEQ_Name());
            listItems.add(map);
        }
        getView().setData(listItems);
    }

    /**
     * Uses newUnlock with the mAllDoors entry and no session token. On failure it shows the
     * generic unlock_failure string plus the bracketed code, not the server message.
     */
    public void unlockForNewUser(int position) {
        TcDoorProcess process = new TcDoorProcess(new TcProcessCallback() {
            @Override
            public void onSuccessful() {

            }

            @Override
            public void onUnlockSuccessful() {
                if(getView() == null) return;
                getView().showMsg(R.string.unlock_successful);
                getView().toFinish();
            }

            @Override
            public void onUnlockFail(int code, String msg) {
                Log.d("lmyonging", "onUnlockFail: " + code + " / " + msg + " / " + (getView() == null));
                if(getView() == null) return;
                getView().showMsg(getView().getStrById(R.string.unlock_failure) +
                        getView().getStrById(R.string.brackets_value, code));
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
        process.newUnlock(mAllDoors.get(position));
    }

    public void getAll5KEquipment(boolean forceRefresh) {
        // A cache hit renders immediately. It takes m5KAllDoors from the cache too, so
        // unlockFor5KUser has its list; without cached 5K doors both lists are requested.
        mAllDoors = forceRefresh ? null : SessionCache.get().getAllDoors();
        m5KAllDoors = forceRefresh ? null : SessionCache.get().get5KDoors();
        // An empty but non-null 5K list still counts as a cache hit, since set5KDoors stores the
        // list even when it is empty.
        if(mAllDoors != null && mAllDoors.size() > 0 && m5KAllDoors != null) {
            getAllDoorMap();
        }else {
            getView().showLoading();
            SmartEntryApi.getEquipmentBy5kUser(null)
                    .enqueue(new Callback<ResultList<Equipment_5k>>() {
                        @Override
                        public void onResponse(RequestCall<ResultList<Equipment_5k>> call,
                                               Response<ResultList<Equipment_5k>> response) {
                            ResultList<Equipment_5k> resultList = response.body();
                            if (getView() == null) return;
                            getView().hideLoading();
                            if (resultList != null && resultList.isState()) {
                                // Null data becomes an empty list, so the loop and the cache
                                // writes below never see null.
                                m5KAllDoors = resultList.getData() != null ? resultList.getData() : new LinkedList<Equipment_5k>();
                                // Starts a fresh list, so any earlier mAllDoors is dropped. Null
                                // 5K items are skipped, which can make mAllDoors shorter than
                                // m5KAllDoors.
                                mAllDoors = new LinkedList<>();
                                for (Equipment_5k item : m5KAllDoors) {
                                    if (item != null) {
                                        Equipment_Mobile equipment_mobile = new Equipment_Mobile();
                                        equipment_mobile.setEQ_Num(item.getNum());
                                        equipment_mobile.setEQ_CommunityName(item.getCoName());
                                        equipment_mobile.setEQ_Name(item.getName());
                                        equipment_mobile.setEQ_UserName(item.getAccount());
                                        equipment_mobile.setEQ_TalkName(item.getIntercomUserId());
                                        // The converted entry copies number, community name, name,
                                        // account and intercom ID, and is flagged as 5K.
                                        equipment_mobile.setEQ_5K(true);
                                        mAllDoors.add(equipment_mobile);
                                    }
                                }
                                // Stores the whole 5K list once, including when it is empty.
                                SessionCache.get().set5KDoors(m5KAllDoors);
                                SessionCache.get().setAllDoors(mAllDoors);
                            }
                            // Always chains into the mobile request with useCache false. A failed
                            // or missing body passes forceRefresh true, so mAllDoors is re-read as
                            // null and only mobile doors load. On success the cached 5K entries
                            // are kept and the mobile doors are appended.
                            getAllDoorList(resultList == null || !resultList.isState(), false);
                        }

                        @Override
                        public void onFailure(RequestCall<ResultList<Equipment_5k>> call,
                                              Throwable t) {
                            if (getView() == null) return;
                            getView().hideLoading();
                            // A network failure for 5K still loads the mobile list from scratch.
                            getAllDoorList(true, false);
                        }
                    });
        }
    }

    /**
     * On success this shows the message but does not finish the view, unlike the other unlock
     * paths. onSuccessful and onError show nothing.
     */
    public void unlockFor5KUser(int position) {
        TcDoorProcess tcDoorProcess = new TcDoorProcess(new TcProcessCallback() {
            @Override
            public void onSuccessful() {

            }

            @Override
            public void onUnlockSuccessful() {
                if (getView() != null) {
                    getView().showMsg(R.string.unlock_successful);
                }
            }

            @Override
            public void onUnlockFail(int code, String msg) {
                if (getView() != null) {
                    getView().showMsg(getView().getStrById(R.string.unlock_failure) + getView().getStrById(R.string.brackets_value, code));
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

        // Indexes m5KAllDoors, not mAllDoors. The position must come from the 5K list order.
        tcDoorProcess.unlock_5K(m5KAllDoors.get(position));
    }
}
