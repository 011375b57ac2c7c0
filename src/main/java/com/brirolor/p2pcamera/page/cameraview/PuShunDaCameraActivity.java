/*
 * Shows the live connection state of a P2P camera. The static start method packs the name, UID and
 * credentials into the Intent, and onCreate reads them back to title the toolbar and start the
 * connection. The connection runs on a background thread and posts its result text to the UI
 * thread. The camera is disconnected when the activity is destroyed.
 */
package com.brirolor.p2pcamera.page.cameraview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.ui.topbar.MToolBar;
import com.tutk.IOTC.Camera;
import com.welmelor.app.R;

/**
 * P2P摄像枪实时画面：按 UID 和账号密码连接摄像枪，显示连接状态；返回时断开
 */
public class PuShunDaCameraActivity extends Activity {

    /**
     * The extra keys written here must match exactly the ones read in onCreate and connect, or
     * those values arrive as null.
     */
    public static void start(Context context, String cameraName, String uid, String userName, String passWord) {
        Intent intent = new Intent(context, PuShunDaCameraActivity.class);
        intent.putExtra("cameraName", cameraName);
        intent.putExtra("uid", uid);
        intent.putExtra("userName", userName);
        intent.putExtra("passWord", passWord);
        context.startActivity(intent);
    }

    /**
     * One Camera per activity instance, shared by the connect thread and onDestroy.
     */
    private final Camera camera = new Camera();
    private TextView linkState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_camera);
        MToolBar toolBar = (MToolBar) findViewById(R.id.toolBar);
        toolBar.setTitle(getIntent().getStringExtra("cameraName"));
        toolBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linkState = (TextView) findViewById(R.id.linkState);
        // Placeholder text shown until the background connect finishes.
        linkState.setText("连接中...");
        connect(getIntent().getStringExtra("uid"), getIntent().getStringExtra("userName"),
                getIntent().getStringExtra("passWord"));
    }

    /**
     * P2P连接会阻塞，放在子线程里做，结果回到主线程显示
     */
    private void connect(final String uid, final String userName, final String passWord) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Camera.init runs on every connect, inside the worker thread, before connecting.
                Camera.init();
                final int result = camera.connect(uid, userName, passWord);
                // The TextView may only be changed on the main thread, so the result is posted
                // back with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Known codes map to readable reasons; any other result shows its raw
                        // number, e.g. "错误码=-5".
                        if (result == Camera.CONNECT_OK) {
                            linkState.setText("视频连接成功");
                        } else if (result == Camera.CONNECT_BAD_ACCOUNT) {
                            linkState.setText("视频连接失败，原因：用户名密码错");
                        } else if (result == Camera.CONNECT_OFFLINE) {
                            linkState.setText("视频连接失败，原因：摄像枪不在线");
                        } else {
                            linkState.setText("视频连接失败，错误码=" + result);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Disconnect runs whether or not the connect thread has finished.
        camera.disconnect();
        super.onDestroy();
    }
}
