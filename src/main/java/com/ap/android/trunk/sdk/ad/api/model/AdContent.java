/*
 * Holds an ad's display and tracking text read from JSON: title, summary, image, link, click and
 * impression URLs, extra, package name, token and expiry. Every read uses an opt method, so
 * missing keys give empty strings or 0 rather than exceptions. Only a null jsonObject reaches the
 * catch, which logs an error and leaves every field at null or 0.
 */
package com.ap.android.trunk.sdk.ad.api.model;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public final class AdContent {
	/**
	 * log tag
	 */
	private static final String tag = StringDecoder.decode(new byte[]{},new byte[]{});

    public String title;
    public String summary;
    public String image;
    public long expireTime;
    public String link;
    public String clickUrl;
    public String impressionUrl;
    public String extra;
    public String packageName;
    public String token;

    public AdContent(JSONObject jsonObject) {
        try {
            this.title = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.summary = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.image = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // optLong gives 0 when the key is missing or not numeric; the unit is not set here.
            this.expireTime = jsonObject.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.link = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.clickUrl = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.impressionUrl = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.extra = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.packageName = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.token = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            LogUtils.e(tag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    private String getTitle() {
        return this.title;
    }

    private String getSummary() {
        return this.summary;
    }

    private String getImage() {
        return this.image;
    }

    private String getLink() {
        return this.link;
    }

    private String getClickUrl() {
        return this.clickUrl;
    }

    private String getImpressionUrl() {
        return this.impressionUrl;
    }

    private long getExpireTime() {
        return this.expireTime;
    }

    private String getExtra() {
        return this.extra;
    }
}
