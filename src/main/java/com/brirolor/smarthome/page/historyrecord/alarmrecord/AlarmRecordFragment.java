/*
 * Alarm-record list. It stores the machine through the base createArgs and returns record type 2,
 * which refresh sends as the query's type parameter.
 */
package com.brirolor.smarthome.page.historyrecord.alarmrecord;

import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.page.historyrecord.BaseHistoryRecordFragment;

/**
 * 猫眼的报警记录
 */
public class AlarmRecordFragment extends BaseHistoryRecordFragment {

    public static AlarmRecordFragment newInstance(CatEyeMachine catEyeMachine) {
        AlarmRecordFragment fragment = new AlarmRecordFragment();
        fragment.setArguments(createArgs(catEyeMachine));
        return fragment;
    }

    @Override
    protected int getRecordType() {
        return 2;
    }
}
