/*
 * Swipe back fragment that shows one cat eye device taken from its arguments. newInstance stores
 * the CatEyeMachine as a Serializable. onBindView reads it back and fills in the name, the device
 * id and the online text. onClick either pops back or starts CatEyeEditFragment in edit mode with
 * the same object.
 */
package com.brirolor.smarthome.page.cateye.cateyesetting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.cateyeedit.CatEyeEditFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

/**
 * 猫眼设置：显示猫眼的名称、设备号和在线状态，可进入编辑
 */
public class CatEyeSettingFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private CatEyeMachine mCatEyeMachine;

    public static CatEyeSettingFragment newInstance(CatEyeMachine catEyeMachine) {
        Bundle args = new Bundle();
        args.putSerializable("catEyeMachine", catEyeMachine);
        CatEyeSettingFragment fragment = new CatEyeSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        // This depends on toolBal, which is assigned in onBindView and is null before that.
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_setting;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The machine is present when the fragment was made through newInstance. Its values are
        // read only once, so edits made elsewhere appear only after this page is rebuilt.
        mCatEyeMachine = (CatEyeMachine) getArguments().getSerializable("catEyeMachine");
        toolBal = findView(R.id.toolBal);
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getLeftBtn().setOnClickListener(this);
        ((TextView) findView(R.id.tv_name)).setText(mCatEyeMachine.getDeviceName());
        ((TextView) findView(R.id.tv_deviceId)).setText(mCatEyeMachine.getDeviceId());
        ((TextView) findView(R.id.tv_online)).setText(mCatEyeMachine.isOnline() ? "在线" : "离线");
        findView(R.id.btn_edit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left button is matched by its view id because this one listener is shared with the
        // edit button.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (v.getId() == R.id.btn_edit) {
            // Hands the same machine object shown here to the edit page.
            start(CatEyeEditFragment.newInstance(CatEyeEditFragment.TYPE_EDIT, mCatEyeMachine));
        }
    }
}
