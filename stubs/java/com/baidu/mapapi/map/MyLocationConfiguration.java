// Stand-in for Baidu map's MyLocationConfiguration (com.baidu.mapapi.map): how the device's position is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    private final LocationMode mode;
    private final boolean enableDirection;
    private final BitmapDescriptor marker;

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.marker = marker;
    }
}
