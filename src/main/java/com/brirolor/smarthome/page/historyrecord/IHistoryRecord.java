/*
 * Lets callers reload a history record list, with or without a loading dialog.
 */
package com.brirolor.smarthome.page.historyrecord;

/**
 * 猫眼历史记录列表
 */
public interface IHistoryRecord {

    void refresh(boolean isShowLoading);
}
