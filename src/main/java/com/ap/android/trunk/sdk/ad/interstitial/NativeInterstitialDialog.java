/*
 * Shows a native interstitial ad in a dialog that cannot be cancelled, built around a FrameLayout.
 * show() wraps the ad in an InterstitialLayout, inflates and wires its views, and renders the ad
 * image according to screen orientation. It then adds an ExposureView after the content, so that
 * view becomes the top child. The instance-level exposed flag lets onAdExposed fire at most once
 * per NativeInterstitialDialog. The ClickBinder on logoImage dismisses the dialog and reports
 * onAdClosed, while an invalid activity or any exception ends in onAdFailed instead of a visible
 * dialog.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.interstitial.view.InterstitialLayout;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.ad.utils.ActivityChecker;
import com.ap.android.trunk.sdk.ad.utils.ClickBinder;
import com.ap.android.trunk.sdk.ad.utils.ExposureView;
import com.ap.android.trunk.sdk.ad.widget.AdDialog;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public class NativeInterstitialDialog {
    private static final String TAG = "";
    private final Activity activity;
    /**
     * Set on the first exposure and never cleared, so every later show() on the same instance
     * skips onAdExposed.
     */
    private boolean exposed;
    private final String placementId;
    private final String slotId;

    /**
     * Takes slotId before placementId, while WebInterstitialDialog takes them in the reverse
     * order, so check call sites when switching between the two.
     */
    public NativeInterstitialDialog(Activity activity, String slotId, String placementId) {
        this.activity = activity;
        this.slotId = slotId;
        this.placementId = placementId;
    }

    /**
     * Each call creates a new dialog, container and layout but shares this instance's exposed
     * flag; failures are reported through onAdFailed rather than thrown.
     */
    public final void show(final NativeAdInfo nativeAdInfo, final InterstitialCallback interstitialCallback) {
        try {
            final Dialog adDialog = new AdDialog(this.activity, IdentifierGetter.getStyleIdentifier(this.activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
            // With both flags off, neither the back key nor a touch outside closes the dialog; the
            // only way out shown here is the ClickBinder on logoImage.
            adDialog.setCancelable(false);
            adDialog.setCanceledOnTouchOutside(false);
            FrameLayout frameLayout = new FrameLayout(this.activity);
            ExposureView exposureView = new ExposureView(this.activity, frameLayout, StringDecoder.decode(new byte[]{}, new byte[]{}));
            exposureView.setShouldCheckExposureState(true);
            // Only onExposed reacts; show, hide and focus changes are ignored.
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
                    if (NativeInterstitialDialog.this.exposed) {
                        return;
                    }
                    NativeInterstitialDialog.this.exposed = true;
                    interstitialCallback.onAdExposed(view);
                }
            });
            InterstitialLayout interstitialLayout = new InterstitialLayout(this.activity, nativeAdInfo, interstitialCallback);
            // If the layout is judged empty, show() returns here without displaying anything and
            // without calling any callback method.
            if (CoreUtils.isEmpty(interstitialLayout)) {
                return;
            }
            // The listener captures this call's adDialog, so a bound click closes this particular
            // dialog: it dismisses first and then passes the ClickInfo to onAdClosed.
            ClickBinder clickBinder = new ClickBinder(this.placementId, this.slotId, new ClickBinder.ClickListener() {
                @Override
                public final void onClick(ClickInfo clickInfo) {
                    adDialog.dismiss();
                    interstitialCallback.onAdClosed(clickInfo);
                }
            });
            // The layout is inflated only once and reused afterwards
            if (interstitialLayout.rootView == null) {
                // closeButton is set to an ad mark view here, while the tap that closes the dialog
                // is bound to logoImage further down.
                interstitialLayout.closeButton = APAdUIHelper.createAdMarkView(false);
                // Inflating with frameLayout as parent but attachToRoot false gives the root
                // layout params suited to a FrameLayout without adding it yet; it is added below
                // with explicit sizes.
                View inflate = LayoutInflater.from(interstitialLayout.context).inflate(IdentifierGetter.getLayoutIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})), frameLayout, false);
                // findViewById returns null for an id the inflated layout lacks, so these fields
                // can be null; logoImage is used immediately below and must exist.
                interstitialLayout.container = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.logoImage = (ImageView) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.logoImage.setImageBitmap(APAdUIHelper.getAdBackBitmap());
                interstitialLayout.landscapeLayout = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.landscapeContent = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.landscapeInfo = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.landscapeFooter = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.portraitLayout = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.portraitImageContainer = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.overlayContainer = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.contentPanel = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.secondaryPanel = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.closeContainer = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.fallbackContainer = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                interstitialLayout.fallbackContent = (ViewGroup) inflate.findViewById(IdentifierGetter.getIDIdentifier(interstitialLayout.context, StringDecoder.decode(new byte[]{}, new byte[]{})));
                // rootView is assigned only after every lookup above has run, so an exception
                // during them leaves it unset.
                interstitialLayout.rootView = inflate;
                Bitmap bitmap = interstitialLayout.nativeAd.image;
                // Without an image, neither render method runs and the inflated layout is shown as
                // it is.
                if (bitmap != null) {
                    // Orientation is read once at show time; for example, a portrait activity
                    // calls renderPortrait, and a later rotation does not re-render anything here.
                    if (CoreUtils.isActivityPortrait(interstitialLayout.context)) {
                        interstitialLayout.renderPortrait(bitmap);
                    } else {
                        interstitialLayout.renderLandscape(bitmap);
                    }
                }
                // The close binding is made only on the inflation path, together with the rest of
                // the view wiring.
                clickBinder.bindClickListener(interstitialLayout.logoImage);
            }
            View view = interstitialLayout.rootView;
            // addView throws IllegalStateException for a child that already has a parent, so a
            // reused root is detached from any earlier container first.
            CoreUtils.removeSelfFromParent(view);
            // -1 is MATCH_PARENT for both width and height.
            frameLayout.addView(view, -1, -1);
            // Added after the content, the ExposureView sits on top in the FrameLayout's drawing
            // order.
            frameLayout.addView(exposureView);
            adDialog.setContentView(frameLayout);
            // When the activity check fails, the ad reports failure instead of being shown.
            if (ActivityChecker.isActivityValid(this.activity)) {
                // Skips a second show() call on a dialog that is already visible.
                if (adDialog.isShowing()) {
                    return;
                }
                adDialog.show();
            } else {
                interstitialCallback.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            // Any exception from building or showing is logged as a warning and nothing is
            // rethrown; the callback, if given, receives the message with the exception's toString
            // appended.
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            if (interstitialCallback != null) {
                interstitialCallback.onAdFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + e);
            }
        }
    }
}
