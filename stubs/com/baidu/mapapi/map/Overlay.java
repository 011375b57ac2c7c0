// Stand-in for the Baidu map SDK's overlay (com.baidu.mapapi.map.Overlay), which no registry
// serves: an item added to a BaiduMap, which remove() takes off again.
package com.baidu.mapapi.map;

public abstract class Overlay {

    private final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
