/*
 * Top of the tree: each province holds BaseCities entries, and each of those holds BaseCountry
 * entries.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 省份及其下的城市
 */
public class BaseProvinces {

    private String name;
    private List<BaseCities> baseCities;

    public String getName() {
        return name;
    }

    public List<BaseCities> getBaseCities() {
        return baseCities;
    }
}
