package com.alletia.optimus;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alletia.optimus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 2024041010;
  public static final String VERSION_NAME = "1.0.12";
  public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
  public static final String API_VERSION = "1";
  public static final int PORT = 28000;
}
