/*
 * Lists repair requests, showing each one's description, status, address and phone, and hands row
 * actions back to the owner through OptionListener. Tapping the phone passes its number to ToCall,
 * and tapping the action button passes the whole RepairsInfo to Option, so the adapter itself
 * places no call and opens no screen. The status code picks the label, the color and the action
 * text.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.RepairsInfo;

import java.util.List;

public class RepairsAdapter extends BaseAdapter {

    private Context context;
    private List<RepairsInfo> repairs;
    private OptionListener listener;

    /**
     * Both methods are called from clicks without a null check, so the listener must be set before
     * rows are tapped.
     */
    public interface OptionListener {
        void Option(RepairsInfo repairsInfo);

        void ToCall(String numStr);
    }


    public RepairsAdapter(Context mContext, List<RepairsInfo> mrepairs, OptionListener mListener) {

        this.context = mContext;
        this.repairs = mrepairs;
        this.listener = mListener;
    }


    @Override
    public int getCount() {
        // repairs must be non-null; its size drives both the row count and the last-row divider
        // rule.
        return repairs.size();
    }

    @Override
    public Object getItem(int position) {
        return repairs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_repairs, null);
            holder = new ViewHolder();
            holder.tvDes = (TextView) convertView.findViewById(R.id.tv_des);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tvToHandle = (TextView) convertView.findViewById(R.id.tv_to_handle);
            holder.viewLine = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RepairsInfo repairsInfo = repairs.get(position);
        holder.tvDes.setText(repairsInfo.getContent());
        // The defaults cover codes 1 to 3 and any unmatched value: the pending label 待处理, the
        // daichuli color and the action text 处理 (handle).
        String status = "待处理";
        int color = R.color.daichuli;
        String resident = "处理";
        switch (repairsInfo.getZt()) {
            // Codes 4, 5 and 6 switch to the handled label 已处理, the yichuli color and the action
            // text 查看 (view); for example, code "5" shows as handled.
            case "4":
            case "5":
            case "6":
                status = "已处理";
                color = R.color.yichuli;
                resident = "查看";
                break;
            case "1":
            case "2":
            case "3":
                status = "待处理";
                color = R.color.daichuli;
                resident = "处理";
        }
        holder.tvStatus.setText(status);
        // color holds a resource ID, so it is resolved through the context's resources before it
        // is applied.
        holder.tvStatus.setTextColor(context.getResources().getColor(color));
        holder.tvAddress.setText(repairsInfo.getBxdz());
        holder.tvPhone.setText(repairsInfo.getTel());
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ToCall(repairsInfo.getTel());
            }
        });
        holder.tvToHandle.setText(resident);
        holder.tvToHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Option(repairsInfo);
            }
        });
        // Hides the divider only on the last row: with 5 items, position 4 is invisible. Both
        // states are set, because a recycled view may carry the other one.
        holder.viewLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    public class ViewHolder {
        public TextView tvDes, tvStatus, tvAddress, tvPhone, tvToHandle;
        public View viewLine;
    }

}
