/*
 * Builds the function-button grid for a vlayout page. Four fixed buttons made from string and
 * drawable resources come first, followed by one button per OpenAppAdvertise in the inherited
 * mData. onBindViewHolder maps each position either into the fixed list or, offset by four, into
 * mData, and getItemCount adds four to mData's size to match. The fixed list is built once in the
 * constructor and not changed afterwards.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.entity.OpenAppAdvertise;
import com.welmelor.app.R;
import com.welmelor.app.entity.FunctionButtonEntity;
import com.zty.views.TextViewIncludeImgButton;

import java.util.ArrayList;
import java.util.List;

public class HomeFunctionAdapterV2 extends BaseDelegateAdapter<OpenAppAdvertise> {
    private static final String TAG = "HomeFunctionAdapterV2";
    /**
     * Holds exactly four entries, matching the constant 4 used in binding and counting; adding a
     * default button means changing all three places.
     */
    private List<FunctionButtonEntity> defaultButtonList;

    public HomeFunctionAdapterV2(Context context, DelegateAdapter delegateAdapter, LayoutHelper layoutHelper, MvpBasePresenter presenter) {
        super(context, delegateAdapter, layoutHelper, presenter);
        initDefaultButtonRes();
    }

    /**
     * The order here is the on-screen order of the first four buttons.
     */
    private void initDefaultButtonRes() {
        defaultButtonList = new ArrayList<>();
        defaultButtonList.add(new FunctionButtonEntity(R.string.monitor_door, R.drawable.ic_activity_main_monitor_door));
        defaultButtonList.add(new FunctionButtonEntity(R.string.call_records, R.drawable.ic_activity_main_call_record));
        defaultButtonList.add(new FunctionButtonEntity(R.string.message_center, R.drawable.ic_activity_main_message_center));
        defaultButtonList.add(new FunctionButtonEntity(R.string.other_unlock, R.drawable.ic_fragment_main_other_unlock));

    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_fragment_home_function_button, parent, false);
        return new HomeFunctionViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof HomeFunctionViewHolder) {
            // Positions 0 to 3 use the defaults; for example, position 5 shows mData.get(1) with
            // its name and image URL.
            if (position >= 4) {
                ((HomeFunctionViewHolder) holder).imgButton.setName(mData.get(position - 4).getName());
                ((HomeFunctionViewHolder) holder).imgButton.setImageFromUrl(mData.get(position - 4).getFileURL());
            } else {
                ((HomeFunctionViewHolder) holder).imgButton.setName(mContext.getResources().getString(defaultButtonList.get(position).getNameResId()));
                ((HomeFunctionViewHolder) holder).imgButton.setImageFromRes(defaultButtonList.get(position).getIconResId());
            }
        }
    }

    @Override
    public int getItemCount() {
        // If mData is null, the four default buttons are still shown.
        if (mData != null) {
            return mData.size() + 4;
        } else {
            return 4;
        }
    }

    public class HomeFunctionViewHolder extends RecyclerView.ViewHolder {
        public TextViewIncludeImgButton imgButton;

        public HomeFunctionViewHolder(View itemView) {
            super(itemView);
            imgButton= (TextViewIncludeImgButton) itemView.findViewById(R.id.fragment_home_function_button);
        }
    }
}
