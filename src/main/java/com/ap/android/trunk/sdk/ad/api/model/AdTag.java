/*
 * One ad tag with an id and a name, both required. A failure is logged as a warning, leaving 0 and
 * null.
 */
package com.ap.android.trunk.sdk.ad.api.model;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public final class AdTag {
    public int tagId;
    public String tagName;

    public AdTag(JSONObject jsonObject) {
        try {
            // If the id fails, tagName is never read and stays null.
            this.tagId = jsonObject.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.tagName = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    e);
        }
    }

    private int getTagId() {
        return this.tagId;
    }

    private String getTagName() {
        return this.tagName;
    }
}
