/*
 * Builds an interstitial ad view by inflating a layout that holds a back image and a web view, and
 * keeps both in fields. getView creates that layout only on its first call, then reveals the image
 * through showWithDelay and binds the click binder to it. The web view is set up with a
 * ClickMetricsCallback, so clicks the page reports go to the listener. showWithDelay reads the
 * config item stored under cacheKey and, when its strategy is active, shows the image only after
 * the strategy's interval.
 */
package com.ap.android.trunk.sdk.ad.interstitial.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.AdSourceManager;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.api.WebViewSetup;
import com.ap.android.trunk.sdk.ad.interstitial.InterstitialCallback;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.ClickBinder;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.handler.HandlerUtils;

import java.util.HashMap;

public final class InterstitialView {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Key used by showWithDelay to find this ad's config item.
     */
    private final String cacheKey;
    public final Context context;
    public View rootView;
    public ImageView imageView;
    /**
     * Receives the clicks that ClickMetricsCallback forwards from the web view.
     */
    final InterstitialCallback listener;
    public WebView webView;
    public final String unitId;
    
    public InterstitialView(Context context, final String unitId, String cacheKey, InterstitialCallback listener) {
        this.context = context;
        this.listener = listener;
        this.unitId = unitId;
        this.cacheKey = cacheKey;
    }
    
    /**
     * Inflates against the parent without attaching to it, and stores imageView and webView as
     * side effects, so those fields stay null until this has run.
     */
    private View createView(Context context, ViewGroup viewGroup) {
        View root = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})), viewGroup, false);
        ImageView backImage = (this.imageView = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{}))));
        backImage.setImageBitmap(APAdUIHelper.getAdBackBitmap());
        // Passing the callback here is the only path by which page-reported clicks reach the
        // listener.
        WebViewSetup.setupWebView(context, this.webView = (WebView)root.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{}))), unitId, new ClickMetricsCallback(this));
        return root;
    }

    /**
     * Tells the view's listener of a click that the page reports.
     */
    public static final class ClickMetricsCallback implements WebViewSetup.MetricsCallback {
        private final InterstitialView view;

        public ClickMetricsCallback(InterstitialView view) {
            this.view = view;
        }

        @Override
        public final void onMetrics(ClickInfo clickInfo) {
            view.listener.onAdClicked(clickInfo);
        }
    }
    
    /**
     * Copies the view's size and the touch coordinates into a ClickInfo; for a 720x1280 view
     * touched down at (100, 200) and up at (102, 201), it holds exactly those six values.
     */
    private static ClickInfo buildClickInfo(View view, int downX, int downY, int upX, int upY) {
        ClickInfo clickInfo = new ClickInfo();
        clickInfo.width = view.getWidth();
        clickInfo.height = view.getHeight();
        clickInfo.downX = downX;
        clickInfo.downY = downY;
        clickInfo.upX = upX;
        clickInfo.upY = upY;
        return clickInfo;
    }
    
    /**
     * The root is built once; later calls return it and ignore the new viewGroup and clickBinder.
     * Creating first matters, since showWithDelay and the binder both need imageView to be set.
     */
    private View getView(ViewGroup viewGroup, ClickBinder clickBinder) {
        if (this.rootView == null) {
            this.rootView = this.createView(this.context, viewGroup);
            this.showWithDelay();
            clickBinder.bindClickListener(this.imageView);
        }
        return this.rootView;
    }
    
    // Shows the image view, after a delay when the configured strategy is active.
    public final void showWithDelay() {
        // Any exception from loading the config, the lookup or the strategy lands in the catch,
        // which shows the image at once, so a config failure does not leave it hidden.
        try {
            AdConfig.load();
            HashMap<String, Object> map = AdConfig.findItem(this.cacheKey);
            AdSourceManager.AdStrategy strategy = new AdSourceManager(map).strategy;
            if (strategy != null && strategy.isActive()) {
                // The interval is used as the delay for the main-thread post.
                int interval = strategy.getInterval();
                LogUtils.i(InterstitialView.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + interval);
                HandlerUtils.postDelayedToMain(new Runnable() {
                    @Override
                    public final void run() {
                        // The field is read when the delayed task runs, not when it is posted, so
                        // the null check covers the task running before the image view exists.
                        if (InterstitialView.this.imageView != null) {
                            InterstitialView.this.imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }, interval);
            }
            else if (this.imageView != null) {
                this.imageView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex) {
            if (this.imageView != null) {
                this.imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
