/*
 * Presenter for the messages screen that refreshes both message groups, payment messages and then
 * notification messages.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyMsgInterface;

/**
 * 描述: 消息
 */
public class CPMyMsgActivityPresenter extends MvpBasePresenter<CPMyMsgInterface> {

    /**
     * 描述: 从服务器刷新全部数据
     */
    public void refreshAll() {
        // Payment messages are requested first, and then notification messages.
        getPayMsg();
        getNotifyMsg();
    }

    public void getPayMsg() {

    }

    public void getNotifyMsg() {
    }

}
