/*
 * Binds a list of MachineItemBean rows to the device list and sends every click to IMachineList by
 * row position, so the receiver must index the same list. Each row shows its name and a type-based
 * icon from ImageSrcUtil. A row click is routed to one of three edit handlers by type, and a
 * separate manage button appears only for some types.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.ImageSrcUtil;
import com.brirolor.smarthome.util.MachineTypeUtil;

import java.util.List;

/**
 * 设备管理列表（主机、摄像头、猫眼共用）：点击一行编辑；局域网主机另有“管理”
 */
public class MachineListAdapter extends RecyclerView.Adapter<MachineListAdapter.Holder> {

    private final Context mContext;
    private final IMachineList mMachineList;
    /**
     * Held by reference; after the caller changes it, the adapter must be notified.
     */
    private final List<MachineItemBean> mDataList;

    public MachineListAdapter(Context context, IMachineList machineList, List<MachineItemBean> dataList) {
        this.mContext = context;
        this.mMachineList = machineList;
        this.mDataList = dataList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_machine_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final MachineItemBean item = mDataList.get(position);
        holder.tv_name.setText(item.name);
        holder.imv_icon.setImageResource(ImageSrcUtil.getMachineIcon(item.machineType));
        // The manage button shows when MachineTypeUtil.isHomeNet accepts the type or the type is
        // 100 or 101; for every other type it is GONE.
        boolean isAreaMachine = MachineTypeUtil.isHomeNet(item.machineType) || item.machineType == 100 || item.machineType == 101;
        holder.tv_manage.setVisibility(isAreaMachine ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because holders are recycled and would otherwise
        // keep the previous row's position.
        holder.tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMachineList.toMachineManage(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3000 is tested first, so it goes to toCatEyeEdit even if a later check
                // would also accept it; a type that no check accepts falls through to
                // toMachineEdit.
                if (item.machineType == 3000) {
                    mMachineList.toCatEyeEdit(position);
                } else if (MachineTypeUtil.isPuShunDa(item.machineType) || MachineTypeUtil.isDratelor(item.machineType)) {
                    mMachineList.toCameraEdit(position);
                } else {
                    mMachineList.toMachineEdit(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imv_icon;
        final TextView tv_name;
        final TextView tv_manage;

        Holder(View itemView) {
            super(itemView);
            imv_icon = itemView.findViewById(R.id.imv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_manage = itemView.findViewById(R.id.tv_manage);
        }
    }
}
