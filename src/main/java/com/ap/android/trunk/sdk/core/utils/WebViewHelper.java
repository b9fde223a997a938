package com.ap.android.trunk.sdk.core.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings the SDK's web pages (landing page, ad detail, web ads) run with.
 */
public final class WebViewHelper {

    /**
     * A landing page: {@link #configure} and a chrome client for its title and progress.
     */
    public static void setup(WebView webView) {
        configure(webView);
        webView.setWebChromeClient(new WebChromeClient());
    }

    public static void configure(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
