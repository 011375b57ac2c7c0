/*
 * Feeds a ListView with a list of StreamFile items. Each row shows the item's date, its 1-based
 * position and a download icon. Tapping the icon sends the row position to the hosting activity
 * through onNotify with JVCatFileListActivity.FLAG_DOWNLOAD_FILE, so the context given to the
 * constructor must be a BaseActivity. getCount, getItem and getView all accept a null or empty
 * list.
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

public class CatFileAdapter extends BaseAdapter {

    /**
     * Starts empty so the adapter can be attached before any data arrives; setData may later make
     * it null.
     */
    private ArrayList<StreamFile> streamFileList = new ArrayList<>();
    private Context mContext = null;
    private LayoutInflater inflater;

    /**
     * The inflater is fetched here once and reused for every new row.
     */
    public CatFileAdapter(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference as it is. A null list gives a count of 0. ListView is not
     * notified here, so the caller re-attaches the adapter after each call.
     */
    public void setData(ArrayList<StreamFile> fileList) {
        this.streamFileList = fileList;
    }

    @Override
    public int getCount() {
        if (streamFileList != null && streamFileList.size() != 0) {
            return streamFileList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns a new default StreamFile instead of throwing when the list is empty or the
        // position is past its end.
        StreamFile fileInfo = new StreamFile();
        if (streamFileList != null && streamFileList.size() != 0) {
            if (position < streamFileList.size()) {
                fileInfo = streamFileList.get(position);
            }
        }
        return fileInfo;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // View holder pattern: a new row is inflated and its child views are looked up once;
        // recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file, null);
            mViewHolder = new ViewHolder();
            mViewHolder.videoDate = (TextView) convertView.findViewById(R.id.videodate);
            mViewHolder.videoDisk = (TextView) convertView.findViewById(R.id.videodisk);
            mViewHolder.videoDownLoad = (ImageView) convertView.findViewById(R.id.videodownload);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (streamFileList != null && streamFileList.size() != 0) {
            if (position < streamFileList.size()) {
                mViewHolder.videoDate.setText(streamFileList.get(position).getFileDate());
                // Positions are 0-based, so row 0 shows "1"; appending "" turns the int into text.
                mViewHolder.videoDisk.setText(position + 1 + "");
            }
        }
        // The listener is set again on every call, so a recycled row reports the position it now
        // shows. A context that is not a BaseActivity fails the cast when the icon is tapped.
        mViewHolder.videoDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) mContext).onNotify(JVCatFileListActivity.FLAG_DOWNLOAD_FILE, position, 0, null);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView videoDate, videoDisk;
        ImageView videoDownLoad;
    }
}
