/*
 * Callback taking the list index of the environment linkage to edit.
 */
package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

/**
 * 编辑第 position 条环境联动
 */
public interface IEditEvnLinkage {

    void onEdit(int position);
}
