/*
 * Callbacks from CaptureInfoAdapter for its two row actions: deleting a record and opening its
 * image large.
 */
package com.brirolor.smarthome.page.alarminfo;

import com.brirolor.smarthome.bean.CaptureRecord;

/**
 * 抓拍记录列表的操作
 */
public interface ICaptureListener {

    void deleteCaptureRecord(CaptureRecord record);

    /**
     * 查看第 position 张抓拍大图
     */
    void showEnlargePic(int position, String imageUrl);
}
