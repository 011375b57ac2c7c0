// Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation), which no registry
// serves: one fix as LocationClient made it from the standin.location setting.
package com.baidu.location;

public class BDLocation {

    /** The result type of a failed location request. */
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The accuracy radius in metres: the position comes from the setting as it stands, so 0. */
    public float getRadius() {
        return 0f;
    }

    /** The stand-in does no address look-up: the district, street and address are null. */
    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
