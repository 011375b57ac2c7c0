/*
 * Shows the name of each RoomInfo in the current list; setData replaces the whole list, so one
 * adapter can show one level after another.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.RoomInfo;

import java.util.List;

/**
 * 绑定房间时的楼栋 / 单元 / 房间列表，每行显示名称
 */
public class RoomAdapter extends BaseAdapter {

    /**
     * Null until setData is called; getCount then reports 0.
     */
    private List<RoomInfo> mList;

    public RoomAdapter() {
    }

    /**
     * 换成另一级的列表并刷新
     */
    public void setData(List<RoomInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the RoomInfo itself, so callers can read its id, islast and child lists.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout params on the layout's root are not applied.
            convertView = View.inflate(parent.getContext(), R.layout.item_room, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_room_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row still shows its previous name.
        holder.tvName.setText(mList.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        public TextView tvName;
    }
}
