/*
 * Callbacks for loading a file: start, byte progress with percent, finish and failure.
 */
package com.ap.android.trunk.sdk.core.utils;

public interface FileLoadListener {
    void onStsrt();

    void onProgress(int soFarBytes, int totalBytes, int percent);

    void onFinished();

    void onFailed();
}
