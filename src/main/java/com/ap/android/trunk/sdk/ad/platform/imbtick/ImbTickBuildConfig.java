/*
 * Build constants for this module: a release build with debug off, no flavor, version code -1 and
 * an empty version name.
 */
package com.ap.android.trunk.sdk.ad.platform.imbtick;

public final class ImbTickBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ap.android.trunk.sdk.ad.platform.imbtick";
  /**
   * @deprecated Use {@link #APPLICATION_ID} instead.
   */
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.ap.android.trunk.sdk.ad.platform.imbtick";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
