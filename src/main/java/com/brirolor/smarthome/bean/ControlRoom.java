/*
 * Read-only V2 room whose id and name are both Strings.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * V2 主机的房间
 */
public class ControlRoom implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Both values are quoted, so a null shows as 'null' rather than an empty string.
     */
    @Override
    public String toString() {
        return "ControlRoom{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
