/*
 * Shows each province by name in the item_select_community layout, and a tap passes the tapped
 * BaseProvinces to the presenter's view through onProvincesClick.
 */
package com.welmelor.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.BaseProvinces;
import com.welmelor.app.mvp.presenter.SelectCommunityPresenter;

/**
 * 选择社区：省份列表，点击一项交给页面的 onProvincesClick
 */
public class ProvincesSelectAdapter extends BaseQuickAdapter<BaseProvinces, BaseViewHolder> {

    public ProvincesSelectAdapter(final SelectCommunityPresenter presenter) {
        super(R.layout.item_select_community);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When the presenter has no view, the tap is dropped.
                if (presenter.getView() != null) {
                    // getItem here is the adapter's own data item at the tapped position.
                    presenter.getView().onProvincesClick(getItem(position));
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseProvinces item) {
        helper.setText(R.id.tv_select_community_name, item.getName());
    }
}
