/*
 * Lists the resident's rooms by full name and shows the default label only on the room whose ID
 * equals the default room id of the session's house. setItems swaps the list and never leaves it
 * null, so getCount needs no check.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.utils.SessionCache;
import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 住户的房间列表，默认房间标出“默认”
 */
public class SwitchRoomAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts empty and never becomes null.
     */
    private List<PriRoomView> mItems = new ArrayList<>();

    public SwitchRoomAdapter(Context context) {
        mContext = context;
    }

    /**
     * null 显示为空列表
     */
    public void setItems(List<PriRoomView> items) {
        // A non-null list is kept as given, not copied.
        mItems = items == null ? new ArrayList<PriRoomView>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PriRoomView getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_switch_room);
        PriRoomView room = getItem(position);
        holder.getTv(R.id.txt_switch_room_name).setText(room.getFullName());
        // Read again on each bind, so a change to the default room appears the next time the rows
        // are drawn.
        String defaultRoomId = SessionCache.get().getHouse().getDefaultRoomId();
        holder.getTv(R.id.txt_switch_room_default).setVisibility(
                room.getID() != null && room.getID().equals(defaultRoomId) ? View.VISIBLE : View.GONE);
        return holder.convertView;
    }
}
