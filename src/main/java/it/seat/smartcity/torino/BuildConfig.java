package it.seat.smartcity.torino;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.seat.smartcity.torino";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "1.2";
  public static final int DATABASE_VERSION = 59;
}
