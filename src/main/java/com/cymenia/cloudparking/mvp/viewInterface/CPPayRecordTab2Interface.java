/*
 * Contract for the valet payment-record tab, with the same shape as the owner tab but with
 * ValetPayRecordBean rows.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetPayRecordBean;

import java.util.List;

/**
 * 缴费记录：代客缴费
 */
public interface CPPayRecordTab2Interface extends ViewBaseInterface {

    void setTabData(boolean refresh, List<ValetPayRecordBean> list);

    void afterRefresh();

    void loadMoreFail();
}
