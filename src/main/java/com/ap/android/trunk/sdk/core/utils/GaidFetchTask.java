/*
 * Runs on APThreadPool once initGaid or collectDeviceInfo queues it: it fetches the identifier
 * through IdentifierFetcher, writes it straight into the collector's gaid field and saves it in
 * SecurePrefs so the next start reads it back. Any failure is logged and reported, leaving the
 * earlier gaid in place.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.identifier.IdentifierFetcher;

/**
 * GAID 异步获取任务
 */
final class GaidFetchTask implements Runnable {
    private final DeviceInfoCollector collector;

    GaidFetchTask(DeviceInfoCollector deviceInfoCollector) {
        this.collector = deviceInfoCollector;
    }

    @Override
    public final void run() {
        try {
            IdentifierFetcher.IdentifierResult result =
                    IdentifierFetcher.getIdentifierResult(DeviceInfoCollector.getContext());

            collector.gaid = result.identifier;

            SecurePrefs prefs = SecurePrefs.getInstance(DeviceInfoCollector.getContext());
            prefs.putStringMaybeEncrypted(
                    StringDecoder.decode(
                            new byte[]{}, new byte[]{}
                    ),
                    collector.gaid,
                    false
            );
        } catch (Exception e) {
            LogUtils.w(
                    StringDecoder.decode(
                            new byte[]{}, new byte[]{}
                    ),
                    e.toString()
            );
            CoreUtils.handleExceptions(e);
        }
    }
}
