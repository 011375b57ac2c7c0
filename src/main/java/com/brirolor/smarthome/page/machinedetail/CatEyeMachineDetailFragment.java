/*
 * Shows the detail screen for one cat-eye device. The device comes in as a serialized argument.
 * When the screen is first lazily initialised, it puts a live video child fragment in one frame
 * and a history-record child fragment in another. The chosen record type lives in
 * currentRecordType: 0 is file records, 1 is call records, 2 is alarm records and 3 is face
 * records. Tapping the history header opens a picker dialog whose choice swaps the record child.
 * refresh passes a new device object to the video child and asks the record child to reload.
 */
package com.brirolor.smarthome.page.machinedetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.BaseGatewayDetailFragment;
import com.brirolor.smarthome.page.cateye.call.CatEyeHomeVideoFragment;
import com.brirolor.smarthome.page.historyrecord.BaseHistoryRecordFragment;
import com.brirolor.smarthome.page.historyrecord.IHistoryRecord;
import com.brirolor.smarthome.page.historyrecord.alarmrecord.AlarmRecordFragment;
import com.brirolor.smarthome.page.historyrecord.callrecord.CallRecordFragment;
import com.brirolor.smarthome.page.historyrecord.facerecord.FaceRecordFragment;
import com.brirolor.smarthome.page.historyrecord.filerecord.FileRecordFragment;
import com.brirolor.smarthome.page.historyrecord.historyrecorddialog.HistoryRecordDialog;

public class CatEyeMachineDetailFragment extends BaseGatewayDetailFragment implements View.OnClickListener {

    private TextView tvRecord;

    private CatEyeMachine mCatEyeMachine;
    private BaseFragment mRecordFragment;
    private CatEyeHomeVideoFragment mCatEyeHomeVideoFragment;

    /**
     * The value is reused when the picker dialog opens, so the dialog starts on the type already
     * shown. A value outside 0–3 builds no record page.
     */
    private int currentRecordType = 0;//默认文件记录


    /**
     * The device is stored under the "catEyeMachine" key, which getBundleData reads back with the
     * same key.
     */
    public static CatEyeMachineDetailFragment newInstance(CatEyeMachine catEyeMachine) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("catEyeMachine", catEyeMachine);
        CatEyeMachineDetailFragment fragment = new CatEyeMachineDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_detail;
    }


    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        getBundleData(getArguments());
        // tvRecord is assigned here and dereferenced in loadRecordFragment, so that method depends
        // on this running first.
        initViews();
        initListeners();
    }

    private void getBundleData(Bundle bundle) {
        mCatEyeMachine = (CatEyeMachine) bundle.getSerializable("catEyeMachine");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // On the first call neither child exists yet, so refresh only stores the device. The two
        // children are then built from that device.
        refresh(mCatEyeMachine, true);
        mCatEyeHomeVideoFragment = CatEyeHomeVideoFragment.newInstance(mCatEyeMachine);
        loadRootFragment(R.id.frame, mCatEyeHomeVideoFragment);
        loadRecordFragment(currentRecordType);
    }

    private void initViews() {
        tvRecord = (TextView) findView(R.id.tvRecord);
    }

    private void initListeners() {
        findView(R.id.vgHistoryRecord).setOnClickListener(this);
    }

    public void refresh(CatEyeMachine catEyeMachine, boolean isShowLoading) {
        mCatEyeMachine = catEyeMachine;
        if (mCatEyeHomeVideoFragment != null) {
            mCatEyeHomeVideoFragment.refresh(mCatEyeMachine);
        }
        // The isAlive check skips a record page that has been popped or destroyed. The cast relies
        // on every stored BaseHistoryRecordFragment also implementing IHistoryRecord.
        if (mRecordFragment != null && mRecordFragment.isAlive()) {
            ((IHistoryRecord) mRecordFragment).refresh(isShowLoading);
        }
    }

    /**
     * Example: type 2 sets the label to the alarm text and builds AlarmRecordFragment. The first
     * page is loaded as root into frameRecord, and later pages replace the current one via
     * startWithPop. For an unknown type, currentRecordType is still updated, but the label and the
     * page stay as they were.
     */
    private void loadRecordFragment(int type) {
        currentRecordType = type;
        BaseHistoryRecordFragment recordFragment = null;
        if (currentRecordType == 0) {
            tvRecord.setText("文件记录");
            recordFragment = FileRecordFragment.newInstance(mCatEyeMachine);
        } else if (currentRecordType == 1) {
            tvRecord.setText("通话记录");
            recordFragment = CallRecordFragment.newInstance(mCatEyeMachine);
        } else if (currentRecordType == 2) {
            tvRecord.setText("报警记录");
            recordFragment = AlarmRecordFragment.newInstance(mCatEyeMachine);
        } else if (currentRecordType == 3) {
            tvRecord.setText("人脸识别记录");
            recordFragment = FaceRecordFragment.newInstance(mCatEyeMachine);
        }
        if (recordFragment != null) {
            if (mRecordFragment == null) {
                loadRootFragment(R.id.frameRecord, recordFragment);
            } else {
                mRecordFragment.startWithPop(recordFragment);
            }
            mRecordFragment = recordFragment;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.vgHistoryRecord) {
            // The callback runs even when the same type is chosen again, which rebuilds that
            // record page.
            HistoryRecordDialog historyRecordDialog = new HistoryRecordDialog(getContext(), currentRecordType, new HistoryRecordDialog.OnSelectedTypeCallBack() {
                @Override
                public void onSelected(int selectType) {
                    loadRecordFragment(selectType);
                }
            });
            historyRecordDialog.show();
        }
    }

    @Override
    public void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {

    }
}
