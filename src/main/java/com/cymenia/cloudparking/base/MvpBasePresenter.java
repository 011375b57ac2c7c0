/*
 * Holds the attached view through a WeakReference, so the presenter does not keep a destroyed page
 * alive; callers must check getView for null before using it.
 */
package com.cymenia.cloudparking.base;

import java.lang.ref.WeakReference;

/**
 * Presenter基类
 * 页面创建时 attachView，销毁时 detachView；detach 之后 getView() 返回 null。
 */
public abstract class MvpBasePresenter<V extends MvpBaseInterface> {

    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        // A second attach replaces the earlier view.
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }
}
