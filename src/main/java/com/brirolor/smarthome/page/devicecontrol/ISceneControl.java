package com.brirolor.smarthome.page.devicecontrol;

/**
 * 执行情景列表中第 index 个情景
 */
public interface ISceneControl {

    void controlScene(int index);
}
