/*
 * Static helpers for device, permission, network, display, preference, view and download work,
 * most of which pass the call straight to one helper class such as DeviceInfo, PermissionUtils,
 * AppInfoUtils, CryptoUtils, ViewUtils or ApiRequestSender. The class itself holds only one field
 * beyond its log tag: a Random shared by getRandom. getUA additionally caches a user-agent string
 * in AppInfoCache. Many methods check for a null Context or argument and return a neutral value
 * such as false, null or -1 instead of throwing. Each downloadFile overload calls
 * FileDownloader.setup before creating its task, so no separate setup call is required first.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.config.Config;
import com.ap.android.trunk.sdk.core.utils.notch.NotchUtils;
import com.ap.android.trunk.sdk.core.utils.http.ApiRequestSender;
import com.ap.android.trunk.sdk.core.utils.http.MapHttpCallback;
import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.FileDownloadListener;
import com.liulishuo.filedownloader.wrap.FileDownloader;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CoreUtils {
    /**
     * Log tag for the warnings written by getRandom and exitGame.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * One generator serves every getRandom call, so no new Random is created per call.
     */
    private static final Random random = new Random();

    /**
     * 获取一个[0, bound]之间的随机数
     *
     * @param bound 上界（包含）
     * @return 随机数
     */
    public static int getRandom(int bound) {
        int result = 0;
        try {
            // The bound is inclusive because one is added first: bound 5 gives nextInt(6), which
            // yields 0 to 5. A negative bound, or Integer.MAX_VALUE (which overflows to a negative
            // number), makes nextInt throw IllegalArgumentException. That exception is caught, so
            // the method returns 0.
            result = random.nextInt(bound + 1);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            handleExceptions(e);
        }
        return result;
    }

    /**
     * 判断某个class是否存在
     * @param className 完带包名的class路径
     * @return true 存在; false 不存在
     */
    public static boolean isClassExist(String className) {
        // Class.forName also initializes the class. Catching Throwable rather than Exception means
        // ClassNotFoundException, NoClassDefFoundError and ExceptionInInitializerError all yield
        // false.
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 获取当前app的appid
     *
     * @param context Context
     * @return appid
     */
    public static String getAppID(Context context) {
        return AppPrefs.getString(context);
    }

    /**
     * 过滤出尚未授权的权限
     *
     * @param context     Context
     * @param permissions 权限数组
     * @return 尚未授权的权限数组
     */
    public static String[] filterUngrantedPermission(Context context, String... permissions) {
        // Without a context, nothing can be checked, so the whole input array comes back and every
        // permission counts as not granted.
        if (context == null) {
            return permissions;
        }
        return PermissionUtils.filterDeniedPermissions(context, permissions);
    }

    /**
     * 根据ApiName获取对应的url
     *
     * @param context Context
     * @param apikey  ApiName
     * @return URL字符串
     */
    public static String getAPI(Context context, String apikey) {
        // The context is not used; this returns the same URL as getUrlByAPIKey for the same key.
        return ApiRequestSender.buildUrl(apikey);
    }

    /**
     * 通过反射添加跟踪请求的打点
     */
    public static void reportTickRequestEvent(String tag, String pkgName, String ts) {
        try {
            // The target class and method are found by reflection, so this code compiles without a
            // direct reference to them; the class name is passed through splicing first. The
            // method is looked up with three String parameters and invoked with the class as its
            // target. Any lookup or invocation failure goes to handleExceptions, and the event is
            // not sent.
            Class<?> clz = RefUtils.getClass(splicing(StringDecoder.decode(new byte[]{}, new byte[]{})));
            Method method = RefUtils.getMethod(clz, StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, String.class, String.class);
            RefUtils.invokeMethod(clz, method, tag, pkgName, ts);
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    /**
     * 判断用户是否“选择不再询问了”
     *
     * @param activity activity的引用
     * @param permission 权限
     * @return 结果
     */
    public static boolean isPermissionSlienceDenied(Activity activity, String permission) {
        // A missing activity or permission gives false, so "silently denied" is reported only when
        // PermissionUtils says no rationale should be shown for a real permission.
        if (isEmpty(activity) || isEmpty(permission)) {
            return false;
        } else {
            return !PermissionUtils.shouldShowRationale(activity, permission);
        }
    }

    /**
     * 判断某个权限是否授权
     *
     * @param context    当前的Context
     * @param permission 需要判断的权限
     * @return 是否成功授权
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // A null context or permission is reported as not granted rather than causing an
        // exception.
        if (context == null || permission == null) {
            return false;
        }
        return PermissionUtils.hasPermission(context, permission);
    }

    /**
     * 发送post请求
     * 
     * @param baseUrl url链接
     * @param data    post参数
     * @param cb      httpCallback
     */
    public static void postRequest(String baseUrl, Map<String, Object> data, MapHttpCallback cb) {
        // Plain post; postRequestWithFlag below differs only by going through
        // ApiRequestSender.postRequest with the extra flag set to true.
        ApiRequestSender.post(baseUrl, data, cb);
    }

    /**
     * 发送post请求（附带额外标志）
     * 
     * @param baseUrl       url链接
     * @param data          post参数
     * @param cb            httpCallback
     */
    public static void postRequestWithFlag(String baseUrl, Map<String, Object> data, MapHttpCallback cb) {
        ApiRequestSender.postRequest(baseUrl, data, true, cb);
    }

    /**
     * 传入两个对应的数组，生成一个map
     *
     * @param keys        map的key的数组
     * @param values      map的value的数组
     * @return 根据传参keys和values生成的map
     */
    public static Map<String, Object> buildMap(String[] keys, Object[] values) {
        // keys[i] is paired with values[i] by MapUtils.zipToMap; buildJson checks that both arrays
        // have the same length before calling this.
        return MapUtils.zipToMap(keys, values);
    }

    /**
     * 用系统浏览器打开一个url
     *
     * @param context Context
     * @param url     需要打开的url的字符串
     */
    public static void openUrlInBrowser(Context context, String url) {
        IntentUtils.openBrowser(context, url);
    }

    /**
     * 获取当前app的名字
     *
     * @param context Context
     * @return app的appname
     */
    public static String getAppName(Context context) {
        // No null check is made: the context's package name is read before delegating, so a
        // non-null context is required.
        return AppInfoUtils.getAppLabel(context, context.getPackageName());
    }

    /**
     * 设置context
     *
     * @param context 设置的context
     */
    public static void setContext(Context context) {
        // Stores the context in APCore, where code such as the second downloadFile overload reads
        // it back through APCore.getContext.
        APCore.setContext(context);
    }

    /**
     * 获取屏幕的长和宽（像素）
     *
     * @param context Context
     * @return 长宽的数组
     */
    public static int[] getScreenSize(Context context) {
        return DeviceInfo.getScreenSize(context);
    }

    /**
     * AES加密
     *
     * @param data   需要加密的数据
     * @param key    密钥
     * @param vector 偏移量
     * @return 加密后的数据
     */
    public static byte[] aesEncrypte(byte[] data, String key, String vector) {
        // The key and vector are passed as strings to CryptoUtils; aesDecrypte below must get the
        // same key and vector to reverse this.
        return CryptoUtils.encryptWithKey(data, key, vector);
    }

    /**
     * AES解密
     *
     * @param data   需要解密的数据
     * @param key    密钥
     * @param vector 偏移量
     * @return 解密后的数据
     */
    public static byte[] aesDecrypte(byte[] data, String key, String vector) {
        return CryptoUtils.decryptWithKey(data, key, vector);
    }

    /**
     * 判断网络是否是WIFI
     *
     * @param context Context
     * @return 结果
     */
    public static boolean isWIFI(Context context) {
        return DeviceInfo.isWifi(context);
    }

    /**
     * 获取网络类型的字符串
     *
     * @param context Context
     * @return 网络类型的字符串
     */
    public static String getNetName(Context context) {
        return DeviceInfo.getNetworkTypeName(context);
    }

    /**
     * 把一个JSONObject转成map
     *
     * @param obj JSONObject
     * @return 转换结果，失败时为null
     */
    public static Map<String, Object> jsonToMap(JSONObject obj) {
        try {
            // Any exception during conversion is swallowed and null is returned, so callers must
            // check for null.
            return JsonUtils.toMap(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判定某个包名的app是否已安装
     *
     * @param context     Context
     * @param packageName 包名
     * @return 结果
     */
    public static boolean isAppinstalled(Context context, String packageName) {
        // A null or empty package name returns false without querying the PackageManager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is absent, and a null context throws here
            // too. Both are caught, packageInfo stays null, and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            handleExceptions(e);
        }
        return packageInfo != null;
    }

    /**
     * 获取指定drawable的id
     *
     * @param context Context
     * @param name    id的name
     * @return id，若未找到则返回0
     */
    public static int getDrawableIdentifier(Context context, String name) {
        if (context == null || name == null) {
            // Bad input gives -1. A name that is not found gives 0, because
            // Resources.getIdentifier returns 0 in that case, so callers can tell the two apart.
            return -1;
        }
        Resources resources = context.getResources();
        // The resource type name comes from StringDecoder, and the lookup is limited to this app's
        // own package.
        return resources.getIdentifier(name, StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    /**
     * 获取指定id变量的id
     * 
     * @param context Context
     * @param idName  id的name
     * @return id，若未找到则返回-1
     */
    public static int getIDIdentifier(Context context, String idName) {
        if (context == null || idName == null) {
            return -1;
        }
        try {
            // Both null input and any exception from IdentifierGetter give -1.
            return IdentifierGetter.getIDIdentifier(context, idName);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String limit2Float(float number) {
        // The symbols for Locale.SIMPLIFIED_CHINESE are fixed, so the output does not change with
        // the device locale; the pattern itself comes from StringDecoder.
        DecimalFormat format = new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), DecimalFormatSymbols.getInstance(Locale.SIMPLIFIED_CHINESE));
        String result = format.format(number);
        // String.split treats its argument as a regular expression, so the decoded separator is
        // matched as a regex, not as literal text.
        String[] split = result.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // When the formatted text has no separator (one piece), or starts with the separator
        // (empty first piece), "0" is put in front of the whole text.
        if (split.length == 1 || split[0].equals("")) {
            result = "0".concat(String.valueOf(result));
        }
        return result;
    }

    /**
     * 判断所传的Context是否为竖屏
     * 
     * @param context Context
     * @return 结果
     */
    public static boolean isActivityPortrait(Context context) {
        if (context == null) {
            return false;
        }
        // Every orientation other than landscape, including undefined or square, counts as
        // portrait; a null context gives false.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 当前的activity是否是全屏
     *
     * @param activity 当前activity
     * @return 结果
     */
    public static boolean isActivityFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
        // Only the FLAG_FULLSCREEN bit in the window's layout attributes is tested; system UI
        // visibility flags are not looked at.
        return (attr.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 退出游戏进程
     * 
     * @param ctx Context
     */
    public static void exitGame(Context ctx) {
        if (ctx != null) {
            try {
                // The service name comes from StringDecoder and the result is cast straight to
                // ActivityManager.
                ActivityManager activityManager = (ActivityManager) ctx.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
                String packageName = ctx.getPackageName();
                List<Integer> pidList = new ArrayList<Integer>();
                // Only processes whose name equals the package name exactly are collected, so
                // secondary processes named with a suffix such as "package:remote" are left
                // running.
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                    if (appProcess.processName.equals(packageName)) {
                        pidList.add(appProcess.pid);
                    }
                }
                // The activity is finished before the kill loop, because killing this app's own
                // process stops the current thread, and no line after that runs.
                if ((ctx instanceof Activity)) {
                    if (!((Activity) ctx).isFinishing()) {
                        ((Activity) ctx).finish(); // 退出activity
                    }
                }

                for (int item : pidList) {
                    android.os.Process.killProcess(item);
                }
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
                handleExceptions(e);
            }
        }
        // This runs even when ctx is null or an exception was caught, so the process ends on every
        // path through the method.
        System.exit(0); // App进程完全退出
    }

    /**
     * 获取IMEI值
     * 
     * @param context {@link Context}
     * @return IMEI
     */
    public static String getIMEI(Context context) {
        if (context == null) {
            return null;
        }
        // When the permission named by StringDecoder is held, the value comes from
        // DeviceInfo.getPlaceholderId; otherwise, and for a null context, null is returned.
        if (isPermissionGranted(context, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return DeviceInfo.getPlaceholderId();
        }
        return null;
    }

    /**
     * Same permission gate as getIMEI, but the granted case returns DeviceInfo.getEmptyPair
     * instead of a single string.
     */
    private static String[] getDeviceIds(Context context) {
        if (context == null) {
            return null;
        }
        if (isPermissionGranted(context, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return DeviceInfo.getEmptyPair();
        }
        return null;
    }

    public static String getAndroidID(Context context) {
        if (context == null) {
            return null;
        }
        // Only the null check happens here; reading the value is left to DeviceInfo.
        return DeviceInfo.getAndroidId(context);
    }

    public static String getOAID(Context context) {
        if (context == null) {
            return null;
        }
        // The null check happens here; retrieval is delegated to OaidHelper.
        return OaidHelper.getOaid(context);
    }

    /**
     * 获取应用版本号
     * 
     * @param context Context
     * @return 应用版本号
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return null;
        }
        return AppInfoUtils.getAppVersionName(context, context.getPackageName());
    }

    public static String buildJson(String[] keys, Object[] values) {
        // Missing or mismatched arrays give null instead of a partial object: keys {"a","b"} with
        // values {1} returns null. Arrays of equal length are paired by buildMap and serialized
        // through JSONObject.
        if (keys == null || values == null || keys.length != values.length) {
            return null;
        }
        Map<String, Object> data = buildMap(keys, values);
        return new JSONObject(data).toString();
    }

    /**
     * 获取指定包名的icon的drawable
     */
    public static Drawable getInstalledAppIcon(Context context, String packageName) {
        // A null context or a null or empty package name returns null before AppInfoUtils is
        // called.
        if (context == null || packageName == null || packageName.equals("")) {
            return null;
        }
        return AppInfoUtils.getAppIconDrawable(context, packageName);
    }

    /**
     * 获取当前app的icon
     */
    public static Bitmap getAppIcon(Context context) {
        if (context == null) {
            return null;
        }
        // Unlike getInstalledAppIcon, this returns a Bitmap of the current app's icon rather than
        // a Drawable for another package.
        return AppInfoUtils.getAppIconBitmap(context);
    }

    /**
     * 获取指定包名的app的title
     */
    public static String getInstalledAppTitle(Context context, String packageName) {
        // Same guards as getInstalledAppIcon; the label lookup is shared with getAppName.
        if (context == null || packageName == null || packageName.equals("")) {
            return null;
        }
        return AppInfoUtils.getAppLabel(context, packageName);
    }

    /**
     * 判断在context中，permissions中的所有权限是否都已被授权
     *
     * @param context     Context
     * @param permissions 需要判断的权限集合
     * @return 结果
     */
    public static boolean isAllPermissionsGranted(Context context, String... permissions) {
        if (context == null || permissions == null) {
            // A null context or null array is reported as not granted, while an empty array
            // (handled next) is reported as granted.
            return false;
        }
        // 特殊情况，传入的permissions为空，则永远返回true
        if (permissions.length == 0) {
            return true;
        }
        // This works because filterUngrantedPermission returns only the denied permissions: with
        // {CAMERA, LOCATION} and LOCATION denied, one entry comes back, so the result is false.
        String[] deniedPermissions = filterUngrantedPermission(context, permissions);
        return deniedPermissions.length == 0;
    }

    /**
     * 判断手机是否处于横屏状态
     *
     * @param context Context
     * @return true 横屏; false 竖屏
     */
    public static boolean isPhoneInLandscape(Context context) {
        // Asks DeviceInfo for the device orientation, whereas isActivityPortrait reads the given
        // context's configuration.
        return DeviceInfo.isLandscape(context);
    }

    /**
     * 获取手机的屏幕高度
     *
     * @param context Context
     * @return 手机屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // getScreenHeight and getScreenWidth read DisplayUtils metrics, while getAppScreenHeight
        // and getAppScreenWidth read its display size, so compare values only within one pair.
        return DisplayUtils.getMetricsHeight(context);
    }

    /**
     * 获取手机的屏幕宽度
     *
     * @param context Context
     * @return 手机屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return DisplayUtils.getMetricsWidth(context);
    }

    /**
     * 获取app可以显示的高度
     *
     * @param context Context
     * @return app可以显示的高度
     */
    public static int getAppScreenHeight(Context context) {
        return DisplayUtils.getDisplayHeight(context);
    }

    /**
     * 获取app可以显示的宽度
     *
     * @param context Context
     * @return app可以显示的宽度
     */
    public static int getAppScreenWidth(Context context) {
        return DisplayUtils.getDisplayWidth(context);
    }

    /**
     * 返回包含异性屏判断等方法的类，刘海屏、水滴屏、挖孔屏等异形屏都可以使用
     * 
     * @return {@link NotchUtils}
     */
    public static NotchUtils getNotchUtils() {
        // Every notch helper below goes through this single NotchUtils instance.
        return NotchUtils.getInstance();
    }

    /**
     * 设置沉浸式状态栏全屏（使用挖孔屏适配）
     * 
     * @param activity {@link Activity}
     */
    public static void setFullScreenUseStatus(Activity activity) {
        // The second argument is passed as null; setFullScreenDontUseStatus does the same.
        getNotchUtils().applyFullScreenUseStatus(activity, null);
    }

    /**
     * 设置沉浸式状态栏 不占用状态栏区域（使用挖孔屏适配）
     *
     * @param activity {@link Activity}
     */
    public static void setFullScreenDontUseStatus(Activity activity) {
        getNotchUtils().applyFullScreenDontUseStatus(activity, null);
    }

    /**
     * 区别于{@link #setFullScreenDontUseStatus(Activity)}针对整个Activity，该接口是根据指定的Dialog做全面屏适配（异形屏）
     *
     * @param dialog {@link Dialog}
     */
    public static void adaptDialogForNotch(Dialog dialog) {
        // The returned instance is not used; adaptDialog is static and is called on the class.
        getNotchUtils();
        NotchUtils.adaptDialog(dialog);
    }

    public static void setSPValue(Context context, String key, Object value) {
        // A new SecurePrefs is made on each call. Only String, Integer and Float values are
        // written; any other type, and null, leaves the preferences unchanged.
        SecurePrefs securePrefs = new SecurePrefs(context);
        if (value instanceof String) {
            // Strings are written with the flag false; getSPValue2String reads with the same false
            // flag, so a value is read back the way it was stored.
            securePrefs.putStringMaybeEncrypted(key, (String) value, false);
        } else if (value instanceof Integer) {
            securePrefs.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            securePrefs.putFloat(key, (Float) value);
        }
    }

    public static String getSPValue2String(Context context, String key) {
        SecurePrefs securePrefs = new SecurePrefs(context);
        // A missing key returns the empty-string default, not null.
        return securePrefs.getStringMaybeDecrypted(key, "", false);
    }

    public static void removeSPValue(Context context, String key) {
        SecurePrefs securePrefs = new SecurePrefs(context);
        // Removes the key whatever type setSPValue stored under it.
        securePrefs.removeKey(key);
    }

    /**
     * 得到一个字符串的md5
     * 
     * @param text 需要计算的字符串
     * @return md5结果
     */
    public static String md5(String text) {
        // The digest is returned as upper-case hex by CryptoUtils.
        return CryptoUtils.hashToUpperHex(text);
    }

    /**
     * 从当前的控件树中移除自己
     * 
     * @param view view
     */
    public static void removeSelfFromParent(View view) {
        // Detaching is done by ViewUtils.removeFromParent; removeAllViews below clears a
        // container's children instead.
        ViewUtils.removeFromParent(view);
    }

    /**
     * 从当前控件、容器中移除所有的子控件
     * 
     * @param container 容器
     */
    public static void removeAllViews(ViewGroup container) {
        ViewUtils.removeChildViews(container);
    }

    /**
     * 扩大一个view的点击区域
     * 
     * @param view  {@link View}
     * @param delta 增加多少边距
     */
    public static void setTouchDelegate(View view, int delta) {
        // Grows the tappable area of the view by delta through a touch delegate set up in
        // ViewUtils.
        ViewUtils.expandTouchArea(view, delta);
    }

    public static int getMeasuredWidth(View view) {
        // Width and height are measured by separate ViewUtils calls, so reading both measures the
        // view twice.
        return ViewUtils.measureWidth(view);
    }

    public static int getMeasuredHeight(View view) {
        return ViewUtils.measureHeight(view);
    }

    /**
     * 粗绘View
     *
     * @param container 容器实例
     * @param aspectX   x轴的宽高比率
     * @param aspectY   y轴的宽高比率
     * @return 粗绘View
     */
    public static View heavyDrawViewByAspectRation(Object container, float aspectX, float aspectY) {
        // The container is typed as Object, so any type check is left to
        // ViewUtils.createAspectFitLayout.
        return ViewUtils.createAspectFitLayout(container, aspectX, aspectY);
    }

    /**
     * 判断对象是否为空
     *
     * @param obj 传入需判断的参数
     * @return true 为空; false 不为空
     */
    public static boolean isEmpty(Object obj) {
        // Shared emptiness test used by isPermissionSlienceDenied and negated by isNotEmpty.
        return EmptyUtils.isEmpty(obj);
    }

    /**
     * 根据APIKey获取URL
     *
     * @param apikey APIKey
     * @return URL
     */
    public static String getUrlByAPIKey(String apikey) {
        // Same result as getAPI, without its unused context parameter.
        return ApiRequestSender.buildUrl(apikey);
    }

    /**
     * 根据name获取string资源
     * 
     * @param context {@link Context}
     * @param name    resource的name
     * @return 获取的资源
     */
    public static String getResString(Context context, String name) {
        // There is no null guard: the context is used directly for both the identifier lookup and
        // getString.
        return context.getString(IdentifierGetter.getStringIdentifier(context, name));
    }

    /**
     * 获取当前活动window的activity
     *
     * @return 当前活动window的activity
     */
    public static Activity getCurrentResumedActivity() {
        // Comes from the activity tracking kept in ActivityHandler.
        return ActivityHandler.getCurrentResumedActivity();
    }

    public static void downloadFile(final Context ctx, String url, final SmallFileLoadListener cb) {
        // setup runs on every call, so this works without an earlier initialization of the
        // download library.
        FileDownloader.setup(ctx);
        // getExternalFilesDir returns null when shared storage is not available; that case goes
        // straight to cb.failed in the else branch.
        File saveFile = ctx.getExternalFilesDir(null);
        if (saveFile != null) {
            // A fixed subdirectory name from StringDecoder is appended. The result of mkdirs is
            // ignored, so a directory that already exists is not an error.
            File dirFilePath = new File(saveFile.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            dirFilePath.mkdirs();
            // setPath with true treats the path as a directory, and the library chooses the file
            // name inside it.
            FileDownloader.getImpl().create(url).setPath(dirFilePath.getAbsolutePath(), true).setListener(new FileDownloadListener() {
                // Set by whichever outcome reaches cb first, so cb gets at most one success or
                // failure even if several library callbacks fire for the task.
                boolean handled = false;

                @Override
                public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                public void completed(BaseDownloadTask task) {
                    // A completion without a target path counts as a failure, so success is only
                    // reported with a usable File.
                    if (task == null || TextUtils.isEmpty(task.getTargetFilePath())) {
                        fail(StringDecoder.decode(new byte[]{}, new byte[]{}), task);
                    } else {
                        this.succeed(task);
                    }
                }

                @Override
                public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Pause, error and warn all end the download as a failure for this caller.
                    fail(StringDecoder.decode(new byte[]{}, new byte[]{}), task);
                }

                @Override
                public void error(BaseDownloadTask task, Throwable e) {
                    fail(StringDecoder.decode(new byte[]{}, new byte[]{}), task);
                }

                @Override
                public void warn(BaseDownloadTask task) {
                    fail(StringDecoder.decode(new byte[]{}, new byte[]{}), task);
                }

                private void fail(String reason, BaseDownloadTask task) {
                    // Each failure callback still runs the file deletion below, even when cb has
                    // already been notified.
                    if (cb != null && (!handled)) {
                        handled = true;
                        cb.failed(reason);
                    }
                    // Any partial file at the target path is deleted; a deletion exception is
                    // ignored so it cannot reach the library's callback thread.
                    if (task != null && !TextUtils.isEmpty(task.getTargetFilePath())) {
                        try {
                            File saveFile = new File(task.getTargetFilePath());
                            saveFile.delete();
                        } catch (Exception e) {

                        }
                    }
                }

                private void succeed(BaseDownloadTask task) {
                    // Success needs a callback, a task and a target path, and must come before any
                    // failure.
                    if (cb != null && task != null && !TextUtils.isEmpty(task.getTargetFilePath()) && (!handled)) {
                        handled = true;
                        cb.success(new File(task.getTargetFilePath()));
                    }
                }
            }).start();
        } else {
            if (cb != null) {
                cb.failed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    public static void downloadFile(String path, String dirPath, String filename, final FileLoadListener listener) {
        FileDownloader.setup(APCore.getContext());
        // The target is an exact file (dirPath/filename), which is why setPath is given false: the
        // path is not treated as a directory.
        File file = new File(dirPath, filename);
        // onStsrt fires before the task starts. listener is not null-checked, so it must be
        // non-null.
        listener.onStsrt();
        FileDownloader.getImpl().create(path).setPath(file.getAbsolutePath(), false).setListener(new FileDownloadListener() {
            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The percentage is computed in float and truncated: 512 of 2048 bytes gives 0.25
                // × 100 = 25. A totalBytes of 0 gives Infinity or NaN, which cast to
                // Integer.MAX_VALUE or 0.
                listener.onProgress(soFarBytes, totalBytes, (int) (soFarBytes * 1.0f / totalBytes * 100));
            }

            @Override
            public void completed(BaseDownloadTask task) {
                // Only completion and error reach the listener; pause and warn call nothing in
                // this overload.
                listener.onFinished();
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                listener.onFailed();
            }

            @Override
            public void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    public static String getConfigValue() {
        // Returns the gaid field of the DeviceInfoCollector singleton as it is when called.
        return DeviceInfoCollector.getInstance().gaid;
    }

    public static String splicing(String str) {
        // Used by reportTickRequestEvent to build the reflected class name.
        return Config.splicing(str);
    }

    public static String getUA(Context context) {
        // The user agent is fetched once and kept in AppInfoCache.cachedUserAgent. While the
        // stored value is null or empty, every call asks DeviceInfo again.
        if (TextUtils.isEmpty(AppInfoCache.cachedUserAgent)) {
            AppInfoCache.cachedUserAgent = DeviceInfo.getUserAgent(context);
        }
        return AppInfoCache.cachedUserAgent;
    }

    public static void loadSmallFile(String url, String dirString, SmallFileLoadListener listener) {
        // Goes to FileUtils.downloadFile, not to either downloadFile overload in this class.
        FileUtils.downloadFile(url, dirString, listener);
    }

    public static boolean isNotEmpty(Object obj) {
        // True exactly when isEmpty returns false for the same object.
        return !isEmpty(obj);
    }

    public static void handleExceptions(Throwable throwable) {

    }

    public static String getMac(Context context) {
        return "";
    }
}
