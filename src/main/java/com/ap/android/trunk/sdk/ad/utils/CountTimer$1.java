package com.ap.android.trunk.sdk.ad.utils;

import android.os.Message;

import java.util.TimerTask;

final class CountTimer$1 extends TimerTask {

    final CountTimer outer;
    private long baseTime = -1;

    CountTimer$1(CountTimer countTimer) {
        super();
        outer = countTimer;
    }

    @Override
    public final void run() {
        if (baseTime < 0) {
            // first run: derive the start time from the time already elapsed
            baseTime = scheduledExecutionTime() - (outer.durationMillis - outer.millisLeft);
            Message msg = outer.handler.obtainMessage();
            msg.what = 10002;
            msg.obj = outer.millisLeft;
            outer.handler.sendMessage(outer.handler.obtainMessage(10002, Long.valueOf(outer.millisLeft)));
        } else {
            CountTimer countTimer = outer;
            countTimer.millisLeft = countTimer.durationMillis - (scheduledExecutionTime() - baseTime);
            outer.handler.sendMessage(outer.handler.obtainMessage(10002, Long.valueOf(outer.millisLeft)));
            if (outer.millisLeft <= 0) {
                outer.finish();
            }
        }
    }
}
