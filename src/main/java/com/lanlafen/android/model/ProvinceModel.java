/*
 * Area node that adds a list of CityModel children named citys.
 */
package com.lanlafen.android.model;

import java.util.ArrayList;

/**
 * 地区信息
 */
public class ProvinceModel extends AreaModel {

    public ArrayList<CityModel> citys;
}
