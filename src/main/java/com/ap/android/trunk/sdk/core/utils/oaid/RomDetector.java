/*
 * Classifies the running device by vendor. It compares Build.MANUFACTURER, Build.BRAND and
 * Build.DISPLAY against decoded names, ignoring case. It also checks whether a system property is
 * non-empty or holds a given value, whether a package is installed, and whether certain classes
 * are present. Each check is an independent static predicate with no shared state, so checks can
 * run in any order and be combined freely. Property reads pass an empty default, so an unset
 * property behaves like an empty one. Only the package lookup is public, and it is the only check
 * that needs a Context.
 */
package com.ap.android.trunk.sdk.core.utils.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.SystemPropertyReader;

/**
 * Identifies device vendors by build fields, properties, installed packages and present classes.
 */
public final class RomDetector {

    /**
     * True when the manufacturer equals one decoded name or the brand equals either of two others;
     * comparisons ignore case and stop at the first match.
     */
    private static boolean isVendorOne() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Because the default is empty, an absent property and a property set to an empty value both
     * yield false.
     */
    private static boolean hasPropertyOne() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
    }

    /**
     * Same build-field shape as isVendorOne, widened with a property check, so a device whose
     * manufacturer and brand both differ still matches when that property is set.
     */
    private static boolean isVendorTwo() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || !TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
    }

    /**
     * Matches on the manufacturer, on a single brand name, or on a non-empty property, evaluated
     * left to right.
     */
    private static boolean isVendorThree() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || !TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
    }

    /**
     * Build-only check: one manufacturer name or either of two brand names, with no property
     * fallback.
     */
    private static boolean isVendorFour() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Non-empty test on a second property; false for unset and empty values alike.
     */
    private static boolean hasPropertyTwo() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
    }

    /**
     * Two-field check, true when either the manufacturer or the brand equals its decoded name
     * ignoring case; the next several predicates follow this same shape with other names.
     */
    private static boolean isVendorFive() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isVendorSix() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isVendorSeven() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Build.DISPLAY is upper-cased before a case-sensitive contains, so the test is
     * case-insensitive only when the decoded token is itself upper-case. This lets the check match
     * builds whose display ID embeds the token even when manufacturer and brand differ.
     */
    private static boolean isDisplayVendor() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.DISPLAY.toUpperCase().contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * One manufacturer name or either of two brand names.
     */
    private static boolean isVendorEight() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isVendorNine() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isVendorTen() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isVendorEleven() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isVendorTwelve() {
        return Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})) || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Non-empty test on a third property.
     */
    private static boolean hasPropertyThree() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
    }

    /**
     * getPackageInfo with flags 0 throws when the package is absent. The broad catch also covers
     * the context calls, so a missing package or any other lookup failure returns false instead of
     * propagating.
     */
    public static boolean isPackageInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            return true;
        } catch (Exception notFoundException) {
            return false;
        }
    }

    /**
     * Unlike the non-empty checks, this compares the property's value, ignoring case, with one
     * expected string; an unset property reads as the empty default and is compared the same way.
     */
    private static boolean hasPropertyValue() {
        return SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "").equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }


    /**
     * Non-empty test on a fourth property.
     */
    private static boolean hasPropertyFour() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""));
    }

    /**
     * Probes up to three class names through CoreUtils.isClassExist, stopping at the first one
     * found.
     */
    private static boolean isAnyClassExist() {
        return CoreUtils.isClassExist(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || CoreUtils.isClassExist(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || CoreUtils.isClassExist(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
