/*
 * Loads the current community's bulletin summaries for the message-centre view. It shows the
 * loader, enqueues SmartEntryApi.getBulletinSummary with the session token, and the callback then
 * hides the loader and either hands the list to setData or shows a message. The view can be
 * detached before the callback runs, so both callbacks return early when getView() is null.
 */
package com.brirolor.smartentry.presenter;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.viewinterface.MsgCenterInterface;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;

/**
 * 消息中心：当前小区的公告摘要
 */
public class MsgCenterPresenter extends MvpBasePresenter<MsgCenterInterface> {

    public void getBulletinSummary() {
        getView().showLoading();
        try {
            // SmartEntryApi throws TcException at this point when init has not run. The catch
            // below then hides the loader and shows that message, and no callback runs.
            SmartEntryApi.getBulletinSummary(SessionCache.get().getToken())
                    .enqueue(new Callback<ResultList<AfficheReleaseView>>() {
                        @Override
                        public void onResponse(RequestCall<ResultList<AfficheReleaseView>> call,
                                               Response<ResultList<AfficheReleaseView>> response) {
                            // Returning here also skips hideLoading, because there is no view left
                            // to update.
                            if (getView() == null) return;
                            getView().hideLoading();
                            ResultList<AfficheReleaseView> resultList = response.body();
                            // Body with state true: the list goes to the view. Body with state
                            // false: the server's message is shown. No body at all: the try_again
                            // resource is shown.
                            if (resultList != null && resultList.isState()) {
                                getView().setData(resultList.getData());
                            } else if (resultList != null && !resultList.isState()) {
                                getView().showMsg(resultList.getMsg());
                            } else {
                                getView().showMsg(R.string.try_again);
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultList<AfficheReleaseView>> call, Throwable t) {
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
