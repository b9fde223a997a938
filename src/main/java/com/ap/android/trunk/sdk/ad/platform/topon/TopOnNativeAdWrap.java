/*
 * Adapts TopOn native ads to AdNativeWrapBase. createNetworkAd builds an ATNative whose proxy
 * listener turns load callbacks into success or failure, and loadNetworkAd then starts the
 * request. A successful load leaves the NativeAd in nativeAd. The realGet accessors read its
 * material, and realBindAdToView renders it into the caller's container and installs a second
 * proxy listener for exposure, click and video events. Call createNetworkAd before loadNetworkAd,
 * and let the load callback run before using the accessors or binding.
 */
package com.ap.android.trunk.sdk.ad.platform.topon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.nativ.AdNativeWrapBase;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * desc   : TopOn原生广告实现类
 */
public class TopOnNativeAdWrap extends AdNativeWrapBase {

    ///////////////////////////////////////////////////////////////////////////
    // 变量参数区
    ///////////////////////////////////////////////////////////////////////////
    private ATNative atNative;
    /**
     * Assigned in the network listener's success branch before the readiness check, so it can hold
     * an ad even when the load is reported as failed; stays null until that callback runs.
     */
    private NativeAd nativeAd;

    /**
     * Hash codes of the children of an existing ATNativeAdView found while binding; cleared at the
     * start of each bind, so it reflects only the latest container.
     */
    private final List<Integer> clickViewHashes = new ArrayList<>();

    ///////////////////////////////////////////////////////////////////////////
    // 功能函数区
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // 回调函数区
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        // The listener is a dynamic proxy, so every listener method lands in invoke and is told
        // apart only by its method name.
        ATNativeNetworkListener nativeEventListener = (ATNativeNetworkListener) RefUtils.newInterfaceInstance(ATNativeNetworkListener.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}) + method.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + args);
                String name = method.getName();
                // 根据回调方法名分发
                int event;
                // Two-step match: the hash picks a candidate and equals confirms the name against
                // a decoded constant, so an unrelated name with the same hash still gives -1 and
                // is ignored.
                switch (name.hashCode()) {
                    case -2073839139:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 1 : -1;
                        break;
                    case -721709314:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 0 : -1;
                        break;
                    default:
                        event = -1;
                        break;
                }
                switch (event) {
                    case 0:
                        // Both conditions must hold; a ready status with a null ad, or a non-ready
                        // status with an ad, goes to the failure callback.
                        boolean isReady = atNative.checkAdStatus().isReady();
                        nativeAd = atNative.getNativeAd();
                        if (isReady && nativeAd != null) {
                            // Fill is reported before load success, the same order the reward
                            // video wrap uses.
                            callbackThirdAdFillAndStartLoad(null);
                            callbackAdLoadSuccess(null);
                        } else {
                            callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                        }
                        break;
                    case 1:
                        // The failure callback's first argument is cast to AdError, and its code
                        // and description are joined into the failure message.
                        AdError adError = (AdError) args[0];
                        callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getDesc(), false);
                        break;
                    default:
                        break;
                }
                // Returns null for every dispatched call, which suits void listener methods.
                return null;
            }
        });
        // Constructing ATNative only wires the listener; no request is made until loadNetworkAd
        // calls makeAdRequest.
        atNative = new ATNative(getContext(), getPlacementId(), nativeEventListener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // If createNetworkAd has not run, or threw before assigning atNative, loading does
        // nothing.
        if (atNative != null) {
            atNative.makeAdRequest();
        }
    }

    @Override
    public void initSdk(String appId, String appKey, AdInitCallback callback) {
        // Goes through the shared helper, so this wrap and the reward video wrap use the same
        // static init flag.
        TopOnSdkHelper.initTopOnSdk(getContext(), appId, appKey, callback);
    }

    @Override
    public String realGetIconUrl() throws Exception {
        return getMaterial().getIconImageUrl();
    }

    /**
     * Returns null until nativeAd is set; every realGet method and realIsVideoADType read from
     * this result.
     */
    private ATNativeMaterial getMaterial() {
        if (nativeAd != null) {
            return nativeAd.getAdMaterial();
        } else {
            return null;
        }
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return getMaterial().getMainImageUrl();
    }

    @Override
    public String realGetDesc() throws Exception {
        return getMaterial().getDescriptionText();
    }

    @Override
    public String realGetTitle() throws Exception {
        return getMaterial().getTitle();
    }

    @Override
    public String realGetActionText() throws Exception {
        return getMaterial().getCallToActionText();
    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        // Objects.equals gives false instead of throwing when the material's ad type is null.
        return Objects.equals(getMaterial().getAdType(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer apAdNativeAdContainer, List<View> list) throws Exception {
        // Reset so hashes from an earlier bind do not mix with this one.
        clickViewHashes.clear();
        FrameLayout mediaContainerView = null;
        // Sized to the child count, because at most every child is collected here.
        List<View> mNoMediaContainerViews = new ArrayList<>(apAdNativeAdContainer.getChildCount());
        //广告渲染容器
        ATNativeAdView mAdView = null;

        // Sorts each direct child into one role: a ViewGroup tagged with the decoded media tag, an
        // existing ATNativeAdView reused as the render container, or any other view kept for
        // re-parenting.
        for (int i = 0; i < apAdNativeAdContainer.getChildCount(); i++) {
            if (apAdNativeAdContainer.getChildAt(i) instanceof ViewGroup) {
                ViewGroup adChildView = (ViewGroup) apAdNativeAdContainer.getChildAt(i);
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adChildView.getTag())) {
                    // A ViewGroup carrying the media tag must be a FrameLayout, or this cast
                    // throws ClassCastException.
                    mediaContainerView = (FrameLayout) adChildView;
                } else {
                    if (adChildView instanceof ATNativeAdView) {
                        //取到SDK广告渲染容器
                        mAdView = (ATNativeAdView) adChildView;
                        for (int index = 0; index < adChildView.getChildCount(); index++) {
                            clickViewHashes.add(adChildView.getChildAt(index).hashCode());
                        }
                    } else {
                        // Only untagged ViewGroups that are not ATNativeAdView land here.
                        mNoMediaContainerViews.add(adChildView);
                    }
                }
            } else if (apAdNativeAdContainer.getChildAt(i) instanceof View) {
                //非媒体容器的View直接添加进list
                mNoMediaContainerViews.add(apAdNativeAdContainer.getChildAt(i));
            }
        }

        //若没有渲染容器，则新建一个，并把原有的子View移入其中
        if (null == mAdView) {
            // Children are detached first because a view can have only one parent. The ones
            // gathered in mNoMediaContainerViews are re-added under the new FrameLayout below. A
            // tagged FrameLayout found in the loop is replaced by a new one and is not carried
            // over.
            apAdNativeAdContainer.removeAllViews();
            mAdView = new ATNativeAdView(getContext());
            mediaContainerView = new FrameLayout(getContext());
            mediaContainerView.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Example: a container holding a TextView and an ImageView and no ATNativeAdView ends
            // up as container, then ATNativeAdView (match parent), then the tagged FrameLayout,
            // then both views.
            apAdNativeAdContainer.addView(mAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            for (View view : mNoMediaContainerViews) {
                mediaContainerView.addView(view);
            }

            mAdView.addView(mediaContainerView);
        }

        ATNativePrepareInfo nativePrepareInfo = new ATNativePrepareInfo();
        // The ad is rendered into the render and media containers before prepare runs, and the
        // event listener is set only after both.
        nativeAd.renderAdContainer(mAdView, mediaContainerView);
        //修改点击区域
        nativePrepareInfo.setClickViewList(list);
        nativeAd.prepare(mAdView, nativePrepareInfo);
        // A second proxy using the same name dispatch. Four names map to exposure, click, video
        // start and video complete; any other callback is ignored.
        ATNativeEventExListener nativeEventListener = (ATNativeEventExListener) RefUtils.newInterfaceInstance(ATNativeEventExListener.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}) + method.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + args);
                String name = method.getName();
                // 根据回调方法名分发
                int event;
                switch (name.hashCode()) {
                    case -1977130270:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 3 : -1;
                        break;
                    case -1633535831:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 2 : -1;
                        break;
                    case 1452342117:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 1 : -1;
                        break;
                    case 1666310716:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 0 : -1;
                        break;
                    default:
                        event = -1;
                        break;
                }
                switch (event) {
                    case 0:
                        callbackAdExposure(null);
                        break;
                    case 1:
                        callbackAdClicked(null);
                        break;
                    case 2:
                        callbackAdVideoStart(null);
                        break;
                    case 3:
                        callbackAdVideoComplete(null);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
        // Each bind creates and installs a fresh listener on the same NativeAd.
        nativeAd.setNativeEventListener(nativeEventListener);
    }

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        // No video controller is offered for TopOn native ads; callers get null.
        return null;
    }

}
