/*
 * Shows the user's doors in a grid and, depending on the is_unlock extra, either unlocks the
 * tapped door or opens a video call to it. The presenter picks a loader by account kind and
 * returns the list through setData, or reports an error through getDoorFailure. Each tap goes
 * through handleUnclockAndCall, which chooses the old or new account flow from the oldAccount
 * preference; a list with exactly one door is acted on without a tap.
 */
package com.brirolor.smartentry.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.syvania.melinphone.LinphoneManager;
import com.brirolor.call.CloudCall;
import com.brirolor.global.base.BaseActivity;
import com.brirolor.global.util.SPUtils;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.ChooseDoorPresenter;
import com.brirolor.smartentry.viewinterface.ChooseDoorInterface;

import java.util.List;
import java.util.Map;

public class ChooseDoorActivity extends BaseActivity<ChooseDoorInterface, ChooseDoorPresenter> implements ChooseDoorInterface {
    private GridView mGridView;
    private SimpleAdapter mAdapter;
    /**
     * Matched by index: each key in mFrom fills the view with the same position in mTo inside
     * item_img_text, so every map passed to setData needs these keys.
     */
    private String[] mFrom = {"item_img", "item_txt", "item_img_bg"};
    private int[] mTo = {R.id.item_img, R.id.item_txt, R.id.item_img_bg};
    private boolean isUnlock;
    private int currentInddex = 0;
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            handleUnclockAndCall(i);
        }
    };

    /**
     * i is the grid position, which the presenter uses as an index into the list it built.
     */
    private void handleUnclockAndCall(int i) {
        if (SPUtils.get().getBoolean("oldAccount")) {
            if (isUnlock) {
                mPresenter.unlock(i);
            } else {
                toCallVideo(true, i);
            }
        } else {
            if (isUnlock) {
                mPresenter.unlockForNewUser(i);
            } else {
                toCallVideo(false, i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentExtras();
    }

    @Override
    protected boolean isNeedStatusBarFontDark() {
        return false;
    }

    @Override
    protected boolean isNeedToolbar() {
        return false;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_choose_door;
    }

    @Override
    public void getIntentExtras() {
        // Defaults to true, so a launch without the extra unlocks rather than calls.
        isUnlock = getIntent().getBooleanExtra("is_unlock", true);
    }

    @Override
    public void initViews() {
        mGridView = (GridView) $(R.id.grid_choose_door);
        makeStatusBarTransparent(ChooseDoorActivity.this);
        // Old accounts load with getDoorList; new accounts with 5K equipment use
        // getAll5KEquipment; all other accounts use getAllDoorList.
        if (SPUtils.get().getBoolean("oldAccount")) {
            mPresenter.getDoorList(true);
        } else {
            if (SessionCache.get().getIs5Kuser()) {
                //针对5K 新账号，有5K设备
                mPresenter.getAll5KEquipment(true);
            } else {
                //针对5K 新账号，完全没有5K设备
                mPresenter.getAllDoorList(true, true);
            }
        }
        mGridView.setOnItemClickListener(mItemClickListener);

    }
    public void makeStatusBarTransparent(Activity activity) {
        // Below API 19 nothing changes, and API 19–20 only get a translucent status bar. From API
        // 21 the content is laid out under the status bar, which is painted transparent, and the
        // existing visibility flags are ORed in so they are kept.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int vis = window.getDecorView().getSystemUiVisibility();
            option = option | vis;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void toCallVideo(boolean isOldVersion, int position) {
        // CloudCall.isConnected is only logged; readiness is decided by LinphoneManager.
        Log.v("------ : ", " connected : " + CloudCall.isConnected());
        if (!LinphoneManager.isReady()) {
            showMsg(R.string.cloudcall_isConnecting);
            return;
        }
        // The presenter fills the intent for the chosen position, and this chooser finishes once
        // the call screen has been started.
        Intent intent = new Intent(ChooseDoorActivity.this ,CallVideo2Activity.class);
        mPresenter.getCallVideoIntent(isOldVersion, position, intent);
        startActivity(intent);
        finish();

    }

    @Override
    public void onXmlClick(View v) {
        if (v.getId() == R.id.btn_choose_door_close) {
            finish();
        }
    }

    @Override
    protected ChooseDoorPresenter createPresenter() {
        return new ChooseDoorPresenter();
    }

    @Override
    public void getDoorFailure(String msg) {
        // When loading fails, the message is shown and the chooser closes.
        showMsg(msg);
        finish();
    }

    @Override
    public void setData(List<Map<String, Object>> data) {
        mAdapter = new SimpleAdapter(this, data, R.layout.item_img_text, mFrom, mTo);
        mGridView.setAdapter(mAdapter);
        mGridView.setSelection(data.size());
        // Exactly one door triggers its unlock or call right away; an empty list only leaves an
        // empty grid.
        if (data != null && data.size() == 1) {
            handleUnclockAndCall(0);
        }
    }

    @Override
    public void toFinish() {
        finish();
    }

    @Override
    public String getStrById(int id, Object... formatArgs) {
        return getString(id, formatArgs);
    }

    public Activity getContext() {
        return ChooseDoorActivity.this;
    }
}
