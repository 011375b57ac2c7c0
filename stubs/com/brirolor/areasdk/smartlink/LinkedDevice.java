/*
 * Stand-in: a device that answered the smart-link sender (see SetupActionBase). The callers only keep it in a list.
 */
package com.brirolor.areasdk.smartlink;

/**
 * 收到配网信息的设备
 */
public class LinkedDevice {
}
