/*
 * Base presenter that holds its view and context through weak references, so a presenter that
 * outlives its page does not keep it in memory. Callers check getView() for null before touching
 * the page.
 */
package com.brirolor.code.mvp.presenter;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Presenter基类
 * 页面创建时 attachView，销毁时 detachView；detach 之后 getView()、getContext() 返回 null。
 */
public abstract class MvpBasePresenter<V> {

    protected String TAG = getClass().getSimpleName();

    private WeakReference<V> mViewRef;
    private WeakReference<Context> mContextRef;

    public void attachView(V view, Context context) {
        mViewRef = new WeakReference<>(view);
        mContextRef = new WeakReference<>(context);
    }

    public void detachView() {
        // The null checks let detachView be called twice, or before any attach.
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
        if (mContextRef != null) {
            mContextRef.clear();
            mContextRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public Context getContext() {
        return mContextRef == null ? null : mContextRef.get();
    }
}
