/*
 * Contract for the search-result map screen, with the same methods as the nearby screen.
 * CPSearchResultActivityPresent calls updateLocation with each fix that is not failed while a view
 * is attached.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPSearchResultInterface extends MvpBaseInterface{

    /**
     * 更新地址
     */
    void updateLocation(MyLocationData locData, BDLocation bdLocation);

    /**
     * 更新停车场
     */
    void updateParkingLot(ArrayList<ParkingLotView> data);


}
