/*
 * Detail view contract that shows one cat-eye file either as a photo or as a video.
 */
package com.brirolor.smarthome.page.historyrecord.recorddetail;

import com.brirolor.smarthome.bean.CatEyeFile;

/**
 * 记录详情页：显示选中的图片或播放选中的视频
 */
public interface IHistoryRecordDetail {

    void playPhoto(CatEyeFile item);

    void playVideo(CatEyeFile item);
}
