/*
 * Named default values: null for String and zero for four numeric primitive types.
 */
package com.ap.android.trunk.sdk.core.others;

public final class Defaults {

    public static final String nullString = null;

    public static final int zeroInt = 0;

    public static final long zeroLong = 0L;

    public static final double zeroDouble = 0D;

    public static final float zeroFloat = 0F;
}
