/*
 * Fills drag-capable list rows from push-message extras, with one title, content and time text per
 * row.
 */
package com.cymenia.cloudparking.ui.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.utils.StringUtils;

/**
 * 个人消息列表Adapter（可滑动删除）
 */
public class CPMsgAdapter extends BaseItemDraggableAdapter<Extras, BaseViewHolder> {

    public CPMsgAdapter() {
        // Starts with no data; rows appear only once data is supplied to the adapter.
        super(R.layout.item_cp_msg, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Extras item) {
        // Each of the three fields goes through StringUtils.checkStrinNull before it is shown.
        helper.setText(R.id.txt_msg_title, StringUtils.checkStrinNull(item.getTitle()))
                .setText(R.id.txt_msg_content, StringUtils.checkStrinNull(item.getContent()))
                .setText(R.id.txt_msg_time, StringUtils.checkStrinNull(item.getReceptionTime()));
    }
}
