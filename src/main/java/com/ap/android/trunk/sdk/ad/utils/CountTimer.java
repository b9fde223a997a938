/*
 * Counts down on a java.util.Timer that fires every second, recomputing the time left from each
 * run's scheduled execution time. Ticks and the end reach the listener through a main-looper
 * Handler, so listener calls happen on the main thread. pause and cancel drop the timer but keep
 * millisLeft, and resume starts a fresh task that continues from it.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts a duration down once a second on a timer thread and tells its listener, on the main thread,
 * the time left and the end. It can pause and resume.
 */
public final class CountTimer {
    private static final int MSG_TICK = 10002;
    private static final int MSG_FINISH = 10003;

    public interface Listener {
        void onTick(long millisLeft);

        void onFinish();
    }

    final long durationMillis;
    long millisLeft;
    final Handler handler;
    private Timer timer;

    public CountTimer(long durationMillis, final Listener listener) {
        this.durationMillis = durationMillis;
        this.millisLeft = durationMillis;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TICK) {
                    // millisLeft can go below zero on the last run; a 1500 ms countdown ticks
                    // 1500, 500, then -500, which is reported as 0.
                    listener.onTick(Math.max(0, (Long) msg.obj));
                } else if (msg.what == MSG_FINISH) {
                    listener.onFinish();
                }
            }
        };
    }

    public synchronized void start() {
        // Dropping any running timer first keeps two tasks from counting at once.
        cancel();
        timer = new Timer();
        timer.schedule(new TickTask(this), 0, 1000);
    }

    public synchronized void pause() {
        cancel();
    }

    public void resume() {
        if (millisLeft > 0) {
            start();
        }
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    void finish() {
        cancel();
        handler.sendEmptyMessage(MSG_FINISH);
    }

    static final class TickTask extends TimerTask {

        final CountTimer outer;
        private long baseTime = -1;

        TickTask(CountTimer countTimer) {
            super();
            outer = countTimer;
        }

        @Override
        public final void run() {
            // A new task starts with baseTime -1; resumed at time T after 2000 ms of a 5000 ms
            // countdown, baseTime becomes T - 2000, so the run at T + 1000 gives 5000 - 3000 =
            // 2000 left.
            if (baseTime < 0) {
                // first run: derive the start time from the time already elapsed
                baseTime = scheduledExecutionTime() - (outer.durationMillis - outer.millisLeft);
                Message msg = outer.handler.obtainMessage();
                msg.what = MSG_TICK;
                msg.obj = outer.millisLeft;
                outer.handler.sendMessage(outer.handler.obtainMessage(MSG_TICK, Long.valueOf(outer.millisLeft)));
            } else {
                outer.millisLeft = outer.durationMillis - (scheduledExecutionTime() - baseTime);
                outer.handler.sendMessage(outer.handler.obtainMessage(MSG_TICK, Long.valueOf(outer.millisLeft)));
                if (outer.millisLeft <= 0) {
                    // finish cancels the timer from inside its own task and queues MSG_FINISH
                    // after this tick's message, so onTick(0) reaches the listener before
                    // onFinish.
                    outer.finish();
                }
            }
        }
    }
}
