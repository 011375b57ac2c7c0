/*
 * Shows one room's V2 devices in a two column grid. newInstance copies the room, the room list and
 * the device list into the arguments, using Serializable ArrayLists for the lists. onCreate reads
 * them back into fields. refreshData later replaces them and rewrites the arguments, so a
 * recreated fragment starts from the newest data. Tapping a device posts an EventData with code 5
 * and the DeviceSchema on the default EventBus, leaving it to any subscriber to open the details.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlRoom;
import com.brirolor.smarthome.bean.DeviceSchema;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * V2 主机一个房间的设备页：列出房间里的设备，点击发事件 5 打开设备详情
 */
public class V2DeviceControlPageFragment extends BaseFragment {

    private ControlRoom mRoom;
    private List<ControlRoom> mRoomList = new ArrayList<>();
    /**
     * This final list is shared with the adapter; refreshData clears and refills it in place, so
     * the adapter keeps the same reference.
     */
    private final List<DeviceSchema> mDeviceList = new ArrayList<>();
    private DeviceAdapter mAdapter;

    public static V2DeviceControlPageFragment newInstance(ControlRoom room, List<ControlRoom> rooms, List<DeviceSchema> devices) {
        Bundle args = new Bundle();
        args.putSerializable("room", room);
        // The lists are copied into ArrayList because a Bundle needs a Serializable value and the
        // passed lists may be any List type; a null list throws a NullPointerException here.
        args.putSerializable("rooms", new ArrayList<>(rooms));
        args.putSerializable("devices", new ArrayList<>(devices));
        V2DeviceControlPageFragment fragment = new V2DeviceControlPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mRoom = (ControlRoom) args.getSerializable("room");
            mRoomList = (List<ControlRoom>) args.getSerializable("rooms");
            // Devices are added into the final list rather than assigned, so mDeviceList is never
            // replaced. With no arguments, mRoom stays null and both lists stay empty.
            mDeviceList.addAll((List<DeviceSchema>) args.getSerializable("devices"));
        }
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_v2_device_page;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        RecyclerView rcv = findView(R.id.rcv_device);
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new DeviceAdapter();
        rcv.setAdapter(mAdapter);
        // The empty hint is set from whatever onCreate loaded.
        findView(R.id.tv_empty).setVisibility(mDeviceList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 用新查到的房间和设备刷新
     */
    public void refreshData(ControlRoom room, List<ControlRoom> rooms, List<DeviceSchema> devices) {
        mRoom = room;
        mRoomList = rooms;
        mDeviceList.clear();
        mDeviceList.addAll(devices);
        Bundle args = getArguments();
        // The arguments are rewritten only while state is not yet saved, so a recreated fragment
        // rebuilds from the latest room and devices.
        if (args != null && !isStateSaved()) {
            args.putSerializable("room", room);
            args.putSerializable("rooms", new ArrayList<>(rooms));
            args.putSerializable("devices", new ArrayList<>(devices));
        }
        // Before onBindView runs, mAdapter is null, so only the fields change, and the view picks
        // them up when it is built.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            findView(R.id.tv_empty).setVisibility(mDeviceList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_v2_device, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final DeviceSchema device = mDeviceList.get(position);
            holder.tv_name.setText(device.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 5 must match what the subscriber expects, and the subscriber receives
                    // this DeviceSchema as the payload.
                    EventBus.getDefault().post(new EventData<>(5, device));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so notifyDataSetChanged in refreshData is enough to
            // redraw the grid.
            return mDeviceList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView tv_name;

            Holder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
