package com.bridavio.p2plib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bridavio.p2plib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.11.0";
  public static final String SDK_VERSION = "EX-Android-release-20201217";
  public static final String SDK_COMPANY = "acme_vendor";  // COMPANY_NAME
  public static final String SIGNALING_VERSION = "V2.0";  // SIGNALING_VERSION
}
