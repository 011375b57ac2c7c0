package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

/**
 * 编辑车辆
 */
public interface CPCarEditInterface extends MvpBaseInterface {
}
