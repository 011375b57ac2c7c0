/*
 * Callbacks for a level-by-level picker. Each level's names go to setDate, and the final room or
 * community choice ends the pick through gotLastAndGoBack.
 */
package com.welmelor.app.mvp.mvpinterface;

import android.support.annotation.StringRes;

import java.util.List;

/**
 * 区域 / 小区 / 房间选择页（HaiNaChooseRoomActivity）与 HaiNaChooseRoomPresenter 之间的接口
 */
public interface HaiNaChooseRoomInterface {

    /**
     * 显示这一级的名称列表
     */
    void setDate(List<String> list);

    /**
     * 选到了最后一级，带着结果返回
     *
     * @param pri_url 房间所在小区的私有服务地址（只有房间有）
     */
    void gotLastAndGoBack(String id, String name, String pri_url);

    void showLoading();

    void hideLoading();

    void showMsg(@StringRes int resId);

    void showMsg(String msg);
}
