/*
 * Receives the chosen record type, which the adapter reports as the row position.
 */
package com.brirolor.smarthome.page.historyrecord.historyrecorddialog;

/**
 * 选择了一种记录类型
 */
public interface ISelectRecordType {

    void onSelected(int recordType);
}
