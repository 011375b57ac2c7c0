/*
 * Leaf of the province tree: one community's id and display name, read-only.
 */
package com.welmelor.app.entity;

/**
 * 社区
 */
public class BaseCountry {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
