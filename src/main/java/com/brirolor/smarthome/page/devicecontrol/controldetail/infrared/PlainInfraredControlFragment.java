/*
 * Infrared remote page that shows a three-column grid of key buttons and sends the tapped key's
 * code. onBindView fills mKeys from FunctionSpinnerUtil's table for the subclass's getKeyType.
 * searchLearnedKeys then asks which keys the remote has learned, over the local-network SDK in net
 * mode 1 or by HTTP otherwise. Both paths end in learnedKeysLoaded, which stores the learned
 * codes, builds numbered buttons when the fixed table was empty, and redraws KeyAdapter. Buttons
 * for unlearned keys are dimmed, and taps made before the learned list exists re-run the query
 * instead of sending.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;
import com.brirolor.smarthome.page.devicecontrol.ControlInfraredBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.FunctionSpinnerUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外遥控页的简单形式：先查询已学习的按键，再把这类遥控器的按键排成按钮，点击发送按键；
 * 没有固定按键的遥控器（自定义）列出已学习的按键
 */
public class PlainInfraredControlFragment extends ControlInfraredBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    /**
     * Buttons in display order; filled once from the fixed table in onBindView, or from learned
     * keys when that table is empty.
     */
    private final List<IKeyAndName> mKeys = new ArrayList<>();
    private KeyAdapter mAdapter;

    /**
     * Only the device is stored; onBindView reads it back under the same key.
     */
    protected static Bundle createArgs(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        return args;
    }

    /**
     * 按键表对应的设备类型（见 FunctionSpinnerUtil），默认没有固定按键
     */
    protected int getKeyType() {
        // Subclasses return their table type; 0 keeps the grid driven by learned keys if its table
        // is empty.
        return 0;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_plain_infrared_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        toolBal = findView(R.id.toolBal);
        toolBal.setTitle(controlDevice.getName());
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getLeftBtn().setOnClickListener(this);
        RecyclerView rcv = findView(R.id.rcv_keys);
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new KeyAdapter();
        rcv.setAdapter(mAdapter);
        // Fixed keys are added before the query, so they show at once and are dimmed until the
        // learned list arrives.
        for (IKeyAndName key : new FunctionSpinnerUtil().getKeyAndNames(getKeyType())) {
            mKeys.add(key);
        }
        searchLearnedKeys();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    private void searchLearnedKeys() {
        // Without a controlling machine nothing is queried, mLearnedKeyList stays unset, and every
        // tap re-runs this check.
        if (!checkControllingMachine()) {
            return;
        }
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        // Mode 1 asks the host directly at its local address with its number and password; other
        // modes use the HTTP endpoint with account, machine number, device id and type.
        if (SmartHomeAreaUtil.currentNetMode == 1) {
            LoadingUtil.showLoadingDialog(getContext(), false);
            AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(), new SearchLearnedKeyCallBack() {
                @Override
                public void onSuccess(List<Integer> keyList) {
                    LoadingUtil.stopLoadingDialog();
                    // The SDK reply can arrive after the page is gone, so results are applied only
                    // while the fragment is alive; the dialog is stopped either way.
                    if (isAlive()) {
                        learnedKeysLoaded(keyList);
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    LoadingUtil.stopLoadingDialog();
                    if (isAlive()) {
                        showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                    }
                }
            });
        } else {
            RestClient.builder()
                    .exitPageAutoCancel(this)
                    .loading(getContext(), false)
                    .url("/api/app/ctrl/GetInfAirKey")
                    .param("account", SessionCache.get().getAccount())
                    .param("devId", machine.getDevice_num())
                    .param("opid", controlDevice.getId())
                    .param("type", controlDevice.getType())
                    .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                        @Override
                        public void onSuccess(List<SmartKey> list) {
                            // Keeps only the codes marked learned; a null reply gives an empty
                            // list, which still counts as a finished query.
                            List<Integer> keyList = new ArrayList<>();
                            if (list != null) {
                                for (SmartKey key : list) {
                                    if (key.isLearned()) {
                                        keyList.add(key.getKey());
                                    }
                                }
                            }
                            learnedKeysLoaded(keyList);
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            showShort(msg);
                        }
                    })
                    .build().post();
        }
    }

    private void learnedKeysLoaded(List<Integer> keyList) {
        // Storing the list, even an empty one, marks the query done, so later taps send keys
        // instead of querying again.
        mLearnedKeyList = keyList;
        // Generated buttons are added only while mKeys is empty, so a repeated load keeps the
        // first set and only updates which keys are learned.
        if (mKeys.isEmpty()) {
            for (final Integer key : keyList) {
                mKeys.add(new IKeyAndName() {
                    @Override
                    public int getKey() {
                        return key;
                    }

                    @Override
                    public String getName() {
                        // E.g. key 12 gets the label "按键12".
                        return "按键" + key;
                    }
                });
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private class KeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // 16 dp converted to pixels by screen density; e.g. density 2.0 gives 32 px padding.
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.shape_corner_rectangle_themecolor_line);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final IKeyAndName key = mKeys.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(key.getName());
            // Unlearned keys drop to 40% opacity but stay clickable; the int code is boxed to
            // match the Integer list.
            boolean learned = mLearnedKeyList != null && mLearnedKeyList.contains(key.getKey());
            textView.setAlpha(learned ? 1f : 0.4f);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null list means the query has not finished or has failed, so the tap
                    // retries it; otherwise controlInfrared sends the code, even for a dimmed key.
                    if (mLearnedKeyList == null) {
                        showShort("请稍后，查询按键中");
                        searchLearnedKeys();
                    } else {
                        controlInfrared(key.getKey());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mKeys.size();
        }
    }
}
