/*
 * Compile-time build constants: a fixed package name string, a release build type, a disabled
 * debug flag, and empty or -1 values for flavor, channel and version code.
 */
package com.ap.android.trunk.sdk.buildinfo;

public final class BuildInfo {

    public static final boolean isDebug = false;

    public static final String adPackageName = "com.ap.android.trunk.sdk.ad.platform.c2t.vg";

    @Deprecated
    public static final String legacyAdPackageName = "com.ap.android.trunk.sdk.ad.platform.c2t.vg";

    public static final String buildType = "release";

    public static final String flavor = "";

    public static final int versionCode = -1;

    public static final String channel = "";

}
