/*
 * RecyclerView adapter for booking records: convert fills each row from a ForespeakView and sets
 * the state button from its isState code. Cancel and pay actions on active bookings are passed to
 * the presenter with the booking ID.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ForespeakView;
import com.cymenia.cloudparking.mvp.presenter.CPBookingListActivityPresenter;
import com.cymenia.cloudparking.utils.TxtUtil;

import java.util.List;

/**
 * 预约记录列表Adapter
 */

public class CPBookingListAdapter extends BaseQuickAdapter<ForespeakView, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();

    /**
     * Receives the cancel and pay requests from rows; it is supplied by the constructor.
     */
    private CPBookingListActivityPresenter mPresenter;

    public CPBookingListAdapter(CPBookingListActivityPresenter presenter, List<ForespeakView> list) {
        super(R.layout.item_cp_booking, list);
        this.mPresenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ForespeakView item) {
        // The first character of the car number goes to the region-code view and the rest to the
        // plate view, so the number must not be empty. The pay button and remark are hidden first
        // because rows are recycled, and only the active-booking case shows the pay button again.
        helper.setText(R.id.txt_booking_reg_code, item.getCarNo().substring(0, 1))
                .setText(R.id.txt_booking_number_plate, item.getCarNo().substring(1))
                .setText(R.id.txt_booking_parking_name, item.getPL_Name())
                .setText(R.id.txt_booking_start_time, strFormat(R.string.expects_inbound_colon,
                        item.getStartTime()))
                .setText(R.id.txt_booking_end_time, strFormat(R.string.expects_outbound_colon,
                        item.getEndTime()))
                .setText(R.id.txt_booking_total, strFormat(R.string.total_colon,
                        TxtUtil.getTwoDecimalPlaces(item.getTotalFee(), 100)))
                .setVisible(R.id.btn_booking_to_pay, false)
                .setVisible(R.id.txt_booking_remark, false);

        Button button = helper.getView(R.id.btn_booking_state);

        switch (item.getIsState()) {
            case 2: // 2：已过期
                setStateDisable(button, R.string.time_out);
                break;
            case 3: // 3：已入库
                setStateDisable(button, R.string.inbounding);
                break;
            case 4: // 4：已支付
                setStateDisable(button, R.string.already_pay);
                break;
            case 0: // 0：已取消
                setStateDisable(button, R.string.cancelled);
                break;
            // Only an active booking gets a clickable red cancel button and a visible pay button;
            // both listeners capture this item's ID, so each click acts on that row's own booking.
            case 1: // 1：预约中
                button.setClickable(true);
                button.setBackgroundResource(R.drawable.btn_red_rounded_selector);
                button.setText(R.string.cancel);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.toCancel(item.getID());
                    }
                });
                helper.setVisible(R.id.btn_booking_to_pay, true)
                        .setOnClickListener(R.id.btn_booking_to_pay,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPresenter.getBookingOrder(item.getID());
                                    }
                                });
                break;
            default:
                break;
        }
    }

    /**
     * Turns the button into a grey, non-clickable label showing resId; every finished booking
     * state uses it.
     */
    public void setStateDisable(Button button, int resId) {
        button.setClickable(false);
        button.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        button.setText(resId);
    }

    /**
     * Fills the single placeholder of string resource resId with msg.
     */
    public String strFormat(int resId, String msg) {
        return String.format(mContext.getResources().getString(resId), msg);
    }
}
