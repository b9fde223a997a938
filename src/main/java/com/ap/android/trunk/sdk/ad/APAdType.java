package com.ap.android.trunk.sdk.ad;

import com.ap.android.trunk.sdk.StringDecoder;

/**
 * The five ad formats; {@link #typeName} is the format's name in the ad configuration.
 */
public enum APAdType {
    SPLASH(StringDecoder.decode(new byte[]{}, new byte[]{})),
    BANNER(StringDecoder.decode(new byte[]{}, new byte[]{})),
    INTERSTITIAL(StringDecoder.decode(new byte[]{}, new byte[]{})),
    NATIVE(StringDecoder.decode(new byte[]{}, new byte[]{})),
    VIDEO(StringDecoder.decode(new byte[]{}, new byte[]{}));

    public final String typeName;

    APAdType(String typeName) {
        this.typeName = typeName;
    }
}
