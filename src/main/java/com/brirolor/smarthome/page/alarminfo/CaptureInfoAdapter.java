/*
 * Binds capture records to list rows on top of LoadMoreRecycleAdapter, which receives the same
 * list and the load-more flag. Each row shows the camera name, a formatted time and an image
 * loaded with Glide. Taps are not handled here but are forwarded to ICaptureListener, which does
 * the enlarge and delete work. The adapter shares the caller's list instead of copying it, so
 * changes the caller makes show up after a notify.
 */
package com.brirolor.smarthome.page.alarminfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CaptureRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 抓拍记录列表：摄像头名称、抓拍时间、图片；点击图片看大图，点“删除”删除记录
 */
public class CaptureInfoAdapter extends LoadMoreRecycleAdapter<CaptureInfoAdapter.Holder> {

    private final Context mContext;
    private final List<CaptureRecord> mDataList;
    private final ICaptureListener mCaptureListener;

    public CaptureInfoAdapter(Context context, List<CaptureRecord> dataList, ICaptureListener captureListener, boolean loadMoreEnabled) {
        // The base class receives the same list object that is kept in mDataList.
        super(dataList, loadMoreEnabled);
        this.mContext = context;
        this.mDataList = dataList;
        this.mCaptureListener = captureListener;
    }

    @Override
    public Holder createMViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_capture_record, parent, false));
    }

    @Override
    public void onBindMViewHolder(Holder holder, final int position) {
        final CaptureRecord record = mDataList.get(position);
        holder.tv_cameraName.setText(record.getCameraName());
        // recordTime is read as epoch milliseconds, so 0 shows as 1970-01-01 00:00:00 in a UTC
        // zone; a new formatter is made on each bind, using the device's default locale and time
        // zone.
        holder.tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(record.getRecordTime())));
        Glide.with(mContext).load(record.getUrl()).into(holder.imv_capture);
        holder.imv_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position together with the URL, so the listener can open the
                // enlarged view at this record.
                mCaptureListener.showEnlargePic(position, record.getUrl());
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the record object rather than its position, so the listener can find it
                // and remove it from the list.
                mCaptureListener.deleteCaptureRecord(record);
            }
        });
    }

    /**
     * Every row uses one layout, so the type is always 0.
     */
    @Override
    public int getItemType(int position) {
        return 0;
    }

    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_cameraName;
        final TextView tv_time;
        final TextView tv_delete;
        final ImageView imv_capture;

        Holder(View itemView) {
            super(itemView);
            tv_cameraName = itemView.findViewById(R.id.tv_cameraName);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            imv_capture = itemView.findViewById(R.id.imv_capture);
        }
    }
}
