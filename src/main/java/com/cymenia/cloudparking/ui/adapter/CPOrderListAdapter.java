/*
 * Adapter for payment records: each row shows the order number, the total and the creation time,
 * and the action button depends on the order state. Unpaid orders get a red pay button that asks
 * the presenter for order info. Paid and completed orders turn the button into a grey label and
 * show the payment type and time through setPayState.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordOrderView;
import com.cymenia.cloudparking.mvp.presenter.CPOrderListActivityPresenter;
import com.cymenia.cloudparking.utils.TxtUtil;

import java.util.List;

/**
 * 缴费记录列表Adapter
 */
public class CPOrderListAdapter extends BaseQuickAdapter<ParkingRecordOrderView, BaseViewHolder> {

    private CPOrderListActivityPresenter mPresenter;

    public CPOrderListAdapter(CPOrderListActivityPresenter presenter,
                              List<ParkingRecordOrderView> list) {
        super(R.layout.item_cp_order, list);
        this.mPresenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, ParkingRecordOrderView item) {
        // The total is formatted through TxtUtil.getTwoDecimalPlaces with the argument 100, the
        // same way as in the booking list.
        helper.setText(R.id.txt_order_id, strFormat(R.string.order_id_colon, item.getNo()))
                .setText(R.id.txt_order_total,
                        strFormat(R.string.total_colon,
                                TxtUtil.getTwoDecimalPlaces(item.getTotal_Fee(), 100)))
                .setText(R.id.txt_order_create_time,
                        strFormat(R.string.create_time_colon, item.getCreateTime()));

        Button button = helper.getView(R.id.btn_order_pay);

        // Rows are recycled, so each state sets the button's clickability, text and background and
        // the visibility of the payment lines itself.
        switch (item.getState()) {
            case 1: // 未支付
                button.setClickable(true);
                helper.setVisible(R.id.txt_order_pay_time, false)
                        .setVisible(R.id.txt_order_pay_type, false)
                        .setBackgroundRes(R.id.btn_order_pay, R.drawable.btn_red_rounded_selector)
                        .setText(R.id.btn_order_pay, R.string.to_pay)
                        .setOnClickListener(R.id.btn_order_pay,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The call carries nothing from this row.
                                        mPresenter.getOrderInfo();
                                    }
                                });
                break;
            // States 2 and 3 differ only in the button text, already paid versus complete.
            case 2: // 已支付
                button.setClickable(false);
                setPayState(helper, item);
                button.setText(R.string.already_pay);
                break;
            case 3:
                button.setClickable(false);
                setPayState(helper, item);
                button.setText(R.string.complete);
                break;
            default:
                break;
        }
    }

    /**
     * 0现金1支付宝2微信
     */
    void setPayState(BaseViewHolder helper, ParkingRecordOrderView item) {
        // Sets the payment type text, then shows the pay time and greys the button; an unknown
        // payment type leaves the type text unchanged but still makes it visible.
        switch (item.getPaymentType()) {
            case 0:
                helper.setText(R.id.txt_order_pay_type, R.string.cash_pay);
                break;
            case 1:
                helper.setText(R.id.txt_order_pay_type, R.string.ali_pay);
                break;
            case 2:
                helper.setText(R.id.txt_order_pay_type, R.string.wx_pay);
                break;
            default:
                break;
        }
        helper.setVisible(R.id.txt_order_pay_time, true)
                .setText(R.id.txt_order_pay_time,
                        strFormat(R.string.pay_time_colon, item.getTime()))
                .setVisible(R.id.txt_order_pay_type, true)
                .setBackgroundRes(R.id.btn_order_pay,
                        R.drawable.btn_gray_rounded_selector);
    }

    /**
     * Fills the one placeholder of resource resId with msg, such as the order number in the
     * order-id label.
     */
    public String strFormat(int resId, String msg) {
        return String.format(mContext.getResources().getString(resId), msg);
    }

}
