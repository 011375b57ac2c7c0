/*
 * Hosts a door list backed by OneKeyAdapter, which receives the activity's dialog; the cancel view
 * finishes the activity and the back key cancels an unlock through the adapter.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.OneKeyAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.EquipmentDoor;

import java.util.List;

public class AccessDoorActivity extends BaseActivity {

    private OneKeyAdapter mAdapter;
    private String doorStr;
    private List<EquipmentDoor> mDoorList;
    private ListView mListView;
    private boolean isUnlock;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_door;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // isUnlock defaults to true when the extra is absent; the equipment extra is read as a raw
        // string.
        isUnlock = getIntent().getBooleanExtra("isUnlock",true);
        doorStr = getIntent().getStringExtra("equipment");
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.lv_door);
    }

    @Override
    protected void initData() {
        mAdapter = new OneKeyAdapter(this,getDialog(),true);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onXmlClick(View view) {
        if (view.getId() == R.id.iv_door_cancel) {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled without calling super, so the default back behaviour does not finish the
        // activity; cancelUnclock runs for both the key-down and key-up events of a single press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mAdapter.cancelUnclock();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
