/*
 * Hosts a two-tab screen for adding devices, with one DeviceSelectFragment child per tab: index 0
 * is built with type 0 and index 1 with type 1. On first creation the children are built and
 * loaded into frame_content with index 0 shown. After recreation, the existing children are
 * collected from the child fragment manager instead. Switching tabs shows the child at the new
 * index. The toolbar's left button pops this page, and its right button opens
 * MachineManagerFragment.
 */
package com.brirolor.smarthome.page.machinemanage.deviceadd;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.deviceeselect.DeviceSelectFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.scrolltabview.OnTabChangeListener;
import com.brirolor.smarthome.ui.verticalscrolltabview.RcvScrollVerticalTabView;

import me.yokeyword.fragmentation.ISupportFragment;

public class AddDeviceFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    private RcvScrollVerticalTabView tabView;
    /**
     * Holds exactly two children, and the tab index is used directly as the array index.
     */
    private ISupportFragment[] iSupportFragmentList;

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_add;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // initViews must run first because the listener setup and the tab setup both dereference
        // toolBal and tabView.
        initViews();
        initListeners();
        initTabView();
        if (savedInstanceState == null) {
            initFragments();
            loadMultipleRootFragment(R.id.frame_content, 0, iSupportFragmentList);
        } else {
            restoreFragments();
        }
        // This runs last so that iSupportFragmentList is already filled if selecting position 0
        // fires the tab-change listener.
        tabView.setSelectedPosition(0);
    }

    private void initTabView() {
        tabView.addTab("室内网关");
        tabView.addTab("居家安防");
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        tabView = findView(R.id.tabView);

    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        tabView.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChange(int oldIndex, int newIndex) {
                // Any tab index at or beyond the array length is ignored; with two tabs and two
                // children every index maps to a child.
                if (iSupportFragmentList.length > newIndex) {
                    showHideFragment(iSupportFragmentList[newIndex]);
                }
            }
        });
    }

    private void initFragments() {
        iSupportFragmentList = new ISupportFragment[2];
        iSupportFragmentList[0] = DeviceSelectFragment.newInstance(0);
        iSupportFragmentList[1] = DeviceSelectFragment.newInstance(1);
    }

    private void restoreFragments() {
        iSupportFragmentList = new ISupportFragment[2];
        int i = 0;
        // Picks DeviceSelectFragment children in the order getFragments returns them and stops
        // after two; any slot with no match stays null.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof DeviceSelectFragment && i < iSupportFragmentList.length) {
                iSupportFragmentList[i++] = (DeviceSelectFragment) fragment;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // Opens MachineManagerFragment through start, passing 2 as the second argument.
            start(new MachineManagerFragment(), 2);
        }
    }
}
