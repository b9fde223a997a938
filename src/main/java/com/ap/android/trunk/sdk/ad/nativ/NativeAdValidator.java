/*
 * Classifies a NativeAdInfo. Each of the first three checks requires a non-empty title,
 * description, action text and source, then splits on rating and duration, so at most one of them
 * is true. A rating of zero or below together with a positive duration matches none of them.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import android.text.TextUtils;

public final class NativeAdValidator {
    private NativeAdInfo info;

    /**
     * The info must not be null, because every check reads its fields directly.
     */
    public NativeAdValidator(final NativeAdInfo info) {
        this.info = info;
    }

    /**
     * Needs both rating and duration to be positive; for example, a rating of 4.0 with a duration
     * of 30 passes, but a duration of 0 fails.
     */
    public final boolean isFullyLoaded() {
        return !TextUtils.isEmpty(this.info.title) && !TextUtils.isEmpty(this.info.description) &&
                !TextUtils.isEmpty(this.info.actionText) && !TextUtils.isEmpty(this.info.source) &&
                this.info.rating > 0.0f && this.info.duration > 0L;
    }

    /**
     * Needs a positive rating and no positive duration, the case that the public NativeAdInfo
     * constructor produces for any rating above zero.
     */
    public final boolean isVideoReady() {
        return !TextUtils.isEmpty(this.info.actionText) && !TextUtils.isEmpty(this.info.source) &&
                !TextUtils.isEmpty(this.info.title) && !TextUtils.isEmpty(this.info.description) &&
                this.info.rating > 0.0f && this.info.duration <= 0L;
    }

    /**
     * Needs both rating and duration to be zero or negative.
     */
    public final boolean isImageOnly() {
        return !TextUtils.isEmpty(this.info.actionText) && !TextUtils.isEmpty(this.info.source) &&
                !TextUtils.isEmpty(this.info.title) && !TextUtils.isEmpty(this.info.description) &&
                this.info.rating <= 0.0f && this.info.duration <= 0L;
    }

    // Always reports true; the emptiness checks do not affect the result.
    public final boolean hasValidSource() {
        if (!TextUtils.isEmpty(this.info.source)) {
            TextUtils.isEmpty(this.info.actionText);
        }
        return true;
    }

    private long getDuration() {
        return this.info.duration;
    }

    private CharSequence getTitleText() {
        return this.info.title;
    }

    private float getRating() {
        return this.info.rating;
    }

    private CharSequence getSourceText() {
        return this.info.source;
    }

    private CharSequence getActionText() {
        return this.info.actionText;
    }

    private CharSequence getDescriptionText() {
        return this.info.description;
    }
}
