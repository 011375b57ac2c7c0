/*
 * Binds each payment record to a row. The plate is split into a two-character prefix and the rest
 * when it has 7 or 8 characters, and the amount, old date, new date and charge time are shown
 * after each passes through StringUtils.checkStrinNull.
 */
package com.cymenia.cloudparking.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarPayRecord;
import com.cymenia.cloudparking.mvp.presenter.CPPayRecordPresenter;
import com.cymenia.cloudparking.utils.StringUtils;

import java.util.List;

/**
 * 停车日志列表适配器
 */
public class CPPayRecordAdapter extends BaseQuickAdapter<CarPayRecord, BaseViewHolder> {

    private CPPayRecordPresenter mPresenter;

    public CPPayRecordAdapter(CPPayRecordPresenter presenter, List<CarPayRecord> data) {
        super(R.layout.item_cppay_record, data);
        mPresenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarPayRecord item) {
        String number = StringUtils.checkStrinNull(item.getPlateNum());
        // Any other plate length, including an empty value, shows the illegal-plate string instead
        // of the formatted plate.
        if (number.length() == 7 || number.length() == 8) {
            helper.setText(R.id.tv_paycar_number, strFormat(R.string.card_number1, number.substring(0, 2), number.substring(2, number.length())));
        }else {
            helper.setText(R.id.tv_paycar_number, R.string.illegal_plateId);
        }

        // The amount is concatenated with an empty string, so it is already text before the null
        // check.
        helper
                .setText(R.id.tv_paycar_cost, StringUtils.checkStrinNull(item.getPayMoney()+""))
                .setText(R.id.tv_paycar_start_date, StringUtils.checkStrinNull(item.getOldDate()))
                .setText(R.id.tv_paycar_end_date, StringUtils.checkStrinNull(item.getNewDate()))
                .setText(R.id.tv_paycar_paytime, StringUtils.checkStrinNull(item.getChargeTime()));
    }

    /**
     * 格式化带占位符的字符串资源
     *
     * @param res      字符资源id
     * @param formatAs 替换占位符的字符串组
     * @return 格式化后的字符串
     */
    public String strFormat(int res, Object... formatAs) {
        // The arguments fill the resource's placeholders in order, and the pattern is read through
        // the adapter's context.
        return String.format(mContext.getResources().getString(res), formatAs);
    }
}
