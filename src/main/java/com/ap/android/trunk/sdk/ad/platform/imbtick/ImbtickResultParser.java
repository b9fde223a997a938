/*
 * Reads a reason from the second callback argument by calling a no-argument method on it
 * reflectively, and falls back to a decoded default when there are fewer than two arguments.
 */
package com.ap.android.trunk.sdk.ad.platform.imbtick;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.Method;

public final class ImbtickResultParser {

    public static final String getSecondArgString(Object[] args) {
        String reason = StringDecoder.decode(new byte[]{}, new byte[]{});

        try {
            if (args != null && args.length >= 2) {
                Method reasonGetter = RefUtils.getMethod(args[1].getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                reason = reasonGetter.invoke(args[1]).toString();
            } else {
                reason = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        } catch (Throwable ignored) {}

        return reason;
    }
}
