/*
 * ListView adapter for a list with one row layout. getView inflates a row once, keeps a
 * SuperViewHolder in the view's tag, and on reuse takes the holder back from the tag; the
 * subclass's showView then fills the row from the item at that position.
 */
package com.brirolor.code.ui.loadmoreview.ui;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirolor.code.ui.loadmoreview.viewholder.SuperViewHolder;

import java.util.List;

/**
 * 单一布局的通用列表适配器（用于 ListView），子类在 showView 中填充每一项
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    /**
     * Held by reference, so a caller that changes this list must call notifyDataSetChanged for the
     * ListView to see it.
     */
    private final List<T> mData;
    /**
     * ListView 没有滑到底部加载更多，这个开关只保存不使用
     */
    private final boolean mLoadMoreEnabled;
    private final int mLayoutId;

    public CommonAdapter(List<T> data, boolean loadMoreEnabled, @LayoutRes int layoutId) {
        this.mData = data;
        this.mLoadMoreEnabled = loadMoreEnabled;
        this.mLayoutId = layoutId;
    }

    public abstract void showView(SuperViewHolder holder, T item, int position, int itemType);

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuperViewHolder holder;
        // A new row is inflated only when ListView has no view to recycle; the holder rides in the
        // tag so child lookups are not repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
            holder = new SuperViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuperViewHolder) convertView.getTag();
        }
        // getItemViewType is not overridden here, so BaseAdapter passes 0 unless a subclass
        // overrides it.
        showView(holder, getItem(position), position, getItemViewType(position));
        return convertView;
    }
}
