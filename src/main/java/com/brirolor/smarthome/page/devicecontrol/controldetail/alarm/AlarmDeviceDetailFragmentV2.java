/*
 * Displays a version 2.0 security device from a DeviceSchema. newInstance stores the schema in the
 * arguments, and onBindView restores it into the deviceSchema field of the base class. onBindView
 * then binds the views, including the pull-to-refresh layout, and runs initUI, which scans the
 * schema's properties by name to fill the title, update time and status label. refreshUI simply
 * reruns initUI, so a refresh redraws from whatever deviceSchema holds at that moment. On view
 * destruction, EventData code 8 with the schema is posted on the default EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.alarm;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.page.devicecontrol.controldetail.SwipeRefreshBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 安防设备2.0
 */
public class AlarmDeviceDetailFragmentV2 extends SwipeRefreshBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;

    private TextView tv_describe_center;
    private TextView tv_alarmStatus;
    private Property securityStateProperty;
    private Property anyMovementProperty;
    private Property updateTimeProperty;
    private Property inOrOutProperty;
    private Property openOrCloseProperty;


    public static AlarmDeviceDetailFragmentV2 newInstance(DeviceSchema deviceSchema) {

        Bundle args = new Bundle();
        args.putSerializable("deviceSchema",deviceSchema);
        AlarmDeviceDetailFragmentV2 fragment = new AlarmDeviceDetailFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_alarm_device_detail_v2;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {

        // Must run before initUI, which reads deviceSchema for the title and properties.
        getBundleData(getArguments());

        initViews();
        initListeners();
        initUI();
    }

    /**
     * 获取其他界面传输的数据
     * @param bundle
     */
    private void getBundleData(Bundle bundle) {
        // deviceSchema is not declared in this class; it is assigned from the arguments set by
        // newInstance.
        deviceSchema= (DeviceSchema) bundle.getSerializable("deviceSchema");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().post(new EventData<>(8, deviceSchema));
    }


    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        tv_describe_center = (TextView) findView(R.id.tv_describe_center);
        tv_alarmStatus = (TextView) findView(R.id.tv_alarmStatus);
        // refreshLayout is also not declared here; it is filled from the layout's refresh view.
        refreshLayout=(MSwipeRefreshLayout) findView(R.id.refresh);




    }

    private void initUI() {
        if (deviceSchema!=null){
            List<Property> propertyList=deviceSchema.getProperties();
            if (propertyList!=null){
                // Each recognised name overwrites its field, so with duplicate names the last one
                // in the list wins and unknown names are ignored. The fields are never cleared, so
                // on refresh a property that no longer appears keeps its earlier value.
                for (Property p:propertyList){
                    if (p.getName().equals("SecurityState")){//布防状态
                        securityStateProperty=p;
                    }else if (p.getName().equals("AnyMovement")){//是否有人
                        anyMovementProperty=p;
                    }else if (p.getName().equals("updateTime")){//更新时间
                        updateTimeProperty=p;
                    }else if (p.getName().equals("InOrOut")){//出入状态
                        inOrOutProperty=p;
                    }else if (p.getName().equals("OpenOrClose")){//开关状态
                        openOrCloseProperty=p;
                    }
                }
            }
        }

        toolBal.setTitle(deviceSchema.getName());
        if (updateTimeProperty!=null){
            // The value's string form is parsed with the yyyy-MM-dd HH:mm:ss helper and only hours
            // and minutes are shown; e.g. a time part of 14:05:30 displays 14:05.
            Date  date=TimeUtil.stringToyyyy_MM_dd_HH_mm_ss(updateTimeProperty.getValue().toString());
            tv_describe_center.setText(TimeUtil.dateToHH_mm(date));
        }

        if (anyMovementProperty!=null){
            // Only the first present property among AnyMovement, InOrOut and OpenOrClose sets the
            // label, in that order. Value 1 picks the first text; e.g. InOrOut 0 with no
            // AnyMovement shows 入室. If none is present, the label keeps its layout text.
            tv_alarmStatus.setText(((int)anyMovementProperty.getValue())==1?"没人":"有人");
        }else if (inOrOutProperty!=null){
            tv_alarmStatus.setText(((int)inOrOutProperty.getValue())==1?"出室":"入室");
        }else if (openOrCloseProperty!=null){
            tv_alarmStatus.setText(((int)openOrCloseProperty.getValue())==1?"开":"关");
        }




    }






    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is registered for clicks.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }

    }

    @Override
    public void refreshUI() {
        // Redraws from the current deviceSchema without re-reading the arguments.
        initUI();
    }
}
