/*
 * Holds one native ad's texts, icon, image, rating, duration, click flag and extra data.
 * NativeAdValidator reads these fields directly to decide what kind of ad it is. The public
 * constructor always sets duration to zero; the token and video controller are set only through
 * private members.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import android.graphics.Bitmap;

import com.ap.android.trunk.sdk.ad.api.model.AdContent;

public final class NativeAdInfo {
    public String actionText;
    public String description;
    public long duration;
    public String extra;
    public String extraInfo;
    public Bitmap icon;
    public Bitmap image;
    public boolean clickable;
    public float rating;
    /**
     * Package-private so that NativeAdValidator, in the same package, can read it.
     */
    String source;
    private String token;
    public String title;
    public AdContent videoController;

    /**
     * Leaves actionText and source null, so every NativeAdValidator check except hasValidSource
     * returns false for an instance built this way.
     */
    private NativeAdInfo(String title, String description, Bitmap icon, Bitmap image, float rating, long duration, boolean clickable, String extra) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.image = image;
        this.rating = rating;
        this.duration = duration;
        this.clickable = clickable;
        this.extra = extra;
    }

    /**
     * Because duration is fixed at zero, isFullyLoaded is always false for this constructor. When
     * the four texts are non-empty, rating alone decides the type: a rating of 4.5 gives
     * isVideoReady, and 0 gives isImageOnly.
     */
    public NativeAdInfo(String title, String description, String actionText, String source,
                        Bitmap icon, Bitmap image, float rating, boolean clickable, String extra) {
        this.title = title;
        this.description = description;
        this.actionText = actionText;
        this.source = source;
        this.icon = icon;
        this.image = image;
        this.rating = rating;
        this.duration = 0L;
        this.clickable = clickable;
        this.extra = extra;
    }

    private AdContent getVideoController() {
        return this.videoController;
    }

    private void setVideoController(AdContent videoController) {
        this.videoController = videoController;
    }

    private String getToken() {
        return this.token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private String getExtra() {
        return this.extra;
    }

    private String getTitle() {
        return this.title;
    }

    private String getDescription() {
        return this.description;
    }

    private String getActionText() {
        return this.actionText;
    }

    private String getSource() {
        return this.source;
    }

    private Bitmap getIcon() {
        return this.icon;
    }

    private Bitmap getImage() {
        return this.image;
    }

    private float getRating() {
        return this.rating;
    }

    private long getDuration() {
        return this.duration;
    }

    private boolean isClickable() {
        return this.clickable;
    }
}
