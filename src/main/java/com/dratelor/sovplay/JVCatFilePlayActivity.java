/*
 * Plays a cat-eye remote recording through the remote playback screen.
 */
package com.dratelor.sovplay;

import android.os.Bundle;

/**
 * 猫眼远程录像播放：与远程回放相同，播放 JVCatFileListActivity 传来的 playPath（窗口 window）
 */
public class JVCatFilePlayActivity extends JVRemotePlayBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 回放页面从 acBuffStr 读要播放的文件
        getIntent().putExtra("acBuffStr", getIntent().getStringExtra("playPath"));
        // Runs after the copy. With no playPath, the extra is set to null.
        super.onCreate(savedInstanceState);
    }
}
