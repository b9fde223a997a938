/*
 * Pairs an ad object with the slot id string it belongs to; both are set in the constructor.
 */
package com.ap.android.trunk.sdk.ad.api.model;

import com.ap.android.trunk.sdk.ad.api.APIBaseAD;

public final class AdKeyPair {
    public APIBaseAD ad;
    public String key;

    public AdKeyPair(String slotId, APIBaseAD bannerAD) {
        this.key = slotId;
        this.ad = bannerAD;
    }

    private String getKey() {
        return this.key;
    }

    private APIBaseAD getAd() {
        return this.ad;
    }
}
