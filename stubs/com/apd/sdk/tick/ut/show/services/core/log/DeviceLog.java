// Stand-in for the ut ad network (com.apd.sdk.tick.ut, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.tick.ut.show.services.core.log;

public final class DeviceLog {
    private static volatile int logLevel;

    private DeviceLog() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
