/*
 * Contract for the nearby map screen. A presenter pushes the current location fix, as map data
 * plus the raw fix, and the list of parking lots to show.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPNearbyInterface extends MvpBaseInterface {

    /**
     * 更新地址
     */
    void updateLocation(MyLocationData locData, BDLocation bdLocation);

    /**
     * 更新停车场
     */
    void updateParkingLot(ArrayList<ParkingLotView> data);
}
