/*
 * Adapter for the home screen's list of vehicles at the gates: each CarInfo row shows the plate,
 * entry or exit, the park and the time in the lot, plus a lock button whose look and click action
 * follow the lock status. Clicks go back through the presenter's view, which either confirms
 * locking or unlocking or shows a tip.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.mvp.presenter.CPMainActivityPresenter;
import com.cymenia.cloudparking.utils.StringUtils;

/**
 * 首页通道车辆数据适配器
 */
public class CPIndexCarListAdapter extends BaseQuickAdapter<CarInfo, BaseViewHolder> {

    private CPMainActivityPresenter mPresenter;

    /**
     * No list is passed here, so the data is set on the adapter afterwards.
     */
    public CPIndexCarListAdapter(CPMainActivityPresenter presenter) {
        super(R.layout.item_index_cars_list);
        this.mPresenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CarInfo item) {
        // Fields pass through checkStrinNull before display; an in/out value of "1" shows the
        // warehousing text, and any other value shows the out-of-stock text.
        helper.setText(R.id.car_number, StringUtils.checkStrinNull(item.getPlateId()))
                .setText(R.id.index_inout,
                        TextUtils.equals("1", StringUtils.checkStrinNull(item
                                .getIn_out())) ?
                                mContext.getResources()
                                        .getString(R.string.warehousing) : mContext
                                .getResources().getString(R.string.out_stock))
                .setText(R.id.park_location, //停车场
                        strFormat(R.string.parking_lot,
                                StringUtils.checkStrinNull(item.getParkName())))
                .setText(R.id.index_car_in_time, // 在库时长 -- 天 -- 时 -- 分
                        "在库时长：" + StringUtils.checkStrinNull(item.getDay()) + " 天"
                                + StringUtils.checkStrinNull(item.getHour()) + " 时"
                                + StringUtils.checkStrinNull(item.getMin()) + " 分");

        String lockStatus = StringUtils.checkStrinNull(item.getLockStatus());
        // Status "0" shows an orange lock label, "1" an unlock label and "2" an already-unlocked
        // label; other values leave the view as it was styled before.
        switch (lockStatus){
            case "0": helper.setText(R.id.tv_lock, "锁车")
                    .setTextColor(R.id.tv_lock, Color.parseColor("#ff6900"))
                    .setBackgroundRes(R.id.tv_lock, R.drawable.btn_lock_car);break;
            case "1": helper.setText(R.id.tv_lock, "解锁")
                    .setTextColor(R.id.tv_lock, Color.WHITE)
                    .setBackgroundRes(R.id.tv_lock, R.drawable.btn_unlocked);break;
            case "2": helper.setText(R.id.tv_lock, "已解锁")
                    .setTextColor(R.id.tv_lock, Color.WHITE)
                    .setBackgroundRes(R.id.tv_lock, R.drawable.btn_unlocked_press);break;
            default:break;
        }
        helper.setOnClickListener(R.id.tv_lock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at click time, so the action follows the item's current
                // value: "0" and "1" both open the confirm dialog for this car, while "2" only
                // shows a tip.
                switch (StringUtils.checkStrinNull(item.getLockStatus())){
                    case "0":
                    case "1":
                        mPresenter.getView().showLockCarConfirmDialog(item);
                        break;
                    case "2":mPresenter.getView()
                            .showShort(mContext.getString(R.string.clock_car_tips));break;
                    default:break;
                }
            }
        });
    }

    /**
     * Takes varargs so that a format with several placeholders can be filled in one call.
     */
    public String strFormat(int resId, Object... msg) {
        return String.format(mContext.getResources().getString(resId), msg);
    }
}
