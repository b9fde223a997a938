/*
 * Plays one native video ad full screen and lays out its companion ad panel around the video. A
 * caller passes the ad object through the static sNativeBase field in start(), and onCreate reads
 * it back, finishing at once if it is absent. onCreate runs its steps in a fixed order: read
 * extras, find views, wrap the ad's listener, build the layout and start playback, wire clicks,
 * schedule the skip button, apply mute. The wrapping listener forwards every event to the listener
 * it replaced. It also reacts locally: progress updates the skip text, completion hides the
 * overlays, and an error closes the screen. The screen closes when the video ends, on an ad click,
 * or on a video error; onDestroy then reports a close to the replaced listener.
 */
package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.api.APIADVideoController;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.api.adinfo.AdInfoView;
import com.ap.android.trunk.sdk.ad.nativeview.BannerAdViewBinder;
import com.ap.android.trunk.sdk.ad.nativeview.FeedAdViewBinder;
import com.ap.android.trunk.sdk.ad.nativeview.NativeAdBasicView;
import com.ap.android.trunk.sdk.ad.nativeview.NativeAdRatingViewA;
import com.ap.android.trunk.sdk.ad.nativeview.NativeAdRatingViewB;
import com.ap.android.trunk.sdk.ad.nativeview.NativeAdRatingViewC;
import com.ap.android.trunk.sdk.ad.nativeview.NativeAdViewBinder;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdValidator;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeAdListener;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.ad.utils.ClickBinder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.ViewUtils;

/**
 * Back presses are swallowed, so this screen ends only through the video-end, click or error
 * callbacks set up in initVideo and hookListener.
 */
public class APIVideoADActivity extends Activity {
    /**
     * Intent extra keys written by start() and read back by readIntentExtras(); both sides must
     * use these same constants.
     */
    public static final String EXTRA_SHOW_SKIP = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_MUTED = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_APP_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_POS_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * What value mHandler dispatches to showSkipButton(); scheduleSkipButton posts it and
     * onDestroy removes any pending copy.
     */
    private static final int MSG_SHOW_SKIP = 1;
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Hands the ad object from start() to the new activity instance, since it is not put into the
     * Intent. It must be set before startActivity runs, and onDestroy clears it.
     */
    static APINativeBase sNativeBase;
    TextView mSkipText;
    private ViewGroup mRootContainer;
    private ViewGroup mVideoContainer;
    ViewGroup mCoverContainer;
    ViewGroup mPortraitContainer;
    ViewGroup mLandscapeContainer;
    private ViewGroup mLogoContainer;
    ViewGroup mPortraitAdContainer;
    private ViewGroup mPortraitVideoContainer;
    ViewGroup mLandscapeVideoContainer;
    private ViewGroup mLandscapeRoot;
    ViewGroup mLandscapeAdContainer;
    ViewGroup mLandscapeLogoContainer;
    ViewGroup mBottomContainer;
    TextView mTitleText;
    ImageView mMuteButton;
    ImageView mCloseButton;
    View mLogoView;
    APIBaseAD mAd;
    APIADVideoController mVideoController;
    /**
     * Listener that was on sNativeBase before hookListener replaced it; every wrapped callback,
     * the skip click and onDestroy forward to it when it is non-null.
     */
    NativeAdListener mPreviousListener;
    /**
     * Initial value comes from the EXTRA_MUTED extra; the mute button flips it after each mute()
     * or unmute() call.
     */
    boolean mMuted = false;
    private boolean mShowSkip;
    private String mAppId;
    private String mPosId;
    /**
     * Set in onPause so onResume restarts playback only after a real pause, not on the first
     * resume after onCreate, where initVideo has already called play.
     */
    private boolean mPaused = false;
    /**
     * Runs on the thread that creates the activity, so the delayed MSG_SHOW_SKIP touches mSkipText
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_SHOW_SKIP:
                    showSkipButton();
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * 需要显示跳过按钮传入true
     * */
    public static void start(Context context, APINativeBase nativeAD, String appID, String posID, boolean showSkip,
            boolean muted) {
        // The ad object is stored statically before the activity starts, because onCreate reads it
        // from sNativeBase rather than from the Intent.
        sNativeBase = nativeAD;
        Intent intent = new Intent(context, APIVideoADActivity.class);

        intent.putExtra(EXTRA_APP_ID, appID);
        intent.putExtra(EXTRA_POS_ID, posID);
        intent.putExtra(EXTRA_SHOW_SKIP, showSkip);
        intent.putExtra(EXTRA_MUTED, muted);
        // Required when context is not an Activity, such as an application context; without it
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Order matters: extras give mAppId/mPosId used by the ClickBinder in initVideo; findViews
     * must fill the containers and mLogoView before layout; the listener is wrapped before
     * playback starts so early events pass through it; updateMuteIcon runs last because
     * mVideoController is only assigned inside initVideo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the full-screen status applies before the window is set
        // up.
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        setContentView(IdentifierGetter.getLayoutIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));

        // Without an ad object there is nothing to play, for example when the process was
        // recreated and the static field was lost, so the screen closes at once.
        if (sNativeBase == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            finish();
            return;
        }

        mAd = (APIBaseAD) sNativeBase.getAd();

        readIntentExtras();
        findViews();
        hookListener();

        initVideo();
        bindClicks();
        scheduleSkipButton();
        updateMuteIcon();
    }

    /**
     * Replaces the ad's listener with a wrapper that first forwards to the previous one, then adds
     * this screen's own reactions. The previous listener is kept in mPreviousListener so that
     * onDestroy can still report the close.
     */
    private void hookListener() {
        mPreviousListener = sNativeBase.listener;
        sNativeBase.listener = new NativeAdListener() {

            @Override
            public final void onAdClick(APINativeBase adViewBinder, ClickInfo clickInfo) {
                if (mPreviousListener != null)
                    mPreviousListener.onAdClick(adViewBinder, clickInfo);
            }

            @Override
            public final void onClickDown(APINativeBase adViewBinder, ClickInfo clickInfo, double encryptZoomRate) {
                if (mPreviousListener != null)
                    mPreviousListener.onClickDown(adViewBinder, clickInfo, encryptZoomRate);
            }

            @Override
            public final void onClickUp(APINativeBase adViewBinder, ClickInfo clickInfo, double encryptZoomRate) {
                if (mPreviousListener != null)
                    mPreviousListener.onClickUp(adViewBinder, clickInfo, encryptZoomRate);
            }

            // Forwards the raw progress, but passes duration, not progress, to showProgress, so
            // the skip text shows the duration figure.
            @Override
            public final void onVideoProgress(APINativeBase adViewBinder, int progress, int duration) {
                if (mPreviousListener != null)
                    mPreviousListener.onVideoProgress(adViewBinder, progress, duration);
                showProgress(duration);
            }

            @Override
            public final void onVideoSkip(APINativeBase adViewBinder) {
                if (mPreviousListener != null)
                    mPreviousListener.onVideoSkip(adViewBinder);
            }

            // After completion the overlays, logo and ad panels are removed so that only the
            // finished video view remains.
            @Override
            public final void onVideoComplete(APINativeBase adViewBinder) {
                if (mPreviousListener != null)
                    mPreviousListener.onVideoComplete(adViewBinder);
                hideViews();
            }

            @Override
            public final void onAdClose(APINativeBase adViewBinder) {
                if (mPreviousListener != null)
                    mPreviousListener.onAdClose(adViewBinder);
            }

            // A playback error ends the screen after the previous listener has been told.
            @Override
            public final void onVideoError(APINativeBase adViewBinder, String error) {
                if (mPreviousListener != null)
                    mPreviousListener.onVideoError(adViewBinder, error);
                finish();
            }

            @Override
            public final void onVideoStart(APINativeBase adViewBinder, ClickInfo clickInfo) {
                if (mPreviousListener != null)
                    mPreviousListener.onVideoStart(adViewBinder, clickInfo);
            }

            @Override
            public final void onVideoPause(APINativeBase adViewBinder, ClickInfo clickInfo, double current) {
                if (mPreviousListener != null)
                    mPreviousListener.onVideoPause(adViewBinder, clickInfo, current);
            }

            @Override
            public final void onVideoResume(APINativeBase adViewBinder, ClickInfo clickInfo, double current) {
                if (mPreviousListener != null)
                    mPreviousListener.onVideoResume(adViewBinder, clickInfo, current);
            }
        };
    }

    /**
     * May be called off the UI thread by the video callbacks, so the text update is posted through
     * runOnUiThread.
     */
    private void showProgress(int progress) {
        runOnUiThread(new ShowProgressTask(this, progress));
    }

    /**
     * Shows the video's time on the skip text.
     */
    static final class ShowProgressTask implements Runnable {
        private final APIVideoADActivity activity;
        private final int progress;

        ShowProgressTask(APIVideoADActivity activity, int progress) {
            this.activity = activity;
            this.progress = progress;
        }

        @Override
        public void run() {
            // Guards against the callback arriving before findViews has run or when the layout
            // lacks the view.
            if (activity.mSkipText != null) {
                activity.mSkipText.setText(progress + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * The skip text only appears five seconds after onCreate, and only when start() was called
     * with showSkip true.
     */
    private void scheduleSkipButton() {
        if (mShowSkip)
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_SKIP, 5000);
    }

    /**
     * Computes how tall the video is when stretched to screen width, then uses the
     * video-to-remaining-space ratio to choose a layout. It starts playback and attaches the end
     * and click handlers that close the screen.
     */
    private void initVideo() {

        mVideoController = (APIADVideoController) sNativeBase.getVideoController();
        // Expects a two-element array, width then height, for the locally cached video file.
        int[] size = AdLayoutUtils.getMediaSize(mAd.getLocalVideoPath());
        int screenHeight = CoreUtils.getScreenHeight(this);
        int screenWidth = CoreUtils.getScreenWidth(this);
        // Example on a 1080x1920 screen with a 1280x720 video: ratio = 1080/1280 = 0.84375,
        // portraitVideoHeight = round(720*0.84375) = round(607.5) = 608, spaceHeight = 1920-608 =
        // 1312.
        float ratio = (float) screenWidth / size[0];
        int portraitVideoHeight = Math.round(size[1] * ratio);
        float spaceHeight = screenHeight - portraitVideoHeight;
        // The same info object feeds the validator that picks the layout branch and every ad view
        // built below.
        NativeAdInfo info = new NativeAdInfo(mAd.getTitle(), mAd.getDescription(), mAd.actionText, mAd.appName, mAd.iconBitmap, mAd.imageBitmap, 0.0F, true, mAd.getLandingUrl());
        info.videoController = mAd.getContent();
        NativeAdValidator validator = new NativeAdValidator(info);
        if (CoreUtils.isActivityPortrait(this)) {
            // ratio of video height to the remaining space picks the ad layout
            float dividHeight = (float) (portraitVideoHeight * 1.0 / spaceHeight);
            mRootContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) mVideoContainer.getLayoutParams();
            // This gravity and the background set just above are overwritten a few lines below
            // before any layout pass, so the later CENTER value is the one that takes effect.
            videoParams.gravity = 48;
            mVideoContainer.setLayoutParams(videoParams);

            if (!validator.isImageOnly()) {
                validator.hasValidSource();
            }

            mRootContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            videoParams.gravity = Gravity.CENTER;
            mVideoContainer.setLayoutParams(videoParams);


            // Both portrait ad containers are registered with the ad before any branch runs, so
            // clicks on either reach the ad whichever layout is chosen.
            mAd.registerView(mPortraitAdContainer, mPortraitAdContainer);
            mAd.registerView(mPortraitContainer, mPortraitContainer);
            LogUtils.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + mAd);
            if (validator.isFullyLoaded()) {
                // Fully loaded ads pick a binder by ratio: under 0.8 the native binder, 0.8 to
                // under 1.5 the feed binder, 1.5 to under 2.6 the banner binder. Anything else,
                // including negative or infinite ratios, uses the full-height video with a basic
                // view.
                if (dividHeight >= 0 && dividHeight < 0.8) {
                    NativeAdViewBinder adViewBuilder = new NativeAdViewBinder(this, info);
                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, adViewBuilder.getOrCreateView(mPortraitContainer), info);

                } else if (dividHeight >= 0.8 && dividHeight < 1.5) {
                    FeedAdViewBinder adViewBuilder = new FeedAdViewBinder(this, info);
                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, adViewBuilder.getOrCreateView(mPortraitContainer), info);
                } else if (dividHeight >= 1.5 && dividHeight < 2.6) {

                    BannerAdViewBinder adViewBuilder = new BannerAdViewBinder(this, info);
                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, adViewBuilder.getOrCreateView(mPortraitContainer), info);

                } else {

                    showLandscapeVideo(new NativeAdBasicView(this, info).getView(mPortraitAdContainer), info);

                }
            } else if (validator.isVideoReady()) {

                // Same ratio bands as above, but the three rating view variants A, B and C supply
                // the ad panel.
                if (dividHeight >= 0 && dividHeight < 0.8) {
                    NativeAdRatingViewA ratingViewA = new NativeAdRatingViewA(this, info);
                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, ratingViewA.getView(mPortraitContainer), info);

                } else if (dividHeight >= 0.8 && dividHeight < 1.5) {

                    NativeAdRatingViewB ratingViewB = new NativeAdRatingViewB(this, info);

                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, ratingViewB.getView(mPortraitContainer), info);
                } else if (dividHeight >= 1.5 && dividHeight < 2.6) {
                    NativeAdRatingViewC ratingViewC = new NativeAdRatingViewC(this, info);

                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, ratingViewC.getView(mPortraitContainer), info);

                } else {
                    showLandscapeVideo(new NativeAdBasicView(this, info).getView(mPortraitAdContainer), info);
                }
            } else if (validator.isImageOnly()) {
                // Image-only ads share one stacked layout for any ratio from 0 up to 2.6: video on
                // top in the cover container, a basic ad view below. Outside that range they use
                // the full-height video layout.
                if (dividHeight >= 0 && dividHeight < 2.6) {

                    mRootContainer.setVisibility(View.VISIBLE);
                    ViewGroup videoContainer = (ViewGroup) mVideoController.getVideoView(ViewGroup.LayoutParams.MATCH_PARENT, portraitVideoHeight);

                    mCoverContainer.addView(videoContainer);
                    mCoverContainer.setVisibility(View.VISIBLE);
                    // mLogoView is a single view instance, so each path adds it to exactly one
                    // container; adding it to a second parent would throw.
                    mCoverContainer.addView(mLogoView, APAdUIHelper.getAdMarkLayoutParams());

                    mPortraitContainer.setVisibility(View.VISIBLE);
                    View view = new NativeAdBasicView(this, info).getView(mPortraitContainer);
                    mPortraitContainer.addView(view);
                    mAd.registerView(mPortraitContainer, mPortraitContainer);
                    AdInfoView.addInfoView(this, videoContainer, false, info);
                } else {
                    showLandscapeVideo(new NativeAdBasicView(this, info).getView(mPortraitAdContainer), info);

                }
            } else {
                // No validator state matched, so only the video and the ad mark are shown, at
                // screen width by the computed height, with no ad panel.
                mPortraitVideoContainer.setVisibility(View.VISIBLE);
                ViewGroup videoContainer = (ViewGroup) mVideoController.getVideoView(screenWidth, portraitVideoHeight);
                mLandscapeVideoContainer.addView(videoContainer);
                mLandscapeVideoContainer.addView(mLogoView, APAdUIHelper.getAdMarkLayoutParams());
                AdInfoView.addInfoView(this, videoContainer, false, info);
            }

        } else {
            //横屏视频
            mLandscapeRoot.setVisibility(View.VISIBLE);
            // In landscape, any recognised ad state gets the logo in its own container and a basic
            // ad view in the bottom bar, registered for clicks. Otherwise only the ad mark is
            // placed over the video.
            if (validator.isFullyLoaded() || validator.isVideoReady() || validator.isImageOnly()) {
                mLandscapeLogoContainer.addView(mLogoView);
                View adView = new NativeAdBasicView(this, info).getView(mBottomContainer);
                mBottomContainer.addView(adView);
                mAd.registerView(mBottomContainer, mBottomContainer);
                AdInfoView.addInfoView(this, mLandscapeVideoContainer, false, info);

            } else {
                mLandscapeAdContainer.addView(mLogoView, APAdUIHelper.getAdMarkLayoutParams());
            }

            // The video always fills the landscape ad container at full screen height. The info
            // view is then offset by the measured height of the bottom bar.
            mLandscapeAdContainer.addView(mVideoController.getVideoView(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
            AdInfoView.addInfoView(APCore.getContext(), mLandscapeAdContainer, false, ViewUtils.measureHeight(mBottomContainer), info);
        }

        // Playback starts before the end and click handlers are assigned below.
        mVideoController.play(false);
        // When the video ends the finish is announced and the screen closes; onDestroy then
        // reports onAdClose to the previous listener.
        mVideoController.onVideoEndListener = new APIADVideoController.OnVideoEndListener() {
            @Override
            public final void onVideoEnd() {
                APIBaseAD.notifyAdFinished();
                finish();
            }
        };
        // Click reports carry the app and placement ids read from the Intent; a click also
        // announces the finish and closes the screen.
        mVideoController.clickBinder = new ClickBinder(mAppId, mPosId, new ClickBinder.ClickListener() {
            @Override
            public final void onClick(ClickInfo clickInfo) {
                //点击后的回调
                APIBaseAD.notifyAdFinished();

                finish();
            }
        });

    }

    /**
     * Builds the same orientation- and ratio-dependent layout as initVideo, with the same
     * thresholds and containers. It does not start playback or attach the end and click handlers.
     */
    private void setupLayout() {
        int[] size = AdLayoutUtils.getMediaSize(mAd.getLocalVideoPath());
        int screenHeight = CoreUtils.getScreenHeight(this);
        int screenWidth = CoreUtils.getScreenWidth(this);
        float ratio = (float) screenWidth / size[0];
        int portraitVideoHeight = Math.round(size[1] * ratio);
        float spaceHeight = screenHeight - portraitVideoHeight;
        NativeAdInfo info = new NativeAdInfo(mAd.getTitle(), mAd.getDescription(), mAd.actionText, mAd.appName, mAd.iconBitmap, mAd.imageBitmap, 0.0F, true, mAd.getLandingUrl());
        info.videoController = mAd.getContent();
        NativeAdValidator validator = new NativeAdValidator(info);
        if (CoreUtils.isActivityPortrait(this)) {
            // Same video-to-free-space ratio as in initVideo; for example 608 px of video over
            // 1312 px of free space gives about 0.46.
            float dividHeight = (float) (portraitVideoHeight * 1.0 / spaceHeight);
            mRootContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) mVideoContainer.getLayoutParams();
            videoParams.gravity = 48;
            mVideoContainer.setLayoutParams(videoParams);

            if (!validator.isImageOnly()) {
                validator.hasValidSource();
            }

            mRootContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            videoParams.gravity = Gravity.CENTER;
            mVideoContainer.setLayoutParams(videoParams);


            mAd.registerView(mPortraitAdContainer, mPortraitAdContainer);
            mAd.registerView(mPortraitContainer, mPortraitContainer);
            LogUtils.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + mAd);
            if (validator.isFullyLoaded()) {
                if (dividHeight >= 0 && dividHeight < 0.8) {
                    NativeAdViewBinder adViewBuilder = new NativeAdViewBinder(this, info);
                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, adViewBuilder.getOrCreateView(mPortraitContainer), info);

                } else if (dividHeight >= 0.8 && dividHeight < 1.5) {
                    FeedAdViewBinder adViewBuilder = new FeedAdViewBinder(this, info);
                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, adViewBuilder.getOrCreateView(mPortraitContainer), info);
                } else if (dividHeight >= 1.5 && dividHeight < 2.6) {

                    BannerAdViewBinder adViewBuilder = new BannerAdViewBinder(this, info);
                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, adViewBuilder.getOrCreateView(mPortraitContainer), info);

                } else {

                    showLandscapeVideo(new NativeAdBasicView(this, info).getView(mPortraitAdContainer), info);

                }
            } else if (validator.isVideoReady()) {

                if (dividHeight >= 0 && dividHeight < 0.8) {
                    NativeAdRatingViewA ratingViewA = new NativeAdRatingViewA(this, info);
                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, ratingViewA.getView(mPortraitContainer), info);

                } else if (dividHeight >= 0.8 && dividHeight < 1.5) {

                    NativeAdRatingViewB ratingViewB = new NativeAdRatingViewB(this, info);

                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, ratingViewB.getView(mPortraitContainer), info);
                } else if (dividHeight >= 1.5 && dividHeight < 2.6) {
                    NativeAdRatingViewC ratingViewC = new NativeAdRatingViewC(this, info);

                    showPortraitVideo(portraitVideoHeight, (int) spaceHeight, ratingViewC.getView(mPortraitContainer), info);

                } else {
                    showLandscapeVideo(new NativeAdBasicView(this, info).getView(mPortraitAdContainer), info);
                }
            } else if (validator.isImageOnly()) {
                if (dividHeight >= 0 && dividHeight < 2.6) {

                    mRootContainer.setVisibility(View.VISIBLE);
                    ViewGroup videoContainer = (ViewGroup) mVideoController.getVideoView(ViewGroup.LayoutParams.MATCH_PARENT, portraitVideoHeight);

                    mCoverContainer.addView(videoContainer);
                    mCoverContainer.setVisibility(View.VISIBLE);
                    mCoverContainer.addView(mLogoView, APAdUIHelper.getAdMarkLayoutParams());

                    mPortraitContainer.setVisibility(View.VISIBLE);
                    View view = new NativeAdBasicView(this, info).getView(mPortraitContainer);
                    mPortraitContainer.addView(view);
                    mAd.registerView(mPortraitContainer, mPortraitContainer);
                    AdInfoView.addInfoView(this, videoContainer, false, info);
                } else {
                    showLandscapeVideo(new NativeAdBasicView(this, info).getView(mPortraitAdContainer), info);

                }
            } else {
                mPortraitVideoContainer.setVisibility(View.VISIBLE);
                ViewGroup videoContainer = (ViewGroup) mVideoController.getVideoView(screenWidth, portraitVideoHeight);
                mLandscapeVideoContainer.addView(videoContainer);
                mLandscapeVideoContainer.addView(mLogoView, APAdUIHelper.getAdMarkLayoutParams());
                AdInfoView.addInfoView(this, videoContainer, false, info);
            }

        } else {
            //横屏视频
            mLandscapeRoot.setVisibility(View.VISIBLE);
            if (validator.isFullyLoaded() || validator.isVideoReady() || validator.isImageOnly()) {
                mLandscapeLogoContainer.addView(mLogoView);
                View adView = new NativeAdBasicView(this, info).getView(mBottomContainer);
                mBottomContainer.addView(adView);
                mAd.registerView(mBottomContainer, mBottomContainer);
                AdInfoView.addInfoView(this, mLandscapeVideoContainer, false, info);

            } else {
                mLandscapeAdContainer.addView(mLogoView, APAdUIHelper.getAdMarkLayoutParams());
            }

            mLandscapeAdContainer.addView(mVideoController.getVideoView(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
            AdInfoView.addInfoView(APCore.getContext(), mLandscapeAdContainer, false, ViewUtils.measureHeight(mBottomContainer), info);
        }
    }

    /**
     * height is the scaled video height and lpHeight the space left below it. The ad panel is
     * sized to lpHeight, and the info view is positioned using the same value so it lines up with
     * the panel.
     */
    private void showPortraitVideo(int height, int lpHeight, View adView, NativeAdInfo adInfo) {
        mRootContainer.setVisibility(View.VISIBLE);
        mPortraitContainer.setVisibility(View.VISIBLE);
        mCoverContainer.setVisibility(View.VISIBLE);
        mPortraitContainer.addView(adView);
        mCoverContainer.addView(mVideoController.getVideoView(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Fixes the ad panel to the leftover space; in the 1080x1920 example that is 1312 px under
        // a 608 px video.
        mPortraitContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lpHeight));
        mCoverContainer.addView(mLogoView, APAdUIHelper.getAdMarkLayoutParams());
        AdInfoView.addInfoView(this, mCoverContainer, false, lpHeight, adInfo);
    }

    /**
     * Fallback layout used when the ratio falls outside the supported bands: the video fills the
     * screen height and the ad view sits in the portrait ad container.
     */
    private void showLandscapeVideo(View adView, NativeAdInfo adInfo) {
        mRootContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        mRootContainer.setVisibility(View.VISIBLE);
        mLandscapeContainer.setVisibility(View.VISIBLE);
        mCoverContainer.setVisibility(View.VISIBLE);
        mPortraitAdContainer.addView(adView);
        // Uses a freshly created ad mark rather than mLogoView, so this path does not compete with
        // other containers for that single instance.
        mLogoContainer.addView(APAdUIHelper.createAdMarkView(false));
        mCoverContainer.addView(mVideoController.getVideoView(ViewGroup.LayoutParams.MATCH_PARENT, CoreUtils.getScreenHeight(this)));
        AdInfoView.addInfoView(this, mCoverContainer, false, ViewUtils.measureHeight(adView), adInfo);
    }

    /**
     * Runs from the delayed handler message. A failure is logged and handed to the shared
     * exception handler instead of crashing the screen.
     */
    private void showSkipButton() {
        try {

            mSkipText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());

CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Applies the starting mute state from the Intent to both the icon and the player, using the
     * same icon mapping as the mute button click.
     */
    private void updateMuteIcon() {
        mMuteButton.setImageBitmap(mMuted ? APAdUIHelper.getAdCloseBitmap() : APAdUIHelper.getAdIconBitmap());
        if (mMuted)
            mVideoController.mute();
        else
            mVideoController.unmute();
    }

    /**
     * Missing extras fall back to false for both flags and to null for the ids.
     */
    private void readIntentExtras() {
        if (getIntent() == null)
            finish();

        mShowSkip = getIntent().getBooleanExtra(EXTRA_SHOW_SKIP, false);
        mAppId = getIntent().getStringExtra(EXTRA_APP_ID);
        mPosId = getIntent().getStringExtra(EXTRA_POS_ID);
        mMuted = getIntent().getBooleanExtra(EXTRA_MUTED, false);
    }

    /**
     * Shared by video completion and the skip click. Removing a view from a container that is not
     * its parent does nothing, so clearing mLogoView from all three possible parents is harmless
     * whichever layout placed it.
     */
    private void hideViews() {
        mTitleText.setVisibility(View.GONE);
        mMuteButton.setVisibility(View.GONE);
        mSkipText.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.GONE);
        ViewUtils.removeChildrenByTag(mCoverContainer, StringDecoder.decode(new byte[]{}, new byte[]{}));
        ViewUtils.removeChildrenByTag(mLandscapeVideoContainer, StringDecoder.decode(new byte[]{}, new byte[]{}));
        ViewUtils.removeChildrenByTag(mLandscapeAdContainer, StringDecoder.decode(new byte[]{}, new byte[]{}));
        mCoverContainer.removeView(mLogoView);
        mLandscapeVideoContainer.removeView(mLogoView);
        mPortraitContainer.setVisibility(View.GONE);
        mPortraitAdContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        mLandscapeContainer.setVisibility(View.GONE);
        mLandscapeAdContainer.removeView(mLogoView);
        mLandscapeLogoContainer.setVisibility(View.GONE);

    }

    /**
     * The skip handler stops playback and switches the player to its VIDEO view state before
     * clearing the overlays. It tells the previous listener directly because this path does not
     * pass through the wrapped listener.
     */
    private void bindClicks() {
        mSkipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {

                // Marks the skip on the video view before pausing, so the view state updated below
                // reflects a skipped video.
                mVideoController.videoView.setSkipStatus(true);
                if (mPreviousListener != null)
                    mPreviousListener.onVideoSkip(sNativeBase);
                mVideoController.pause();
                mVideoController.viewState = APIADVideoController.ViewState.VIDEO;
                mVideoController.updateView();
                hideViews();

                // The ad's own skip handling runs last, and its failure is contained so the screen
                // stays usable.
                try {
                    mAd.onVideoSkip();
                } catch (Exception e) {

                    LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), e.toString());

CoreUtils.handleExceptions(e);
                }

            }
        });
        mMuteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                try {


                    // Acts on the state before the toggle: an unmuted player is muted, then the
                    // flag flips and the icon is redrawn from the new value.
                    if (!mMuted)
                        mVideoController.mute();
                    else
                        mVideoController.unmute();

                    mMuted = !mMuted;
                    mMuteButton.setImageBitmap(mMuted ? APAdUIHelper.getAdCloseBitmap() : APAdUIHelper.getAdIconBitmap());
                } catch (Exception e) {

                    LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), e.toString());

CoreUtils.handleExceptions(e);
                }
            }
        });
    }

    /**
     * Resolves every container by resource name at runtime rather than through generated ids. Any
     * name missing from the layout leaves that field null.
     */
    private void findViews() {
        mRootContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mVideoContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mCoverContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mPortraitContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mLandscapeContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mLogoContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mPortraitAdContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mPortraitVideoContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mLandscapeVideoContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mLandscapeRoot = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mLandscapeAdContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mLandscapeLogoContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mBottomContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mTitleText = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mSkipText = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mMuteButton = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mCloseButton = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // One ad mark view is created here and placed by whichever layout path runs.
        mLogoView = APAdUIHelper.createAdMarkView(false);
    }

    /**
     * Playback resumes only when onPause ran earlier, and the flag is reset so a further resume
     * without a pause does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + mPaused);
        if (mPaused) {
            mVideoController.play(false);
            mPaused = false;
        }
    }

    /**
     * Pauses the player whenever the activity leaves the foreground; onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        mVideoController.pause();
    }

    /**
     * Cancels a pending skip-button message so the handler cannot touch views after destruction.
     * It then reports the close to the previous listener and clears the static ad reference so a
     * later start() begins fresh.
     */
    @Override
    public void onDestroy() {


        super.onDestroy();

        try {

            // Removing the pending message before dropping the handler stops showSkipButton from
            // running on a destroyed activity.
            mHandler.removeMessages(MSG_SHOW_SKIP);
            mHandler = null;
        } catch (Exception e) {

            LogUtils.w(TAG, e.toString());

CoreUtils.handleExceptions(e);
        }
        if (mPreviousListener != null)
            mPreviousListener.onAdClose(sNativeBase);
        if (sNativeBase != null) {
            sNativeBase = null;
        }
    }

    /**
     * Left empty so the back key cannot close the ad before it ends or is clicked.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Single no-argument callback for signalling that this screen has finished.
     */
    public interface OnFinishListener {

        void onFinish();
    }


}
