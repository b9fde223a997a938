/*
 * Plain holder that groups one ad's id with its parsed content, assets, action and tracking
 * objects. Nothing is built here: every field starts null until other code assigns it, and the
 * accessors are private, so callers use the public fields.
 */
package com.ap.android.trunk.sdk.ad.api.model;

import com.ap.android.trunk.sdk.ad.api.APIADTracking;

public final class AdData {
    public String adId;
    public AdContent content;
    public AdAssets assets;
    public AdAction action;
    public APIADTracking tracking;

    private AdContent getContent() {
        return this.content;
    }

    private void setContent(AdContent content) {
        this.content = content;
    }

    private void setAction(AdAction action) {
        this.action = action;
    }

    private void setTracking(APIADTracking tracking) {
        this.tracking = tracking;
    }

    private String getAdId() {
        return this.adId;
    }

    private void setAdId(String id) {
        this.adId = id;
    }

    private AdAssets getAssets() {
        return this.assets;
    }

    private void setAssets(AdAssets assets) {
        this.assets = assets;
    }

    private AdAction getAction() {
        return this.action;
    }

    private APIADTracking getTracking() {
        return this.tracking;
    }
}
