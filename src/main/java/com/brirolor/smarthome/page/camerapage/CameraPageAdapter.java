/*
 * RecyclerView adapter that shows each camera's name and an icon based on its type, and forwards
 * row taps to ICameraListPage by position. It keeps the caller's list reference, so the caller
 * updates that list and then notifies the adapter.
 */
package com.brirolor.smarthome.page.camerapage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.global.bean.Camera;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.ImageSrcUtil;

import java.util.List;

/**
 * 摄像头列表：图标和名称，点击查看
 */
public class CameraPageAdapter extends RecyclerView.Adapter<CameraPageAdapter.Holder> {

    private final Context mContext;
    private final ICameraListPage mCameraListPage;
    private final List<Camera> mCameraList;

    public CameraPageAdapter(Context context, ICameraListPage cameraListPage, List<Camera> cameraList) {
        this.mContext = context;
        this.mCameraListPage = cameraListPage;
        this.mCameraList = cameraList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_camera_page, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        Camera camera = mCameraList.get(position);
        holder.tv_name.setText(camera.getName());
        // The icon depends only on camera.getType(), which ImageSrcUtil turns into the drawable
        // resource id that setImageResource needs.
        holder.imv_icon.setImageResource(ImageSrcUtil.getMachineIcon(camera.getType()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed, so the page must look the camera up in the same
                // list it gave this adapter.
                mCameraListPage.toViewCamera(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mCameraList == null ? 0 : mCameraList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imv_icon;
        final TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            imv_icon = itemView.findViewById(R.id.imv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
