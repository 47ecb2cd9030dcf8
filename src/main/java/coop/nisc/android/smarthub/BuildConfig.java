package coop.nisc.android.smarthub;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "coop.nisc.android.smarthub";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "24.3.0.12482";
  public static final boolean CRASH_REPORTING_ENABLED = true;
  public static final int VERSION_CODE = 12482;
}
