/*
 * Records what one ad platform's provider reported, namely its name, version and config, plus the
 * ad wrapper classes sorted into one slot per ad type and marker variant. AdManager creates a
 * holder from a provider class, calls createProvider, and then writes the package-private fields
 * directly. Later it passes a chosen slot to the static createWrapAD to get a new wrapper already
 * tagged with this platform's name and config.
 */
package com.ap.android.trunk.sdk.ad.base;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.model.BaseRecord;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * 收集来自一个广告平台的所有辨析信息
 */
public final class AdPlatformHolder {

    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Fixed at construction; createProvider creates a new instance of it on every call.
     */
    private final Class<?> providerClass;
    //区分的平台名
    String platformName;
    //平台对应的版本号
    String versionName;
    //单平台配置项
    BaseRecord dynamicConfig;
    //Banner广告Class
    Class<?> bannerClass;
    //原生广告Class
    Class<?> nativeClass;
    //插屏广告Class
    Class<?> interstitialClass;
    //开屏广告Class
    Class<?> splashClass;
    //视频广告Class
    Class<?> videoClass;
    //带AdComponentMarker注解的开屏广告Class
    Class<?> primarySplashClass;
    //带AdComponentMarker注解的Banner广告Class
    Class<?> primaryBannerClass;
    //带AdComponentMarker注解的插屏广告Class
    Class<?> primaryInterstitialClass;
    //带AdComponentMarker注解的视频广告Class
    Class<?> primaryVideoClass;
    //带AdFeatureMarker注解的插屏广告Class
    Class<?> secondaryInterstitialClass;

    public AdPlatformHolder(final Class<?> providerClass) {
        this.providerClass = providerClass;
    }

    /**
     * Returns a new instance of clz with platform name and config set, or null when clz is empty,
     * creation fails, or the class is not a WrapADBase. A failed cast is caught with the other
     * errors as a Throwable and logged.
     */
    public static WrapADBase createWrapAD(final Class<?> clz, String platformName, final BaseRecord config) {
        if (CoreUtils.isNotEmpty(clz)) {
            try {
                // Requires a no-argument constructor; each call yields a separate object, so
                // callers never share a wrapper.
                final WrapADBase adObj = (WrapADBase) clz.newInstance();
                if (CoreUtils.isNotEmpty(adObj)) {
                    // Name and config are set before returning so the wrapper is usable on
                    // receipt, and every wrapper of a platform receives the same config reference
                    // held here.
                    adObj.setPlatformName(platformName);
                    adObj.setDynamicConfig(config);
                    return adObj;
                }
            } catch (Throwable t) {
                LogUtils.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), t);
                CoreUtils.handleExceptions(t);
            }
        }
        return null;
    }

    private String getPlatformName() {
        return platformName;
    }

    private AdPlatformHolder setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    private String getVersionName() {
        return versionName;
    }

    private AdPlatformHolder setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    private BaseRecord getDynamicConfig() {
        return dynamicConfig;
    }

    private void setDynamicConfig(BaseRecord dynamicConfig) {
        this.dynamicConfig = dynamicConfig;
    }

    private Class<?> getBannerClass() {
        return bannerClass;
    }

    private void setBannerClass(Class<?> bannerClass) {
        this.bannerClass = bannerClass;
    }

    private Class<?> getNativeClass() {
        return nativeClass;
    }

    private void setNativeClass(Class<?> nativeClass) {
        this.nativeClass = nativeClass;
    }

    private Class<?> getInterstitialClass() {
        return interstitialClass;
    }

    private void setInterstitialClass(Class<?> interstitialClass) {
        this.interstitialClass = interstitialClass;
    }

    private Class<?> getSplashClass() {
        return splashClass;
    }

    private void setSplashClass(Class<?> splashClass) {
        this.splashClass = splashClass;
    }

    private Class<?> getVideoClass() {
        return videoClass;
    }

    private void setVideoClass(Class<?> videoClass) {
        this.videoClass = videoClass;
    }

    private Class<?> getPrimarySplashClass() {
        return primarySplashClass;
    }

    private void setPrimarySplashClass(Class<?> primarySplashClass) {
        this.primarySplashClass = primarySplashClass;
    }

    private Class<?> getPrimaryBannerClass() {
        return primaryBannerClass;
    }

    private void setPrimaryBannerClass(Class<?> primaryBannerClass) {
        this.primaryBannerClass = primaryBannerClass;
    }

    private Class<?> getPrimaryInterstitialClass() {
        return primaryInterstitialClass;
    }

    private void setPrimaryInterstitialClass(Class<?> primaryInterstitialClass) {
        this.primaryInterstitialClass = primaryInterstitialClass;
    }

    private Class<?> getPrimaryVideoClass() {
        return primaryVideoClass;
    }

    private void setPrimaryVideoClass(Class<?> primaryVideoClass) {
        this.primaryVideoClass = primaryVideoClass;
    }

    private Class<?> getSecondaryInterstitialClass() {
        return secondaryInterstitialClass;
    }

    private void setSecondaryInterstitialClass(Class<?> secondaryInterstitialClass) {
        this.secondaryInterstitialClass = secondaryInterstitialClass;
    }

    /**
     * Returns a new provider or null; errors, including a class that does not extend
     * ADPlatformInfoProvider, are printed and not rethrown, so callers must check for null before
     * use.
     */
    public final ADPlatformInfoProvider createProvider() {
        ADPlatformInfoProvider result = null;
        if (CoreUtils.isNotEmpty(providerClass)) {
            try {
                result = (ADPlatformInfoProvider) providerClass.newInstance();
                if (!CoreUtils.isNotEmpty(result)) {
                    result = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
