/*
 * Binds the tab view's shared list of Tab objects to TextViews built in code, and colours each one
 * by its selected flag in a horizontal or vertical style chosen at construction. A tap on an item
 * calls back into the owning ITabView with that item's index. The tab view then updates the flags
 * and calls notifyDataSetChanged, which makes this adapter rebind every item.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签列表的适配器：选中的标签白色，其它半透明白色；点击选中该标签
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {

    /**
     * The owning tab view's list; this adapter only reads it.
     */
    private final List<Tab> mTabs;
    private final Context mContext;
    private final ITabView mTabView;
    /**
     * True gives full-width items with blue text on white for the selected tab and grey on light
     * grey for the rest; false gives wrap-width items with white or translucent white text.
     */
    private final boolean mVertical;

    public TabAdapter(List<Tab> tabs, Context context, ITabView tabView, boolean vertical) {
        this.mTabs = tabs;
        this.mContext = context;
        this.mTabView = tabView;
        this.mVertical = vertical;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // 12 dp converted to pixels; e.g. a density of 2.0 gives 24 px of padding on every side.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                mVertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TabHolder(textView);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, final int position) {
        Tab tab = mTabs.get(position);
        holder.textView.setText(tab.getText());
        if (mVertical) {
            holder.textView.setTextColor(tab.isSelected() ? Color.parseColor("#1E88E5") : Color.DKGRAY);
            holder.textView.setBackgroundColor(tab.isSelected() ? Color.WHITE : Color.parseColor("#EEEEEE"));
        } else {
            holder.textView.setTextColor(tab.isSelected() ? Color.WHITE : Color.parseColor("#99FFFFFF"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; after each change the tab view rebinds
                // all items through notifyDataSetChanged.
                mTabView.setSelectedPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTabs.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        TabHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
