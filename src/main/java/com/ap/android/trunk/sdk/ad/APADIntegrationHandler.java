/*
 * Wraps one network entry of an ad unit for a single request. The constructor reads the entry map
 * into IntegrationConfig, AdContext and AdResponse, and requestId ties every event to this
 * request. Callers move loadState and fill in wrapAd and the step times. reportEvent sends each
 * event through EventManager and calls the LoadStateListener after a load success, load failure or
 * request failure. recreate builds the handler for the next request from the same entry map and
 * strategy.
 */
package com.ap.android.trunk.sdk.ad;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.model.AdResponse;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.analytics.EventManager;
import com.ap.android.trunk.sdk.core.analytics.EventType;
import com.ap.android.trunk.sdk.core.utils.JsonUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One network's load for one ad request: its configuration, its wrapper, its load state,
 * the times of its steps and the events it reports.
 */
public final class APADIntegrationHandler {
    /**
     * Used as the tag of the warning logged when an event cannot be sent.
     */
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public enum APIntegrationLoadState {
        PRESETTING, LOADING, REQUESTING, FILLED, LOADED, FAILED, CONSTRUCT_FAILED, TIMEOUT
    }

    /**
     * The network's part of the ad unit's configuration.
     */
    public static final class IntegrationConfig {
        public final Map<String, Object> params;
        public final String name;
        public final String type;
        public final String appId;
        public final String appKey;
        public final String placementId;
        public final String integrationId;
        public final String materialType;
        public final boolean extendedMode;
        public final int width;
        public final int height;
        public final int priority;

        /**
         * Every field is read from the same entry map; extendedMode is true only for the value 1.
         */
        IntegrationConfig(Map<String, Object> params) {
            this.params = params;
            this.name = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.type = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.appId = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.appKey = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.placementId = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.integrationId = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.materialType = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.extendedMode = MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
            this.width = MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.height = MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.priority = MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        public String getName() {
            return name;
        }

        /**
         * Prints the raw entry map, which toString of the handler also uses.
         */
        @Override
        public String toString() {
            return String.valueOf(params);
        }
    }

    /**
     * What the ad state check asks of the media: its app, placement, channel and the network's slot.
     */
    public static final class AdContext {
        public final boolean needAuth;
        public final String appId;
        public final String placementId;
        public final String channel;
        private final String sdkSlotId;

        /**
         * needAuth, like extendedMode, is true only for the value 1.
         */
        AdContext(Map<String, Object> params) {
            this.needAuth = MapUtils.getInt(params, StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
            this.appId = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.placementId = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.channel = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.sdkSlotId = MapUtils.getString(params, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        public String getSdkSlotId() {
            return sdkSlotId;
        }
    }

    /**
     * Told when a handler reports the end of its load.
     */
    interface LoadStateListener {
        void onLoadStateChanged(APADIntegrationHandler handler);
    }

    public final String requestId;
    public final String adType;
    public final String slotId;
    public final IntegrationConfig adConfig;
    public final AdContext adContext;
    public final AdResponse adSourceInfo;
    /**
     * Kept so recreate can build a new handler from the same entry.
     */
    private final HashMap<String, Object> integration;
    public final AdSourceManager.AdStrategy strategy;
    /**
     * Set by the owner of the handler; may be null, which notifyLoadState allows.
     */
    LoadStateListener loadStateListener;

    /**
     * Volatile so a state written on one thread is seen by readers on others.
     */
    public volatile APIntegrationLoadState loadState = APIntegrationLoadState.PRESETTING;
    public WrapADBase wrapAd;
    public String message;
    public boolean skipLoadSuccessReport;

    public long requestStartTime;
    public long lastEventTime;
    public long displayEventTime;
    public long exposureTime;
    public long clickTime;
    public long downloadStartTime;

    public APADIntegrationHandler(String requestId, String adType, String adUnitId, HashMap<String, Object> integration,
                                  AdSourceManager.AdStrategy strategy) {
        this.requestId = requestId;
        this.adType = adType;
        this.slotId = adUnitId;
        this.integration = integration;
        this.strategy = strategy;
        this.adConfig = new IntegrationConfig(integration);
        this.adContext = new AdContext(integration);
        this.adSourceInfo = new AdResponse(integration);
    }

    /**
     * Unset times (0 or less) give 0 instead of the whole time since the epoch; a time stamped
     * 1000 ms ago gives 1000.
     */
    public static long elapsedSince(long time) {
        return time <= 0 ? 0 : System.currentTimeMillis() - time;
    }

    /**
     * Only LOADED with a live wrapper counts; FILLED or REQUESTING are not enough, nor is a
     * destroyed wrapper.
     */
    public boolean isReady() {
        return loadState == APIntegrationLoadState.LOADED && wrapAd != null && !wrapAd.isDestroyed();
    }

    /**
     * A fresh handler for the same network, for the ad unit's next request.
     */
    public APADIntegrationHandler recreate(String adUnitId) {
        // A new random requestId keeps the next request's events apart, and load state and times
        // start fresh.
        return new APADIntegrationHandler(java.util.UUID.randomUUID().toString(), adType, adUnitId, integration, strategy);
    }

    public void reportEvent(EventType eventType, Map<String, Object> values) {
        // base goes in first and values after, so a key present in both takes the caller's value.
        Map<String, Object> event = new HashMap<>();
        Map<String, Object> base = MapUtils.zipToMap(new String[]{}, new Object[]{requestId, slotId, adConfig.name, adConfig.placementId});
        // base and values are each merged only when not null.
        if (base != null) {
            event.putAll(base);
        }
        if (values != null) {
            event.putAll(values);
        }
        // Throwable is caught so a failing report only logs a warning and never breaks the load
        // flow.
        try {
            EventManager.getInstance().onEvent(APCore.getSessionId(), eventType.code,
                    JsonUtils.mapToJson(event).toString(), System.currentTimeMillis(), false);
        } catch (Throwable e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        // Only these three events end a load and notify the listener; clicks and other events do
        // not.
        if (eventType == EventType.LOAD_SUCCESS || eventType == EventType.LOAD_FAILED || eventType == EventType.REQUEST_FAILED) {
            notifyLoadState();
        }
    }

    public void reportAdEvent(APIBaseAD ad, long elapsed, EventType eventType) {
        // A missing ad sends a null title alongside the elapsed time.
        reportEvent(eventType, MapUtils.zipToMap(new String[]{}, new Object[]{elapsed, ad != null ? ad.getTitle() : null}));
    }

    public void reportClickInfoEvent(ClickInfo clickInfo, long elapsed, EventType eventType) {
        Object[] valueList;
        if (clickInfo != null) {
            valueList = new Object[]{elapsed, clickInfo.offsetX, clickInfo.offsetY, clickInfo.width, clickInfo.height};
        } else {
            // Without click info the same five slots are sent as zeros, so the event keeps one
            // shape.
            valueList = new Object[]{elapsed, 0, 0, 0, 0};
        }
        reportEvent(eventType, MapUtils.zipToMap(new String[]{}, valueList));
    }

    void notifyLoadState() {
        if (loadStateListener != null) {
            loadStateListener.onLoadStateChanged(this);
        }
    }

    @Override
    public String toString() {
        // Gives the entry map's text followed by the state name, e.g. ending in "LOADED".
        return String.valueOf(adConfig) + loadState;
    }
}
