/*
 * Adds or edits a host device. The mode comes from the "type" argument and the Equipment passed
 * through newInstance. initViews shows or hides controls by mode and dtid. The confirm button
 * validates the form, then saves in one of two ways. If MachineUtil.isOldMachine accepts the
 * device number, it saves through MachineCacheUtil; otherwise it posts to the add or update
 * endpoint. Either way, editSuccess writes the values back into mMachine, caches it, pops to
 * MachineManagerFragment and posts EventData code 1. Delete, QR scanning, Wi-Fi setup, machine
 * management and a local-network password change are also reached from this page. The last two
 * first need a Wi-Fi connection and a search for the host.
 */
package com.brirolor.smarthome.page.machinemanage.machineedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.zxing.CaptureActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.linkwifi.GatewayLinkWifiFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment;
import com.brirolor.smarthome.page.machinemanage.machinemanage.MachineManageFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.MachineTypeUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 主机编辑
 */

public class MachineEditFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    /**
     * These constants are stored under the "type" argument. initViews treats any value other than
     * TYPE_ADD as edit mode.
     */
    public static final int TYPE_ADD = 0;//添加
    public static final int TYPE_EDIT = 1;//编辑

    private int type;

    /**
     * Comes from the "machine" argument. Its id, dtid and number drive the requests, and
     * editSuccess updates this same object in place.
     */
    private Equipment mMachine;
    private CustomToolBar toolBal;
    private EditText edt_machineCode;
    private EditText edt_machineName;
    private EditText edt_machineNum;
    private EditText edt_machinePsw;
    private ImageView imv_scan;
    private ImageView imv_editPsw;
    private TextView tv_wifiSetting;
    private TextView tv_machineManage;
    private ViewGroup vg_machineCode;
    private ViewGroup vg_machineNum;
    private TextView tv_initial_psw;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, type stays 0 (TYPE_ADD) and mMachine stays null.
        if (arguments != null) {
            type = arguments.getInt("type");
            mMachine = (Equipment) arguments.getSerializable("machine");
        }
    }

    /**
     * Writes type and equipment under the same keys that onCreate reads back. putSerializable
     * requires Equipment to be Serializable.
     */
    public static MachineEditFragment newInstance(int type, @NonNull Equipment equipment) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("machine", equipment);
        MachineEditFragment fragment = new MachineEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_edit;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initViews();
        initListeners();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        edt_machineCode = findView(R.id.edt_machineCode);
        vg_machineCode = findView(R.id.vg_machineCode);
        vg_machineNum = findView(R.id.vg_machineNum);
        imv_scan = findView(R.id.imv_scan);
        imv_editPsw = findView(R.id.imv_editPsw);
        edt_machineName = findView(R.id.edt_machineName);
        edt_machineNum = findView(R.id.edt_machineNum);
        edt_machinePsw = findView(R.id.edt_machinePsw);
        tv_wifiSetting = findView(R.id.tv_wifi_setting);
        tv_machineManage = findView(R.id.tv_machineManage);
        tv_initial_psw = findView(R.id.tv_initial_psw);

        // The scan icon stays visible only for the dtid values listed here. With a null mMachine
        // it stays visible. In edit mode it is hidden later regardless of dtid.
        if (mMachine != null) {
            if (mMachine.getDtid() != 2000
                    && mMachine.getDtid() != 2001
                    && mMachine.getDtid() != 2002
                    && mMachine.getDtid() != 2004
                    && mMachine.getDtid() != 2005
                    && mMachine.getDtid() != 2003
                    && mMachine.getDtid() != 1000
                    && mMachine.getDtid() != 1001
                    && mMachine.getDtid() != 1003
                    && mMachine.getDtid() != 1004
                    && mMachine.getDtid() != 1002
                    && mMachine.getDtid() != 4
                    && mMachine.getDtid() != 1
                    && mMachine.getDtid() != 2
                    ) {
                imv_scan.setVisibility(View.GONE);
            }
        }
        // Wi-Fi setup and machine management start hidden. Only the edit branch re-shows them, for
        // dtid 1 or 2.
        tv_wifiSetting.setVisibility(View.GONE);

        tv_machineManage.setVisibility(View.GONE);
        
        // Add mode hides both the delete button and the password-change icon. The number and code
        // are prefilled from the passed equipment, while name and password start empty.
        if (type == TYPE_ADD) {
            toolBal.setTitle("添加设备");
            imv_editPsw.setVisibility(View.GONE);
            toolBal.getRightBtn().setVisibility(View.GONE);
            if (mMachine != null) {
                edt_machineNum.setText(mMachine.getDevice_num());
                if (mMachine.getDevice_code() != null) {
                    edt_machineCode.setText(mMachine.getDevice_code());
                }
            }
        } else {
            // In edit mode with a null mMachine, nothing below runs, so the title and fields keep
            // their layout defaults.
            if (mMachine != null) {
                toolBal.setTitle("编辑设备");
                edt_machineName.setText(mMachine.getDevice_name());
                edt_machineNum.setText(mMachine.getDevice_num());
                edt_machinePsw.setText(mMachine.getDevice_pwd());
                // Setting this input type masks the stored password that was just filled in.
                edt_machinePsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                if (mMachine.getDevice_code() != null) {
                    edt_machineCode.setText(mMachine.getDevice_code());
                }
                // The number and code cannot be changed in edit mode. The code row is hidden
                // entirely, and the number row gets the disabled background.
                edt_machineNum.setEnabled(false);
                edt_machineCode.setEnabled(false);
                imv_scan.setVisibility(View.GONE);
                vg_machineNum.setBackground(getResources().getDrawable(R.drawable.shape_circle_edit_disable_bg));
                vg_machineCode.setVisibility(View.GONE);
                tv_initial_psw.setVisibility(View.GONE);

                //物业群控 不显示修改密码btn
                if (MachineTypeUtil.isU9machine(mMachine.getDtid())) {
                    imv_editPsw.setVisibility(View.GONE);
                }

                if (mMachine.getDtid() == 1 || mMachine.getDtid() == 2) {
                    tv_wifiSetting.setVisibility(View.VISIBLE);
                    tv_machineManage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        findView(R.id.btn_confirm).setOnClickListener(this);
        imv_scan.setOnClickListener(this);
        imv_editPsw.setOnClickListener(this);
        tv_wifiSetting.setOnClickListener(this);
        tv_machineManage.setOnClickListener(this);
    }

    /**
     * Fields are checked in order: name, number, code, then password. Only the first failure is
     * shown; for example, an empty name and an empty number show only the name message. The code
     * is required only when isOldMachine rejects the number.
     */
    private boolean checkForm() {
        String machineName = edt_machineName.getText().toString();
        if (TextUtils.isEmpty(machineName)) {
            showShort("主机名称不能为空");
            return false;
        }
        String machineNum = edt_machineNum.getText().toString();
        if (TextUtils.isEmpty(machineNum)) {
            showShort("机身码不能为空");
            return false;
        }
        String machineCode = edt_machineCode.getText().toString();
        if (!MachineUtil.isOldMachine(edt_machineNum.getText().toString()) && TextUtils.isEmpty(machineCode)) {
            showShort("硬件码不能为空");
            return false;
        }
        String machinePsw = edt_machinePsw.getText().toString();
        if (TextUtils.isEmpty(machinePsw)) {
            showShort("控制密码不能为空");
            return false;
        }
        return true;
    }

    private void editOrAddMachine() {
        if (checkForm()) {
            // Only edit mode passes the existing id. Add mode passes null, and editMachine adds
            // the "id" param only on the update path.
            if (type == TYPE_EDIT) {
                editMachine(mMachine.getId(), edt_machineName.getText().toString(), edt_machineNum.getText().toString(),
                        edt_machineCode.getText().toString(), edt_machinePsw.getText().toString());
            } else {
                editMachine(null, edt_machineName.getText().toString(), edt_machineNum.getText().toString(),
                        edt_machineCode.getText().toString(), edt_machinePsw.getText().toString());
            }
        }
    }

    private void editMachine(String id, final String name, final String num, final String code, final String psw) {
        // This path never contacts the server. A fresh Equipment is saved locally and success
        // follows at once.
        if (MachineUtil.isOldMachine(num)) {//组网群控
            Equipment equipment = new Equipment();
            equipment.setDevice_name(name);
            equipment.setDevice_num(num);
            equipment.setDevice_code(code);
            equipment.setDevice_pwd(psw);
            // The dtid is remapped only for the saved copy: 1 becomes 100, 2 becomes 101, and
            // other values pass through. For example, dtid 2 is saved as 101 while mMachine keeps
            // 2.
            int dtid = mMachine.getDtid();
            switch (dtid) {
                case 1:
                    dtid = 100;
                    break;
                case 2:
                    dtid = 101;
                    break;
            }
            equipment.setDtid(dtid);
            MachineCacheUtil.saveAddedMachine(equipment);
            editSuccess(name, num, code, psw);
        } else {
            // Add and update share every param except the URL and the update-only "id". The dtid
            // is always mMachine's own value, not the remapped one.
            RestClientBuilder clientBuilder = RestClient.builder();
            if (type == TYPE_ADD) {
                clientBuilder
                        .url("/api/app/smarthome/addHostDevice");
            } else {
                clientBuilder
                        .url("/api/app/smarthome/updateHostDevice")
                        .param("id", id);
            }
            clientBuilder
                    .loading(getContext())
                    .param("account", SessionCache.get().getAccount())
                    .param("device_name", name)
                    .param("device_num", num)
                    .param("device_code", code)
                    .param("device_pwd", psw)
                    .param("tx_port1", "9888")
                    .param("domain", "home.vendor.example")
                    .param("dtid", mMachine.getDtid())
                    .param("pid", "000000-A")
                    .exitPageAutoCancel(this)
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String response) {
                            // The response body is ignored; the form values are treated as the
                            // saved state.
                            editSuccess(name, num, code, psw);
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            // On failure the page and its fields stay as they were, so the user
                            // can resubmit.
                            showShort("请求失败: " + msg);
                        }
                    })
                    .build()
                    .post();
        }
    }

    /**
     * Mirrors editMachine. Old machines are removed from the local cache by number; other machines
     * are deleted on the server by id, sent as "did". Both paths end in deleteSuccess.
     */
    private void deleteMachine(String id, String num) {
        if (MachineUtil.isOldMachine(num)) {
            MachineCacheUtil.deleteAddedMachine(num);
            deleteSuccess();
        } else {
            RestClient.builder()
                    .loading(getContext())
                    .url("/api/app/smarthome/delHostDevice")
                    .param("did", id)
                    .param("account", SessionCache.get().getAccount())
                    .exitPageAutoCancel(this)
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String response) {
                            deleteSuccess();
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            showShort("请求失败: " + msg);
                        }
                    })
                    .build()
                    .post();
        }
    }

    /**
     * Copies the submitted values into mMachine before caching it with cacheGateway. The pop and
     * the event come last, after the cache holds the new values. The event is the same code-1
     * EventData that deleteSuccess posts.
     */
    private void editSuccess(String name, String num, String code, String psw) {
        mMachine.setDevice_name(name);
        mMachine.setDevice_num(num);
        mMachine.setDevice_code(code);
        mMachine.setDevice_pwd(psw);
        MachineCacheUtil.cacheGateway(mMachine);
        popTo(MachineManagerFragment.class, false);
        EventBus.getDefault().post(new EventData<>(1, null));
    }

    /**
     * Unlike editSuccess, this pops only one level rather than returning to
     * MachineManagerFragment.
     */
    private void deleteSuccess() {
        showShort("删除成功");
        EventBus.getDefault().post(new EventData<>(1, null));
        pop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar buttons are matched by their runtime ids, taken from the CustomToolBar
        // views. The other controls are matched by their layout ids.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // Deletion runs only after confirmation; cancel does nothing.
            showTipDialog("确定删除该主机吗?", true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    deleteMachine(mMachine.getId(), mMachine.getDevice_num());
                }
            });
        } else if (id == R.id.btn_confirm) {
            editOrAddMachine();
        } else if (id == R.id.imv_scan) {
            // Without camera permission nothing happens. With it, the scanner is started with
            // request code 1, which onActivityResult matches.
            checkPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionBaseActivity.OnPermissionResultListener() {
                @Override
                public void onAllow() {
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), 1);
                }

                @Override
                public void onReject() {

                }
            });
        } else if (id == R.id.imv_editPsw) {
            changePsw();
        } else if (id == R.id.tv_wifi_setting) {
            start(GatewayLinkWifiFragment.newInstance(mMachine));
        } else if (id == R.id.tv_machineManage) {
            getAreaEquipment(mMachine);
        }
    }

    /**
     * The loading dialog is shown first and stopped on every path. On success the page opens with
     * the equipment passed in, not the search result.
     */
    private void getAreaEquipment(final Equipment equipment) {
        LoadingUtil.showLoadingDialog(getContext());
        if (!NetWorkUtil.isConnectWifi(getContext())) {
            showTipDialog("非局域网不能使用主机管理功能", true);
            LoadingUtil.stopLoadingDialog();
        } else {
            MachineCacheUtil.getAreaGatewayByNum(getContext(), equipment.getDevice_num(), true, new MachineCacheUtil.GetAreaMachineCallBack() {
                @Override
                public void onSuccess(Equipment equipment1) {
                    LoadingUtil.stopLoadingDialog();
                    // The search result can arrive after the fragment is gone. These checks skip
                    // starting pages or showing dialogs in that case.
                    if (isAlive()) {
                        start(MachineManageFragment.newInstance(equipment));
                    }
                }

                @Override
                public void onFail(String msg) {
                    LoadingUtil.stopLoadingDialog();
                    if (isAlive()) {
                        showTipDialog("局域网搜索不到该主机，请确认处于同一局域网", false);
                    }
                }
            });
        }
    }

    /**
     * The host's local-network address is not stored here. It is searched for by device number
     * each time, and the dialog is built with the found equipment's area IP.
     */
    private void changePsw() {
        if (!NetWorkUtil.isConnectWifi(getContext())) {
            showTipDialog("无法修改密码：\n请先连接上与主机同个局域网的wifi", false);
        } else {
            final String num = mMachine.getDevice_num();
            LoadingUtil.showLoadingDialog(getContext());
            MachineCacheUtil.searchAreaNetMachineByNum(num, 2000, false, new MachineCacheUtil.GetAreaMachineCallBack() {
                @Override
                public void onSuccess(Equipment equipment) {
                    LogUtil.d(TAG, "getAreaGateway onSuccess: " + equipment.toString());
                    LoadingUtil.stopLoadingDialog();
                    // The loading dialog is stopped before the isAlive check, so it is dismissed
                    // even when the fragment is gone.
                    if (!isAlive()) {
                        return;
                    }
                    new ChangeAreaPswDialog(getContext(), equipment.getAreaIP(), num, new ChangeAreaPswDialog.ChangePswCallBack() {
                        @Override
                        public void onChangeSuccess(String psw) {
                            showShort("修改成功");
                            // The password field is updated so that a later save of this form
                            // sends the new password too.
                            edt_machinePsw.setText(psw);
                            changePswCache(psw);
                        }
                    }).show();
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.d(TAG, "onFail: " + msg);
                    if (isAlive()) {
                        searchAreaMachineFail();
                    }
                    LoadingUtil.stopLoadingDialog();
                }
            });
        }
    }

    /**
     * The held equipment is updated only when it is this machine. The cached password is always
     * written, keyed by this machine's number.
     */
    private void changePswCache(String newPsw) {
        // mMachine's own password is not changed here. The new value reaches it only through
        // edt_machinePsw when the form is saved.
        Equipment gatewayEle = ControllingMachineHolder.getInstance().getEquipment();
        if (gatewayEle != null && mMachine.getDevice_num().equals(gatewayEle.getDevice_num())) {
            gatewayEle.setDevice_pwd(newPsw);
        }
        MachineCacheUtil.cachePassWord(mMachine.getDevice_num(), newPsw);
    }

    private void searchAreaMachineFail() {
        showTipDialog("无法修改密码：\n未在局域网里搜索到该网关，请确认在同局域网后再次搜索", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The result is split at its last slash: everything before it becomes the number,
                // and everything after it becomes the code. For example, "A1/B2/C3" gives number
                // "A1/B2" and code "C3". With no slash (index -1) or a leading slash (index 0),
                // the format error is shown instead. A trailing slash gives an empty code.
                String result = data.getStringExtra("result");
                int index = result.lastIndexOf("/");
                if (index <= 0) {
                    showShort("二维码数据格式错误");
                } else {
                    String num = result.substring(0, index);
                    String code = result.substring(index + 1, result.length());
                    edt_machineNum.setText(num);
                    edt_machineCode.setText(code);
                }
            }
        }
    }

}
