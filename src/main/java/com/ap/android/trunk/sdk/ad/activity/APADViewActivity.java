/*
 * Shows an ad landing page in a full-screen WebView, with a title, a close button and a spinning
 * loading image that fades out when a page finishes or fails. Callers use start, which stores the
 * listener in a static field, reports the track list and launches this activity with the URL,
 * title, ad data, headers and confirm message as extras. onCreate reads these back, builds the
 * animations and views, decides from the ad config when the close button appears, and loads the
 * URL. AdWebViewClient keeps some schemes inside the WebView, hands others to matching apps
 * (optionally after a confirm dialog), appends each started page to the static visitedUrls list
 * and routes resource requests through ResourceInterceptor with the headers. ApkDownloadListener
 * asks the user before passing a download to DownloadService.
 */
package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.AdSourceManager;
import com.ap.android.trunk.sdk.ad.api.AdListener;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.DialogUtils;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.ResourceInterceptor;
import com.ap.android.trunk.sdk.core.utils.StartupUtils;
import com.ap.android.trunk.sdk.core.utils.WebViewHelper;
import com.ap.android.trunk.sdk.core.utils.handler.HandlerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class APADViewActivity extends Activity {

    private static final String logTag = StringDecoder.decode(new byte[0], new byte[0]);
    /**
     * Intent extra keys written by start and read by onCreate and readIntentExtras; writer and
     * reader must use the same constant for each value.
     */
    private static final String urlExtraKey = StringDecoder.decode(new byte[0], new byte[0]);
    private static final String titleExtraKey = StringDecoder.decode(new byte[0], new byte[0]);
    private static final String adDataExtraKey = StringDecoder.decode(new byte[0], new byte[0]);
    private static final String headersExtraKey = StringDecoder.decode(new byte[0], new byte[0]);
    private static final String confirmMessageExtraKey = StringDecoder.decode(new byte[0], new byte[0]);
    private static final String placeholderKey = StringDecoder.decode(new byte[0], new byte[0]);
    /**
     * Static, so it is shared by every instance: a second start replaces the listener of any
     * activity still open, and onDestroy of any instance sets it to null for all.
     */
    static AdListener adListener;
    /**
     * Gets one entry per onPageStarted and is not cleared anywhere in this class, so entries from
     * earlier instances remain; the same list object is passed to onTrackList and onReportList.
     */
    static List<String> visitedUrls = new ArrayList<>();
    /**
     * Set at the start of onDestroy; the dialog paths check it so no dialog is shown for an
     * activity that is being torn down.
     */
    boolean destroyed;
    ImageView closeButton;
    /**
     * Becomes true only when the user confirms a download in ApkDownloadListener.
     */
    boolean downloadStarted;
    Animation fadeOutAnimation;
    String headers;
    ImageView loadingImageView;
    /**
     * Spin plus fade-in, started on loadingImageView whenever a page starts loading.
     */
    AnimationSet rotateAnimationSet;
    String url;
    private String adData;
    // Shared across instances; loaded on first use, shown from then on.
    private static Bitmap loadingBitmap;
    private ProgressBar progressBar;
    private TextView titleView;
    private String title;
    private String unusedText;
    private WebView webView;

    {
        downloadStarted = false;
    }

    /**
     * Empty or null means external intents start at once; any other text is shown in a confirm
     * dialog first. onCreate overwrites it with the extra, which is null if the caller passed
     * none.
     */
    String confirmMessage = "";

    /**
     * The listener must be non-null, because onTrackList is called on it before the activity
     * launches. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the
     * application context, start this screen.
     */
    public static void start(Context context, String url, String title, String extra, String confirmMessage, String headers, AdListener listener) {
        Intent intent = new Intent(context, APADViewActivity.class);
        adListener = listener;
        adListener.onTrackList(url, visitedUrls);
        intent.putExtra(urlExtraKey, url);
        intent.putExtra(titleExtraKey, title);
        intent.putExtra(adDataExtraKey, extra);
        intent.putExtra(headersExtraKey, headers);
        intent.putExtra(confirmMessageExtraKey, confirmMessage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        // The layout and the view ids below are resolved by name at runtime through
        // IdentifierGetter, not through compiled R constants.
        setContentView(IdentifierGetter.getLayoutIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        Intent intent = getIntent();
        url = intent.getStringExtra(urlExtraKey);
        title = intent.getStringExtra(titleExtraKey);
        adData = intent.getStringExtra(adDataExtraKey);
        confirmMessage = intent.getStringExtra(confirmMessageExtraKey);
        headers = intent.getStringExtra(headersExtraKey);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5 and 0.5 turn the image about its own
        // centre; it restarts from 0 degrees after each turn and repeats until cancelled.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(2500L);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setFillAfter(true);
        // fillAfter keeps the image at alpha 0 after the 500 ms fade ends, so the loading image
        // stays hidden until the next start.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500L);
        fadeOut.setFillAfter(true);
        // Passing false lets each child animation keep its own interpolator instead of sharing one
        // from the set.
        rotateAnimationSet = new AnimationSet(false);
        rotateAnimationSet.addAnimation(rotateAnimation);
        rotateAnimationSet.addAnimation(alphaAnimation);
        fadeOutAnimation = fadeOut;
        titleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        closeButton = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        closeButton.setImageBitmap(APAdUIHelper.getAdVolumeBitmap());
        webView = (WebView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        progressBar = (ProgressBar) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        loadingImageView = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        loadingImageView.setImageResource(IdentifierGetter.getDrawableIdentifier(this,StringDecoder.decode(new byte[0], new byte[0])));
        // The cache is static: the first instance fills it while its view keeps the drawable set
        // just above, and only later instances put the cached bitmap on the view.
        if (loadingBitmap == null) {
            loadingBitmap = APAdUIHelper.getAdDownloadBitmap();
        } else {
            loadingImageView.setImageBitmap(loadingBitmap);
        }
        WebViewHelper.setup(webView);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new AdWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setDownloadListener(new ApkDownloadListener());
        // Reports the collected URLs to the listener, if one is still set, before closing.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onReportList(url, APADViewActivity.visitedUrls);
                }
                finish();
            }
        });
        // If the ad item has no strategy or it is inactive, the close button shows at once;
        // otherwise a runnable on the main thread shows it after getInterval() as the delay, e.g.
        // an interval of 3000 is passed to postDelayedToMain unchanged as 3000.
        AdConfig.load();
        HashMap<String, Object> item = AdConfig.findItem(adData);
        AdSourceManager.AdStrategy strategy = new AdSourceManager(item).strategy;
        if (strategy == null || !strategy.isActive()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            int duration = strategy.getInterval();
            LogUtils.i(logTag, StringDecoder.decode(new byte[0], new byte[0]) + duration);
            HandlerUtils.postDelayedToMain(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, duration);
        }
        // finish() only asks for the activity to close; execution continues below, so loadUrl and
        // setText still run with the same url and title.
        if (url == null || url.trim().equals("")) {
            finish();
        }
        StartupUtils.initIfEnabled();
        webView.loadUrl(url);
        titleView.setText(title);
    }

    /**
     * Same rule as in onCreate; each call reads the config again and, for an active strategy,
     * posts another delayed runnable.
     */
    private void showCloseButton() {
        AdConfig.load();
        HashMap<String, Object> item = AdConfig.findItem(adData);
        AdSourceManager.AdStrategy strategy = new AdSourceManager(item).strategy;
        if (strategy == null || !strategy.isActive()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            int duration = strategy.getInterval();
            LogUtils.i(logTag, StringDecoder.decode(new byte[0], new byte[0]) + duration);
            HandlerUtils.postDelayedToMain(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, duration);
        }
    }

    /**
     * A URL of only spaces counts as empty because it is trimmed before the comparison.
     */
    private void finishIfUrlEmpty() {
        if (url == null || url.trim().equals("")) {
            finish();
        }
    }

    /**
     * Each missing extra yields null, so all five fields can be null after this.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        url = intent.getStringExtra(urlExtraKey);
        title = intent.getStringExtra(titleExtraKey);
        adData = intent.getStringExtra(adDataExtraKey);
        confirmMessage = intent.getStringExtra(confirmMessageExtraKey);
        headers = intent.getStringExtra(headersExtraKey);
    }

    /**
     * Replaces both animation fields with new objects; an animation already running on
     * loadingImageView keeps using the old object until it is cancelled.
     */
    private void initAnimations() {
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setDuration(2500L);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setFillAfter(true);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);
        rotateAnimationSet = new AnimationSet(false);
        rotateAnimationSet.addAnimation(rotateAnimation);
        rotateAnimationSet.addAnimation(alphaAnimation);
        fadeOutAnimation = fadeOut;
    }

    /**
     * Same static-cache rule as in onCreate: a null cache is filled, and the view is set only when
     * the cache already held a bitmap.
     */
    private void loadLoadingBitmap() {
        if (loadingBitmap == null) {
            loadingBitmap = APAdUIHelper.getAdDownloadBitmap();
        } else {
            loadingImageView.setImageBitmap(loadingBitmap);
        }
    }

    /**
     * setContentView must already have run, otherwise findViewById returns null and the first
     * setImageBitmap call throws.
     */
    private void initViews() {
        titleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        closeButton = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        closeButton.setImageBitmap(APAdUIHelper.getAdVolumeBitmap());
        webView = (WebView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        progressBar = (ProgressBar) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        loadingImageView = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, StringDecoder.decode(new byte[0], new byte[0])));
        loadingImageView.setImageResource(IdentifierGetter.getDrawableIdentifier(this,StringDecoder.decode(new byte[0], new byte[0])));
        if (loadingBitmap == null) {
            loadingBitmap = APAdUIHelper.getAdDownloadBitmap();
        } else {
            loadingImageView.setImageBitmap(loadingBitmap);
        }
        WebViewHelper.setup(webView);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new AdWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setDownloadListener(new ApkDownloadListener());
    }

    /**
     * Back steps through the WebView history first; the URL list is reported and the activity
     * closed only once no earlier page remains.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (adListener != null) {
            adListener.onReportList(url, visitedUrls);
        }
        super.onBackPressed();
    }

    /**
     * The WebView is detached from its parent, stripped of JavaScript, history and child views,
     * and only then destroyed, as WebView.destroy expects a view that is no longer attached.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
        // Clears the static listener, which also affects any other open instance that shares it.
        adListener = null;
        super.onDestroy();
    }

    /**
     * Same close behaviour as the listener set in onCreate: report the URLs if a listener is set,
     * then finish.
     */
    private void setCloseListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onReportList(url, visitedUrls);
                }
                finish();
            }
        });
    }

    /**
     * Inner class, so it reads and writes the enclosing activity's fields: loadingImageView, the
     * two animations, confirmMessage, headers and destroyed.
     */
    final class AdWebViewClient extends WebViewClient {

        /**
         * Failures are passed to CoreUtils.handleExceptions instead of propagating into the
         * WebView callback that called this.
         */
        private void cancelLoadingAnimation() {
            try {
                Animation animation = loadingImageView.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
            } catch (Exception e) {
                CoreUtils.handleExceptions(e);
            }
        }

        /**
         * With no confirm message the intent starts at once; otherwise a dialog starts it on
         * confirm, while cancel only logs. needHideLoading schedules the fade-out one second after
         * the start attempt, and a failed startActivity is logged and swallowed. If the activity
         * is already destroyed, nothing happens.
         */
        private void launchIntent(Intent intent, boolean needHideLoading) {
            if (confirmMessage == null || confirmMessage == "" || confirmMessage.length() <= 0) {
                LogUtils.i(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtils.w(StringDecoder.decode(new byte[0], new byte[0]), e.toString());
                    CoreUtils.handleExceptions(e);
                }
                if (needHideLoading) {
                    hideLoadingDelayed();
                }
            } else {
                LogUtils.i(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                if (!destroyed) {
                    try {
                        // Ask the user to confirm before leaving for another app
                        DialogUtils.showDialog(APADViewActivity.this, confirmMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtils.i(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    LogUtils.w(StringDecoder.decode(new byte[0], new byte[0]), e.toString());
                                    CoreUtils.handleExceptions(e);
                                }
                                if (needHideLoading) {
                                    hideLoadingDelayed();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtils.i(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.w(StringDecoder.decode(new byte[0], new byte[0]), e.toString());
                        CoreUtils.handleExceptions(e);
                    }
                }
            }
        }

        /**
         * Adding CATEGORY_BROWSABLE and clearing the component and selector mean a parsed URI can
         * only reach activities that accept browsable links, not a component it names directly.
         */
        private Intent restrictToBrowsable(Intent intent) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        }

        /**
         * Runs the fade-out on the main thread 1000 ms after being called.
         */
        final void hideLoadingDelayed() {
            HandlerUtils.postDelayedToMain(new Runnable() {
                @Override
                public void run() {
                    startFadeOut();
                }
            }, 1000L);
        }

        /**
         * Null or empty URLs and the three listed prefixes fall through to default handling, so
         * the WebView loads them itself. Any other URL becomes an intent and is always consumed by
         * returning true, even when nothing can handle it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || url.equals("")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (url.startsWith(StringDecoder.decode(new byte[0], new byte[0])) ||
            url.startsWith(StringDecoder.decode(new byte[0], new byte[0])) ||
            url.toLowerCase().startsWith(StringDecoder.decode(new byte[0], new byte[0]))) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            Intent intent = new Intent();
            String fallbackUrl = "";
            // Intent-scheme URLs are parsed with URI_INTENT_SCHEME, and a fallback URL is read
            // from the named extra; if parsing throws, intent stays the empty Intent created
            // above.
            if (url.startsWith(StringDecoder.decode(new byte[0], new byte[0]))) {
                try {
                    intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                    fallbackUrl = intent.getStringExtra(StringDecoder.decode(new byte[0], new byte[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith(StringDecoder.decode(new byte[0], new byte[0])) &&
                Build.VERSION.SDK_INT >= 22) {
                try {
                    intent = restrictToBrowsable(Intent.parseUri(url, 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Every remaining scheme is tried only as a data URI, with no action set.
                intent.setData(Uri.parse(url));
            }
            PackageManager pm = APADViewActivity.this.getPackageManager();
            if (intent.resolveActivity(pm) != null) {
                // The loading image is faded out after launch only for URLs with the given prefix;
                // other launches leave it as it is.
                launchIntent(intent, url.startsWith(StringDecoder.decode(new byte[0], new byte[0])));
            } else if (!TextUtils.isEmpty(fallbackUrl)) {
                // Fallbacks with either of these prefixes are handed to default handling; any
                // other fallback is parsed with flags 0 and launched only if some activity
                // resolves it.
                if (fallbackUrl.startsWith(StringDecoder.decode(new byte[0], new byte[0])) || fallbackUrl.startsWith(StringDecoder.decode(new byte[0], new byte[0]))) {
                    return super.shouldOverrideUrlLoading(view, fallbackUrl);
                }
                try {
                    Intent fallbackIntent = restrictToBrowsable(Intent.parseUri(fallbackUrl, 0));
                    if (fallbackIntent.resolveActivity(pm) != null) {
                        launchIntent(fallbackIntent, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        /**
         * The spin restarts on every page start, including redirects, and each started URL is
         * appended to the shared list.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            cancelLoadingAnimation();
            try {
                rotateAnimationSet.reset();
                loadingImageView.startAnimation(rotateAnimationSet);
            } catch (Exception e) {
                CoreUtils.handleExceptions(e);
            }
            APADViewActivity.visitedUrls.add(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            startFadeOut();
        }

        /**
         * This overload also runs for failed sub-resources, so a single broken resource on a page
         * also starts the fade-out.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            startFadeOut();
            super.onReceivedError(view, request, error);
        }

        /**
         * Any running animation is cancelled first so the fade-out replaces the spin instead of
         * competing with it.
         */
        private void startFadeOut() {
            cancelLoadingAnimation();
            try {
                fadeOutAnimation.reset();
                loadingImageView.startAnimation(fadeOutAnimation);
            } catch (Exception e) {
                CoreUtils.handleExceptions(e);
            }
        }

        /**
         * Same steps as onPageStarted uses to restart the spin.
         */
        private void startRotateAnimation() {
            cancelLoadingAnimation();
            try {
                rotateAnimationSet.reset();
                loadingImageView.startAnimation(rotateAnimationSet);
            } catch (Exception e) {
                CoreUtils.handleExceptions(e);
            }
        }

        /**
         * WebView calls this off the main thread for each resource request; whatever
         * ResourceInterceptor returns is used, and a null response lets the WebView fetch the
         * resource itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return ResourceInterceptor.interceptRequest(request, headers);
        }
    }

    /**
     * Handles downloads started by the page: the user is asked through a dialog whose text comes
     * from a string resource, and cancel does nothing.
     */
    final class ApkDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(final String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // No dialog is shown once onDestroy has set destroyed; userAgent, contentDisposition,
            // mimeType and contentLength are not used.
            if (!destroyed) {
                try {
                    DialogUtils.showDialog(APADViewActivity.this, CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[0], new byte[0])), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                downloadStarted = true;
                                // url here is the activity field holding the URL from the
                                // launching intent, not the page that started the download;
                                // downloadUrl is the file link from the WebView.
                                DownloadService.downloadApk(APCore.getContext(), url, downloadUrl);
                            } catch (Exception e) {
                                LogUtils.w(StringDecoder.decode(new byte[0], new byte[0]), e.toString());
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } catch (Exception e) {
                    LogUtils.w(StringDecoder.decode(new byte[0], new byte[0]), e.toString());
                }
            }
        }
    }
}
