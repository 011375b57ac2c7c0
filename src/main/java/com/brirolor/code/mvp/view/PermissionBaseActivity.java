/*
 * Activity base that asks only for the runtime permissions not yet granted and reports the outcome
 * to one stored listener. checkPermissions either answers at once or requests the missing set.
 * onRequestPermissionsResult matches the request code, clears the stored listener and calls
 * onAllow or onReject.
 */
package com.brirolor.code.mvp.view;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 运行时权限申请的基类
 * checkPermissions 只申请尚未授予的权限，结果通过 OnPermissionResultListener 回调：
 * 全部授予回调 onAllow，有任何一个被拒绝回调 onReject。
 */
public abstract class PermissionBaseActivity extends SupportActivity {

    private static final int REQUEST_CODE_PERMISSIONS = 0x51;

    /**
     * Holds one pending request: a second checkPermissions before the result arrives replaces the
     * first listener.
     */
    private OnPermissionResultListener mPermissionListener;

    /**
     * 检查并申请权限
     *
     * @param permissions 需要的权限
     * @param listener    申请结果
     */
    public void checkPermissions(String[] permissions, OnPermissionResultListener listener) {
        List<String> denied = new ArrayList<>();
        // Before Android M, permissions are granted at install. Null permissions count as nothing
        // to ask. In both cases onAllow is called at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onAllow();
            }
            return;
        }
        mPermissionListener = listener;
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS || mPermissionListener == null) {
            return;
        }
        OnPermissionResultListener listener = mPermissionListener;
        // Cleared before the callback, so a callback that starts a new request keeps its own
        // listener.
        mPermissionListener = null;
        // An empty result array means the request was interrupted, and that counts as a rejection.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            listener.onAllow();
        } else {
            listener.onReject();
        }
    }

    /**
     * 权限申请结果
     */
    public interface OnPermissionResultListener {
        void onAllow();

        void onReject();
    }
}
