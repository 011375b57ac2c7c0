package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

/**
 * 搜索
 */
public interface CPSearchInterface extends MvpBaseInterface {
}
