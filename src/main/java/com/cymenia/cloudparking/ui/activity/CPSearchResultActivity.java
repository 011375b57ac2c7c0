/*
 * Shows parking-lot search results for a keyword on a Baidu map, with a floating panel that
 * switches between a result list and one lot's details. The keyword, and optionally a lot to show
 * at once, come from the launching Intent. The presenter starts locating with the keyword in
 * onResume and stops in onPause, and it calls back into updateLocation and updateParkingLot.
 * Markers are kept per lot ID so a lot is drawn once. Picking a list item opens the detail panel,
 * centers the map on the lot and shows a name bubble; the booking button forwards that lot to the
 * booking list.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBaseActivity4Mobile;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPSearchResultActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchResultInterface;
import com.cymenia.cloudparking.ui.adapter.CPNearbyPlListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页面
 */
public class CPSearchResultActivity extends MvpBaseActivity4Mobile<CPSearchResultInterface, CPSearchResultActivityPresent>
        implements CPSearchResultInterface, AdapterView.OnItemClickListener
{
    /**
     * Intent extra keys: the search keyword string and an optional Parcelable lot whose details
     * are shown as soon as the screen opens.
     */
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    public static final String EXTRA_KEY_PL = "extra_key_pl";

    //地图相关
    private MapView mapView = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Only the first centering is applied. If an extra lot was given, initViewState centers on it
     * and clears this flag, so later location fixes move the location dot but not the map.
     */
    private boolean isFirstLoc = true;

    //数据相关
    private String mKeyWord;
    /**
     * Set only from the Intent; when non-null the screen opens in detail mode for this lot.
     */
    private ParkingLotView mExtraParkingLotView;
    private CPNearbyPlListAdapter mAdapter;
    /**
     * The lot last shown in the detail panel; the booking click sends this object to the booking
     * list.
     */
    private ParkingLotView mCurrentParkingLotView;



    private TextView    mTxtResultCount;
    private ListView    mListResult;
    private LinearLayout mLlyResult;
    private LinearLayout mLlyDetail;

    private TextView    mTxtPLName;
    private TextView    mTxtAddr;
    private TextView    mTxtTel;
    private TextView    mTxtRemain;
    private TextView    mTxtTotal;
    private Button      mBtnBooking;

    /**
     * One bubble TextView is created lazily and reused; showInfoWindow wraps it in a new
     * InfoWindow for each lot shown.
     */
    private InfoWindow mInfoWindow;
    private TextView mTxtBubble;

    //定位覆盖物
    BitmapDescriptor bdLess = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_yellow);
    /**
     * Marker icons chosen by free spaces in addMarker: red for 0, yellow for 1 to 4, green for 5
     * or more. They are recycled in onDestroy, so they must not be used after that.
     */
    BitmapDescriptor bdMore = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_green);
    BitmapDescriptor bdNo = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red);

    /**
     * Markers keyed by lot ID, used to skip lots already drawn; they are removed and cleared only
     * when updateParkingLot receives null.
     */
    private Map<String, Marker> markers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_searchresult);
        // Extras are read first and initView must run before initViewState, which uses the map and
        // panel views bound there.
        getEtrasData();
        initView();
        initViewState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locating is restarted with the keyword on every resume and stopped in onPause, so it
        // runs only while the screen is in the foreground.
        mPresenter.startLocate(mKeyWord);
    }

    /**
     * 初始化界面状态信息
     */
    private void initViewState() {
        initMapLoc();
        mLlyResult.setVisibility(View.VISIBLE);
        mLlyDetail.setVisibility(View.GONE);
        mListResult.setOnItemClickListener(this);

        // With a preselected lot the detail panel replaces the list, its marker is added and the
        // map is centered on it. Lat and lng must be parseable decimal strings, or
        // Double.parseDouble throws.
        if ( mExtraParkingLotView != null ) {//直接显示停车场信息
            showDetail(mExtraParkingLotView);
            addMarker(mExtraParkingLotView);

            initMapStatus(new LatLng(Double.parseDouble(mExtraParkingLotView.getLat())
                    ,Double.parseDouble(mExtraParkingLotView.getLng())));
        }

    }

    private void initView() {
        mapView = $(R.id.BDMap_search);
        mBaiduMap = mapView.getMap();

        mLlyDetail      = $(R.id.float_layer_detail);
        mLlyResult      = $(R.id.float_layer_result);
        mTxtResultCount = $(R.id.txt_fl_result_list_result);
        mListResult     = $(R.id.list_floating_layer_result);
        mTxtPLName      = $(R.id.txt_fl_result_name);
        mTxtAddr        = $(R.id.txt_fl_result_addr);
        mTxtTel         = $(R.id.txt_fl_result_tel);
        mTxtRemain      = $(R.id.txt_fl_result_summary_surplus);
        mTxtTotal       = $(R.id.txt_fl_result_summary_total);
        mBtnBooking     = $(R.id.btn_fl_result_summary_booking);

    }

    /**
     * 初始化地图配置
     */
    private void initMapLoc() {
        // NORMAL mode, no direction arrow, and a null icon for the default location marker.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null));
        mBaiduMap.setMyLocationEnabled(true);
    }

    /**
     * 绑定地图坐标
     */
    private void initMapStatus( LatLng ll ) {
        // Example: a preselected lot at (lat 31.2, lng 121.4) is centered at zoom 17 and the flag
        // turns false, so a GPS fix arriving later at another position does not recenter.
        if (isFirstLoc) {
            isFirstLoc = false;

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(17.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * 获取Extra数据：
     */
    public void getEtrasData() {
        mKeyWord = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        mExtraParkingLotView = getIntent().getParcelableExtra(EXTRA_KEY_PL);
    }

    @Override
    protected CPSearchResultActivityPresent createPresenter() {
        return new CPSearchResultActivityPresent(this);
    }

    @Override
    public void updateLocation(MyLocationData locationData, BDLocation location ) {
        // Callbacks may arrive before the map view is bound; they are ignored until it is.
        if ( mapView ==null){
            return;
        }
        mBaiduMap.setMyLocationData(locationData);
        initMapStatus( new LatLng(location.getLatitude(),location.getLongitude()));
    }


    @Override
    public String getStrById(int resId) {
        return null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMsg(String text) {

    }

    @Override
    public void showMsg(int resId) {

    }

    @Override
    public void updateParkingLot(ArrayList<ParkingLotView> datas) {
        // The adapter is created on the first result and reused afterwards.
        if ( mAdapter == null ){
            mAdapter = new CPNearbyPlListAdapter(this);
            mListResult.setAdapter(mAdapter);
        }

        int mDatas = 0;

        // Non-null data adds markers for any new lot IDs but keeps markers from earlier results.
        // Only null removes every marker and empties the list. Both null and an empty list show a
        // count of 0.
        if ( datas != null ) {
            mDatas = datas.size();
            if ( mDatas > 0 ) {
                showMark(datas);
            }
            mAdapter.setItems(datas);
        } else {
            for ( Map.Entry<String, Marker> entry : markers.entrySet() ){
                entry.getValue().remove();
            }
            markers.clear();
            mAdapter.clearItems();
        }

        setResultcount(mDatas);
    }

    public void setResultcount( int count ) {
        // Fills the find_result string with the keyword and the number of results.
        String resultText = getString(R.string.find_result,mKeyWord,count);
        mTxtResultCount.setText( resultText );
    }

    //设置浮层
    public void showMark( List<ParkingLotView> datas ) {
        for ( ParkingLotView ptv : datas ) {
            addMarker(ptv);
        }
    }

    private void addMarker(ParkingLotView pv) {
        LatLng ll = new LatLng(Double.parseDouble(pv.getLat()),Double.parseDouble(pv.getLng()));
        BitmapDescriptor bitmap = bdMore;
        // Free spaces are current temporary plus fixed spaces. For example, 3 + 1 = 4 picks the
        // yellow icon, 0 picks red and 5 picks green.
        int total = pv.getNowTotalTemp() + pv.getNowTotalFixed();
        if ( total == 0 ){
            bitmap = bdNo;
        }else if(total < 5)
            bitmap = bdLess;

        MarkerOptions mOptions = new MarkerOptions().position(ll).zIndex(16).draggable(true).icon(bitmap);

        Marker mMarker;
        // If the lot ID already has a marker, the options built above are dropped and the existing
        // marker keeps its old icon even if the space counts changed.
        if ( markers.get(pv.getID()) == null ) {//检测是否存在覆盖物，存在就不绘制
            mMarker = (Marker)mBaiduMap.addOverlay(mOptions);
            markers.put(pv.getID(), mMarker);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list item object is cast to ParkingLotView, so the adapter must hold those objects.
        showDetail((ParkingLotView)parent.getItemAtPosition(position));
    }

    private void showDetail(ParkingLotView pv) {
        mCurrentParkingLotView = pv;
        showDetailLayout();
        mTxtPLName.setText(pv.getName());
        String addrText = getString(R.string.parkingLot_address,pv.getAddress());
        mTxtAddr.setText(addrText);
        String telText = getString(R.string.parkingLot_tel,pv.getTel());
        mTxtTel.setText(telText);
        // Booking is enabled only while at least one space is free now. The total shown below is
        // capacity (fixed plus temporary), not free spaces.
        int freeSpaces = pv.getNowTotalFixed() + pv.getNowTotalTemp();
        mBtnBooking.setEnabled(freeSpaces > 0);
        String remain = getString(R.string.parkingLot_detail_remain,freeSpaces);
        mTxtRemain.setText(remain);
        int total = pv.getTotalFixed() + pv.getTotalTemp();
        String totaltext = getString(R.string.parkingLot_detail_total,total);
        mTxtTotal.setText(totaltext);

        showInfoWindow(pv);
    }

    /**
     * 弹出气泡提示框
     * @param pv
     */
    private void showInfoWindow( ParkingLotView pv ){
        LatLng ll = new LatLng(Double.parseDouble(pv.getLat()),Double.parseDouble(pv.getLng()));
        // Moves the map to the lot at once, without animation, and keeps the current zoom.
        MapStatusUpdate mUpdate = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.setMapStatus(mUpdate);
        if ( mTxtBubble == null ) {
            mTxtBubble = new TextView(this);
            mTxtBubble.setPadding(10,2,10,28);
            mTxtBubble.setTextColor(Color.WHITE);
            mTxtBubble.setBackgroundResource(R.drawable.bubble);
        }
        mTxtBubble.setText(pv.getName());

        // The -47 y offset places the bubble above the marker point.
        mInfoWindow = new InfoWindow(mTxtBubble,ll,-47);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void onXmlClick(View view) {
        switch ( view.getId() ){
            case R.id.imgBtn_topBar_back://返回
                finish();
                break;
            case R.id.imgBtn_topBar_search://进入搜索页面
                startActivity(new Intent(this,CPSearchActivity.class));
                break;
            case R.id.imgBtn_topBar_my:
                startActivity(new Intent(this,CPMyActivity.class));
                break;
            case R.id.btn_fl_result_summary_close://关闭停车场详细信息面板
                hideDetailLayout();
                break;
            case R.id.btn_fl_result_summary_booking:
                Intent mIntent = new Intent(this,CPBookingListActivity.class);
                // Sends the lot last shown by showDetail; it stays null if no detail has been
                // shown.
                mIntent.putExtra("extra_data", mCurrentParkingLotView);
                startActivity(mIntent);
                break;

        }
    }

    private void showDetailLayout() {
        mLlyResult.setVisibility(View.GONE);
        mLlyDetail.setVisibility(View.VISIBLE);
    }

    private void hideDetailLayout() {
        mLlyResult.setVisibility(View.VISIBLE);
        mLlyDetail.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stopLocate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns off the location layer before destroying the map view, then frees the three marker
        // bitmaps.
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        bdLess.recycle();
        bdMore.recycle();
        bdNo.recycle();
    }
}
