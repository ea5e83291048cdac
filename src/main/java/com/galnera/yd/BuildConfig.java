package com.galnera.yd;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.galnera.yd";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "Baidu";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "2.0";
}
