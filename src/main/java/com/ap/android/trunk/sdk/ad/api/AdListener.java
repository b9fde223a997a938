/*
 * Callbacks for an ad's life: readiness, start, show, click, close, failure, skip and playback
 * state, plus tracking and reporting hooks. Some callbacks take the ad object, others only an ad
 * id or a package name. The tracking and report hooks pass event names, URL lists or times in
 * seconds.
 */
package com.ap.android.trunk.sdk.ad.api;

import java.util.List;

public interface AdListener {

    void onAdReady(APIBaseAD api);

    void onAdStart(APIBaseAD api);

    void onAdShow();

    void onAdRetry(String pkg);

    void onAdCache(APIBaseAD api);

    void onAdClick(String adId);

    void onAdClose();

    void onAdFinish(APIBaseAD api);

    void onAdSkip(String adId);

    void onAdFailed();

    void onAdReplay();

    void onAdStop();

    void onAdPause(String adId);

    void onAdNotify(String packageName, String className);

    void onAdReset();

    void onAdEnd();

    void onAdComplete();

    void onAdRelease();

    void onAdDismiss(APIBaseAD api);

    void onTrackList(String data, List<String> urls);

    void onTrackValue(String from, String adId, double timeInSeconds);

    void onTrackEvent(String event, String from);

    void onReportList(String key, List<String> urls);

    void onReportValue(String key, String from, double timeInSeconds);

    void onReportEvent(String key, String from);

    void onAdLog(String adId, String data);

    void onAdEvent(String from, String adId);

}
