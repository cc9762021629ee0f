package com.lanlafen.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanlafen.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "exb_android";
  public static final int VERSION_CODE = 2017071917;
  public static final String VERSION_NAME = "2.5.4";
}
