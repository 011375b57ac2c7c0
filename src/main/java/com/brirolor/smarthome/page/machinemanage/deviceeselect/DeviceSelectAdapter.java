/*
 * Grid adapter for devices that can be chosen. Each row shows an ItemDevice's icon resource and
 * name, and a tap hands that ItemDevice to ISelectDevice.selectMachine. The list is kept as the
 * reference passed in, so the owner must call notifyDataSetChanged after changing it.
 */
package com.brirolor.smarthome.page.machinemanage.deviceeselect;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.R;

import java.util.List;

/**
 * 可添加设备的宫格：图标和名称，点击选择
 */
public class DeviceSelectAdapter extends RecyclerView.Adapter<DeviceSelectAdapter.Holder> {

    private final List<ItemDevice> mDeviceList;
    private final ISelectDevice mSelectDevice;

    public DeviceSelectAdapter(List<ItemDevice> deviceList, ISelectDevice selectDevice) {
        this.mDeviceList = deviceList;
        this.mSelectDevice = selectDevice;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_select, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ItemDevice item = mDeviceList.get(position);
        // devImage must be a drawable resource id, because it goes to setImageResource.
        holder.imv_icon.setImageResource(item.devImage);
        holder.tv_name.setText(item.devName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole ItemDevice goes to the callback, including devType and devVersion,
                // which are not displayed.
                mSelectDevice.selectMachine(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imv_icon;
        final TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            imv_icon = itemView.findViewById(R.id.imv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
