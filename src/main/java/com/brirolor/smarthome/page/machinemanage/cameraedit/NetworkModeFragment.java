/*
 * First step of the camera Wi-Fi setup flow, opened from CameraEditFragment's Wi-Fi link. It only
 * binds a toolbar and a next button. Next pushes WifiConnectFragment, and the toolbar's back
 * button pops this screen.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;

public class NetworkModeFragment extends SwipeBackBaseFragment {
    private CustomToolBar toolBal;
    private Button btn_next_step;
    public static NetworkModeFragment newInstance() {
        return new NetworkModeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Toolbar setToolBar() {
        // Reads toolBal, so it returns a usable toolbar only after initViews has assigned the
        // field.
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_network_mode;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // initViews must run before initListeners, because the listeners are attached to the views
        // it looks up.
        initViews();
        initListeners();
    }

    private void initListeners() {
        btn_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(WifiConnectFragment.newInstance());
            }
        });
        toolBal.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    private void initViews(){
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        // The next-step field is bound to the view with id btn_nextPage.
        btn_next_step = (Button) findView(R.id.btn_nextPage);
    }
}
