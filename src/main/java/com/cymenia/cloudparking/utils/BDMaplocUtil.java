/*
 * Wraps one Baidu LocationClient, configured once with default options, and forwards each fix it
 * receives to at most one registered TCLocationListener. get builds the shared instance on its
 * first call. start starts the client and registers the internal listener, or asks for a fresh fix
 * if the client is already running. stop undoes both steps. A fix reaches the caller only while a
 * listener is registered, so one set later misses earlier fixes. resetOption leaves the client
 * stopped, so start must be called again afterwards.
 */
package com.cymenia.cloudparking.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cymenia.cloudparking.base.utils.TCLog;

/**
 * 百度地图获取当前地点
 * 单例模式
 */
public class BDMaplocUtil {
    private static final String TAG = "BDMaplocUtil";
    private static BDMaplocUtil instance = null;
    public static Object lock = new Object();
    public LocationClient mLocationClient = null;
    private MyLocationListener mBdlocationListener = null;
    private TCLocationListener listener = null;

    public interface TCLocationListener {
        void onReceiveLocation(BDLocation bdLocation);
    }

    /** True for no fix, or a fix that failed with a server, network or criteria error. */
    public static boolean isFailed(BDLocation location) {
        // A null location counts as failed, so a callback value can be passed straight in without
        // a separate null check.
        return location == null || location.getLocType() == BDLocation.TypeServerError
                || location.getLocType() == BDLocation.TypeNetWorkException
                || location.getLocType() == BDLocation.TypeCriteriaException;
    }

    private BDMaplocUtil(Context context){
        //声明LocationClient类
        mLocationClient = new LocationClient(context.getApplicationContext());
        //定位初始化
        mLocationClient.setLocOption(getDefaultLocationOption());
        //创建定位监听类
        mBdlocationListener = new MyLocationListener();
    }

    public static BDMaplocUtil get(Context context){
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two clients. The context
        // passed on any later call is ignored.
        if (instance == null){
            synchronized (lock){
                if (instance == null)
                    instance = new BDMaplocUtil(context);
            }
        }
        return instance;
    }

    private LocationClientOption getDefaultLocationOption(){
        LocationClientOption option = new LocationClientOption();
        //高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //返回百度经纬度坐标
        option.setCoorType("bd09ll");
        //使用gps
        option.setOpenGps(true);
        //需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationDescribe(true);
        //需要位置POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);
        //设置stop时是否忽略结束定位进程
        option.setIgnoreKillProcess(false);
        //需要地址信息
        option.setIsNeedAddress(true);
        //设置是否忽略缓存异常
        option.SetIgnoreCacheException(false);
        //不需要GPS仿真结果
        option.setEnableSimulateGps(false);
        option.setNeedDeviceDirect(true);
        return option;
    }

    /**
     * Synchronized together with stop, so a start and a stop cannot interleave their isStarted
     * checks.
     */
    public synchronized void start(){
        if ((mLocationClient != null) && !mLocationClient.isStarted()){
            mLocationClient.start();
            //注册定位监听类
            mLocationClient.registerLocationListener(mBdlocationListener);
            TCLog.i(TAG, "location start!");
        }
        //已启动时请求一次定位
        else{
            // Also reached when mLocationClient is null; requestLocation then does nothing.
            this.requestLocation();
        }

    }

    public void requestLocation(){
        // A request made while the client is not started is silently dropped.
        if (mLocationClient != null && mLocationClient.isStarted()){
            mLocationClient.requestLocation();
            TCLog.i(TAG, "location requestLocation!");
        }
    }

    public synchronized void stop(){
        if ((mLocationClient != null) && mLocationClient.isStarted()){
            mLocationClient.stop();
            //注销定位监听类
            mLocationClient.unRegisterLocationListener(mBdlocationListener);
            TCLog.i(TAG, "location stop!");
        }
    }

    public boolean registerListener(TCLocationListener listener){
        // Replaces any earlier listener, since only one receives fixes; the result is always true.
        this.listener = listener;
        return true;
    }

    public void unregisterListener(){
        this.listener = null;
    }

    public void resetOption(LocationClientOption option){
        if (mLocationClient != null && option != null){
            // After this the client stays stopped, with the new option, until start is called
            // again.
            if (mLocationClient.isStarted())
                mLocationClient.stop();
            mLocationClient.setLocOption(option);
        }
    }

    //receiver定位数据
    private class MyLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            TCLog.i(TAG, "获取定位信息");
            // The field is read on every callback, so after unregisterListener a fix is only
            // logged and then dropped.
            if (listener != null){
                listener.onReceiveLocation(location);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
