package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

/**
 * 订单列表
 */
public interface CPOrderListInterface extends MvpBaseInterface {
}
