package com.alletia.skotlinextensions;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alletia.skotlinextensions";
  public static final String BUILD_TYPE = "release";
}
