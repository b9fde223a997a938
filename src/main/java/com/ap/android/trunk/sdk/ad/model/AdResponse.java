/*
 * Reads a network's display settings for an ad unit out of a config map: the click pattern, the
 * deep link tip text, style and timeout, and the shake switch, size and scale. Each getter looks
 * up its own fixed key through MapUtils on every call. Nothing is cached, and the map is held as
 * given.
 */
package com.ap.android.trunk.sdk.ad.model;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.MapUtils;

import java.util.Map;

/**
 * How a network's ad of the ad unit is shown, as its configuration says: its click pattern, its deep
 * link tips and its shake hint.
 */
public final class AdResponse {
    private final Map<String, Object> params;

    public AdResponse(Map<String, Object> params) {
        this.params = params;
    }

    public int getClickPattern() {
        return MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDeepLinkTips() {
        return MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public int getDeepLinkTipsStyle() {
        return MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public int getTipsTimeout() {
        return MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Only the value 1 turns shaking on; any other value, 0 included, leaves it off.
     */
    public boolean isShakeEnabled() {
        return MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
    }

    public int getShakeWidth() {
        return MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public int getShakeHeight() {
        return MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public double getShakeScale() {
        // Stored as a whole percentage and divided by 100.0 so the result stays fractional: 150
        // gives 1.5, and 75 gives 0.75 rather than 0.
        return MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{})) / 100.0;
    }
}
