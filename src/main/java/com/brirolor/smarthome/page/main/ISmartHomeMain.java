package com.brirolor.smarthome.page.main;

/**
 * 智能家居首页：选择了机器列表中的第 position 项
 */
public interface ISmartHomeMain {

    void selectedMachine(int position);
}
