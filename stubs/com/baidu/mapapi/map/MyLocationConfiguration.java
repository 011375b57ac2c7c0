// Stand-in for the Baidu map SDK's my-location layer settings
// (com.baidu.mapapi.map.MyLocationConfiguration), which no registry serves.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        /** The location dot neither follows nor turns the map. */
        NORMAL
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    /**
     * @param customMarker null uses the default dot
     */
    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
