/*
 * Sends every backend call through post, which adds the device JSON and stored session to the
 * body, POSTs it to baseUrl() plus the path on a background thread, and parses the {code, msg,
 * data} answer. The listener is then called on the main thread. Login and user info write the
 * returned user and session to OverseaSdk.user and the prefs before their listener runs, while
 * logout clears them whatever the answer. Transport or parse failures become NETWORK_ERROR with
 * null data.
 */
package app.oversea.sdk.internal.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrimex.base.oversea.YcResultListener;
import com.garrimex.base.oversea.YcResultListener.CodeEnum;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;
import app.oversea.core.PayloadCodec;
import app.oversea.model.RemoteConfig;
import app.oversea.model.RevenueRecord;
import app.oversea.sdk.internal.model.LoginRequest;
import app.oversea.sdk.internal.model.UserInfo;

/**
 * The one client of the SDK's backend. Every request is a JSON POST that carries the device and
 * the saved session; the backend answers {code, msg, data} with the codes of CodeEnum. Requests
 * run on a background thread and answer on the main thread.
 */
public class ApiClient {
    /**
     * One thread, so requests run one at a time in the order they were queued, and a slow one
     * delays the rest.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * The backend's address: the init config's "server", else the manifest's "yc.server".
     */
    public static String baseUrl() {
        String server = OverseaSdk.config == null ? null : OverseaSdk.config.getString("server");
        // TextUtils.isEmpty treats null and "" alike, so an empty "server" also falls back to the
        // manifest.
        return TextUtils.isEmpty(server) ? OverseaSdk.getMetaData("yc.server") : server;
    }

    public static void fetchConfig(YcResultListener listener) {
        post("/config", new JSONObject(), listener);
    }

    public static void event(String name, int value, JSONObject ext) {
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("value", value);
        body.put("ext", ext);
        // No listener, so the result is only logged.
        post("/event", body, null);
    }

    public static void report(RevenueRecord record, YcResultListener listener) {
        // JSON.toJSON maps the bean's public fields by name into a JSONObject.
        post("/report", (JSONObject) JSON.toJSON(record), listener);
    }

    public static void login(LoginRequest request, YcResultListener listener) {
        post("/login", (JSONObject) JSON.toJSON(request), (code, data) -> {
            if (code == CodeEnum.SUCCESS) {
                saveUser(data);
            }
            listener.finish(code, data);
        });
    }

    public static void fetchUserInfo(YcResultListener listener) {
        post("/user/info", new JSONObject(), (code, data) -> {
            if (code == CodeEnum.SUCCESS) {
                saveUser(data);
            }
            listener.finish(code, data);
        });
    }

    public static void updateProduct(JSONObject product, YcResultListener listener) {
        JSONObject body = new JSONObject();
        body.put("product", product);
        post("/user/product", body, listener);
    }

    public static void logout(YcResultListener listener) {
        // The user and session are cleared in the callback whatever the code, so a failed request
        // still logs out locally.
        post("/logout", new JSONObject(), (code, data) -> {
            OverseaSdk.user = null;
            PayloadCodec.remove("session");
            PayloadCodec.remove("user");
            listener.finish(code, data);
        });
    }

    public static void fetchVersion(YcResultListener listener) {
        post("/version", new JSONObject(), listener);
    }

    /**
     * The remote config from a /config answer.
     */
    public static RemoteConfig parseConfig(JSONObject data) {
        // toJavaObject fills the model's fields by matching JSON names.
        return data == null ? null : data.toJavaObject(RemoteConfig.class);
    }

    private static void saveUser(JSONObject data) {
        UserInfo user = data.toJavaObject(UserInfo.class);
        OverseaSdk.user = user;
        // The session is also kept on its own so post can read it without parsing the whole user.
        PayloadCodec.prefs.edit()
                .putString("session", user.session)
                .putString("user", user.toJsonString())
                .apply();
    }

    private static void post(String path, JSONObject body, YcResultListener listener) {
        // Added when the call is made, not when it runs; body is changed in place, and each caller
        // here passes a fresh object.
        if (OverseaSdk.deviceInfo != null) {
            body.put("device", OverseaSdk.deviceInfo.toString());
        }
        if (PayloadCodec.prefs != null) {
            // Null when no one is logged in.
            body.put("session", PayloadCodec.prefs.getString("session", null));
        }
        String url = baseUrl() + path;
        EXECUTOR.execute(() -> {
            CodeEnum code;
            JSONObject data = null;
            try {
                JSONObject answer = JSON.parseObject(request(url, body.toJSONString()));
                // A numeric code missing from CodeEnum becomes UNKNOWN_ERROR through codeOf.
                code = codeOf(answer.getIntValue("code"));
                data = answer.getJSONObject("data");
                // For OTHER_ERROR without data, the backend's msg is wrapped so the listener still
                // gets a message.
                if (code == CodeEnum.OTHER_ERROR && data == null) {
                    data = new JSONObject();
                    data.put("msg", answer.getString("msg"));
                }
            } catch (Exception e) {
                Logger.logError(e);
                code = CodeEnum.NETWORK_ERROR;
            }
            Logger.log("[api] " + path + " -> " + code);
            if (listener != null) {
                CodeEnum finalCode = code;
                JSONObject finalData = data;
                // The callback is posted to the main looper, so listeners may touch UI.
                new Handler(Looper.getMainLooper()).post(() -> listener.finish(finalCode, finalData));
            }
        });
    }

    private static String request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for reading.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 or above reads the error stream, so a JSON error body from the backend is
        // still parsed.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Linear search over the enum by numeric code.
     */
    private static CodeEnum codeOf(int code) {
        for (CodeEnum value : CodeEnum.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return CodeEnum.UNKNOWN_ERROR;
    }
}
