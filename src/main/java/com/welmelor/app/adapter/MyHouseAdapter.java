/*
 * Lists the user's houses as cards built from MyHouseEntity items and reuses row views through a
 * tagged ViewHolder. Each card shows the community and room names, the identity text, the name
 * with a gender suffix, a family-count line, and a rounded head image. Glide loads that image with
 * a default head as both placeholder and error image.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.mobileapi.pub.MyHouseEntity;
import com.welmelor.app.R;

import java.util.List;

public class MyHouseAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyHouseEntity> houseList;
    public MyHouseAdapter(List<MyHouseEntity> houseList,Context mContext){
        this.houseList=houseList;
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        // The list is used exactly as given, so it must not be null, and any change to it needs
        // notifyDataSetChanged.
        return houseList.size();
    }

    @Override
    public Object getItem(int i) {
        return houseList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null){
            view= View.inflate(mContext, R.layout.item_myhouse_card,null);
            holder=new ViewHolder();

            holder.tv_CommunityName=(TextView)view.findViewById(R.id.tv_myHouse_communityName);
            holder.tv_RoomAddress=(TextView)view.findViewById(R.id.tv_myHouse_houseAddress);
            holder.tv_name=(TextView)view.findViewById(R.id.tv_myhouse_name);
            holder.tv_familyNum=(TextView)view.findViewById(R.id.tv_myhouse_myfamily);
            holder.iv_Head=(ImageView)view.findViewById(R.id.iv_myhouse_headimg);
            holder.tvRelationName=(TextView)view.findViewById(R.id.tv_myhouse_identity);
            view.setTag(holder);
        }
        else{
            holder=(ViewHolder)view.getTag();
        }
        MyHouseEntity entity=houseList.get(position);
        holder.tv_CommunityName.setText(entity.getCoName());
        holder.tv_RoomAddress.setText(entity.getRName());
        holder.tvRelationName.setText(entity.getRelationName());
        // Gender code 0 gives the first suffix, 1 the second, and any other value the third.
        String sex=entity.getHGender()==0?"(保密)":(entity.getHGender()==1?"女士":"先生");
        holder.tv_name.setText(entity.getHName()+sex);
        // The family count is placed inside a fixed label; for example, a count of 3 puts 3 into
        // that text.
        holder.tv_familyNum.setText("我的家人(共"+entity.getFamilyCount()+"人)");

        // Uses a 40-pixel corner radius.
        RoundedCorners roundedCorners = new RoundedCorners(40);

        RequestOptions options=new RequestOptions().placeholder(R.mipmap.ic_head).error(R.mipmap.ic_head);
        RequestOptions options1=RequestOptions.bitmapTransform(roundedCorners);
        // Both RequestOptions are applied in turn and merged, so the image gets the placeholder
        // and error drawable from the first and the rounded-corner transform from the second.
        Glide.with(mContext).load(entity.getHHeadImage()).apply(options).apply(options1).into(holder.iv_Head);
        return view;
    }
    public class ViewHolder{
         public TextView tv_CommunityName; 
         public TextView tv_RoomAddress;
         public TextView tv_name;
         public TextView tv_familyNum;
         public TextView tvRelationName;
         public ImageView iv_Head;

    }
}
