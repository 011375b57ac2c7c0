package com.dratelor.cloud2play;

import android.os.Bundle;

import com.dratelor.sovplay.JVRemoteListActivity;

/**
 * 云视通2.0的远程录像列表：JVCloud2PlayActivity 以 windowIndex 传来窗口号，列表、下载和回放
 * 与 JVRemoteListActivity 相同
 */
public class JVRemote2ListActivity extends JVRemoteListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 列表页面从 window 读窗口号
        getIntent().putExtra("window", getIntent().getIntExtra("windowIndex", 0));
        super.onCreate(savedInstanceState);
    }
}
