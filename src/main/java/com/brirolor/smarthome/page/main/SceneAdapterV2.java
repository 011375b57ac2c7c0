/*
 * Shows each IotScene's name in a list and, on a tap, hands the row position to
 * ISceneControl.controlScene, which must look the scene up in the same list. Binding reads the
 * list on each call, so the caller keeps ownership and must notify the adapter after changing it.
 */
package com.brirolor.smarthome.page.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.IotScene;
import com.brirolor.smarthome.page.devicecontrol.ISceneControl;

import java.util.List;

/**
 * V2 主机的情景列表（横向），点击执行情景
 */
public class SceneAdapterV2 extends RecyclerView.Adapter<SceneAdapterV2.Holder> {

    private final Context mContext;
    private final ISceneControl mSceneControl;
    /**
     * Must not be null, since getItemCount calls size() on it with no check.
     */
    private final List<IotScene> mSceneList;

    public SceneAdapterV2(Context context, ISceneControl sceneControl, List<IotScene> sceneList) {
        this.mContext = context;
        this.mSceneControl = sceneControl;
        this.mSceneList = sceneList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_scene_v2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.tv_name.setText(mSceneList.get(position).getName());
        // Set on every bind because recycled holders would otherwise keep the previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSceneControl.controlScene(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSceneList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
