/*
 * Activity base that sets the layout returned by setLayout, registers with EventBus when
 * useEventBus is true, and then calls onBindView. The layout must be a layout id or a View.
 */
package com.brirolor.code.mvp.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Toast;

import com.brirolor.code.mvp.view.PermissionBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类
 * onCreate 中设置 setLayout() 返回的布局（布局id或View），然后调用 onBindView。
 */
public abstract class BaseActivity extends PermissionBaseActivity {

    protected String TAG = getClass().getSimpleName();

    /**
     * @return 布局id（Integer）或者 View
     */
    protected abstract Object setLayout();

    protected abstract void onBindView(@Nullable Bundle savedInstanceState);

    /**
     * @return true 时注册 EventBus，页面销毁时注销
     */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object layout = setLayout();
        if (layout instanceof Integer) {
            setContentView((Integer) layout);
        } else if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            // A null or any other type returned by setLayout ends up here.
            throw new ClassCastException("setLayout() type must be int or View");
        }
        // The isRegistered check avoids EventBus's exception on registering the same object twice.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        onBindView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters whenever the activity is registered, whatever useEventBus returns, so a
        // subclass that registered itself is cleaned up too.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException at
        // the caller.
        return (T) findViewById(id);
    }

    public void showShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected String strFormat(@StringRes int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }
}
