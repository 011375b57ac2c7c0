/*
 * Read-only detail page for a schema-based device: it lists each property's name and current value
 * in a vertical RecyclerView and supports pull to refresh. The device comes from the arguments
 * built by createArgs. On a pull, the base class fetches the device again and calls refreshUI.
 * refreshUI copies the schema's properties into mProperties and notifies PropertyAdapter. Leaving
 * the view posts the schema on the EventBus with code 8.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * V2 设备详情页（只读）：列出设备的各个属性和当前值，下拉刷新
 */
public class PlainDeviceDetailFragmentV2 extends SwipeRefreshBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    /**
     * The adapter's backing list; refreshUI replaces its contents in place rather than swapping
     * the list, so the adapter always reads this same instance.
     */
    private final List<Property> mProperties = new ArrayList<>();
    private PropertyAdapter mAdapter;

    protected static Bundle createArgs(DeviceSchema deviceSchema) {
        Bundle args = new Bundle();
        args.putSerializable("deviceSchema", deviceSchema);
        return args;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_detail_v2;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        deviceSchema = (DeviceSchema) getArguments().getSerializable("deviceSchema");
        toolBal = findView(R.id.toolBal);
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getLeftBtn().setOnClickListener(this);
        // Assigned for the base class, which attaches its refresh listener in onViewCreated only
        // if this field is already set.
        refreshLayout = findView(R.id.refresh);
        RecyclerView rcv = findView(R.id.rcv_properties);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PropertyAdapter();
        rcv.setAdapter(mAdapter);
        refreshUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts the schema as it stands after any refresh, since the base class replaces
        // deviceSchema with the fetched entry.
        EventBus.getDefault().post(new EventData<>(8, deviceSchema));
    }

    @Override
    public void refreshUI() {
        toolBal.setTitle(deviceSchema.getName());
        // Clears before copying so a refreshed schema with fewer properties leaves no stale rows;
        // a null property list shows as an empty list.
        mProperties.clear();
        if (deviceSchema.getProperties() != null) {
            mProperties.addAll(deviceSchema.getProperties());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    /**
     * 属性值有枚举名时显示枚举名
     */
    private static String valueText(Property property) {
        // A null value shows as empty text. Otherwise the enum name from DisplayUtil wins, and a
        // null or empty name falls back to the value's toString; e.g. value 1 with no enum name
        // shows "1".
        if (property.getValue() == null) {
            return "";
        }
        String name = DisplayUtil.getEnumRangeValueName(property);
        return name == null || name.isEmpty() ? property.getValue().toString() : name;
    }

    private class PropertyAdapter extends RecyclerView.Adapter<PropertyAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_property, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Rows read mProperties by position, so the list must only change together with a
            // notify call, as refreshUI does.
            Property property = mProperties.get(position);
            holder.tv_name.setText(property.getName());
            holder.tv_value.setText(valueText(property));
        }

        @Override
        public int getItemCount() {
            return mProperties.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView tv_name;
            final TextView tv_value;

            Holder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_value = itemView.findViewById(R.id.tv_value);
            }
        }
    }
}
