package com.garrimex.base.oversea.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.oversea.core.Logger;
import app.oversea.core.PayloadCodec;
import app.oversea.sdk.internal.api.ApiClient;

/**
 * Shows the backend's page named by the extra "page" ("exchange" or "user") for the logged-in
 * user, whose session goes with the address.
 */
public class WebActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String page = getIntent().getStringExtra("page");
        String session = PayloadCodec.prefs == null ? "" : PayloadCodec.prefs.getString("session", "");
        String url = ApiClient.baseUrl() + "/page/" + page + "?session=" + Uri.encode(session);
        Logger.log("===WebActivity " + ApiClient.baseUrl() + "/page/" + page);
        webView.loadUrl(url);
    }
}
