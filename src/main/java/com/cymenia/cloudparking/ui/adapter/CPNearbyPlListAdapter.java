/*
 * ListView adapter for parking-lot search results that keeps its own list. setItems refills that
 * list and clearItems empties it, and each then calls notifyDataSetChanged so the list redraws.
 * getView fills the name, the address and a remaining-spaces line for each row.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车场列表Adapter（搜索结果）
 */
public class CPNearbyPlListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ParkingLotView> mItems = new ArrayList<>();

    public CPNearbyPlListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the caller's entries into the adapter's own list, so later changes to the passed list
     * do not show until setItems runs again.
     */
    public void setItems(ArrayList<ParkingLotView> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ParkingLotView getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when possible, but the three text views are looked up again on every
        // bind because no holder is cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cp_nearby_pl, parent, false);
        }
        // The remaining line formats getNowTotalFixed() + getNowTotalTemp() into
        // parkingLot_detail_remain.
        ParkingLotView item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_pl_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.txt_pl_addr)).setText(item.getAddress());
        ((TextView) convertView.findViewById(R.id.txt_pl_remain)).setText(mContext.getString(
                R.string.parkingLot_detail_remain, item.getNowTotalFixed() + item.getNowTotalTemp()));
        return convertView;
    }
}
