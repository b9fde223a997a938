/*
 * A frame layout that hosts a native ad's video. When it is built, it takes the video view from
 * the wrapper's video controller, detaches that view from any old parent and fills itself with it.
 * play, pause and setMute forward to the controller, which is looked up anew on each call. Each of
 * them does nothing when the controller is absent or the lookup throws.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.base.nativ.AdNativeWrapBase;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeVideoViewListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * The view that shows a native ad's video, with the media's controls over it.
 */
public class APAdNativeVideoView extends FrameLayout {

    public enum VideoState {
        BUFFERING, PLAYING, RESUMED, PAUSED, COMPLETED, FAILED
    }

    /**
     * setApAdNativeVideoViewListener writes this field. Because it is public, other code may also
     * read or replace it directly.
     */
    public APAdNativeVideoViewListener stateListener;

    private final AdNativeWrapBase nativeWrap;

    public APAdNativeVideoView(Context context, AdNativeWrapBase nativeWrap) {
        super(context);
        this.nativeWrap = nativeWrap;
        APNativeVideoController controller = getController();
        if (controller != null && controller.getVideoView() != null) {
            View videoView = controller.getVideoView();
            // A view can have only one parent, so addView would throw IllegalStateException if the
            // video view were still attached elsewhere.
            CoreUtils.removeSelfFromParent(videoView);
            addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setApAdNativeVideoViewListener(APAdNativeVideoViewListener listener) {
        stateListener = listener;
    }

    /**
     * Any exception from the wrapper is logged as a warning tagged with the wrapper's string form
     * and turned into null, so callers only need a null check.
     */
    private APNativeVideoController getController() {
        try {
            return nativeWrap.getVideoController();
        } catch (Exception e) {
            LogUtils.w(String.valueOf(nativeWrap), "", e);
            return null;
        }
    }

    public void play() {
        APNativeVideoController controller = getController();
        if (controller != null) {
            controller.play(false);
        }
    }

    public void pause() {
        APNativeVideoController controller = getController();
        if (controller != null) {
            controller.pause();
        }
    }

    public void setMute(boolean mute) {
        APNativeVideoController controller = getController();
        if (controller != null) {
            if (mute) {
                controller.mute();
            } else {
                controller.unmute();
            }
        }
    }
}
