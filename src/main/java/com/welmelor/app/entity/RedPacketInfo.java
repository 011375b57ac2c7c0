/*
 * Holds a campaign id and name, with no accessors.
 */
package com.welmelor.app.entity;

/**
 * 红包活动
 */
public class RedPacketInfo {

    private String id;
    private String name;
}
