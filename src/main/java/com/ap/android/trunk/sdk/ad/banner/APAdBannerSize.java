package com.ap.android.trunk.sdk.ad.banner;

import com.ap.android.trunk.sdk.StringDecoder;

/**
 * The three banner sizes; {@link #getSize()} is the name {@link APAdBanner} lays a size out by.
 */
public enum APAdBannerSize {
    APAdBannerSize320x50(StringDecoder.decode(new byte[]{}, new byte[]{})),
    APAdBannerSize468x60(StringDecoder.decode(new byte[]{}, new byte[]{})),
    APAdBannerSize728x90(StringDecoder.decode(new byte[]{}, new byte[]{}));

    private final String size;

    APAdBannerSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }
}
