/*
 * Activity shell for the alarm info page. newInstance packs the number or id and the push type
 * into the Intent, and onBindView sets up the toolbar and places CaptureRecordFragment in the
 * content frame.
 */
package com.brirolor.smarthome.page.alarminfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CustomToolBar;

/**
 * 报警信息页：显示摄像头的抓拍记录
 * 由首页（主机编号）或推送（"deviceAlarm" 带报警主机编号，"catchPhoto" 带抓拍记录 id）打开
 */
public class AlarmInfoListActivity extends BaseActivity {

    /**
     * These are the extra keys that newInstance writes; any reader of the Intent must use the same
     * strings.
     */
    private static final String EXTRA_NUMBER = "numberOrId";
    private static final String EXTRA_PUSH_TYPE = "pushType";

    /**
     * @param numberOrId 主机编号，或推送带来的编号/记录 id
     * @param pushType   推送类型，不是从推送打开时为 null
     */
    public static Intent newInstance(Context context, String numberOrId, String pushType) {
        Intent intent = new Intent(context, AlarmInfoListActivity.class);
        intent.putExtra(EXTRA_NUMBER, numberOrId);
        intent.putExtra(EXTRA_PUSH_TYPE, pushType);
        return intent;
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_alarm_info_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        CustomToolBar toolBal = findView(R.id.toolBal);
        toolBal.setTitle("报警信息");
        // Only the left toolbar button is used, and it just finishes the activity.
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second copy over the first.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.frame_content, CaptureRecordFragment.newInstance());
        }
    }
}
