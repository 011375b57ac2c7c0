/*
 * Binds each parking history record to a row layout. The plate is split into a two-character
 * prefix and the rest, the car type, record type and access time are copied into text views, and
 * the record image is loaded into a rounded thumbnail. Tapping the thumbnail calls showBigImage,
 * which looks up a viewer activity by class name and starts it with the tap point and the image
 * path. The presenter's view is cast to Activity, both for image loading and for launching, so it
 * must be an Activity.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarParkRecord1;
import com.cymenia.cloudparking.mvp.presenter.CPParkRecordPresenter;
import com.cymenia.cloudparking.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * 停车历史记录列表适配器
 */
public class CPParkRecordAdapter extends BaseQuickAdapter<CarParkRecord1, BaseViewHolder> {

    private CPParkRecordPresenter mPresenter;

    public CPParkRecordAdapter(CPParkRecordPresenter presenter, List<CarParkRecord1> data) {
        super(R.layout.item_cppark_record, data);
        mPresenter = presenter;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CarParkRecord1 item) {
        String number = StringUtils.checkStrinNull(item.getPlateNum());
        // Only 7- or 8-character plates are split. For example, a 7-character value "AB12345"
        // gives "AB" and "12345" as the two format arguments. Any other length, including empty,
        // shows the illegal-plate text.
        if (number.length() == 7 || number.length() == 8) {
            helper.setText(R.id.tv_parkcar_number, strFormat(R.string.card_number, number.substring(0, 2), number.substring(2, number.length())));
        } else {
            helper.setText(R.id.tv_parkcar_number, R.string.illegal_plateId);
        }
        helper
                .setText(R.id.tv_parkcar_cost, item.getCarTypeName())
                .setText(R.id.tv_car_coming_out, item.getTypeName())
                .setText(R.id.tv_parkcar_end_date, item.getAccessTime());

        // The corner radius of 10 is in pixels. The same drawable serves as the placeholder while
        // loading and as the error image, so a failed load leaves it in place.
        Glide.with((Activity) mPresenter.getView())
                .load(item.getImgUrl())
                .apply(new RequestOptions()
                        .transform(new RoundedCorners(10))
                        .placeholder(R.drawable.fail_ss)
                        .error(R.drawable.fail_ss))
                .into((ImageView) helper.getView(R.id.iv_parkcar_img));

        // 车检图片点击
        helper.getView(R.id.iv_parkcar_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every bind, so a recycled row always opens the
                // image of the item it now shows.
                showBigImage(item.getImgUrl(), helper.getView(R.id.iv_parkcar_img));
            }
        });
    }

    /**
     * 以反射的方式启动 <br />
     *
     * @param imgPath 图片地址
     * @param v       当前被点击的view
     */
    public void showBigImage(String imgPath, ImageView v) {
        // The class is loaded and built through its public no-argument constructor only to confirm
        // that it is an Activity. Any reflective failure is printed and nothing is started.
        Object activity = null;
        try {
            Class clazz = null;
            clazz = Class.forName("com.welmelor.app.ui.PicShowActivity");
            Constructor cons = clazz.getConstructor();
            activity = cons.newInstance();

            if (activity instanceof Activity) {
                Intent intent = new Intent((Activity) mPresenter.getView(), activity.getClass());

                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // The extras carry the view's centre on screen. For example, a view at x 100 with
                // a measured width of 40 gives POINTX 120.
                intent.putExtra("POINTX", location[0] + v.getMeasuredWidth() / 2);
                intent.putExtra("POINTY", location[1] + v.getMeasuredHeight() / 2);
                intent.putExtra("FLAG", 1);
                intent.putExtra("IMGPATH", imgPath);

                ((Activity) mPresenter.getView()).startActivity(intent);
                ((Activity) mPresenter.getView()).overridePendingTransition(0, 0);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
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
        return String.format(mContext.getResources().getString(res), formatAs);
    }

    /**
     * 格式化车辆停车时间 <br />
     *
     * @param sTime
     * @return
     */
    public String getParkRecord(String sTime) {
        sTime = StringUtils.checkStrinNull(sTime);
        if (TextUtils.isEmpty(sTime)) {
            return "";
        } else {
            // Returns the text before the first space. A value made only of spaces splits into an
            // empty array, which the else branch turns into an empty string.
            String[] arr = sTime.split(" ");
            if (arr.length > 0) {
                return arr[0];
            } else {
                return "";
            }
        }
    }

    /**
     * 格式化时间 <br />
     * @param sTime
     * @return
     */
    public String formatTime(String sTime) {
        if (TextUtils.isEmpty(sTime)) {
            return "";
        } else {
            // replace removes every ".0" occurrence, not only the trailing one, so "12.0" becomes
            // "12".
            if (sTime.endsWith(".0"))
                return sTime.replace(".0", "");
            else
                return sTime;
        }
    }
}
