/*
 * Builds the on-screen view for one native ad. It inflates a layout, stores the containers it
 * finds in public fields, and then fills them based on screen orientation, the kind of content the
 * ad has, and the aspect of its main image. getOrCreateView inflates and renders only once and
 * caches the root, and renderAd relies on every container field already being set. In portrait,
 * the image is scaled to full width, and the ratio of its height to the remaining screen height
 * picks a binder view, which layoutCompactAd or layoutFullAd then places. In landscape, the image
 * becomes a background with a basic text view. Each path passes containers to the ad's
 * registerView and attaches an info view.
 */
package com.ap.android.trunk.sdk.ad.api.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.adinfo.AdInfoView;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdValidator;
import com.ap.android.trunk.sdk.ad.nativeview.BannerAdViewBinder;
import com.ap.android.trunk.sdk.ad.nativeview.FeedAdViewBinder;
import com.ap.android.trunk.sdk.ad.nativeview.NativeAdBasicView;
import com.ap.android.trunk.sdk.ad.nativeview.NativeAdRatingViewA;
import com.ap.android.trunk.sdk.ad.nativeview.NativeAdRatingViewB;
import com.ap.android.trunk.sdk.ad.nativeview.NativeAdRatingViewC;
import com.ap.android.trunk.sdk.ad.nativeview.NativeAdViewBinder;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.ad.utils.ClickBinder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.ViewUtils;

/**
 * Holds one ad together with the containers of one inflated layout, so each instance renders a
 * single root view.
 */
public final class NativeAdRenderer {
    /**
     * Log tag for the warnings and errors that renderAd catches.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public Context context;
    public ClickBinder clickBinder;
    /**
     * These container fields stay null until getOrCreateView or inflateView looks them up in the
     * inflated layout. renderAd and its helpers use them without null checks.
     */
    public ViewGroup contentContainer;
    public ViewGroup mainContainer;
    public ViewGroup topContainer;
    public ViewGroup imageContainer;
    public ViewGroup imageSlot;
    public ViewGroup descriptionSlot;
    public ViewGroup bottomSlot;
    public ViewGroup overlayContainer;
    public ViewGroup closeContainer;
    public ImageView logoImage;
    public ViewGroup mediaContainer;
    public ViewGroup landscapeContainer;
    public ViewGroup adViewContainer;
    public ViewGroup bottomContainer;
    /**
     * Cached root view. Once it is non-null, the layout has been inflated and rendered, and
     * getOrCreateView returns it unchanged.
     */
    public View rootView;
    /**
     * Screen size is read once in the constructor and never refreshed, so renderAd sizes
     * everything with the values from construction time, even after a rotation.
     */
    private int screenWidth;
    private int screenHeight;
    private APIBaseAD ad;

    public NativeAdRenderer(Context context, APIBaseAD ad, ClickBinder clickBinder) {
        this.ad = ad;
        this.context = context;
        this.clickBinder = clickBinder;

        screenHeight = CoreUtils.getScreenHeight(context);
        screenWidth = CoreUtils.getScreenWidth(context);
    }

    /**
     * Inflates and renders only on the first call. Later calls return the cached root and ignore
     * the parent argument. Inflation passes attachToRoot as false, so parent only supplies layout
     * params and the caller must add the returned view itself.
     */
    public final View getOrCreateView(ViewGroup parent) {
        if (this.rootView == null) {
            View rootView = LayoutInflater.from(context)
                    .inflate(IdentifierGetter.getLayoutIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);

            mediaContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));

            logoImage = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            // The logo gets its bitmap and click listener here, exactly once, before renderAd may
            // move it into a new parent through wrapWithLogo.
            logoImage.setImageBitmap(APAdUIHelper.getAdBackBitmap());

            clickBinder.bindClickListener(logoImage);

            imageContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            landscapeContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            adViewContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            bottomContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));

            topContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            contentContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            mainContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            imageSlot = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            descriptionSlot = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            bottomSlot = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            overlayContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            closeContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));

            // Every lookup above must finish before renderAd runs, because renderAd reads those
            // fields. The root is cached before rendering.
            this.rootView = rootView;

            renderAd();
        }
        return rootView;
    }

    /**
     * Builds the ad model and then picks a layout by orientation. A failure before the inner try
     * blocks, such as a null image bitmap whose width is read below, reaches the outer catch and
     * is logged at error level. A failure inside either orientation branch is logged as a warning
     * and also passed to CoreUtils.handleExceptions.
     */
    public final void renderAd() {
        try {
            NativeAdInfo nativeAdInfo = new NativeAdInfo(ad.getTitle(), ad.getDescription(), ad.getActionText(), ad.appName,
                    ad.iconBitmap, ad.imageBitmap, 0.f, true, ad.getAdId());
            nativeAdInfo.videoController = ad.getContent();

            NativeAdValidator validator = new NativeAdValidator(nativeAdInfo);
            // Only the paths that call layoutCompactAd directly or through wrapWithLogo use this
            // ImageView. The full-screen paths draw their own image with
            // heavyDrawViewByAspectRation instead.
            ImageView imageView = new ImageView(context);
            logoImage.setVisibility(View.VISIBLE);
            if (CoreUtils.isActivityPortrait(context)) {
                imageContainer.setVisibility(View.GONE);
                Bitmap bitmap = ad.imageBitmap;
                imageView.setImageBitmap(bitmap);
                // Scales the bitmap to full screen width and keeps its aspect ratio. On a
                // 1080x1920 screen, a 1280x720 bitmap gives a scale of 0.84375 and a shown height
                // of Math.round(607.5) = 608, which leaves 1312 px below it.
                float scale = screenWidth / (float) bitmap.getWidth();
                int bitmapShowHeight = Math.round(bitmap.getHeight() * scale);
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(screenWidth, bitmapShowHeight);
                imageView.setLayoutParams(relativeLayoutParams);
                int areaToShowImage = screenHeight - bitmapShowHeight;
                // The ratio of image height to leftover height selects the style below. With the
                // numbers above, 608/1312 ≈ 0.46 selects style A. If the image fills the screen
                // exactly, the divisor is 0 and the double division gives Infinity. If the image
                // is taller than the screen, the ratio is negative. Both cases miss every range
                // and fall to the full-screen default.
                float imageRate = (float) (bitmapShowHeight * 1.0 / areaToShowImage);
                // 重设 content 容器对齐方式：顶部对齐
                FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
                // Top alignment is the fallback that remains if anything in the block below throws
                // before gravity is switched to CENTER.
                flLayoutParams.gravity = Gravity.TOP;
                contentContainer.setLayoutParams(flLayoutParams);
                try {
                    // 非图文广告时执行校验
                    if (!validator.isImageOnly()) {
                        validator.hasValidSource();
                    }
                    topContainer.setBackgroundColor(Color.BLACK);
                    // 重设 content 容器对齐方式：居中
                    flLayoutParams.gravity = Gravity.CENTER;
                    // The same params object is mutated and applied again, so CENTER replaces the
                    // TOP set above.
                    contentContainer.setLayoutParams(flLayoutParams);
                    // The checks run in a fixed order: fully loaded, then video ready, then image
                    // only. An ad that passes more than one check takes the first branch it
                    // matches.
                    if (validator.isFullyLoaded()) {// 有完整信息的广告
                        // The ranges are half-open and contiguous: [0, 0.8), [0.8, 1.5) and [1.5,
                        // 2.6). Each style builds its view into imageSlot, and the leftover screen
                        // height becomes the slot height.
                        if (imageRate >= 0 && imageRate < 0.8) {//显示样式A
                            View adView = new NativeAdViewBinder(context, nativeAdInfo).getOrCreateView(imageSlot);
                            layoutCompactAd(imageView, adView, areaToShowImage, nativeAdInfo);
                        } else if (imageRate >= 0.8 && imageRate < 1.5) {//显示样式B
                            View adView = new FeedAdViewBinder(context, nativeAdInfo).getOrCreateView(imageSlot);
                            layoutCompactAd(imageView, adView, areaToShowImage, nativeAdInfo);
                        } else if (imageRate >= 1.5 && imageRate < 2.6) {//显示样式C
                            View adView = new BannerAdViewBinder(context, nativeAdInfo).getOrCreateView(imageSlot);
                            layoutCompactAd(imageView, adView, areaToShowImage, nativeAdInfo);
                        } else {// 默认样式，图文广告
                            NativeAdBasicView adView = new NativeAdBasicView(context, nativeAdInfo);
                            View drawImage = CoreUtils.heavyDrawViewByAspectRation(bitmap, screenWidth, screenHeight);
                            layoutFullAd(drawImage, adView.getView(descriptionSlot), nativeAdInfo);
                        }
                    } else if (validator.isVideoReady()) {// 加载好视频的广告
                        // Uses the same ratio ranges as the fully loaded case, with rating views
                        // A, B and C in place of the binders.
                        if (imageRate >= 0 && imageRate < 0.8) {//显示样式A
                            View adView = new NativeAdRatingViewA(context, nativeAdInfo).getView(imageSlot);
                            layoutCompactAd(imageView, adView, areaToShowImage, nativeAdInfo);
                        } else if (imageRate >= 0.8 && imageRate < 1.5) {//显示样式B
                            View adView = new NativeAdRatingViewB(context, nativeAdInfo).getView(imageSlot);
                            layoutCompactAd(imageView, adView, areaToShowImage, nativeAdInfo);
                        } else if (imageRate >= 1.5 && imageRate < 2.6) {//显示样式C
                            View adView = new NativeAdRatingViewC(context, nativeAdInfo).getView(imageSlot);
                            layoutCompactAd(imageView, adView, areaToShowImage, nativeAdInfo);
                        } else {// 默认样式，图文广告
                            NativeAdBasicView adView = new NativeAdBasicView(context, nativeAdInfo);
                            View drawImage = CoreUtils.heavyDrawViewByAspectRation(bitmap, screenWidth, screenHeight);
                            layoutFullAd(drawImage, adView.getView(descriptionSlot), nativeAdInfo);
                        }
                    } else if (validator.isImageOnly()) {// 图文广告
                        // Image-only ads use a single compact style for the whole [0, 2.6) range.
                        // The image is wrapped with the logo, and the slot height is WRAP_CONTENT
                        // instead of the leftover height.
                        if (imageRate >= 0 && imageRate < 2.6) {//显示样式A
                            NativeAdBasicView adView = new NativeAdBasicView(context, nativeAdInfo);

                            View adContainer = wrapWithLogo(imageView);

                            layoutCompactAd(adContainer, adView.getView(imageSlot), ViewGroup.LayoutParams.WRAP_CONTENT, nativeAdInfo);
                        } else {// 默认样式，图文广告
                            NativeAdBasicView adView = new NativeAdBasicView(context, nativeAdInfo);
                            View drawImage = CoreUtils.heavyDrawViewByAspectRation(bitmap, screenWidth, screenHeight);
                            layoutFullAd(drawImage, adView.getView(descriptionSlot), nativeAdInfo);
                        }
                    } else {// 其他
                        // An ad that matches no check gets a black full overlay with the
                        // logo-wrapped image and an ad mark in closeContainer, and no text view.
                        overlayContainer.setBackgroundColor(Color.BLACK);
                        overlayContainer.setVisibility(View.VISIBLE);

                        closeContainer.setVisibility(View.VISIBLE);

                        View adContainer = wrapWithLogo(imageView);

                        closeContainer.addView(adContainer);
                        closeContainer.addView(APAdUIHelper.createAdMarkView(false), APAdUIHelper.getAdMarkLayoutParams());

                        ad.registerView(overlayContainer, closeContainer);

                        AdInfoView.addInfoView(APCore.getContext(), closeContainer, false, nativeAdInfo);
                    }
                } catch (Exception e) {
                    LogUtils.w(TAG, "", e);
                    CoreUtils.handleExceptions(e);
                }
            } else {// 横屏
                // Landscape ignores the image ratio. The top area is hidden and the image is drawn
                // as the background of landscapeContainer.
                imageContainer.setVisibility(View.VISIBLE);
                topContainer.setVisibility(View.GONE);
                try {
                    landscapeContainer.addView(AdLayoutUtils.createBitmapBackgroundView(ad.imageBitmap));
                    // Any of the three recognised kinds gets the mark in bottomContainer and a
                    // basic text view in adViewContainer. Otherwise the mark is laid over the
                    // image itself.
                    if (validator.isFullyLoaded() || validator.isVideoReady() || validator.isImageOnly()) {// 完整广告，图文广告
                        bottomContainer.addView(APAdUIHelper.createAdMarkView(false));
                        View adView = new NativeAdBasicView(context, nativeAdInfo).getView(adViewContainer);
                        adViewContainer.addView(adView);
                    } else {// 其他
                        landscapeContainer.addView(APAdUIHelper.createAdMarkView(false), APAdUIHelper.getAdMarkLayoutParams());
                    }

                    ad.registerView(imageContainer, imageContainer);

                    // The info view receives the measured height of adViewContainer, which holds a
                    // text view only when the first branch ran.
                    AdInfoView.addInfoView(APCore.getContext(), landscapeContainer, false,
                            ViewUtils.measureHeight(adViewContainer), nativeAdInfo);
                } catch (Exception e) {
                    LogUtils.w(TAG, "", e);
                    CoreUtils.handleExceptions(e);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * Moves the shared logoImage out of mediaContainer into a new full-size FrameLayout on top of
     * the given view. The removal comes first because Android rejects adding a View that still has
     * a parent. Adding the logo after the view makes the FrameLayout draw the logo above it.
     */
    private View wrapWithLogo(View view) {
        mediaContainer.removeView(logoImage);
        logoImage.setVisibility(View.VISIBLE);

        FrameLayout adContainer = new FrameLayout(context);

        adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adContainer.addView(view);
        adContainer.addView(logoImage);
        return adContainer;
    }

    /**
     * Places the image plus an ad mark in mainContainer, and the ad view in imageSlot at full
     * width and the given height, which is either the leftover screen height in px or
     * WRAP_CONTENT. The slot gets LinearLayout params, so its parent in the layout must be a
     * LinearLayout.
     */
    private void layoutCompactAd(View imageView, View adView, int height, NativeAdInfo nativeAdInfo) {
        topContainer.setVisibility(View.VISIBLE);

        imageSlot.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.VISIBLE);

        imageSlot.addView(adView);
        LinearLayout.LayoutParams imageSlotParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        imageSlot.setLayoutParams(imageSlotParams);
        mainContainer.addView(imageView);
        mainContainer.addView(APAdUIHelper.createAdMarkView(false),
                APAdUIHelper.getAdMarkLayoutParams());

        // topContainer is registered twice, once paired with mainContainer and once with
        // imageSlot, so both the image area and the text area are passed to the ad.
        ad.registerView(topContainer, mainContainer);
        ad.registerView(topContainer, imageSlot);

        // The info view receives the same height that was applied to the slot.
        AdInfoView.addInfoView(APCore.getContext(), mainContainer, false, height, nativeAdInfo);
    }

    /**
     * Full-screen style: the drawn image fills mainContainer, the text view goes into
     * descriptionSlot, and the mark goes into bottomSlot. This method makes one registerView call,
     * pairing topContainer with itself.
     */
    private void layoutFullAd(View imageView, View adView, NativeAdInfo nativeAdInfo) {
        topContainer.setBackgroundColor(Color.BLACK);
        topContainer.setVisibility(View.VISIBLE);

        bottomSlot.setVisibility(View.VISIBLE);
        descriptionSlot.setVisibility(View.VISIBLE);

        mainContainer.addView(imageView);
        descriptionSlot.addView(adView);
        bottomSlot.addView(APAdUIHelper.createAdMarkView(false));

        ad.registerView(topContainer, topContainer);
        // The height passed here is the measured height of the text view, not a slot height.
        AdInfoView.addInfoView(APCore.getContext(), mainContainer, false,
                ViewUtils.measureHeight(adView), nativeAdInfo);
    }

    /**
     * Repeats getOrCreateView's inflation and lookups but neither caches rootView nor calls
     * renderAd. It overwrites every container field and binds the click listener to a new logo, so
     * calling it after rendering points the fields at a fresh, empty layout.
     */
    private View inflateView(ViewGroup parent) {
        View rootView = LayoutInflater.from(context)
                .inflate(IdentifierGetter.getLayoutIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);

        mediaContainer = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));

        logoImage = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        logoImage.setImageBitmap(APAdUIHelper.getAdBackBitmap());

        clickBinder.bindClickListener(logoImage);

        imageContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        landscapeContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        adViewContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        bottomContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));

        topContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        contentContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        mainContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        imageSlot = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        descriptionSlot = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        bottomSlot = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        overlayContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        closeContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));

        return rootView;
    }
}
