package com.ap.android.trunk.sdk.ad.model;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.MapUtils2;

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
        return MapUtils2.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDeepLinkTips() {
        return MapUtils2.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public int getDeepLinkTipsStyle() {
        return MapUtils2.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public int getTipsTimeout() {
        return MapUtils2.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public boolean isShakeEnabled() {
        return MapUtils2.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
    }

    public int getShakeWidth() {
        return MapUtils2.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public int getShakeHeight() {
        return MapUtils2.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public double getShakeScale() {
        return MapUtils2.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{})) / 100.0;
    }
}
