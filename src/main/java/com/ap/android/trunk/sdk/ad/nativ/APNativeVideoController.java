/*
 * Controls a native ad's video view: get it, play with optional looping, pause, mute and unmute.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import android.view.View;

public interface APNativeVideoController {
    View getVideoView();
    
    void mute();
    
    void pause();
    
    void play(boolean looping);
    
    void unmute();
}
