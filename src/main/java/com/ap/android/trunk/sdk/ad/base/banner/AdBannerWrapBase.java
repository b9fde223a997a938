/*
 * Base for banner ad wrappers: a subclass supplies the network's ad view, and getView wraps it
 * once in a frame and caches that frame for later calls. While the frame is built, an exposure
 * view is added to it whose callbacks report the ad's exposure and, on hide, its close. A layout
 * helper and the container's display size are stored here for subclasses to set and read.
 */
package com.ap.android.trunk.sdk.ad.base.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.utils.ExposureView;

/**
 * the wrap class for AdBanner
 */
public abstract class AdBannerWrapBase extends WrapADBase<AdBannerDelegate> {

    private FrameLayout adView;
    private BannerLayoutHelper bannerHelper;
    private int bannerContainerWidth = 0; // 展示的宽
    private int bannerContainerHeight = 0; // 展示的高
    
    public View getView() {
        // Later calls return the same frame, so the wrapped view and its exposure monitor are set
        // up only once.
        if (adView != null) {
            return adView;
        }
        try {
            mRenderStartTime = System.currentTimeMillis();
            adView = new FrameLayout(getContext());

            View realAdView = getAdView();
            adView.addView(realAdView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ViewGroup container = adView;
            if (null != container && container instanceof ViewGroup) {
                ClickInfo ClickInfo = getViewInfo(container);
                monitorViewExposureState(container, ClickInfo);
            }
            return adView;
        } catch (Exception e) {
            adView = null;
            return null;
        }
    }

    protected abstract View getAdView() throws Exception;

    public BannerLayoutHelper getBannerHelper() {
        return bannerHelper;
    }

    public void setBannerHelper(BannerLayoutHelper bannerHelper) {
        this.bannerHelper = bannerHelper;
    }

    /**
     * 传递container的展示宽高
     */

    public void setBannerContainerWidthAndHeight(int containerWidth, int containerHeight) {
        this.bannerContainerHeight = containerHeight;
        this.bannerContainerWidth = containerWidth;
    }

    public int getBannerContainerWidth(){ return bannerContainerWidth;}

    public int getBannerContainerHeight(){ return bannerContainerHeight;}

    private void monitorViewExposureState(final ViewGroup container, final ClickInfo info) {
        final ExposureView exposureView = new ExposureView(getContext(), container, StringDecoder.decode(new byte[]{}, new byte[]{}));
        container.addView(exposureView);
        // onHide reads fresh view info from the container at that moment, while onExposed reports
        // the info taken when the frame was built.
        exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
                reportAdClose(getViewInfo(container));
            }

            @Override
            public void onExposed(View view) {
                callbackAdExposure(info);
            }

            @Override
            public void onFocusChanged(boolean focused) {
            }
        });
        exposureView.setShouldCheckExposureState(true);
    }

    @Override
    public void showNetworkAd() throws Exception {

    }

}
