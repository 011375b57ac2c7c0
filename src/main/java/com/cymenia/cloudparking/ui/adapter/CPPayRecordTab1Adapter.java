/*
 * Binds owner payment records to rows through strFormat, which fills placeholder string resources.
 * The amount, plate, park name, order number and pay time go in as formatted text. Two switches
 * map the coded pay method and pay type values to localized labels, and any unknown code is shown
 * with the null_string label.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.OwnerPayRecordBean;
import com.cymenia.cloudparking.utils.StringUtils;

public class CPPayRecordTab1Adapter extends BaseQuickAdapter<OwnerPayRecordBean, BaseViewHolder> {

    /**
     * No data list is passed here, so rows appear only once data is supplied through the base
     * adapter.
     */
    public CPPayRecordTab1Adapter() {
        super(R.layout.item_pay_record_owner);
    }

    @Override
    protected void convert(BaseViewHolder helper, OwnerPayRecordBean item) {
        // The formatted amount is parsed as HTML, so markup inside the pay_amount resource is
        // rendered as styled text.
        helper.setText(R.id.pay_amount, Html.fromHtml(strFormat(R.string.pay_amount, StringUtils.checkStrinNull(item.getDiscountPrice()))))
                .setText(R.id.pay_car_plateId, strFormat(R.string.plateId_space, StringUtils.checkStrinNull(item.getPlateId())))
                .setText(R.id.pay_car_plateName, strFormat(R.string.park_lot_space, StringUtils.checkStrinNull(item.getParkName())))
                .setText(R.id.pay_car_orderNo, strFormat(R.string.orderNo_space, StringUtils.checkStrinNull(item.getOrderNum())))
                .setText(R.id.pay_car_payTime, strFormat(R.string.pay_time, StringUtils.checkStrinNull(item.getPayTime())));
        // 设置支付渠道
        switch (StringUtils.checkStrinNull(item.getPayMethod())) {
            // Codes "2", "3" and "4" are mapped to labels. The switch relies on checkStrinNull
            // returning a non-null string, because switching on a null String throws
            // NullPointerException.
            case "2":   // 支付宝
                helper.setText(R.id.pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.ali_pay)));
                break;
            case "3":   // 微信
                helper.setText(R.id.pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.wechat_pay)));
                break;
            case "4":   // 其他
                helper.setText(R.id.pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.string_other)));
                break;
            default:
                helper.setText(R.id.pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.null_string)));
                break;
        }
        // Pay type "0" is temporary, "1" is monthly and "2" is yearly. Any other value, such as an
        // empty string, falls to the default label.
        switch (StringUtils.checkStrinNull(item.getPayType())) {
            case "1": // 月卡
                helper.setText(R.id.pay_car_type, strFormat(R.string.park_lot, mContext.getResources().getString(R.string.card_type_month)));
                break;
            case "2": // 年卡
                helper.setText(R.id.pay_car_type, strFormat(R.string.park_lot, mContext.getResources().getString(R.string.card_type_year)));
                break;
            case "0": // 临时卡
                helper.setText(R.id.pay_car_type, strFormat(R.string.park_lot, mContext.getResources().getString(R.string.card_type_temp)));
                break;
            default:
                helper.setText(R.id.pay_car_type, strFormat(R.string.park_lot, mContext.getResources().getString(R.string.null_string)));
                break;
        }
    }

    /**
     * 格式化带占位符的字符串资源
     *
     * @param res      字符资源id
     * @param formatAs 替换占位符的字符串组
     * @return 格式化后的字符串
     */
    public String strFormat(int res, Object... formatAs) {
        // The arguments fill the placeholders in order. A pattern with more placeholders than
        // arguments throws MissingFormatArgumentException.
        return String.format(mContext.getResources().getString(res), formatAs);
    }

}
