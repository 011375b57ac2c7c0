/*
 * Binds a record's files to grid cells and tracks which one is selected. The selection is stored
 * on the CatEyeFile objects themselves: selectItem clears every flag, sets the chosen one, redraws
 * all rows, and then tells the IHistoryRecordDetail listener to show the file as a photo (type
 * "0") or a video (type "1"). Each bound row draws a theme-coloured background when selected and a
 * Glide thumbnail, with a play badge on videos.
 */
package com.brirolor.smarthome.page.historyrecord.recorddetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeFile;

import java.util.List;

public class HistoryRecordDetailAdapter extends LoadMoreRecycleAdapter<HistoryRecordDetailAdapter.ViewHolder> {

    /**
     * The same list is passed to the base class, and selectItem changes its items' selected flags
     * in place.
     */
    private List<CatEyeFile> dataList;
    private IHistoryRecordDetail iHistoryRecordDetail;

    public HistoryRecordDetailAdapter(List<CatEyeFile> dataList, IHistoryRecordDetail iHistoryRecordDetail) {
        super(dataList, false);
        this.dataList = dataList;
        this.iHistoryRecordDetail = iHistoryRecordDetail;
    }

    @Override
    public ViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_record_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindMViewHolder(ViewHolder holder, int position) {
        CatEyeFile item = dataList.get(position);
        initViews(holder, position, item);
        initListeners(holder, position, item);
    }

    private void initViews(ViewHolder holder, int position, CatEyeFile item) {
        if (item.isSelected()) {
            holder.vgItem.setBackgroundColor(mContext.getResources().getColor(R.color.themeColor));
        } else {
            holder.vgItem.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }

        // Type must be non-null; types other than "0" and "1" get neither a thumbnail load nor a
        // badge change.
        if (item.getType().equals("0")) {
            // 静态图片
            holder.imvPlayVideo.setVisibility(View.GONE);

            Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().centerCrop())
                    .load(item.getUrl()).transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imv);

        } else if (item.getType().equals("1")) {
            // 视频
            holder.imvPlayVideo.setVisibility(View.VISIBLE);

            // frame() takes microseconds, so 1000000 makes the thumbnail the video's frame at 1
            // second.
            Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().frame(1000000)
                    .centerCrop()).load(item.getUrl())
                    .into(holder.imv);

        }

    }

    private void initListeners(ViewHolder holder, int position, CatEyeFile item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; notifyDataSetChanged in selectItem
                // rebinds every row, which replaces these listeners.
                selectItem(position);
            }
        });
    }

    public void selectItem(int position) {
        CatEyeFile item = dataList.get(position);

        // 设置选中
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelected(false);
        }
        item.setSelected(true);
        // Refreshes every row because both the old and the new selected rows change background.
        notifyDataSetChanged();

        // 回调播放
        if (item.getType().equals("0")) {
            // 查看照片
            iHistoryRecordDetail.playPhoto(item);
        } else if (item.getType().equals("1")) {
            // 播放视频
            iHistoryRecordDetail.playVideo(item);
        }
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same single view type.
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup vgItem;
        public ImageView imv;
        public ImageView imvPlayVideo;

        public ViewHolder(View itemView) {
            super(itemView);
            vgItem = itemView.findViewById(R.id.vgItem);
            imv = itemView.findViewById(R.id.imv);
            imvPlayVideo = itemView.findViewById(R.id.imvPlayVideo);
        }
    }
}
