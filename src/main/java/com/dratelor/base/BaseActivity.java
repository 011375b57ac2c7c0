package com.dratelor.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirolor.smarthome.base.IHandlerLikeNotify;

/**
 * Base for the camera screens. While the screen is in front it is the application's current notify
 * target, so the camera SDK's callbacks (Application.onJniNotify) reach its onNotify; screens pass
 * them on through handler to onHandler on the main thread. The application object must implement
 * IHandlerLikeNotify.
 */
public abstract class BaseActivity extends Activity implements IHandlerNotify, IHandlerLikeNotify {

    /**
     * Messages taken by handler are passed to this screen's own onHandler.
     */
    private IHandlerNotify handlerNotify = this;
    // 平台数据接口回调方法
    protected Handler handler = new MyHandler(this);

    /**
     * initSettings runs before initUi, so the intent extras are read before the views are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettings();
        initUi();
    }

    /**
     * The screen in front takes the callbacks. Coming back from a screen opened on top makes this
     * one the target again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((IHandlerLikeNotify) getApplication()).setCurrentNotify(this);
    }

    /**
     * saveSettings runs on every pause. The target is cleared here, before the next screen takes
     * it in its onResume.
     */
    @Override
    protected void onPause() {
        saveSettings();
        ((IHandlerLikeNotify) getApplication()).setCurrentNotify(null);
        super.onPause();
    }

    /**
     * freeMe runs before the superclass destroy, while the screen is still fully set up.
     */
    @Override
    protected void onDestroy() {
        freeMe();
        super.onDestroy();
    }

    /**
     * Left empty, so a screen never passes itself on as a notify target.
     */
    @Override
    public void setCurrentNotify(IHandlerLikeNotify notify) {

    }

    protected abstract void initSettings();

    protected abstract void initUi();

    protected abstract void saveSettings();

    protected abstract void freeMe();

    /**
     * Called by the SDK callback (and by adapters of the screen) with the raw notice.
     */
    @Override
    public abstract void onNotify(int what, int arg1, int arg2, Object obj);

    @Override
    public abstract void onHandler(int what, int arg1, int arg2, Object obj);

    /**
     * Forwards what, arg1, arg2 and obj of every message to the screen's onHandler.
     */
    public static class MyHandler extends Handler {

        private BaseActivity activity;

        public MyHandler(BaseActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.handlerNotify.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            super.handleMessage(msg);
        }
    }
}
