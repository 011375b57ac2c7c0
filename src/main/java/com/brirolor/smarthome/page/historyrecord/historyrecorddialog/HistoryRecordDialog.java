/*
 * Shows a borderless dialog that lists four history-record categories in a vertical RecyclerView
 * and reports the one the user picks. The list adapter receives the labels, the type passed in as
 * current, and this dialog as its selection listener. A selection reaches onSelected, which
 * forwards it to the caller's OnSelectedTypeCallBack and then closes the dialog. The close icon
 * dismisses the dialog without any callback.
 */
package com.brirolor.smarthome.page.historyrecord.historyrecorddialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.code.mvp.view.base.BaseDialog;
import com.brirolor.smarthome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 历史记录选择Dialog
 */
public class HistoryRecordDialog extends BaseDialog implements View.OnClickListener, ISelectRecordType {

    /**
     * Type codes 0 to 3, in the same order as the labels built in onBindView.
     */
    public static final int RECORD_TYPE_FILE = 0;
    public static final int RECORD_TYPE_CALL = 1;
    public static final int RECORD_TYPE_ALARM = 2;
    public static final int RECORD_TYPE_FACE = 3;

    private int currentRecordType;

    private OnSelectedTypeCallBack onSelectedTypeCallBack;

    public HistoryRecordDialog(@NonNull Context context, int currentRecordType,
                               OnSelectedTypeCallBack onSelectedTypeCallBack) {
        super(context, R.style.Dialog_No_Border);
        this.currentRecordType = currentRecordType;
        this.onSelectedTypeCallBack = onSelectedTypeCallBack;
    }

    private RecyclerView rcv;

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_history_record_select;
    }

    @Override
    public void initView() {
        rcv = findViewById(R.id.rcv);
    }

    @Override
    public void initListener() {
        findViewById(R.id.imvClose).setOnClickListener(this);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Labels are added in the order file, call, alarm and face-recognition records, which
        // matches RECORD_TYPE_FILE through RECORD_TYPE_FACE.
        List<String> list = new ArrayList<>();
        list.add("文件记录");
        list.add("通话记录");
        list.add("报警记录");
        list.add("人脸识别记录");
        SelectRecordTypeAdapter adapter = new SelectRecordTypeAdapter(list
                , currentRecordType, this);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv.setAdapter(adapter);
    }

    @Override
    public void onSelected(int recordType) {
        // With no callback set, a selection neither reports anything nor closes the dialog; with
        // one set, the callback runs before cancel().
        if (null != onSelectedTypeCallBack) {
            onSelectedTypeCallBack.onSelected(recordType);
            cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imvClose) {
            cancel();
        }
    }

    public interface OnSelectedTypeCallBack {
        void onSelected(int recordType);
    }

}
