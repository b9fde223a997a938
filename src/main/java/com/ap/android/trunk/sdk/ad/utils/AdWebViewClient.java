package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * The web client of an HTML ad: web pages load in the ad's view, other schemes (an app's deep link)
 * go to the app that handles them.
 */
public class AdWebViewClient extends WebViewClient {
    private final WebView webView;
    private final Context context;

    public AdWebViewClient(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.w(String.valueOf(webView), url, e);
        }
        return true;
    }
}
