/*
 * Drives the main parking screen by loading the user's cars, toggling a car's lock, and reporting
 * the device location as a district and street. Car loading posts the room ids of the cached
 * houses to the server through OkHttp. The asynchronous result is passed as a Message to
 * meHandler, which parses the JSON into the view or shows an error. Location fixes arrive through
 * MyLocationListener and go to mHandler, which updates the location text. Both handlers return
 * early once the view is detached. startLocate registers the listener before starting the locator,
 * and stopLocate unregisters it before stopping.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo2;
import com.cymenia.cloudparking.mvp.viewInterface.CPMainInterface;
import com.cymenia.cloudparking.utils.BDMaplocUtil;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.mobileapi.pub.MyHouseEntity;
import com.brirolor.mobileapi.utils.SessionCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CPMainActivityPresenter extends MvpBasePresenter<CPMainInterface> {

    private static final String TAG = "CPMainAtyPst";

    /**
     * Message codes handled by mHandler for the outcome of a location fix.
     */
    private static final int LOCATION_SUCCESS = 0;
    private static final int LOCATION_FAILED = 1;

    /**
     * Message codes handled by meHandler for the outcome of the car list request.
     */
    private static final int GETCARINFSUCCESS = 5;
    private static final int GETCARINFFAILED = 6;

    /**
     * Used for string resources, the loading dialog and the location helper, so it must outlive
     * each call made through this presenter.
     */
    private Context mContext = null;
    private MyLocationListener mListener; //自定义定位监听
    private String mParkingRecordId; //停车订单id
    private String mBookingId; //预约id
    private String mToken; //token
    /**
     * Base address for both the car list request and the lock request in this presenter.
     */
    private String cpBaseUrl=CPConfig.CPBASEURL1;

    public CPMainActivityPresenter(Context context) {
        this.mContext = context;
        // The listener is created once and reused, so repeated startLocate calls register the same
        // instance.
        mListener = new MyLocationListener();
    }



    /**
     * Posts {"RoomIds":[...]} built from the session's cached houses and reports the outcome to
     * meHandler, either as the raw Data string or as an error message. The view's afterRefresh
     * runs in both cases.
     */
    public void getMyCarsList(boolean showloading){
        final OkHttpClient httpClient = new OkHttpClient();
        httpClient.newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS);
        List<MyHouseEntity> myHouseEntityList =SessionCache.get().getMyHouses();
        // Without houses there are no room ids to send, so the failure message is queued at once
        // and no request is made.
        if(myHouseEntityList==null||myHouseEntityList.size()==0){
            Message message=new Message();
            message.what=GETCARINFFAILED;
            message.obj="房屋信息有误!";
            meHandler.sendMessage(message);
        }else{
            // Builds the JSON body by hand: each room id is quoted and followed by a comma.
            StringBuilder sb=new StringBuilder();
            sb.append("{\"RoomIds\":[");
            for(MyHouseEntity entity:myHouseEntityList){
                sb.append("\""+entity.getRId()+"\"");
                sb.append(",");
            }
            // Drops the trailing comma before closing the array; for ids A and B the text becomes
            // {"RoomIds":["A","B"]}.
            String roomIdsParams=sb.toString().substring(0,sb.toString().length()-1)+"]}";
            Request request1=new Request.Builder()
                    .url(cpBaseUrl+ "api/Park/GetMyCarList")
                    .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),roomIdsParams))
                    .build();
            // The callback runs off the main thread, so results go through meHandler instead of
            // touching the view directly.
            httpClient.newCall(request1).enqueue(new Callback() {
                // A network or timeout failure is reported with the same server-error message that
                // a JSON failure uses.
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message=new Message();
                    message.what=GETCARINFFAILED;
                    message.obj="服务器异常！";
                    meHandler.sendMessage(message);

                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once into a string; both the Tag check and the Data field
                    // are read from this copy.
                    String datastr=response.body().string();
                    try {
                        JSONObject jsonObject=new JSONObject(datastr);
                        Message message=new Message();
                        int code= (int) jsonObject.get("Tag");
                        // A Tag of 1 marks success and passes the Data field on unparsed; any
                        // other Tag is shown as having no car information.
                        if(code==1){
                            message.what=GETCARINFSUCCESS;
                            String data=jsonObject.getString("Data");
                            message.obj=data;
                        }else {
                            message.what=GETCARINFFAILED;
                            message.obj="暂无车辆信息！";
                        }
                        meHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message=new Message();
                        message.what=GETCARINFFAILED;
                        message.obj="服务器异常！";
                        meHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /***
     * 组装数据
     */
    public void setCarInfo(String data){
        Gson gson=new Gson();
        List<CarInfo2> carInfoList=gson.fromJson(data,new TypeToken<ArrayList<CarInfo2>>(){}.getType());
        if(carInfoList!=null&&carInfoList.size()>0) {
            getView().updateCarInfo(carInfoList.size(), carInfoList);
        }else {
            getView().updateNoCarInfo();
        }
    }

    /**
     * Toggles a car's lock: a lockStatus of "0" sends lockType "1", and any other status sends
     * "0". The request is cancelled automatically when the page exits.
     */
    public void lockCar(final CarInfo carInfo) {

        RestClient.builder().url(cpBaseUrl + "cloud/park/app/v2/lockCar")
                .exitPageAutoCancel(this)
                .loading(mContext, false)
                .param("account", com.brirolor.global.entity.SessionCache.get().getAccount())
                .param("lockType", TextUtils.equals("0", carInfo.getLockStatus()) ? "1" : "0")
                .param("plateId", carInfo.getPlateId())
                .callback(new ResultDataCallBack(String.class) {
                    @Override
                    public void onSuccess(Object data) {
                        // Reloads the car list so that the view shows the lock state the server
                        // now holds.
                        getMyCarsList(true);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // Only the error code is logged; the message is shown to the user when a
                        // view is attached.
                        Log.e("lmy", "code:" + code);
                        if (getView() != null) {
                            getView().showShort(msg);
                        }
                    }
                }).build().post();
    }

    private List<CarInfo> getSimulationData() {
        List<CarInfo> list = new ArrayList<>();
        CarInfo info = new CarInfo("粤X00088学", "1", "2018-10-23 18:39:37.0", "2018-10-23 18:39:37.0",
                "示例园区", "0", "0", "2", "18", 1540526400000l + "", 1543118399000l + "", "30", "0", "123456");
        list.add(info);
        CarInfo info2 = new CarInfo("粤X00999", "2", "2018-10-23 18:39:37.0", "2018-10-23 18:39:37.0",
                "示例园区", "1", "0", "3", "6", 1537699177000l + "", 1569235177000l + "", "365", "1", "123456");
        list.add(info2);
        return list;
    }

    public String getParkingRecordId() {
        return mParkingRecordId;
    }

    public String getmBookingId() {
        return mBookingId;
    }

    /**
     * 描述: 开始定位
     */
    public void startLocate() {
        // Sets the in-progress text before locating, because the first fix arrives later through
        // MyLocationListener.
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        // The listener is registered before start so that the first result is not missed.
        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    /**
     * 描述: 停止定位
     */
    public void stopLocate() {
        // Unregisters before stopping so that no callback reaches the presenter after it stops
        // locating.
        BDMaplocUtil.get(mContext).unregisterListener();
        BDMaplocUtil.get(mContext).stop();

    }

    /**
     * 描述: 重新定位
     */
    public void reLocate() {
        // Asks the already running locator for a fresh fix; startLocate must have registered the
        // listener first, or the result goes nowhere.
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        BDMaplocUtil.get(mContext).requestLocation();
    }

    /**
     * 描述: 获取停车场信息
     */
    private void getParkingLot(double lat, double lng) {

    }

    /**
     * 描述: 获取预约状态
     */
    public void getBookingState() {

    }

    /**
     * 描述: 获取入场状态
     */
    public void getInboundState() {

    }

    /**
     * Handles the car list results on the thread that built this presenter; a detached view drops
     * the message.
     */
    private Handler meHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                case GETCARINFSUCCESS:
                    // The success payload is the raw Data JSON string, so it is parsed here on the
                    // handler thread.
                    setCarInfo((String) msg.obj);
                    getView().afterRefresh();
                    break;
                case GETCARINFFAILED:
                    getView().showShort((String) msg.obj);
                    getView().afterRefresh();
                    break;
            }
        }
    };

    /**
     * Overrides dispatchMessage instead of handleMessage, so every message sent to this handler,
     * including posted Runnables, goes through this switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                case LOCATION_SUCCESS:
                    String s = (String) msg.obj;
                    // StringBuilder appends a null district or street as the text "null", so an
                    // address such as "nullMain St" is replaced by the error text, and so is an
                    // empty string.
                    if (s != null && s.length() > 0 && s.indexOf("null") == -1) {
                        getView().updateLocationTextView(s);
                    } else {
                        getView().updateLocationTextView(mContext.getString(R.string.location_error));
                    }
                    break;
                case LOCATION_FAILED:
                    getView().updateLocationTextView(mContext.getString(R.string.location_error));
                    // On a failed fix the parking lot area is cleared with null.
                    getView().updateParkingLot(null);
                    break;
            }
        }
    };

    /**
     * 描述: 定位回调监听
     */
    private class MyLocationListener implements BDMaplocUtil.TCLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            TCLog.i(TAG, "获取定位信息");
            Log.i("lmy", "onReceiveLocation 获取定位信息:" + (bdLocation != null ? bdLocation.getAddrStr() : null));
            // A null location or a server, network or criteria error counts as failure. Every other
            // location type is treated as usable.
            if (BDMaplocUtil.isFailed(bdLocation)) {
                if (getView() != null) {
                    // Posting through mHandler moves the view update onto the handler's thread,
                    // and the message is only sent while a view is attached.
                    mHandler.obtainMessage(LOCATION_FAILED).sendToTarget();
                }
            } else {
                // The shown address is the district followed directly by the street, with no
                // separator.
                StringBuilder currentAddress = new StringBuilder();
                currentAddress.append(bdLocation.getDistrict());
                currentAddress.append(bdLocation.getStreet());
                if (getView() != null) {
                    mHandler.obtainMessage(LOCATION_SUCCESS, currentAddress.toString()).sendToTarget();
                    // The parking lot lookup runs here on the callback thread, after the success
                    // message has been queued.
                    getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            }
        }
    }
}
