/*
 * Face-recognition record list. It stores the machine through the base createArgs and returns type
 * 3, which the base class sends as the type parameter when querying.
 */
package com.brirolor.smarthome.page.historyrecord.facerecord;

import com.brirolor.smartentryapi.entity.CatEyeMachine;
import com.brirolor.smarthome.page.historyrecord.BaseHistoryRecordFragment;

/**
 * 猫眼的人脸识别记录
 */
public class FaceRecordFragment extends BaseHistoryRecordFragment {

    public static FaceRecordFragment newInstance(CatEyeMachine catEyeMachine) {
        FaceRecordFragment fragment = new FaceRecordFragment();
        fragment.setArguments(createArgs(catEyeMachine));
        return fragment;
    }

    @Override
    protected int getRecordType() {
        return 3;
    }
}
