/*
 * Sits on PermissionBaseActivity and turns the layout choice into the content view before any
 * subclass binding runs. It also offers toast, string-format and typed view-lookup helpers for
 * subclasses.
 */
package com.brirolor.global.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Toast;

import com.brirolor.code.mvp.view.PermissionBaseActivity;

/**
 * 项目Activity基类
 * setLayout() 返回布局id或View，设置好布局后调用 onBindView；根Fragment用 loadRootFragment 加载。
 */
public abstract class BaseProjectActivity extends PermissionBaseActivity {

    protected String TAG = getClass().getSimpleName();

    /**
     * @return 布局id（Integer）或者 View
     */
    protected abstract Object setLayout();

    protected abstract void onBindView(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout resource id arrives as an Integer through autoboxing. Null or any other type
        // throws ClassCastException, so onBindView never runs without a content view.
        Object layout = setLayout();
        if (layout instanceof Integer) {
            setContentView((Integer) layout);
        } else if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            throw new ClassCastException("setLayout() type must be int or View");
        }
        onBindView(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showShort(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the format specifiers of the string resource; for example, a "%1$d items" string with
     * 3 gives "3 items".
     */
    protected String strFormat(@StringRes int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }
}
