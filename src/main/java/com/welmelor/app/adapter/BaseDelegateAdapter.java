/*
 * Base adapter for one section of a vlayout page. It hands the DelegateAdapter the layout helper
 * given at construction and leaves creating view holders to the subclass. Subclasses fill mData
 * and bind their own rows, since onBindViewHolder here does nothing; the presenter and the parent
 * adapter are kept for their use.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.brirolor.mvp.MvpBasePresenter;

import java.util.List;

/**
 * vlayout 首页中一段的适配器基类：这一段的排列方式由构造时传入的 LayoutHelper 决定，
 * 行的 ViewHolder 由子类的 onCreateDefaultViewHolder 创建。mData 为这一段的数据。
 */
public abstract class BaseDelegateAdapter<T> extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected DelegateAdapter mDelegateAdapter;
    protected LayoutHelper mLayoutHelper;
    protected MvpBasePresenter mPresenter;
    protected List<T> mData;

    public BaseDelegateAdapter(Context context, DelegateAdapter delegateAdapter, LayoutHelper layoutHelper,
                               MvpBasePresenter presenter) {
        this.mContext = context;
        this.mDelegateAdapter = delegateAdapter;
        this.mLayoutHelper = layoutHelper;
        this.mPresenter = presenter;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the same helper on every call, so the section keeps one layout.
        return mLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    /**
     * Called for every view type; subclasses create the holder that fits their section.
     */
    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    /**
     * 基类没有要绑定的内容，各段在子类中绑定自己的行
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
