/*
 * Wraps a loaded APAdNative as a mediation CustomNativeAd that the app renders itself. The
 * constructor copies title, description, icon, screenshot and call-to-action into the base fields.
 * It sets mAdSourceType to "1" when the ad has a video and to "2" otherwise. To render, the
 * mediation layer takes a container from getCustomAdContainer, and prepare binds the ad into it
 * with a list of clickable views. clear and destroy empty that container and drop it.
 */
package com.lanvadex.mobileads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class AppicAdNativeAd extends CustomNativeAd {

    /**
     * Set once in the constructor. destroy releases it, and the listener in AppicAdNativeAdapter
     * forwards its impression and click events to this wrapper.
     */
    private final APAdNative apAdNative;
    private Context mContext;
    private APAdNativeAdContainer apAdNativeAdContainer;


    public AppicAdNativeAd(APAdNative nativeAd, Context context) {
        this.apAdNative = nativeAd;
        this.mContext = context;

        setAdData();
    }

    private void setAdData() {
        setTitle(apAdNative.getAPAdTitle());
        setDescriptionText(apAdNative.getAPAdDescription());
        setIconImageUrl(apAdNative.getAPAdIconUrl());
        setMainImageUrl(apAdNative.getAPAdScreenshotUrl());
        setCallToActionText(apAdNative.getAPAdActionText());
        // The media type is fixed at construction from whether the SDK exposed a video object.
        if (apAdNative.getAPAdVideo() != null) {
            mAdSourceType ="1";
        } else {
            mAdSourceType ="2";
        }
    }

    @Override
    public void clear(View view) {
        if (apAdNativeAdContainer != null) {
            apAdNativeAdContainer.removeAllViews();
            apAdNativeAdContainer = null;
        }
    }

    @Override
    public void destroy() {
        if (apAdNative != null) {
            apAdNative.destroy();
        }
        mContext = null;
        if (apAdNativeAdContainer != null) {
            apAdNativeAdContainer.removeAllViews();
            apAdNativeAdContainer = null;
        }
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        // Each call replaces the held container, so prepare always binds to the one created last.
        apAdNativeAdContainer = new APAdNativeAdContainer(mContext);
        return apAdNativeAdContainer;
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public int getNativeAdInteractionType() {
        // Returns 1 only when the action text contains the fixed marker text. Empty, null, or any
        // other text gives 0.
        if(TextUtils.isEmpty(apAdNative.getAPAdActionText())) {
            return 0;
        }
        if(apAdNative.getAPAdActionText().contains("下载")) {
           return 1;
        }
        return 0;
    }

    @Override
    public void onResume() {
        if(apAdNative != null) {
            apAdNative.onResume();
        }
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo atNativePrepareInfo) {
        super.prepare(view, atNativePrepareInfo);
        // When the prepare info supplies no list, every leaf view under the rendered view becomes
        // clickable.
        List<View> clickViewList = atNativePrepareInfo.getClickViewList();
        if(clickViewList == null) {
            clickViewList = new ArrayList<>();
            fillChildView(view, clickViewList);
        }
        try{
            // Binding needs a container from getCustomAdContainer. Video ads ("1") are bound and
            // return at once, and any exception thrown while binding is caught and dropped.
            if(apAdNativeAdContainer != null) {
                if("1".equals(mAdSourceType)) {
                    apAdNative.bindAdToView(apAdNativeAdContainer, clickViewList);
                    return;
                }
                apAdNative.bindAdToView(apAdNativeAdContainer, clickViewList);
            }
        }catch (Exception e) {

        }

    }

    private void fillChildView(View view, List<View> clickViewList) {
        // Groups are walked rather than added, so only leaf views are collected. A layout holding
        // a TextView and an inner group with an ImageView and a Button gives three entries.
        if(view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for(int i = 0; i< viewGroup.getChildCount(); i++) {
                fillChildView(viewGroup.getChildAt(i), clickViewList);
            }
        } else {
            clickViewList.add(view);
        }
    }
}
