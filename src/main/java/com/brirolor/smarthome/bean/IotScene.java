/*
 * Read-only id and name of one V2 host scene; it has no setters, so it is filled from outside.
 */
package com.brirolor.smarthome.bean;

/**
 * V2 主机的情景
 */
public class IotScene {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
