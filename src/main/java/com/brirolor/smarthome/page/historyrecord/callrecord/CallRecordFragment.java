/*
 * Call-record list. It stores the machine through the base createArgs and answers record type 1,
 * which becomes the type parameter of the base class's record query.
 */
package com.brirolor.smarthome.page.historyrecord.callrecord;

import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.page.historyrecord.BaseHistoryRecordFragment;

/**
 * 猫眼的通话记录
 */
public class CallRecordFragment extends BaseHistoryRecordFragment {

    public static CallRecordFragment newInstance(CatEyeMachine catEyeMachine) {
        CallRecordFragment fragment = new CallRecordFragment();
        fragment.setArguments(createArgs(catEyeMachine));
        return fragment;
    }

    @Override
    protected int getRecordType() {
        return 1;
    }
}
