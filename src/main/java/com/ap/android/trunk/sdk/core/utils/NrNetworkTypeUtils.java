/*
 * Reports the telephony network type for the default data subscription, and upgrades an LTE
 * reading to NETWORK_TYPE_NR (20) when the service state points to it. getNetworkType and
 * resolveNrNetworkType both get a subscription from getDefaultDataSubId. When one exists, they
 * call a per-subscription TelephonyManager method by reflection. They fall back to the manager's
 * plain getter when there is no subscription or the reflective call fails.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.ap.android.trunk.sdk.StringDecoder;

import java.lang.reflect.Method;

//get nr network type
public final class NrNetworkTypeUtils {
    public static final int ANDROID_Q_SDK_INT = 29;
    public static final int NETWORK_TYPE_NR = 20;

    public static int getNetworkType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Stays 0 if anything in the try throws, including a call on a null manager.
        int networkType = 0;
        try {
            int subId = getDefaultDataSubId();

            // -1 means no subscription id is available: either the device is below API 24, or
            // SubscriptionManager has no default data subscription.
            if (subId == -1) {
                networkType = manager.getNetworkType();
            } else {
                try {
                    Method method = TelephonyManager.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.TYPE);
                    method.setAccessible(true);
                    networkType = (Integer) method.invoke(manager, subId);
                } catch (Throwable throwable) {
                    networkType = manager.getNetworkType();
                }
            }
        } catch (Throwable ignore) {

        }

        // 13 is TelephonyManager.NETWORK_TYPE_LTE, and it is the only value rechecked for NR.
        if (networkType == 13) {
            networkType = resolveNrNetworkType(context, networkType);
        }

        return networkType;
    }

    private static int resolveNrNetworkType(Context context, int defaultNetworkType) {
        int networkType = defaultNetworkType;
        // Needs API 29 or later and a granted permission (checkSelfPermission returns 0 when
        // granted). Otherwise the input passes through unchanged, so 13 on API 28 stays 13.
        if (Build.VERSION.SDK_INT < 29 || context.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != 0) {
            return networkType;
        } else {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{-99, 107, -126, 109, -120}, new byte[]{}));
                int subId = getDefaultDataSubId();
                ServiceState serviceState = null;
                if (subId == -1) {
                    serviceState = manager.getServiceState();
                } else {
                    try {
                        Method method = TelephonyManager.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Integer.TYPE);
                        method.setAccessible(true);
                        serviceState = (ServiceState) method.invoke(manager, subId);
                    } catch (Throwable throwable) {
                        serviceState = manager.getServiceState();
                    }
                }

                if (serviceState != null) {
                    boolean nrNetwork = false;
                    // The test looks for either of two substrings in the ServiceState's string
                    // form. A match sets 20; no match, a null state or an exception keeps the
                    // input value.
                    String nrChkStr = serviceState.toString();
                    if (CoreUtils.isNotEmpty(nrChkStr) && (nrChkStr.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || nrChkStr.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                        nrNetwork = true;
                    }

                    if (nrNetwork) {
                        networkType = 20;
                    }
                }
            } catch (Exception ignore) {
            }

            return networkType;
        }
    }

    private static int getDefaultDataSubId() {
        return Build.VERSION.SDK_INT >= 24 ? SubscriptionManager.getDefaultDataSubscriptionId() : -1;
    }

    /**
     * Applies the same test as the inline check in resolveNrNetworkType.
     */
    private static boolean isNrServiceState(String nrChkStr) {
        return CoreUtils.isNotEmpty(nrChkStr) && (nrChkStr.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || nrChkStr.contains(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }
}
