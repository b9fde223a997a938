/*
 * Lets the SDK read the OAID only while APCore holds no device parameters.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.core.APCore;

/**
 * 设备标识的来源：接入方给出设备参数时，SDK 不自行读取 OAID
 */
public final class DeviceIdProvider {

    public static boolean isOaidAllowed() {
        return APCore.getDeviceParams() == null;
    }
}
