/*
 * Adapter for a list of bulletin summaries. setItems swaps the backing list and refreshes, and
 * getView inflates or reuses a row and fills its title, time and summary.
 */
package com.brirolor.smartentry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.smartentry.R;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告摘要列表：标题、发布时间、摘要
 */
public class BulletinSummaryAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Never null, so getCount is safe before setItems is ever called.
     */
    private List<AfficheReleaseView> mItems = new ArrayList<>();

    public BulletinSummaryAdapter(Context context) {
        mContext = context;
    }

    /**
     * null 显示为空列表
     */
    public void setItems(List<AfficheReleaseView> items) {
        // The given list is kept as is, not copied, so later changes to it by the caller show up
        // on the next refresh.
        mItems = items == null ? new ArrayList<AfficheReleaseView>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public AfficheReleaseView getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view; a recycled row is refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bulletin_summary, parent, false);
        }
        // Every row field is set again, so a recycled row never shows stale text.
        AfficheReleaseView item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_bulletin_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.txt_bulletin_time)).setText(item.getReleaseTime());
        ((TextView) convertView.findViewById(R.id.txt_bulletin_summary)).setText(item.getSummary());
        return convertView;
    }
}
