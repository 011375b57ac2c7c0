package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

/**
 * 记录列表
 */
public interface CPRecordListInterface extends MvpBaseInterface {
}
