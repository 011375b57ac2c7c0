/*
 * ListView adapter for remote recordings. setData swaps in the list, and getView binds each row
 * through a cached ViewHolder. A tap on a row's download icon calls the hosting screen's onNotify
 * with that row's position.
 */
package com.dratelor.sovplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.StreamFile;
import com.dratelor.demo.R;

import java.util.ArrayList;

/**
 * 远程录像列表：每行显示录像的日期时间和从1开始的序号；点下载图标把该行的下标（从0开始）
 * 以 FLAG_DOWNLOAD_FILE 交给所在页面。context 必须是 BaseActivity。
 */
public class StreamRemoteVideoAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setData runs.
     */
    private ArrayList<StreamFile> videoList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public StreamRemoteVideoAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 直接使用传入的列表；null 按空列表处理
     */
    public void setData(ArrayList<StreamFile> videoList) {
        // Stores the reference without notifying the list, so callers call notifyDataSetChanged
        // afterwards to redraw. Edits to the passed list show on the next redraw.
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check here; the ListView only asks for positions below getCount.
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use inflates item_file and keeps its three views in the tag, and reused rows
        // take them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file, parent, false);
            holder = new ViewHolder();
            holder.videoDate = (TextView) convertView.findViewById(R.id.videodate);
            holder.videoDisk = (TextView) convertView.findViewById(R.id.videodisk);
            holder.videoDownLoad = (ImageView) convertView.findViewById(R.id.videodownload);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.videoDate.setText(videoList.get(position).getFileDate());
        // Evaluated left to right, so position 0 gives 0 + 1 = 1 and then the text "1".
        holder.videoDisk.setText(position + 1 + "");
        // 每次绑定都重设监听，复用的行报告的是当前位置
        holder.videoDownLoad.setOnClickListener(new View.OnClickListener() {
            // Casting mContext to BaseActivity throws ClassCastException for any other context.
            // arg1 is the zero-based position, arg2 is 0 and obj is null.
            @Override
            public void onClick(View view) {
                ((BaseActivity) mContext).onNotify(JVRemoteListActivity.FLAG_DOWNLOAD_FILE, position, 0, null);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView videoDate, videoDisk;
        ImageView videoDownLoad;
    }
}
