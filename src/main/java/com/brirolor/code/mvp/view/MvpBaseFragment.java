/*
 * Fragment base that creates and attaches its presenter in onCreate, before the view exists, and
 * detaches it in onDestroy.
 */
package com.brirolor.code.mvp.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.code.mvp.view.base.BaseFragment;

/**
 * MVP Fragment基类
 * onCreate 时创建 Presenter 并绑定页面，onDestroy 时解绑。
 */
public abstract class MvpBaseFragment<V, P extends MvpBasePresenter<V>> extends BaseFragment {

    protected P mPresenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // mActivity is set in onAttach, which the fragment lifecycle runs before onCreate, so
            // the presenter gets the host Activity as its context.
            mPresenter.attachView((V) this, mActivity);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
