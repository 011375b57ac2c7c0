/*
 * Contract for the paged parking-record list. setData receives one page with a refresh flag, and
 * afterRefresh or loadMoreFail closes a request.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.CarParkRecord1;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

import java.util.List;

public interface CPParkRecordInterface extends ViewBaseInterface {
    void afterRefresh();
    void loadMoreFail();
    void setData(boolean isRefresh, List<CarParkRecord1> data);
}
