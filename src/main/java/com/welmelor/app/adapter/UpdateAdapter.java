/*
 * Shows each string of the update notes as one row in the item_update layout.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;

import java.util.List;

/**
 * 版本更新说明列表，每行显示一条更新内容。
 * The list is held by reference, so the caller adds lines to it and then calls notifyDataSetChanged.
 */
public class UpdateAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same list object the caller passed in; getCount treats null as empty.
     */
    private List<String> datas;

    public UpdateAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates with the constructor's context rather than the parent's, and with a null
            // root, so the layout params on the root are not applied.
            convertView = View.inflate(context, R.layout.item_update, null);
            holder = new ViewHolder();
            holder.tvExplain = (TextView) convertView.findViewById(R.id.tv_update_explain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row still shows the previous line.
        holder.tvExplain.setText(datas.get(position));
        return convertView;
    }

    class ViewHolder {
        public TextView tvExplain;
    }
}
