/*
 * Adapter listing parking cards: each row shows the park name, the car number, the date range, the
 * days counted by DateUtil and the card type.
 */
package com.cymenia.cloudparking.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCarCardView;
import com.cymenia.cloudparking.mvp.presenter.CPVipActivityPresenter;
import com.cymenia.cloudparking.utils.DateUtil;

import java.util.List;

/**
 * 车卡列表Adapter
 */

public class CPCarCardListAdapter extends BaseQuickAdapter<HouseCarCardView, BaseViewHolder> {
    private CPVipActivityPresenter mPresenter;

    public CPCarCardListAdapter(CPVipActivityPresenter presenter, List<HouseCarCardView> list) {
        super(R.layout.item_cp_vip_card, list);
        this.mPresenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseCarCardView item) {
        // Only the first ten characters of each date string are shown, joined with "~", so each
        // date needs at least ten characters.
        helper.setText(R.id.txt_vip_card_name, item.getPL_Name())
                .setText(R.id.txt_vip_card_num, item.getCarNo())
                .setText(R.id.txt_vip_card_date, item.getStartDate().substring(0, 10)
                        + "~" + item.getEndDate().substring(0, 10));

        // Days are counted from the card's start date when isSmallerDate places today's start
        // before it, meaning the card has not yet begun; otherwise they are counted from today, so
        // an active card shows only its remaining days.
        if (DateUtil.isSmallerDate(DateUtil.getTodayStart(), item.getStartDate())) {
            helper.setText(R.id.txt_vip_card_day,
                    DateUtil.getDayDuration(item.getStartDate(), item.getEndDate()));
        } else {
            helper.setText(R.id.txt_vip_card_day,
                    DateUtil.getDayDuration(DateUtil.getTodayStart(), item.getEndDate()));
        }

        // Type 1 is shown as monthly and type 0 as temporary; other values set no type text.
        switch (item.getType()) {
            case 1:
                helper.setText(R.id.txt_vip_card_type, R.string.month);
                break;
            case 0:
                helper.setText(R.id.txt_vip_card_type, R.string.car_card_type_temp);
                break;
            default:
                break;
        }
    }
}
