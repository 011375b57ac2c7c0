/*
 * Shows previously paid plate numbers, one plain string per row, in item_history_plateid.
 */
package com.cymenia.cloudparking.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;

/**
 * 代客缴费：历史缴费车牌Adapter
 */
public class HistoryPlateIdAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HistoryPlateIdAdapter() {
        super(R.layout.item_history_plateid);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The string is set as it is, with no checkStrinNull step.
        helper.setText(R.id.txt_history_plateid, item);
    }
}
