/*
 * Receives a module load's outcome: onLoadError with a status code and message, or onLoadComplete.
 * Progress codes sit in the 100s and final codes in the 200s.
 */
package com.ap.android.trunk.sdk.dynamic;

public interface LoadStatusListener {

    int STATUS_CHECKING = 101;
    int STATUS_DOWNLOADING = 102;
    int STATUS_DOWNLOADED = 103;
    int STATUS_VERIFYING = 104;
    int STATUS_VERIFIED = 105;
    int STATUS_LOADING = 106;
    int STATUS_LOADED = 108;
    int STATUS_READY = 109;

    int STATUS_SUCCESS = 200;
    int STATUS_FAILED = 201;
    int STATUS_CANCELLED = 202;

    void onLoadError(int status, String message);

    void onLoadComplete();

}
