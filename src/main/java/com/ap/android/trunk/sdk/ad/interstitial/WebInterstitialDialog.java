/*
 * Shows an interstitial built from web content in a dialog that cannot be cancelled. show()
 * creates an InterstitialView from the content, inflates its layout, configures its WebView and
 * places it full size in a FrameLayout. An ExposureView is created for that container. The
 * package-private exposed flag, read and written through two static helpers, limits onAdExposed to
 * the first exposure of this instance. A tap on the bound image view dismisses the dialog and
 * reports onAdClosed, while an invalid activity or any exception ends in onAdFailed.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.api.WebViewSetup;
import com.ap.android.trunk.sdk.ad.interstitial.view.InterstitialView;
import com.ap.android.trunk.sdk.ad.utils.ActivityChecker;
import com.ap.android.trunk.sdk.ad.utils.ClickBinder;
import com.ap.android.trunk.sdk.ad.utils.ExposureView;
import com.ap.android.trunk.sdk.ad.widget.AdDialog;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

public final class WebInterstitialDialog {
    private final Activity activity;
    /**
     * Package-private and never reset; once true, later show() calls on this instance skip
     * onAdExposed.
     */
    boolean exposed;
    private final String placementId;
    private final String slotId;

    /**
     * Takes placementId before slotId, the reverse of NativeInterstitialDialog's constructor.
     */
    public WebInterstitialDialog(Activity activity, String placementId, String slotId) {
        this.activity = activity;
        this.placementId = placementId;
        this.slotId = slotId;
    }

    /**
     * content goes to InterstitialView together with placementId; unlike the native variant, there
     * is no emptiness check before the view is used.
     */
    public final void show(final String content, final InterstitialCallback interstitialCallback) {
        try {
            final Dialog adDialog = new AdDialog(this.activity, IdentifierGetter.getStyleIdentifier(this.activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
            // Neither the back key nor an outside touch closes the dialog; only a click on the
            // bound image view does.
            adDialog.setCancelable(false);
            adDialog.setCanceledOnTouchOutside(false);
            FrameLayout frameLayout = new FrameLayout(this.activity);
            ExposureView exposureView = new ExposureView(this.activity, frameLayout, StringDecoder.decode(new byte[]{}, new byte[]{}));
            exposureView.setShouldCheckExposureState(true);
            exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
                @Override
                public final void onShow() {
                }

                @Override
                public final void onHide() {
                }

                @Override
                public final void onFocusChanged(boolean focused) {
                }

                @Override
                public final void onExposed(View view) {
                    // Report the exposure only once per dialog
                    if (WebInterstitialDialog.isExposed(WebInterstitialDialog.this)) {
                        return;
                    }
                    // The boolean that markExposed returns is always true and is ignored here.
                    WebInterstitialDialog.markExposed(WebInterstitialDialog.this);
                    interstitialCallback.onAdExposed(view);
                }
            });
            InterstitialView interstitialView = new InterstitialView(this.activity, content, this.placementId, interstitialCallback);
            // ClickBinder takes placementId then slotId, as in the native dialog, even though this
            // class's constructor orders its parameters differently.
            ClickBinder clickBinder = new ClickBinder(this.placementId, this.slotId, new ClickBinder.ClickListener() {
                @Override
                public final void onClick(ClickInfo clickInfo) {
                    // Dismisses this call's dialog before reporting the close, mirroring the
                    // native dialog.
                    adDialog.dismiss();
                    interstitialCallback.onAdClosed(clickInfo);
                }
            });
            // The view is inflated only once and reused afterwards
            if (interstitialView.rootView == null) {
                Context context = interstitialView.context;
                View inflate = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})), frameLayout, false);
                interstitialView.imageView = (ImageView) inflate.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialView.imageView.setImageBitmap(APAdUIHelper.getAdBackBitmap());
                interstitialView.webView = (WebView) inflate.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                // The web view is configured with the view's unitId and a ClickMetricsCallback
                // bound to interstitialView before rootView is assigned and showWithDelay runs.
                WebViewSetup.setupWebView(context, interstitialView.webView, interstitialView.unitId, new InterstitialView.ClickMetricsCallback(interstitialView));
                interstitialView.rootView = inflate;
                interstitialView.showWithDelay();
                // The image view holding the back bitmap carries the close binding, so tapping it
                // dismisses the dialog and reports onAdClosed.
                clickBinder.bindClickListener(interstitialView.imageView);
            }
            View view = interstitialView.rootView;
            // Detaching first keeps addView from throwing when the root still has a parent; the
            // -1, -1 arguments then size it MATCH_PARENT.
            CoreUtils.removeSelfFromParent(view);
            frameLayout.addView(view, -1, -1);
            // exposureView received frameLayout in its constructor but, unlike in the native
            // dialog, is not added to it with addView here.
            adDialog.setContentView(frameLayout);
            // An activity that fails the check gets onAdFailed instead of a dialog; an already
            // showing dialog is left as it is.
            if (ActivityChecker.isActivityValid(this.activity)) {
                if (adDialog.isShowing()) {
                    return;
                }
                adDialog.show();
            } else {
                interstitialCallback.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            // The stack trace goes to standard error rather than LogUtils; the callback, if given,
            // still gets onAdFailed with the exception text appended.
            e.printStackTrace();
            if (interstitialCallback != null) {
                interstitialCallback.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + e);
            }
        }
    }

    /**
     * Always returns true; its only effect is setting the flag.
     */
    private static boolean markExposed(WebInterstitialDialog webInterstitialDialog) {
        webInterstitialDialog.exposed = true;
        return true;
    }

    /**
     * Plain read of the flag, used by the exposure listener to skip repeat reports.
     */
    private static boolean isExposed(WebInterstitialDialog webInterstitialDialog) {
        return webInterstitialDialog.exposed;
    }
}
