/*
 * Contract for the second paged message tab, with the same shape as the first: setTabData with a
 * refresh flag, a refresh-end hook and a load-more failure hook.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.MsgBean;

import java.util.List;

/**
 * 消息通知：物业缴费消息
 */
public interface CPMsgTab2Interface extends ViewBaseInterface {

    void setTabData(boolean refresh, List<MsgBean> list);

    void afterRefresh();

    void loadMoreFail();
}
