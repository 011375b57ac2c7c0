/*
 * Shows a list of cameras in a two-column grid and opens a camera viewer when one is chosen. The
 * list arrives through newInstance or refreshData. Until onCreateView runs, the list is kept as a
 * Serializable in the fragment arguments, and onCreate reads it back from saved state or from
 * those arguments. After that, refreshData changes the held list in place, and the adapter sees
 * the change. toViewCamera asks for storage write permission first, then starts the viewer
 * activity that matches the camera's type.
 */
package com.brirolor.smarthome.page.camerapage;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.demo.DRATELORCameraActivity;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.global.bean.Camera;
import com.brirolor.p2pcamera.page.cameraview.PuShunDaCameraActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.util.MachineTypeUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 摄像头列表Fragment
 *
 */
public class CameraPageFragment extends CheckMachineFragment implements ICameraListPage {

    private RecyclerView rcv_deviceList;
    private List<Camera> cameraList;
    private CameraPageAdapter mAdapter;

    /**
     * Becomes true in onCreateView and is never set back to false here. It decides whether
     * refreshData writes the arguments or updates the live list and adapter.
     */
    private boolean isCreate;

    public static CameraPageFragment newInstance(List<Camera> cameraList) {
        Bundle args = new Bundle();
        putData(args, cameraList);
        CameraPageFragment fragment = new CameraPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Before onCreateView has run, the list goes into the arguments so that onCreate picks it up.
     * After that, the held list is refilled in place, because the adapter was built on that same
     * list object. If no list is held yet, the adapter is built again on the new list.
     */
    public void refreshData(List<Camera> cameraList) {
        if (isCreate){
            if (this.cameraList == null) {
                this.cameraList = cameraList;
                // If the view is not bound yet, initAdapter would fail on a null RecyclerView. In
                // that case onBindView builds the adapter later on this list.
                if (rcv_deviceList != null) {
                    initAdapter();
                }
            } else {
                this.cameraList.clear();
                this.cameraList.addAll(cameraList);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            Bundle args = new Bundle();
            putData(args, cameraList);
            setArguments(args);
        }
    }

    private static void putData(Bundle outState, List<Camera> cameraList) {
        // The cast needs a Serializable list such as ArrayList, or it throws ClassCastException. A
        // null list passes through and is stored as null.
        outState.putSerializable("cameraList", (Serializable) cameraList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is saved under the same key as the arguments, so onCreate restores both the
        // same way.
        putData(outState, cameraList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps this fragment object, and its fields, across configuration
        // changes.
        setRetainInstance(true);
        // Saved state wins over the arguments, so the arguments are only read when there is no
        // saved state.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            // This cast is unchecked. If the key is missing, cameraList stays null and the adapter
            // is built on null.
            cameraList = (List<Camera>) savedInstanceState.getSerializable("cameraList");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isCreate = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initViews();
    }

    private void initViews() {
        rcv_deviceList = (RecyclerView) findView(R.id.rcv_deviceList);
        initAdapter();
    }

    private void initAdapter() {
        // The second argument gives a grid of two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        rcv_deviceList.setLayoutManager(layoutManager);
        // The adapter gets this fragment as its ICameraListPage callback and the same list object,
        // so refreshData's clear and addAll show up after notifyDataSetChanged.
        mAdapter = new CameraPageAdapter(getContext(), this, cameraList);
        rcv_deviceList.setAdapter(mAdapter);
    }

    @Override
    public void toViewCamera(int position) {
        checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionBaseActivity.OnPermissionResultListener() {
            @Override
            public void onAllow() {
                // The position is looked up only after permission is granted, so it indexes the
                // list as it stands at that moment.
                Camera camera = cameraList.get(position);
                // A type that matches neither check starts no activity.
                if (MachineTypeUtil.isPuShunDa(camera.getType())) {
                    PuShunDaCameraActivity.start(getContext(), camera.getName(), camera.getCid(), camera.getUserName(), camera.getPassWord());
                } else if (MachineTypeUtil.isDratelor(camera.getType())) {
                    DRATELORCameraActivity.start(getContext(), camera.getName(), camera.getCid(), camera.getUserName(), camera.getPassWord(),
                            "1", "1");
                }
            }

            @Override
            public void onReject() {

            }
        });

    }
}
