/*
 * Holds one eagerly created instance with a table of ad platforms found by reflection, and hands
 * out new wrapper objects for them. At class load the constructor walks a fixed list of provider
 * class names. For each one present, it creates the provider and copies its name, version and
 * config into an AdPlatformHolder. It then creates each ad class the provider lists and sorts it
 * into the holder's slots by wrapper base type and marker annotation. Holders are stored by
 * platform name. getWrappedAD routes by APAdType to a per-type getter that picks a slot from
 * adTypeName and asks AdPlatformHolder.createWrapAD for a new instance, while
 * getSupportedPlatforms reports which holders fill any slot of a type.
 */
package com.ap.android.trunk.sdk.ad.base;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.base.annotation.AdComponentMarker;
import com.ap.android.trunk.sdk.ad.base.annotation.AdFeatureMarker;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.ap.android.trunk.sdk.ad.base.nativ.AdNativeWrapBase;
import com.ap.android.trunk.sdk.ad.base.splash.AdSplashWrapBase;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoWrapBase;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 广告管理器，单例模式。<br>
 * 此管理器负责维护所有广告平台的信息，通过它来获取WrapAD。
 *
 */
public class AdManager {

    /**
     * Declared before instance so it is already set when the constructor logs during class
     * initialization, since Java runs static initializers in text order; moving instance above it
     * would make the analysis log with a null tag.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Created during class initialization, so platform analysis runs exactly once, on first use of
     * AdManager, and its cost and any logged failures happen at that point.
     */
    private static final AdManager instance = new AdManager();

    /**
     * 当前支持的所有广告平台信息提供器类名
     */
    private final List<String> allSupportedADPlatformInfoProviderClasses = Arrays.asList(new String[]{"com.ap.android.trunk.sdk.ad.platform.adx.SdkConfig", "com.ap.android.trunk.sdk.ad.platform.dsp.SdkConfig", "com.ap.android.trunk.sdk.ad.platform.tpntick.TPNSDKConfig", "com.ap.android.trunk.sdk.ad.platform.uttick.SdkConfig", "com.ap.android.trunk.sdk.ad.platform.topon.SdkConfig", "com.ap.android.trunk.sdk.ad.platform.c2s.vg.SdkConfig", "com.ap.android.trunk.sdk.ad.platform.apltick.AplTickSDKConfig", "com.ap.android.trunk.sdk.ad.platform.imbtick.ImbTickConfig"});

    /**
     * 已解析的信息持有对象缓存 key - 平台名；value - 平台信息对象持有
     */
    private final HashMap<String, AdPlatformHolder> infoHolderMap = new HashMap<>(allSupportedADPlatformInfoProviderClasses.size());

    /**
     * Instance field initializers run before this body, so the provider list and the map both
     * exist when analysis starts.
     */
    private AdManager() {
        analyseAllSupportedADPlatforms();
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Builds a log message from decoded constant pieces placed around the ad type's typeName, the
     * requested type name and the platform name; the getters below use it only to log a platform
     * that is not in the map.
     */
    private static final String buildNotSupportErrorMsg(String platformName, APAdType type, String formalTag) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + type.typeName
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + formalTag
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + platformName
                + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 解析所有支持的广告平台
     */
    private void analyseAllSupportedADPlatforms() {
        // Each provider name is handled in its own try, so a missing class or a failing provider
        // drops only that platform and the loop goes on to the next name.
        Class<?> currProviderClass;
        AdPlatformHolder supportedPlatformHolder;
        for (String providerClassName : allSupportedADPlatformInfoProviderClasses) {
            try {
                // Classes that are not on the classpath are skipped without logging, so the list
                // may name platforms that are not bundled.
                if (CoreUtils.isClassExist(providerClassName)) {
                    currProviderClass = RefUtils.getClass(providerClassName);
                    if (CoreUtils.isNotEmpty(currProviderClass)) {
                        supportedPlatformHolder = new AdPlatformHolder(currProviderClass);
                        // createProvider returns null on failure; the getPlatformName call below
                        // would then throw, the outer catch logs it, and the platform is not
                        // registered.
                        ADPlatformInfoProvider provider = supportedPlatformHolder.createProvider();
                        supportedPlatformHolder.platformName = provider.getPlatformName();
                        supportedPlatformHolder.versionName = provider.getVersionName();
                        supportedPlatformHolder.dynamicConfig = provider.getDynamicConfig();

                        final Class<?>[] adClasses = provider.getClasses();
                        LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                supportedPlatformHolder.platformName + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                supportedPlatformHolder.versionName + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                supportedPlatformHolder.dynamicConfig
                        );
                        // A null or empty class array still registers the platform with every slot
                        // left null, so getWrappedAD then returns null for every type on that
                        // platform.
                        if (adClasses != null && adClasses.length > 0) {
                            for (final Class<?> adClass : adClasses) {
                                try {
                                    // Each ad class is created only to test its base type, so it
                                    // needs an accessible no-argument constructor, and the
                                    // instance is thrown away; a failure here skips just this
                                    // class and keeps the platform.
                                    final Object adWrap = adClass.newInstance();
                                    // If a provider lists two classes for the same slot, the later
                                    // one overwrites the earlier. A class that extends none of the
                                    // five bases is ignored.
                                    if (adWrap instanceof AdSplashWrapBase) {
                                        final AdComponentMarker componentMarker = adClass.getAnnotation(AdComponentMarker.class);
                                        if (componentMarker != null) {
                                            supportedPlatformHolder.primarySplashClass = adClass;
                                        } else {
                                            supportedPlatformHolder.splashClass = adClass;
                                        }
                                    } else if (adWrap instanceof AdNativeWrapBase) {
                                        supportedPlatformHolder.nativeClass = adClass;
                                    } else if (adWrap instanceof AdBannerWrapBase) {
                                        final AdComponentMarker componentMarker = adClass.getAnnotation(AdComponentMarker.class);
                                        if (componentMarker != null) {
                                            supportedPlatformHolder.primaryBannerClass = adClass;
                                        } else {
                                            supportedPlatformHolder.bannerClass = adClass;
                                        }
                                    } else if (adWrap instanceof AdInterstitialWrapBase) {
                                        // Interstitials have three slots: AdComponentMarker takes
                                        // priority over AdFeatureMarker, and a class with neither
                                        // annotation goes to the plain slot.
                                        final AdComponentMarker componentMarker = adClass.getAnnotation(AdComponentMarker.class);
                                        if (componentMarker != null) {
                                            supportedPlatformHolder.primaryInterstitialClass = adClass;
                                        } else {
                                            final AdFeatureMarker featureMarker = adClass.getAnnotation(AdFeatureMarker.class);
                                            if (featureMarker != null) {
                                                supportedPlatformHolder.secondaryInterstitialClass = adClass;
                                            } else {
                                                supportedPlatformHolder.interstitialClass = adClass;
                                            }
                                        }
                                    } else if (adWrap instanceof AdVideoWrapBase) {
                                        final AdComponentMarker componentMarker = adClass.getAnnotation(AdComponentMarker.class);
                                        if (componentMarker != null) {
                                            supportedPlatformHolder.primaryVideoClass = adClass;
                                        } else {
                                            supportedPlatformHolder.videoClass = adClass;
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + supportedPlatformHolder.platformName, e);
                                    CoreUtils.handleExceptions(e);
                                }
                            }
                        }
                        // Keyed by the provider's platform name, so a later provider reporting the
                        // same name replaces the earlier holder, and a null name is accepted as a
                        // HashMap key.
                        infoHolderMap.put(supportedPlatformHolder.platformName, supportedPlatformHolder);
                    }
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + providerClassName, e);
            }
        }
    }

    /**
     * 获取{@link AdVideoWrapBase}
     *
     * @param platformName AD所在的平台
     * @param adTypeName   AD类型
     * @return AdVideoWrapBase，平台不支持时为null
     */
    private AdVideoWrapBase getAdVideo(String platformName, String adTypeName) {
        final AdPlatformHolder platformHolder = infoHolderMap.get(platformName);
        // An unregistered platform gives null, logged only at verbose level.
        if (platformHolder == null) {
            LogUtils.v(TAG, buildNotSupportErrorMsg(platformName, APAdType.VIDEO, adTypeName));
            return null;
        }

        Class<?> resultClass;
        // An exact match with a decoded constant selects the annotated primary class, and any
        // other name selects videoClass. A null slot makes createWrapAD return null even though
        // the platform is registered.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adTypeName)) {
            resultClass = platformHolder.primaryVideoClass;
        } else {
            resultClass = platformHolder.videoClass;
        }
        return (AdVideoWrapBase) AdPlatformHolder.createWrapAD(resultClass, platformHolder.platformName, platformHolder.dynamicConfig);
    }

    /**
     * 获取{@link AdBannerWrapBase}
     *
     * @param platformName AD所在的平台
     * @param adTypeName   AD类型
     * @return AdBannerWrapBase，平台不支持时为null
     */
    private AdBannerWrapBase getAdBanner(String platformName, String adTypeName) {
        final AdPlatformHolder platformHolder = infoHolderMap.get(platformName);
        if (platformHolder == null) {
            LogUtils.v(TAG, buildNotSupportErrorMsg(platformName, APAdType.BANNER, adTypeName));
            return null;
        }

        Class<?> resultClass;
        // Only a type name equal to NATIVE's typeName picks the annotated primary banner class;
        // every other name gets the plain banner class.
        if (APAdType.NATIVE.typeName.equals(adTypeName)) {
            resultClass = platformHolder.primaryBannerClass;
        } else {
            resultClass = platformHolder.bannerClass;
        }
        return (AdBannerWrapBase) AdPlatformHolder.createWrapAD(resultClass, platformHolder.platformName, platformHolder.dynamicConfig);
    }

    /**
     * 获取{@link AdInterstitialWrapBase}
     *
     * @param platformName AD所在的平台
     * @param adTypeName   AD类型
     * @return {@link AdInterstitialWrapBase}，平台不支持时为null
     */
    private AdInterstitialWrapBase getAdInterstitial(String platformName, String adTypeName) {
        final AdPlatformHolder platformHolder = infoHolderMap.get(platformName);
        if (platformHolder == null) {
            LogUtils.v(TAG, buildNotSupportErrorMsg(platformName, APAdType.INTERSTITIAL, adTypeName));
            return null;
        }

        Class<?> resultClass;
        // Checked in this order: an exact match selects the AdFeatureMarker class, then a name
        // containing a decoded constant selects the AdComponentMarker class, and otherwise the
        // plain class is used. adTypeName is non-null here only because getWrappedAD filters out
        // nulls.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adTypeName)) {
            resultClass = platformHolder.secondaryInterstitialClass;
        } else if (adTypeName.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            resultClass = platformHolder.primaryInterstitialClass;
        } else {
            resultClass = platformHolder.interstitialClass;
        }
        return (AdInterstitialWrapBase) AdPlatformHolder.createWrapAD(resultClass, platformHolder.platformName, platformHolder.dynamicConfig);
    }

    /**
     * 获取{@link AdNativeWrapBase}
     *
     * @param platformName AD所在的平台
     * @return {@link AdNativeWrapBase}，平台不支持时为null
     */
    private AdNativeWrapBase getAdNative(String platformName) {
        final AdPlatformHolder platformHolder = infoHolderMap.get(platformName);
        if (platformHolder == null) {
            // Native has a single slot, so the requested type name is not used and the enum
            // constant's name is logged in its place.
            LogUtils.d(TAG, buildNotSupportErrorMsg(platformName, APAdType.NATIVE, APAdType.NATIVE.name()));
            return null;
        }
        return (AdNativeWrapBase) AdPlatformHolder.createWrapAD(platformHolder.nativeClass, platformHolder.platformName, platformHolder.dynamicConfig);
    }

    /**
     * 获取{@link AdSplashWrapBase}
     *
     * @param platformName AD所在的平台
     * @param adTypeName   AD类型
     * @return {@link AdSplashWrapBase}，平台不支持时为null
     */
    private AdSplashWrapBase getAdSplash(String platformName, String adTypeName) {
        final AdPlatformHolder platformHolder = infoHolderMap.get(platformName);
        if (platformHolder == null) {
            LogUtils.d(TAG, buildNotSupportErrorMsg(platformName, APAdType.SPLASH, adTypeName));
            return null;
        }

        Class<?> resultClass;
        // As for banners, only NATIVE's typeName selects the annotated primary splash class.
        if (APAdType.NATIVE.typeName.equals(adTypeName)) {
            resultClass = platformHolder.primarySplashClass;
        } else {
            resultClass = platformHolder.splashClass;
        }
        return (AdSplashWrapBase) AdPlatformHolder.createWrapAD(resultClass, platformHolder.platformName, platformHolder.dynamicConfig);
    }

    /**
     * 依据指定平台名、AD类别，得到对应的统一包装类。
     *
     * @param platformName 平台名
     * @param adTypeName   广告类型名
     * @param adType       广告类型，参考{@link APAdType}
     * @return {@link WrapADBase}子类，无法获取时为null
     */
    public WrapADBase getWrappedAD(String platformName, String adTypeName, final APAdType adType) {
        WrapADBase result = null;
        // Any null argument returns null before routing; getAdInterstitial depends on this because
        // it calls contains on adTypeName.
        if (platformName == null || adTypeName == null || adType == null) {
            return result;
        }

        // Each successful call builds a new wrapper instance, and only the class objects are kept
        // between calls.
        switch (adType) {
            case SPLASH:
                result = getAdSplash(platformName, adTypeName);
                break;
            case NATIVE:
                result = getAdNative(platformName);
                break;
            case BANNER:
                result = getAdBanner(platformName, adTypeName);
                break;
            case INTERSTITIAL:
                result = getAdInterstitial(platformName, adTypeName);
                break;
            case VIDEO:
                result = getAdVideo(platformName, adTypeName);
                break;
            // Any other enum constant falls through and returns null.
            default:
                break;
        }
        return result;
    }

    /**
     * 获取支持指定广告类型的全部平台
     *
     * @param adType 广告类型
     * @return String列表
     */
    public List<String> getSupportedPlatforms(final APAdType adType) {
        // Order follows HashMap iteration rather than the provider list order; a null adType
        // matches no branch and gives an empty list.
        List<String> resultList = new ArrayList<>();
        try {
            String result;
            for (AdPlatformHolder ap : infoHolderMap.values()) {
                result = null;
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + ap.platformName);
                // A platform counts as supporting a type if any of that type's slots is filled,
                // even when the slot getWrappedAD would choose for a given type name is null.
                if (adType == APAdType.SPLASH && (ap.splashClass != null || ap.primarySplashClass != null)) {
                    result = ap.platformName;
                } else if (adType == APAdType.NATIVE && ap.nativeClass != null) {
                    result = ap.platformName;
                } else if (adType == APAdType.INTERSTITIAL && (ap.interstitialClass != null || ap.primaryInterstitialClass != null || ap.secondaryInterstitialClass != null)) {
                    result = ap.platformName;
                } else if (adType == APAdType.BANNER && (ap.bannerClass != null || ap.primaryBannerClass != null)) {
                    result = ap.platformName;
                } else if (adType == APAdType.VIDEO && (ap.videoClass != null || ap.primaryVideoClass != null)) {
                    result = ap.platformName;
                }
                if (CoreUtils.isNotEmpty(result)) {
                    resultList.add(result);
                }
            }
        } catch (Exception e) {
            // On an exception, the platforms collected up to that point are still returned.
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        return resultList;
    }
}
