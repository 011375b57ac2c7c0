/*
 * Drives the search-result screen from device location. startLocate stores the keyword, registers
 * a listener and starts locating. Each fix that is not failed is turned into map location data and
 * pushed to the view, followed by a parking-lot lookup at that position. stopLocate unregisters
 * the listener, so fixes only reach the view between the two calls.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchResultInterface;
import com.cymenia.cloudparking.utils.BDMaplocUtil;

public class CPSearchResultActivityPresent extends MvpBasePresenter<CPSearchResultInterface> {

    private String mToken;
    private MyLocationListener mListener=null;
    private String keyWord=null;
    private Context mContext=null;
    private static final String TAG=CPNearbyActivityPresent.class.getSimpleName();

    /**
     * The listener is created once here and reused by every startLocate call.
     */
    public CPSearchResultActivityPresent(Context context){
        mContext=context;
        mListener=new MyLocationListener();
    }

    public void startLocate(String keyWord){
        this.keyWord=keyWord;
        // The listener is registered before locating starts, so it is in place when the first fix
        // is delivered.
        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    public void stopLocate(){
        BDMaplocUtil.get(mContext).unregisterListener();
    }

    private void getParkingLot(double lat,double lng){
    }

    private class MyLocationListener implements BDMaplocUtil.TCLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            TCLog.i(TAG,"获取定位信息");
            // Null fixes and failed (server, network or criteria error) fixes are dropped, so the view keeps its last location.
            if(!BDMaplocUtil.isFailed(bdLocation)) {
                // Accuracy comes from the fix radius, and the coordinates are copied from the fix.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(100).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();

                // The parking-lot lookup also runs only while a view is attached.
                if (getView() != null) {
                    getView().updateLocation(locData, bdLocation);
                    getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            }
        }
    }
}
