/*
 * A zero-size marker view that tracks whether a separate target view has been seen on screen.
 * Attach, detach and temporary detach events become onShow and onHide callbacks, with duplicates
 * suppressed; window focus changes are passed straight through. When exposure checking is on, a
 * main-looper handler polls the target every second. It reports onExposed once, after at least 20%
 * of the target is visible and a listener is set. Detaching or turning checking off removes all
 * queued polls.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ExposureView extends View {
    /**
     * The what code of a single exposure poll message.
     */
    private static final int MSG_CHECK_EXPOSURE = 1;
    /**
     * When false, attaching posts no poll.
     */
    private boolean shouldCheckExposure;
    /**
     * True between attach and detach; polling continues only while this or pendingCheck holds.
     */
    boolean attached;
    ViewShowStateListener listener;
    final View targetView;
    String tag;
    // true while the view is hidden; guards against repeated show/hide callbacks
    private final AtomicBoolean visibleFlag = new AtomicBoolean(true);
    /**
     * Allows the first poll after enabling to run even before attach; that poll clears it.
     */
    boolean pendingCheck = false;
    /**
     * Set only after onExposed and never reset, so each instance reports exposure at most once.
     */
    boolean exposed = false;
    /**
     * Bound to the main looper, so polls and onExposed run on the UI thread, where view geometry
     * can be read.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            ExposureView.this.handleCheck(msg);
        }
    };

    public interface ViewShowStateListener {
        void onExposed(View view);

        void onFocusChanged(boolean hasWindowFocus);

        void onHide();

        void onShow();
    }

    /**
     * The tag built here combines the instance hash code with extraMsg, so log lines from
     * different instances can be told apart.
     */
    public ExposureView(Context context, View target, String extraMsg) {
        super(context);
        this.tag = StringDecoder.decode(new byte[]{}, new byte[]{}) + hashCode();
        this.targetView = target;
        // A zero-by-zero size keeps the marker from taking space in its parent.
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        this.tag += StringDecoder.decode(new byte[]{}, new byte[]{}) + extraMsg;
    }

    @Override // android.view.View
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (this.listener != null) {
            this.listener.onFocusChanged(hasWindowFocus);
        }
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.attached = true;
        // Polling starts here only if checking is already on; otherwise
        // setShouldCheckExposureState starts it later.
        scheduleCheck();
        dispatchShow();
    }

    @Override // android.view.View
    public final void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Temporary detaches toggle show and hide but leave the attached flag and polling
        // unchanged.
        dispatchShow();
    }

    private void dispatchShow() {
        // getAndSet fires onShow only on a hidden-to-shown change: the first attach turns true to
        // false and fires, and a second show without a hide in between sees false and does
        // nothing.
        if (this.visibleFlag.getAndSet(false) && this.listener != null) {
            this.listener.onShow();
        }
    }

    private void dispatchHide() {
        // Mirrors dispatchShow: it fires only when the last event was a show.
        if (!this.visibleFlag.getAndSet(true) && this.listener != null) {
            this.listener.onHide();
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        // Removing queued polls here stops checks on a detached view.
        cancelCheck();
        dispatchHide();
        LogUtils.i(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override // android.view.View
    public final void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        dispatchHide();
    }

    private void scheduleCheck() {
        if (this.shouldCheckExposure) {
            this.handler.sendEmptyMessage(1);
        }
    }

    final void cancelCheck() {
        // A null token removes every queued message and callback on this handler.
        this.handler.removeCallbacksAndMessages(null);
    }

    public final void setShouldCheckExposureState(boolean val) {
        this.shouldCheckExposure = val;
        if (!this.shouldCheckExposure) {
            cancelCheck();
        } else if (this.shouldCheckExposure) {
            // The poll posted next runs immediately, so one check happens even before attach.
            this.pendingCheck = true;
            scheduleCheck();
        }
    }

    public final void setViewShowStateChangeListener(ViewShowStateListener listener) {
        this.listener = listener;
    }

    private void handleCheck(Message msg) {
        if (msg.what == 1) {
            checkExposure();
        }
    }

    // Re-checks every second until at least 20% of the target view is visible
    private void checkExposure() {
        LogUtils.i(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Exposure was already reported, so polling stops.
        if (this.exposed) {
            LogUtils.i(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            cancelCheck();
        } else if (this.attached || this.pendingCheck) {
            // The threshold is 20 percent, as measured by ViewVisibility.
            if (ViewVisibility.isViewVisibleAtPercent(this.targetView, 20)) {
                if (this.listener != null) {
                    LogUtils.i(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Queued polls are cleared before the listener runs, and exposed is set only
                    // after it returns.
                    cancelCheck();
                    this.listener.onExposed(this.targetView);
                    this.exposed = true;
                } else {
                    LogUtils.i(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Visible but no listener yet, so polling continues; a target 30% on screen is
                    // checked again after 1000 ms until a listener is set.
                    this.handler.sendEmptyMessageDelayed(1, 1000L);
                }
            } else {
                LogUtils.i(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Below the threshold; a target 10% in view is rechecked every 1000 ms until it
                // reaches 20%.
                this.handler.sendEmptyMessageDelayed(1, 1000L);
            }
            // Consumes the one-off allowance, so if the view is still not attached, the next poll
            // falls to the last branch and stops.
            this.pendingCheck = false;
        } else {
            LogUtils.i(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Neither attached nor pending, so polling stays stopped until an attach or re-enable
            // posts a new poll.
            cancelCheck();
        }
    }
}
