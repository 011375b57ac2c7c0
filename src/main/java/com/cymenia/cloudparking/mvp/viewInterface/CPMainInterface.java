/*
 * Contract that the main screen implements. It covers the lock-car confirmation, inbound and
 * booking state text with tips, the car list and no-car state, nearby parking lots, the city
 * label, and the end of a refresh.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo2;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

import java.util.List;

public interface CPMainInterface extends ViewBaseInterface {
    void showLockCarConfirmDialog(CarInfo carInfo);
    /**
     * Each state is shown as a base text, extra text and a tips string.
     */
    void setInboundState(String base, String extra, String tips);
    void setInboundStateTips();
    void setBookingState(String base, String extra, String tips);
    void setBookingStateTips();
    void updateCarInfo(int pos, List<CarInfo2> data);
    void updateNoCarInfo();
    void updateParkingLot(List<ParkingLotView> locations);
    void updateLocationTextView(String city);
    void setCarsInfo(List<CarInfo> carInfos);
    void afterRefresh();
}
