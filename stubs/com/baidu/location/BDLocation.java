// Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation), which no registry
// serves: one fix as LocationClient made it from the standin.location setting.
package com.baidu.location;

public class BDLocation {

    /** The result type of a failed location request. */
    public static final int TypeServerError = 167;
    /** The result types of a request that failed for want of a network, or of usable criteria. */
    public static final int TypeNetWorkException = 63;
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private String district;
    private String street;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** A fix with the address that the setting standin.location.address ("district,street") gives for it. */
    BDLocation(int locType, double latitude, double longitude, String district, String street) {
        this(locType, latitude, longitude);
        this.district = district;
        this.street = street;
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

    /** The stand-in does no address look-up: the district and street are those of the setting, else null. */
    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return district == null || street == null ? null : district + street;
    }
}
