/*
 * Wraps a NativeVideoTextureView for a native ad in a centred LinearLayout and drives its
 * playback. getView builds the wrapper once and caches it, while createView builds a new one on
 * each call and replaces only videoView. playVideo plays the ad's locally stored video file,
 * reusing, replacing or creating the view's media player depending on its state. The pause, mute,
 * unmute and skip methods forward to the same view. Every playback method needs videoView, and
 * nativeMode must be set before a view is built because it is applied only when the texture view
 * is made.
 */
package com.ap.android.trunk.sdk.ad.api.nativead;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeAdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.File;

public final class NativeVideoPlayer {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final Context context;
    public final NativeAdListener adListener;
    public final APIBaseAD ad;
    public final APINativeBase nativeAd;
    public View rootView;
    public NativeVideoTextureView videoView;
    /**
     * Holds the value last passed to playVideo.
     */
    public boolean looping = false;
    /**
     * Read only when getView or createView makes a texture view, so changing it afterwards does
     * not affect a view that already exists.
     */
    public boolean nativeMode = false;

    public NativeVideoPlayer(Context context, APINativeBase apiAd, APIBaseAD ad, NativeAdListener adListener) {
        this.ad = ad;
        this.context = context;
        nativeAd = apiAd;
        this.adListener = adListener;
    }

    private void setNativeMode(boolean nativeMode) {
        this.nativeMode = nativeMode;
    }

    /**
     * The first call fixes the video size. Later calls return the cached wrapper and ignore width
     * and height.
     */
    private View getView(int width, int height) {
        if (rootView == null) {
            videoView = new NativeVideoTextureView(context, nativeAd, ad, adListener);
            videoView.setNative(nativeMode);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(videoView, new ViewGroup.LayoutParams(width, height));
            rootView = linearLayout;
        }
        return rootView;
    }

    /**
     * Each call makes a new texture view and overwrites videoView, so the playback methods then
     * act on the newest view. rootView keeps whatever getView cached.
     */
    private View createView(int width, int height) {
        videoView = new NativeVideoTextureView(context, nativeAd, ad, adListener);
        videoView.setNative(nativeMode);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(videoView, new ViewGroup.LayoutParams(width, height));
        return linearLayout;
    }

    /**
     * Chooses one of three paths from the view's player state: an existing player with the same
     * URI, an existing player with a different URI, or no player yet.
     */
    private void playVideo(boolean looping) {
        this.looping = looping;
        NativeVideoTextureView view = videoView;
        Uri uri = Uri.fromFile(new File(ad.getLocalVideoPath()));
        boolean loop = this.looping;
        LogUtils.i(NativeVideoTextureView.TAG,
                StringDecoder.decode(new byte[]{}, new byte[]{}) + uri + StringDecoder.decode(new byte[]{}, new byte[]{}) + loop);
        // Cleared on every call, before any branch runs.
        view.completed = false;
        if (view.mediaPlayer != null) {
            LogUtils.i(NativeVideoTextureView.TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (view.videoUri.equals(uri)) {
                // same video: keep the existing player and resume it if needed
                LogUtils.i(NativeVideoTextureView.TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Reapplies the view's current mute flag to the reused player.
                view.setMutePlay(view.muted);
                if (view.mediaPlayer.isPlaying()) {
                    view.mediaPlayer.setLooping(loop);
                    LogUtils.i(NativeVideoTextureView.TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    // The loop flag is updated in both sub-branches. Only a player that is not
                    // playing gets started and reported to the listener as resumed, with its
                    // current position.
                    view.mediaPlayer.setLooping(loop);
                    view.play();
                    if (view.adListener != null) {
                        double position = view.getCurrentPosition();
                        view.adListener.onVideoResume(view.nativeAd, null, position);
                    }
                }
            } else {
                // another video: release the old player before preparing the new one
                view.videoUri = uri;
                LogUtils.i(NativeVideoTextureView.TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The old player is released before a new one is prepared with the loop flag.
                view.releasePlayer();
                view.preparePlayer(loop);
            }
        } else {
            view.videoUri = uri;
            LogUtils.i(NativeVideoTextureView.TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            view.preparePlayer(loop);
        }
        // Stored again after every branch, so the view holds this call's URI and loop flag, and
        // the progress timer starts whichever path ran.
        view.videoUri = uri;
        view.looping = loop;
        view.startProgressTimer();
    }

    private void pauseVideo() {
        videoView.pause();
    }

    private void muteVideo() {
        videoView.mute();
    }

    private void unmuteVideo() {
        videoView.unmute();
    }

    private void skipVideo() {
        // Skipping only sets a flag on the view; this method itself does not pause or stop
        // playback.
        videoView.setSkipStatus(true);
    }

}
