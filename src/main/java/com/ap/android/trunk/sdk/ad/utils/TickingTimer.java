/*
 * Runs a countdown on a handler. start sets an absolute deadline from elapsedRealtime and posts
 * one message. Each handled message either calls onFinish once the deadline has passed, or calls
 * onTick and posts itself again after a delay trimmed by onTick's run time. stop sets a flag and
 * clears queued messages. start, stop and handleMessage lock the instance, so a stop can't land
 * inside a tick. A period of zero or less calls onFinish right away from start.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.WeakHandler;

/**
 * Calls onTick every step until the period has passed, then onFinish.
 */
public abstract class TickingTimer implements WeakHandler.IHandler {
    private String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final int messageTick = 1;

    public boolean stopped = false;

    private long nextFireTime;
    private final long stepMs;
    private final long periodMs;

    private Handler handler = new WeakHandler(this);

    public TickingTimer(long period) {
        this.periodMs = period;
        // The step is fixed at 10 ms whatever the period.
        this.stepMs = 10;
    }

    public abstract void onTick();

    public abstract void onFinish();


    public final synchronized void stop() {
        stopped = true;
        handler.removeMessages(messageTick);
        handler.removeCallbacksAndMessages(null);
    }

    public final synchronized TickingTimer start() {
        stopped = false;
        if (periodMs <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime is monotonic, so changing the wall clock doesn't move the deadline.
        nextFireTime = SystemClock.elapsedRealtime() + periodMs;

        handler.sendMessage(handler.obtainMessage(messageTick));
        return this;
    }


    private boolean isStopped() {
        return stopped;
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (TickingTimer.this) {
            // A message handled after stop still ends here without calling back.
            if (isStopped()) {
                return;
            }
            final long millisLeft = nextFireTime - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                onFinish();
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick();

                // take into account user's onTick taking time to execute
                long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                long delay;

                // Near the deadline the delay aims at the deadline itself. For example, 7 ms left
                // and a 2 ms onTick give a delay of 5, and the next message then calls onFinish.
                if (millisLeft < stepMs) {
                    delay = millisLeft - tickDuration;
                    if (delay < 0) delay = 0;
                } else {
                    // For example, a 23 ms onTick gives -13, and adding the step gives -3 and then
                    // 7, so the next tick falls on the next 10 ms boundary.
                    delay = stepMs - tickDuration;
                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += stepMs;
                }

                handler.sendMessageDelayed(handler.obtainMessage(messageTick), delay);
            }
        }
    }

}
