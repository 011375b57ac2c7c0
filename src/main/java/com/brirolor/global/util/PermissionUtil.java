/*
 * Checks the camera permission and, when it is missing, opens the system request dialog, whose
 * answer arrives later in the activity's onRequestPermissionsResult tagged with
 * REQUEST_CODE_CAMERA.
 */
package com.brirolor.global.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查
 */
public class PermissionUtil {

    public static final int REQUEST_CODE_CAMERA = 0x52;

    /**
     * 是否已有相机权限；没有时向用户申请，并返回 false
     */
    public static boolean hasCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so a false return means "asked", not "denied".
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        return false;
    }
}
