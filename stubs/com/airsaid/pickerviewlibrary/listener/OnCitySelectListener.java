// Stand-in for OnCitySelectListener of the PickerView library (com.airsaid.pickerviewlibrary), which no registry
// serves: the callback of CityPickerView.
package com.airsaid.pickerviewlibrary.listener;

public interface OnCitySelectListener {

    /**
     * 选中的省、市、区连在一起，如 "山西省太原市小店区"
     */
    void onCitySelect(String str);

    void onCitySelect(String province, String city, String district);
}
