/*
 * Shows a list of saved addresses, one row per AddressEntity, and reuses row views through a
 * ViewHolder kept as the view's tag. getView fills in the name, the phone, a combined address line
 * and a default marker. It hides the divider on the last row and sets up an edit icon that opens
 * AddAddressActivity in edit mode with that row's entity. The list is held by reference, so
 * callers change it and then notify the adapter.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.activity.AddAddressActivity;
import com.welmelor.app.entity.AddressEntity;

import java.io.Serializable;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddressEntity> dataList;

    public AddressAdapter(Context context,List<AddressEntity> dataList) {
        this.mContext = context;
        this.dataList=dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder, so inflation and the findViewById
        // lookups run only once per row view.
        if(view==null){
            view= View.inflate(mContext, R.layout.item_address_info,null);
            holder=new ViewHolder();
            holder.iv_edit=(ImageView)view.findViewById(R.id.item_address_ivEditAddress);
            holder.tv_name = (TextView) view.findViewById(R.id.item_address_tvName);
            holder.tv_phone = (TextView) view.findViewById(R.id.item_address_tvPhoneNum);
            holder.tv_default = (TextView) view.findViewById(R.id.item_address_tvDefault);
            holder.tv_detailAddress = (TextView) view.findViewById(R.id.item_address_tvDetailAddress);
            holder.view_line = view.findViewById(R.id.view_line);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        AddressEntity entity=dataList.get(position);
        holder.tv_name.setText(entity.getName());
        holder.tv_phone.setText(entity.getPhoneNum());
        // Region, street and detail are joined with single spaces; for example "A", "B" and "C"
        // become "A B C".
        holder.tv_detailAddress.setText(entity.getRegion() + " " + entity.getStreet() + " " + entity.getAddressDetail());
        // Only a value of exactly 1 shows the default marker; INVISIBLE keeps its space so every
        // row stays aligned.
        holder.tv_default.setVisibility(entity.getIsDefault() == 1 ? View.VISIBLE : View.INVISIBLE);

        if (position == getCount() - 1) {
            //最后一根横线不显示
            holder.view_line.setVisibility(View.INVISIBLE);
        } else {
            // A recycled view may have come from the last row, so the divider must be made visible
            // again here.
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // Each bind sets a new listener, so a recycled row always edits its current entry;
        // position is final so the inner class can capture it.
        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,AddAddressActivity.class);
                intent.putExtra("type","edit");
                // The cast requires AddressEntity to be Serializable to travel as an Intent extra.
                intent.putExtra("data",(Serializable)dataList.get(position));
                mContext.startActivity(intent);
            }
        });
        return view;
    }
    public class ViewHolder{
        public TextView tv_name;
        public TextView tv_phone;
        public TextView tv_default;
        public TextView tv_detailAddress;
        public ImageView iv_edit;
        View view_line;
    }
}
