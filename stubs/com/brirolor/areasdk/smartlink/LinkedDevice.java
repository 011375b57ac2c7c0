/*
 * Stand-in: the smart-link sender that would report a linked device is not in this tree (see
 * SetupActionBase), so nothing creates one. The callers only keep it in a list.
 */
package com.brirolor.areasdk.smartlink;

/**
 * 收到配网信息的设备
 */
public class LinkedDevice {
}
