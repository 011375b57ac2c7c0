/*
 * Binds a room on its community's private service with the account and password from the session
 * cache. On success it caches the response's house-and-room data, the service address and the
 * credentials as a private-cloud login, and sends the view back to the main page.
 */
package com.welmelor.app.mvp.presenter;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.mvp.MvpBasePresenter;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.HaiNaBindRoomInterface;

/**
 * Description:绑定房间
 */
public class HaiNaBindRoomPresenter extends MvpBasePresenter<HaiNaBindRoomInterface> {

    /**
     * 在房间所在小区的私有服务上绑定，成功后按私有云登录缓存令牌、住户信息与房间
     *
     * @param priUrl 房间所在小区的私有服务地址
     */
    public void bindRoom(String roomId, final String priUrl) {
        getView().showLoading();
        try {
            // PrivateApi is pointed at priUrl before the request is built, so the binding goes to
            // the room's own community service.
            PrivateApi.initPri(priUrl);
            // Account and password are held as finals so the callback caches exactly the
            // credentials it bound with.
            final String account = SessionCache.get().getAccount();
            final String pwd = SessionCache.get().getPwd();
            PrivateApi.bindRoom(account, pwd, roomId).enqueue(new Callback<ResultObj<HouseAndRoom>>() {
                @Override
                public void onResponse(RequestCall<ResultObj<HouseAndRoom>> call, Response<ResultObj<HouseAndRoom>> response) {
                    // With the view gone, nothing is hidden, cached or shown.
                    if (getView() == null) return;
                    getView().hideLoading();
                    ResultObj<HouseAndRoom> result = response.body();
                    // A true state with null data falls through to the try_again branch, just as a
                    // null body does.
                    if (result != null && result.isState() && result.getData() != null) {
                        SessionCache.get().loginPriSuccessful(result.getData(), priUrl, account, pwd);
                        getView().bindRoomSuccessfulBackToMainAty();
                    } else if (result != null && !result.isState()) {
                        getView().showMsg(result.getMsg());
                    } else {
                        getView().showMsg(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<HouseAndRoom>> call, Throwable t) {
                    t.printStackTrace();
                    if (getView() == null) return;
                    getView().hideLoading();
                    getView().showMsg(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getView().hideLoading();
            getView().showMsg(e.getMessage());
        }
    }
}
