/*
 * Holds string values decoded once, when the class is first initialised, plus one timeout. Each
 * plain constant comes from a single StringDecoder.decode call on two byte arrays. Each formatted
 * constant decodes a format pattern and two arguments, then joins them with String.format. Every
 * field is static final, so decoding happens only during class initialisation and all readers see
 * the same values.
 */
package com.ap.android.trunk.sdk.ad.constants;

import com.ap.android.trunk.sdk.StringDecoder;

public final class AdConstants {
    /**
     * Any exception thrown by StringDecoder.decode in these initialisers surfaces as
     * ExceptionInInitializerError on first use of the class, making every constant here
     * unavailable.
     */
    public static final String constantA = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantB = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String constantC = StringDecoder.decode(new byte[]{}, new byte[]{});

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
    /**
     * String.format fills the decoded pattern with the two decoded arguments in order. Surplus
     * arguments are ignored, while a missing argument throws during class initialisation.
     */
    public static final String formattedT =
            String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

    public static final String formattedU =
            String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

    public static final String formattedV =
            String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

    public static final String formattedW =
            String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

    public static final String formattedX =
            String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

    public static final String formattedY =
            String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

    public static final String formattedZ =
            String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));


    public static final String formattedA =
            String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));


    /**
     * The product is computed as the int 3000 and widened to 3000.0, so any arithmetic with this
     * field is done in floating point even when the other operand is a long millisecond count.
     */
    public static final double timeoutMillis = 3 * 1000;

}
