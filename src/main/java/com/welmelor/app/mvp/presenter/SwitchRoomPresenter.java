/*
 * Loads the resident's rooms into mRooms and sets one of them as the default room on the private
 * service. The pos passed to either set method indexes the list from the last successful load, so
 * getRoomList or getNewRoomList must have succeeded first. Each request shows the loading dialog,
 * and every callback path and the catch stop it before checking the view, so the dialog closes
 * even when the view has gone. After a successful switch the session cache holds the new room and
 * the view gets the same list again.
 */
package com.welmelor.app.mvp.presenter;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.SwitchRoomInterface;

import java.util.List;

/**
 * 切换默认房间：列出住户的房间，设置其中一个为默认房间。
 * 老账号按缓存的令牌请求，新账号按 initPri 设定的令牌（令牌传 null）。
 */
public class SwitchRoomPresenter extends MvpBasePresenter<SwitchRoomInterface> {

    /**
     * Null until the first successful load; each later success replaces it, possibly with null
     * data.
     */
    private List<PriRoomView> mRooms;

    /**
     * 老账号的房间列表
     */
    public void getRoomList() {
        getNewRoomList(SessionCache.get().getToken());
    }

    /**
     * @param token 为 null 时按 initPri 设定的令牌
     */
    public void getNewRoomList(String token) {
        LoadingUtil.showLoadingDialog(getContext());
        try {
            PrivateApi.getMyRooms(token).enqueue(new Callback<ResultList<PriRoomView>>() {
                @Override
                public void onResponse(RequestCall<ResultList<PriRoomView>> call, Response<ResultList<PriRoomView>> response) {
                    LoadingUtil.stopLoadingDialog();
                    if (getView() == null) return;
                    ResultList<PriRoomView> result = response.body();
                    // A true state takes getData() as it comes, null included, and the view gets
                    // that same reference.
                    if (result != null && result.isState()) {
                        mRooms = result.getData();
                        getView().setData(mRooms);
                    } else if (result != null && !result.isState()) {
                        getView().showShort(result.getMsg());
                    } else {
                        getView().showShort(getContext().getString(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<PriRoomView>> call, Throwable t) {
                    t.printStackTrace();
                    LoadingUtil.stopLoadingDialog();
                    if (getView() == null) return;
                    getView().showShort(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.stopLoadingDialog();
            getView().showShort(e.getMessage());
        }
    }

    /**
     * 老账号：把列表第 pos 个房间设为默认房间
     */
    public void setDefRoom(int pos) {
        setDefaultRoom(SessionCache.get().getToken(), pos);
    }

    /**
     * 新账号：把列表第 pos 个房间设为默认房间
     */
    public void setDefaultRoom(int pos) {
        // Both public setters end in the private overload, and only the token differs.
        setDefaultRoom(null, pos);
    }

    /**
     * 成功后缓存新的默认房间，并清除按旧房间缓存的门禁列表
     */
    private void setDefaultRoom(String token, int pos) {
        // The room is read and kept final before the request, so the callback caches the very room
        // whose ID was sent, even if mRooms is replaced meanwhile.
        final PriRoomView room = mRooms.get(pos);
        LoadingUtil.showLoadingDialog(getContext());
        try {
            PrivateApi.setDefaultRoom(token, room.getID()).enqueue(new Callback<Result>() {
                @Override
                public void onResponse(RequestCall<Result> call, Response<Result> response) {
                    LoadingUtil.stopLoadingDialog();
                    if (getView() == null) return;
                    Result result = response.body();
                    if (result != null && result.isState()) {
                        // The id and the room object are cached together so both name the same
                        // room.
                        SessionCache.get().setDefRoomId(room.getID());
                        SessionCache.get().setRoom(room);
                        SessionCache.get().removeDoors();
                        getView().showShort("已切换到 " + room.getFullName());
                        // No reload follows the switch; the view redraws from the list it already
                        // had.
                        getView().setData(mRooms);
                    } else if (result != null && !result.isState()) {
                        getView().showShort(result.getMsg());
                    } else {
                        getView().showShort(getContext().getString(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<Result> call, Throwable t) {
                    t.printStackTrace();
                    LoadingUtil.stopLoadingDialog();
                    if (getView() == null) return;
                    getView().showShort(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.stopLoadingDialog();
            getView().showShort(e.getMessage());
        }
    }
}
