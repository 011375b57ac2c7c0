/*
 * Lists family members inside a LeftSlideRemoveAdapter, whose base class calls getSubView for each
 * row's content. Each row shows the name, the mobile number, a relation label and a rounded avatar
 * that Glide loads from a fixed image-host prefix plus the entity's head-image path. The relation
 * label is taken from the relation array by the entity's relation code, but only once the entry is
 * audited; until then a fixed pending label is shown.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welmelor.app.R;
import com.welmelor.app.entity.FamilyFaceEntity;

import java.util.List;

public class FamilyFaceAdapter extends LeftSlideRemoveAdapter {
    private Context mContext;
    private List<FamilyFaceEntity> mDatalist;
    /**
     * Indexed by the entity's relation code: code 0 gives the first label and 7 gives the last.
     */
    private String[] relation = {"业主", "配偶", "父母", "亲友", "女儿", "儿子","同事朋友","租客"};

    /**
     * This constructor leaves mDatalist and mContext unset, so getCount returns 0 and no rows are
     * built.
     */
    public FamilyFaceAdapter(Context context) {
        super(context);
    }

    public FamilyFaceAdapter(Context context, List<FamilyFaceEntity> datalist) {
        super(context, datalist);
        this.mDatalist = datalist;
        this.mContext = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null check lets the single-argument constructor produce an empty list.
        return mDatalist == null ? 0 : mDatalist.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getSubView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            view = View.inflate(mContext, R.layout.item_familyface, null);
            holder = new ViewHolder();
            holder.iv_face = (ImageView) view.findViewById(R.id.iv_family_face);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_family_name);
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_family_phone);
            holder.tv_relation = (TextView) view.findViewById(R.id.tv_family_relation);
            holder.line = view.findViewById(R.id.item_line);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FamilyFaceEntity entity = mDatalist.get(position);

        holder.tv_name.setText(entity.getName());
        holder.tv_phone.setText(entity.getMobile());
        // For example, an audited entry with relation 1 shows the second label, while an unaudited
        // entry shows the pending text whatever its code.
        holder.tv_relation.setText(entity.isAudit() ? relation[entity.getRelation()] : "审核中");
        if (position == getCount() - 1) {
            //最后一根横线不显示
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        String url = entity.getHeadImage();
        // A null path becomes empty, so the URL is only the host prefix rather than containing the
        // text "null".
        if (url == null) {
            url = "";
        }

        url = "http://images.example/" + url;


        // Uses a 10-pixel corner radius; the same drawable serves as the placeholder while loading
        // and as the error image.
        RoundedCorners corners = new RoundedCorners(10);
        RequestOptions options = new RequestOptions().transform(corners).placeholder(R.drawable.fail_s).error(R.drawable.fail_s);


        Glide.with(mContext).load(url)

                .apply(options)
                .into(holder.iv_face);

        return view;
    }

    public class ViewHolder {
        public TextView tv_name;
        public TextView tv_phone;
        public TextView tv_relation;
        public ImageView iv_face;
        public View line;
    }
}
