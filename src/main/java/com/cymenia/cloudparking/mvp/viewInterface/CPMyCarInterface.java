/*
 * Contract for a view that receives the user's whole car list in one call.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;

import java.util.List;

/**
 * 我的车辆
 */
public interface CPMyCarInterface extends ViewBaseInterface {

    void setData(List<CarInfo> data);
}
