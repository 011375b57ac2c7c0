// Stand-in for TimePickerView of the PickerView library (com.airsaid.pickerviewlibrary), which no
// registry serves: a year and month picker shown as a dialog with two number wheels; "确定"
// reports the first day of the chosen month. The wheels keep the system text size.
package com.airsaid.pickerviewlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /**
     * Only the year-and-month layout is defined here, while the library's Type also offers layouts
     * with days, hours and minutes; show() never reads mType, so it always builds the same two
     * wheels.
     */
    public enum Type {
        /** 年、月 */
        YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private final Type mType;
    private boolean mCyclic = true;
    private float mTextSize;
    private int mStartYear = 1900;
    private int mEndYear = 2100;
    private Date mTime = new Date();
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        mContext = context;
        mType = type;
    }

    /**
     * 滚轮是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    /**
     * 可选的年份范围（含两端）
     */
    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    /**
     * 初始选中的时间
     */
    public void setTime(Date date) {
        mTime = date;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mTime);
        final NumberPicker year = new NumberPicker(mContext);
        year.setMinValue(mStartYear);
        year.setMaxValue(mEndYear);
        year.setValue(Math.max(mStartYear, Math.min(mEndYear, calendar.get(Calendar.YEAR))));
        year.setWrapSelectorWheel(mCyclic);
        final NumberPicker month = new NumberPicker(mContext);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        month.setWrapSelectorWheel(mCyclic);

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        wheels.addView(year, params);
        wheels.addView(month, new LinearLayout.LayoutParams(params));

        new AlertDialog.Builder(mContext)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mListener != null) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(year.getValue(), month.getValue() - 1, 1);
                        mListener.onTimeSelect(chosen.getTime());
                    }
                })
                .show();
    }
}
