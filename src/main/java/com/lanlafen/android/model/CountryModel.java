package com.lanlafen.android.model;

/**
 * 地区信息
 */
public class CountryModel  extends AreaModel {
}
