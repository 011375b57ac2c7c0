/*
 * Contract for a paged message tab: setTabData carries a refresh flag with each batch, alongside
 * hooks for ending a refresh and for a failed load-more.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.MsgBean;

import java.util.List;

/**
 * 消息通知：停车消息
 */
public interface CPMsgTab1Interface extends ViewBaseInterface {

    void setTabData(boolean refresh, List<MsgBean> list);

    void afterRefresh();

    void loadMoreFail();
}
