/*
 * File-record list. It stores the machine through the base createArgs and returns type 0, which
 * the inherited refresh passes as the type parameter of its query.
 */
package com.brirolor.smarthome.page.historyrecord.filerecord;

import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.page.historyrecord.BaseHistoryRecordFragment;

/**
 * 猫眼的文件记录
 */
public class FileRecordFragment extends BaseHistoryRecordFragment {

    public static FileRecordFragment newInstance(CatEyeMachine catEyeMachine) {
        FileRecordFragment fragment = new FileRecordFragment();
        fragment.setArguments(createArgs(catEyeMachine));
        return fragment;
    }

    @Override
    protected int getRecordType() {
        return 0;
    }
}
