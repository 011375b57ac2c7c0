/*
 * Base activity that runs the setup hooks in a fixed order and sends View.OnClickListener clicks
 * to onXmlClick. It also keeps one loading dialog, created lazily, that is shown only while the
 * activity is not finishing and is dismissed in onDestroy, and it adds toast and class-based start
 * helpers.
 */
package com.welmelor.app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Toast;

import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.welmelor.app.ui.LoadingDialog;

/**
 * Activity基类
 * onCreate 中依次调用：setContentView(getLayoutId()) -> initBundle(intent 的 extras) -> initView() -> initData()
 */
public abstract class BaseActivity extends PermissionBaseActivity implements View.OnClickListener {

    /**
     * The simple name of the runtime subclass, e.g. "FooActivity" for a class named FooActivity.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Set in onCreate before any subclass hook runs.
     */
    protected Context mContext;

    /**
     * Created on the first getDialog call, so code that only hides it must check for null.
     */
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is set before initView so that view lookups there find their views.
        setContentView(getLayoutId());
        // getExtras is null when the activity was started with no extras.
        initBundle(getIntent().getExtras());
        initView();
        initData();
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 接收启动时传入的 extras
     */
    protected void initBundle(Bundle extras) {
    }

    /**
     * 点击事件
     */
    protected void onXmlClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // Subclasses that register this activity as a click listener handle clicks by overriding
        // onXmlClick.
        onXmlClick(v);
    }

    protected void showToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 加载中对话框; a key closes it, so back can get past it (AccessDoorActivity cancels its unlock on back)
     */
    public LoadingDialog getDialog() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(this, true);
        }
        return mDialog;
    }

    protected void showProgressDialog() {
        // Showing is skipped while finishing or when already visible; getDialog also creates the
        // dialog, so mDialog is non-null on the next line.
        if (!isFinishing() && !getDialog().isShowing()) {
            mDialog.show();
        }
    }

    protected void hideProgressDialog() {
        // Null when the dialog was never created.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 跳转页面，附带一个空的 extras，initBundle 总能拿到 Bundle
     */
    public void startActivity(Class<?> cls) {
        startActivity(cls, new Bundle());
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // With null extras the activity starts without any.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a destroyed
        // activity.
        hideProgressDialog();
        super.onDestroy();
    }
}
