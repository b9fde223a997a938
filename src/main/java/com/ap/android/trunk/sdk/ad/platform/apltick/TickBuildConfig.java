package com.ap.android.trunk.sdk.ad.platform.apltick;

/**
 * Build configuration constants.
 */
public final class TickBuildConfig {
  /**
   * Whether or not this is a debug build.
   */
  public static final boolean DEBUG = false;

  /**
   * The integration package name.
   */
  public static final String PACKAGE_NAME = "com.ap.android.trunk.sdk.ad.platform.apltick";

  /**
   * The legacy integration package name.
   */
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.ap.android.trunk.sdk.ad.platform.apltick";

  /**
   * The build type.
   */
  public static final String BUILD_TYPE = "release";

  /**
   * The build flavor.
   */
  public static final String FLAVOR = "";

  /**
   * The version code.
   */
  public static final int VERSION_CODE = -1;

  /**
   * The version name.
   */
  public static final String VERSION_NAME = "";
}
