/*
 * Loads a 5K user's doors from SmartEntryApi with the platform's access token and shows them per
 * community through HaiNa5kMainInterface. getCommunityList fetches the full list, caches it in the
 * mobileapi SessionCache and fills mCommunities. The view's choice of a community then calls
 * getAll5KEquipment, which fetches the list again, keeps that community's doors in mDoors and
 * sends the grid maps. getDoorName, getDoorCallAccount and unlock read mDoors by position, so they
 * depend on a finished getAll5KEquipment. Failures end in showMsg, which stops the loading dialog
 * and the refresh.
 */
package com.welmelor.app.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirolor.call.CloudCall;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.process.TcDoorProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_5k;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.HaiNa5kMainInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:5K主页逻辑
 * <p>
 * The user's 5K doors come in one list. The communities are the distinct community names of those
 * doors, in the order they first appear; mDoors holds the doors of the community chosen last, and
 * every position parameter indexes into it.
 */
public class HaiNa5kMainPresenter extends MvpBasePresenter<HaiNa5kMainInterface> {

    /**
     * Item view ids, kept in the same order as the mFrom keys.
     */
    public static final int mTo[] = {
            R.id.item_img,
            R.id.item_txt
    };
    /**
     * The keys of each door map built in getAll5KEquipment.
     */
    public static final String mFrom[] = {
            "icon",
            "name"
    };

    /**
     * The platform's service host, as the guard's home gives it to PrivateApi: a 5K user holds only
     * the platform's token, so the 5K doors and their unlocking go there with it.
     */
    private static final String SERVICE_URL = "http://service.example/";

    /**
     * Null until a getCommunityList response succeeds; empty when no door carries a community
     * name. getAll5KEquipment treats both cases as "fetch the communities again".
     */
    private List<String> mCommunities;
    /**
     * Replaced as a whole on each successful getAll5KEquipment; null before the first one, so the
     * position lookups below see no door until then.
     */
    private List<Equipment_5k> mDoors;

    /**
     * Reads the global SessionCache on every call, so each request carries the token held at that
     * moment. It is fully qualified because the imported SessionCache is a different class.
     */
    private static String getAccessToken() {
        return com.brirolor.global.entity.SessionCache.get().getAccessToken();
    }

    /**
     * 初始化云之讯: the cloud-call configuration is fetched synchronously, so this runs on its own
     * thread, and only logs its outcome. A 5K user has no private-cloud token: the platform's token
     * asks for his cloud-call account.
     */
    public void initYZXCall() {
        // Only the application context is passed to the worker thread, so the thread does not hold
        // the screen's context.
        final Context context = getContext().getApplicationContext();
        // PrivateApi gets the host and token here, before getSubSystemConfig uses it on the worker
        // thread.
        PrivateApi.initPri(SERVICE_URL, getAccessToken());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A false result is only logged; the view is never told, and the call is not
                    // connected.
                    boolean isSuccess = PrivateApi.getSubSystemConfig(getAccessToken(), 0);
                    if (isSuccess) {
                        // Video preview is turned on before connect is called.
                        CloudCall.openVideoPreview(context, true);
                        CloudCall.connect();
                        Log.d(TAG, "initYZXCall: CloudCall.connect()");
                    } else {
                        Log.d(TAG, "initYZXCall: " + context.getString(R.string.app_err_please_login_again));
                    }
                } catch (Exception e) {
                    // Any exception here is only printed; nothing reaches the view.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取用户的小区列表. The loading dialog is dismissed by showDoors or showMsg.
     */
    public void getCommunityList() {
        try {
            // Dismissed by showMsg or by the detached-view branch below; when communities are
            // found, the method comment leaves dismissal to showDoors.
            LoadingUtil.showLoadingDialog(getContext());
            // Both APIs are pointed at SERVICE_URL with the current token before the request is
            // made.
            SmartEntryApi.init(SERVICE_URL);
            PrivateApi.initPri(SERVICE_URL, getAccessToken());
            SmartEntryApi.getEquipmentBy5kUser(getAccessToken()).enqueue(new Callback<ResultList<Equipment_5k>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_5k>> call, Response<ResultList<Equipment_5k>> response) {
                    ResultList<Equipment_5k> data = response.body();
                    // body() is null when the HTTP status is not 2xx, so that case and a false
                    // state both end in try_again.
                    if (data != null && data.isState()) {
                        List<String> communities = new ArrayList<>();
                        if (data.getData() != null) {
                            // The full, unfiltered list is cached, not just one community's doors.
                            SessionCache.get().set5KDoors(data.getData());
                            for (Equipment_5k door : data.getData()) {
                                // Null doors and empty names are skipped, and contains keeps only
                                // the first occurrence. Doors named A, B, A and "" give ["A",
                                // "B"], in order of first appearance.
                                if (door != null && !TextUtils.isEmpty(door.getCoName())
                                        && !communities.contains(door.getCoName())) {
                                    communities.add(door.getCoName());
                                }
                            }
                        }
                        // Stored before the view check, so a later getAll5KEquipment can use it
                        // even if the view was detached meanwhile.
                        mCommunities = communities;
                        // With no view, only the dialog is stopped, since showMsg would do nothing
                        // more.
                        if (getView() == null) {
                            LoadingUtil.stopLoadingDialog();
                            return;
                        }
                        if (!communities.isEmpty()) {
                            // The view's selection of a community then loads its doors.
                            getView().showCommunities(communities);
                        } else {
                            // An empty community list clears both the list and the grid; showMsg
                            // then stops the dialog and the refresh.
                            getView().showCommunities(null);
                            getView().showDoors(null);
                            showMsg(R.string.community_list_is_null);
                        }
                    } else {
                        showMsg(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_5k>> call, Throwable t) {
                    t.printStackTrace();
                    // getMessage() may be null for some throwables, and that null is passed on to
                    // showShort.
                    showMsg(t.getMessage());
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being built or enqueued, before any
            // callback runs.
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * 获取小区的门禁列表: reloads the user's 5K doors and keeps those of the community at
     * communityPos. Without a community list, the list is fetched again instead.
     */
    public void getAll5KEquipment(final int communityPos) {
        // Without communities the whole flow restarts, and communityPos is ignored.
        if (mCommunities == null || mCommunities.isEmpty()) {
            getCommunityList();
            return;
        }
        // A position at or past the end picks the first community: with 2 communities, position 2
        // gives index 0. The name is fixed now, so the callback filters by it even if mCommunities
        // changes before the response.
        final String community = mCommunities.get(communityPos < mCommunities.size() ? communityPos : 0);
        try {
            // The list is fetched again rather than taken from the cache, so the grid matches the
            // server's current doors.
            SmartEntryApi.getEquipmentBy5kUser(getAccessToken()).enqueue(new Callback<ResultList<Equipment_5k>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_5k>> call, Response<ResultList<Equipment_5k>> response) {
                    ResultList<Equipment_5k> data = response.body();
                    if (data != null && data.isState()) {
                        List<Equipment_5k> doors = new ArrayList<>();
                        if (data.getData() != null) {
                            // The cache is refreshed with the full list before filtering.
                            SessionCache.get().set5KDoors(data.getData());
                            for (Equipment_5k door : data.getData()) {
                                // equals on the captured name returns false for a door without a
                                // community name, so such doors are dropped.
                                if (door != null && community.equals(door.getCoName())) {
                                    doors.add(door);
                                }
                            }
                        }
                        // Set before the view check, so later position lookups match this response
                        // even when no view is attached.
                        mDoors = doors;
                        if (getView() == null) {
                            return;
                        }
                        if (!doors.isEmpty()) {
                            List<Map<String, Object>> items = new ArrayList<>();
                            for (Equipment_5k door : doors) {
                                Map<String, Object> map = new HashMap<>();
                                // Every door gets the same drawable; only the name differs between
                                // cells.
                                map.put(mFrom[0], R.drawable.ic_door);
                                map.put(mFrom[1], door.getName());
                                items.add(map);
                            }
                            getView().showDoors(items);
                            stopRefresh();
                        } else {
                            // A community without doors shows an empty grid and a message; showMsg
                            // also stops the refresh.
                            getView().showDoors(null);
                            showMsg(R.string.door_list_is_null);
                        }
                    } else {
                        showMsg(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_5k>> call, Throwable t) {
                    t.printStackTrace();
                    showMsg(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * "" when there is no door at that position.
     */
    public String getDoorName(int position) {
        // Only the upper bound is checked here.
        if (mDoors != null && position < mDoors.size()) {
            return mDoors.get(position).getName();
        }
        return "";
    }

    /**
     * The door's intercom user id, which the video call dials; "" when there is no door at that
     * position.
     */
    public String getDoorCallAccount(int position) {
        if (mDoors != null && position < mDoors.size()) {
            return mDoors.get(position).getIntercomUserId();
        }
        return "";
    }

    /**
     * Needs mDoors filled by getAll5KEquipment and a position inside it; unlike the getters above,
     * it does no range check.
     */
    public void unlock(int position) {
        TcDoorProcess process = new TcDoorProcess(new TcProcessCallback() {
            @Override
            public void onUnlockSuccessful() {
                if (getView() != null) {
                    getView().showShort(getContext().getResources().getString(R.string.unlock_successful));
                }
            }

            // Only the unlock outcomes reach the view; onError and onSuccessful do nothing here.
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onUnlockFail(int errno, String message) {
                if (getView() != null) {
                    // The error number is formatted through brackets_value and appended to the
                    // message text.
                    getView().showShort(message + getView().getStrById(R.string.brackets_value, errno));
                }
            }

            @Override
            public void onSuccessful() {

            }
        });
        process.unlock_5K(mDoors.get(position));
    }

    private void stopRefresh() {
        if (getView() != null)
            getView().stopRefresh();
    }

    /**
     * The loading dialog is stopped even without a view, because it was shown regardless of the
     * view.
     */
    private void showMsg(String msg) {
        LoadingUtil.stopLoadingDialog();
        if (getView() != null) {
            getView().showShort(msg);
            stopRefresh();
        }
    }

    /**
     * Same as the String version, with the text taken from the given resource id.
     */
    private void showMsg(int res) {
        LoadingUtil.stopLoadingDialog();
        if (getView() != null) {
            getView().showShort(getContext().getResources().getString(res));
            stopRefresh();
        }
    }
}
