/*
 * Main screen for a user's communities and their doors. The toolbar spinner lists the communities,
 * a grid shows the doors of the chosen community, and pull-to-refresh reloads everything. Loading
 * runs as a chain: getCommunityList, then showCommunities fills the spinner, then the spinner's
 * selection callback calls getAll5KEquipment, then showDoors fills the grid. Tapping a door opens
 * a dialog to unlock it or start a video call, and a call first needs runtime permissions and a
 * connected CloudCall. mCurCommunityPosition, mSelectedDoorPosition and isRefresh carry state
 * between these callbacks.
 */
package com.welmelor.app.page.haina5k;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.call.CloudCall;
import com.brirolor.global.base.BaseMvpProjectActivity;
import com.brirolor.global.util.AppManager;
import com.brirolor.smartentry.activity.CallVideoActivity;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.HaiNa5kMainInterface;
import com.welmelor.app.mvp.presenter.HaiNa5kMainPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Main5kActivity extends BaseMvpProjectActivity<HaiNa5kMainInterface, HaiNa5kMainPresenter> implements HaiNa5kMainInterface, View.OnClickListener {
    /**
     * Tags the permission request made for a video call so onRequestPermissionsResult can
     * recognise its answer.
     */
    private static final int REQUEST_CODE_CALL = 0x29A;

    private Toolbar mToolbar;
    private TextView mToolbarTittle;
    private Spinner mToolbarSpn;
    private ArrayAdapter<String> mToolbarSpnAdapter;
    private GridView mGridView;
    private SimpleAdapter mDoorsGridAdapter;
    private MSwipeRefreshLayout mRefreshLayout;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;
    private ImageView iv_personal;

    // 用户所在的小区列表
    private List<String> communityList;
    //当前点击项小区
    private String currentCommunity;

    private int mDeniedPermissionCount = 0;
    /**
     * Index of the community whose doors are shown; door reloads and the currentCommunity lookup
     * both use it.
     */
    private int mCurCommunityPosition = 0;
    /**
     * Holds the tapped door's position until jumpToCallAty runs, which may only happen after the
     * permission dialog returns.
     */
    private int mSelectedDoorPosition = 0;

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // 重新初始化主页，关闭其余activity
        AppManager.getInstance().finishOtherActivity(Main5kActivity.class);
        AppManager.getInstance().addActivity(this);
        mPresenter.initYZXCall();// 初始化云之讯

        mToolbar = (Toolbar) findViewById(R.id.security_toolbar);
        mToolbarTittle = (TextView) findViewById(R.id.toolbar_tittle);
        // Passing an empty name leaves the title text unchanged; only the Toolbar's own title is
        // cleared and the status bar is styled.
        initToolBar("");
        setSupportActionBar(mToolbar);
        mToolbarSpn = (Spinner) findViewById(R.id.toolbar_spinner);
        mRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.security_swipe_refresh_layout);
        mGridView = (GridView) findViewById(R.id.grid_doors);
        iv_personal = (ImageView) findViewById(R.id.iv_personal);
        iv_personal.setOnClickListener(this);

        mToolbarSpn.setOnItemSelectedListener(mCommunityListener);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mGridView.setOnItemClickListener(mDoorListener);

        // Starts the loading chain; doors are requested only later, from the spinner's selection
        // callback.
        mPresenter.getCommunityList();
    }

    /**
     * 初始化Toolbar
     */
    private void initToolBar(String name) {
        mToolbar.setTitle("");// Toolbar不显示标题
        // A null or empty name keeps whatever the title view already shows.
        if (!TextUtils.isEmpty(name)) {
            mToolbarTittle.setText(name);
        }
        setTransparentStatusBar();
    }

    private void setTransparentStatusBar() {
        // On API 19 and up, the content is laid out under the status bar and the window draws the
        // bar's background. On API 21 and up, the bar is also made transparent.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void showCommunities(List<String> data) {
        // For null data the spinner gets an empty list and is hidden, while communityList keeps
        // its old value.
        if (data != null) {
            communityList = data;
        } else {
            data = new ArrayList<>();
        }
        // A new adapter is built on every delivery; doors are loaded by mCommunityListener when
        // the spinner reports a selection, not here.
        mToolbarSpnAdapter = new ArrayAdapter<String>(this, R.layout.black_text_spinner_item, data);
        mToolbarSpnAdapter.setDropDownViewResource(R.layout.black_text_spinner_dropdown_item);
        mToolbarSpn.setAdapter(mToolbarSpnAdapter);
        initToolBar("");
        mToolbarSpn.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDoors(List<Map<String, Object>> data) {
        // A null list gives an empty grid. The loading dialog is stopped in both cases.
        if (data == null) {
            data = new ArrayList<>();
        }
        // mFrom and mTo from the presenter map each door map's keys to views in
        // item_security_door.
        mDoorsGridAdapter = new SimpleAdapter(this, data, R.layout.item_security_door,
                HaiNa5kMainPresenter.mFrom, HaiNa5kMainPresenter.mTo);
        mGridView.setAdapter(mDoorsGridAdapter);
        LoadingUtil.stopLoadingDialog();
    }

    @Override
    public void stopRefresh() {
        // Null-checked because the presenter may call this before onBindView has bound the layout.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public String getStrById(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    private AdapterView.OnItemSelectedListener mCommunityListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The new position is accepted unless a refresh is pending and the old position is
            // still in range. Example: the user was on community 2 of 3, pulls to refresh, and the
            // rebuilt spinner reports 0. Since isRefresh is true, 2 != 0 and 2 < 3, the spinner is
            // reset to 2 and the doors of 2 are loaded. If the list shrank to 2 items, 2 >= 2 and
            // position 0 is taken.
            if (!isRefresh || mCurCommunityPosition == position || mCurCommunityPosition >= parent.getCount()) {
                mCurCommunityPosition = position;
            } else {
                mToolbarSpn.setSelection(mCurCommunityPosition);
            }
            mPresenter.getAll5KEquipment(mCurCommunityPosition);
            // Cleared after the first selection following a refresh, so later manual picks are
            // accepted as they are.
            isRefresh = false;

            // The name is kept for the personal page; with no communities it keeps its previous
            // value, which may be null.
            if (communityList != null && communityList.size() > 0) {
                currentCommunity = communityList.get(mCurCommunityPosition);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemClickListener mDoorListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSelectedDoorPosition = position;
            showCtrlDoorDialog(position);
        }
    };


    /**
     * An empty name from the presenter means its door data does not match this position. Instead
     * of showing a dialog, it shows a message and reloads the doors of the current community.
     */
    private void showCtrlDoorDialog(final int position) {
        String name = mPresenter.getDoorName(position);
        if (TextUtils.isEmpty(name)) {
            showShort(getStrById(R.string.refreshing_door_list));
            mPresenter.getAll5KEquipment(mCurCommunityPosition);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(Main5kActivity.this);
        builder.setTitle(name);
        // The negative button starts the call path and the positive button unlocks; both use the
        // door position captured when the dialog was built.
        builder.setNegativeButton(R.string.call_door, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkCallPermissions();
            }
        });
        builder.setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.unlock(position);
            }
        });
        builder.show();
    }

    private void checkCallPermissions() {
        // Runtime permissions are checked only on Android M and up; older versions go straight to
        // the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String permissions[] = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE
            };
            List<String> deniedPermissions = findDeniedPermissions(permissions);
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                mDeniedPermissionCount = deniedPermissions.size();
                // Returns without calling; the call starts from onRequestPermissionsResult only if
                // every requested permission is granted.
                requestPermissions(deniedPermissions, REQUEST_CODE_CALL);
                return;
            }
        }
        jumpToCallAty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or an empty result array from an interrupted request,
        // are ignored. A single denial also ends it without a call or a message.
        if (requestCode != REQUEST_CODE_CALL || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        jumpToCallAty();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(List<String> permissions, int requestCode) {
        if (permissions.size() > 0) {
            List<String> needPermissions = findDeniedPermissions(permissions.toArray(new String[permissions.size()]));
            Log.d(TAG, "requestPermissions: " + needPermissions.toString());
            if (needPermissions.size() > 0) {
                requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), requestCode);
            } else {
                Log.i(TAG, "no permission is denied");
            }
        } else {
            Log.i(TAG, "permissions.size() =< 0");
        }
    }

    /**
     * 找到被拒绝的权限
     *
     * @param permissions 需要判定的权限列表
     * @return 找到的权限
     */
    public List<String> findDeniedPermissions(String... permissions) {
        // Always returns a list, empty when every permission is already granted.
        List<String> needRequestPermissionList = new ArrayList<>();

        for (String perm : permissions) {
            if (isDeniedPermissions(perm)) {
                Log.d(TAG, "findDeniedPermissions当前手机没有的权限为: " + perm);
                needRequestPermissionList.add(perm);
            }
        }

        return needRequestPermissionList;
    }

    /**
     * 封装权限判断的方法
     *
     * @param permission 需要判定的权限
     * @return true 没有这个权限，false 有这个权限
     */
    public boolean isDeniedPermissions(String permission) {
        // True only for PERMISSION_DENIED, the one other value checkSelfPermission returns besides
        // PERMISSION_GRANTED.
        boolean result = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED;
        Log.d(TAG, "isDeniedPermissions: " + permission + " / " + result);
        return result;
    }

    private void jumpToCallAty() {
        // If CloudCall is not connected yet, it only shows a message; the user must tap again
        // later.
        if (!CloudCall.isConnected()) {
            showShort(getStrById(R.string.cloudcall_isConnecting));
            return;
        }

        Intent callAtyIt = new Intent(this, CallVideoActivity.class);
        callAtyIt.putExtra("is_call_out", true);
        // The callee account is looked up from the door saved at tap time, not from the dialog.
        callAtyIt.putExtra("call_client", mPresenter.getDoorCallAccount(mSelectedDoorPosition));
        startActivity(callAtyIt);
    }

    @Override
    protected HaiNa5kMainPresenter createMyPresenter() {
        return new HaiNa5kMainPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_5k_main;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Example: a press at t shows the hint and stores t; a
        // second press at t+1500 gives 1500 <= 2000 and finishes. A press at t+2500 shows the hint
        // again and stores the new time.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            showShort("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Set before reloading so that mCommunityListener restores the community that was
            // shown instead of jumping to the spinner's default.
            isRefresh = true;
            mPresenter.getCommunityList();
        }
    };

    private boolean isRefresh = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_personal:
                // Passes the selected community name, which may be null, for the personal page to
                // display.
                startActivity(new Intent(Main5kActivity.this, Personal5KActivity.class).putExtra("currentCommunity", currentCommunity));
                break;
            default:
                break;
        }
    }
}
