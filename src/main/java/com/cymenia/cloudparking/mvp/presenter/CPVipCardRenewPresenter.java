/*
 * Submits a car card renewal order in a single POST with the session account and four
 * caller-supplied strings, all sent unvalidated. The returned order goes to the view so it can
 * move on to payment. A loading indicator is shown for the request, which is cancelled when the
 * page exits. A null result and a server failure both reach the user only as short messages.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.CardRenewBean;
import com.cymenia.cloudparking.mvp.viewInterface.CPVipCardRenewInterface;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;

/**
 * 车卡续费：生成续费订单后去支付
 */
public class CPVipCardRenewPresenter extends MvpBasePresenter<CPVipCardRenewInterface> {

    /**
     * 续费下单
     * @param plateId 车牌号
     * @param parkId 停车场id
     * @param monthCount 续费月数
     * @param expiredTime 当前到期时间（yyyy-MM-dd HH:mm:ss）
     */
    public void renewCard(String plateId, String parkId, String monthCount, String expiredTime) {
        RestClient.builder()
                .url(CPConfig.CPBASEURL + "parkLot/appMonthCarRenew")
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .param("account", SessionCache.get().getAccount())
                .param("plateId", plateId)
                .param("parkId", parkId)
                .param("monthCount", monthCount)
                .param("expiredTime", expiredTime)
                .callback(new ResultDataCallBack<CardRenewBean>(CardRenewBean.class) {
                    @Override
                    public void onSuccess(CardRenewBean data) {
                        // A reply that arrives after the page has detached is ignored.
                        if (getView() == null) {
                            return;
                        }
                        // A success reply with no body still counts as a failure for the user, so
                        // toPay never receives null.
                        if (data != null) {
                            getView().toPay(data);
                        } else {
                            getView().showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (getView() != null) {
                            getView().showShort("操作失败：" + msg);
                        }
                    }
                })
                .build()
                .post();
    }
}
