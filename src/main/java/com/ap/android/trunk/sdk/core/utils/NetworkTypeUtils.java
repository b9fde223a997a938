/*
 * Sorts the current connection into one of the six codes below. getNetworkType returns
 * NETWORK_NONE when there is no connectivity service, no active network, or the active network is
 * unavailable; otherwise checkNetState decides. checkNetState checks Wi-Fi before mobile, so Wi-Fi
 * wins whenever it is connected or connecting. For mobile, it maps the active network's subtype to
 * a generation and falls back to comparing the subtype name.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ap.android.trunk.sdk.StringDecoder;

public final class NetworkTypeUtils {
    /**
     * The return codes run from 1 to 6, so none of them is 0.
     */
    public static final int NETWORK_UNKNOWN = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_NONE = 3;
    public static final int NETWORK_2G = 4;
    public static final int NETWORK_3G = 5;
    public static final int NETWORK_4G = 6;

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (manager == null) {
            return NETWORK_NONE;
        } else {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isAvailable() ? checkNetState(manager, info) : NETWORK_NONE;
        }
    }


    private static int checkNetState(ConnectivityManager manager, NetworkInfo info) {
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State wifiStatus = wifiInfo.getState();
            // CONNECTING counts as well, so a Wi-Fi link that is still being set up is reported as
            // NETWORK_WIFI.
            if (wifiStatus != null && (wifiStatus == NetworkInfo.State.CONNECTED || wifiStatus == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }
        }
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            NetworkInfo.State mobileStatus = mobileInfo.getState();
            String subTypeName = mobileInfo.getSubtypeName();
            if (mobileStatus != null && (mobileStatus == NetworkInfo.State.CONNECTED || mobileStatus == NetworkInfo.State.CONNECTING)) {
                // The subtype is read from the active info passed in, not from mobileInfo. For
                // example, an active subtype of NETWORK_TYPE_LTE with mobile connected returns
                // NETWORK_4G (6).
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NETWORK_4G;
                    // Any subtype not listed above counts as 3G only if the mobile subtype name
                    // equals one of three decoded strings, ignoring case; otherwise the result is
                    // NETWORK_UNKNOWN.
                    default:
                        if (!subTypeName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                && !subTypeName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                && !subTypeName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            return NETWORK_UNKNOWN;
                        } else {
                            return NETWORK_3G;
                        }
                }
            }
        }

        // Reached when an active network is available but neither Wi-Fi nor mobile is connected or
        // connecting, so such a network is reported as NETWORK_NONE.
        return NETWORK_NONE;
    }
}
