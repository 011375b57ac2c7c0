/*
 * Gives adapters one holder per row view. createCVH inflates a new row when convertView is null,
 * and the constructor links the holder and the view through the view's tag. Otherwise createCVH
 * returns the holder already stored on that tag. getView caches each child by id in a SparseArray,
 * so findViewById runs once per id per row.
 */
package com.welmelor.app.ui;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的 ViewHolder：行布局第一次加载时创建并挂在 convertView 的 tag 上，复用时取回
 */
public class CommonViewHolder {

    public final View convertView;

    private final SparseArray<View> mViews = new SparseArray<>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public static CommonViewHolder createCVH(View convertView, ViewGroup parent, @LayoutRes int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }
        // Every recycled view must come from createCVH; any other tag causes a ClassCastException
        // here.
        return (CommonViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public TextView getTv(@IdRes int id) {
        return getView(id);
    }

    public ImageView getIv(@IdRes int id) {
        return getView(id);
    }
}
