/*
 * Contract for nearby parking: a location label, plus the lot list passed together with an
 * isLocateFail flag.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

/**
 * 周边泊位列表
 */
public interface CPNearbyListInterface extends MvpBaseInterface {

    void updateLocationTextView(String location);

    void updateParkingLot(List<ParkingLotView> data, boolean isLocateFail);
}
