/*
 * Form screen that adds a camera or edits an existing one. newInstance packs type, machineType and
 * an optional Camera into arguments, which onCreate unpacks before onBindView sets up the form.
 * Confirm runs checkForm and then posts to the add or update endpoint, and the toolbar's right
 * button deletes after a confirmation prompt. The UID field can be filled in three ways: a QR
 * scan, a TUTK LAN search run on a worker thread, or a Cloud2 LAN search. The Cloud2 result
 * travels onNotify → handler → onHandler(233) → analysisCloud2Data. initSettings starts the LAN
 * search server and freeMe stops it.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelor.CommonUtil;
import com.dratelor.cloud2play.Cloud2Util;
import com.dratelor.cloudplay.CloudUtil;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Camera;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.zxing.CaptureActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.ZwCameraBaseFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.LoadingUtil;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CameraEditFragment extends ZwCameraBaseFragment implements View.OnClickListener {
    public final static int TYPE_ADD = 0;
    public final static int TYPE_EDIT = 1;
    /**
     * Picks the title and which controls are shown. Whether confirm adds or updates is decided by
     * mCamera, not by this field.
     */
    private int type = TYPE_ADD;
    /**
     * Device type passed in by the caller; initViews copies it into cameraType, and 5000 is the
     * only value that keeps the Wi-Fi setup link visible in add mode.
     */
    private int machineType = 0;
    /**
     * Null when adding; when present it pre-fills the form and supplies the id that deleteCamera
     * sends.
     */
    private Camera mCamera;
    private CustomToolBar toolBal;
    private EditText edt_name;
    private EditText edt_uid;
    private EditText edt_userName;
    private EditText edt_password;

    private ImageView imv_scan;
    private ImageView imv_search;

    private TextView tv_set_wifi;
    private ViewGroup vg_uid;
    /**
     * Sent as the "type" parameter when adding, and selects which LAN search runs when the search
     * icon is tapped.
     */
    private int cameraType;

    @Override
    protected void initSettings() {

        // The LAN search server is bound to the device's current local IP address.
        String ip = CommonUtil.getLocalIpAddress();
        CloudUtil.startLanSearchServer(ip);

    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {

        CloudUtil.stopLanSearchServer();

    }

    @Override
    protected void initUi() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the defaults hold, giving add mode, machineType 0 and no camera.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            machineType = bundle.getInt("machineType");
            mCamera = (Camera) bundle.getSerializable("camera");
        }
    }

    public static CameraEditFragment newInstance(int type, int machineType, Camera mCamera) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("machineType", machineType);
        bundle.putSerializable("camera", mCamera);
        CameraEditFragment cameraEditFragment = new CameraEditFragment();
        cameraEditFragment.setArguments(bundle);
        return cameraEditFragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_camera_edit;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        initViews();
        initListeners();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        vg_uid = (ViewGroup) findView(R.id.vg_uid);
        imv_scan = (ImageView) findView(R.id.imv_scan);
        imv_search = (ImageView) findView(R.id.imv_search);
        edt_name = (EditText) findView(R.id.edt_name);
        edt_uid = (EditText) findView(R.id.edt_uid);
        edt_userName = (EditText) findView(R.id.edt_userName);
        edt_password = (EditText) findView(R.id.edt_password);
        tv_set_wifi = (TextView) findView(R.id.tv_set_wifi);
        // In add mode the right toolbar button is hidden, so onClick's delete branch can only be
        // reached while editing.
        if (type == TYPE_ADD) {
            toolBal.setTitle("添加监控");
            toolBal.getRightBtn().setVisibility(View.GONE);
            if (machineType != 5000) {
                tv_set_wifi.setVisibility(View.GONE);
            }
        } else {
            // In edit mode with a null camera, the add-style controls stay visible; confirm will
            // then call addCamera because mCamera is null.
            if (mCamera != null) {
                toolBal.setTitle("编辑监控");
                edt_name.setText(mCamera.getName());
                edt_uid.setText(mCamera.getCid());
                edt_userName.setText(mCamera.getUserName());
                edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edt_password.setText(mCamera.getPassWord());
                // The UID cannot change while editing; updateCameraGun receives the same cid that
                // was loaded.
                edt_uid.setEnabled(false);
                imv_search.setVisibility(View.GONE);
                imv_scan.setVisibility(View.GONE);
                tv_set_wifi.setVisibility(View.GONE);
                vg_uid.setBackground(getResources().getDrawable(R.drawable.shape_circle_edit_disable_bg));
            }
        }
        cameraType = machineType;
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        imv_scan.setOnClickListener(this);
        imv_search.setOnClickListener(this);
        tv_set_wifi.setOnClickListener(this);
        findView(R.id.btn_confirm).setOnClickListener(this);
    }


    /**
     * Checks name, UID, password and then user name, in that order, and stops at the first empty
     * field with its own message. Whitespace-only text passes, because TextUtils.isEmpty tests
     * only for null or zero length.
     */
    private boolean checkForm() {
        if (TextUtils.isEmpty(edt_name.getText().toString())) {
            showShort("名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(edt_uid.getText().toString())) {
            showShort("UID不能为空");
            return false;
        }
        if (TextUtils.isEmpty(edt_password.getText().toString())) {
            showShort("密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(edt_userName.getText().toString())) {

            showShort("用户名不能为空");
            return false;
        }
        return true;
    }

    private void addCamera() {
        if (checkForm()) {
            // exitPageAutoCancel ties the request to this page; the camera type is sent only on
            // add, not on update.
            RestClient.builder().exitPageAutoCancel(this)
                    .loading(getContext())
                    .url("/api/app/smarthome/addCameraGun").param("account", SessionCache.get().getAccount())
                    .param("name", edt_name.getText().toString())
                    .param("cid", edt_uid.getText().toString())
                    .param("type", cameraType)
                    .param("userName", edt_userName.getText().toString())
                    .param("passWord", edt_password.getText().toString())
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            // On success it opens MachineManagerFragment (mode 2) and posts
                            // EventData codes 10 and 1 for subscribers elsewhere.
                            start(new MachineManagerFragment(),2);
                            EventBus.getDefault().post(new EventData<Void>(10, null));
                            EventBus.getDefault().post(new EventData<Void>(1, null));
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }).build().post();
        }
    }

    private void editCamera() {
        if (checkForm()) {
            RestClient.builder().exitPageAutoCancel(this)
                    .loading(getContext())
                    .url("/api/app/smarthome/updateCameraGun").param("account", SessionCache.get().getAccount())
                    .param("name", edt_name.getText().toString())
                    .param("cid", edt_uid.getText().toString())
                    .param("userName", edt_userName.getText().toString())
                    .param("passWord", edt_password.getText().toString())
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            // pop only while the page is still alive, but event 10 is posted
                            // either way so subscribers still hear about the change.
                            if (isAlive()) {
                                pop();
                            }
                            EventBus.getDefault().post(new EventData<Void>(10, null));
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }).build().post();
        }
    }


    private void deleteCamera() {
        // Sends only the account and the camera id; it is reached only from the delete prompt's
        // confirm button.
        RestClient.builder().exitPageAutoCancel(this)
                .loading(getContext())
                .url("/api/app/smarthome/delCameraGun").param("account", SessionCache.get().getAccount())
                .param("id", mCamera.getId())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        if (isAlive()) {
                            pop();
                        }
                        EventBus.getDefault().post(new EventData<Void>(10, null));
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }).build().post();
    }

    /**
     * Shows a loading dialog, then runs the TUTK init and SearchLAN calls on a new thread so the
     * search never runs on the UI thread. Results are posted back through AppGlobal's handler, and
     * both branches stop the loading dialog.
     */
    private void searchAreaCarmera() {
        LoadingUtil.showLoadingDialog(getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.tutk.IOTC.Camera.init();
                st_LanSearchInfo[] info = com.tutk.IOTC.Camera.SearchLAN();
                if (info != null) {
                    final List<Camera> areaCameras = new ArrayList<>();
                    // Each result becomes a Camera holding only its UID and IP, converted to
                    // strings with new String(...).
                    for (st_LanSearchInfo mInfo : info) {
                        Camera mCamera = new Camera();
                        mCamera.setCid(new String(mInfo.UID));
                        mCamera.setIp(new String(mInfo.IP));
                        areaCameras.add(mCamera);
                    }
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.stopLoadingDialog();
                            // If the fragment has lost its context by the time results arrive, the
                            // dialog is skipped; the loading dialog has already been stopped.
                            if (getContext() == null) {
                                return;
                            }
                            if (areaCameras.size() > 0) {
                                final AreaCameraDialog areaCameraDialog = new AreaCameraDialog(getContext(), areaCameras);
                                areaCameraDialog.show();
                                areaCameraDialog.setOnItemClickListener(new AreaCameraDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Picking a row copies only its UID into the form and
                                        // closes the dialog.
                                        edt_uid.setText(areaCameras.get(position).getCid());
                                        areaCameraDialog.cancel();
                                    }
                                });
                            } else {
                                showShort("局域网内无摄像枪");
                            }
                        }
                    });
                } else {
                    // A null result from SearchLAN is reported with the same "no cameras on the
                    // LAN" message as an empty array.
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.stopLoadingDialog();
                            showShort("局域网内无摄像枪");
                        }
                    });
                }
            }
        }).start();
}


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // Deletion runs only after the user confirms; cancel does nothing.
            showTipDialog("确定删除该摄像枪吗?", true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    deleteCamera();
                }

                @Override
                public void onCancel() {

                }
            });

        } else if (id == R.id.btn_confirm) {
            // Chooses add or update by whether a Camera was passed in, whatever the type argument
            // was.
            if (mCamera == null) {
                addCamera();
            } else {
                editCamera();
            }
        } else if (id == R.id.imv_scan) {
            // The scanner opens only once camera permission is granted, and its result comes back
            // through onActivityResult with REQUEST_CODE_SCAN.
            checkPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionBaseActivity.OnPermissionResultListener() {
                @Override
                public void onAllow() {
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_CODE_SCAN);
                }

                @Override
                public void onReject() {

                }
            });

        } else if (id == imv_search.getId()) {
            // 5000-5002 search through Cloud2 (result arrives in onHandler), 4000/4001 through TUTK LAN search
            switch (cameraType) {
                case 5000:
                case 5002:
                case 5001:
                    // A return value of 0 means the search started, and its result arrives later
                    // through onNotify. Any other value is shown at once: for example, -22 falls
                    // in -23..-20 and shows a network error, -24 shows a repeated-operation
                    // message, and any other value shows a generic failure.
                    int searchResult = Cloud2Util.octLanSearchDevice();
                    if (searchResult != 0) {
                        if (searchResult >= -23 && searchResult <= -20) {
                            showShort("网络错误");
                        } else if (searchResult == -24) {
                            showShort("重复操作");
                        } else {
                            showShort("局域网搜索失败");
                        }
                    }
                    break;
                // Any cameraType outside 4000, 4001 and 5000-5002 makes the search icon do
                // nothing.
                case 4001:
               case 4000:
                    searchAreaCarmera();
                    break;
            }
        } else if (id == R.id.tv_set_wifi) {
            // Starts the Wi-Fi setup flow, whose QR screen later pops back to this fragment.
            start(NetworkModeFragment.newInstance());
        }
    }



    /**
     * Parses one Cloud2 search result with keys dev_name, eid and ip into a single-entry camera
     * list, and shows it in an AreaCameraDialog on the handler's thread. Choosing the entry fills
     * both the UID and the name fields. JSON errors, including a missing key, are caught and only
     * printed.
     */
    public void analysisCloud2Data(final String content) {
        try {
            JSONObject object=new JSONObject(content);
            final String dev_name=object.getString("dev_name");
            final String eid=object.getString("eid");
            final String ip=object.getString("ip");
            if (eid==null&&ip==null) {
                AppGlobal.getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        AVLoadingUtil.stopLoading();
                        showShort("局域网内无摄像枪");
                    }
                });
                return;
            }
            final List<Camera> areaCameras = new ArrayList<>();
            Camera mCamera = new Camera();
            mCamera.setCid(eid);
            mCamera.setIp(ip);
            mCamera.setName(dev_name);
            areaCameras.add(mCamera);
            AppGlobal.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Both loading indicators are stopped because either kind may be showing when
                    // the result arrives.
                    LoadingUtil.stopLoadingDialog();
                    AVLoadingUtil.stopLoading();
                    if (areaCameras.size() > 0) {
                        final AreaCameraDialog areaCameraDialog = new AreaCameraDialog(getContext(), areaCameras);
                        areaCameraDialog.show();
                        areaCameraDialog.setOnItemClickListener(new AreaCameraDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                edt_uid.setText(areaCameras.get(position).getCid());
                                edt_name.setText(areaCameras.get(position).getName());
                                areaCameraDialog.cancel();
                            }
                        });
                    } else {
                        showShort("局域网内无摄像枪");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Request code used for the scanner; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE_SCAN = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            if (data != null) {
                if (data.hasExtra("result")) {
                    // the UID is the first 12 characters of the scanned code
                    String result = data.getStringExtra("result");
                    // A 16-character scan result keeps its first 12 characters; a result of 12 or
                    // fewer characters is used as is.
                    if (result.length() > 12) {
                        result = result.substring(0,12);
                    }
                    edt_uid.setText(result);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        Log.e("TAG", "回调结果onNotify:what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
        // Repackages the callback's arguments into a Message on the inherited handler, which is
        // how the Cloud2 search result (what 233) reaches onHandler.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // 233: Cloud2 LAN search result
        if (what == 233) {
            analysisCloud2Data(obj.toString());
        }
    }
}
