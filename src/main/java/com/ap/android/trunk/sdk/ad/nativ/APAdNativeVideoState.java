package com.ap.android.trunk.sdk.ad.nativ;

/**
 * The states a native ad's video tells the media of.
 */
public enum APAdNativeVideoState {
    APAdNativeVideoStateDefault(0),
    APAdNativeVideoStateBuffering(1),
    APAdNativeVideoStatePlaying(2),
    APAdNativeVideoStatePause(3),
    APAdNativeVideoStateStop(4),
    APAdNativeVideoStateFailed(5);

    private final int state;

    APAdNativeVideoState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
