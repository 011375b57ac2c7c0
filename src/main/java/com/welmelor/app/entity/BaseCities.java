/*
 * City level of the province, city, community tree; baseCities holds BaseCountry entries.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 城市及其下的社区
 */
public class BaseCities {

    private String name;
    private List<BaseCountry> baseCities;

    public String getName() {
        return name;
    }

    public List<BaseCountry> getBaseCities() {
        return baseCities;
    }
}
