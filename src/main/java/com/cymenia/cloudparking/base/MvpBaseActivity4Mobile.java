/*
 * Base activity that creates its presenter in onCreate, attaches itself as the presenter's view,
 * and detaches in onDestroy before the framework teardown. It implements the base view interface,
 * showing messages as toasts and loading through the shared loading dialog, and adds a typed
 * findViewById helper.
 */
package com.cymenia.cloudparking.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.brirolor.util.LoadingUtil;

/**
 * MVP Activity基类
 * onCreate 中创建 Presenter 并绑定页面，布局由子类在 super.onCreate 之后自己设置；销毁时解绑。
 */
public abstract class MvpBaseActivity4Mobile<V extends MvpBaseInterface, P extends MvpBasePresenter<V>>
        extends AppCompatActivity implements MvpBaseInterface {

    protected P mPresenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass builds the presenter; a null presenter is allowed and skips both attach and
        // detach.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // Casts this to V without a check, so a subclass must implement its own view type V.
            mPresenter.attachView((V) this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // Detaching before super.onDestroy means any later presenter call to getView returns
            // null.
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(@IdRes int id) {
        return (T) findViewById(id);
    }

    /**
     * 布局中 android:onClick="onXmlClick" 的点击事件
     */
    public void onXmlClick(View v) {
    }

    @Override
    public String getStrById(@StringRes int resId) {
        return getString(resId);
    }

    @Override
    public void showLoading() {
        // Uses the cancelable default, and replaces any loading dialog already open in the app.
        LoadingUtil.showLoadingDialog(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtil.stopLoadingDialog();
    }

    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMsg(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
