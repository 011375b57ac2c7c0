/*
 * Lists the stored call records. initData parses the JSON list saved under "call_records" with
 * Gson and turns each record into a row of door, call type and start time for a SimpleAdapter.
 * initView must run before initData, because initData sets the adapter on the list view that
 * initView finds.
 */
package com.welmelor.app.activity;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brirolor.global.util.SPUtils;
import com.brirolor.smartentry.entity.CallRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通话记录：通话页面关闭时保存在 SPUtils "call_records" 中的记录（CallPresenter.addRecord），最新的在前
 */
public class CallRecordActivity extends BaseActivity {

    private static final String KEY_CALL_RECORDS = "call_records";

    private ListView mListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_record;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.call_record);
        mListView = (ListView) findViewById(R.id.lv_call_record);
        // The ListView shows this view whenever the adapter has no rows, including when nothing is
        // stored.
        mListView.setEmptyView(findViewById(R.id.tv_call_record_empty));
    }

    @Override
    protected void initData() {
        List<CallRecord> records = null;
        String json = SPUtils.get().getString(KEY_CALL_RECORDS);
        // A missing or empty string leaves records null, which gives an empty list.
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the generic element type, so Gson builds CallRecord objects
            // rather than maps.
            records = new Gson().fromJson(json, new TypeToken<List<CallRecord>>() {
            }.getType());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        if (records != null) {
            for (CallRecord record : records) {
                Map<String, Object> row = new HashMap<>();
                row.put("door", record.getDoor_client());
                // An outgoing call is labelled as such first; an incoming one is labelled answered
                // or missed by isAnswer.
                row.put("type", record.isCallOut() ? "呼出" : record.isAnswer() ? "已接来电" : "未接来电");
                row.put("time", record.getStart_time());
                rows.add(row);
            }
        }
        // The key array and the view id array are matched by position, so their order must stay
        // aligned.
        mListView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_call_record,
                new String[]{"door", "type", "time"},
                new int[]{R.id.tv_call_record_door, R.id.tv_call_record_type, R.id.tv_call_record_time}));
    }
}
