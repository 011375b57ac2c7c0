/*
 * Wrapper for the navBars list of bottom tabs.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 主页索引：底部导航栏（2 项或 4 项）
 */
public class NavigationBean {

    private List<Navigation> navBars;

    public List<Navigation> getNavBars() {
        return navBars;
    }
}
