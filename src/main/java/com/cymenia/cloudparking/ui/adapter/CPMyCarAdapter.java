/*
 * Binds each CarInfo to a my-car row with the plate, the parking lot, a year or month card label,
 * and a remaining-days line. The remaining-days line comes from a string resource and is rendered
 * as HTML.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.utils.StringUtils;

/**
 * 我的爱车列表Adapter：车牌、停车场、车卡类型和剩余天数
 */
public class CPMyCarAdapter extends BaseQuickAdapter<CarInfo, BaseViewHolder> {

    public CPMyCarAdapter() {
        super(R.layout.item_cp_my_car);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarInfo item) {
        // A null remaining time becomes "", which takes the not-expired branch. For example, "-3"
        // uses the expired string with "3", and "12" uses card_remain_time with "12".
        String remainingTime = StringUtils.checkStrinNull(item.getRemainingTime());
        // 剩余天数以 "-" 开头表示已过期
        String remain = remainingTime.startsWith("-")
                ? mContext.getString(R.string.card_remain_time_expired, remainingTime.substring(1))
                : mContext.getString(R.string.card_remain_time, remainingTime);
        // Card type "1" picks the year label, and any other value, null included, picks the month
        // label. Html.fromHtml renders any markup held in the chosen resource as styled text.
        helper.setText(R.id.txt_my_car_plate, StringUtils.checkStrinNull(item.getPlateId()))
                .setText(R.id.txt_my_car_park, mContext.getString(R.string.parking_lot,
                        StringUtils.checkStrinNull(item.getParkName())))
                .setText(R.id.txt_my_car_type, TextUtils.equals("1", item.getCardType())
                        ? R.string.card_type_year : R.string.card_type_month)
                .setText(R.id.txt_my_car_remain, Html.fromHtml(remain));
    }
}
