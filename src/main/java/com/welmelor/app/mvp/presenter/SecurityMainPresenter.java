/*
 * Drives a security screen: it loads the communities the user can see, then the doors (equipment)
 * of a selected community, and sends reboot, unlock and video-call actions for a chosen door. Most
 * operations come in two forms: one passes SessionCache's token with each request, and the ByPost
 * form calls SecurityEntryApi without it. Community results are cached in mCommunitylist and door
 * results in mDoors, and later lookups index those lists by the position the view passes, so doors
 * must be loaded before the door actions are used. Network and server errors end in showMsg, which
 * closes the loading dialog, shows a toast and stops the view's refresh indicator.
 */
package com.welmelor.app.mvp.presenter;

import android.content.Intent;
import android.util.Log;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.process.TcDoorProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.PublishMsgUtil;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentryapi.api.SecurityEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.SecurityCommunity;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.SecurityMainInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityMainPresenter extends MvpBasePresenter<SecurityMainInterface> {

    /**
     * mTo and mFrom are paired by index: key "icon" goes with item_img and "name" with item_txt,
     * matching the keys put into each door map.
     */
    public static final int mTo[] = {
            R.id.item_img,
            R.id.item_txt
    };
    public static final String mFrom[] = {
            "icon",
            "name"
    };

    /**
     * Replaced by every response whose state is true, even when the returned list is null or
     * empty; the door lookups pick a community from it by position and fall back to refetching
     * when it is null or empty.
     */
    private ArrayList<SecurityCommunity> mCommunitylist;
    /**
     * Doors of the last community whose equipment request succeeded, in the same order as the
     * items passed to showDoors, so a list position from the view indexes straight into it.
     */
    private ArrayList<Equipment_Mobile> mDoors;

    /**
     * Position meaning no community was picked: the door lookup then takes the first community
     * and, with no cached list, does not refetch communities.
     */
    private static final int DONT_REGET = -1;

    public SecurityMainPresenter() {
    }

    public void getCommunityList() {
        try {
            // The loading dialog is dismissed through showMsg, or directly once communities are shown.
            LoadingUtil.showLoadingDialog(getContext());
            // Names are collected in server order so a position in the shown list maps back to
            // mCommunitylist by the same index.
            SecurityEntryApi.getCommunities(SessionCache.get().getToken()).enqueue(new Callback<ResultList<SecurityCommunity>>() {
                @Override
                public void onResponse(RequestCall<ResultList<SecurityCommunity>> call, Response<ResultList<SecurityCommunity>> response) {
                    ResultList<SecurityCommunity> data = response.body();
                    // A null body and a false state are handled alike with the try-again message;
                    // mCommunitylist is left as it was in both cases.
                    if (data != null && data.isState()) {
                        mCommunitylist = data.getData();
                        if (mCommunitylist != null && !mCommunitylist.isEmpty()) {
                            ArrayList<String> communities = new ArrayList<>();
                            for (SecurityCommunity community : mCommunitylist) {
                                communities.add(community.getName());
                            }
                            LoadingUtil.stopLoadingDialog();
                            if (getView() != null) {
                                getView().showCommunities(communities);
                            }
                        } else {
                            // An empty or null list clears both the community and door views
                            // before the toast; showMsg also closes the loading dialog.
                            if (getView() != null) {
                                getView().showCommunities(null);
                                getView().showDoors(null);
                            }
                            showMsg(R.string.community_list_is_null);
                        }
                    } else {
                        showMsg(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<SecurityCommunity>> call, Throwable t) {
                    t.printStackTrace();
                    showMsg(t.getMessage());
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueuing the request, for example from
            // SessionCache.get().getToken(); asynchronous failures arrive in onFailure instead.
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * Same flow and caching as getCommunityList, but the request carries no token.
     */
    public void getCommunityListByPost() {
        try {
            LoadingUtil.showLoadingDialog(getContext());
            SecurityEntryApi.getCommunitiesByPost().enqueue(new Callback<ResultList<SecurityCommunity>>() {
                @Override
                public void onResponse(RequestCall<ResultList<SecurityCommunity>> call, Response<ResultList<SecurityCommunity>> response) {
                    ResultList<SecurityCommunity> data = response.body();
                    if (data != null && data.isState()) {
                        mCommunitylist = data.getData();
                        if (mCommunitylist != null && !mCommunitylist.isEmpty()) {
                            ArrayList<String> communities = new ArrayList<>();
                            for (SecurityCommunity community : mCommunitylist) {
                                communities.add(community.getName());
                            }
                            LoadingUtil.stopLoadingDialog();
                            if (getView() != null) {
                                getView().showCommunities(communities);
                            }
                        } else {
                            if (getView() != null) {
                                getView().showCommunities(null);
                                getView().showDoors(null);
                            }
                            showMsg(R.string.community_list_is_null);
                        }
                    } else {
                        showMsg(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<SecurityCommunity>> call, Throwable t) {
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
     * Fetches every door visible to the token, stores the list with setU9Doors and only then loads
     * the doors of the community at position; an empty or failed result stops before that second
     * request.
     */
    public void getAllDoors(final int position) {
        try {
            SecurityEntryApi.searchEquipment(SessionCache.get().getToken()).enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                    ResultList<Equipment_Mobile> data = response.body();
                    if (data != null && data.isState()) {
                        List<Equipment_Mobile> allDoors = data.getData();
                        if (allDoors != null && !allDoors.isEmpty()) {
                            // Stored before getDoorsByCoId runs, so the cache is filled even if
                            // the per-community request later fails.
                            SessionCache.get().setU9Doors(allDoors);
                            getDoorsByCoId(position);
                        } else {
                            showMsg(R.string.door_list_is_null);
                        }
                    } else {
                        showMsg(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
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
     * Token-less counterpart of getAllDoors that chains to getDoorsByCoIdAndPost instead.
     */
    public void getAllDoorsByPost(final int position) {
        try {
            SecurityEntryApi.searchEquipmentByPost().enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                    ResultList<Equipment_Mobile> data = response.body();
                    if (data != null && data.isState()) {
                        List<Equipment_Mobile> allDoors = data.getData();
                        if (allDoors != null && !allDoors.isEmpty()) {
                            SessionCache.get().setU9Doors(allDoors);
                            getDoorsByCoIdAndPost(position);
                        } else {
                            showMsg(R.string.door_list_is_null);
                        }
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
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
     * Loads the doors of one community picked from mCommunitylist by position and shows each as an
     * icon-and-name map.
     */
    public void getDoorsByCoId(final int position) {
        try {
            if (mCommunitylist != null && !mCommunitylist.isEmpty()) { // 如果有小区列表
                // 未指定位置或选择了不存在的位置时，取第一个小区
                int selectedPos;
                // Example with three communities: position 2 picks index 2, while position 5 or
                // DONT_REGET picks 0. A negative position other than -1 passes this check, and the
                // exception from get is caught below and shown through showMsg.
                if (position == DONT_REGET || position > mCommunitylist.size() - 1) {
                    selectedPos = 0;
                } else {
                    selectedPos = position;
                }
                SecurityEntryApi.getEquipmentByCoid(SessionCache.get().getToken(), mCommunitylist.get(selectedPos).getID()).enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                    @Override
                    public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                        ResultList<Equipment_Mobile> data = response.body();
                        if (data != null && data.isState()) {
                            // mDoors is replaced even when the new list is null or empty, so the
                            // later position lookups see this list, not the previous community's
                            // doors.
                            mDoors = data.getData();
                            if (mDoors != null && !mDoors.isEmpty()) {
                                if (getView() != null) {
                                    // Each door becomes a map keyed by mFrom: the same ic_door
                                    // drawable id under "icon" and the door's EQ_Name under
                                    // "name".
                                    List<Map<String, Object>> items = new ArrayList<>();
                                    for (Equipment_Mobile item : mDoors) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put(mFrom[0], R.drawable.ic_door);
                                        map.put(mFrom[1], item.getEQ_Name());
                                        items.add(map);
                                    }
                                    getView().showDoors(items);
                                    stopRefresh();
                                }
                            } else {
                                // Empty door list: toast, clear the doors in the view and stop
                                // refreshing.
                                showMsg(R.string.door_list_is_null);
                                if (getView() != null) {
                                    getView().showDoors(null);
                                }
                                stopRefresh();
                            }
                        } else {
                            showMsg(R.string.try_again);
                        }
                    }

                    @Override
                    public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                        t.printStackTrace();
                        showMsg(t.getMessage());
                    }
                });
            } else if (position != DONT_REGET) { // 只有在选择小区后刷新小区门列表才重新获取小区数据
                // Reached only when no communities are cached and a real position was given;
                // getCommunityList does not chain back into a door lookup, so doors must be
                // requested again after the communities arrive.
                getCommunityList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * Token-less counterpart of getDoorsByCoId; the community is identified through getId() here,
     * where the token form uses getID().
     */
    public void getDoorsByCoIdAndPost(final int position) {
        try {
            if (mCommunitylist != null && !mCommunitylist.isEmpty()) { // 如果有小区列表
                // 未指定位置或选择了不存在的位置时，取第一个小区
                int selectedPos;
                if (position == DONT_REGET || position > mCommunitylist.size() - 1) {
                    selectedPos = 0;
                } else {
                    selectedPos = position;
                }
                SecurityEntryApi.getEquipmentByCoidAndPost(mCommunitylist.get(selectedPos).getId()).enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                    @Override
                    public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                        ResultList<Equipment_Mobile> data = response.body();
                        if (data != null && data.isState()) {
                            mDoors = data.getData();
                            if (mDoors != null && !mDoors.isEmpty()) {
                                if (getView() != null) {
                                    List<Map<String, Object>> items = new ArrayList<>();
                                    for (Equipment_Mobile item : mDoors) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put(mFrom[0], R.drawable.ic_door);
                                        map.put(mFrom[1], item.getEQ_Name());
                                        items.add(map);
                                    }
                                    getView().showDoors(items);
                                    stopRefresh();
                                }
                            } else {
                                showMsg(R.string.door_list_is_null);
                                if (getView() != null) {
                                    getView().showDoors(null);
                                }
                                stopRefresh();
                            }
                        } else {
                            showMsg(R.string.try_again);
                        }
                    }

                    @Override
                    public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                        t.printStackTrace();
                        showMsg(t.getMessage());
                    }
                });
            } else if (position != DONT_REGET) { // 只有在选择小区后刷新小区门列表才重新获取小区数据
                // Falls back to the token-less community fetch, keeping this flow free of the
                // session token.
                getCommunityListByPost();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * Returns an empty string when no doors are cached or position >= mDoors.size().
     */
    public String getDoorName(int position) {
        if (mDoors != null && position < mDoors.size()) {
            return mDoors.get(position).getEQ_Name();
        }
        return "";
    }

    /**
     * Same bounds rule as getDoorName, returning the door's EQ_TalkName, which getCallVideoIntent
     * also uses as the call client.
     */
    public String getDoorCallAccount(int position) {
        if (mDoors != null && position < mDoors.size()) {
            return mDoors.get(position).getEQ_TalkName();
        }
        return "";
    }

    /**
     * Publishes a reboot message for the door at position, addressed by its EQ_Num and built by
     * PublishMsgUtil from the security user's ID; any non-null body is reported as rebooting,
     * whatever it contains.
     */
    public void reboot(int position) {
        try {
            // A null mDoors or an out-of-range position throws while the request is being built,
            // and the catch below reports it.
            SecurityEntryApi.publish(SessionCache.get().getToken(), mDoors.get(position).getEQ_Num(), PublishMsgUtil.getRebootMsg(SessionCache.get().getSecurity().getID())).enqueue(new Callback<Result>() {
                @Override
                public void onResponse(RequestCall<Result> call, Response<Result> response) {
                    Result data = response.body();
                    if (data != null) {
                        showMsg(getContext().getResources().getString(R.string.door_rebooting));
                    } else {
                        showMsg(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<Result> call, Throwable t) {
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
     * Token-less reboot: the message is built by PublishMsgUtil without the security user's ID.
     */
    public void rebootByPost(int position) {
        try {
            SecurityEntryApi.publishByPost(mDoors.get(position).getEQ_Num(), PublishMsgUtil.getRebootMsg()).enqueue(new Callback<Result>() {
                @Override
                public void onResponse(RequestCall<Result> call, Response<Result> response) {
                    Result data = response.body();
                    if (data != null) {
                        showMsg(getContext().getResources().getString(R.string.door_rebooting));
                    } else {
                        showMsg(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<Result> call, Throwable t) {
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
     * Unlocks the door at position through TcDoorProcess with the session token; unlock success
     * and unlock failure are toasted, while onError and onSuccessful do nothing. There is no
     * try/catch here, so an exception from mDoors.get reaches the caller.
     */
    public void unlock(int position) {
        TcDoorProcess process = new TcDoorProcess(new TcProcessCallback() {
            @Override
            public void onUnlockSuccessful() {
                if (getView() != null) {
                    getView().showShort(getContext().getResources().getString(R.string.unlock_successful));
                }
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onUnlockFail(int errno, String message) {
                if (getView() != null) {
                    // The failure toast is the returned message followed by errno formatted
                    // through the brackets_value string resource.
                    getView().showShort(message + getView().getStrById(R.string.brackets_value, errno));
                }
            }

            @Override
            public void onSuccessful() {

            }
        });
        process.unlock(SessionCache.get().getToken(), mDoors.get(position));
    }

    public void unlockByPost(int position) {
        TcDoorProcess process = new TcDoorProcess(new TcProcessCallback() {
            @Override
            public void onUnlockSuccessful() {
                if (getView() != null) {
                    getView().showShort(getContext().getResources().getString(R.string.unlock_successful));
                }
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onUnlockFail(int errno, String message) {
                if (getView() != null) {
                    getView().showShort(message + getView().getStrById(R.string.brackets_value, errno));
                }
            }

            @Override
            public void onSuccessful() {

            }
        });
        // Uses newUnlock with only the door object, with no token.
        process.newUnlock(mDoors.get(position));
    }

    private void stopRefresh() {
        if (getView() != null)
            getView().stopRefresh();
    }

    /**
     * Closes the loading dialog even when no view is attached, then shows the toast and stops
     * refresh only if a view is present.
     */
    private void showMsg(String msg) {
        LoadingUtil.stopLoadingDialog();
        if (getView() != null) {
            getView().showShort(msg);
            stopRefresh();
        }
    }

    /**
     * Resource-id form of showMsg; the string is resolved through getContext() only when a view is
     * attached.
     */
    private void showMsg(int res) {
        LoadingUtil.stopLoadingDialog();
        if (getView() != null) {
            getView().showShort(getContext().getResources().getString(res));
            stopRefresh();
        }
    }

    /**
     * Fills the caller's intent for an outgoing call: call_client is the door's EQ_TalkName when
     * isCallByClientId is true, otherwise its EQ_Num. The intent is changed in place, nothing is
     * returned, and mDoors must already hold an entry at position.
     */
    public void getCallVideoIntent(boolean isCallByClientId, int position, Intent intent){
        intent.putExtra("is_call_out", true);
        intent.putExtra("call_client", isCallByClientId ?
                mDoors.get(position).getEQ_TalkName() : mDoors.get(position).getEQ_Num());
        // Logs the chosen client at error level under call_tag; String.valueOf turns a null extra
        // into the text "null".
        Log.e("call_tag", String.valueOf(intent.getStringExtra("call_client")));
    }
}
