package com.ap.android.trunk.sdk.ad.api.model;

import com.ap.android.trunk.sdk.StringDecoder;

import org.json.JSONObject;

/**
 * One downloadable item of an ad's assets.
 */
public final class AdItem {
    public String url;

    public AdItem(JSONObject jsonObject) {
        this.url = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
