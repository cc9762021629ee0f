// Stand-in for Baidu location's BDLocation (com.baidu.location): one fix of the LocationClient stand-in, with the
// province, city, district and address of the nearest AllArea.txt district (null when no address was asked for
// or AllArea.txt cannot be read).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;

    private final double latitude;
    private final double longitude;
    private final String[] area;

    BDLocation(double latitude, double longitude, String[] area) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.area = area;
    }

    /** A fix taken from the setting counts as a GPS fix. */
    public int getLocType() {
        return TypeGpsLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres: the setting is taken as exact. */
    public float getRadius() {
        return 0f;
    }

    public String getProvince() {
        return area == null ? null : area[0];
    }

    public String getCity() {
        return area == null ? null : area[1];
    }

    public String getDistrict() {
        return area == null ? null : area[2];
    }

    public String getAddrStr() {
        return area == null ? null : NearestArea.address(area);
    }
}
