package com.brirolor.smarthome.page.camerapage;

/**
 * 摄像头列表页：查看第 position 个摄像头
 */
public interface ICameraListPage {

    void toViewCamera(int position);
}
