/*
 * Binds valet payment records to expandable rows. Summary and detail fields are filled through
 * strFormat, the pay method code is mapped to a label, and a details toggle shows or hides
 * hint_layout. Expanded records are remembered in expandedItems: convert reads it on every bind
 * and the toggle updates it on every click, so the open state follows the record rather than the
 * recycled view. showDetails keeps the visibility, arrow icon and label in step.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetPayRecordBean;
import com.cymenia.cloudparking.utils.StringUtils;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class CPPayRecordTab2Adapter extends BaseQuickAdapter<ValetPayRecordBean, BaseViewHolder> {

    /**
     * Membership is by object identity through IdentityHashMap, so two records that are equal by
     * equals still expand independently, and new bean instances after a data reload start
     * collapsed. An entry is removed only when its row is collapsed.
     */
    private final Set<ValetPayRecordBean> expandedItems = Collections.newSetFromMap(new IdentityHashMap<ValetPayRecordBean, Boolean>());

    public CPPayRecordTab2Adapter() {
        super(R.layout.item_pay_record_valet);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ValetPayRecordBean item) {
        // The pay amount goes through Html.fromHtml, so any markup in the pay_amount resource is
        // rendered rather than shown as text.
        helper.setText(R.id.pay_amount, Html.fromHtml(strFormat(R.string.pay_amount, StringUtils.checkStrinNull(item.getDiscountPrice()))))
                .setText(R.id.valet_pay_car_payTime, strFormat(R.string.pay_time, StringUtils.checkStrinNull(item.getPlaceOrder())))
                .setText(R.id.valet_pay_car_plateName, strFormat(R.string.park_lot_space, StringUtils.checkStrinNull(item.getParkName())))
                .setText(R.id.valet_pay_car_plateId, strFormat(R.string.plateId_space, StringUtils.checkStrinNull(item.getPlateId())))
                .setText(R.id.valet_pay_car_inTime, strFormat(R.string.in_time, StringUtils.checkStrinNull(item.getInTime())))
                .setText(R.id.valet_pay_car_outTime, strFormat(R.string.out_time, StringUtils.checkStrinNull(item.getOutTime())))
                .setText(R.id.valet_pay_car_atTime, strFormat(R.string.pay_record_at_time, StringUtils.checkStrinNull(item.getAtTime())))
                .setText(R.id.valet_pay_car_getTime, strFormat(R.string.charging_duration_colon, StringUtils.checkStrinNull(item.getGetTime())))
                .setText(R.id.valet_pay_car_orderNo, strFormat(R.string.orderNo_space, StringUtils.checkStrinNull(item.getOrderBH())));
        // 设置支付渠道
        switch (StringUtils.checkStrinNull(item.getZffs())) {
            // Codes "2", "3" and "4" map to labels. Any other value, including an empty string,
            // shows null_string.
            case "2":   // 支付宝
                helper.setText(R.id.valet_pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.ali_pay)));
                break;
            case "3":   // 微信
                helper.setText(R.id.valet_pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.wechat_pay)));
                break;
            case "4":   // 其他
                helper.setText(R.id.valet_pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.string_other)));
                break;
            default:
                helper.setText(R.id.valet_pay_car_payWay, strFormat(R.string.pay_way, mContext.getResources().getString(R.string.null_string)));
                break;
        }

        // Applying the remembered state on every bind resets a recycled row that was left open by
        // another record.
        showDetails(helper, expandedItems.contains(item));
        // The listener captures this bind's helper and item and is replaced on each bind, so a
        // click always acts on the record the row currently shows.
        helper.setOnClickListener(R.id.tv_show_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout hintLayout = helper.getView(R.id.hint_layout);
                // The toggle reads the current visibility of hint_layout, which convert sets from
                // expandedItems, so the open state follows the item. INVISIBLE counts as open, so
                // the next click hides it.
                boolean open = hintLayout.getVisibility() == View.GONE;
                if (open) {
                    expandedItems.add(item);
                } else {
                    expandedItems.remove(item);
                }
                showDetails(helper, open);
            }
        });
    }

    /** Shows or hides the row's details, with the matching arrow and label on tv_show_details. */
    private void showDetails(BaseViewHolder helper, boolean open) {
        helper.getView(R.id.hint_layout).setVisibility(open ? View.VISIBLE : View.GONE);
        Drawable arrow = mContext.getResources().getDrawable(open ? R.drawable.drop_up_icon : R.drawable.drop_down_icon);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first. With empty bounds the arrow would not appear.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        ((TextView) helper.getView(R.id.tv_show_details)).setCompoundDrawables(arrow, null, null, null);
        // The labels are fixed strings rather than resources: the collapse text when open and the
        // view-details text when closed.
        helper.setText(R.id.tv_show_details, open ? "收起" : "查看详情");
    }

    /**
     * 格式化带占位符的字符串资源
     *
     * @param res      字符资源id
     * @param formatAs 替换占位符的字符串组
     * @return 格式化后的字符串
     */
    public String strFormat(int res, Object... formatAs) {
        return String.format(mContext.getResources().getString(res), formatAs);
    }
}
