/*
 * Shows a toast telling the user which permission is missing and to turn it on in system settings.
 */
package com.brirolor.code.utils;

import android.Manifest;
import android.widget.Toast;

import com.brirolor.code.app.AppGlobal;

/**
 * 权限被拒绝时的提示
 */
public class PermissionUtil {

    /**
     * 提示用户到系统设置中打开该权限
     */
    public static void getTip(String permission) {
        String name;
        // permission must not be null: a switch on a null String throws NullPointerException.
        switch (permission) {
            case Manifest.permission.CALL_PHONE:
                name = "拨打电话";
                break;
            case Manifest.permission.CAMERA:
                name = "相机";
                break;
            case Manifest.permission.RECORD_AUDIO:
                name = "录音";
                break;
            default:
                // Permissions not listed above are shown by their raw permission string.
                name = permission;
                break;
        }
        // Uses the global application context, so it works without an Activity.
        Toast.makeText(AppGlobal.getApplicationContext(), "缺少" + name + "权限，请在系统设置中打开", Toast.LENGTH_SHORT).show();
    }
}
