/*
 * Plays one video URI inside a TextureView for a native ad, driving an Android MediaPlayer and
 * forwarding playback events to a NativeAdListener and an APIBaseAD. The surface listener
 * installed by the ad constructor wraps each available SurfaceTexture in a Surface. If playback is
 * wanted, it builds a player through preparePlayer. When the texture is destroyed, it saves the
 * position, tears the player down and stops the progress timer. preparePlayer applies mute and
 * looping, attaches listeners, starts asynchronous preparation and a one-second progress timer;
 * onPrepared then seeks to the saved position and starts. pause, play and loadVideo move between
 * states through the shared fields paused, savedPosition, looping and muted, while updateTransform
 * rescales the picture whenever the view or video size changes.
 */
package com.ap.android.trunk.sdk.ad.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeAdListener;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NativeVideoTextureView extends TextureView {

    public static final String TAG = StringDecoder.decrypt(new byte[]{}, new byte[]{});
    public Uri videoUri;
    public APINativeBase nativeAd;
    private APIBaseAD baseAd;
    public NativeAdListener adListener;
    /**
     * Video dimensions in pixels, set by onVideoSizeChanged and reset to 0 by releasePlayer; while
     * either is 0, updateTransform does nothing.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Chooses the fit-inside scaling branch in updateTransform; when false, the scaling depends on
     * screen orientation and video shape.
     */
    boolean nativeMode;
    /**
     * Wraps the current SurfaceTexture and is handed to each new player in preparePlayer; it stays
     * null until the texture first becomes available.
     */
    Surface surface;
    public MediaPlayer mediaPlayer;
    /**
     * At most one timer exists at a time, because startProgressTimer cancels any existing timer
     * before creating another.
     */
    private Timer progressTimer;
    int[] progressSteps = new int[] {25, 50, 70, 100};

    public boolean looping = false;
    /**
     * Playback position in milliseconds, captured by pause and on surface destruction, and sought
     * to by play and onPrepared.
     */
    int savedPosition = 0;
    /**
     * Ensures onVideoComplete fires at most once; this class never sets it back to false.
     */
    public boolean completed = false;
    /**
     * Starts true, so a surface becoming available does not start playback until play or loadVideo
     * clears it.
     */
    public boolean paused = true;
    /**
     * Set through setSkipStatus; while true, pause does not notify baseAd.
     */
    private boolean skipped = false;

    //开启静音模式.默认是不静音的,即可开启声音.
    public boolean muted = false;

    /**
     * The two inflation constructors install no surface listener and leave nativeAd, baseAd and
     * adListener null.
     */
    public NativeVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}));
    }

    public NativeVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.e(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}));
    }

    /**
     * Ad constructor: stores the ad objects and installs the surface listener that ties player
     * lifetime to the texture's lifetime.
     */
    public NativeVideoTextureView(Context context, APINativeBase adInfo, APIBaseAD baseAd, NativeAdListener adListener) {
        super(context);
        this.nativeAd = adInfo;
        this.adListener = adListener;
        this.baseAd = baseAd;
        LogUtils.i(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}));

        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Log.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}) + width + StringDecoder.decrypt(new byte[]{}, new byte[]{}) + height);
                // preparePlayer reads this field, so it must be set before the call below.
                NativeVideoTextureView.this.surface = new Surface(surface);
                // Rebuilds the player only when playback was requested, for example after the
                // texture is recreated mid-play; onPrepared then resumes from savedPosition.
                if (!paused) {
                    preparePlayer(looping);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Log.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}) + width +
                        StringDecoder.decrypt(new byte[]{}, new byte[]{}) + height);
                // The view size changed, so the scale factors in updateTransform must be
                // recomputed.
                updateTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Log.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                if (mediaPlayer != null) {
                    try {
                        // The position is read before reset so that the next player can seek back
                        // to it.
                        savedPosition = mediaPlayer.getCurrentPosition();
                        LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{})
                                + savedPosition);
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        // Clearing the field makes play() and the availability callback build a
                        // fresh player instead of using this reset one.
                        mediaPlayer = null;
                        stopProgressTimer();
                    } catch (Exception e) {
                        LogUtils.w(StringDecoder.decrypt(new byte[]{}, new byte[]{}), e.toString());
                    }
                }
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

    }

    /**
     * Takes effect the next time updateTransform runs, on a view or video size change.
     */
    public void setNative(boolean nativeMode) {
        this.nativeMode = nativeMode;
    }

    /**
     * Installs the same listener as the ad constructor; calling it replaces whatever listener the
     * view currently has.
     */
    private void initSurfaceListener() {
        LogUtils.i(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}));

        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                Log.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}) + width + StringDecoder.decrypt(new byte[]{}, new byte[]{}) + height);
                NativeVideoTextureView.this.surface = new Surface(surface);
                if (!paused) {
                    preparePlayer(looping);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Log.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}) + width +
                        StringDecoder.decrypt(new byte[]{}, new byte[]{}) + height);
                updateTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Log.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                if (mediaPlayer != null) {
                    try {
                        savedPosition = mediaPlayer.getCurrentPosition();
                        LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{})
                                + savedPosition);
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer = null;
                        stopProgressTimer();
                    } catch (Exception e) {
                        LogUtils.w(StringDecoder.decrypt(new byte[]{}, new byte[]{}), e.toString());
                    }
                }
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

    }

    /**
     * Cancels any running timer first, so the null check below always passes. The new timer runs
     * reportProgress immediately and then every 1000 ms on the timer's own background thread.
     */
    public final void startProgressTimer() {
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    reportProgress();
                }
            }, 0, 1000);
        }
    }



    /**
     * Converts milliseconds to whole seconds by integer division. For example, position 12,500 and
     * duration 30,000 give playTime 12 and duration 30, so both listeners receive 30 and 18
     * seconds remaining. Catching Throwable keeps a failing listener from ending the Timer thread.
     */
    private void reportProgress() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && adListener != null) {
                int playTime = mediaPlayer.getCurrentPosition() / 1000;
                int duration = mediaPlayer.getDuration() / 1000;
                // A duration under one second, or the -1 MediaPlayer returns for an unknown
                // length, becomes 0 here and skips the report.
                if (duration > 0) {
                    adListener.onVideoProgress(nativeAd, duration, duration - playTime);
                    baseAd.onVideoProgress(duration, duration - playTime);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}), e);
        }
    }

    /**
     * Cancelling stops future ticks, and nulling the field lets startProgressTimer create a new
     * timer.
     */
    final void stopProgressTimer() {
        if (progressTimer != null) {
            try {
                progressTimer.cancel();
                progressTimer = null;
            } catch(Exception e) {
                LogUtils.w(TAG, e.toString());
                CoreUtils.handleExceptions(e);
            }
        }
    }

    /**
     * Routes to mute or unmute, which both record the flag and apply it to any current player.
     */
    public void setMutePlay(boolean isCallMute) {
        LogUtils.v(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}) + isCallMute);
        if (isCallMute) {
            mute();
        } else {
            unmute();
        }
    }

    /**
     * Builds a new player for videoUri and the current surface. Listeners and the data source must
     * be set before prepareAsync, which returns at once; playback actually begins later in
     * onPrepared, and only if paused is still false.
     */
    public final void preparePlayer(boolean looping) {
        if (mediaPlayer != null) {
            releasePlayer();
        }

        mediaPlayer = new MediaPlayer();

        // A new MediaPlayer has default volume, so the stored mute state is reapplied here.
        setMutePlay(muted);
        mediaPlayer.setLooping(looping);

        try {
            if (mediaPlayer != null) {
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        if (adListener != null) {
                            // The message joins the framework's what and extra codes around a
                            // separator. Returning false means MediaPlayer also calls the
                            // completion listener after an error.
                            adListener.onVideoError(nativeAd, what + StringDecoder.decrypt(new byte[]{57}, new byte[]{21, 78}) + extra);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }

        try {
            if (mediaPlayer != null) {
                setCompletionListener();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }


        try {
            // On IOException the error is reported, and execution continues with the remaining
            // setup.
            mediaPlayer.setDataSource(getContext(), videoUri);
        } catch (IOException e) {
            LogUtils.w(TAG, e.toString());
            if (adListener != null) { adListener.onVideoError(nativeAd, e.getMessage()); }
        }
        mediaPlayer.setSurface(surface);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                // Starts only if the player is idle and playback is still wanted. A nonzero
                // savedPosition means a rebuilt player resumes where the previous one stopped.
                if (!mediaPlayer.isPlaying() && !paused) {
                    if (savedPosition != 0) {
                        Log.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}) + savedPosition);
                        mediaPlayer.seekTo(savedPosition);
                    }
                    mediaPlayer.start();
                    if (adListener != null) {
                        adListener.onVideoStart(nativeAd, (ClickInfo) null);
                        baseAd.onVideoStart();
                    }
                }
            }
        });

        setCompletionListener();
        // 播放视频
        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.w(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}), e);
            CoreUtils.handleExceptions(e);
        }
        // Stores the decoded video size and rescales the picture to it.
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight) {
                NativeVideoTextureView.this.videoWidth = videoWidth;
                NativeVideoTextureView.this.videoHeight = videoHeight;
                updateTransform();
            }
        });

        // The timer starts before playback begins; reportProgress skips ticks while the player is
        // not playing.
        startProgressTimer();

    }

    /**
     * Ignores completion while paused or when no listener is set; the completed flag limits
     * onVideoComplete to a single call.
     */
    private void setCompletionListener() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (adListener == null || paused) return;
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                if (!completed) {
                    completed = true;
                    if (adListener != null) { adListener.onVideoComplete(nativeAd); }
                }
            }
        });
    }

    /**
     * 该方法描述了 视频 mute
     */
    public final void mute() {
        // The flag is stored even without a player, so preparePlayer applies it when one is
        // created.
        muted = true;
        if (mediaPlayer != null) {
            try {
                // setVolume(float leftVolume, float rightVolume)
                // 这两个参数请用于均衡左右声道（立体声）输出的音量占比，如设为0.5则表示左右声道均输出50%的音量。
                mediaPlayer.setVolume(0f, 0f);
            } catch (Exception e) {
                LogUtils.w(TAG, "", e);
                CoreUtils.handleExceptions(e);
            }
        }
    }

    /**
     * 该方法描述了 视频 unmute
     */
    public final void unmute() {
        // Like mute, the flag persists for players created later.
        muted = false;
        if (mediaPlayer != null) {
            try {
                // setVolume(float leftVolume, float rightVolume)
                // 这两个参数请用于均衡左右声道（立体声）输出的音量占比，如设为0.5则表示左右声道均输出50%的音量。
                mediaPlayer.setVolume(1.0f, 1.0f);
            } catch (Exception e) {
                LogUtils.w(TAG, "", e);
                CoreUtils.handleExceptions(e);
            }
        }
    }

    /**
     * Scales the texture so the video keeps the chosen aspect. Take a 1080x1920 view and a
     * 1920x1080 video: sx is 0.5625 and sy about 1.778. The pre-steps undo TextureView's default
     * stretch and centre the video at its native size. In nativeMode the smaller factor, 0.5625,
     * applies to both axes, giving a centred 1080x607 picture with bars above and below. In
     * portrait outside nativeMode, (sx, sy) scales it to fill the full 1080x1920.
     */
    private void updateTransform() {

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Returns while the view is not laid out or no video size is known yet; the size-change
        // callbacks call this again later.
        if (viewWidth == 0 || viewHeight == 0) return;
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;
        if (videoWidth == 0 || videoHeight == 0) return;
        float sx = (float) getWidth() / videoWidth;
        float sy = (float) getHeight() / videoHeight;
        Matrix matrix = new Matrix();
        matrix.preTranslate((getWidth() - videoWidth) >> 1, (getHeight() - videoHeight) >> 1);
        matrix.preScale(videoWidth / (float) getWidth(), videoHeight / (float) getHeight());
        if (nativeMode) {
            if (sx >= sy) {
                matrix.postScale(sy, sy, getWidth() >> 1, getHeight() >> 1);
            } else {
                matrix.postScale(sx, sx, getWidth() >> 1, getHeight() >> 1);
            }
        } else {
            // Portrait, or a landscape screen with a wide video, stretches to fill the view; a
            // landscape screen with a tall video fits inside with bars.
            if (CoreUtils.isActivityPortrait(APCore.getContext())) {
                matrix.postScale(sx, sy, getWidth() >> 1, getHeight() >> 1);
            } else if (videoWidth >= videoHeight) {
                matrix.postScale(sx, sy, getWidth() >> 1, getHeight() >> 1);
            } else {
                if (sx >= sy) {
                    matrix.postScale(sy, sy, getWidth() >> 1, getHeight() >> 1);
                } else {
                    matrix.postScale(sx, sx, getWidth() >> 1, getHeight() >> 1);
                }
            }
        }
        setTransform(matrix);
        postInvalidate();
    }

    /**
     * Installs the same error listener that preparePlayer sets inline.
     */
    private void setErrorListener() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        if (adListener != null) {
                            adListener.onVideoError(nativeAd, what + StringDecoder.decrypt(new byte[]{57}, new byte[]{21, 78}) + extra);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Wraps setCompletionListener, which assumes a non-null mediaPlayer, with a null check and
     * exception handling.
     */
    private void trySetCompletionListener() {
        try {
            if (mediaPlayer != null) {
                setCompletionListener();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Returns milliseconds, or 0 when there is no player or the call throws.
     */
    public int getCurrentPosition() {
        int ret = 0;
        try {
            if (mediaPlayer != null) {
                ret = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        return ret;
    }

    /**
     * Returns milliseconds, or -1 when there is no player or the call throws.
     */
    public int getDuration() {
        int ret = -1;
        try {
            if (mediaPlayer != null) {
                ret = mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        return ret;
    }

    /**
     * Stops the timer before releasing so that no new tick queries a released player; a tick
     * already running is covered by reportProgress's catch. The video size is zeroed so
     * updateTransform waits for the next reported size.
     */
    public final void releasePlayer() {
        try {
            videoWidth = 0;
            videoHeight = 0;
            stopProgressTimer();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        // Cleared outside the try, so the field is emptied even when release throws.
        mediaPlayer = null;
    }

    /**
     * Handles three cases. With the same URI and an existing player, only looping changes if it is
     * playing; otherwise play resumes it and onVideoResume reports the position in milliseconds. A
     * different URI releases the player and prepares a new one. With no player, a new one is
     * prepared. paused is cleared first so onPrepared will start playback.
     */
    private void loadVideo(Uri videoUri, boolean looping) {
        LogUtils.i(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}) + videoUri + StringDecoder.decrypt(new byte[]{}, new byte[]{}) + looping);
        paused = false;

        if (mediaPlayer != null) {
            LogUtils.i(TAG,StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            if (this.videoUri.equals(videoUri)) {
                LogUtils.i(TAG,StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                setMutePlay(muted);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setLooping(looping);
                    LogUtils.i(TAG,  StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                } else {
                    mediaPlayer.setLooping(looping);
                    play();
                    if (adListener != null) {
                        double currentPosition = getCurrentPosition();
                        adListener.onVideoResume(nativeAd, null, currentPosition);
                    }
                }
            } else {
                // videoUri must be assigned before preparePlayer, which reads it as the data
                // source.
                this.videoUri = videoUri;
                LogUtils.i(TAG,StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                releasePlayer();
                preparePlayer(looping);
            }
        } else {
            this.videoUri = videoUri;
            LogUtils.i(TAG,StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            preparePlayer(looping);
        }

        this.videoUri = videoUri;
        this.looping = looping;
        // Restarts the timer; because startProgressTimer cancels first, only one timer remains
        // even though preparePlayer may have started one.
        startProgressTimer();

    }

    /**
     * Saves the position for play and onPrepared, and reports progress as a fraction; for example,
     * 15,000 of 60,000 ms gives 0.25. paused is set only when a player exists, but baseAd is
     * notified regardless unless skipped is true.
     */
    public final void pause() {
        try {
            if (mediaPlayer != null) {
                savedPosition = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                mediaPlayer.pause();
                Log.i(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}) + savedPosition);
                paused = true;
                if (adListener != null) {
                    adListener.onVideoPause(nativeAd, null, (double) savedPosition / duration);
                }
            }
            stopProgressTimer();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        if (!skipped) {
            baseAd.onVideoPause();
        }
    }

    /**
     * With a player, seeks to savedPosition and starts; on API 26 and above SEEK_CLOSEST lands on
     * the exact frame rather than the nearest sync frame. Without a player, it prepares one, and
     * onPrepared performs the seek. baseAd.onVideoResume is called even if an exception was
     * caught.
     */
    public final void play() {
        try {
            if (mediaPlayer != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(savedPosition, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(savedPosition);
                }
                mediaPlayer.start();
                paused = false;
            } else {
                paused = false;
                preparePlayer(looping);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        baseAd.onVideoResume();
    }


    /**
     * Controls whether pause forwards onVideoPause to baseAd.
     */
    public void setSkipStatus(boolean skipStatus) {
        this.skipped = skipStatus;
    }
}
