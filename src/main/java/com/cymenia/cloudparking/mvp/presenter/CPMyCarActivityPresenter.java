/*
 * Loads the logged-in account's cars from the server and passes them to the view. A list is always
 * handed over on success, empty when the server returns none, and the server's message is shown on
 * failure.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyCarInterface;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 我的车辆
 */
public class CPMyCarActivityPresenter extends MvpBasePresenter<CPMyCarInterface> {
    /**
     * showLoading only decides whether a loading dialog is shown. The request is cancelled when
     * the page exits.
     */
    public void getMyCarsList(boolean showLoading) {
        RestClientBuilder restClientBuilder = RestClient.builder();
        if(showLoading){
            restClientBuilder.loading(getContext(), false);
        }
        // The account from the session cache is the only parameter, so the result is the whole
        // list for that account.
        restClientBuilder.url(CPConfig.CPBASEURL + "parkLot/getAppMemberUserCars")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .callback(new ResultListCallBack<CarInfo>(CarInfo.class) {
                    @Override
                    public void onSuccess(List<CarInfo> data) {
                        // A null result becomes an empty list so that the view can treat "no cars"
                        // like any other list.
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        // The view may be detached by the time the response arrives, and in that
                        // case the data is dropped.
                        if (getView() != null) {
                            getView().setData(data);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (getView() != null) {
                            getView().showShort(msg);
                        }
                    }
                })
                .build()
                .post();
    }

}
