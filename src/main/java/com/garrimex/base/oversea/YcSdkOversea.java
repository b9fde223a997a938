/*
 * Static entry point that lets a host app drive SDK init, ads, Google or offline login, account
 * calls, event reports and diagnostics through one class. Most methods forward directly to
 * OverseaSdk, AdManager, ApiClient or PayloadCodec, and results usually come back through a
 * YcResultListener callback rather than a return value. Several methods read process-wide static
 * state such as OverseaSdk.user, deviceInfo, remoteConfig, context and listener. Until init or
 * login has filled that state in, those methods return null or empty strings, or report
 * LOGIN_EXPIRED. Login and the web pages run in separate activities started by Intent.
 */
package com.garrimex.base.oversea;

import app.ads.mediation.AdEntry;
import app.ads.mediation.AdManager;
import app.ads.mediation.IronAdManager;
import app.ads.mediation.MaxAdManager;
import app.ads.mediation.ModuleStarterB;
import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;
import app.oversea.core.PayloadCodec;
import app.oversea.core.SystemInfo;

import app.oversea.sdk.internal.model.DeviceInfo;
import app.oversea.sdk.internal.model.RemoteConfig;
import app.oversea.sdk.internal.model.StatsInfo;
import app.oversea.sdk.internal.model.UserInfo;
import app.oversea.sdk.internal.api.ApiClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrimex.base.oversea.login.GoogleLoginActivity;
import com.garrimex.base.oversea.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 外网渠道SDK接口入口函数
 */
public class YcSdkOversea {

    /**
     * GoogleLoginActivity writes its sign-in error log under the same literal tag.
     */
    public static final String LOG_TAG = "yc_sdk_oversea";

    /**
     * Private constructor, because the class is used only through its static members.
     */
    private YcSdkOversea() {
    }

    /**
     * 初始化SDK
     */
    public static void init(Context context, JSONObject config) {
        // Any exception from core init is caught and logged, so the host app keeps running. The
        // caller gets no signal beyond the log, and later calls may find the shared state still
        // null.
        try {
            OverseaSdk.init(context, config);
            Log.i(LOG_TAG, "yc oversea sdk init success");
        } catch (Exception e) {
            Logger.logError(e);
            Log.e(LOG_TAG, "yc oversea sdk init fail, please open the debug to find the reason.");
        }
    }

    /**
     * 检测是否有新版本
     */
    public static void hasNewVersion(Activity context, int requestCode, YcResultListener listener) {
        OverseaSdk.checkUpdate(context, requestCode, listener);
    }

    /**
     * 获取SDK版本号
     */
    public static String getSdkVersion() {
        // The version comes from the OverseaSdk metadata entry stored under the key yc.version,
        // not from a constant.
        return OverseaSdk.getMetaData("yc.version");
    }

    /**
     * 设置只加载指定广告
     */
    public static void setLoadOnly(List<String> allowed) {
        // Clearing first makes each call replace the whole whitelist. Passing null leaves it
        // empty.
        AdManager.allowedPlacements.clear();
        if (allowed != null)
            AdManager.allowedPlacements.addAll(allowed);
    }

    /**
     * 加载指定类型广告
     */
    public static void loadAd(Activity context, AD_TYPE type, YcResultListener listener) {
        // The third argument is fixed to false here and in showAd, and the outcome arrives on the
        // listener.
        AdManager.loadAd(context, type, false, listener);
    }

    /**
     * 是否已经加载指定类型广告
     */
    public static boolean hasCacheAd(AD_TYPE type) {
        return AdManager.isAdAvailable(type);
    }

    /**
     * 显示指定类型广告
     */
    public static void showAd(Activity context, AD_TYPE type, String ad_code, YcResultListener listener) {
        AdManager.showAd(context, type, ad_code, false, listener);
    }

    /**
     * 加载激励视频
     */
    public static void loadRewardAd(Activity context, YcResultListener listener) {
        // Rewarded loading goes through AdManager.loadRewardOrInterstitial, not through loadAd
        // with AD_TYPE.REWARD.
        AdManager.loadRewardOrInterstitial(context, listener);
    }

    /**
     * 显示激励视频
     */
    public static void showRewardAd(Activity context, String ad_code, YcResultListener listener) {
        AdManager.showRewardAd(context, ad_code, listener);
    }

    /**
     * 登录
     */
    public static void login(Context context, String serverClientId, YcResultListener listener) {
        // The listener is parked in the shared OverseaSdk.listener because it cannot travel in the
        // Intent, and GoogleLoginActivity reads it back to report the result. A second login
        // before the first finishes overwrites it, so only the latest caller is told.
        OverseaSdk.listener = listener;
        Intent itt = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as the application context,
        // start the activity.
        itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        itt.setClass(context, GoogleLoginActivity.class);
        // GoogleLoginActivity reads this extra and requests a server auth code for this client id.
        itt.putExtra("serverClientId", serverClientId);
        context.startActivity(itt);
    }

    /**
     * 离线登录
     */
    public static void loginOffline(Activity context, YcResultListener listener) {
        OverseaSdk.showLoginDialog(context, listener);
    }

    /**
     * 获取本地缓存的账户信息
     */
    public static JSONObject getUserInfoLocal() {
        UserInfo userInfo = OverseaSdk.user;
        if(userInfo == null) {
            return null;
        }
        // The session is reread from prefs on every call and written onto the shared UserInfo
        // object, so the returned JSON carries the latest stored session. If the key is missing,
        // the session is the empty string.
        userInfo.session = PayloadCodec.prefs.getString("session", "");
        return JSON.parseObject(userInfo.toJsonString());
    }

    /**
     * 获取服务器账户信息
     */
    public static void getUserInfo(YcResultListener listener) {
        ApiClient.fetchUserInfo(listener);
    }

    /**
     * 更新账户信息
     */
    public static void updateProduct(JSONObject params, YcResultListener listener) {
        // The checks run in order: null params report PARAM_ERROR, then a missing cached user
        // reports LOGIN_EXPIRED, and only after both pass is the request sent. The listener must
        // be non-null on these early paths.
        if(params == null) {
            listener.finish(YcResultListener.CodeEnum.PARAM_ERROR, null);
            return;
        }
        if(OverseaSdk.user == null) {
            listener.finish(YcResultListener.CodeEnum.LOGIN_EXPIRED, null);
            return;
        }
        ApiClient.updateProduct(params, listener);
    }

    /**
     * 退出登录
     */
    public static void logout(YcResultListener listener) {
        ApiClient.logout(listener);
    }

    /**
     * 打开商店页面，比如google play
     */
    public static boolean openStore(String app_id) {
        // This uses the context saved in OverseaSdk, not one from the caller, so init must already
        // have set it.
        return OverseaSdk.openMarket(OverseaSdk.context, app_id);
    }

    /**
     * 打开兑换页面
     */
    public static void openExchangePage(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is set here, unlike in login, so pass an Activity as the
        // context.
        Intent itt = new Intent();
        itt.setClass(context, WebActivity.class);
        // WebActivity is told which page to show through the page extra: exchange here, and user
        // in openUserPage.
        itt.putExtra("page", "exchange");
        context.startActivity(itt);
    }

    /**
     * 打开个人中心
     */
    public static void openUserPage(Context context) {
        Intent itt = new Intent();
        itt.setClass(context, WebActivity.class);
        itt.putExtra("page", "user");
        context.startActivity(itt);
    }

    /**
     * 上报用户事件
     */
    public static void report(String name) {
        // The one-argument form sends a zero value and null params through the same trackEvent
        // call as the two-argument form.
        OverseaSdk.trackEvent(name, 0, null);
    }

    /**
     * 上报用户事件
     */
    public static void report(String name, JSONObject params) {
        OverseaSdk.trackEvent(name, 0, params);
    }

    /**
     * 应用激活上报
     */
    public static void mmpActive(Context context) {
        PayloadCodec.activate(context);
    }

    /**
     * 应用激活成功上报
     */
    public static void mmpConversion(Context context) {
        PayloadCodec.conversion(context);
    }

    /**
     * 应用流程事件上报
     */
    public static void mmpReport(String name) {
        // Nothing is sent while PayloadCodec.tenjin is null, so events reported before it is set
        // are dropped.
        if (PayloadCodec.tenjin != null) {
            PayloadCodec.tenjin.eventWithName(name);
        }
    }

    /**
     * 获取某些信息
     *
     * @param tag    功能标志：
     *               info      返回当前用户信息，玩家ID，渠道ID，渠道包名等
     *               stat      广告缓存状态，广告展示/点击统计等
     *               deviceMini 设备信息
     *               configMini 远程配置
     */
    public static String getOther(String tag) {
        // Because the literal is compared against the tag, a null tag does not throw. A null or
        // unknown tag returns null.
        String result = null;
        if ("stat".equals(tag)) {
            // Builds a diagnostic StatsInfo from device info, remote config, mediation state and
            // per-day counters, and returns its toString.
            StatsInfo info = new StatsInfo();
            JSON.parseObject(PayloadCodec.prefs.getString("mmp_data", "{}"));

            DeviceInfo device = OverseaSdk.deviceInfo;
            if (device != null) {
                info.pkgName = device.pkgName;
                info.versionName = device.versionName;
                info.ycId = device.ycId;
                info.sdkVersion = device.sdkVersion;
                info.osVersion = device.osVersion;
                info.brand = device.brand;
                info.androidId = device.androidId;
                info.model = device.model;
                info.manufacturer = device.manufacturer;
                info.timezone = device.timezone;
                info.country = device.country;
                info.lang = device.lang;
                info.appName = device.appName;
                info.source = device.source;
                // Install time is formatted only when it is present and positive; otherwise the
                // StatsInfo field keeps its default value.
                if (device.installTime != null && device.installTime > 0) {
                    info.installTime = PayloadCodec.formatTime(OverseaSdk.deviceInfo.installTime);
                }
                info.networkType = device.networkType;
                info.carrier = device.carrier;
                info.ipAddress = device.ipAddress;
                info.cpuAbi = device.cpuAbi;
                info.memory = device.memory;
            }

            RemoteConfig config = OverseaSdk.remoteConfig;
            if (config != null) {
                info.configVersion = config.version;
                info.extras.add("country_ip=" + config.ip);
                JSON.parseObject(config.toJsonString());
            }

            // These three extras are added whether or not remote config exists.
            info.extras.add("max=" + MaxAdManager.countryCode);
            info.extras.add("topon=" + ModuleStarterB.toponVersion);
            info.extras.add("iron=" + IronAdManager.countryCode);

            // A source counts as loaded unless AdManager marks it blocked. The extra sources from
            // ModuleStarterB are appended without any check.
            if (!AdManager.isAdBlocked("max")) {
                info.loadedSources.add("max");
            }
            if (!AdManager.isAdBlocked("iron")) {
                info.loadedSources.add("iron");
            }
            info.loadedSources.addAll(ModuleStarterB.extraSources);

            // For each of the three ad types, the list holds max and iron when isReady is true,
            // plus the srcSub of whatever entry ModuleStarterB.pickEntry returns for that type.
            AD_TYPE appOpen = AD_TYPE.APPOPEN;
            if (MaxAdManager.isReady(appOpen)) {
                info.appOpenSources.add("max");
            }
            if (IronAdManager.isReady(appOpen)) {
                info.appOpenSources.add("iron");
            }
            AdEntry toponEntryAppOpen = ModuleStarterB.pickEntry(appOpen);
            if (toponEntryAppOpen != null) {
                info.appOpenSources.add(toponEntryAppOpen.srcSub);
            }

            AD_TYPE inter = AD_TYPE.INTER;
            if (MaxAdManager.isReady(inter)) {
                info.interSources.add("max");
            }
            if (IronAdManager.isReady(inter)) {
                info.interSources.add("iron");
            }
            AdEntry toponEntryInter = ModuleStarterB.pickEntry(inter);
            if (toponEntryInter != null) {
                info.interSources.add(toponEntryInter.srcSub);
            }

            AD_TYPE reward = AD_TYPE.REWARD;
            if (MaxAdManager.isReady(reward)) {
                info.rewardSources.add("max");
            }
            if (IronAdManager.isReady(reward)) {
                info.rewardSources.add("iron");
            }
            AdEntry toponEntryReward = ModuleStarterB.pickEntry(reward);
            if (toponEntryReward != null) {
                info.rewardSources.add(toponEntryReward.srcSub);
            }

            // Names already in the list are counted and reported again.
            ArrayList<String> srcList = new ArrayList<>();
            srcList.add("max");
            srcList.add("iron");
            srcList.addAll(ModuleStarterB.networkNames);
            for (String src : srcList) {
                long showCount = AdManager.getShowCount(src);
                // Clicks are stored under a key built from dayKey, then _click_, then the source
                // name, so the count starts over when the day key changes. A missing key reads as
                // zero.
                String clickKey = PayloadCodec.dayKey() + "_click_" + src;
                long clickCount = PayloadCodec.prefs.getInt(clickKey, 0);

                info.showCounts.add(src + "=" + showCount);
                info.clickCounts.add(src + "=" + clickCount);

                // 展示次数足够时检查点击率是否异常
                if (showCount > 20 && (double) clickCount / showCount > 0.4) {
                    info.warnings.add(src + "=点击率过高");
                }
                if (showCount > 20 && (double) clickCount / showCount < 0.1) {
                    info.warnings.add(src + "=点击率过低");
                }
            }

            result = info.toString();

        } else if ("info".equals(tag)) {
            // Keys are added only for objects that exist, so before init and login the result can
            // be an empty JSON object.
            JSONObject object = new JSONObject();
            if (OverseaSdk.user != null) {
                // Here the session default is null, while getUserInfoLocal defaults to the empty
                // string.
                object.put("session", PayloadCodec.prefs.getString("session", null));
                object.put("user_id", OverseaSdk.user.userId);
            }
            if (OverseaSdk.deviceInfo != null) {
                object.put("yc_id", OverseaSdk.deviceInfo.ycId);
                object.put("vn", OverseaSdk.deviceInfo.versionName);
                object.put("lang", OverseaSdk.deviceInfo.lang);
                object.put("pkg", OverseaSdk.deviceInfo.pkgName);
                object.put("source", OverseaSdk.deviceInfo.source);
            }
            result = object.toJSONString();
        } else if ("deviceMini".equals(tag)) {
            // Returns the device JSON after PayloadCodec.encode, or the empty string when there is
            // no device info.
            if(OverseaSdk.deviceInfo != null) {
                JSONObject json = OverseaSdk.deviceInfo.toJson();
                return PayloadCodec.encode(json.toJSONString());
            }
            result = "";
        } else if("configMini".equals(tag)) {
            if(OverseaSdk.remoteConfig != null) {
                // The remote config JSON is passed through PayloadCodec.encrypt with fixed key and
                // IV arguments. With no config, the method returns the empty string.
                return PayloadCodec.encrypt(OverseaSdk.remoteConfig.toJsonString(), "KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
            }
            result = "";
        }
        return result;
    }

    /**
     * Returns the same object held in OverseaSdk.config. Changing it changes the shared object,
     * but applyConfig runs only through setConfig.
     */
    public static JSONObject getConfig() {
        return OverseaSdk.config;
    }

    public static void setConfig(JSONObject conf) {
        // The config must be stored before applyConfig runs so that applyConfig sees the new
        // value.
        OverseaSdk.config = conf;
        OverseaSdk.applyConfig();
    }

    public static String getYcId() {
        DeviceInfo deviceInfo = OverseaSdk.deviceInfo;
        // Returns null until device info has been set.
        return deviceInfo == null ? null : deviceInfo.ycId;
    }

    public static String doShell(String cmd) {
        // Forwards the argument unchanged to SystemInfo.getProp and returns its result.
        return SystemInfo.getProp(cmd);
    }

    /**
     * 广告类型
     */
    public enum AD_TYPE {
        /**
         * These are the three formats whose ready sources getOther reports.
         */
        APPOPEN, INTER, REWARD;
    }
}
