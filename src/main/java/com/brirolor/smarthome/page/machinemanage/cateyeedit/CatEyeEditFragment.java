/*
 * Adds a cat-eye device or renames an existing one. onCreate reads the mode and the machine from
 * the arguments built by newInstance. In edit mode, initViews prefills the form and locks the
 * device id. The confirm button calls the update endpoint when a machine was passed and the add
 * endpoint otherwise. The scan icon requests camera permission and launches CaptureActivity.
 * onActivityResult turns the scanned text into the device id. Both requests, on success, start
 * MachineManagerFragment and post an EventData on the default EventBus.
 */
package com.brirolor.smarthome.page.machinemanage.cateyeedit;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.zxing.CaptureActivity;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeInfo;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 猫眼的新增和编辑页面
 */
public class CatEyeEditFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    /**
     * Only TYPE_ADD is compared directly; any other value with a non-null machine is treated as
     * edit mode in initViews.
     */
    public static final int TYPE_ADD = 0;//添加猫眼
    public static final int TYPE_EDIT = 1;//编辑猫眼
    private CustomToolBar toolBal;
    private ViewGroup vgNumber;//机身码的输入框
    private EditText edtName, edtNumber;
    private ImageView imv_scan;
    private Button btn_confirm;

    //页面类型
    private int type = TYPE_ADD;
    //编辑的猫眼
    private CatEyeMachine mCatEyeMachine;

    /**
     * Matched in onActivityResult to recognise the scanner's result.
     */
    private static final int REQUEST_CODE_SCAN = 101;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // getInt returns 0 when the key is missing, which falls back to TYPE_ADD.
            type = data.getInt("type");
            // Null in add mode; its presence, not type, decides between add and update on confirm.
            mCatEyeMachine = (CatEyeMachine) data.getSerializable("catEyeMachine");
        }
    }

    public static CatEyeEditFragment newInstance(int type, CatEyeMachine catEyeMachine) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("catEyeMachine", catEyeMachine);
        CatEyeEditFragment fragment = new CatEyeEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_edit;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initViews();

        initListeners();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        vgNumber = (ViewGroup) findView(R.id.vgNumber);
        imv_scan = (ImageView) findView(R.id.imv_scan);
        edtName = (EditText) findView(R.id.edtName);
        edtNumber = (EditText) findView(R.id.edtNumber);
        btn_confirm = (Button) findView(R.id.btn_confirm);

        toolBal.setDefaultFace();
        // There is no delete for a cat eye, so the right (delete) button is hidden in both modes.
        toolBal.getRightBtn().setVisibility(View.GONE);
        // In edit mode with a null machine, neither branch runs: the toolbar keeps its default
        // title and the form stays empty.
        if (type == TYPE_ADD) {
            toolBal.setTitle("添加设备");

        } else if (mCatEyeMachine != null) {
            //编辑状态
            toolBal.setTitle("编辑设备");
            edtName.setText(mCatEyeMachine.getDeviceName());
            edtNumber.setText(mCatEyeMachine.getDeviceId());
            btn_confirm.setText("完成");
            edtNumber.setEnabled(false);//禁止输入机身码
            imv_scan.setVisibility(View.GONE);//隐藏扫描二维码
            // The disabled background marks the device-id box as not editable alongside the hidden
            // scan icon.
            vgNumber.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_edit_disable_bg));

        }
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        imv_scan.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    /**
     * 验证表单内容
     *
     * @return true：验证通过，false：验证失败
     */
    private boolean checkForm() {
        // Checks run in order and stop at the first empty field, so only one message is shown.
        if (TextUtils.isEmpty(edtName.getText().toString())) {
            showShort("名称不能为空");
            return false;
        }

        if (TextUtils.isEmpty(edtNumber.getText().toString())) {
            showShort("机身码不能为空");
            return false;
        }

        return true;
    }

    //添加设备
    private void addDevice() {
        if (!checkForm()) {
            return;
        }

        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url("/api/app/cateye/addCatEye")
                .param("deviceName", edtName.getText().toString())
                .param("deviceId", edtNumber.getText().toString())
                .param("roomId", SessionCache.get().getHouse().getDefaultRoomId())
                .callback(new ResultDataCallBack<CatEyeInfo>(CatEyeInfo.class) {
                    @Override
                    public void onSuccess(CatEyeInfo data) {
                        // On success it opens the device list and posts EventData code 1 with no
                        // payload for EventBus subscribers; the edit path does the same.
                        start(new MachineManagerFragment(), 2);
                        EventBus.getDefault().post(new EventData<>(1, null));
                    }

                    @Override
                    public void onFail(String code, String message) {
                        showShort(message);
                    }
                })
                .build()
                .post();
    }

    //编辑设备
    private void editDevice() {
        if (!checkForm()) {
            return;
        }

        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url("/api/app/cateye/updCatEye")
                .param("cateyeId", mCatEyeMachine.getCateyeId())
                .param("deviceName", edtName.getText().toString())
                .callback(new ResultDataCallBack<CatEyeInfo>(CatEyeInfo.class) {
                    @Override
                    public void onSuccess(CatEyeInfo data) {
                        start(new MachineManagerFragment(), 2);
                        EventBus.getDefault().post(new EventData<>(1, null));
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // The server's failure message is shown as a short toast.
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .post();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == R.id.btn_confirm) {
            //确认添加或编辑
            if (mCatEyeMachine == null) {
                addDevice();
            } else {
                editDevice();
            }

        } else if (id == R.id.imv_scan) {
            //打开摄像头
            checkPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionBaseActivity.OnPermissionResultListener() {
                @Override
                public void onAllow() {
                    // The scanner starts only after camera permission is granted; a rejection does
                    // nothing.
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_CODE_SCAN);

                }

                @Override
                public void onReject() {

                }
            });


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            // A cancelled scan or a result without the "result" extra leaves the form unchanged.
            if (data == null || !data.hasExtra("result")) {
                return;
            }
            String result = data.getStringExtra("result");
            // The device id is the text before the last slash, e.g. "AB12/x9" gives "AB12". No
            // slash (-1) or a leading slash (0) is reported as malformed.
            int index = result.lastIndexOf("/");
            if (index <= 0) {
                showShort("二维码数据格式错误");
            } else {
                String deviceId = result.substring(0, index);
                //显示二维码内容
                edtNumber.setText(deviceId);
            }
        }
    }
}
