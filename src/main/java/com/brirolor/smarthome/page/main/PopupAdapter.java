/*
 * Feeds the machine picker popup: each row is a machine name, drawn in themeColor when that
 * Machine reports isSelected() and in black otherwise. A tap passes the row position to
 * ISmartHomeMain.selectedMachine, so the receiver must index the same list. The adapter never
 * changes the selection flags itself; the caller updates them and refreshes the list.
 */
package com.brirolor.smarthome.page.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.Machine;

import java.util.List;

/**
 * 首页选择机器的弹出列表：当前选中的机器用主题色显示，点击回调 selectedMachine
 */
public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.Holder> {

    private final Context mContext;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private final List<Machine> mMachineList;
    private final ISmartHomeMain mSmartHomeMain;

    public PopupAdapter(Context context, List<Machine> machineList, ISmartHomeMain smartHomeMain) {
        this.mContext = context;
        this.mMachineList = machineList;
        this.mSmartHomeMain = smartHomeMain;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_popup_machine, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        Machine machine = mMachineList.get(position);
        holder.tv_name.setText(machine.getName());
        // The color is read on each bind, so a changed selection appears only after the adapter is
        // notified.
        holder.tv_name.setTextColor(machine.isSelected()
                ? mContext.getResources().getColor(R.color.themeColor)
                : mContext.getResources().getColor(android.R.color.black));
        // Set again on every bind because recycled holders would otherwise keep the previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmartHomeMain.selectedMachine(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMachineList == null ? 0 : mMachineList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
