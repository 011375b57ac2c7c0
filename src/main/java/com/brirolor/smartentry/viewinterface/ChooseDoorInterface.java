/*
 * Callbacks a door-choosing screen implements for its presenter. They cover a report-and-close
 * failure path, the door items as icon/name maps, string lookup, messages and a loading indicator.
 */
package com.brirolor.smartentry.viewinterface;

import android.support.annotation.StringRes;

import java.util.List;
import java.util.Map;

/**
 * 选择门禁页面（ChooseDoorActivity）与 ChooseDoorPresenter 之间的接口
 */
public interface ChooseDoorInterface {

    /**
     * 门禁列表取不到：提示并关闭页面
     */
    void getDoorFailure(String msg);

    /**
     * 每一项含键 "item_img"（图标资源id）和 "item_txt"（门禁名称）
     */
    void setData(List<Map<String, Object>> data);

    void toFinish();

    String getStrById(@StringRes int id, Object... formatArgs);

    void showMsg(@StringRes int resId);

    void showMsg(String msg);

    void showLoading();

    void hideLoading();
}
