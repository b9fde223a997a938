/*
 * Builds a ROM version string from Build fields and system properties read through
 * SystemPropertyReader. getRomVersion runs a chain of vendor tests in fixed order. The first test
 * that passes picks a builder, and the tests after it are never evaluated. Its first and third
 * tests repeat the logic of isTargetVendor and isDisplayOrUserMatched inline, so a change to one
 * should be mirrored in the other. The result is cached in sCachedVersion under the class lock.
 * hasSpecialClass keeps its own once-only answer in the public sChecked and sDetected flags.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;

public class RomVersionUtils {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Both flags are set only by hasSpecialClass. Writing them from outside changes its answer
     * without re-checking the class.
     */
    public static boolean sChecked = false;
    public static boolean sDetected = false;
    /**
     * Null until the first getRomVersion call finishes.
     */
    private static String sCachedVersion = null;

    private static boolean isTargetVendor() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(android.os.Build.MANUFACTURER)
                || StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(android.os.Build.BRAND);
    }

    // 只检查一次某个类是否存在，结果缓存在 sDetected
    private static boolean hasSpecialClass() {
        // sChecked becomes true whether or not the class loads, so Class.forName runs only until
        // the first completed check. forName never returns null, so the null test always passes
        // when no exception is thrown.
        if (!sChecked) {
            try {
                Class spClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (spClass != null) {
                    sChecked = true;
                    sDetected = true;
                    return true;
                }
            } catch (Exception ignore) {
            }
            sChecked = true;
        }
        return sDetected;
    }

    private static boolean isDisplayOrUserMatched() {
        return android.os.Build.DISPLAY.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) ||
                android.os.Build.USER.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static String getDisplayVersion() {
        return android.os.Build.DISPLAY;
    }

    private static boolean isVendorManufacturer() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer)
                && manufacturer.toLowerCase().contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isBrandPrefixMatch() {
        return (!TextUtils.isEmpty(android.os.Build.BRAND) && android.os.Build.BRAND.toLowerCase().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})))
                || (!TextUtils.isEmpty(android.os.Build.MANUFACTURER) && android.os.Build.MANUFACTURER.toLowerCase().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }


    private static boolean hasStoredValue() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
    }

    private static boolean isDisplayMarked() {
        return !TextUtils.isEmpty(android.os.Build.DISPLAY)
                && android.os.Build.DISPLAY.toLowerCase().contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isManufacturerBrandMarked() {
        // Searching the concatenation tests both fields at once. The emptiness guard is false only
        // when both fields are empty.
        String brandInfo = android.os.Build.MANUFACTURER + android.os.Build.BRAND;
        return (!TextUtils.isEmpty(brandInfo) && (brandInfo.toLowerCase().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || brandInfo.toLowerCase().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))));
    }

    /**
     * 按厂商特征依次匹配并拼出 ROM 版本，结果缓存于 sCachedVersion
     */
    public static String getRomVersion() {
        // This fast path takes no lock. An empty cached value is not reused, so if a builder
        // produced "" the whole chain runs again on each call.
        if (!TextUtils.isEmpty(sCachedVersion)) {
            return sCachedVersion;
        }
        // DISPLAY is the default that gets cached when no test matches.
        String result = android.os.Build.DISPLAY;
        // The lock serialises the chain and the static flags. Two threads that both miss the fast
        // path each recompute, and the later one overwrites the cache.
        synchronized (RomVersionUtils.class) {
            try {
                // Order decides the result. For example, a device that matches the vendor name and
                // also loads the special class goes to buildVersionBase only.
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(android.os.Build.MANUFACTURER)
                        || StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(android.os.Build.BRAND)) {
                    result = buildVersionBase(result);
                } else if (hasSpecialClass()) {
                    result = buildVersionIncrement(result);
                } else if (android.os.Build.DISPLAY.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || android.os.Build.USER.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    result = android.os.Build.DISPLAY;
                } else if (isVendorManufacturer()) {
                    result = buildVersionDisplay(result);
                } else if (isBrandPrefixMatch()) {
                    result = buildVersionDisplayAlt(result);
                } else if (hasPrefValueMarker()) {
                    result = buildVersionPrefValue(result);
                } else if (isDisplayMarked()) {
                    result = buildVersionDisplayPref(result);
                } else if (isManufacturerBrandMarked()) {
                    result = buildVersionPrefDisplay(result);
                } else if (hasStoredValue()) {
                    result = buildVersionPrefDisplayAlt(result);
                }
            } catch (Exception e) {
                // The exception is logged, and result keeps whatever was last assigned, which is
                // still cached.
                LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
            sCachedVersion = result;
        }
        return result;
    }

    /**
     * Each builder tries to assign from a property. If the read throws, the incoming DISPLAY value
     * is returned unchanged. A missing property returns "", so here the result becomes "", which
     * the fast path will not reuse.
     */
    private static String buildVersionBase(String version) {
        try {
            version = SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * The property value, a decoded separator and Build.VERSION.INCREMENTAL are concatenated in
     * that order.
     */
    private static String buildVersionIncrement(String version) {
        try {
            version = SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "")
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + android.os.Build.VERSION.INCREMENTAL;
        } catch (Exception e) {
        }
        return version;
    }

    private static String buildVersionDisplay(String version) {
        try {
            version = SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "") + StringDecoder.decode(new byte[]{}, new byte[]{}) + android.os.Build.DISPLAY;
        } catch (Exception e) {
        }
        return version;
    }

    private static String buildVersionDisplayAlt(String version) {
        try {
            version = SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "") + StringDecoder.decode(new byte[]{}, new byte[]{}) + android.os.Build.DISPLAY;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Returns directly. If the first property is missing but the second is present, the result
     * starts with the separator.
     */
    private static String buildVersionPrefValue(String version) {
        try {
            return SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "") + StringDecoder.decode(new byte[]{}, new byte[]{}) + SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * DISPLAY comes first here, the reverse of the other display builders.
     */
    private static String buildVersionDisplayPref(String version) {
        try {
            version = android.os.Build.DISPLAY
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (Exception e) {
        }
        return version;
    }

    private static String buildVersionPrefDisplayAlt(String version) {
        try {
            version = SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "")
                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + android.os.Build.DISPLAY;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Unlike the builders, this read is not wrapped in its own try. A failure propagates to
     * getRomVersion's catch and leaves result as DISPLAY.
     */
    private static boolean hasPrefValueMarker() {
        String prefValue = SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        return !TextUtils.isEmpty(prefValue) && prefValue.toLowerCase().contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Property, separator, then DISPLAY, the same shape as buildVersionPrefDisplayAlt and
     * buildVersionDisplay.
     */
    private static String buildVersionPrefDisplay(String version) {
        try {
            version = SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "") + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + android.os.Build.DISPLAY;
        } catch (Exception e) {
        }
        return version;
    }
}
