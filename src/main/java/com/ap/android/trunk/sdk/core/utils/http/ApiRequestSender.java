/*
 * Builds a request from a config tag, sends its body encrypted, and delivers the decrypted JSON
 * response to a MapHttpCallback as a map. doRequest reads the domain, path, timeout and
 * compression flag for the tag from the ConfigReader and merges device info with the caller's
 * params. It then rewrites the URL through any UrlProcessor registered for the tag, checks it
 * against URL_PATTERN and applies the global-switch substitution. sendEncryptedRequest serializes
 * and encrypts the map and hands it to AsyncHttpClient, whose callback is adapted by an anonymous
 * HttpCallback that decrypts, decompresses and status-checks the reply. The static urlProcessors
 * map is state shared by all requests.
 */
package com.ap.android.trunk.sdk.core.utils.http;

import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.analytics.SDKEventReporter;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CompressionUtils;
import com.ap.android.trunk.sdk.core.utils.ConfigReader;
import com.ap.android.trunk.sdk.core.utils.Converter;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.CryptoUtils;
import com.ap.android.trunk.sdk.core.utils.DeviceInfoCollector;
import com.ap.android.trunk.sdk.core.utils.JsonUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.NetworkTypeUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Sends encrypted http requests to the configured endpoints and decrypts the responses.
 */
public final class ApiRequestSender {
    // The crypto key for encrypting the request data
    private static final String ENCRYPT_KEY = com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{});
    // The crypto iv for encrypting the request data
    private static final String ENCRYPT_IV = com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{});
    // The tag of log
    private static final String LOG_TAG = com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Value that the integer status field of the decrypted response must equal for success. Any
     * other value goes to the caller as an internal error, and the server's message is only
     * logged.
     */
    private static final int SUCCESS_CODE = 200;
    /**
     * The URL must match this pattern in full, since matches() is used rather than find(). A URL
     * that fails it stops the request with the invalid-request-path code.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{},
            new byte[]{}));
    /**
     * Keyed by config tag, with at most one processor per tag; registering a tag again replaces
     * the earlier processor.
     */
    private static final Map<String, UrlProcessor> urlProcessors = new HashMap<>();

    /**
     * Hook that rewrites the URL built from config before it is validated. A null or non-matching
     * result makes the request fail with the invalid-path code.
     */
    public interface UrlProcessor {
        String processUrl(String srcUrl);
    }

    /**
     * A null or empty tag is logged and ignored. A null processor is stored, but the lookup in
     * doRequest treats it as absent because it checks get() against null.
     */
    public static void registerUrlProcessor(String funTag, UrlProcessor processor) {
        if (TextUtils.isEmpty(funTag)) {
            LogUtils.i(LOG_TAG, com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        urlProcessors.put(funTag, processor);
    }

    /**
     * Returns null when no config reader exists. If the tag's item value is non-empty, one value
     * from it becomes the domain; otherwise the prefix is "" and the result is just the path text.
     * No processor or global rewrite is applied here.
     */
    public static String buildUrl(String tag) {
        ConfigReader cr = APConfigManager.getInstance().getConfigReader();
        if (cr == null) {
            return null;
        }
        String domain = cr.getItemValue(tag);
        String domainUrl = "";
        if (CoreUtils.isNotEmpty(domain)) {
            domainUrl = cr.pickRandomValue(domain);
        }
        String pathName = cr.getItemText(tag);
        return domainUrl + pathName;
    }

    /**
     * Same as postRequest with needUserInfo false, so the base map comes from toParamMap.
     */
    public static void post(String tag, Map<String, Object> reqParams, MapHttpCallback callback) {
        postRequest(tag, reqParams, false, callback);
    }

    /**
     * Any Throwable raised synchronously by doRequest is logged and turned into fail() with the
     * internal-error code and the throwable's text appended. Here the callback may be null.
     */
    public static void postRequest(String tag, Map<String, Object> reqParams, boolean needUserInfo, MapHttpCallback callback) {
        try {
            doRequest(tag, reqParams, needUserInfo, callback);
        } catch (final Throwable e) {
            LogUtils.e(LOG_TAG, com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            if (callback != null) {
                callback.fail(ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR, com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}) + e);
            }
        }
    }

    private static final void doRequest(String tag, Map<String, Object> reqParams, boolean needUserInfo, final MapHttpCallback callback) {
        // check the http-configs
        ConfigReader cr = APConfigManager.getInstance().getConfigReader();
        // Config not loaded yet: the caller gets an internal error and an internal-error event is
        // reported, with no network call.
        if (cr == null) {
            callback.fail(ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR, ErrorCodes.getErrorMsg(ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR));
            SDKEventReporter.reportInternalErrorEvent("", com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Domain, path, timeout and compression flag all come from the same tag's config item. The
        // flag is passed through unchanged to AsyncHttpClient.
        String domain = cr.pickRandomByKey(tag);
        final String pathName = cr.getItemText(tag);
        int timeout = cr.getItemTimeout(tag);
        boolean compressFlag = cr.isItemEnabled(tag);
        String url = domain + pathName;
        LogUtils.d(LOG_TAG, com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}) + tag
                + com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}) + domain
                + com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}) + pathName
                + com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}) + timeout
                + com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}) + compressFlag
                + com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}) + reqParams);
        // Device info is put first, so caller params merged at the else branch overwrite any key
        // they share with it. For example, a key present in both maps ends up with the reqParams
        // value.
        Map<String, Object> httpReqs = new HashMap<>();
        // toJsonPayload is chosen over toParamMap when user info is wanted. The special-tag branch
        // below reads JSONObject values out of this map.
        if (needUserInfo) {
            httpReqs.putAll(DeviceInfoCollector.getInstance().toJsonPayload());
        } else {
            httpReqs.putAll(DeviceInfoCollector.getInstance().toParamMap());
        }
        // merge the request params
        if (reqParams != null) {
            // For one specific tag, reqParams is not merged flat. Two of its values are copied
            // into two JSONObject entries of the device map, and every other reqParams entry is
            // dropped.
            if (tag.equals(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    JSONObject reportInfo = (JSONObject) httpReqs.get(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // An absent entry is skipped. A ClassCastException or JSONException in this
                    // block is swallowed, which leaves the map as the device info built it.
                    if (reportInfo != null) {
                        reportInfo.put(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}),
                                reqParams.get(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                    JSONObject specialParams = (JSONObject) httpReqs.get(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (specialParams != null) {
                        specialParams.put(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}),
                                reqParams.get(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception e) {
                }
            } else {
                httpReqs.putAll(reqParams);
            }
        }
        // use the call-back url processor
        if (urlProcessors.get(tag) != null) {
            // The processor sees the URL built from config and runs before validation, so its
            // output is what gets checked.
            url = urlProcessors.get(tag).processUrl(url);
        }

        // An empty or non-matching URL fails and calls after() before any network check, and
        // before() is never called on this path.
        if (CoreUtils.isEmpty(url) || !URL_PATTERN.matcher(url).matches()) {
            callback.fail(ErrorCodes.APSDK_STATUS_CODE_INVALID_REQUEST_PATH, ErrorCodes.getErrorMsg(ErrorCodes.APSDK_STATUS_CODE_INVALID_REQUEST_PATH));
            callback.after();
            return;
        }
        // rewrite a part of the url depending on the global config switch
        if (cr.isGlobalEnabled()) {
            // This substitution runs after validation, so the rewritten URL is not matched against
            // URL_PATTERN again. isGlobalEnabled picks which of the two replacements applies.
            url = url.replace(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            url = url.replace(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        sendEncryptedRequest(url, compressFlag, timeout, httpReqs, callback);
    }

    // Encrypts the request params and posts them; the response is decrypted before it is handed to the callback.
    private static void sendEncryptedRequest(String fullUrl, boolean compressFlag, int timeout, Map<String, Object> httpReqMap, final MapHttpCallback callback) {
        // The id only tags the log lines of this request so they can be matched across the async
        // callbacks.
        final int requestId = AsyncHttpClient.newRequestId(fullUrl);
        // With no network, the call ends here with the network-unavailable code and after();
        // nothing is serialized or sent.
        if (NetworkTypeUtils.getNetworkType(APCore.getContext()) == NetworkTypeUtils.NETWORK_NONE) {
            LogUtils.v(LOG_TAG, String.format(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), requestId));
            callback.fail(ErrorCodes.APSDK_STATUS_CODE_NETWORK_UNAVAILABLE, ErrorCodes.getErrorMsg(ErrorCodes.APSDK_STATUS_CODE_NETWORK_UNAVAILABLE));
            callback.after();
            return;
        }
        Object data;
        byte[] encryptedBody;
        try {
            // The map is turned into JSON text, and data keeps that plaintext only for the debug
            // log below. A failure in serialization or encryption is reported as an internal
            // error, followed by after().
            String reqStr = JsonUtils.mapToJson(httpReqMap).toString();
            data = reqStr;
            // The body is encoded with a named charset, then encrypted with the static ENCRYPT_KEY
            // and ENCRYPT_IV.
            encryptedBody = CryptoUtils.encryptWithKey(reqStr.getBytes(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{})), ENCRYPT_KEY, ENCRYPT_IV);
        } catch (Exception e) {
            callback.fail(ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR, ErrorCodes.getErrorMsg(ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR));
            SDKEventReporter.reportInternalErrorEvent(e.getMessage(), com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
            callback.after();
            return;
        }
        // Two fixed headers are sent with every request.
        Map<String, String> headers = new HashMap<>();
        headers.put(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
        headers.put(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The log shows the plaintext request, not the encrypted body, with one of two labels
        // chosen by whether encryptedBody is null.
        LogUtils.d(LOG_TAG, new StringBuilder().append(String.format(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), requestId, (encryptedBody == null) ? com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}) : com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}))).append(fullUrl).append(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{})).append(headers).append(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{})).append((data == null) ? httpReqMap : data).toString());
        // The anonymous callback adapts AsyncHttpClient's raw bytes into the caller's map result
        // and forwards the lifecycle calls.
        AsyncHttpClient.doRequest(fullUrl, encryptedBody, headers, timeout, compressFlag, new HttpCallback() {
            @Override
            public final void success(byte[] respond) {
                // The response is decrypted with its own key and IV arguments rather than
                // ENCRYPT_KEY and ENCRYPT_IV, then decompressed, then turned into text. The steps
                // run in that order, so decompression works on the decrypted bytes.
                try {
                    // It returns what we parsed from the encrypted data from the
                    // server.
                    String decryptedStr = Converter.bytesToString(CompressionUtils.decompress(CryptoUtils
                            .decryptWithKey(respond, com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}))));

                    // An empty decrypted string counts as an internal error. The error event is
                    // reported only when a callback exists.
                    if (CoreUtils.isEmpty(decryptedStr)) {
                        LogUtils.e(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), requestId));
                        if (callback != null) {
                            callback.fail(ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR, ErrorCodes.getErrorMsg(ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR));
                            SDKEventReporter.reportInternalErrorEvent(fullUrl, com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        return;
                    }
                    JSONObject json = JsonUtils.parseJsonObject(decryptedStr);
                    // getInt throws if the field is missing or not an integer. The catch below
                    // then maps that to the unknown-error code.
                    int statusCode = json.getInt(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Example: a status of 500 is logged together with the response text and
                    // reaches the caller as an internal error, not as 500.
                    if (statusCode != SUCCESS_CODE) {
                        LogUtils.e(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), requestId, statusCode, json.optString(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{})), json.toString()));
                        if (callback != null) {
                            callback.fail(ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR, ErrorCodes.getErrorMsg(ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR));
                        }
                        return;
                    }
                    LogUtils.d(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), requestId) + json);
                    // Only a decrypted object whose status equals SUCCESS_CODE reaches success(),
                    // converted from JSON to a map.
                    callback.success(JsonUtils.toMap(json));
                } catch (Exception e) {
                    // Any exception from decrypting, decompressing or parsing is reported with the
                    // unknown code. This keeps it apart from the internal-error code used for
                    // empty or non-success responses.
                    LogUtils.e(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), requestId), e);
                    callback.fail(ErrorCodes.APSDK_STATUS_CODE_UNKNOWN, ErrorCodes.getErrorMsg(ErrorCodes.APSDK_STATUS_CODE_UNKNOWN));
                }
            }

            @Override
            public final void fail(int statusCode, String msg) {
                // Transport failures pass the client's status code and message through to the
                // caller unchanged.
                LogUtils.e(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[]{}, new byte[]{}), requestId, statusCode, msg));
                if (callback != null) {
                    callback.fail(statusCode, msg);
                }
            }

            @Override
            public final void before() {
                if (callback != null) {
                    callback.before();
                }
            }

            @Override
            public final void cancel() {
                if (callback != null) {
                    callback.cancel();
                }
            }

            @Override
            public final void after() {
                if (callback != null) {
                    callback.after();
                }
            }
        });
    }
}
