/*
 * Reuses JVSovCameraSetActivity for cloud 2.0 devices by copying one intent extra.
 */
package com.dratelor.cloud2play;

import android.os.Bundle;

import com.dratelor.sovplay.JVSovCameraSetActivity;

/**
 * 云视通2.0的设备设置：JVCloud2PlayActivity 以 windowIndex 传来窗口号，设置项与
 * JVSovCameraSetActivity 相同
 */
public class JVCloud2SetActivity extends JVSovCameraSetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置页面从 window 读窗口号
        getIntent().putExtra("window", getIntent().getIntExtra("windowIndex", 0));
        // Runs after the copy, so the extra is already in place. A missing windowIndex becomes
        // window 0.
        super.onCreate(savedInstanceState);
    }
}
