/*
 * Binds one marketing floor per row using BaseQuickAdapter. Each row shows a title, an optional
 * subtitle, and up to four images whose URLs are the floor's getIdnName() prefix joined to each
 * ViewPoses table URL. Slots beyond the number of poses are cleared. All four image views are
 * registered as child click targets, so the adapter's item-child click listener receives their
 * clicks.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.welmelor.app.R;
import com.welmelor.app.entity.MarketingFloor;
import com.welmelor.app.entity.ViewPoses;

import java.util.List;

public class MarketFloorAdapter extends BaseQuickAdapter<MarketingFloor, BaseViewHolder> {
    private Context mContext;

    public MarketFloorAdapter(Context c) {
        super(R.layout.item_market_floor);
        mContext = c;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MarketingFloor marketingFloor) {
        baseViewHolder.setText(R.id.tv_market_floor_title, marketingFloor.getTitle());
        baseViewHolder.setText(R.id.tv_market_floor_second_title, marketingFloor.getDetail());
        // The subtitle is shown only when the detail text is non-empty and is hidden otherwise.
        baseViewHolder.setVisible(R.id.tv_market_floor_second_title, !TextUtils.isEmpty(marketingFloor.getDetail()));
        List<ViewPoses> viewPosesList = marketingFloor.getViewPoses();
        // Pose i fills slot i+1; poses past the fourth match no case and are ignored.
        for (int i = 0; i < viewPosesList.size(); i++) {
            switch (i) {
                case 0:
                    // The URL is a plain concatenation; for example, prefix "p/" and table URL
                    // "a.png" give "p/a.png". A failed load shows the error drawable.
                    Picasso.with(mContext).load(marketingFloor.getIdnName() + viewPosesList.get(i).getTableUrl())
                            .error(R.drawable.icon_pic_load_error)
                            .into((ImageView) baseViewHolder.getView(R.id.iv_market_floor1));
                    break;
                case 1:
                    Picasso.with(mContext).load(marketingFloor.getIdnName() + viewPosesList.get(i).getTableUrl())
                            .error(R.drawable.icon_pic_load_error)
                            .into((ImageView) baseViewHolder.getView(R.id.iv_market_floor2));
                    break;
                case 2:
                    Picasso.with(mContext).load(marketingFloor.getIdnName() + viewPosesList.get(i).getTableUrl())
                            .error(R.drawable.icon_pic_load_error)
                            .into((ImageView) baseViewHolder.getView(R.id.iv_market_floor3));
                    break;
                case 3:
                    Picasso.with(mContext).load(marketingFloor.getIdnName() + viewPosesList.get(i).getTableUrl())
                            .error(R.drawable.icon_pic_load_error)
                            .into((ImageView) baseViewHolder.getView(R.id.iv_market_floor4));
                    break;
            }
        }
        int[] slotIds = {R.id.iv_market_floor1, R.id.iv_market_floor2, R.id.iv_market_floor3, R.id.iv_market_floor4};
        // Rows are recycled, so a floor with 2 poses cancels pending loads on slots 3 and 4 and
        // blanks them; otherwise an earlier floor's images could remain or arrive late.
        for (int i = viewPosesList.size(); i < slotIds.length; i++) {
            ImageView slot = (ImageView) baseViewHolder.getView(slotIds[i]);
            Picasso.with(mContext).cancelRequest(slot);
            slot.setImageDrawable(null);
        }
        // Clicks are registered even on empty slots, so a click can come from a slot with no pose
        // behind it.
        baseViewHolder.addOnClickListener(R.id.iv_market_floor1)
                .addOnClickListener(R.id.iv_market_floor2)
                .addOnClickListener(R.id.iv_market_floor3)
                .addOnClickListener(R.id.iv_market_floor4);
    }

}
