package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

/**
 * 车辆列表
 */
public interface CPCarListInterface extends MvpBaseInterface {
}
