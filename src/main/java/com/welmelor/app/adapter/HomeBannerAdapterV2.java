/*
 * Supplies the banner section of a vlayout DelegateAdapter page. It always reports one item and
 * inflates a layout that holds a ConvenientBanner. BaseDelegateAdapter creates holders through
 * onCreateDefaultViewHolder, and binding is left entirely to the base class. This class sets no
 * pages on the banner; the holder exposes it as convenientBanner.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.entity.OpenAppAdvertise;
import com.welmelor.app.R;

public class HomeBannerAdapterV2 extends BaseDelegateAdapter<OpenAppAdvertise> {

    private static final String TAG = "HomeBannerAdapterV2";

    public HomeBannerAdapterV2(Context context, DelegateAdapter delegateAdapter, LayoutHelper layoutHelper, MvpBasePresenter presenter) {
        super(context, delegateAdapter, layoutHelper, presenter);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_fragment_home_banner, parent, false);
        return new HomeBannerViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Fixed at one row whatever mData holds, because the whole banner is a single item.
        return 1;
    }

    public class HomeBannerViewHolder extends RecyclerView.ViewHolder {
        public ConvenientBanner convenientBanner;

        public HomeBannerViewHolder(View itemView) {
            super(itemView);
            convenientBanner= (ConvenientBanner) itemView.findViewById(R.id.fragment_home_main_banner);
        }
    }
}
