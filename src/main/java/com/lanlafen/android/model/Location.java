/*
 * Serializable location holder with eight string fields. AppMgr saves six of them (all but
 * citycode and countrycode) to preferences and rebuilds them through the no-arg constructor, and
 * toString prints all eight for logging.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 地理位置信息
 */
public class Location implements Serializable {
    public String province;
    public String city;
    public String district;
    public String lat;
    public String lon;
    public String addr;
    public String citycode;
    public String countrycode;

    /**
     * Leaves every field null; AppMgr.getLocation fills the six stored ones afterwards.
     */
    public Location() {
    }

    public Location(String province, String city, String district, String lat, String lon, String addr, String citycode, String countrycode) {
        this.province = province;
        this.city = city;
        this.district = district;
        // lat and lon are stored as given, so a missing value stays null and
        // TextUtils.isEmpty treats it as empty.
        this.lat = lat;
        this.lon = lon;
        this.addr = addr;
        this.citycode = citycode;
        this.countrycode = countrycode;
    }

    @Override
    public String toString() {
        return "Location{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", addr='" + addr + '\'' +
                ", citycode='" + citycode + '\'' +
                ", countrycode='" + countrycode + '\'' +
                '}';
    }
}
