/*
 * Lists the DNS server addresses of the active network as text. It goes from ConnectivityManager
 * to the active Network, then to its LinkProperties and their server list.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.List;

/**
 * 当前网络的 DNS 服务器
 */
public final class DnsServerResolver {

    public static String[] getDnsServers(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
            // No active network, or no link properties for it, gives an empty array.
            if (properties == null) {
                return new String[0];
            }
            List<InetAddress> servers = properties.getDnsServers();
            String[] result = new String[servers.size()];
            for (int i = 0; i < servers.size(); i++) {
                result[i] = servers.get(i).getHostAddress();
            }
            return result;
        } catch (Throwable e) {
            // Any Throwable, a null manager included, also gives an empty array instead of an
            // exception.
            return new String[0];
        }
    }
}
