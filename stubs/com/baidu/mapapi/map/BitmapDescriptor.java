// Stand-in for the Baidu map SDK's icon (com.baidu.mapapi.map.BitmapDescriptor), which no registry
// serves: the drawable resource of a marker icon; recycle() releases it.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }
}
