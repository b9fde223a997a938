/*
 * Hosts an ad landing page: a web view and a progress bar, inflated from a layout whose resource
 * and view ids are looked up by name at runtime. getView inflates once, caches the root,
 * configures the web view and installs its clients. createView inflates a fresh layout on each
 * call, and initWebView installs the same clients on whatever web view createView last found. The
 * web client sends most links to an outside activity, and the chrome client drives the progress
 * bar through setProgress and hideProgress. Both helpers need progressBar to be set, so getView or
 * createView must run first.
 */
package com.ap.android.trunk.sdk.ad.api.nativead;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIADVideoController;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.WebViewHelper;

public final class AdWebPage {

    public static final int REQUEST_WEB_VIEW = 10001;
    public static final int REQUEST_PROGRESS_BAR = 10002;
    /**
     * Package-private, and assigned only by getView or createView; it stays null until one of them
     * runs.
     */
    ProgressBar progressBar;
    private Context context;
    private APIAD apiAd;
    private int pageType;
    private WebView webView;
    private APIADVideoController.OnVideoEndListener callback;
    private View rootView;

    private AdWebPage(Context context, APIAD apiAd, int pageType, APIADVideoController.OnVideoEndListener callback) {
        this.context = context;
        this.apiAd = apiAd;
        this.pageType = pageType;
        this.callback = callback;
    }

    /**
     * Lazy and cached: the first call inflates against parent without attaching to it. Later calls
     * return the same root and ignore parent, so the clients are installed only once.
     */
    private View getView(ViewGroup parent) {
        if (rootView == null) {
            View view = LayoutInflater.from(context)
                    .inflate(IdentifierGetter.getLayoutIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);
            progressBar = (ProgressBar) view.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            webView = (WebView) view.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
            rootView = view;
            WebViewHelper.configure(webView);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Null or empty URLs skip the prefix checks and go to the default
                    // WebViewClient handling. Of the three excluded prefixes, only the third is
                    // matched case-insensitively, because only that check lowercases the URL.
                    if (url != null && !url.equals("")) {
                        // URLs outside the excluded prefixes are handed to an external activity
                        if (!url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                && !url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && !url.toLowerCase().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            // The intent carries only the URL as its data and has no action set.
                            // resolveActivity checks it against the package manager of the context
                            // from APCore, not the page's own context.
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(url));

                            if (intent.resolveActivity(APCore.getContext().getPackageManager()) != null) {
                                APCore.getContext().startActivity(intent);
                            }
                            // True is returned even when no activity resolved, so such a URL is
                            // never loaded in this web view. Only URLs with an excluded prefix
                            // reach the default handling below.
                            return true;
                        }

                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }

            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Each update makes the bar visible again, so a later page load shows it again
                    // after it was hidden. At 100 the bar is hidden right after its value is set.
                    setProgress(newProgress);
                    if (newProgress == 100) {
                        hideProgress();
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });

        }

        return rootView;
    }

    /**
     * Applies the same configuration and clients as getView, but to the web view that createView
     * last found. webView must be non-null here, so createView or getView has to run first.
     */
    private void initWebView() {
        WebViewHelper.configure(webView);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url != null && !url.equals("")) {
                    // URLs outside the excluded prefixes are handed to an external activity
                    if (!url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            && !url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && !url.toLowerCase().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));

                        if (intent.resolveActivity(APCore.getContext().getPackageManager()) != null) {
                            APCore.getContext().startActivity(intent);
                        }
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setProgress(newProgress);
                if (newProgress == 100) {
                    hideProgress();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    /**
     * Unlike getView, this inflates anew on every call, does not store rootView and does not
     * configure the web view. Each call replaces the progressBar and webView fields, so later
     * progress updates go to the newest layout.
     */
    private View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(IdentifierGetter.getLayoutIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})), parent, false);
        progressBar = (ProgressBar) view.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        webView = (WebView) view.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));

        return view;
    }

    /**
     * GONE rather than INVISIBLE, so the bar gives up its layout space once loading completes.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void setProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

}
