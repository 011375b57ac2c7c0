/*
 * Contract for a personal message list view: it receives push-message extras, can be told no more
 * pages remain, and can be closed.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.cloudparking.entity.push.Extras;

import java.util.List;

/**
 * 个人消息列表
 */
public interface CPMsgListInterface extends MvpBaseInterface {

    void setData(List<Extras> datas);

    void stopLoadMore();

    void toFinish();
}
