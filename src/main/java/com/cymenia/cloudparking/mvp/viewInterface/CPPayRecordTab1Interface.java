/*
 * Contract for the owner payment-record tab: setTabData takes a refresh flag with each batch, and
 * there are hooks for ending a refresh and for a failed load-more.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.OwnerPayRecordBean;

import java.util.List;

/**
 * 缴费记录：车主缴费
 */
public interface CPPayRecordTab1Interface extends ViewBaseInterface {

    void setTabData(boolean refresh, List<OwnerPayRecordBean> list);

    void afterRefresh();

    void loadMoreFail();
}
