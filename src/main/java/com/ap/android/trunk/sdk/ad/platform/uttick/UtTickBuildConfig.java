/*
 * Holds build-time constants for this adapter module: version fields, debug flag, package id,
 * build type and flavor.
 */
package com.ap.android.trunk.sdk.ad.platform.uttick;

public final class UtTickBuildConfig {

    public static final String VERSION_NAME = "";

    public static final int VERSION_CODE = -1;


    /**
     * A constant false, so any DEBUG check in this module always takes the non-debug path.
     */
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.ap.android.trunk.sdk.ad.platform.uttick";

    /**
     * @deprecated Use {@link #APPLICATION_ID} instead
     */
    @Deprecated
    public static final String LIBRARY_PACKAGE_NAME = "com.ap.android.trunk.sdk.ad.platform.uttick";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

}
