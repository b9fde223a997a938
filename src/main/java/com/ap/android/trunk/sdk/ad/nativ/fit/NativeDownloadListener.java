/*
 * Progress of an ad's APK download. The start passes the ad; later steps identify the download
 * only by package name and URL, with progress on pause and resume.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

/**
 * The APK download of a native API ad.
 */
public interface NativeDownloadListener {
    void onDownloadStart(APINativeBase ad);

    void onDownloadPause(String packageName, String url, double progress);

    void onDownloadResume(String packageName, String url, double progress);

    void onDownloadComplete(String packageName, String url);

    void onDownloadFailed(String packageName, String url);
}
