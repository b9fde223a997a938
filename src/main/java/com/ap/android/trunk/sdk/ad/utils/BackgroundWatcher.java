package com.ap.android.trunk.sdk.ad.utils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.AppLifecycleTracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * executes a callback when application switches to background, or hits a timeout (ms), whatever firstly comes
 */
public final class BackgroundWatcher {
    final int timeoutMs = 5_000;
    final int intervalMs = 500;
    int count = 0;

    public final void start(final WatchCallback callback) {
        final Timer timer = new Timer(StringDecoder.decode(new byte[]{}, new byte[]{}));
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                count++;
                if (count * intervalMs > timeoutMs) {  // timeout
                    callback.onTimeout();
                    timer.cancel();
                    count = 0;
                } else {
                    if (AppLifecycleTracker.isAppRunningInBackground()) {
                        callback.onBackground();
                        timer.cancel();
                        count = 0;
                    }
                }
            }
        }, 0L, intervalMs);
    }


    public interface WatchCallback {

        /**
         * process after app leaves foreground
         */
        void onBackground();

        /**
         * process on bg detection timeout
         */
        void onTimeout();
    }

}
