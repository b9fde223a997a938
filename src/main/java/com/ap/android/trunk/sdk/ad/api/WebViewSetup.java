/*
 * Prepares a WebView to show an HTML ad and report clicks back to native code. setupWebView
 * applies settings, installs clients, registers a JavaScript bridge wrapping JsBridgeHandler, and
 * then loads the HTML. When the page sends a JSON result through the bridge, JsBridgeHandler
 * checks its tag, reads four touch coordinates, builds a ClickInfo with the view's current size
 * and hands it to the MetricsCallback.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.utils.AdWebViewClient;

import org.json.JSONObject;

public final class WebViewSetup {

    /**
     * Receives one ClickInfo for each page message whose tag matches.
     */
    public interface MetricsCallback {
        void onMetrics(ClickInfo cm);
    }

    public static void setupWebView(Context context, WebView webView, String html, final MetricsCallback callback) {
        // An exception from any setting or client install is swallowed and skips the remaining
        // ones, but the bridge registration and page load below still run.
        try {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS自动打开窗口
            settings.setUseWideViewPort(true); // 使用宽视口
            settings.setLoadWithOverviewMode(true); // 设置视图可适配屏幕宽
            settings.setDisplayZoomControls(false); // 隐藏缩放按钮
            settings.setJavaScriptEnabled(true); // enable javascript
            settings.setAllowFileAccess(false);
            // These two setters exist from API 16, so older devices skip them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // 禁止file协议的跨域访问
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            settings.setSavePassword(false);
            // Single-column layout is applied only below API 19.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
            webView.setWebViewClient(new AdWebViewClient(webView, context));
            webView.setWebChromeClient(new WebChromeClient());
        } catch (Exception e) {
        }

        // Registered before loading, because an injected object only becomes visible to page
        // scripts on the next page load.
        webView.addJavascriptInterface(new WebViewBridge(new JsBridgeHandler(webView, callback))
                , StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Passes a null base URL and a null history URL; the MIME type and encoding come from
        // decoded strings.
        webView.loadDataWithBaseURL(null, html,
                StringDecoder.decode(new byte[]{},
                        new byte[]{})
                , StringDecoder.decode(new byte[]{}, new byte[]{}), null);
    }

    public static final class JsBridgeHandler implements WebViewBridge.JsCallback {
        private WebView webView;
        private MetricsCallback callback;

        public JsBridgeHandler(WebView webView, MetricsCallback callback) {
            this.webView = webView;
            this.callback = callback;
        }

        @Override
        public final void onResult(String dataJson) {
            // Invalid JSON, a missing key or a non-integer coordinate throws and is swallowed, so
            // the callback is skipped; messages with any other tag are ignored.
            try {
                JSONObject data = new JSONObject(dataJson);
                String tag = data.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (StringDecoder.decode(new byte[]{}, new byte[]{})
                        .equals(tag)) {
                    WebView view = webView;
                    int downX = data.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    int downY = data.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    int upX = data.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    int upY = data.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    ClickInfo metrics = buildMetrics(view, downX, downY, upX, upY);
                    // With a null callback the message is still parsed, but the result is dropped.
                    if (callback != null) {
                        callback.onMetrics(metrics);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Coordinates are stored as the page reported them, with no scaling; width and height are
         * read from the view at call time, and offsets and ratios stay zero.
         */
        private static ClickInfo buildMetrics(WebView webView, int downX, int downY, int upX, int upY) {
            ClickInfo metrics = new ClickInfo();
            metrics.width = webView.getWidth();
            metrics.height = webView.getHeight();
            metrics.downX = downX;
            metrics.downY = downY;
            metrics.upX = upX;
            metrics.upY = upY;
            return metrics;
        }
    }

}
