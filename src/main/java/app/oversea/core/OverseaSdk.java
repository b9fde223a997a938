/*
 * Holds the SDK's process-wide state in static fields and starts it. init keeps the application
 * context and config and opens the stored values through PayloadCodec. It then builds the
 * DeviceInfo that ApiClient attaches to every request, restores the saved user and asks the
 * backend for the remote config. The ad managers are started inside that answer's callback, so on
 * success they start after AdManager.networkConfig is set. init must run first, since getMetaData,
 * showLoginDialog and collectDeviceInfo read context, deviceInfo or PayloadCodec.prefs; the other
 * methods are thin wrappers over ApiClient and Android intents.
 */
package app.oversea.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrimex.base.oversea.YcResultListener;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import app.ads.mediation.AdManager;
import app.ads.mediation.IronAdManager;
import app.ads.mediation.MaxAdManager;
import app.ads.mediation.ModuleStarterB;
import app.oversea.model.RemoteConfig;
import app.oversea.sdk.internal.api.ApiClient;
import app.oversea.sdk.internal.model.DeviceInfo;
import app.oversea.sdk.internal.model.LoginRequest;
import app.oversea.sdk.internal.model.UserInfo;

/**
 * The SDK's state and its start.
 */
public class OverseaSdk {
    /**
     * Always the application context, so holding it in a static field does not keep an activity
     * alive.
     */
    public static Context context;
    /**
     * After init this is never null, because a null config is replaced by an empty JSONObject; the
     * null checks elsewhere only matter before init.
     */
    public static JSONObject config;
    /**
     * The listener of the login in progress, answered by the login activity or dialog.
     */
    public static YcResultListener listener;
    /**
     * Restored from the stored "user" at init, replaced by ApiClient after a successful login or
     * user info answer, and set to null by logout.
     */
    public static UserInfo user;
    public static DeviceInfo deviceInfo;
    /**
     * Stays null until a /config request succeeds, and keeps its previous value when one fails, so
     * readers must check it.
     */
    public static RemoteConfig remoteConfig;

    /**
     * Keeps the context and config, opens the stored values, collects the device, restores the
     * saved user, then fetches the remote config and starts the ad networks with it.
     */
    public static void init(Context ctx, JSONObject conf) {
        context = ctx.getApplicationContext();
        config = conf == null ? new JSONObject() : conf;
        // Must come before collectDeviceInfo, which reads and writes "yc_id" through
        // PayloadCodec.prefs, and before the saved user is read below.
        PayloadCodec.open(context);
        deviceInfo = collectDeviceInfo(context);
        // Runs after deviceInfo exists so "source" lands on it; until here Logger keeps its
        // earlier state, so errors logged while collecting the device print nothing unless an
        // earlier init turned logging on.
        applyConfig();
        // ApiClient.saveUser stores the user as JSON text under "user", so the session survives
        // restarts without a network call.
        String saved = PayloadCodec.prefs.getString("user", null);
        if (saved != null) {
            user = JSON.parseObject(saved, UserInfo.class);
        }
        // ApiClient answers on the main thread. On failure remoteConfig and
        // AdManager.networkConfig are left as they were, yet the three ad managers are still
        // started.
        ApiClient.fetchConfig((code, data) -> {
            if (code == YcResultListener.CodeEnum.SUCCESS) {
                remoteConfig = ApiClient.parseConfig(data);
                AdManager.networkConfig = remoteConfig.networkConfig;
            }
            Logger.log("[config] " + code + " " + data);
            MaxAdManager.init(context);
            IronAdManager.init(context);
            ModuleStarterB.init(context);
        });
    }

    /**
     * Applies the config: its "debug" switch and its "source".
     */
    public static void applyConfig() {
        // getBooleanValue reads a missing "debug" as false, so logging stays off unless the config
        // sets it to true.
        Logger.enabled = config != null && config.getBooleanValue("debug");
        if (deviceInfo != null && config != null) {
            // Copied on every call; a config without "source" sets it back to null.
            deviceInfo.source = config.getString("source");
        }
    }

    /**
     * A manifest meta-data value as text, or null when it is absent.
     */
    public static String getMetaData(String key) {
        // Any failure, including a missing package, is logged and answered with null, the same as
        // an absent key.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            // String.valueOf turns typed meta-data into text, e.g. an integer value 3 becomes "3".
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }

    /**
     * ApiClient.event posts with no listener, so the outcome shows only in the log.
     */
    public static void trackEvent(String name, int value, JSONObject ext) {
        Logger.log("[event] " + name + " " + ext);
        ApiClient.event(name, value, ext);
    }

    /**
     * Opens the app's page in the store app, or in the browser where there is none.
     */
    public static boolean openMarket(Context ctx, String appId) {
        // The market scheme needs a store app; without one startActivity throws and the browser
        // URL below is tried.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        // NEW_TASK lets ctx be a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logError(e);
        }
        try {
            // Same intent with the web address; false is returned only when both starts fail.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        }
    }

    public static String getUserId() {
        return user == null ? null : user.userId;
    }

    /**
     * Answers whether the backend's newest version is newer than the given version code.
     */
    public static void checkUpdate(Activity activity, int versionCode, YcResultListener resultListener) {
        // Failure codes pass through with the backend's data unchanged. On success, e.g. a backend
        // version_code of 12 against versionCode 10 gives has_new true, 10 gives false, and a
        // missing version_code reads as 0, so false.
        ApiClient.fetchVersion((code, data) -> {
            if (code != YcResultListener.CodeEnum.SUCCESS) {
                resultListener.finish(code, data);
                return;
            }
            JSONObject result = new JSONObject();
            // The answer is a new object holding a copy of data's entries plus has_new, so the
            // backend's data object is not changed.
            result.putAll(data);
            result.put("has_new", data.getIntValue("version_code") > versionCode);
            resultListener.finish(code, result);
        });
    }

    /**
     * The offline login: a dialog asks for a name, and the backend logs it in without Google.
     */
    public static void showLoginDialog(Activity activity, YcResultListener resultListener) {
        // The dialog has to be built on the UI thread; runOnUiThread lets callers come from any
        // thread.
        activity.runOnUiThread(() -> {
            EditText name = new EditText(activity);
            // The listener hears exactly once: OK sends the login, Cancel dismisses without firing
            // the cancel listener, and back or touch outside fires only the cancel listener.
            new AlertDialog.Builder(activity)
                    .setTitle("Login")
                    .setView(name)
                    .setPositiveButton("OK", (dialog, which) -> {
                        LoginRequest request = new LoginRequest();
                        request.platform = "offline";
                        // The name is not checked, so an empty field is sent as an empty
                        // displayName.
                        request.displayName = name.getText().toString();
                        // ApiClient.post puts the same device JSON under "device" again when it
                        // builds the body.
                        request.device = deviceInfo.toString();
                        // On success ApiClient.login stores the user and session before
                        // resultListener is called.
                        ApiClient.login(request, resultListener);
                    })
                    .setNegativeButton("Cancel", (dialog, which) ->
                            resultListener.finish(YcResultListener.CodeEnum.LOGIN_CANCEL, null))
                    .setOnCancelListener(dialog ->
                            resultListener.finish(YcResultListener.CodeEnum.LOGIN_CANCEL, null))
                    .show();
        });
    }

    /**
     * Read once at init and not refreshed, so values such as networkType describe the device at
     * start; ipAddress is not filled here.
     */
    private static DeviceInfo collectDeviceInfo(Context ctx) {
        DeviceInfo info = new DeviceInfo();
        info.pkgName = ctx.getPackageName();
        try {
            // If this lookup fails, versionName and installTime stay null and the rest is still
            // collected.
            PackageInfo pkg = ctx.getPackageManager().getPackageInfo(info.pkgName, 0);
            info.versionName = pkg.versionName;
            info.installTime = pkg.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e);
        }
        info.appName = String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
        // A random UUID made on first run and stored, so it stays the same until the app's data is
        // cleared.
        String ycId = PayloadCodec.prefs.getString("yc_id", null);
        if (ycId == null) {
            ycId = UUID.randomUUID().toString();
            PayloadCodec.prefs.edit().putString("yc_id", ycId).apply();
        }
        info.ycId = ycId;
        info.sdkVersion = getMetaData("yc.version");
        info.osVersion = Build.VERSION.RELEASE;
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.manufacturer = Build.MANUFACTURER;
        info.androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.timezone = TimeZone.getDefault().getID();
        info.country = Locale.getDefault().getCountry();
        info.lang = Locale.getDefault().getLanguage();
        // The first entry is the device's most preferred ABI; an empty list gives "".
        info.cpuAbi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // totalMem is the total RAM in bytes.
        info.memory = memory.totalMem;
        TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        info.carrier = phone == null ? "" : phone.getNetworkOperatorName();
        ConnectivityManager net = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = net == null ? null : net.getActiveNetworkInfo();
        // getTypeName gives names such as "WIFI" or "MOBILE"; "none" means no active network at
        // init.
        info.networkType = active == null ? "none" : active.getTypeName();
        info.rooted = isRooted() ? "yes" : "no";
        return info;
    }

    /**
     * True as soon as a file named "su" exists in one of the four directories.
     */
    private static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
