/*
 * Reads one ad's basic fields (type, title, description, duration, show and close seconds, action
 * URL) from a JSON object in its constructor, under keys decoded by StringDecoder. Type, title and
 * duration use throwing getters, and the rest use org.json's opt readers. A failure is logged as a
 * warning and leaves the remaining fields at their Java defaults.
 */
package com.ap.android.trunk.sdk.ad.api.model;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

/**
 * 从JSON中解析出的广告基本信息
 */
public final class AdInfo {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private int adType;
    public String title;
    private String description;
    private int duration;
    private int showSeconds;
    private int closeSeconds;
    private String actionUrl;

    /**
     * Order matters, because a missing required key stops the read at that point. With no title
     * key, adType is set but description and actionUrl stay null and the ints stay 0; once the opt
     * reads are reached, absent keys give "" or 0 instead.
     */
    public AdInfo(JSONObject json) {
        try {
            this.adType = json.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.title = json.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.description = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.duration = json.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.showSeconds = json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.closeSeconds = json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.actionUrl = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    private int getAdType() {
        return this.adType;
    }

    private String getTitle() {
        return this.title;
    }

    private int getShowSeconds() {
        return this.showSeconds;
    }

    private int getCloseSeconds() {
        return this.closeSeconds;
    }

    private String getDescription() {
        return this.description;
    }

    private int getDuration() {
        return this.duration;
    }

    private String getActionUrl() {
        return this.actionUrl;
    }
}
