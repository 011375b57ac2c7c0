package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

/**
 * 消息
 */
public interface CPMyMsgInterface extends MvpBaseInterface {
}
