/*
 * Fixed build constants: a release build with debugging off, the package name, version code -1 and
 * an empty version name.
 */
package com.ap.android.trunk.sdk.ad.platform.tpntick;

public final class TpnBuildConfig {
    public static final boolean IS_DEBUG = false;
    public static final String APP_PACKAGE_NAME = "com.ap.android.trunk.sdk.ad.platform.tpntick";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.ap.android.trunk.sdk.ad.platform.tpntick";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
