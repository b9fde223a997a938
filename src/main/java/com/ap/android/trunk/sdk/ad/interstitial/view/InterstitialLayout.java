/*
 * Builds a full-screen interstitial ad view from a NativeAdInfo. It inflates one layout, keeps its
 * sub-containers in public fields, and then fills either the portrait or the landscape branch
 * depending on the activity's orientation. In portrait, the ad image is scaled to screen width.
 * The ratio of its height to the space left below picks the info view, and NativeAdValidator picks
 * the family of views. Each render path places the shared close button and the logo image, adds an
 * AdInfoView, and passes the container plus the clickable views to
 * InterstitialCallback.onClickableViewsReady. The container lookups must run before either render
 * method, because both dereference those fields.
 */
package com.ap.android.trunk.sdk.ad.interstitial.view;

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
import com.ap.android.trunk.sdk.ad.api.adinfo.AdInfoView;
import com.ap.android.trunk.sdk.ad.interstitial.InterstitialCallback;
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
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class InterstitialLayout {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Receives the container and the list of clickable views once a render path finishes without
     * throwing.
     */
    private final InterstitialCallback interstitialAd;
    public final NativeAdInfo nativeAd;

    /**
     * Set only at the end of getOrInflateView's lookups. Once it is non-null, later calls return
     * this same view without looking up or rendering again.
     */
    public View rootView;
    public ViewGroup container;
    public ImageView logoImage;
    public ViewGroup landscapeLayout;
    public ViewGroup landscapeContent;
    public ViewGroup landscapeInfo;
    public ViewGroup landscapeFooter;
    public ViewGroup portraitLayout;
    public ViewGroup portraitImageContainer;
    public ViewGroup overlayContainer;
    public ViewGroup contentPanel;
    public ViewGroup secondaryPanel;
    public ViewGroup closeContainer;
    public ViewGroup fallbackContainer;
    public ViewGroup fallbackContent;

    /**
     * Screen size is captured once in the constructor, so portrait scaling uses these values even
     * if the screen size changes later.
     */
    private final int screenHeight;
    private final int screenWidth;
    public final Context context;
    /**
     * Created by createAdMarkView(false) during inflation. Each render path adds it to a single
     * parent: overlayContainer, closeContainer, landscapeFooter or the fallback frame.
     */
    public View closeButton;

    public InterstitialLayout(Context context, NativeAdInfo nativeAd, InterstitialCallback interstitialAd) {
        this.nativeAd = nativeAd;
        this.context = context;
        screenHeight = CoreUtils.getScreenHeight(context);
        screenWidth = CoreUtils.getScreenWidth(context);
        this.interstitialAd = interstitialAd;
    }

    /**
     * Inflates the layout on the first call, caches every sub-container, renders for the current
     * orientation and binds clicks on logoImage. Later calls skip all of that and return the
     * cached rootView.
     */
    private View getOrInflateView(ViewGroup parent, ClickBinder clickBinder) {
        if (rootView == null) {
            closeButton = APAdUIHelper.createAdMarkView(false);
            // With attachToRoot set to false, parent only supplies layout params, so the caller
            // must add the returned view itself.
            View mainView = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);
            container = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            logoImage = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            logoImage.setImageBitmap(APAdUIHelper.getAdBackBitmap());

            landscapeLayout = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            landscapeContent = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            landscapeInfo = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            landscapeFooter = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            portraitLayout = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            portraitImageContainer = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            overlayContainer = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            contentPanel = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            secondaryPanel = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            closeContainer = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            fallbackContainer = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            fallbackContent = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            rootView = mainView;

            // When the ad has no image, nothing is rendered and no clickable views are reported,
            // but the logo click is still bound below.
            Bitmap postBitmap = this.nativeAd.image;
            if (postBitmap != null) {
                if (CoreUtils.isActivityPortrait(context)) {
                    renderPortrait(postBitmap);
                } else {
                    renderLandscape(postBitmap);
                }
            }
            // This runs after rendering, so it also covers cases where rendering moved logoImage
            // into a wrapper or fallback frame.
            clickBinder.bindClickListener(logoImage);
        }
        return rootView;
    }

    /**
     * Repeats the orientation dispatch from getOrInflateView without inflating. All container
     * fields must already be set.
     */
    private void showBitmap() {
        Bitmap postBitmap = this.nativeAd.image;
        if (postBitmap != null) {
            if (CoreUtils.isActivityPortrait(context)) {
                renderPortrait(postBitmap);
            } else {
                renderLandscape(postBitmap);
            }
        }
    }

    /**
     * Hides the landscape branch, scales the image to the full screen width and chooses a layout.
     * The choice depends first on which NativeAdValidator check passes (full, video-ready,
     * image-only, else fallback) and then on the ratio band.
     */
    public final void renderPortrait(Bitmap previewBitmap) {
        List<View> clickableViews = new ArrayList<>();
        landscapeLayout.setVisibility(View.GONE);
        portraitLayout.setVisibility(View.VISIBLE);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(previewBitmap);
        int imageWidth = previewBitmap.getWidth();
        int imageHeight = previewBitmap.getHeight();
        // Example: on a 1080x1920 screen, a 1000x500 image gives a scale of 1.08, a
        // convertedHeight of 540 and a secondaryPanelHeight of 1380.
        float scale = (float) screenWidth / (float) imageWidth;
        int convertedHeight = Math.round(imageHeight * scale);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(screenWidth, convertedHeight);
        imageView.setLayoutParams(imageLayoutParams);
        // If the scaled image is taller than the screen, this is negative and imageRatio is
        // negative. If they are equal, the division gives Infinity. Either way, no band matches
        // and the last else branch of each validator case is taken.
        int secondaryPanelHeight = screenHeight - convertedHeight;
        // ratio of the scaled image height to the screen height left below it
        float imageRatio = (float) (convertedHeight * 1.0 / secondaryPanelHeight);

        // The cast assumes portraitImageContainer sits in a FrameLayout. Gravity stays TOP unless
        // the image-only path switches it to CENTER.
        FrameLayout.LayoutParams frameLayoutParams =
                (FrameLayout.LayoutParams) portraitImageContainer.getLayoutParams();
        frameLayoutParams.gravity = Gravity.TOP;
        // These three panels always receive clicks in portrait. The full-screen branches also add
        // portraitLayout.
        clickableViews.add(overlayContainer);
        clickableViews.add(contentPanel);
        clickableViews.add(fallbackContent);
        NativeAdValidator v = new NativeAdValidator(nativeAd);
        try {
            // The validator checks are ordered, and the first one that passes wins, so a fully
            // loaded ad never reaches the video-ready layouts.
            if (v.isFullyLoaded()) {
                logoImage.setVisibility(View.VISIBLE);
                // Bands are [0, 0.8), [0.8, 1.5) and [1.5, 2.6). The example above gives 540/1380
                // ≈ 0.39, which selects NativeAdViewBinder. A square 1000x1000 image gives
                // 1080/840 ≈ 1.29, which selects FeedAdViewBinder.
                if (imageRatio >= 0.0F && imageRatio < 0.8) {
                    View overflowView = new NativeAdViewBinder(context, nativeAd).getOrCreateView(contentPanel);
                    showSplitLayout(imageView, overflowView, secondaryPanelHeight);
                } else if (imageRatio >= 0.8 && imageRatio < 1.5) {
                    View pendingView = new FeedAdViewBinder(context, nativeAd).getOrCreateView(contentPanel);
                    showSplitLayout(imageView, pendingView, secondaryPanelHeight);
                } else if (imageRatio >= 1.5 && imageRatio < 2.6) {
                    View newView = new BannerAdViewBinder(context, nativeAd).getOrCreateView(contentPanel);
                    showSplitLayout(imageView, newView, secondaryPanelHeight);
                } else {
                    // For very tall images relative to the space left, the image is drawn full
                    // screen and only a basic info view goes in secondaryPanel.
                    NativeAdBasicView nativeAdBasicView = new NativeAdBasicView(context, nativeAd);
                    View nativeAdBasicLayout = nativeAdBasicView.getView(secondaryPanel);
                    View targetView = CoreUtils.heavyDrawViewByAspectRation(previewBitmap, screenWidth, screenHeight);
                    showSecondaryLayout(targetView, nativeAdBasicLayout);
                    clickableViews.add(portraitLayout);
                }
            } else if (v.isVideoReady()) {
                logoImage.setVisibility(View.VISIBLE);
                if (imageRatio >= 0.0F && imageRatio < 0.8) {
                    NativeAdRatingViewA nativeAdRatingViewA = new NativeAdRatingViewA(context, nativeAd);
                    View nativeAdRatingViewALayout = nativeAdRatingViewA.getView(contentPanel);
                    showSplitLayout(imageView, nativeAdRatingViewALayout, secondaryPanelHeight);
                } else if (imageRatio >= 0.8 && imageRatio < 1.5) {
                    NativeAdRatingViewB nativeAdRatingViewB = new NativeAdRatingViewB(context, nativeAd);
                    View nativeAdRatingVieBLayout = nativeAdRatingViewB.getView(contentPanel);
                    showSplitLayout(imageView, nativeAdRatingVieBLayout, secondaryPanelHeight);
                } else if (imageRatio >= 1.5 && imageRatio < 2.6) {
                    NativeAdRatingViewC nativeAdRatingViewC = new NativeAdRatingViewC(context, nativeAd);
                    View nativeAdRatingViewCLayout = nativeAdRatingViewC.getView(contentPanel);
                    showSplitLayout(imageView, nativeAdRatingViewCLayout, secondaryPanelHeight);
                } else {
                    NativeAdBasicView nativeAdBasicView = new NativeAdBasicView(context, nativeAd);
                    View nativeAdBasicViewLayout = nativeAdBasicView.getView(secondaryPanel);
                    View targetView = CoreUtils.heavyDrawViewByAspectRation(previewBitmap, screenWidth, screenHeight);
                    showSecondaryLayout(targetView, nativeAdBasicViewLayout);
                    clickableViews.add(portraitLayout);
                }
            } else if (v.isImageOnly()) {
                // Image-only ads center the image on black. This is the one path that writes the
                // modified params back to portraitImageContainer.
                portraitLayout.setBackgroundColor(Color.BLACK);
                frameLayoutParams.gravity = Gravity.CENTER;
                portraitImageContainer.setLayoutParams(frameLayoutParams);
                if (imageRatio >= 0.0F && imageRatio < 2.6) {
                    NativeAdBasicView basicView = new NativeAdBasicView(context, nativeAd);
                    View imgView = wrapWithCloseIcon(imageView);
                    View nativeAdBasicViewLayout = basicView.getView(contentPanel);
                    // WRAP_CONTENT is passed as the height, so contentPanel sizes to its info view
                    // instead of to the leftover screen space.
                    showSplitLayout(imgView, nativeAdBasicViewLayout, FrameLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    // Above 2.6, logoImage stays in place and is shown rather than being wrapped
                    // with the image.
                    logoImage.setVisibility(View.VISIBLE);
                    NativeAdBasicView basicView = new NativeAdBasicView(context, nativeAd);
                    ViewGroup targetView = (ViewGroup) CoreUtils.heavyDrawViewByAspectRation(previewBitmap, screenWidth, screenHeight);
                    View nativeAdBasicViewLayout = basicView.getView(secondaryPanel);
                    showSecondaryLayout(targetView, nativeAdBasicViewLayout);
                }
            } else {
                // No validator check passed, so the image is shown framed in the fallback panels
                // with the logo and close button over it.
                fallbackContainer.setVisibility(View.VISIBLE);
                fallbackContent.setVisibility(View.VISIBLE);
                fallbackContent.addView(createFallbackView(previewBitmap));
            }
            // This is reached only when no step above threw, so a failed render reports no
            // clickable views.
            interstitialAd.onClickableViewsReady(container, clickableViews);
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Stacks the given image view with logoImage on top, inside a FrameLayout that fills its
     * parent.
     */
    private View wrapWithCloseIcon(View imgView) {
        // Android does not allow adding a view that already has a parent. Removing logoImage from
        // container first lets it be re-added to the wrapper when container was its parent.
        container.removeView(logoImage);
        logoImage.setVisibility(View.VISIBLE);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(imgView);
        wrapper.addView(logoImage);
        return wrapper;
    }

    /**
     * Builds a centered, wrap-sized frame with 20dp padding. The order of addView sets the drawing
     * order: the cropped image at the bottom, then logoImage, then the close button on top.
     */
    private View createFallbackView(Bitmap validBitmap) {
        // This detaches logoImage for the same re-parenting reason as in wrapWithCloseIcon.
        container.removeView(logoImage);
        logoImage.setVisibility(View.VISIBLE);
        FrameLayout opener = new FrameLayout(context);
        FrameLayout.LayoutParams lpb = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpb.gravity = Gravity.CENTER;
        opener.setLayoutParams(lpb);
        int padding = AdLayoutUtils.dpToPx(context, 20.0F);
        opener.setPadding(padding, padding, padding, padding);

        ImageView fallbackImageView = new ImageView(context);
        fallbackImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        fallbackImageView.setImageBitmap(validBitmap);

        opener.addView(fallbackImageView);
        opener.addView(logoImage);
        opener.addView(closeButton, APAdUIHelper.getAdMarkLayoutParams());

        return opener;
    }

    /**
     * Hides the portrait branch. Any ad that passes one validator check gets a bitmap background,
     * a footer close button and a basic info view. Otherwise the padded fallback frame is used.
     */
    public final void renderLandscape(Bitmap contentBmp) {
        portraitLayout.setVisibility(View.GONE);
        landscapeLayout.setVisibility(View.VISIBLE);
        try {
            NativeAdValidator nativeAdValidator = new NativeAdValidator(nativeAd);
            // This stays 0 on the fallback path, so AdInfoView gets no info height there.
            int adinfoHeight = 0;
            if (nativeAdValidator.isFullyLoaded() || nativeAdValidator.isVideoReady() || nativeAdValidator.isImageOnly()) {
                this.logoImage.setVisibility(View.VISIBLE);
                landscapeContent.addView(AdLayoutUtils.createBitmapBackgroundView(contentBmp));
                landscapeFooter.addView(closeButton);
                NativeAdBasicView nativeAdBasicView = new NativeAdBasicView(context, nativeAd);
                View nativeAdBasicViewLayout = nativeAdBasicView.getView(landscapeInfo);
                // The height is measured before the view is added and is later handed to
                // AdInfoView.addInfoView.
                adinfoHeight = ViewUtils.measureHeight(nativeAdBasicViewLayout);
                landscapeInfo.addView(nativeAdBasicViewLayout);
            } else {
                landscapeContent.addView(createFallbackView(contentBmp));
            }
            AdInfoView.addInfoView(context, landscapeContent, false, adinfoHeight, nativeAd);
            // In landscape, the whole landscapeLayout is the single clickable view, unlike the
            // separate panels in portrait.
            interstitialAd.onClickableViewsReady(container, Arrays.asList(new View[]{landscapeLayout}));
        } catch (Exception exe) {
            LogUtils.w(logTag, "", exe);
            CoreUtils.handleExceptions(exe);
        }
    }

    /**
     * Puts the image on a black overlayContainer and the info view on a white contentPanel with
     * the given height. The close button is added after the image so it draws above it, and the
     * same height goes to AdInfoView.
     */
    private void showSplitLayout(View img, View info, int height) {
        contentPanel.setBackgroundColor(Color.WHITE);
        contentPanel.addView(info);
        contentPanel.setVisibility(View.VISIBLE);
        overlayContainer.setVisibility(View.VISIBLE);
        overlayContainer.setBackgroundColor(Color.BLACK);
        overlayContainer.addView(img);
        // These params assume contentPanel's parent is a LinearLayout. A height of WRAP_CONTENT
        // lets the panel fit its content.
        contentPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        overlayContainer.addView(closeButton, APAdUIHelper.getAdMarkLayoutParams());
        AdInfoView.addInfoView(context, overlayContainer, false, height, nativeAd);
    }

    /**
     * Used for full-screen images. The drawn image fills overlayContainer on a black background,
     * the info view goes in secondaryPanel, and the close button goes in closeContainer rather
     * than over the image.
     */
    private void showSecondaryLayout(View targetView, View nativeAdBasicLayout) {
        portraitLayout.setBackgroundColor(Color.BLACK);
        closeContainer.setVisibility(View.VISIBLE);
        secondaryPanel.setVisibility(View.VISIBLE);
        overlayContainer.addView(targetView);
        secondaryPanel.addView(nativeAdBasicLayout);
        closeContainer.addView(closeButton);
        AdInfoView.addInfoView(context, overlayContainer, false,
                ViewUtils.measureHeight(nativeAdBasicLayout), nativeAd);
    }

    /**
     * Performs the same lookups as the first call of getOrInflateView, but on every call. It does
     * not set rootView, render or bind clicks, so a new closeButton replaces the previous one each
     * time.
     */
    private View inflateViews(ViewGroup parent) {
        closeButton = APAdUIHelper.createAdMarkView(false);
        View mainView = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);
        container = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        logoImage = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        logoImage.setImageBitmap(APAdUIHelper.getAdBackBitmap());

        landscapeLayout = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        landscapeContent = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        landscapeInfo = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        landscapeFooter = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        portraitLayout = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        portraitImageContainer = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        overlayContainer = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        contentPanel = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        secondaryPanel = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        closeContainer = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        fallbackContainer = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        fallbackContent = mainView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        return mainView;
    }
}
