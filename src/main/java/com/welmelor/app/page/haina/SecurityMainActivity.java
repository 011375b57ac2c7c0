/*
 * Main screen for a security-guard account: lists the guard's communities and the doors of the
 * current one in a swipe-to-refresh grid, and lets the guard unlock, reboot or video-call a door.
 * Results flow back from SecurityMainPresenter through showCommunities and showDoors. Because
 * loading the communities triggers loading the doors, a pull-to-refresh reloads both. Tapping a
 * door stores its position and opens a dialog that calls the presenter or, for calls, goes through
 * a runtime-permission check that ends in jumpToCallAty. The isOldAcc flag picks between the
 * presenter's legacy methods and their ByPost variants at each call site.
 */
package com.welmelor.app.page.haina;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvania.melinphone.LinphoneManager;
import com.brirolor.call.CloudCall;
import com.brirolor.global.base.BaseMvpProjectActivity;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.MD5Utils;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentry.activity.CallVideo2Activity;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.activity.Login1Activity;
import com.welmelor.app.mvp.mvpinterface.SecurityMainInterface;
import com.welmelor.app.mvp.presenter.SecurityMainPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecurityMainActivity extends BaseMvpProjectActivity<SecurityMainInterface, SecurityMainPresenter>
        implements SecurityMainInterface {
    private ImageView ivMine;
    private static final int REQUEST_CODE_CALL = 666;
    private static final int REQUEST_CODE_STORAGE = 777;
    private int mDeniedPermissionCount = 0;
    private TextView tvTitle;
    private SimpleAdapter mDoorsGridAdapter;
    private MSwipeRefreshLayout mRefreshLayout;
    private GridView mGridView;
    /**
     * Index passed to the presenter's door queries; it starts at 0 and is not changed in this
     * class.
     */
    private int mCurCommunityPosition = 0;//当前的小区下标
    /**
     * Stored because the call may start later, after the permission result, and jumpToCallAty
     * reads it then.
     */
    private int mSelectedDoorPosition = 0;//选中的门下标
    private List<String> communityList;
    private String currentCommunity;
    private TextView mToolbarTittle;
    private Toolbar mToolbar;
    private boolean isRefresh = false;
    /**
     * When false, the default, the ByPost presenter methods are used; when true, the legacy ones
     * are.
     */
    private boolean isOldAcc = false;//是否老的保安账号

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        mToolbar = findViewById(R.id.security_toolbar);
        mToolbarTittle = findViewById(R.id.toolbar_tittle);
        ivMine = findViewById(R.id.iv_mine);
        ivMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecurityMainActivity.this, MySecurityActivity.class).putExtra("currentCommunity", currentCommunity));
            }
        });
        // Registers this guard with the call library only if the session holds an account and the
        // library is ready. The user name is the security ID with "0000" appended, and the
        // password is the MD5 of "company" plus that name: ID 12 gives the name 120000.
        if (isLoginHaiNa() && LinphoneManager.isReady()) {
            String name = SessionCache.get().getSecurity().getID() + "0000";
            String pwd = MD5Utils.getMD5Str("company" + name);
            LinphoneManager.getInstance().lilin_reg("203.0.113.10", name, pwd, "8060");
        }
        tvTitle = findViewById(R.id.tittle);
        initToolBar("");
        setSupportActionBar(mToolbar);
        // 设置默认的返回箭头是否显示
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //设置不显示 HomeAsUp ；返回按钮
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        setImmsersionToolbar(mToolbar);
        // 容器
        mRefreshLayout = findViewById(R.id.security_swipe_refresh_layout);
        mGridView = findViewById(R.id.grid_doors);

        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mGridView.setOnItemClickListener(mDoorListener);
        // Loading the communities starts the chain; showCommunities then asks for the doors.
        if (isOldAcc) {
            mPresenter.getCommunityList();
        } else {

            mPresenter.getCommunityListByPost();
        }
    }

    private void initToolBar(String tittle) {
        mToolbar.setTitle("");
        if (!TextUtils.isEmpty(tittle)) {
            mToolbarTittle.setText(tittle);
        }
    }

    /**
     * 判断是否海纳保安登录
     *
     * @return 已经登录
     */
    public boolean isLoginHaiNa() {
        // Both the account and the password in SessionCache must be non-empty; TextUtils treats
        // null as empty.
        String mCurYJTAcc = SessionCache.get().getAccount();
        String mCurYJTPwd = SessionCache.get().getPwd();
        return !TextUtils.isEmpty(mCurYJTAcc) && !TextUtils.isEmpty(mCurYJTPwd);
    }

    @Override
    public void showCommunities(List<String> strings) {
        // With no communities only the title changes. No door query is made, and communityList,
        // currentCommunity and the grid keep their previous contents.
        if (strings == null || strings.size() == 0) {
            tvTitle.setText("暂未设置小区");
            strings = new ArrayList<>();


        } else {
            communityList = strings;
            tvTitle.setText(strings.get(0));
            currentCommunity = strings.get(0);
            // Chains the door query, whose result arrives in showDoors.
            mPresenter.getAllDoorsByPost(mCurCommunityPosition);

        }

    }

    @Override
    public void showDoors(List<Map<String, Object>> mDoorsData) {
        // A null result is shown as an empty grid rather than leaving the old doors.
        if (mDoorsData == null)
            mDoorsData = new ArrayList<>();
        // A new adapter is built for each result. The presenter's mFrom keys and mTo view ids
        // decide which map entries fill which views of item_security_door.
        mDoorsGridAdapter = new SimpleAdapter(this, mDoorsData,
                R.layout.item_security_door, SecurityMainPresenter.mFrom, SecurityMainPresenter.mTo);

        mGridView.setAdapter(mDoorsGridAdapter);
        // Closes the loading dialog only after the grid has data or has been emptied.
        LoadingUtil.stopLoadingDialog();

    }

    @Override
    public void stopRefresh() {
        // Null-checked so that a call made before onBindView has found the layout does nothing.
        if (mRefreshLayout != null)
            mRefreshLayout.setRefreshing(false);
    }


    @Override
    public String getStrById(int id, Object... formatArgs) {
        // Lets the presenter build formatted strings through the view interface.
        return getString(id, formatArgs);
    }

    @Override
    public void logout() {

        // Shows the approval-failed message, then opens login with isLogout=true; this screen is
        // not finished here.
        showShort(getStrById(R.string.account_approval_failed));

        startActivity(new Intent(this, Login1Activity.class)
                .putExtra("isLogout", true));


    }

    private void jumpToCallAty() {
        Log.v("------ : ", " connected : " + CloudCall.isConnected());
        // If the call library is not ready, no call starts and the user only sees a toast.
        if (!LinphoneManager.isReady()) {
            showShort("对讲服务正在初始化!");
            return;
        }
        // Uses the access token from the global SessionCache, which is a different class from the
        // mobileapi SessionCache used elsewhere in this file.
        PrivateApi.initPri("http://service.example/", com.brirolor.global.entity.SessionCache.get().getAccessToken());

        Intent intent = new Intent(this, CallVideo2Activity.class);
        // The presenter fills the intent's extras for the door at mSelectedDoorPosition before it
        // is started.
        mPresenter.getCallVideoIntent(false, mSelectedDoorPosition, intent);
        startActivity(intent);
    }

    private void showCtrlDoorDialog(final int position) {

        // An empty door name is treated as a stale list, so instead of the dialog the doors of the
        // current community are reloaded.
        String doorName = mPresenter.getDoorName(position);
        if (!TextUtils.isEmpty(doorName)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(doorName);

            builder.setNeutralButton(R.string.reboot_door, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showRebootDialog(position);

                }
            });

            builder.setNegativeButton(R.string.call_door, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A call needs both the account's talk permission and, on API 23 and later,
                    // the runtime permissions checked next.
                    if (!SessionCache.get().getSecurity().isAppTalkable()) {
                        showShort(getStrById(R.string.call_is_not_authorized));
                        return;
                    }
                    checkCallPermissions();

                }
            });
            builder.setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isOldAcc) {
                        mPresenter.unlock(position);
                    } else {
                        mPresenter.unlockByPost(position);
                    }
                }
            });


            builder.show();
        } else {
            showShort(getStrById(R.string.refreshing_door_list));

            if (isOldAcc) {
                mPresenter.getAllDoors(mCurCommunityPosition);
            } else {
                mPresenter.getAllDoorsByPost(mCurCommunityPosition);
            }

        }
    }

    private AdapterView.OnItemClickListener mDoorListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSelectedDoorPosition = position;
            showCtrlDoorDialog(position);
        }
    };

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloading the communities also reloads the doors through showCommunities; the
            // spinner ends when the presenter calls stopRefresh.
            isRefresh = true;
            if (isOldAcc) {
                mPresenter.getCommunityList();

            } else {
                mPresenter.getCommunityListByPost();
            }
        }
    };

    private void checkCallPermissions() {
        // Below API 23 permissions are granted at install time, so the call starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionList = findDeniedPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE
            );
            if (permissionList != null && permissionList.size() > 0) {
                mDeniedPermissionCount = permissionList.size();
                // When any permission is missing, the call continues only from
                // onRequestPermissionsResult.
                requestPermissions(permissionList, REQUEST_CODE_CALL);
            } else {
                jumpToCallAty();
            }
        } else {
            jumpToCallAty();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and an empty result, which the platform delivers when the
        // request is interrupted.
        if (requestCode != REQUEST_CODE_CALL || grantResults.length == 0) {
            return;
        }
        // A single denial ends the attempt silently; the call starts only when every requested
        // permission was granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        jumpToCallAty();
    }

    /**
     * 申请尚未授予的运行时权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(List<String> permissions, int requestCode) {
        // This List overload filters the denied set again and hands it to the Activity's String[]
        // overload, which is a different method, so there is no recursion. If all are already
        // granted it only logs.
        if (permissions.size() > 0) {
            List<String> deniedPermissions = findDeniedPermissions(permissions.toArray(new String[permissions.size()]));
            Log.d(TAG, "requestPermissions: " + deniedPermissions.toString());
            if (deniedPermissions.size() > 0) {
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else {
                Log.i(TAG, "no permission is denied");
            }
        } else {
            Log.i(TAG, "permissions.size() =< 0");
        }
    }

    /**
     * 筛选出所有必须包含但还没有的权限
     */
    public List<String> findDeniedPermissions(String... permissions) {
        // Returns a new list, never null, holding the denied permissions in argument order; it is
        // empty when all are granted.
        List<String> ret = new ArrayList<>();
        for (String p : permissions) {
            if (isDeniedPermissions(p)) {
                Log.d(TAG, "findDeniedPermissions当前手机没有的权限为: " + p);
                ret.add(p);
            }
        }
        return ret;
    }

    /**
     * 判断是否缺少权限
     */
    public boolean isDeniedPermissions(String permission) {
        // Compares against PERMISSION_DENIED, so any other result counts as granted.
        boolean result = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED;
        Log.d(TAG, "isDeniedPermissions: " + permission + " / " + result);
        return result;
    }

    private void showRebootDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.whether_to_restart_the_door_machine);

        // Dismiss and cancel both just close the dialog; no reboot request is sent.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }


        });

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isOldAcc) {

                    mPresenter.reboot(position);
                } else {

                    mPresenter.rebootByPost(position);
                }
            }
        });
        builder.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected SecurityMainPresenter createMyPresenter() {
        return new SecurityMainPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_main_security;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //返回键返回首页
    @Override
    public void onBackPressed() {
        // Back is not passed to super, so this activity is not finished; the home launcher is
        // brought to the front instead.
        Intent launchNextActivityIntent = new Intent(Intent.ACTION_MAIN);
        launchNextActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchNextActivityIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(launchNextActivityIntent);

    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }
}
