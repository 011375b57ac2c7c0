/*
 * Binds the environment-linkage list to a RecyclerView, one row per EnvLinkageBean, showing device
 * name, a condition built from the linkage codes, and scene name. The list instance is the one the
 * fragment fills, so the fragment's clear, add and notifyDataSetChanged calls update the rows.
 * Tapping a row's edit icon passes that row's position to IEditEvnLinkage, which the fragment
 * implements by opening the edit dialog.
 */
package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;

import java.util.List;

public class EnvLinkageAdapter extends LoadMoreRecycleAdapter<EnvLinkageAdapter.MViewHolder> {

    private IEditEvnLinkage mEditEvnLinkage;
    private Context mContext;

    /**
     * The same list object the fragment clears and refills; this adapter only reads it.
     */
    private List<EnvLinkageBean> mDataList;

    public EnvLinkageAdapter(Context context, IEditEvnLinkage editEvnLinkage, List<EnvLinkageBean> mDataList) {
        super(mDataList, false);
        this.mEditEvnLinkage = editEvnLinkage;
        this.mContext = context;
        this.mDataList = mDataList;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_environment_linkage, parent, false);
        return new MViewHolder(root);
    }

    /**
     * Every row uses one layout, so a constant type is returned.
     */
    @Override
    public int getItemType(int position) {
        return 1;
    }


    @Override
    public void onBindMViewHolder(MViewHolder holder, int position) {
        initViews(holder, position);
        initListeners(holder, position);
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_deviceName;
        private TextView tv_condition;
        private TextView tv_sceneName;
        private ImageView icon_edit;

        public MViewHolder(View itemView) {
            super(itemView);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
            tv_condition = (TextView) itemView.findViewById(R.id.tv_condition);
            tv_sceneName = (TextView) itemView.findViewById(R.id.tv_sceneName);
            icon_edit = (ImageView) itemView.findViewById(R.id.icon_edit);
        }
    }

    /**
     * Property codes 1 to 3 map to the labels in the same order as the dialog's property spinner,
     * and operator codes 1 and 2 map to its two operators; unknown codes leave their part empty.
     * Example: property 2, operator 1 and value 30 produce the property label, then " ≥ ", then "
     * 30".
     */
    private void initViews(MViewHolder holder, int position) {
        EnvLinkageBean item = mDataList.get(position);
        EnvironmentLinkage envLinkage = item.getEnvironmentLinkage();

        String condition = "";
        switch (envLinkage.getPropertyName()) {
            case 1:
                condition = "PM2.5";
                break;
            case 2:
                condition = "温度";
                break;
            case 3:
                condition = "湿度";
                break;
        }

        switch (envLinkage.getOperator()) {
            case 1:
                condition += " ≥ ";
                break;
            case 2:
                condition += " ≤ ";
                break;
        }
        holder.tv_deviceName.setText(item.getDeviceName());
        holder.tv_condition.setText(condition + " " + envLinkage.getPropertyValue());
        holder.tv_sceneName.setText(item.getSceneName());
    }

    /**
     * The position is captured at bind time and handed to onEdit, which indexes the same shared
     * list.
     */
    private void initListeners(MViewHolder holder, final int position) {
        holder.icon_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditEvnLinkage.onEdit(position);
            }
        });
    }
}
