package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

/**
 * 预约列表
 */
public interface CPBookingListInterface extends MvpBaseInterface {
}
