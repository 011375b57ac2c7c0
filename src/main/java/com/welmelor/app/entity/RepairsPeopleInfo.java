/*
 * One repair worker: id and display name, read-only.
 */
package com.welmelor.app.entity;

/**
 * 物业报修处理人员
 */
public class RepairsPeopleInfo {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
