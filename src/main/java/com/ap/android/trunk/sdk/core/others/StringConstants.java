/*
 * Provides 35 string fields, each set to the result of one StringDecoder.decode call made while
 * the class initializes. A method call is not a constant expression, so these fields are not
 * inlined into callers. The first read of any of them initializes the class and runs all 35 decode
 * calls in declaration order. Every later read returns the stored value.
 */
package com.ap.android.trunk.sdk.core.others;

import com.ap.android.trunk.sdk.StringDecoder;

/**
 * Final, so it cannot be subclassed, and it declares only static fields.
 */
public final class StringConstants {

    /**
     * These values are not compile-time constants, so none of them can serve as a case label in a
     * switch statement or as an annotation element value.
     */
    public static final String constantA = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantB = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantC = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantD = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantF = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantH = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantI = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantJ = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantK = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantM = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantO = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantP = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantQ = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantR = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantS = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantT = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantU = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantV = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantW = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantX = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantZ = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The Upper-suffixed names continue the sequence after constantZ. Their values come from
     * separate decode calls and are not derived from the lowercase fields.
     */
    public static final String constantUpperA = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantUpperB = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantUpperC = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantUpperD = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantUpperE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantUpperF = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * If any decode call throws, class initialization fails with ExceptionInInitializerError.
     * Every field in this class, including ones already assigned, is then unreachable, and later
     * reads fail with NoClassDefFoundError.
     */
    public static final String constantUpperG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String constantUpperH = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantUpperI = StringDecoder.decode(new byte[]{}, new byte[]{});

}
