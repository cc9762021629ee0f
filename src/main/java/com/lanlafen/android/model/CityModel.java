/*
 * Area node that adds a list of CountryModel children named countrys.
 */
package com.lanlafen.android.model;

import java.util.ArrayList;

/**
 * 城市Bean
 */
public class CityModel extends AreaModel {

    public ArrayList<CountryModel> countrys;
}
