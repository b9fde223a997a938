/*
 * Build constants for the DSP platform module: a release build with debug off, version code 1 and
 * version name 1.0. The deprecated legacy package name holds the same string as packageName.
 */
package com.ap.android.trunk.sdk.ad.platform.dsp;

public final class DspBuildConfig {
  public static final boolean isDebug = false;
  public static final String packageName = "com.ap.android.trunk.sdk.ad.platform.dsp";

  /**
   * @deprecated
   * @see #packageName
   */
  @Deprecated
  public static final String legacyPackageName = "com.ap.android.trunk.sdk.ad.platform.dsp";

  public static final String buildType = "release";
  public static final String flavorName = "";
  public static final int versionCode = 1;
  public static final String versionName = "1.0";
}
