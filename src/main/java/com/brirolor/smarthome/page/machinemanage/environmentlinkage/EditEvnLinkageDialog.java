/*
 * Shows a dialog that adds, edits or deletes one environment linkage on the area controller
 * described by mEquipment. The constructor picks add mode when no linkage bean is passed and edit
 * mode otherwise. initViews then fills four spinners: the device list, fixed property names, fixed
 * operators and the scene list, preselecting the bean's values when editing. On confirm, checkForm
 * runs first, then requestAdd or requestEdit builds a fresh EnvironmentLinkage from the spinner
 * positions and sends it through AreaNetClient, while delete sends only the linkage ID. All three
 * success callbacks end in requestSuccess, which posts event 12 and closes the dialog.
 */
package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.AddEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteEnvironmentLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.EditEnvironmentLinkageCallBack;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.util.ToastUtils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditEvnLinkageDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Mode codes; MODE_EDIT is chosen only when a linkage bean is supplied, and every edit-only
     * path reads mEnvLinkageBean.
     */
    private static final int MODE_ADD = 0;
    private static final int MODE_EDIT = 1;
    private int mode;

    /**
     * Null in add mode; the edit paths and requestDelete dereference it, so they must only run in
     * MODE_EDIT.
     */
    private EnvLinkageBean mEnvLinkageBean;
    /**
     * Spinner positions index directly into this list and mSceneList, so the adapters must be
     * built from these same lists in the same order.
     */
    private List<Device> mDeviceList;
    private List<Scene> mSceneList;
    private Equipment mEquipment;

    private View view_diving;
    private Button btn_delete;
    private Spinner spinner_device;
    private Spinner spinner_property;
    private Spinner spinner_condition;
    private Spinner spinner_scene;
    private EditText edt_propertyValue;

    private ArrayAdapter<String> mAdapterDevice;
    private ArrayAdapter<String> mAdapterPropertyName;
    private ArrayAdapter<String> mAdapterCondition;
    private ArrayAdapter<String> mAdapterScene;

    public EditEvnLinkageDialog(@NonNull Context context, Equipment equipment, EnvLinkageBean envLinkageBean, List<Device> deviceList, List<Scene> sceneList) {
        super(context);
        mode = envLinkageBean == null ? MODE_ADD : MODE_EDIT;
        mEquipment = equipment;
        mEnvLinkageBean = envLinkageBean;
        mDeviceList = deviceList;
        mSceneList = sceneList;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_evn_linkage_edit;
    }

    @Override
    protected String setTitle() {
        return mode == MODE_ADD ? "添加环境联动" : "编辑环境联动";
    }

    @Override
    protected void initViews(View rootView) {
        view_diving = rootView.findViewById(R.id.view_diving);
        btn_delete = (Button) rootView.findViewById(R.id.btn_delete);
        spinner_device = (Spinner) rootView.findViewById(R.id.spinner_device);
        spinner_property = (Spinner) rootView.findViewById(R.id.spinner_property);
        spinner_condition = (Spinner) rootView.findViewById(R.id.spinner_condition);
        spinner_scene = (Spinner) rootView.findViewById(R.id.spinner_scene);
        edt_propertyValue = (EditText) rootView.findViewById(R.id.edt_propertyValue);

        // Add mode hides the delete button, so requestDelete, which needs mEnvLinkageBean, is
        // reached only in edit mode.
        if (mode == MODE_EDIT) {
            edt_propertyValue.setText(String.valueOf(mEnvLinkageBean.getEnvironmentLinkage().getPropertyValue()));
        } else {
            btn_delete.setVisibility(View.GONE);
            view_diving.setVisibility(View.GONE);
        }


        initAdapter();
    }

    private void initAdapter() {
        initDeviceAdapter();
        initPropertyNameAdapter();
        initConditionAdapter();
        initSceneAdapter();
    }

    /**
     * Names are added in list order, so spinner position i is mDeviceList index i, the index
     * requestAdd and requestEdit read. Position stays 0 when the list is null or no device ID
     * matches; with duplicate IDs the last match wins.
     */
    private void initDeviceAdapter() {
        List<String> nameList = new ArrayList<>();
        int position = 0;
        if (mDeviceList != null) {
            for (int i = 0; i < mDeviceList.size(); i++) {
                Device device = mDeviceList.get(i);
                nameList.add(device.getName());
                if (mode == MODE_EDIT && mEnvLinkageBean.getEnvironmentLinkage().getDevID() == device.getDevID()) {
                    position = i;
                }
            }
        }
        mAdapterDevice = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, nameList);
        spinner_device.setAdapter(mAdapterDevice);
        spinner_device.setSelection(position);
    }


    /**
     * The stored property code is 1-based: position = code - 1, so code 2 selects the second
     * entry. Code 0 and any code above 3 fall back to position 0.
     */
    private void initPropertyNameAdapter() {
        List<String> data = new ArrayList<>();
        data.add("PM2.5");
        data.add("温度");
        data.add("湿度");
        int position = 0;
        if (mode == MODE_EDIT) {
            // Example: a property code of 3 gives position 2; a code of 5 gives 4, which the next
            // check resets to 0.
            position = mEnvLinkageBean.getEnvironmentLinkage().getPropertyName() == 0 ? 0 : mEnvLinkageBean.getEnvironmentLinkage().getPropertyName() - 1;
            if (position > data.size() - 1) {
                position = 0;
            }
        }

        mAdapterPropertyName = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, data);
        spinner_property.setAdapter(mAdapterPropertyName);
        spinner_property.setSelection(position);
    }

    /**
     * Operator codes follow the same 1-based mapping as property codes: code 1 selects position 0
     * and code 2 selects position 1; other codes above 2 fall back to 0.
     */
    private void initConditionAdapter() {
        List<String> data = new ArrayList<>();
        data.add("≥");
        data.add("≤");
        int position = 0;
        if (mode == MODE_EDIT) {
            position = mEnvLinkageBean.getEnvironmentLinkage().getOperator() == 0 ? 0 : mEnvLinkageBean.getEnvironmentLinkage().getOperator() - 1;
            if (position > data.size() - 1) {
                position = 0;
            }
        }
        mAdapterCondition = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, data);
        spinner_condition.setAdapter(mAdapterCondition);
        spinner_condition.setSelection(position);
    }

    /**
     * Mirrors initDeviceAdapter: position i matches mSceneList index i, and the matching scene ID
     * is preselected, defaulting to 0.
     */
    private void initSceneAdapter() {
        List<String> nameList = new ArrayList<>();
        int position = 0;
        if (mSceneList != null) {
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene scene = mSceneList.get(i);
                nameList.add(scene.getName());
                if (mode == MODE_EDIT && mEnvLinkageBean.getEnvironmentLinkage().getSceneID() == scene.getSceneID()) {
                    position = i;
                }
            }
        }
        mAdapterScene = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, nameList);
        spinner_scene.setAdapter(mAdapterScene);
        spinner_scene.setSelection(position);
    }

    @Override
    protected void initListeners(View rootView) {
        btn_delete.setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // checkForm only rejects empty input or a missing device or scene. Integer parsing is
            // left to requestAdd and requestEdit.
            if (checkForm()) {
                if (mode == MODE_ADD) {
                    requestAdd();
                } else {
                    requestEdit();
                }
            }
        } else if (id == R.id.btn_delete) {
            requestDelete();
        }
    }

    /**
     * Parsing happens before the loading dialog is shown, so a non-integer value only shows a
     * toast. Spinner positions are turned back into codes with +1; for example, the second
     * operator (position 1) is sent as 2.
     */
    private void requestAdd() {
        try {
            // checkForm trims only for its empty check; the untrimmed text is parsed here, so
            // surrounding spaces also end in the NumberFormatException branch.
            int propertyValue = Integer.parseInt(edt_propertyValue.getText().toString());
            LoadingUtil.showLoadingDialog(getContext());
            EnvironmentLinkage newEnvLinkage = new EnvironmentLinkage();
            newEnvLinkage.setDevID(mDeviceList.get(spinner_device.getSelectedItemPosition()).getDevID());
            newEnvLinkage.setPropertyName(spinner_property.getSelectedItemPosition() + 1);
            newEnvLinkage.setOperator(spinner_condition.getSelectedItemPosition() + 1);
            newEnvLinkage.setPropertyValue(propertyValue);
            newEnvLinkage.setSceneID(mSceneList.get(spinner_scene.getSelectedItemPosition()).getSceneID());
            // The success callback leaves stopping the loading dialog to requestSuccess; the
            // failure callback stops it itself and shows the server's message, keeping the dialog
            // open for another try.
            AreaNetClient.addEnvironmentLinkage(mEquipment.getAreaIP(), mEquipment.getDevice_num(), mEquipment.getDevice_pwd(), newEnvLinkage, new AddEnvironmentLinkageCallBack() {
                @Override
                public void onSuccess() {
                    ToastUtils.showShort(getContext(), "添加成功");
                    requestSuccess();
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    LoadingUtil.stopLoadingDialog();
                    ToastUtils.showShort(getContext(), errorMessage);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showShort(getContext(), "属性值必须是整数");
        }
    }

    /**
     * Builds the same fields as requestAdd and also copies the existing linkage ID, which
     * identifies the record being changed.
     */
    private void requestEdit() {
        try {
            int propertyValue = Integer.parseInt(edt_propertyValue.getText().toString());
            LoadingUtil.showLoadingDialog(getContext());
            EnvironmentLinkage newEnvLinkage = new EnvironmentLinkage();
            newEnvLinkage.setDevID(mDeviceList.get(spinner_device.getSelectedItemPosition()).getDevID());
            newEnvLinkage.setPropertyName(spinner_property.getSelectedItemPosition() + 1);
            newEnvLinkage.setOperator(spinner_condition.getSelectedItemPosition() + 1);
            newEnvLinkage.setPropertyValue(propertyValue);
            newEnvLinkage.setSceneID(mSceneList.get(spinner_scene.getSelectedItemPosition()).getSceneID());
            newEnvLinkage.setLinkageID(mEnvLinkageBean.getEnvironmentLinkage().getLinkageID());
            AreaNetClient.editEnvironmentLinkage(mEquipment.getAreaIP(), mEquipment.getDevice_num(), mEquipment.getDevice_pwd(), newEnvLinkage, new EditEnvironmentLinkageCallBack() {
                @Override
                public void onSuccess() {
                    ToastUtils.showShort(getContext(), "修改成功");
                    requestSuccess();
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    LoadingUtil.stopLoadingDialog();
                    ToastUtils.showShort(getContext(), errorMessage);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showShort(getContext(), "属性值必须是整数");
        }
    }

    /**
     * Runs without checkForm, since only the linkage ID of the bean being edited is sent.
     */
    private void requestDelete() {
        AreaNetClient.deleteEnvironmentLinkage(mEquipment.getAreaIP(), mEquipment.getDevice_num(), mEquipment.getDevice_pwd(), mEnvLinkageBean.getEnvironmentLinkage().getLinkageID(), new DeleteEnvironmentLinkageCallBack() {
            @Override
            public void onSuccess() {
                ToastUtils.showShort(getContext(), "删除成功");
                requestSuccess();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                LoadingUtil.stopLoadingDialog();
                ToastUtils.showShort(getContext(), errorMessage);
            }
        });
    }

    /**
     * Shared by the add, edit and delete success callbacks. Event action 12 is what
     * EnvironmentLinkageFragment.event listens for to reload its list, and the dialog is cancelled
     * afterwards.
     */
    private void requestSuccess() {
        LoadingUtil.stopLoadingDialog();
        EventBus.getDefault().post(new EventData(12, null));
        cancel();
    }

    /**
     * Returns false with a toast on the first problem found: an empty value, or a negative spinner
     * position, which would otherwise be used as a list index.
     */
    private boolean checkForm() {
        String propertyValue = edt_propertyValue.getText().toString().trim();
        if (propertyValue.length() == 0) {
            ToastUtils.showShort(getContext(), "请输入属性值");
            return false;
        }
        if (spinner_device.getSelectedItemPosition() < 0 || spinner_scene.getSelectedItemPosition() < 0) {
            ToastUtils.showShort(getContext(), "请选择设备和场景");
            return false;
        }
        return true;
    }
}
