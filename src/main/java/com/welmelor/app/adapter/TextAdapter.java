/*
 * Shows each string of an array as one text row; the array is set once in the constructor.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 文字列表，每行显示一项
 */
public class TextAdapter extends BaseAdapter {

    /**
     * Null is allowed; getCount then reports 0.
     */
    private String[] strs;

    public TextAdapter(String[] strs) {
        this.strs = strs;
    }

    @Override
    public int getCount() {
        return strs == null ? 0 : strs.length;
    }

    @Override
    public Object getItem(int position) {
        return strs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null root, so the layout params on the layout's root are not
            // applied.
            convertView = View.inflate(parent.getContext(), R.layout.item_text, null);
            holder = new ViewHolder();
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row keeps its old text.
        holder.tvText.setText(strs[position]);
        return convertView;
    }

    class ViewHolder {
        public TextView tvText;
    }
}
