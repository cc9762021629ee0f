/*
 * Serializable set of address strings pairing ids with names for province, city and area, plus
 * lat, lon, radius, pointType and launch fields; it has no behavior.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

/**
 * 发布广告的地址信息
 */
public class ReleaseAddressModel implements Serializable {

    public String addressName;
    public String pointType;
    public String cityId;
    public String lon;
    public String radius;
    public String launchName;
    public String provinceName;
    public String areaId;
    public String launchObject;
    public String cityName;
    public String areaName;
    public String provinceId;
    public String lat;
}
