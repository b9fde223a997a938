/*
 * Callbacks from a native ad's video view: each change of playback state, given as an
 * APAdNativeVideoState, and the end of playback.
 */
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoState;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoView;

public interface APAdNativeVideoViewListener {
    void onAPAdNativeVideoViewDidChangeState(APAdNativeVideoView videoView, APAdNativeVideoState state);

    void onAPAdNativeVideoViewDidPlayFinish(APAdNativeVideoView videoView);
}
