/*
 * Binds property-fee message rows, using the same item_cp_msg layout and view ids as the
 * parking-message adapter, so both lists look alike.
 */
package com.cymenia.cloudparking.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.MsgBean;
import com.cymenia.cloudparking.utils.StringUtils;

/**
 * 消息通知：物业缴费消息列表Adapter
 */
public class CPMsgTab2Adapter extends BaseQuickAdapter<MsgBean, BaseViewHolder> {

    public CPMsgTab2Adapter() {
        super(R.layout.item_cp_msg);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBean item) {
        // Title, content and creation time are null-checked one at a time, so a MsgBean with any
        // field missing still binds, with that view left empty.
        helper.setText(R.id.txt_msg_title, StringUtils.checkStrinNull(item.getTitle()))
                .setText(R.id.txt_msg_content, StringUtils.checkStrinNull(item.getContent()))
                .setText(R.id.txt_msg_time, StringUtils.checkStrinNull(item.getCreateTime()));
    }
}
