/*
 * Builds the mediation request for AppicAd. The constructor stores the ids under "app_id" and
 * "slot_id", the keys that AppicAdInitManager and the adapters read back from their server extras.
 * setFormat picks which adapter class the mediation layer loads.
 */
package com.lanvadex.mobileads;

import com.anythink.core.api.ATMediationRequestInfo;

import java.util.HashMap;
import java.util.Map;

public class AppicAdRequestInfo extends ATMediationRequestInfo {

    private final HashMap<String, Object> paramMap;

    public AppicAdRequestInfo(String appId, String slotId) {
        super();
        // getRequestParamMap returns this map itself, so every caller sees the same entries.
        paramMap = new HashMap<>();
        paramMap.put("app_id", appId);
        paramMap.put("slot_id", slotId);
    }

    @Override
    public Map<String, Object> getRequestParamMap() {
        return paramMap;
    }

    /**
     * A null format throws NullPointerException from s.equals.
     */
    @Override
    public void setFormat(String s) {
        // Each format names its adapter: "0" native, "1" rewarded video, "2" banner, "3"
        // interstitial, "4" splash. Other formats leave it unchanged.
        if(s.equals("4")) {
            className = AppicAdSplashAdapter.class.getName();
        } else if (s.equals("0")) {
            className = AppicAdNativeAdapter.class.getName();
        } else if (s.equals("1")) {
            className = AppicAdVideoAdapter.class.getName();
        } else if (s.equals("2")) {
            className = AppicAdBannerAdapter.class.getName();
        } else if (s.equals("3")) {
            className = AppicAdInterstitialAdapter.class.getName();
        }
    }
}
