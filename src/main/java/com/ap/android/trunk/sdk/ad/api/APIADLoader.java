/*
 * Holds the parameters of a request to the SDK's own ad API and, in ReplyHandler, the HTTP
 * callback that turns its reply into an APIAD. The constructor reads the app's label once for
 * appName, and the caller fills the placement, material and size fields. ReplyHandler.success
 * parses the reply, checks it, tracks SUCCESS or FAILED on the ad and hands it to the AdListener;
 * fail reports a failure with no ad.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.JsonUtils;
import com.ap.android.trunk.sdk.core.utils.http.MapHttpCallback;

import org.json.JSONArray;

import java.util.Map;

/**
 * The request of an API ad: the media's ids and the wanted size and material, and the handler of its answer.
 */
public final class APIADLoader {

    public enum APIType {
        ADX, EXTENDED
    }

    final Context context;
    public final String appId;
    public final String sdkKey;
    public final APIType apiType;
    public String appName;
    public String placementId;
    public String materialType;
    public int adWidth;
    public int adHeight;
    public boolean extendedMode;

    public APIADLoader(Context context, String appId, String sdkKey, APIType apiType) {
        this.context = context;
        this.appId = appId;
        this.sdkKey = sdkKey;
        this.apiType = apiType;
        try {
            // Reading the label can throw; any exception leaves appName empty instead of failing
            // the constructor.
            this.appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            this.appName = "";
        }
    }

    /**
     * Keeps the order of values; an empty array gives an empty JSONArray.
     */
    public JSONArray toJsonArray(Integer[] values) {
        JSONArray array = new JSONArray();
        for (Integer value : values) {
            array.put(value);
        }
        return array;
    }

    /**
     * Builds the ad from the answer and tells the listener whether it can be shown.
     */
    public static final class ReplyHandler implements MapHttpCallback {
        final AdListener listener;
        final APIADLoader loader;

        public ReplyHandler(APIADLoader aPIADLoader, AdListener adListener) {
            this.loader = aPIADLoader;
            this.listener = adListener;
        }

        @Override
        public final void before() {
        }

        @Override
        public final void success(Map<String, Object> map) {
            // The reply map is turned into JSON text and parsed with the loader's context.
            APIAD fromJson = APIAD.fromJson(this.loader.context, JsonUtils.mapToJson(map).toString());
            // Accepted only with status 200, ad data and, when the ad has items, an item URL; a
            // 200 reply with items but no item URL tracks FAILED and calls onAdFailed.
            if (!(fromJson.statusCode == 200 && fromJson.adData != null && (!fromJson.hasItems() || fromJson.hasItems() && fromJson.getItemUrl() != null))) {
                fromJson.track(APIADTracking.API_TRACK_EVENT.FAILED, null);
                this.listener.onAdFailed();
                return;
            }
            fromJson.track(APIADTracking.API_TRACK_EVENT.SUCCESS, null);
            AdListener adListener = this.listener;
            if (adListener != null) {
                adListener.onAdReady(fromJson);
            }
            // The listener and app name are set on the ad after onAdReady returns.
            fromJson.listener = this.listener;
            fromJson.appName = this.loader.appName;
        }

        @Override
        public final void fail(int i, String str) {
            AdListener adListener = this.listener;
            if (adListener != null) {
                adListener.onAdFailed();
            }
        }

        @Override
        public final void cancel() {
        }

        @Override
        public final void after() {
        }
    }
}
