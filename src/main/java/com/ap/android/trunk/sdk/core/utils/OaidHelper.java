/*
 * Looks up the device's OAID in the background and keeps it for later reads. startOaidFetch checks
 * a channel match, DeviceIdProvider.isOaidAllowed and API level 29, then hands two Runnables to
 * APThreadPool. OaidProbeTask builds a provider only when a probed class is present, while
 * OaidVendorInitTask picks one of many providers from Build fields and system properties. Each
 * task records its provider's isSupported answer in the shared oaidSupported flag and, on success,
 * writes the OAID through SecurePrefs. getOaid reads from SecurePrefs, or from APCore's device
 * params when OAID use is not allowed, so nothing useful comes back until a fetch has stored a
 * value.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.APDeviceParamsController;
import com.ap.android.trunk.sdk.core.config.Config;
import com.ap.android.trunk.sdk.core.utils.oaid.OaidCallback;
import com.ap.android.trunk.sdk.core.utils.oaid.OaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.RomDetector;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.AndroidDefaultOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.BrandOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.ContentProviderOaidImpl;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.DisplayMatchOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.FallbackOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.GenericOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.ManufacturerOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.NoContextOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.OaidReflectImpl;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.OtherVendorOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.PrefixOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.PropertyOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.ReflectionOaidImpl;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.ReflectionOaidProvider;
import com.ap.android.trunk.sdk.core.utils.oaid.impl.SettingsOaidProvider;
import com.ap.android.trunk.sdk.core.utils.pool.APThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OaidHelper {
    private static final int ANDROID_Q_API_LEVEL = 29;
    private static final String TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String OAID_STORE_KEY = StringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * Shared by both tasks: it starts true, each provider's isSupported result overwrites it, and
     * an onError callback clears it. The order in which the two tasks finish is not fixed here, so
     * whichever writes last decides the value.
     */
    private static final AtomicBoolean oaidSupported = new AtomicBoolean(true);

    /**
     * 在后台线程中异步获取 oaid
     *
     * @param context context
     */
    public static void startOaidFetch(Context context) {
        // Only the one decoded channel gets an OAID fetch. Any other Config.SDK_CHANNEL logs and
        // returns, leaving the store untouched, so getOaid keeps returning its default.
        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(Config.SDK_CHANNEL)) {
            LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // When OAID use is disallowed nothing is fetched, because getOaid then takes its value
        // from APCore's device params instead of the store.
        if (!DeviceIdProvider.isOaidAllowed()) {
            LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Below API 29 the method does nothing, so on those devices getOaid yields only what is
        // already stored, or its "" default.
        if (Build.VERSION.SDK_INT >= ANDROID_Q_API_LEVEL) {
            try {
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The two tasks are submitted independently and neither waits on the other. Both
                // may store an OAID, and both write oaidSupported.
                APThreadPool.getInstance().exec(new OaidProbeTask(context));
                APThreadPool.getInstance().exec(new OaidVendorInitTask(context));
            } catch (Throwable e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }

    /**
     * Returns the shared flag object itself rather than its current value, so a holder can read or
     * change the state that both tasks write.
     */
    private static AtomicBoolean getOaidSupported() {
        return oaidSupported;
    }

    /**
     * 需要先startOaidFetch
     *
     * @param context context
     * @return oaid
     */
    public static String getOaid(Context context) {
        // With OAID use disallowed the stored value is ignored. The controller from
        // APCore.getDeviceParams supplies the OAID, and a null controller gives "".
        if (!DeviceIdProvider.isOaidAllowed()) {
            String oaid = "";
            APDeviceParamsController deviceParamsController = APCore.getDeviceParams();
            if (deviceParamsController != null) {
                oaid = deviceParamsController.getOaid();
            }
            return oaid;
        }
        // Passes "" as the default for a missing entry, so before a fetch task has succeeded, or
        // where none ran, callers should expect an empty string.
        return SecurePrefs.getInstance(context).getStringMaybeDecrypted(OAID_STORE_KEY, "", false);
    }

    /**
     * Tries a provider backed by OaidReflectImpl, created only when at least one of three class
     * names resolves through CoreUtils.isClassExist. Otherwise the task only logs.
     */
    static final class OaidProbeTask implements Runnable {

        private final Context context;

        public OaidProbeTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {

            Context context = this.context;
            OaidProvider oaidProvider = null;

            // 任一指定类存在时才创建 provider
            if (CoreUtils.isClassExist(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    || CoreUtils.isClassExist(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    || CoreUtils.isClassExist(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                oaidProvider = new OaidReflectImpl(context);
            }

            // The provider stays null when none of the classes exist, and this check keeps
            // isSupported from being called on null.
            if (oaidProvider != null) {
                // Overwrites whatever the other task may have set, so a false here can replace a
                // true from OaidVendorInitTask, and the other way round.
                oaidSupported.set(oaidProvider.isSupported());

                if (oaidSupported.get()) {
                    // fetchOaid reports through one of three callbacks. Only onSuccess writes the
                    // store, and only onError clears the supported flag.
                    oaidProvider.fetchOaid(new OaidCallback() {
                        @Override
                        public void onSuccess(String oaid) {
                            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), oaid));
                            SecurePrefs.getInstance(context).putStringMaybeEncrypted(
                                    StringDecoder.decode(new byte[]{}, new byte[]{}), oaid, false);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A failure is only logged. Unlike onError, it leaves oaidSupported as
                            // isSupported set it.
                            LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                        }

                        @Override
                        public void onError() {
                            LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // Clears the shared flag even though isSupported said yes. A later
                            // true written by the other task can set it again.
                            oaidSupported.set(false);
                        }
                    });
                } else {
                    // isSupported said no, so the flag already holds false and nothing is fetched
                    // or stored.
                    LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            } else {
                // None of the probed classes exist, and oaidSupported is left as it was.
                LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * Chooses exactly one OaidProvider and then runs the same isSupported and fetch steps as
     * OaidProbeTask. The choice compares Build.MANUFACTURER and Build.BRAND case-insensitively
     * against decoded names, and also looks at Build.DISPLAY and system properties.
     */
    static final class OaidVendorInitTask implements Runnable {

        private final Context context;

        public OaidVendorInitTask(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {

            Context context = this.context;
            OaidProvider oaidProvider;

            // 按厂商、品牌、系统显示信息及属性值选择对应的 provider
            if (!(Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})))
                    && !(Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                // Only devices in neither of the two outer name groups reach this chain. The first
                // test that matches wins, so moving a branch earlier changes which provider a
                // device gets. Build.DISPLAY is upper-cased before the contains test, so that
                // token matches only if the decoded text is itself upper case, while the name
                // tests ignore case.
                if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || Build.DISPLAY.toUpperCase().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    oaidProvider = new DisplayMatchOaidProvider(context);
                } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    oaidProvider = new ManufacturerOaidProvider(context);
                } else if (!(Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})))
                        && TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))
                        && !(Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                    // Inner chain for devices that matched no earlier vendor group and whose
                    // checked property is empty. Properties are read with "" as the default, so an
                    // unset property counts as empty.
                    if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        oaidProvider = new BrandOaidProvider(context);
                    } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || !TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                        oaidProvider = new OtherVendorOaidProvider(context);
                    } else if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        oaidProvider = new AndroidDefaultOaidProvider(context);
                    } else if (!(Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})))
                            && TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                        // Devices outside the listed names that also have an empty property get
                        // these probes in order: an installed package via RomDetector, a property
                        // equal to a decoded value, any non-empty property, then the
                        // name-and-property test that yields NoContextOaidProvider.
                        // FallbackOaidProvider takes what is left.
                        if (!(Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                || !TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "")))
                                && !(Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                            if (RomDetector.isPackageInstalled(context)) {
                                oaidProvider = new ReflectionOaidProvider(context);
                            } else if (SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "")
                                    .equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                oaidProvider = new SettingsOaidProvider(context);
                            } else if (!TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                                oaidProvider = new PropertyOaidProvider(context);
                            } else if (!(Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                    || Build.BRAND.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{})))
                                    && TextUtils.isEmpty(SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), ""))) {
                                // The only provider here that is built without a Context.
                                oaidProvider = new NoContextOaidProvider();
                            } else {
                                oaidProvider = new FallbackOaidProvider(context);
                            }
                        } else {
                            // Reached when one of the names matched or the property in the
                            // condition above was non-empty.
                            oaidProvider = new PrefixOaidProvider(context);
                        }
                    } else {
                        // Reached when a name at this level matched or the checked property was
                        // non-empty.
                        oaidProvider = new ContentProviderOaidImpl(context);
                    }
                } else {
                    // Reached when a listed name matched or the property tested before the inner
                    // chain was non-empty.
                    oaidProvider = new GenericOaidProvider(context);
                }
            } else {
                // Devices in either outer name group use ReflectionOaidImpl directly and skip the
                // whole chain.
                oaidProvider = new ReflectionOaidImpl(context);
            }

            // Java's definite-assignment rule ensures every branch above set oaidProvider, so no
            // null check is needed, unlike in the probe task. The result overwrites the shared
            // flag.
            oaidSupported.set(oaidProvider.isSupported());
            if (oaidSupported.get()) {
                oaidProvider.fetchOaid(new OaidCallback() {
                    @Override
                    public void onSuccess(String oaid) {
                        LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), oaid));
                        // Writes the OAID as passed, with no check for empty, so that getOaid can
                        // return it.
                        SecurePrefs.getInstance(context).putStringMaybeEncrypted(
                                StringDecoder.decode(new byte[]{}, new byte[]{}), oaid, false);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                    }

                    @Override
                    public void onError() {
                        LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // As in the probe task, an error clears the shared flag unless the other
                        // task later writes true.
                        oaidSupported.set(false);
                    }
                });
            } else {
                // Nothing is fetched, and the flag already holds the false set just above.
                LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }
}
