/*
 * Contract that CPValetPayPresenter drives: past plates, the order found for a plate, and one of
 * two payment launchers.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.CallOrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetGetOrderBean;

import java.util.List;

/**
 * 代客缴费
 */
public interface CPValetPayInterface extends ViewBaseInterface {

    /**
     * 历史缴费的车牌
     */
    void setHistoryPlateId(List<String> historyPlateId);

    /**
     * CPValetPayPresenter forwards the bean without a null check, so implementations must handle
     * null.
     */
    void setOrder(ValetGetOrderBean bean);

    /**
     * CPValetPayPresenter never passes null here; a missing sign arrives as an empty string.
     */
    void callAliPay(String payInfo);

    void onWxPayReq(CallOrderInfo info);
}
