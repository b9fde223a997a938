/*
 * Gathers device, app, network, locale and display attributes into one shared instance and turns
 * them into two request shapes: a flat parameter map from toParamMap and a map of nested JSON
 * objects from toJsonPayload. startOaidFetchOnce is the guarded entry point that starts the OAID
 * fetch and runs the first collectDeviceInfo pass. That pass fills most fields by reading
 * SecurePrefs first, falling back to Build, DeviceInfo or other helpers, and writing the found
 * value back so later runs reuse it. Network details are filled afterwards on an APThreadPool
 * thread by collectNetworkInfo, and the GAID is filled by GaidFetchTask. Fields never filled stay
 * null or 0; the JSON form passes most strings through nullToEmpty, while the flat map sends
 * values as they are.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.APDeviceParamsController;
import com.ap.android.trunk.sdk.core.config.Config;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;
import com.ap.android.trunk.sdk.core.utils.pool.APThreadPool;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息采集
 */
public final class DeviceInfoCollector {
    /**
     * Tag used by most LogUtils calls in this class; the pool task in collectDeviceInfo and
     * GaidFetchTask log under their own decoded tags.
     */
    public static final String logTag = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    // ===== 字符串常量 =====
    private static final String unsetValue = null;
    /**
     * Default handed to the stored user-agent lookup in collectDeviceInfo, so getting this exact
     * value back means nothing was stored and a user agent must be chosen and saved.
     */
    private static final String defaultUserAgent = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Chosen when ShareUriHelper.hasPrimaryClass() reports that its class is present.
     */
    private static final String primaryUserAgent = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Chosen when ShareUriHelper.hasPrimaryClass() returns false.
     */
    private static final String fallbackUserAgent = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Passed to PermissionUtils.filterDeniedPermissions at the end of collectDeviceInfo;
     * allPermissionsGranted becomes true only when the filter returns no entries.
     */
    private static final String[] permissionsToCheck = {};

    // 单例与权限工具
    private static DeviceInfoCollector instance;
    /**
     * Created together with the instance on the first getInstance call; the code here reaches
     * PermissionUtils only through static methods.
     */
    private static PermissionUtils permissionHelper;

    // ===== SDK 运行期可变字段 =====
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Only ever set to true, at the end of collectDeviceInfo; nothing here sets it back to false
     * if a permission is later denied.
     */
    private boolean allPermissionsGranted;
    /**
     * Rebuilt on every collectDeviceInfo pass with the chosen userAgent as its single entry, then
     * sent as one value of toParamMap.
     */
    private Map<String, String> extraHeaders;
    /**
     * Package-private so GaidFetchTask can write the fetched identifier straight into it from a
     * pool thread; null means not looked up yet, which is the trigger that both initGaid and
     * collectDeviceInfo test.
     */
    String gaid;
    /**
     * Cached result of readApkBase64; it stays null when the read fails, so the next
     * collectDeviceInfo pass tries again.
     */
    String apkBase64;
    /**
     * Reread from prefs on every collectDeviceInfo pass; a stored 0 counts as missing and triggers
     * Build.VERSION.SDK_INT.
     */
    private int sdkInt;
    /**
     * Overwritten by each toJsonPayload call: 1 for portrait or when the configuration cannot be
     * read, 2 for any other orientation.
     */
    private int orientation;
    private String packageName;
    private String appName;
    private String appVersionName;
    private int appVersionCode;
    /**
     * Filled lazily from OaidHelper by toParamMap and toJsonPayload whenever it is empty, not by
     * collectDeviceInfo.
     */
    private String oaid;
    /**
     * Computed only inside toJsonPayload, and only when an OAID is known at that moment.
     */
    private String oaidMd5;
    private String androidId;
    private String androidIdMd5;
    /**
     * imei, imeiMd5, uuid and uuidHash are filled only when the permission checked at the start of
     * collectDeviceInfo is granted; otherwise they keep whatever they held, null on a fresh
     * instance.
     */
    private String imei;
    private String uuid;
    /**
     * Recomputed from uuid through DeviceInfo.getOperatorName on every pass that has the
     * permission.
     */
    private String uuidHash;
    private String imeiMd5;

    /**
     * SSID and BSSID are looked up only while the current network name matches the decoded value
     * checked in collectDeviceInfo.
     */
    private String wifiSsid;
    private String wifiBssid;
    private String ipAddress;
    /**
     * 1 when NetworkUtils.isVpnActive() reports a VPN, else 0; refreshed on every
     * collectNetworkInfo run, unlike the other network fields.
     */
    private int vpnFlag;
    private String locale;

    private String brand;
    private String manufacturer;
    private String model;
    private String osRelease;
    private String hardware;
    /**
     * mcc and mnc are the first three and the next two characters of the SIM operator string, set
     * only when the remote config enables SIM operator reading.
     */
    private String mcc;
    private String mnc;
    /**
     * Package-private; filled from prefs or from PackageSignatureUtils.getSignatureBase64 the
     * first time and then kept.
     */
    String appSignature;

    private String timeZoneId;
    /**
     * Held as a string so it follows the same CoreUtils.isEmpty check as the other locale fields.
     */
    private String timeZoneOffsetSeconds;
    private String ipv4Address;
    private String networkTypeName;
    private String ipv6Address;
    private String proxyHost;
    private String[] dnsServers;
    private String language;
    private String localeString;
    private String webViewUserAgent;
    private String releaseCodename;
    /**
     * Filled once in collectNetworkInfo by the same DeviceInfo.getOperatorName call that produces
     * uuidHash.
     */
    private String hashedDeviceId;
    private String[] languageTags;
    private String[] localeLanguages;

    /**
     * 0 is treated as unset, so in a zone whose offset rounds to zero hours the lookup is repeated
     * on every pass.
     */
    private int timeZoneOffsetHours;
    private int proxyPort;
    private int networkTypeId;
    private int densityDpi;
    private int screenWidth;
    private int screenHeight;
    private float density;
    /**
     * Set from DeviceInfo.getBootTimeMicros() once and then kept, since 0 is the unset marker.
     */
    private long bootTime;
    private long totalMemory;
    private long dataDirSize;
    /**
     * 0 means not yet looked up; DeviceInfo.getDeviceType fills it on the next pass.
     */
    private int deviceType;

    // ===== 实例字段 =====
    private String appId;
    /**
     * Taken from APCore.getSdkVersion() while empty; sent in the flat map.
     */
    private String sdkVersion;
    private final String blankId = "";   // “无值”占位（id）
    private final String blankName = ""; // “无值”占位（name）
    /**
     * Fixed value sent both in the flat map and in the OS object of the JSON payload.
     */
    private final String sdkName = StringDecoder.decode(new byte[]{}, new byte[]{});

    // Header 相关
    private String headerName;
    private String headerKey;
    private String headerValue;
    private String headerExtra;

    // 安全哈希缓存 / 渠道号 / kernel 版本
    String cachedHash;
    /**
     * Only read from SecurePrefs while empty; nothing in this class writes it back.
     */
    private String channelId;
    /**
     * Package-private; filled once from RomVersionUtils on the network pool thread and sent in the
     * flat map.
     */
    String romVersion;

    // userAgent / 构建时间 / 额外信息
    private String userAgent;
    /**
     * String form of Build.TIME, the build timestamp in milliseconds, filled once.
     */
    private String buildTime;
    /**
     * Added to toParamMap only when it is not null.
     */
    private String extraInfo;

    private final int maxRetries = 0; // 仅占位
    private final int maxTimeouts = 0;
    private final int maxSize = 0;

    public DeviceInfoCollector() {
    }

    /**
     * 通过反射获取当前 Application
     */
    private static Application getCurrentApplication() throws Exception {
        // Resolves the running Application by invoking a static no-argument method, found by name
        // through reflection, with a null receiver; a lookup, invoke or cast failure is thrown to
        // the caller.
        return (Application) Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .getMethod(StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(null);
    }

    /* =========================================================
     *  单例访问
     * ========================================================= */
    public static synchronized DeviceInfoCollector getInstance() {
        // The instance and permission helper are created together on the first call only, but
        // appId below is refreshed on every call, so a value later set in APCore replaces the one
        // read from AppPrefs.
        if (instance == null) {
            instance = new DeviceInfoCollector();
            permissionHelper = new PermissionUtils();
        }

        // 初始化 appId：优先取 APCore 的 AppID，否则取本地存储的值
        instance.appId = CoreUtils.isEmpty(APCore.getAppID())
                ? AppPrefs.getString(APCore.getContext())
                : APCore.getAppID();
        return instance;
    }

    /* =========================================================
     *  设备标识
     * ========================================================= */

    private String getAppSignature() {
        return appSignature;
    }

    /* =========================================================
     *  构建 UA、主类可用性检测
     * ========================================================= */

    /**
     * 根据主类是否可用选择 UA
     */
    private static String getDefaultUserAgent() {
        // Makes the same choice collectDeviceInfo makes inline when no user agent has been stored.
        if (ShareUriHelper.hasPrimaryClass()) {
            return primaryUserAgent;
        } else {
            return fallbackUserAgent;
        }
    }

    /* =========================================================
     *  GAID / APK Base64
     * ========================================================= */

    /**
     * 初始化 GAID（优先用内部存储；同时后台拉取）
     */
    private void initGaid() {
        // Any non-null gaid ends the method, so an empty string from an earlier run also counts as
        // already known and no new fetch is queued.
        if (gaid != null) {
            return;
        }

        // 隐私策略：不能使用 GAID 时，改用 APDeviceParamsController
        boolean canUseGaid = true;
        APDeviceParamsController deviceParams = APCore.getDeviceParams();
        if (deviceParams != null) {
            canUseGaid = deviceParams.canUseGaid();
        }

        if (!canUseGaid) {
            // When GAID use is denied, the value comes from the controller and no background fetch
            // is started; with no controller it becomes an empty string.
            APDeviceParamsController gaidParams = APCore.getDeviceParams();
            gaid = gaidParams != null
                    ? gaidParams.getGaid()
                    : "";
            return;
        }

        // The stored value, or "" if none, is usable at once, while GaidFetchTask refreshes it in
        // the background and overwrites both the field and the stored copy.
        SecurePrefs prefs = SecurePrefs.getInstance(APCore.getContext());
        gaid = prefs.getStringMaybeDecrypted(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                "", false
        );

        APThreadPool.getInstance().exec(new GaidFetchTask(this));
    }

    private String getGaid() {
        return gaid;
    }

    /**
     * Maps null and anything CoreUtils.isEmpty treats as empty to "", returning other strings
     * unchanged; the JSON payload relies on it because org.json drops a key whose value is put as
     * null, so this keeps every key present.
     */
    static String nullToEmpty(String s) {
        if (CoreUtils.isEmpty(s)) {
            return "";
        }
        return s;
    }

    /**
     * 从 apk 中读取匹配的条目，重新压缩为 zip 后以 base64 字符串返回
     */
    private static String readApkBase64() {
        // Returns null when the Application cannot be resolved, when no APK entry matches, or when
        // any read or write step throws; only the first matching entry is ever used.
        Application app = null;
        try {
            //获取Application上下文
            Class<?> atClazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method method = atClazz.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Object invoke = method.invoke(null);
            app = (Application) invoke;
        } catch (Exception e) {
            // A reflection failure is logged and reported, and the method then returns null just
            // below.
            LogUtils.w(logTag, "", e);
            CoreUtils.handleExceptions(e);
        }

        if (app == null) {
            return null;
        }

        // sourceDir is the path of the installed base APK, opened as a zip archive.
        String apkPath = app.getApplicationContext().getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkPath);
            Enumeration entries = zipfile.entries();
            ZipEntry entry;
            while (entries.hasMoreElements()) {
                entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();
                // An entry qualifies only when its name both starts with the decoded prefix and
                // ends with the decoded suffix and it is not a directory.
                if (name.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        && name.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        && !entry.isDirectory()) {
                    //--到这里，entry就是我们要找的对象
                    //--读取数据并储存为byte[]
                    BufferedInputStream bis = new BufferedInputStream(zipfile.getInputStream(entry));
                    long fileSize = entry.getSize();
                    // The buffer is sized from the uncompressed size the entry declares, cast to
                    // int.
                    byte[] buff = new byte[(int) fileSize];
                    long readSize = 0;
                    // Loops because one read may return fewer bytes than requested; it stops at
                    // end of stream or once readSize reaches fileSize. Example: a 10000-byte entry
                    // delivered as 8192 and then 1808 bytes ends after the second read with
                    // readSize 10000.
                    while (true) {
                        long readCount = (long) bis.read(buff, (int) readSize, (int) (fileSize - readSize));
                        if (readCount == -1) {
                            break;
                        }
                        readSize += readCount;
                        if (readSize < fileSize) {
                            continue;
                        }
                        break;
                    }
                    bis.close();
                    //--通过ZipOutputStream将byte[]压缩为zip
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    ZipOutputStream zos = new ZipOutputStream(bos);
                    // The bytes are rewrapped as the only entry, under a decoded name, of a new
                    // zip built in memory.
                    ZipEntry ze = new ZipEntry(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    zos.putNextEntry(ze);
                    zos.write(buff);
                    zos.closeEntry();
                    // finish writes the zip's central directory, which must happen before
                    // toByteArray reads the buffer or the archive would be incomplete.
                    zos.finish();
                    zos.flush();
                    zos.close();
                    //--调用toByteArray()方法直接获取压缩数据
                    byte[] zipped = bos.toByteArray();
                    bos.close();
                    // Base64.DEFAULT breaks the output into lines of 76 characters, so the string
                    // contains newlines.
                    return Base64.encodeToString(zipped, Base64.DEFAULT);
                }
            }
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
        } finally {
            // Runs on both return paths, so the APK file is closed whether an entry was found,
            // none matched, or a read failed.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    LogUtils.w(logTag, "", e);
                    CoreUtils.handleExceptions(e);
                }
            }
        }
        return null;
    }

    private void ensureApkData() {
        // Same null guard that collectDeviceInfo applies before calling readApkBase64.
        if (apkBase64 == null) {
            apkBase64 = readApkBase64();
        }
    }

    private String getApkBase64() {
        // Callers get "" instead of null when the APK read failed or has not run.
        return nullToEmpty(apkBase64);
    }

    /**
     * 启动 OAID 拉取（内部 once）
     */
    public void startOaidFetchOnce() {
        try {
            // getAndSet returns the old value, so only the first caller sees false and runs the
            // block; if the block throws, the flag stays true and later calls do nothing.
            if (!initialized.getAndSet(true)) {
                OaidHelper.startOaidFetch(APCore.getContext());
                // collectDeviceInfo is synchronized, so this waits for any pass already running on
                // another thread.
                DeviceInfoCollector.this.collectDeviceInfo(); // 收集更新
            }
        } catch (Exception e) {
            LogUtils.w(
                    logTag,
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    e
            );
            CoreUtils.handleExceptions(e);
        }
    }

    private static boolean hasText(String s) {
        // Expects a non-null string and tests length only, so a string of spaces counts as text.
        return !s.isEmpty();
    }

    /**
     * 综合采集设备信息（主逻辑）
     */
    public final synchronized void collectDeviceInfo() {
        // Synchronized on the instance, so a second caller waits for the whole pass. Most string
        // fields follow one pattern: if the field is null, read it from SecurePrefs; if the stored
        // value is empty, take it from the system or a helper and store it. The first value ever
        // seen is therefore kept across restarts even if the device later reports something
        // different.
        final SecurePrefs prefs = SecurePrefs.getInstance(APCore.getContext());
        // Reloaded on every pass; building its key can itself trigger the package-name and app
        // lookups done by getAppName and getAppVersionCode.
        cachedHash = loadStoredHash();

        // IMEI / UUID（需要权限）
        if (PermissionUtils.hasPermission(APCore.getContext(),
                StringDecoder.decode(new byte[]{}, new byte[]{}))
        ) {
            // Only a null imei is looked up, so a value found earlier in this process is kept
            // without touching prefs again.
            if (imei == null) {
                imei = prefs.getStringMaybeDecrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        "", false
                );
                if (!hasText(imei)) {
                    APCore.getContext();
                    imei = DeviceInfo.getPlaceholderId();
                    prefs.putStringMaybeEncrypted(
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            imei,
                            false
                    );
                }
            }
            // The md5 is redone on every pass that has the permission, and skipped while imei is
            // empty.
            if (CoreUtils.isNotEmpty(imei)) {
                imeiMd5 = CoreUtils.md5(imei);
            }

            if (uuid == null) {
                uuid = prefs.getStringMaybeDecrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        "", false
                );
                if (!hasText(uuid)) {
                    APCore.getContext();
                    uuid = DeviceInfo.getPlaceholderName();
                    prefs.putStringMaybeEncrypted(
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            uuid,
                            false
                    );
                }
            }
            // Recomputed on every permitted pass, even when uuid is unchanged.
            uuidHash = DeviceInfo.getOperatorName(APCore.getContext(), uuid);
        }

        // androidId + md5
        if (androidId == null) {
            // Read from prefs first; only an empty stored value falls back to
            // DeviceInfo.getAndroidId and is saved.
            androidId = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );
            if (!hasText(androidId)) {
                androidId = DeviceInfo.getAndroidId(APCore.getContext());
                prefs.putStringMaybeEncrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        androidId,
                        false
                );
            }
        }
        // An empty androidId leaves androidIdMd5 at its earlier value.
        if (CoreUtils.isNotEmpty(androidId)) {
            androidIdMd5 = CoreUtils.md5(androidId);
        }

        // brand / manufacturer / 时区 / locale / 语言
        if (brand == null) {
            brand = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );
            if (!hasText(brand)) {
                // Build.BRAND is used only when nothing was stored, and the result is saved so
                // later passes keep it.
                brand = Build.BRAND;
                prefs.putStringMaybeEncrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        brand,
                        false
                );
            }
        }

        if (manufacturer == null) {
            manufacturer = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );
            if (!hasText(manufacturer)) {
                // Same stored-first rule as brand, using Build.MANUFACTURER.
                manufacturer = Build.MANUFACTURER;
                prefs.putStringMaybeEncrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        manufacturer,
                        false
                );
            }
        }

        // These time-zone and locale values skip prefs entirely and are filled only while empty,
        // so each is read once per process and a later zone or language change is not picked up.
        if (CoreUtils.isEmpty(timeZoneId)) {
            timeZoneId = DeviceInfo.getTimeZoneId();
        }
        if (CoreUtils.isEmpty(timeZoneOffsetSeconds)) {
            timeZoneOffsetSeconds = String.valueOf(DeviceInfo.getTimeZoneOffsetSeconds());
        }
        if (CoreUtils.isEmpty(localeString)) {
            localeString = DeviceInfo.getLocaleString();
        }
        if (CoreUtils.isEmpty(languageTags)) {
            languageTags = DeviceInfo.getLanguageTags();
        }
        if (CoreUtils.isEmpty(language)) {
            language = DeviceInfo.getLanguage();
        }
        if (CoreUtils.isEmpty(localeLanguages)) {
            localeLanguages = DeviceInfo.getLocaleLanguages();
        }

        // hardware / model / osRelease
        if (hardware == null) {
            hardware = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );
            if (!hasText(hardware)) {
                // Same stored-first rule, using Build.HARDWARE.
                hardware = Build.HARDWARE;
                prefs.putStringMaybeEncrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        hardware,
                        false
                );
            }
        }

        if (model == null) {
            model = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );
            if (!hasText(model)) {
                // Same stored-first rule, using Build.MODEL.
                model = Build.MODEL;
                prefs.putStringMaybeEncrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        model,
                        false
                );
            }
        }

        if (osRelease == null) {
            // Taken straight from Build and never stored; the webViewUserAgent step below compares
            // this value with the stored release.
            osRelease = Build.VERSION.RELEASE;
        }
        if (deviceType == 0) {
            // 0 is the unset marker; a helper result of 0 leads to another lookup on the next
            // pass.
            deviceType = DeviceInfo.getDeviceType(APCore.getContext());
        }

        // 显示度量
        DisplayMetrics dm = DisplayUtils.getResourceMetrics(APCore.getContext());
        // With no DisplayMetrics the whole block is skipped and the four display values stay 0.
        // Inside it, a stored 0 counts as missing, so the live metric is used and then saved.
        if (dm != null) {
            density = prefs.getFloat(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (density == 0) {
                density = dm.density;
                prefs.putFloat(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        density
                );
            }

            densityDpi = prefs.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (densityDpi == 0) {
                densityDpi = dm.densityDpi;
                prefs.putInt(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        densityDpi
                );
            }

            // Index 0 holds the width and index 1 the height, as used below.
            int[] screenSize = CoreUtils.getScreenSize(APCore.getContext());

            screenWidth = prefs.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (screenWidth == 0) {
                screenWidth = screenSize[0];
                prefs.putInt(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        screenWidth
                );
            }

            screenHeight = prefs.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (screenHeight == 0) {
                screenHeight = screenSize[1];
                prefs.putInt(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        screenHeight
                );
            }
        }

        // 网络类型
        String networkName = DeviceInfo.getNetworkTypeName(APCore.getContext());
        // SSID and BSSID are looked up only on the network type matching the decoded value; an
        // SSID equal to a second decoded value is treated like an empty one and fetched again.
        if (networkName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (wifiSsid == null || wifiSsid.equals("")
                    || wifiSsid.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                wifiSsid = DeviceInfo.getWifiSsid(APCore.getContext());
            }
            if (wifiBssid == null || wifiBssid.equals("")) {
                wifiBssid = DeviceInfo.getWifiBssid(APCore.getContext());
            }
        }

        // 包信息与版本
        if (packageName == null) {
            // If getPackageName throws, the field keeps the value read from prefs and the app
            // lookups below receive it.
            packageName = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );
            if (!hasText(packageName)) {
                try {
                    packageName = APCore.getContext().getPackageName();
                    prefs.putStringMaybeEncrypted(
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            packageName,
                            false
                    );
                } catch (Exception e) {
                    LogUtils.w(logTag, e.toString());
                    CoreUtils.handleExceptions(e);
                }
            }
        }

        if (appName == null) {
            // appName is filled from AppInfoUtils.getAppVersionName and appVersionName below from
            // getAppLabel; the public getters use the same pairing, so both places must change
            // together.
            appName = AppInfoUtils.getAppVersionName(APCore.getContext(), packageName);
        }

        // Not stored in prefs; while it is 0 every pass queries the package again.
        if (appVersionCode == 0) {
            appVersionCode = AppInfoUtils.getAppVersionCode(APCore.getContext(), packageName);
        }

        if (appVersionName == null) {
            appVersionName = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );
            if (!hasText(appVersionName)) {
                // Same stored-first rule; the label from AppInfoUtils is saved so later passes
                // reuse it.
                appVersionName = AppInfoUtils.getAppLabel(APCore.getContext(), packageName);
                prefs.putStringMaybeEncrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        appVersionName,
                        false
                );
            }
        }

        // SDK int
        sdkInt = prefs.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A stored 0 means never saved; the live SDK level is then used and written.
        if (sdkInt == 0) {
            sdkInt = Build.VERSION.SDK_INT;
            prefs.putInt(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    sdkInt
            );
        }

        // 签名散列（appSignature）
        if (appSignature == null) {
            // Read from prefs first; only an empty stored value triggers computing the signature
            // and saving it.
            appSignature = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );
            if (!hasText(appSignature)) {
                appSignature = PackageSignatureUtils.getSignatureBase64(APCore.getContext());
                prefs.putStringMaybeEncrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        appSignature,
                        false
                );
            }
        }

        // 0 is the unset marker, so a helper result of 0 is looked up again on the next pass.
        if (networkTypeId == 0) {
            networkTypeId = DeviceInfo.getNetworkTypeId(APCore.getContext());
        }
        if (timeZoneOffsetHours == 0) {
            timeZoneOffsetHours = DeviceInfo.getTimeZoneOffsetHours();
        }

        if (CoreUtils.isEmpty(webViewUserAgent)) {
            // The stored user agent is reused only while the stored OS release equals osRelease;
            // after a system update the mismatch forces a fresh DeviceInfo.getUserAgent call and
            // both values are saved again. Example: stored "12", current "13" takes the else
            // branch.
            String savedOs = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );
            if (osRelease.equals(savedOs)) {
                // 系统版本未变，则复用本地存储的值
                webViewUserAgent = prefs.getStringMaybeDecrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        "", false
                );
                // Release unchanged but no user agent stored: fetch it and save it together with
                // the release.
                if (!hasText(webViewUserAgent)) {
                    webViewUserAgent = DeviceInfo.getUserAgent(APCore.getContext());
                    prefs.putStringMaybeEncrypted(
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            webViewUserAgent,
                            false
                    );
                    prefs.putStringMaybeEncrypted(
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            osRelease,
                            false
                    );
                }
            } else {
                // Release changed or never stored: the old user agent is discarded and a fresh one
                // is saved with the current release.
                webViewUserAgent = DeviceInfo.getUserAgent(APCore.getContext());
                prefs.putStringMaybeEncrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        webViewUserAgent,
                        false
                );
                prefs.putStringMaybeEncrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        osRelease,
                        false
                );
            }
        }

        // 同步到全局缓存
        AppInfoCache.cachedUserAgent = webViewUserAgent;

        // 开机时间
        if (bootTime == 0) {
            // Filled once; 0 is the unset marker.
            bootTime = DeviceInfo.getBootTimeMicros();
        }

        // 存储 内存 / 可用
        if (totalMemory == 0) {
            // totalMemory and dataDirSize below are read once from StorageUtils and kept while
            // non-zero.
            totalMemory = StorageUtils.getTotalMemory();
        }
        if (dataDirSize == 0) {
            dataDirSize = StorageUtils.getDataSize();
        }

        // Locale
        if (locale == null || locale.equals("")) {
            // Locale.toString() joins language and country with an underscore, for example
            // "en_US".
            locale = Locale.getDefault().toString();
        }

        // GA ID（根据隐私设置决定）
        if (gaid == null) {
            // Repeats the initGaid gate inline: a controller that denies GAID supplies the value
            // itself, otherwise the stored value is used and GaidFetchTask refreshes it in the
            // background.
            boolean canUseGaid = true;
            APDeviceParamsController deviceParams = APCore.getDeviceParams();
            if (deviceParams != null) {
                canUseGaid = deviceParams.canUseGaid();
            }
            if (!canUseGaid) {
                APDeviceParamsController gaidParams = APCore.getDeviceParams();
                gaid = gaidParams != null
                        ? gaidParams.getGaid()
                        : "";
            } else {
                gaid = prefs.getStringMaybeDecrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        "", false
                );
                APThreadPool.getInstance().exec(new GaidFetchTask(this));
            }
        }

        // APK base64
        if (apkBase64 == null) {
            // Runs on the calling thread inside this synchronized pass, so reading and zipping a
            // large entry holds the lock for that long.
            apkBase64 = readApkBase64();
        }

        // UA
        if (TextUtils.isEmpty(userAgent)) {
            // Comparing the result with defaultUserAgent below tells a missing stored value apart
            // from a real one.
            userAgent = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    defaultUserAgent,
                    false
            );
            // Nothing stored yet: pick one of the two fixed user agents and save it, so later
            // passes skip this branch.
            if (userAgent.equals(defaultUserAgent)) {
                if (ShareUriHelper.hasPrimaryClass()) {
                    userAgent = primaryUserAgent;
                } else {
                    userAgent = fallbackUserAgent;
                }
                prefs.putStringMaybeEncrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        userAgent,
                        false
                );
            }
        }

        // extraHeaders
        extraHeaders = new HashMap<>();
        // The map is replaced on every pass, so its only entry always tracks the current
        // userAgent.
        extraHeaders.put(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),
                userAgent
        );

        // 构建时间
        if (TextUtils.isEmpty(buildTime)) {
            // Build.TIME is the build timestamp in milliseconds, kept as its decimal string.
            buildTime = String.valueOf(Build.TIME);
        }

        // sdkVersion
        if (CoreUtils.isEmpty(sdkVersion)) {
            // Filled only while empty; APCore supplies the value.
            sdkVersion = APCore.getSdkVersion();
        }

        // collectNetworkInfo is not synchronized and runs on a pool thread, so its fields may
        // still be empty when toParamMap or toJsonPayload run right after this pass; any Throwable
        // is logged, not rethrown.
        APThreadPool.getInstance().exec(new Runnable() {
            @Override
            public final void run() {
                try {
                    DeviceInfoCollector.this.collectNetworkInfo();
                } catch (Throwable e) {
                    LogUtils.e(
                            StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}
                            ),
                            String.valueOf(e)
                    );
                }
            }
        });

        // Only read from prefs here; nothing in this class stores it.
        if (CoreUtils.isEmpty(channelId)) {
            channelId = prefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );
        }

        String[] missingPerms = PermissionUtils.filterDeniedPermissions(
                APCore.getContext(),
                permissionsToCheck
        );
        // Set only when every listed permission is granted; a non-empty result leaves the flag
        // unchanged.
        if (missingPerms.length == 0) {
            allPermissionsGranted = true;
        }
    }

    /**
     * Each field is filled only while empty or 0, except vpnFlag, which is refreshed on every run;
     * an exception ends the method and leaves the later fields as they were.
     */
    private void collectNetworkInfo() throws Throwable {
        if (CoreUtils.isEmpty(ipv4Address)) {
            ipv4Address = DeviceInfo.getLanIpAddress();
        }
        if (TextUtils.isEmpty(romVersion)) {
            // Fetched once and then kept for the process.
            romVersion = RomVersionUtils.getRomVersion();
        }
        if (CoreUtils.isEmpty(releaseCodename)) {
            releaseCodename = Build.VERSION.CODENAME;
        }
        if (CoreUtils.isEmpty(networkTypeName)) {
            networkTypeName = DeviceInfo.getNetworkTypeName(APCore.getContext());
        }
        if (CoreUtils.isEmpty(ipv6Address)) {
            ipv6Address = DeviceInfo.getIpAddress();
        }
        if (CoreUtils.isEmpty(dnsServers)) {
            dnsServers = DnsServerResolver.getDnsServers(APCore.getContext());
        }
        // Recomputed on every run, so it follows VPN changes between collections.
        vpnFlag = NetworkUtils.isVpnActive() ? 1 : 0;

        // Index 0 is the proxy host and index 1 the port as text.
        String[] proxyInfo = NetworkUtils.getProxyInfo(APCore.getContext());
        if (CoreUtils.isEmpty(proxyHost)) {
            proxyHost = proxyInfo[0];
        }
        if (proxyPort == 0) {
            // 0 is the unset marker; the port text goes through Integer.parseInt, which throws on
            // non-numeric text, ending the method before the SIM and hashed id steps, and the pool
            // task then logs the Throwable.
            proxyPort = Integer.parseInt(proxyInfo[1]);
        }
        try {
            // SIM codes are read only when the remote config enables it. Example: operator
            // "310260" gives mcc "310" and mnc "26", since only characters 3 and 4 are taken. Any
            // exception is swallowed and leaves mcc and mnc unchanged.
            if (APConfigManager.getInstance().getConfig().isSimOperatorEnabled()) {
                String simOp = DeviceInfo.getSimOperator(APCore.getContext());
                if (CoreUtils.isNotEmpty(simOp)) {
                    mcc = simOp.substring(0, 3);
                    mnc = simOp.substring(3, 5);
                }
            }
        } catch (Exception ignore) {
            // 忽略
        }
        if (CoreUtils.isEmpty(hashedDeviceId)) {
            // Uses uuid, which is still null when the permission gate in collectDeviceInfo was not
            // met.
            hashedDeviceId = DeviceInfo.getOperatorName(APCore.getContext(), uuid);
        }
    }

    /* =========================================================
     *  转换输出
     * ========================================================= */

    /**
     * 采集入参（请求参数 Map）
     */
    public final Map<String, Object> toParamMap() {
        // 若 OAID 尚未拉取，先拉一次
        if (CoreUtils.isEmpty(oaid)) {
            // OAID is fetched lazily here because collectDeviceInfo never sets it.
            oaid = OaidHelper.getOaid(APCore.getContext());
        }

        // Values go into this map unconverted: strings may be null and numbers are boxed, unlike
        // the JSON payload.
        Map<String, Object> map = new HashMap<>();

        try {
            SecurePrefs securePrefs = SecurePrefs.getInstance(APCore.getContext());

            // The IMEI key gets the live field when it has text and differs from a decoded value;
            // otherwise it gets the stored copy. If nothing is stored, the field is sent as is,
            // possibly null.
            String savedImei = securePrefs.getStringMaybeDecrypted(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "", false
            );

            if (hasText(savedImei)) {
                if (imei != null && hasText(imei)
                        && !imei.equals(
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
                ) {
                    map.put(
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            imei
                    );
                } else {
                    map.put(
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            savedImei
                    );
                }
            } else {
                map.put(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        imei
                );
            }
        } catch (Exception e) {
            // A failure here is logged and reported, and the map is built on without the IMEI
            // entry.
            LogUtils.w(
                    logTag,
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    e
            );
            CoreUtils.handleExceptions(e);
        }

        // 设备标识
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), androidId);

        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), packageName);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uuid);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), brand);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), manufacturer);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), model);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), osRelease);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), density);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), densityDpi);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), screenWidth);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), screenHeight);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), networkTypeId);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), wifiSsid);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), wifiBssid);
        map.put(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),
                packageName
        );
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uuidHash);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appName);

        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appVersionCode);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), timeZoneOffsetHours);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ipv4Address);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), webViewUserAgent);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), webViewUserAgent);

        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), bootTime);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), totalMemory);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appId);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sdkVersion);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sdkName);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), locale);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceType);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appVersionCode);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appVersionName);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appVersionName);

        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sdkInt);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), gaid);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), oaid);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appSignature);

        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), apkBase64);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), romVersion);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), buildTime);
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extraHeaders);

        // orientation 判断：1-竖屏（或读取失败）；3-其他
        int oriNum = 1;
        try {
            int ori = APCore.getContext().getResources().getConfiguration().orientation;
            // The flat map codes non-portrait as 3 while toJsonPayload codes the same case as 2,
            // so the two outputs disagree on that value.
            oriNum = ori == Configuration.ORIENTATION_PORTRAIT ? 1 : 3;
        } catch (Exception e) {
            LogUtils.w(logTag, e.toString());
            CoreUtils.handleExceptions(e);
        }
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), oriNum);

        // Skipped entirely when null, so the key is absent rather than null.
        if (extraInfo != null) {
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extraInfo);
        }
        return map;
    }

    public static Context getContext() {
        // Static so GaidFetchTask and the lazy getters can reach APCore's context without an
        // instance.
        return APCore.getContext();
    }

    /**
     * 采集 JSON 有效载荷
     */
    public final Map<String, Object> toJsonPayload() {
        // Builds several JSON objects, each filled in its own try block, so a JSONException in one
        // leaves the keys already put in that object and does not affect the others; each object
        // is added to the map even when partly filled.
        Map<String, Object> map = new HashMap<>();

        JSONObject adSceneObj = new JSONObject();
        try {
            // Release id, config version and session id are taken from Config and APCore at call
            // time, not from collected fields.
            adSceneObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(Config.RELEASE_ID)
            );
            adSceneObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    APCore.getConfigVersion()
            );
            adSceneObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    APCore.getSessionId()
            );
        } catch (JSONException e) {
            LogUtils.w(logTag, e.toString());
        }
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adSceneObj);

        JSONObject mainObj = new JSONObject();
        try {
            // 若 OAID 空，拉取
            if (CoreUtils.isEmpty(oaid)) {
                // Same lazy OAID fetch as in toParamMap, so whichever output is built first fills
                // the field.
                oaid = OaidHelper.getOaid(APCore.getContext());
            }

            // 空值
            mainObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ""
            );
            mainObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    ""
            );
            mainObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            mainObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );

            // 设备标识对象
            JSONObject deviceObj = new JSONObject();
            deviceObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(imei)
            );
            deviceObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(imeiMd5)
            );
            deviceObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(androidId)
            );
            deviceObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(androidIdMd5)
            );
            deviceObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(oaid)
            );

            // Refreshed only when an OAID is known; otherwise the earlier hash, or "" via
            // nullToEmpty, is sent.
            if (CoreUtils.isNotEmpty(oaid)) {
                oaidMd5 = CoreUtils.md5(oaid);
            }
            deviceObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(oaidMd5)
            );
            deviceObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(gaid)
            );
            mainObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    deviceObj
            );

            // 屏幕信息
            JSONObject scrObj = new JSONObject();
            // Display values go in as numbers and are 0 when DisplayMetrics was unavailable during
            // collection.
            scrObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    screenWidth
            );
            scrObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    screenHeight
            );
            scrObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    densityDpi
            );
            scrObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    density
            );
            mainObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    scrObj
            );

            // 硬件与存储
            JSONObject hwObj = new JSONObject();
            hwObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), nullToEmpty(hardware));
            hwObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), nullToEmpty(model));
            hwObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), nullToEmpty(brand));
            // Memory and data size are sent as longs and are 0 if never read.
            hwObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), totalMemory);
            hwObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dataDirSize);
            mainObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    hwObj
            );

            // 系统信息
            JSONObject osObj = new JSONObject();
            // Mixes the fixed SDK name with collected release, user agent and codename.
            osObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sdkName);
            osObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), nullToEmpty(osRelease));
            osObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), nullToEmpty(webViewUserAgent));
            osObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), nullToEmpty(releaseCodename));
            mainObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    osObj
            );

        } catch (JSONException e) {
            LogUtils.w(logTag, e.toString());
        }
        map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mainObj);

        JSONObject netObj = new JSONObject();
        try {
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(networkTypeName)
            );
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(ipv6Address)
            );
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(ipv4Address)
            );

            // dns 数组
            JSONArray dnsArr = new JSONArray();
            // The array stays empty when no servers were found, so the DNS key is always present.
            if (dnsServers != null && dnsServers.length > 0) {
                for (int i = 0; i < dnsServers.length; i++) {
                    dnsArr.put(i, dnsServers[i]);
                }
            }
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    dnsArr
            );

            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    vpnFlag
            );
            // proxyHost and proxyPort are those read on the pool thread; they are "" and 0 when
            // that run has not finished.
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(proxyHost)
            );
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    proxyPort
            );
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(wifiBssid)
            );
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(wifiSsid)
            );
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(ipAddress)
            );
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(mcc)
            );
            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(mnc)
            );

            netObj.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(hashedDeviceId)
            );

        } catch (JSONException e) {
            LogUtils.w(logTag, e.toString());
        }
        map.put(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),
                netObj
        );

        // Added as an empty object, so the key is always present.
        JSONObject skObj = new JSONObject();
        map.put(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                skObj
        );

        JSONObject appObj = new JSONObject();
        try {
            appObj.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(appId)
            );
            appObj.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(appVersionName)
            );

            // orientation：1-竖，2-横
            orientation = 1;
            try {
                int ori = getContext().getResources().getConfiguration().orientation;
                // Also writes the orientation field, so this call changes instance state.
                orientation = ori == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
            } catch (Exception e) {
                LogUtils.w(logTag, e.toString());
            }
            appObj.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    orientation
            );

            appObj.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(packageName)
            );
            appObj.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(appName)
            );
            // String.valueOf never returns null, so nullToEmpty changes nothing here; a code of 0
            // is sent as "0".
            appObj.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(String.valueOf(appVersionCode))
            );
            // Sent as it was reloaded at the start of the last collectDeviceInfo pass.
            appObj.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(cachedHash)
            );

        } catch (JSONException e) {
            LogUtils.w(logTag, e.toString());
        }
        map.put(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),
                appObj
        );

        JSONObject ext = new JSONObject();
        try {
            ext.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(timeZoneId)
            );
            ext.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(timeZoneOffsetSeconds)
            );
            ext.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(timeZoneId)
            );
            ext.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(localeString)
            );
            ext.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    nullToEmpty(language)
            );

            // Both language arrays are sent empty when nothing was collected, keeping their keys
            // present.
            JSONArray languageTagArr = new JSONArray();
            if (languageTags != null && languageTags.length > 0) {
                for (int i = 0; i < languageTags.length; i++) {
                    languageTagArr.put(i, languageTags[i]);
                }
            }
            ext.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    languageTagArr
            );

            JSONArray localeLanguageArr = new JSONArray();
            if (localeLanguages != null && localeLanguages.length > 0) {
                for (int i = 0; i < localeLanguages.length; i++) {
                    localeLanguageArr.put(i, localeLanguages[i]);
                }
            }
            ext.put(
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    localeLanguageArr
            );

        } catch (JSONException e) {
            LogUtils.w(logTag, e.toString());
        }
        map.put(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),
                ext
        );

        // Timestamp taken when this payload is built, not when the data was collected.
        map.put(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),
                System.currentTimeMillis()
        );

        return map;
    }

    /**
     * Sets three of the four header fields; headerKey is left as it was.
     */
    private void setHeaders(String name,
                            String value,
                            String extra) {
        headerName = name;
        headerValue = value;
        headerExtra = extra;
    }

    /**
     * Both keys hold 0; a failure is printed and the object built so far is returned.
     */
    private static JSONObject zeroJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject nullJson() {
        JSONObject result = new JSONObject();
        try {
            // nullToEmpty(null) gives "", so the key holds an empty string rather than being
            // dropped.
            result.put(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    nullToEmpty(null)
            );
        } catch (Exception e) {
            LogUtils.e(
                    logTag,
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    e
            );
        }
        return result;
    }

    private static String emptyString() {
        return "";
    }

    /**
     * Repeats collectDeviceInfo's package-name and app-name steps so the name is available before
     * any collection. It retries only while appName is empty, and the inner null check means a
     * name that came back as "" is not queried again.
     */
    public final String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            if (packageName == null) {
                SecurePrefs securePrefs = SecurePrefs.getInstance(getContext());
                packageName = securePrefs.getStringMaybeDecrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        "", false
                );
                if (!hasText(packageName)) {
                    try {
                        packageName = getContext().getPackageName();
                        securePrefs.putStringMaybeEncrypted(
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                packageName,
                                false
                        );
                    } catch (Exception ex) {
                        LogUtils.w(logTag, ex.toString());
                        CoreUtils.handleExceptions(ex);
                    }
                }
            }
            if (appName == null) {
                appName = AppInfoUtils.getAppVersionName(APCore.getContext(), packageName);
            }
        }
        return appName;
    }

    /**
     * Unlike the name getters, this queries again whenever the code is 0, so a failed lookup is
     * retried on every call.
     */
    public final int getAppVersionCode() {
        if (appVersionCode == 0) {
            if (packageName == null) {
                SecurePrefs securePrefs = SecurePrefs.getInstance(getContext());
                packageName = securePrefs.getStringMaybeDecrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        "", false
                );
                if (!hasText(packageName)) {
                    try {
                        packageName = getContext().getPackageName();
                        securePrefs.putStringMaybeEncrypted(
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                packageName,
                                false
                        );
                    } catch (Exception ex) {
                        LogUtils.w(logTag, ex.toString());
                        CoreUtils.handleExceptions(ex);
                    }
                }
            }
            appVersionCode = AppInfoUtils.getAppVersionCode(APCore.getContext(), packageName);
        }
        return appVersionCode;
    }

    public final String getAppVersionName() {
        if (TextUtils.isEmpty(appVersionName)) {
            if (packageName == null) {
                // Unlike the other getters, this builds a new SecurePrefs instead of using
                // getInstance.
                SecurePrefs securePrefs = new SecurePrefs(getContext());
                packageName = securePrefs.getStringMaybeDecrypted(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        "", false
                );
                if (!hasText(packageName)) {
                    try {
                        packageName = getContext().getPackageName();
                        securePrefs.putStringMaybeEncrypted(
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                packageName,
                                false
                        );
                    } catch (Exception ex) {
                        LogUtils.w(logTag, ex.toString());
                        CoreUtils.handleExceptions(ex);
                    }
                }
            }
            if (appVersionName == null) {
                // Uses getAppLabel, matching the pairing in collectDeviceInfo.
                appVersionName = AppInfoUtils.getAppLabel(APCore.getContext(), packageName);
            }
        }
        return appVersionName;
    }

    private String getRomVersion() {
        return romVersion;
    }

    /**
     * Any exception, including one from buildStorageKey, yields "".
     */
    private String loadStoredHash() {
        String result = "";
        try {
            SecurePrefs securePrefs = SecurePrefs.getInstance(getContext());
            result = securePrefs.getStringMaybeDecrypted(buildStorageKey(), "", false);
        } catch (Exception ex) {
        }
        return result;
    }

    private void storeHash(String value) {
        // The field is updated before the write, so if saving fails the new value still holds in
        // memory until the next collectDeviceInfo pass reloads it from prefs.
        cachedHash = value;
        try {
            SecurePrefs securePrefs = SecurePrefs.getInstance(getContext());
            securePrefs.putStringMaybeEncrypted(buildStorageKey(), value, false);
        } catch (Exception ex) {
        }
    }

    /**
     * The key changes whenever the package, release id, app name or version code changes, so a
     * hash stored by an older app version is not found after an upgrade. Example: version code 41
     * to 42 yields a different md5 and loadStoredHash returns "". Calling getAppName and
     * getAppVersionCode here may trigger their lazy lookups.
     */
    final String buildStorageKey() {
        // key = md5(packageName + RELEASE_ID + appName + appVersionCode)
        String keyRaw = getContext().getPackageName()
                + Config.RELEASE_ID
                + getAppName()
                + getAppVersionCode();
        return CoreUtils.md5(keyRaw);
    }
}
