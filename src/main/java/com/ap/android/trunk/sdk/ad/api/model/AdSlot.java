/*
 * One ad slot: a required id and name plus optional sort order, max count and format. The raw JSON
 * is logged at debug level before parsing, and failures are logged as warnings.
 */
package com.ap.android.trunk.sdk.ad.api.model;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public final class AdSlot {
    public int slotId;
    public String slotName;
    private int sortOrder;
    private int maxCount;
    private String format;

    public AdSlot(JSONObject jsonObject) {
        try {
            LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonObject.toString());
            // A missing id or name throws and skips every later field, which stay at 0 or null.
            this.slotId = jsonObject.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.slotName = jsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The optional fields default to 0, or to an empty string for format, when absent.
            this.sortOrder = jsonObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.maxCount = jsonObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.format = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    e);
        }
    }

    private int getSlotId() {
        return this.slotId;
    }

    private String getSlotName() {
        return this.slotName;
    }

    private int getSortOrder() {
        return this.sortOrder;
    }

    private int getMaxCount() {
        return this.maxCount;
    }

    private String getFormat() {
        return this.format;
    }
}
