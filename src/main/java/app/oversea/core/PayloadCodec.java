package app.oversea.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tenjin.android.TenjinSDK;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's stored values, the encodings its payloads need, the progress dialog, and the
 * attribution (MMP) reports.
 */
public class PayloadCodec {
    public static final String PREFS_NAME = "yc_sdk_oversea";

    public static SharedPreferences prefs;
    public static TenjinSDK tenjin;

    private static ProgressDialog progress;

    public static void open(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * The per-day prefix of the show, click and load counters, so the caps start again each day.
     */
    public static String keyPrefix() {
        return "day_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * The same per-day prefix, under the name that the stats read it by.
     */
    public static String dayKey() {
        return keyPrefix();
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * AES/CBC with the key and IV given, Base64 text out; null if the cipher fails.
     */
    public static String encrypt(String text, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static void showProgress(Activity activity, String msg) {
        activity.runOnUiThread(() -> {
            hideNow();
            progress = new ProgressDialog(activity);
            progress.setMessage(msg);
            progress.setCancelable(false);
            progress.show();
        });
    }

    public static void hideProgress() {
        new Handler(Looper.getMainLooper()).post(PayloadCodec::hideNow);
    }

    private static void hideNow() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * Starts the attribution service with the key from the init config, and reports the install.
     */
    public static void activate(Context context) {
        String key = OverseaSdk.config == null ? "" : OverseaSdk.config.getString("mmp_key");
        tenjin = TenjinSDK.getInstance(context, key == null ? "" : key);
        tenjin.connect();
        saveMmp("active");
    }

    public static void conversion(Context context) {
        if (tenjin != null) {
            tenjin.eventWithName("conversion");
        }
        saveMmp("conversion");
    }

    /**
     * A revenue or coin rule of the remote config was crossed.
     */
    public static void trackMilestone(Context context) {
        if (tenjin != null) {
            tenjin.eventWithName("milestone");
        }
        saveMmp("milestone");
    }

    /**
     * As trackMilestone, but reported once per install.
     */
    public static void trackMilestoneOnce(Context context) {
        if (prefs.getBoolean("milestone_once", false)) {
            return;
        }
        prefs.edit().putBoolean("milestone_once", true).apply();
        if (tenjin != null) {
            tenjin.eventWithName("milestone_once");
        }
        saveMmp("milestone_once");
    }

    /**
     * Keeps when each attribution report was last made, under "mmp_data".
     */
    private static void saveMmp(String name) {
        JSONObject data = JSON.parseObject(prefs.getString("mmp_data", "{}"));
        data.put(name, System.currentTimeMillis());
        prefs.edit().putString("mmp_data", data.toJSONString()).apply();
    }
}
