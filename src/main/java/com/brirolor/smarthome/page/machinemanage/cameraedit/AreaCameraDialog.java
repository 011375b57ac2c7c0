/*
 * Shows a dialog that lists cameras found on the local network, one row per Camera with its cid
 * and ip. The constructor stores the context and list and builds the whole view right away. The
 * list must therefore be complete when the dialog is created. Tapping a row passes that row's
 * position to the listener registered through setOnItemClickListener.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirolor.code.ui.loadmoreview.ui.CommonAdapter;
import com.brirolor.code.ui.loadmoreview.viewholder.SuperViewHolder;
import com.brirolor.global.bean.Camera;
import com.brirolor.smarthome.R;

import java.util.List;

public class AreaCameraDialog extends Dialog {
    private final Context CONTEXT;
    private final List<Camera>CAMERA_LIST;
    private ListView lv;
    private View rootView;
    public AreaCameraDialog(@NonNull Context context,@NonNull List<Camera>cameraList) {
        super(context, R.style.Dialog_No_Border_No_Dim);
        this.CONTEXT=context;
        this.CAMERA_LIST=cameraList;
        initViews();
    }
    private void initViews() {
        rootView= LayoutInflater.from(CONTEXT).inflate(R.layout.dialog_area_camera,null,true);
        setContentView(rootView);
        lv=(ListView) rootView.findViewById(R.id.lv);
        // Rows follow list order, so the position from a tap indexes the caller's list directly,
        // as CameraEditFragment does with areaCameras.get(position).
        CommonAdapter commonAdapter=new CommonAdapter<Camera>(CAMERA_LIST,false,R.layout.item_area_camera) {
            @Override
            public void showView(SuperViewHolder holder, Camera item, int position, int itemType) {
                holder.setText(R.id.tv_uid,item.getCid());
                holder.setText(R.id.tv_ip,item.getIp());
            }
        };
        lv.setAdapter(commonAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before a listener is set, or after it is set to null, are ignored.
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    /**
     * Stays null until setOnItemClickListener is called, so a caller may register it after show().
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
