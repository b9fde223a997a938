package com.ap.android.trunk.sdk.ad.api;

import com.ap.android.trunk.sdk.core.utils.JsonUtils2;
import com.ap.android.trunk.sdk.core.utils.http.MapHttpCallback;

import java.util.Map;

public final class APIADLoader$1 implements MapHttpCallback {
    final AdListener listener;
    final APIADLoader loader;

    public APIADLoader$1(APIADLoader aPIADLoader, AdListener adListener) {
        this.loader = aPIADLoader;
        this.listener = adListener;
    }

    @Override
    public final void before() {
    }

    @Override
    public final void success(Map<String, Object> map) {
        APIAD fromJson = APIAD.fromJson(this.loader.context, JsonUtils2.mapToJson(map).toString());
        if (!(fromJson.statusCode == 200 && fromJson.adData != null && (!fromJson.isDownloadType() || fromJson.isDownloadType() && fromJson.getDownloadUrl() != null))) {
            fromJson.trackEvent(APIADTracking.API_TRACK_EVENT.FAILED, null);
            this.listener.onAdFailed();
            return;
        }
        fromJson.trackEvent(APIADTracking.API_TRACK_EVENT.SUCCESS, null);
        AdListener adListener = this.listener;
        if (adListener != null) {
            adListener.onAdReady(fromJson);
        }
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
