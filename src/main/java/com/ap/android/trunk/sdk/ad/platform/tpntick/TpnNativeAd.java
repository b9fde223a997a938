/*
 * Adapts the reflectively wrapped network ad to the SDK's native-ad base class. createNetworkAd
 * builds a TpnAdProxy whose listener turns network events into base-class callbacks. Loading, the
 * asset getters, view binding and destroy then invoke methods on the proxy's adObject, so
 * createNetworkAd must run first. SDK initialization is handed to TpnTickAdLoader with the
 * integration id from the handler's config. Video is not supported: the type check returns false
 * and no controller is returned.
 */
package com.ap.android.trunk.sdk.ad.platform.tpntick;

import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.nativ.AdNativeWrapBase;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TpnNativeAd extends AdNativeWrapBase {

    private final String instanceKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + hashCode();

    private TpnAdProxy proxy;

    /**
     * Starts empty and is replaced by the list given to realBindAdToView; a null list becomes a
     * new empty list, so this field does not become null.
     */
    private List<View> clickViews = new ArrayList<>();

    @Override
    public void createNetworkAd(ScreenSize size) throws Exception {
        // Reflective failures in the proxy constructor propagate through this method's throws
        // Exception.
        proxy = new TpnAdProxy(
                getPlacementId(),
                new TpnAdProxy.AdEventListener() {
                    @Override
                    public void onLoadSuccess() {
                        callbackThirdAdFillAndLoadSuccess(null);
                    }

                    @Override
                    public void onLoadFailed(String failReason) {
                        // failReason is null when the network passed no usable first argument.
                        callbackAdRequestOrLoadFailed(null, failReason, true);
                    }

                    @Override
                    public void onClicked() {
                        callbackAdClicked(null);
                    }

                    @Override
                    public void onExposed() {
                        callbackAdExposure(null);
                    }

                    @Override
                    public void onExposureFailed(String failReason) {
                        callbackAdExposureFailed(failReason);
                    }
                }
        );
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Method method = RefUtils.getMethod(RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{})), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Uses the same lookup as TpnAdProxy's private loadAd: the method comes from a class
        // resolved by name and is invoked with proxy.adObject as the receiver.
        method.invoke(proxy.adObject);
    }

    @Override
    public void initSdk(String initData, String userConfig, AdInitCallback cb) {
        TpnTickAdLoader.loadAd(getIntegrationHandler().adConfig.integrationId, cb);
    }

    @Override
    public String realGetIconUrl() throws Exception {
        // The icon and image URLs go through the proxy's public getters, so failures come back as
        // null; the text getters below throw instead.
        return proxy.getIconUrl();
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return proxy.getImageUrl();
    }

    @Override
    public String realGetDesc() throws Exception {
        Method m = proxy.adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Reads the description from adObject directly; a null value makes toString throw, and
        // that exception propagates to the caller.
        return m.invoke(proxy.adObject).toString();
    }

    @Override
    public String realGetTitle() throws Exception {
        Method m = proxy.adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return m.invoke(proxy.adObject).toString();
    }

    @Override
    public String realGetActionText() throws Exception {
        Method m = proxy.adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return m.invoke(proxy.adObject).toString();
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer container, List<View> clickViews) throws Exception {
        // The network ad is bound before the field is updated, so if the invoke throws, clickViews
        // keeps its previous list.
        Method m = proxy.adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), View.class, List.class);
        m.invoke(proxy.adObject, container, clickViews);

        this.clickViews = clickViews;
        if (this.clickViews == null) {
            this.clickViews = new ArrayList<>();
        }
    }

    @Override
    public void onDestroy() throws Exception {
        // The base class is torn down before the network ad's destroy method is invoked, so a
        // failure in the reflective call happens after super.onDestroy has completed.
        super.onDestroy();
        Method m = proxy.adObject.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        m.invoke(proxy.adObject);
    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        return false;
    }

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        return null;
    }

}
