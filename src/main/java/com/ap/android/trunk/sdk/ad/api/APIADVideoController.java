/*
 * Builds and drives the view of an API ad's video: a FrameLayout holding a NativeVideoTextureView
 * and, above it, an ImageView cover. getVideoView creates that tree once and reuses it, play
 * points the texture view at the ad's local file and either prepares a player or resumes the
 * existing one, and pause, mute and unmute pass through once the view exists. viewState is read by
 * updateView to show or hide the cover with the ad's image.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.utils.ClickBinder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.io.File;
import java.util.Map;

/**
 * Plays an API ad's downloaded video in a texture view, and covers it with the ad's image once the
 * video is left ({@link ViewState#VIDEO}).
 */
public final class APIADVideoController implements APNativeVideoController {

    public enum ViewState {
        PLAYING, VIDEO
    }

    public interface OnVideoEndListener {
        void onVideoEnd();
    }

    private final APINativeBase nativeAd;
    private final APIAD ad;
    private final String configKey;
    private final Context context;
    private final Map<String, Object> videoConfig;
    public NativeVideoTextureView videoView;
    private FrameLayout rootView;
    private ImageView coverView;
    /**
     * Starts at PLAYING; play sets it back to PLAYING, and updateView reads it.
     */
    public ViewState viewState = ViewState.PLAYING;
    public OnVideoEndListener onVideoEndListener;
    public ClickBinder clickBinder;

    public APIADVideoController(APINativeBase nativeAd, APIAD ad, String configKey, Context context, Map<String, Object> videoConfig) {
        this.nativeAd = nativeAd;
        this.ad = ad;
        this.configKey = configKey;
        this.context = context;
        this.videoConfig = videoConfig;
    }

    public View createVideoView(int width, int height) {
        return getVideoView(width, height);
    }

    public View getVideoView(int width, int height) {
        // Built on the first call only; later calls ignore width and height and return the same
        // tree.
        if (rootView == null) {
            rootView = new FrameLayout(context);
            videoView = new NativeVideoTextureView(context, nativeAd, ad, nativeAd.listener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
            rootView.addView(videoView, params);
            coverView = new ImageView(context);
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            coverView.setVisibility(View.GONE);
            // Added after the video view, so the cover draws on top and fills the root.
            rootView.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The root is detached from any earlier parent, since addView throws for a view that
        // already has one.
        CoreUtils.removeSelfFromParent(rootView);
        return rootView;
    }

    @Override
    public View getVideoView() {
        return getVideoView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void play(boolean looping) {
        // Builds the views first, so play works before the view was asked for.
        if (videoView == null) {
            getVideoView();
        }
        String path = ad.getLocalVideoPath();
        // Without a local path the video view keeps whatever URI it had.
        if (path != null) {
            videoView.videoUri = Uri.fromFile(new File(path));
        }
        videoView.looping = looping;
        // Set to PLAYING before updateView, so the cover is hidden when playback starts.
        viewState = ViewState.PLAYING;
        updateView();
        // The first play prepares a new player with the looping flag; later calls resume the
        // existing one.
        if (videoView.mediaPlayer == null) {
            videoView.preparePlayer(looping);
        } else {
            videoView.play();
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void mute() {
        if (videoView != null) {
            videoView.mute();
        }
    }

    @Override
    public void unmute() {
        if (videoView != null) {
            videoView.unmute();
        }
    }

    /**
     * Shows the video while it plays, and the ad's image over it once the video is left.
     */
    public void updateView() {
        // Nothing to update before the view tree is built.
        if (coverView == null) {
            return;
        }
        if (viewState == ViewState.VIDEO) {
            coverView.setImageBitmap(ad.imageBitmap);
            coverView.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }
    }
}
