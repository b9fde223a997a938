/*
 * Builds the view trees for banner ads from sizes held in public float and int fields: container
 * height, button size and margins, text sizes, icon size. Each build method makes a FrameLayout as
 * wide as its parent, fills it with a horizontal row or a single material view, and lays the ad
 * mark (or a supplied logo) on top. The sizes start at zero, so they must be filled before
 * building; the private style switch can set all of them at once for three fixed formats. Image,
 * icon, text column and button pieces all share the container height.
 */
package com.ap.android.trunk.sdk.ad.base.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.api.WebViewSetup;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.ad.widget.RoundImageView;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class BannerLayoutHelper {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public Context context;
    /**
     * Float sizes are pixels, except buttonTextSize, which goes to TextView.setTextSize and is
     * therefore read as sp.
     */
    public float containerHeight = 0.0f;
    public float containerWidth = 0.0f;
    public float buttonHeight = 0.0f;
    public float buttonWidth = 0.0f;
    public float buttonLeftMargin = 0.0f;
    public float buttonRightMargin = 0.0f;
    public float buttonTextSize = 0.0f;
    /**
     * Room a text column needs; buildImageAdView adds a text column only when the space beside the
     * image covers this plus the button block.
     */
    public float maxTextWidth = 0.0f;

    public int textLeftMargin;
    public int subtitleTopMargin;
    public int imageSize;
    public int imageLeftMargin;
    /**
     * titleTextSize and subtitleTextSize are sp values; the other int fields above hold pixels.
     */
    public int titleTextSize = 0;
    public int subtitleTextSize = 0;

    public BannerLayoutHelper(Context context) {
        this.context = context;
    }

    /**
     * Sets all sizes for one of the three banner formats; an unknown format leaves them unchanged.
     */
    private void applyStyle(String styleName) {
        // The name is resolved in two steps: the hash picks a case and equals confirms it, so a
        // different string sharing that hash still leaves c at -1.
        int c = -1;
        switch (styleName.hashCode()) {
            case 1507734772:
                if (styleName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    c = 0;
                    break;
                }
                break;
            case 1540296366:
                if (styleName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    c = 1;
                    break;
                }
                break;
            case 1622489828:
                if (styleName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    c = 2;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                this.containerHeight = AdLayoutUtils.dpToPx(this.context, 50.0f);
                this.containerWidth = AdLayoutUtils.dpToPx(this.context, 320.0f);
                this.buttonWidth = AdLayoutUtils.dpToPx(this.context, 60.0f);
                this.buttonHeight = AdLayoutUtils.dpToPx(this.context, 23.0f);
                this.buttonTextSize = 9.0f;
                this.buttonLeftMargin = AdLayoutUtils.dpToPx(this.context, 9.0f);
                this.buttonRightMargin = AdLayoutUtils.dpToPx(this.context, 15.0f);
                this.textLeftMargin = AdLayoutUtils.dpToPx(this.context, 8.0f);
                this.titleTextSize = 12;
                this.subtitleTextSize = 10;
                this.subtitleTopMargin = AdLayoutUtils.dpToPx(this.context, 5.0f);
                // Text room is five times the measured width of a decoded sample at the title
                // size, plus the text margin; a sample measuring 30 with a margin of 24 gives 174.
                this.maxTextWidth = (AdLayoutUtils.measureTextWidth(this.context, StringDecoder.decode(new byte[]{}, new byte[]{}), 12) * 5.0f) + ((float) this.textLeftMargin);
                this.imageSize = AdLayoutUtils.dpToPx(this.context, 33.0f);
                this.imageLeftMargin = AdLayoutUtils.dpToPx(this.context, 15.0f);
                return;
            case 1:
                this.containerHeight = AdLayoutUtils.dpToPx(this.context, 60.0f);
                this.containerWidth = AdLayoutUtils.dpToPx(this.context, 468.0f);
                this.buttonWidth = AdLayoutUtils.dpToPx(this.context, 68.0f);
                this.buttonHeight = AdLayoutUtils.dpToPx(this.context, 28.0f);
                this.buttonTextSize = 12.0f;
                this.buttonLeftMargin = AdLayoutUtils.dpToPx(this.context, 15.0f);
                this.buttonRightMargin = AdLayoutUtils.dpToPx(this.context, 14.0f);
                this.textLeftMargin = AdLayoutUtils.dpToPx(this.context, 8.0f);
                this.titleTextSize = 14;
                this.subtitleTextSize = 11;
                this.subtitleTopMargin = AdLayoutUtils.dpToPx(this.context, 5.0f);
                this.maxTextWidth = (AdLayoutUtils.measureTextWidth(this.context, StringDecoder.decode(new byte[]{}, new byte[]{}), 14) * 5.0f) + ((float) this.textLeftMargin);
                this.imageSize = AdLayoutUtils.dpToPx(this.context, 40.0f);
                this.imageLeftMargin = AdLayoutUtils.dpToPx(this.context, 14.0f);
                return;
            case 2:
                this.containerHeight = AdLayoutUtils.dpToPx(this.context, 90.0f);
                this.containerWidth = AdLayoutUtils.dpToPx(this.context, 728.0f);
                this.buttonWidth = AdLayoutUtils.dpToPx(this.context, 85.0f);
                this.buttonHeight = AdLayoutUtils.dpToPx(this.context, 34.0f);
                this.buttonTextSize = 14.0f;
                this.buttonLeftMargin = AdLayoutUtils.dpToPx(this.context, 21.0f);
                this.buttonRightMargin = AdLayoutUtils.dpToPx(this.context, 20.0f);
                this.textLeftMargin = AdLayoutUtils.dpToPx(this.context, 12.0f);
                this.titleTextSize = 20;
                this.subtitleTextSize = 14;
                this.subtitleTopMargin = AdLayoutUtils.dpToPx(this.context, 8.0f);
                this.maxTextWidth = (AdLayoutUtils.measureTextWidth(this.context, StringDecoder.decode(new byte[]{}, new byte[]{}), 20) * 5.0f) + ((float) this.textLeftMargin);
                this.imageSize = AdLayoutUtils.dpToPx(this.context, 60.0f);
                this.imageLeftMargin = AdLayoutUtils.dpToPx(this.context, 20.0f);
                return;
            default:
                return;
        }
    }

    public ViewGroup buildImageAdView(Bitmap bitmap, String title, String desc, String buttonText, int containerWidthPix) {
        FrameLayout adView = new FrameLayout(this.context);
        adView.setLayoutParams(new RelativeLayout.LayoutParams(-1, getContainerHeight()));
        LinearLayout container = new LinearLayout(this.context);
        ImageView backgroundView = new ImageView(this.context);
        float bitmapHeight = (float) bitmap.getHeight();
        float bitmapWidth = (float) bitmap.getWidth();
        // The image is scaled to the container height keeping its aspect ratio; a 300x100 bitmap
        // in a 150px high banner becomes 450px wide, and that width against the parent width picks
        // one of four layouts below.
        float scaledWidth = (containerHeight * bitmapWidth) / bitmapHeight;
        // Image at least as wide as the parent: only the cropped image is shown, with no text and
        // no button.
        if (scaledWidth >= ((float) containerWidthPix)) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            backgroundView.setLayoutParams(new FrameLayout.LayoutParams(containerWidthPix, getContainerHeight()));
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundView.setImageBitmap(bitmap);
            container.addView(backgroundView);
        } else if (scaledWidth < ((float) containerWidthPix) && scaledWidth >= containerWidthPix * 0.8) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            backgroundView.setLayoutParams(new FrameLayout.LayoutParams((int) (containerWidthPix - (this.buttonWidth + this.buttonRightMargin + this.buttonLeftMargin)), getContainerHeight()));
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundView.setImageBitmap(bitmap);
            container.addView(backgroundView);
            container.addView(createButtonView(buttonText, false));
        } else if (scaledWidth < containerWidthPix * 0.8) {
            // Narrower image: the leftover width decides whether a text column fits too. With a
            // 1000px parent, a 450px image leaves 550; with a 250px button block and a 200px
            // maxTextWidth, 550 >= 450, so text and button both fit.
            float freeSpaceWidth = ((float) containerWidthPix) - scaledWidth;
            // The outer test takes the two extremes (too little room even for the button, or room
            // for button and text); the else handles the middle case.
            if (freeSpaceWidth < this.buttonWidth + this.buttonRightMargin + this.buttonLeftMargin || freeSpaceWidth >= this.buttonWidth + this.buttonRightMargin + this.buttonLeftMargin + this.maxTextWidth) {
                if (freeSpaceWidth >= this.buttonWidth + this.buttonRightMargin + this.buttonLeftMargin + this.maxTextWidth) {
                    LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    backgroundView.setImageBitmap(bitmap);
                    container.addView(backgroundView, new LinearLayout.LayoutParams((int) scaledWidth, getContainerHeight()));
                    // The text column gets all room not used by the image and the button block; in
                    // the example 550 - 250 = 300px.
                    container.addView(createTextColumn((int) (freeSpaceWidth - (this.buttonLeftMargin + this.buttonWidth + this.buttonRightMargin)), title, desc));
                    container.addView(createButtonView(buttonText, true));
                } else {
                    // Not even room for the button: the image is narrowed to the parent width
                    // minus the button block, so it is cropped instead of pushing the button off
                    // the row.
                    LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    float imgNewWidth = ((float) containerWidthPix) - (this.buttonWidth + this.buttonRightMargin + this.buttonLeftMargin);
                    backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    backgroundView.setImageBitmap(bitmap);
                    container.addView(backgroundView, new LinearLayout.LayoutParams((int) imgNewWidth, getContainerHeight()));
                    container.addView(createButtonView(buttonText, false));
                }
            } else {
                // Room for the button but not for text: the image keeps its scaled width and the
                // button wrapper fills the rest of the row.
                LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                backgroundView.setImageBitmap(bitmap);
                container.addView(backgroundView, new LinearLayout.LayoutParams((int) scaledWidth, getContainerHeight()));
                container.addView(createButtonView(buttonText, false));
            }
        }
        // The ad mark is added last so the frame draws it above the row.
        adView.addView(container);
        adView.addView(APAdUIHelper.createAdMarkView(true), APAdUIHelper.getAdMarkLayoutParams());
        return adView;
    }

    public ViewGroup buildRoundImageAdView(Bitmap bitmap, String title, String desc, String buttonText, int containerWidthPix) {
        FrameLayout adView = new FrameLayout(this.context);
        adView.setLayoutParams(new RelativeLayout.LayoutParams(-1, getContainerHeight()));
        LinearLayout container = new LinearLayout(this.context);
        LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        RoundImageView imageView = new RoundImageView(this.context);
        imageView.setImageBitmap(bitmap);
        // The row is icon, text, button; the icon is a square of imageSize with 7dp rounded
        // corners, and gravity 16 centres it vertically.
        imageView.setCornerRadius(AdLayoutUtils.dpToPx(this.context, 7.0f));
        LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(this.imageSize, this.imageSize);
        imageViewLp.leftMargin = this.imageLeftMargin;
        imageViewLp.gravity = 16;
        container.addView(imageView, imageViewLp);
        // The text column takes the parent width minus the icon block and the button block; with a
        // 1000px parent, a 120px icon, a 40px margin and a 250px button block it gets 590px.
        container.addView(createTextColumn((int) (containerWidthPix - (this.imageSize + this.imageLeftMargin) - (this.buttonLeftMargin + this.buttonWidth + this.buttonRightMargin)), title, desc));
        container.addView(createButtonView(buttonText, true));
        adView.addView(container);
        adView.addView(APAdUIHelper.createAdMarkView(true), APAdUIHelper.getAdMarkLayoutParams());
        return adView;
    }

    /**
     * The column is vertical (orientation 1), centred vertically and as high as the banner; title
     * and description are each added only when non-empty, so with both empty it is a blank spacer
     * of the given width.
     */
    private View createTextColumn(int width, String title, String desc) {
        LinearLayout textContainer = new LinearLayout(this.context);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(width, getContainerHeight());
        textContainer.setVerticalGravity(16);
        textContainer.setOrientation(1);
        textContainer.setLayoutParams(textLp);
        if (CoreUtils.isNotEmpty(title)) {
            LinearLayout.LayoutParams textTitleLp = new LinearLayout.LayoutParams(-1, -2);
            textTitleLp.leftMargin = this.textLeftMargin;
            TextView textTitle = new TextView(this.context);
            textTitle.setLayoutParams(textTitleLp);
            textTitle.setText(title);
            // Each line is held to one line, ellipsized at the end, so long text never grows the
            // banner.
            textTitle.setMaxLines(1);
            textTitle.setEllipsize(TextUtils.TruncateAt.END);
            textTitle.setTextSize((float) this.titleTextSize);
            textTitle.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            textContainer.addView(textTitle);
        }
        if (!CoreUtils.isNotEmpty(desc)) {
            return textContainer;
        }
        LinearLayout.LayoutParams textDescLp = new LinearLayout.LayoutParams(-1, -2);
        textDescLp.leftMargin = this.textLeftMargin;
        // Only the description gets a top margin, which sets the gap below the title.
        textDescLp.topMargin = this.subtitleTopMargin;
        TextView textContent = new TextView(this.context);
        textContent.setLayoutParams(textDescLp);
        textContent.setText(desc);
        textContent.setMaxLines(1);
        textContent.setEllipsize(TextUtils.TruncateAt.END);
        textContent.setTextSize((float) this.subtitleTextSize);
        textContent.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        textContainer.addView(textContent);
        return textContainer;
    }

    private View createButtonView(String buttonText, boolean isMatchParentHeight) {
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        // The flag sets the wrapper's width, not its height: true gives exactly button plus both
        // margins, false gives -1 (MATCH_PARENT) so the wrapper takes whatever is left of the row.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(isMatchParentHeight ? (int) (this.buttonLeftMargin + this.buttonWidth + this.buttonRightMargin) : -1, getContainerHeight()));
        TextView download = new TextView(this.context);
        download.setBackgroundResource(IdentifierGetter.getDrawableIdentifier(this.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        download.setText(buttonText);
        RelativeLayout.LayoutParams downloadLp = new RelativeLayout.LayoutParams((int) this.buttonWidth, (int) this.buttonHeight);
        downloadLp.leftMargin = (int) this.buttonLeftMargin;
        downloadLp.rightMargin = (int) this.buttonRightMargin;
        // Rule 13 is CENTER_IN_PARENT, and with the equal-height wrapper it centres the button
        // vertically; gravity 17 centres the text inside it.
        downloadLp.addRule(13);
        download.setLayoutParams(downloadLp);
        download.setGravity(17);
        download.setTextSize(this.buttonTextSize);
        // -1 is the ARGB int for opaque white.
        download.setTextColor(-1);
        relativeLayout.addView(download);
        return relativeLayout;
    }

    private int getContainerWidth() {
        return (int) this.containerWidth;
    }

    /**
     * Truncates the float height to whole pixels, so 131.75 becomes 131; the row layouts and the
     * material fallback all use this value.
     */
    private int getContainerHeight() {
        return (int) this.containerHeight;
    }

    /**
     * A banner of one image material: the image across the container, as high as the material's size says,
     * with the ad's logo (or the ad mark) in its corner.
     */
    public ViewGroup createImageBanner(Bitmap image, int width, int height, Bitmap adLogo, int containerWidthPix) {
        ImageView imageView = new ImageView(this.context);
        // FIT_CENTER keeps the whole image visible, leaving bands at the sides or top if its ratio
        // differs from the banner's.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(image);
        return createMaterialBanner(imageView, width, height, adLogo, containerWidthPix);
    }

    /**
     * A banner of one video material (its view), laid out as an image banner.
     */
    public ViewGroup createVideoBanner(View video, int width, int height, Bitmap adLogo, int containerWidthPix) {
        return createMaterialBanner(video, width, height, adLogo, containerWidthPix);
    }

    private ViewGroup createMaterialBanner(View material, int width, int height, Bitmap adLogo, int containerWidthPix) {
        // The banner height follows the material's aspect ratio at the parent's width, using
        // integer division: a 1080px parent and a 640x100 material give 1080*100/640 = 168. A
        // width or height of zero or less falls back to the container height.
        int bannerHeight = width > 0 && height > 0 ? containerWidthPix * height / width : getContainerHeight();
        FrameLayout adView = new FrameLayout(this.context);
        adView.setLayoutParams(new RelativeLayout.LayoutParams(-1, bannerHeight));
        adView.addView(material, new FrameLayout.LayoutParams(containerWidthPix, bannerHeight));
        View mark = APAdUIHelper.createAdMarkView(true);
        // A supplied logo replaces the default ad mark and takes its layout params, so only one
        // badge is shown.
        if (adLogo != null) {
            ImageView logoView = new ImageView(this.context);
            logoView.setImageBitmap(adLogo);
            mark = logoView;
        }
        adView.addView(mark, APAdUIHelper.getAdMarkLayoutParams());
        return adView;
    }

    public ViewGroup createWebAdView(String htmlSnippet, WebViewSetup.MetricsCallback metricsCallback) {
        FrameLayout adView = new FrameLayout(this.context);
        adView.setLayoutParams(new RelativeLayout.LayoutParams(-1, getContainerHeight()));
        // The WebView fills the width at container height; loading the snippet and reporting
        // metrics are left to WebViewSetup, and the ad mark is laid on top afterwards.
        WebView webView = new WebView(this.context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(-1, getContainerHeight()));
        WebViewSetup.setupWebView(this.context, webView, htmlSnippet, metricsCallback);
        adView.addView(webView);
        adView.addView(APAdUIHelper.createAdMarkView(true), APAdUIHelper.getAdMarkLayoutParams());
        return adView;
    }
}
