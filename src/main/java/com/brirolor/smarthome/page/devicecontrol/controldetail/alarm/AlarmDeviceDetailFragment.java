/*
 * Shows a security device's detail page. newInstance packs the device and a description string
 * into the fragment arguments. onBindView reads them back, sets the toolbar title, the description
 * and an armed/disarmed label, then wires the toolbar's left button to close the page. When the
 * view is destroyed, an EventData with code 8 carrying the device is posted on the default
 * EventBus.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.alarm;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 安防
 */
public class AlarmDeviceDetailFragment extends SwipeBackBaseFragment implements View.OnClickListener {


    private CustomToolBar toolBal;

    private TextView tv_describe_center;
    private TextView tv_alarmStatus;
    private ControlDevice controlDevice;
    private String describe;


    /**
     * The keys "controlDevice" and "describe" must match the ones read in onBindView.
     */
    public static AlarmDeviceDetailFragment newInstance(ControlDevice controlDevice, String describe) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("controlDevice", controlDevice);
        bundle.putString("describe", describe);
        AlarmDeviceDetailFragment fragment = new AlarmDeviceDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_alarm_device_detail;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {

        Bundle bundle = getArguments();
        // Arguments are read before initViews because initViews dereferences controlDevice to set
        // the title and status.
        controlDevice = (ControlDevice) bundle.getSerializable("controlDevice");
        describe = bundle.getString("describe");


        initViews();
        initListeners();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners on the default bus receive code 8 with the same device object read from the
        // arguments.
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }


    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        tv_describe_center = (TextView) findView(R.id.tv_describe_center);
        tv_alarmStatus = (TextView) findView(R.id.tv_alarmStatus);

        toolBal.setTitle(controlDevice.getName());
        tv_describe_center.setText(describe);

        // Any positive switch state shows 布防 and zero or negative shows 撤防; e.g. 1 shows 布防, 0
        // shows 撤防.
        tv_alarmStatus.setText((controlDevice.getSwitchState()>0)?"布防":"撤防");




    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is registered, so other ids fall through and do nothing.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }

    }


}
