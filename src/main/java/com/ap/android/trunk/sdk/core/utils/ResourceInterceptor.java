package com.ap.android.trunk.sdk.core.utils;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads a landing page's main document itself when the ad asks for extra request headers (a JSON object
 * of name to value), so the page gets them; every other request loads as the WebView loads it.
 */
public final class ResourceInterceptor {

    public static WebResourceResponse interceptRequest(WebResourceRequest request, String headersJson) {
        if (request == null || headersJson == null || headersJson.length() == 0 || !request.isForMainFrame()
                || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        String scheme = request.getUrl().getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            JSONObject extra = new JSONObject(headersJson);
            Iterator<String> names = extra.keys();
            while (names.hasNext()) {
                String name = names.next();
                connection.setRequestProperty(name, extra.optString(name));
            }
            String type = connection.getContentType();
            String mime = type == null ? "text/html" : type.split(";")[0].trim();
            String encoding = "UTF-8";
            if (type != null) {
                for (String part : type.split(";")) {
                    String param = part.trim();
                    if (param.regionMatches(true, 0, "charset=", 0, 8) && param.length() > 8) {
                        encoding = param.substring(8).replace("\"", "").trim();
                    }
                }
            }
            InputStream body = connection.getInputStream();
            return new WebResourceResponse(mime, encoding, body);
        } catch (Exception e) {
            LogUtils.w(ResourceInterceptor.class.getSimpleName(), String.valueOf(request.getUrl()), e);
            return null;
        }
    }
}
