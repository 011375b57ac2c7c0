/*
 * Contract for choosing a payment channel; toFinish takes a result code when the page closes.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

/**
 * 选择支付渠道
 */
public interface CPPayChannelInterface extends MvpBaseInterface {

    void showAliPay();

    void showWxPay();

    void showOrderInfo();

    void toFinish(int resultCode);
}
