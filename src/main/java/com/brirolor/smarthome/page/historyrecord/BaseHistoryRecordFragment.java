/*
 * Lists one kind of cat-eye history record for the machine given in the arguments, and subclasses
 * pick the kind through getRecordType. onBindView reads the machine and wires the RecyclerView.
 * The first lazy init then calls refresh, whose GET result replaces mRecordList in place and
 * toggles the empty text. The inner adapter reads that same list. A tapped row posts its event
 * only when the record has a file list.
 */
package com.brirolor.smarthome.page.historyrecord;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeHistoryRecord;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫眼历史记录列表的基类：按记录类型（0 文件，1 通话，2 报警，3 人脸识别）查询猫眼的记录，
 * 点击一条记录发事件 15 打开记录详情
 * 接口：GET /api/app/cateye/findRecordListByDeviceId，参数 deviceId、type、pageNo、pageSize
 */
public abstract class BaseHistoryRecordFragment extends BaseFragment implements IHistoryRecord {

    /**
     * refresh always asks for page 1 with this size, and no later pages are fetched here.
     */
    private static final int PAGE_SIZE = 20;

    private CatEyeMachine mCatEyeMachine;
    /**
     * Shared by refresh and the adapter. It is cleared and refilled in place, so the adapter
     * always reads the current records.
     */
    private final List<CatEyeHistoryRecord> mRecordList = new ArrayList<>();
    private RecordAdapter mAdapter;
    private TextView tv_empty;

    protected static Bundle createArgs(CatEyeMachine catEyeMachine) {
        Bundle args = new Bundle();
        args.putSerializable("catEyeMachine", catEyeMachine);
        return args;
    }

    /**
     * 记录类型：0 文件，1 通话，2 报警，3 人脸识别
     */
    protected abstract int getRecordType();

    @Override
    protected Object setLayout() {
        return R.layout.fragment_history_record;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Needs arguments built by createArgs, because getArguments() is null without them and
        // this line would throw.
        mCatEyeMachine = (CatEyeMachine) getArguments().getSerializable("catEyeMachine");
        tv_empty = findView(R.id.tv_empty);
        RecyclerView rcv = findView(R.id.rcv_record);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecordAdapter();
        rcv.setAdapter(mAdapter);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load shows a loading dialog. Later reloads go through refresh, which is public
        // via IHistoryRecord.
        refresh(true);
    }

    @Override
    public void refresh(boolean isShowLoading) {
        RestClientBuilder builder = RestClient.builder();
        // With false, the request runs without the loading dialog.
        if (isShowLoading) {
            builder.loading(getContext());
        }
        builder.exitPageAutoCancel(this)
                .url("/api/app/cateye/findRecordListByDeviceId")
                .param("deviceId", mCatEyeMachine.getDeviceId())
                .param("type", getRecordType())
                .param("pageNo", "1")
                .param("pageSize", String.valueOf(PAGE_SIZE))
                .callback(new ResultListCallBack<CatEyeHistoryRecord>(CatEyeHistoryRecord.class) {
                    @Override
                    public void onSuccess(List<CatEyeHistoryRecord> data) {
                        // Clearing first makes a refresh replace the list rather than append to
                        // it. Null data leaves the list empty and shows tv_empty.
                        mRecordList.clear();
                        if (data != null) {
                            mRecordList.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The empty text is visible only when no records remain: 0 records gives
                        // VISIBLE, 3 records give GONE.
                        tv_empty.setVisibility(mRecordList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        // On failure the list keeps its previous contents, and only the message is
                        // shown.
                        showShort(msg);
                    }
                })
                .build()
                .get();
    }

    /**
     * Non-static so it reads mRecordList directly; its rows follow that list after each
     * notifyDataSetChanged.
     */
    private class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_record, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final CatEyeHistoryRecord record = mRecordList.get(position);
            holder.tv_time.setText(record.getCreateTime());
            // A null file list counts as 0, so the row reads "0个文件" instead of failing; 4 files
            // give "4个文件".
            int fileCount = record.getCatEyeFileList() == null ? 0 : record.getCatEyeFileList().size();
            holder.tv_fileCount.setText(fileCount + "个文件");
            // record is captured per bind, so a recycled holder gets a new listener pointing at
            // its current record.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A record without a file list swallows the tap, and no event is posted for
                    // it.
                    if (record.getCatEyeFileList() != null) {
                        EventBus.getDefault().post(new EventData<>(15, record));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRecordList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView tv_time;
            final TextView tv_fileCount;

            Holder(View itemView) {
                super(itemView);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_fileCount = itemView.findViewById(R.id.tv_fileCount);
            }
        }
    }
}
