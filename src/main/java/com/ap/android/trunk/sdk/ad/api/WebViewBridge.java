/*
 * Lets page script hand a string result to Android. The JavascriptInterface method runs on a
 * WebView thread and posts the result to the main thread, where the callback given to the
 * constructor receives it.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.webkit.JavascriptInterface;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.handler.HandlerUtils;

public class WebViewBridge {

    /**
     * Receives the result passed from JS.
     */
    public interface JsCallback {
        /**
         * 网页回调 返回结果
         *
         * @param result 网页传回的结果
         */
        void onResult(String result);
    }

    private JsCallback mListener;

    public WebViewBridge(JsCallback mListener) {
        this.mListener = mListener;
    }

    /**
     * JS调用这个方法，从 js->android
     *
     * @param result 前端传回的结果
     */
    @JavascriptInterface
    public void onCallback(final String result) {
        // Posted to the main thread so the callback can safely touch views, which script calls on
        // the bridge thread cannot.
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                // A null callback drops the result. Any Throwable from the callback is logged and
                // is not passed back to the script.
                if (mListener != null) {
                    try {
                        mListener.onResult(result);
                    } catch (Throwable e) {
                        LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                    }
                }
            }
        });
    }

}
