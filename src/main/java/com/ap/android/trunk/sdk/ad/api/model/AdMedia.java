/*
 * One media entry with an integer type and a URL, both required. A failure is swallowed without
 * logging, leaving type at 0 and url null.
 */
package com.ap.android.trunk.sdk.ad.api.model;

import org.json.JSONObject;

import com.ap.android.trunk.sdk.StringDecoder;

public final class AdMedia {
    public int type;
    public String url;

    public AdMedia(JSONObject jsonObject) {
        try {
            // If this throws, the url is never read either.
            this.type = jsonObject.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.url = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
        }
    }

    private int getType() {
        return this.type;
    }

    private String getUrl() {
        return this.url;
    }
}
