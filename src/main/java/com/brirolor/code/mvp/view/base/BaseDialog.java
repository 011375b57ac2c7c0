/*
 * Dialog base that fills its window from setRootLayout and then runs initView, initListener and
 * onBindView in that order. Because of that order, listeners can be hooked to views found in
 * initView.
 */
package com.brirolor.code.mvp.view.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;

/**
 * Dialog基类
 * onCreate 加载 setRootLayout() 返回的布局（布局id或View），然后依次调用 initView、initListener、onBindView。
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * @return 布局id（Integer）或者 View
     */
    protected abstract Object setRootLayout();

    public abstract void initView();

    public abstract void initListener();

    protected abstract void onBindView(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Object layout = setRootLayout();
        if (layout instanceof Integer) {
            setContentView((Integer) layout);
        } else if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            // A null or any other type returned by setRootLayout fails here, before any init step
            // runs.
            throw new ClassCastException("setRootLayout() type must be int or View");
        }
        initView();
        initListener();
        onBindView(savedInstanceState);
    }
}
