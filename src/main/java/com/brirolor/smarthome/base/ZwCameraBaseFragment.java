/*
 * Abstract base for fragments that register with the Application as its current notify target
 * while their view exists, with Handler messages routed to onHandler. Subclasses supply four hooks
 * that the lifecycle calls in a fixed order. initSettings then initUi run in onCreate,
 * saveSettings runs in onPause before the parent pauses, and freeMe runs in onDestroy before the
 * parent is destroyed.
 */
package com.brirolor.smarthome.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.base.IHandlerNotify;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;

public abstract class ZwCameraBaseFragment extends SwipeBackBaseFragment implements IHandlerNotify, IHandlerLikeNotify {

    /**
     * Set by init, where only the first call stores a context and later calls are ignored. It
     * keeps the application context rather than the one passed in.
     */
    private static Context appContext;
    private IHandlerNotify handlerNotify = this;
    // 平台数据接口回调方法
    protected MyHandler handler = new MyHandler(this);

    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettings();
        initUi();
    }

    @Override
    public void setCurrentNotify(IHandlerLikeNotify iHandlerLikeNotify) {

    }
    /**
     * The hosting Application must implement IHandlerLikeNotify or the cast throws
     * ClassCastException. Registration happens before the view is built and is cleared with null
     * in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((IHandlerLikeNotify)getActivity().getApplication()).setCurrentNotify(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        ((IHandlerLikeNotify)getActivity().getApplication()).setCurrentNotify(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        saveSettings();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        freeMe();
        super.onDestroy();
    }

    protected abstract void freeMe();

    protected abstract void initSettings();

    protected abstract void saveSettings();


    protected abstract void initUi();

    public class MyHandler extends Handler {

        private ZwCameraBaseFragment fragment;

        public MyHandler(ZwCameraBaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // handlerNotify is the owning fragment itself, so its onHandler receives what, arg1,
            // arg2 and obj as separate arguments.
            fragment.handlerNotify.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            super.handleMessage(msg);
        }
    }

}
