/*
 * Static readers for device facts: build, screen and orientation, network type and Wi-Fi link,
 * carrier, local IP addresses, boot time, time zone, locale, and root and debugging state. Readers
 * that go through system services or settings catch any Throwable. They fall back to an empty
 * string, the caller's default or false, so callers always get a value. Network type names are
 * mapped from NetworkTypeUtils ids.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 读取设备信息：系统、屏幕、网络、语言与时区
 */
public final class DeviceInfo {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 新系统上不再能读取 IMEI，以空值占位
     */
    public static String getPlaceholderId() {
        return "";
    }

    public static String getPlaceholderName() {
        return "";
    }

    public static String[] getEmptyPair() {
        return new String[]{"", ""};
    }

    public static String getUserAgent(Context context) {
        try {
            // If WebView's default user agent cannot be read, the JVM http.agent property is used,
            // or an empty string when that is unset too.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            return System.getProperty("http.agent", "");
        }
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel width, then height, as DisplayMetrics reports them for this context's resources.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 1 手机，2 平板
     */
    public static int getDeviceType(Context context) {
        // Only the size bits of screenLayout are kept; LARGE and XLARGE count as tablet (2), while
        // SMALL, NORMAL and UNDEFINED count as phone (1).
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    public static int getNetworkTypeId(Context context) {
        return NetworkTypeUtils.getNetworkType(context);
    }

    public static boolean isWifi(Context context) {
        return getNetworkTypeId(context) == NetworkTypeUtils.NETWORK_WIFI;
    }

    public static String getNetworkTypeName(Context context) {
        switch (getNetworkTypeId(context)) {
            case NetworkTypeUtils.NETWORK_WIFI:
                return "wifi";
            case NetworkTypeUtils.NETWORK_2G:
                return "2g";
            case NetworkTypeUtils.NETWORK_3G:
                return "3g";
            case NetworkTypeUtils.NETWORK_4G:
                return "4g";
            case NetworkTypeUtils.NETWORK_NONE:
                return "none";
            default:
                return "unknown";
        }
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            // The manager comes from the application context; null is returned when it is missing
            // or the lookup throws.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager == null ? null : wifiManager.getConnectionInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getWifiSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Without connection info the SSID is an empty string; otherwise it is passed on exactly
        // as WifiInfo gives it.
        return info == null ? "" : info.getSSID();
    }

    public static String getWifiBssid(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? "" : info.getBSSID();
    }

    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getSimOperator();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getOperatorName(Context context, String defValue) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            // A missing manager, or a name that CoreUtils.isEmpty rejects, yields the caller's
            // defValue.
            return CoreUtils.isEmpty(name) ? defValue : name;
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * 本机非回环的 IPv4 地址
     */
    public static String getLanIpAddress() {
        return findAddress(4);
    }

    /**
     * 本机非回环的 IPv6 地址
     */
    public static String getIpAddress() {
        return findAddress(16);
    }

    private static String findAddress(int byteLength) {
        try {
            // Interfaces and their addresses are scanned in enumeration order and the first match
            // wins; link-local addresses are not filtered out.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The raw address length picks the family: 4 bytes for IPv4, 16 for IPv6.
                    if (!address.isLoopbackAddress() && address.getAddress().length == byteLength) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * 开机时刻（微秒）
     */
    public static long getBootTimeMicros() {
        // Wall clock minus time since boot gives the boot instant in epoch milliseconds, then
        // scaled to microseconds. For example, now 10,000,000 ms and elapsed 4,000,000 ms give
        // 6,000,000,000; the result moves if the wall clock is changed.
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) * 1000L;
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static int getTimeZoneOffsetSeconds() {
        // The raw offset excludes daylight saving; UTC+8 is 28,800,000 ms, giving 28800.
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    public static int getTimeZoneOffsetHours() {
        // Integer division truncates toward zero: UTC+5:30 (19,800,000 ms) gives 5, and UTC-3:30
        // gives -3.
        return TimeZone.getDefault().getRawOffset() / (3600 * 1000);
    }

    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }

    public static String[] getLanguageTags() {
        // A one-element array holding the hyphenated BCP 47 tag, such as zh-CN, where
        // getLocaleString gives zh_CN.
        return new String[]{Locale.getDefault().toLanguageTag()};
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String[] getLocaleLanguages() {
        return new String[]{Locale.getDefault().getLanguage()};
    }

    public static boolean isChineseLanguage() {
        // Compares only the language part, ignoring case, so zh_TW and zh_CN both count.
        return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    /**
     * Whether an su binary is on the device, or the system is built with test keys.
     */
    public static boolean isRooted() {
        // A test-keys build tag returns true before any file is touched; then each su path is
        // probed, and the first that exists ends the search.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether USB debugging (adb) is switched on in the device's settings.
     */
    public static boolean isUsbDebuggingEnabled() {
        try {
            // Reads the global adb setting through the context held by APCore, not a caller's; a
            // missing setting counts as 0, and any failure as false.
            return Settings.Global.getInt(com.ap.android.trunk.sdk.core.APCore.getContext().getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Whether the app of this context is built debuggable.
     */
    public static boolean isUsbDebuggingEnabledFor(Context context) {
        // Tests the app's FLAG_DEBUGGABLE bit, not the adb setting; a null context gives false.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The device's model, ready to stand in a URL.
     */
    public static String getInfo() {
        // Uri.encode escapes the joining space and other reserved characters, so maker Foo with
        // model Bar 2 becomes Foo%20Bar%202.
        return Uri.encode(Build.MANUFACTURER + " " + Build.MODEL);
    }
}
