/*
 * Adapter that turns a list of labels into rows, highlights the row whose index equals the current
 * type, and reports taps through ISelectRecordType. Row index and record type are the same number.
 * The labels must therefore be ordered by type: index 0 for type 0, index 1 for type 1, and so on.
 */
package com.brirolor.smarthome.page.historyrecord.historyrecorddialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.smarthome.R;

import java.util.List;

/**
 * 记录类型列表：当前类型用主题色显示，点击回调选中的类型（即位置）
 */
public class SelectRecordTypeAdapter extends RecyclerView.Adapter<SelectRecordTypeAdapter.Holder> {

    private final List<String> mLabels;
    /**
     * Compared with each row position. A value outside 0 to size-1 leaves every row black.
     */
    private final int mCurrentType;
    private final ISelectRecordType mSelectRecordType;

    public SelectRecordTypeAdapter(List<String> labels, int currentType, ISelectRecordType selectRecordType) {
        this.mLabels = labels;
        this.mCurrentType = currentType;
        this.mSelectRecordType = selectRecordType;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_type, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.tv_name.setText(mLabels.get(position));
        // Both branches set a color, so a recycled row that was highlighted is reset to black.
        holder.tv_name.setTextColor(position == mCurrentType
                ? holder.itemView.getResources().getColor(R.color.themeColor)
                : holder.itemView.getResources().getColor(android.R.color.black));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time and reported as the record type; tapping the
                // third row reports 2.
                mSelectRecordType.onSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLabels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
