/*
 * Drives the nearby parking map. startLocate registers a listener with the shared BDMaplocUtil and
 * starts locating, and stopLocate unregisters it. Each successful fix becomes a MyLocationData,
 * which goes to the view together with the raw BDLocation, and its coordinates go on to
 * getParkingLot. Failed fixes change nothing on screen, and this presenter never sets any location
 * text.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyInterface;
import com.cymenia.cloudparking.utils.BDMaplocUtil;

/**
 * 周边泊位
 * @function 周边停车场Present 层
 */
public class CPNearbyActivityPresent extends MvpBasePresenter<CPNearbyInterface> {
    private String mToken;

    private static final String TAG = CPNearbyActivityPresent.class.getSimpleName();
    /**
     * Built once in the constructor, so each startLocate call registers the same listener
     * instance.
     */
    private MyLocationListener mListener;
    private Context mContext = null;

    public CPNearbyActivityPresent(Context instance){
        this.mContext = instance;
        mListener = new MyLocationListener();
    }

    /**
     * 启动定位
     */
    public void startLocate(){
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
     * 根据经纬度拿到停车场
     * @param lat {double} 纬度
     * @param lng {double} 经度
     */
    private void getParkingLot(double lat, double lng){
    }

    /**
     * 实现的Listener
     */
    private class MyLocationListener implements BDMaplocUtil.TCLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            TCLog.i(TAG, "获取定位信息");
            // Null or failed (server, network or criteria error) fixes are dropped silently, and the view keeps its last
            // location.
            if (BDMaplocUtil.isFailed(location)) {
                return;
            }

            // Accuracy comes from the fix radius. Direction is always 100 and is not taken from
            // any heading in the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            // 避免在定位过程中退出导致崩溃
            if(getView() != null) {
                getView().updateLocation(locData, location);
                // Runs only while a view is attached, right after the map receives the new
                // position.
                getParkingLot(location.getLatitude(), location.getLongitude());
            }
        }
    }
}
