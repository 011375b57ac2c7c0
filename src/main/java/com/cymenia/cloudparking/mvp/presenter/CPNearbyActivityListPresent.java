/*
 * Drives the nearby parking-lot list screen. startLocate registers one listener with the shared
 * BDMaplocUtil and starts it, reLocate asks for a fresh fix, and stopLocate unregisters. Each fix
 * reaches MyLocationListener, which either shows the error text or shows district plus street and
 * passes the coordinates to getParkingLot. getReservaleList filters mParkingLotViewList down to
 * lots with a positive fixed-plus-temporary count and sorts them with mComparator, while
 * getTotalList returns the list as held. startLocate and reLocate call getView without a null
 * check, so they need an attached view.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyListInterface;
import com.cymenia.cloudparking.utils.BDMaplocUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 周边泊位
 * @function 周边车位list Present 层
 */
public class CPNearbyActivityListPresent extends MvpBasePresenter<CPNearbyListInterface> {
    private String mToken;

    private static final String TAG = CPNearbyActivityListPresent.class.getSimpleName();

    /**
     * Starts as null; getReservaleList returns null while it is null or empty.
     */
    private List<ParkingLotView> mParkingLotViewList = null;
    /**
     * Created once in the constructor, so startLocate always registers the same listener object.
     */
    private MyLocationListener mListener;
    private Context mContext = null;

    public CPNearbyActivityListPresent(Context instance){
        this.mContext = instance;
        mListener = new MyLocationListener();
    }

    /**
     * 启动定位
     */
    public void startLocate(){
        // The "running" text stays on screen until onReceiveLocation replaces it with an address
        // or the error text.
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));

        // init
        BDMaplocUtil.get(mContext).registerListener(mListener);

        // start
        BDMaplocUtil.get(mContext).start();
    }

    /**
     * 取消定位
     */
    public void stopLocate(){
        BDMaplocUtil.get(mContext).unregisterListener();
    }

    /**
     * 重新定位
     */
    public void reLocate(){
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        // The new fix reaches onReceiveLocation only through the listener registered in
        // startLocate, so startLocate has to run first.
        BDMaplocUtil.get(mContext).requestLocation();
    }

    /**
     * 根据经纬度拿到停车场
     * @param lat {double} 纬度
     * @param lng {double} 经度
     */
    private void getParkingLot(double lat, double lng){
    }

    public List<ParkingLotView> getReservaleList(){
        // Callers get null rather than an empty list when there is no data, so they must check for
        // null.
        if(mParkingLotViewList == null || mParkingLotViewList.isEmpty()){
            return null;
        }
        List<ParkingLotView> reservaleListTemp = new ArrayList<>();
        for(ParkingLotView item : mParkingLotViewList){
            // A lot is kept when fixed plus temporary is above zero. For example, 0 fixed and 3
            // temporary is kept, while 0 and 0 is dropped.
            if((item.getNowTotalFixed() + item.getNowTotalTemp() > 0)){
                reservaleListTemp.add(item);
            }
        }

        // 排序
        Collections.sort(reservaleListTemp, mComparator);

        // A new list is built on each call, so the held list is neither filtered nor reordered.
        return reservaleListTemp;
    }

    public List<ParkingLotView> getTotalList(){
        // Returns the held list itself and not a copy, so changes made by a caller show up in
        // later getReservaleList results.
        return mParkingLotViewList;
    }

    // 按固定车数与临时车数之和降序排列
    Comparator<ParkingLotView> mComparator = new Comparator<ParkingLotView>() {
        @Override
        public int compare(ParkingLotView lhs, ParkingLotView rhs) {
            // Example: lhs sums to 2 and rhs to 5, so the method returns 1 and lhs goes after rhs.
            // Larger sums therefore come first.
            if((lhs.getNowTotalFixed() + lhs.getNowTotalTemp()) < (rhs.getNowTotalFixed() + rhs.getNowTotalTemp())){
                return 1;
            }
            if((lhs.getNowTotalFixed() + lhs.getNowTotalTemp()) > (rhs.getNowTotalFixed() + rhs.getNowTotalTemp())){
                return -1;
            }

            return 0;
        }
    };

    /**
     * 实现的Listener
     */
    private class MyLocationListener implements BDMaplocUtil.TCLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            TCLog.i(TAG, "获取定位信息");
            // A null or failed (server, network or criteria error) fix shows the error text and tells the view
            // updateParkingLot(null, true).
            if (BDMaplocUtil.isFailed(location)) {
                if(getView() != null) {
                    getView().updateLocationTextView(mContext.getString(R.string.location_error));
                    getView().updateParkingLot(null, true);
                }
                return;
            }

            StringBuilder currentLocation = new StringBuilder();

            // District and street are appended back to back with no separator between them.
            currentLocation.append(location.getDistrict());
            currentLocation.append(location.getStreet());

            // 避免在定位过程中退出导致崩溃
            if(getView() != null) {
                getView().updateLocationTextView(currentLocation.toString());

                // 获取周边数据
                getParkingLot(location.getLatitude(), location.getLongitude());
            }
        }
    }
}
