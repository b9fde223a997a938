/*
 * Answers two read-only questions about the network. It checks whether an interface with one of
 * two fixed names is up, and it reports the proxy host and port configured for the process. No
 * state is kept beyond the log tag.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import com.ap.android.trunk.sdk.StringDecoder;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public final class NetworkUtils {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Walks every interface that is up and has at least one address, and logs its name. Returns
     * true at the first interface whose name equals either fixed name. No match, a null
     * enumeration or any thrown error gives false.
     */
    public static boolean isVpnActive() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                for (NetworkInterface netInterface : Collections.list(networkInterfaces)) {
                    if (netInterface.isUp() && netInterface.getInterfaceAddresses().size() != 0) {
                        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + netInterface.getName());
                        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(netInterface.getName()) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(netInterface.getName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            LogUtils.e(TAG, "", t);
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static String[] getProxyInfo(Context context) {
        String proxyHost;
        int proxyPort;

        // From API 14 on, the proxy comes from JVM system properties, with a fixed fallback port
        // string when the port property is absent. Older releases use the deprecated
        // android.net.Proxy calls.
        if (Build.VERSION.SDK_INT >= 14) {
            proxyHost = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String strPort = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));

            if (strPort == null) {
                strPort = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            proxyPort = Integer.parseInt(strPort);
        } else {
            proxyHost = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // The host may be null, and the port is returned as text.
        return new String[] {
                proxyHost, String.valueOf(proxyPort)
        };
    }
}
