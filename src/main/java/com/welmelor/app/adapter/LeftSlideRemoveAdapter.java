/*
 * Wraps each row that a subclass supplies in a shared layout, which has a content frame and a
 * remove button, and reports a press on that button to a listener as the row position. getView
 * inflates the row or reuses it, scrolls it back to closed, and asks getSubView for the content.
 * It swaps that content in only when a different view comes back, then binds the button's click
 * again. mList drives the row count and the items.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.welmelor.app.R;

import java.util.List;

/**
 * 可左滑删除的列表的适配器（配合 ui.LeftSlideRemoveListView）：每行是子类 getSubView 给出的内容，
 * 右侧藏着一个“删除”按钮，左滑后露出，点击时回调 OnItemRemoveListener
 */
public abstract class LeftSlideRemoveAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * May be null when built with the one-argument constructor; getCount then reports 0, while
     * getItem needs it set.
     */
    protected List<?> mList;
    /**
     * Null until setOnItemRemoveListener is called; until then a press on remove only closes the
     * row.
     */
    private OnItemRemoveListener mRemoveListener;

    public LeftSlideRemoveAdapter(Context context) {
        this.mContext = context;
    }

    public LeftSlideRemoveAdapter(Context context, List<?> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * 由 LeftSlideRemoveListView 设置
     */
    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.mRemoveListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_left_slide_remove, parent, false);
            holder = new ViewHolder();
            holder.content = (FrameLayout) convertView.findViewById(R.id.fl_left_slide_content);
            holder.remove = convertView.findViewById(R.id.tv_left_slide_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 复用的行要回到未滑开的位置
        convertView.scrollTo(0, 0);
        // The content frame holds at most one child, the previous subview, which is offered to
        // getSubView to reuse.
        View oldSubView = holder.content.getChildCount() > 0 ? holder.content.getChildAt(0) : null;
        View subView = getSubView(position, oldSubView, holder.content);
        // A returned view that is the same one passed in is already attached, so removing and
        // adding it again is skipped.
        if (subView != oldSubView) {
            holder.content.removeAllViews();
            holder.content.addView(subView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final View itemView = convertView;
        // A new listener is set on each bind because a reused row now stands for a different
        // position.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is closed before notifying so the recycled view does not stay slid open.
                itemView.scrollTo(0, 0);
                if (mRemoveListener != null) {
                    mRemoveListener.onItemRemove(position);
                }
            }
        });
        return convertView;
    }

    /**
     * 行的内容（不含删除按钮）
     */
    public abstract View getSubView(int position, View convertView, ViewGroup parent);

    class ViewHolder {
        FrameLayout content;
        View remove;
    }

    public interface OnItemRemoveListener {
        void onItemRemove(int position);
    }
}
