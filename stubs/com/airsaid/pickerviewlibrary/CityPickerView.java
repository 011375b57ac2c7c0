// Stand-in for CityPickerView of the PickerView library (com.airsaid.pickerviewlibrary), which no registry serves:
// picks province, then city, then district in three list dialogs and reports the choice to OnCitySelectListener
// (both callbacks). The library ships a full national region list; this stand-in holds a small sample of regions.
package com.airsaid.pickerviewlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.airsaid.pickerviewlibrary.listener.OnCitySelectListener;

import java.util.LinkedHashSet;

public class CityPickerView {

    /**
     * 每项为 {省, 市, 区...}
     */
    private static final String[][] REGIONS = {
            {"北京市", "北京市", "东城区", "西城区", "朝阳区", "海淀区"},
            {"山西省", "太原市", "小店区", "迎泽区", "杏花岭区", "万柏林区"},
            {"山西省", "大同市", "平城区", "云冈区"},
            {"上海市", "上海市", "黄浦区", "徐汇区", "浦东新区"},
            {"广东省", "广州市", "越秀区", "天河区", "海珠区"},
            {"广东省", "深圳市", "福田区", "南山区", "宝安区"},
    };

    private final Context mContext;
    private OnCitySelectListener mListener;

    public CityPickerView(Context context) {
        mContext = context;
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        mListener = listener;
    }

    public void show() {
        final String[] provinces = distinct(0, null, null);
        new AlertDialog.Builder(mContext)
                .setItems(provinces, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCities(provinces[which]);
                    }
                })
                .show();
    }

    private void showCities(final String province) {
        final String[] cities = distinct(1, province, null);
        new AlertDialog.Builder(mContext)
                .setTitle(province)
                .setItems(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDistricts(province, cities[which]);
                    }
                })
                .show();
    }

    private void showDistricts(final String province, final String city) {
        final String[] districts = distinct(2, province, city);
        new AlertDialog.Builder(mContext)
                .setTitle(province + city)
                .setItems(districts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onCitySelect(province + city + districts[which]);
                            mListener.onCitySelect(province, city, districts[which]);
                        }
                    }
                })
                .show();
    }

    /**
     * level 0 所有省，1 省下的市，2 省市下的区（按表中顺序，去重）
     */
    private static String[] distinct(int level, String province, String city) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (String[] region : REGIONS) {
            if (level == 0) {
                set.add(region[0]);
            } else if (level == 1 && region[0].equals(province)) {
                set.add(region[1]);
            } else if (level == 2 && region[0].equals(province) && region[1].equals(city)) {
                for (int i = 2; i < region.length; i++) {
                    set.add(region[i]);
                }
            }
        }
        return set.toArray(new String[0]);
    }
}
