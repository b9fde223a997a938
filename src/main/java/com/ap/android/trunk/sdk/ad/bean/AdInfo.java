/*
 * A mutable record of one ad's id, title, token, image and click URLs, target package and expiry.
 * It is filled either through the public fields or through the private all-fields constructor. The
 * getters here turn a null or empty string into an empty string, so getClickUrl and getPackageName
 * never return null, while the raw fields can still be null.
 */
package com.ap.android.trunk.sdk.ad.bean;

import android.text.TextUtils;

public final class AdInfo {
    public String adId;
    public String title;
    /**
     * The all-fields constructor does not set this. Only setToken or direct field access sets it,
     * and getToken returns it as is, null included.
     */
    public String token;

    public String imageUrl;
    public String clickUrl;
    public String packageName;
    /**
     * Held raw: nothing in this class compares it to a clock, so its unit and meaning depend on
     * whoever sets it.
     */
    public long expireTime;

    private AdInfo(String adId, String title, String imageUrl, String clickUrl, String packageName, long expireTime) {
        this.adId = adId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
        this.packageName = packageName;
        this.expireTime = expireTime;
    }

    public AdInfo() {
    }

    private String getAdId() {
        if (TextUtils.isEmpty(adId)) {
            return "";
        } else {
            return adId;
        }
    }

    private void setAdId(String adId) {
        this.adId = adId;
    }

    private String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        } else {
            return title;
        }
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getImageUrl() {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        } else {
            return imageUrl;
        }
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Example: a clickUrl of null or an empty string gives an empty string, and any other text is
     * returned unchanged.
     */
    public final String getClickUrl() {
        if (TextUtils.isEmpty(clickUrl)) {
            return "";
        } else {
            return clickUrl;
        }
    }

    private void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public final String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        } else {
            return packageName;
        }
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private long getExpireTime() {
        return expireTime;
    }

    private void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }
}
