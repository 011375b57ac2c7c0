/*
 * RecyclerView adapter that appends one footer row reading "上拉加载更多" after the data when load-more
 * is on and the list is not empty. Item count, view type, creation and binding all check the
 * footer position first and hand every other position to the subclass's createMViewHolder,
 * onBindMViewHolder and getItemType. The data list is only counted here; subclasses read their own
 * items.
 */
package com.brirolor.code.ui.loadmoreview.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 可加载更多的列表适配器：loadMoreEnabled 为 true 且列表不为空时，末尾多一行“上拉加载更多”
 * 子类实现 createMViewHolder、onBindMViewHolder、getItemType；mContext 在创建 ViewHolder 时赋值
 */
public abstract class LoadMoreRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view type for the footer; a subclass's getItemType must never return
     * Integer.MIN_VALUE or its rows would be built as footers.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    /**
     * Null until the first view holder is created, then the parent's context.
     */
    protected Context mContext;

    private final List<?> mData;
    private final boolean mLoadMoreEnabled;

    public LoadMoreRecycleAdapter(List<?> data, boolean loadMoreEnabled) {
        this.mData = data;
        this.mLoadMoreEnabled = loadMoreEnabled;
    }

    public abstract VH createMViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindMViewHolder(VH holder, int position);

    public abstract int getItemType(int position);

    private int getDataCount() {
        return mData == null ? 0 : mData.size();
    }

    private boolean hasFooter() {
        // Example: 10 items with load-more on gives a footer at position 10 and a count of 11; an
        // empty list has no footer and a count of 0.
        return mLoadMoreEnabled && getDataCount() > 0;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == getDataCount()) {
            return TYPE_FOOTER;
        }
        return getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Assigned on every creation, before either branch, so subclasses can use it inside
        // createMViewHolder.
        mContext = parent.getContext();
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(mContext);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setText("上拉加载更多");
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return createMViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer text is fixed at creation, so binding has nothing to do.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // Every non-footer holder came from createMViewHolder, which is what makes this cast hold.
        onBindMViewHolder((VH) holder, position);
    }
}
