/*
 * Read-only pair of a subsystem type code and its host address; toString prints both for logging.
 */
package com.brirolor.mobileapi.pri;

/**
 * 私有云的子系统：SubSystem 为类型（1 智能门禁，3 云停车），SubSystemHost 为其服务地址
 */
public class SubSystemModel {
    private int SubSystem;
    private String SubSystemHost;

    public int getSubSystem() {
        return SubSystem;
    }

    public String getSubSystemHost() {
        return SubSystemHost;
    }

    @Override
    public String toString() {
        return "SubSystemModel{" +
                "SubSystem=" + SubSystem +
                ", SubSystemHost='" + SubSystemHost + '\'' +
                '}';
    }
}
