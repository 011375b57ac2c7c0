/*
 * Lists door devices by name in a ListView, backed by a list that setData replaces as a whole.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmelor.app.R;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁设备列表（选择要获取动态密码的门）
 */
public class DoorAdapter extends BaseAdapter {

    private List<EquipmentDoor> mData = new ArrayList<>();

    /**
     * null 显示为空列表
     */
    public void setData(List<EquipmentDoor> data) {
        // The caller's list is kept as it is, not copied, so the caller's later changes show after
        // the next notify.
        mData = data == null ? new ArrayList<EquipmentDoor>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public EquipmentDoor getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built through CommonViewHolder with the item_door layout; only the device name
        // is bound.
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_door);
        holder.getTv(R.id.tv_door_name).setText(getItem(position).getEquipmentName());
        return holder.convertView;
    }
}
