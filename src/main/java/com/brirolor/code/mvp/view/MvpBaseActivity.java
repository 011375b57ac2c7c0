/*
 * Activity base that creates its presenter and attaches it before BaseActivity.onCreate runs, so
 * onBindView already sees a bound presenter. It detaches the presenter on destroy.
 */
package com.brirolor.code.mvp.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.code.mvp.view.base.BaseActivity;

/**
 * MVP Activity基类
 * 先创建 Presenter 并绑定页面，再设置布局、调用 onBindView；销毁时解绑。
 */
public abstract class MvpBaseActivity<V, P extends MvpBasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this, this);
        }
        // Must come after attachView, because the parent's onCreate calls onBindView, which may
        // use mPresenter.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
