/*
 * Wraps an APAdBanner in a RelativeLayout that an app can place in its view tree. It inflates a
 * layout resource into itself and hands the banner a container found inside it. The banner's
 * callbacks are forwarded to an APAdBannerViewListener, with this view as the source. Size,
 * refresh interval and tip text are written straight into the banner's fields, and load() starts
 * the banner at most once. On a device that DeviceBlockChecker flags, no banner is created, so
 * later calls do nothing, return 0 or report a load failure.
 */
package com.ap.android.trunk.sdk.ad.banner;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ap.android.trunk.sdk.ad.listener.APAdBannerViewListener;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.DeviceBlockChecker;

public class APAdBannerView extends RelativeLayout {

  private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

  private APAdBannerViewListener listener;

  /**
   * Child view looked up by resource id in the inflated layout; the banner draws into it and
   * setImageAcceptedSize resizes it. It stays null on a blocked device.
   */
  private ViewGroup container;

  private APAdBanner adBanner;

  /**
   * Set once load() has handed off to the banner and never reset, so every later load() reports
   * failure, even after destroy().
   */
  private boolean loaded = false;


  public APAdBannerView(String adSlotId, APAdBannerSize size, APAdBannerViewListener listener) {
    super(APCore.getContext());
    this.listener = listener;
    if (!DeviceBlockChecker.isDeviceBlocked()) {
      LayoutInflater inflater = LayoutInflater.from(APCore.getContext());
      int main_layout = IdentifierGetter.getLayoutIdentifier(APCore.getContext(),
          StringDecoder.decode(new byte[]{}, new byte[]{}));
      // Inflating with this view as root attaches the layout to it, so the container lookup below
      // searches this view's own children.
      View view = inflater.inflate(main_layout, this);
      container = view.findViewById(IdentifierGetter.getIDIdentifier(APCore.getContext(),
          StringDecoder.decode(new byte[]{}, new byte[]{})));
      // onAdShown reaches the listener as a load success and onAdPresented as a present success; a
      // failure's code and message are wrapped in an APAdError.
      adBanner = new APAdBanner(adSlotId, size, container, new APAdBanner.BannerListener() {
        @Override
        public void onAdShown() {
          listener.onAPAdBannerViewLoadSuccess(APAdBannerView.this);
        }

        @Override
        public void onAdFailed(int code, String message) {
          listener.onAPAdBannerViewLoadFail(APAdBannerView.this, new APAdError(code, message));
        }

        @Override
        public void onAdClicked() {
          listener.onAPAdBannerViewClick(APAdBannerView.this);
        }

        @Override
        public void onAdPresented() {
          listener.onAPAdBannerViewPresentSuccess(APAdBannerView.this);
        }
      });
    }
  }

  public void setImageAcceptedSize(int containerWidth, int containerHeight) {
    try {
      // Sizes arrive in dp, are converted to pixels, and are then capped at the screen width or
      // height. If dpToPx yields 1200 for the width on a screen 1080 pixels wide, 1080 is used; a
      // value at or below the screen size is kept.
      containerWidth = AdLayoutUtils.dpToPx(getContext(), containerWidth);
      containerHeight = AdLayoutUtils.dpToPx(getContext(), containerHeight);
      int[] finalWidthHeight = new int[2];
      finalWidthHeight[0] = containerWidth > CoreUtils.getScreenWidth(getContext()) ?
          CoreUtils.getScreenWidth(getContext()) : containerWidth;
      finalWidthHeight[1] = containerHeight > CoreUtils.getScreenHeight(getContext()) ?
          CoreUtils.getScreenHeight(getContext()) : containerHeight;

      containerWidth = finalWidthHeight[0];
      containerHeight = finalWidthHeight[1];
      // The same clamped pixel size goes to the container's layout params and to the banner's
      // fields; each step is skipped when its target is absent.
      if (container != null) {
        container.setLayoutParams(new LayoutParams(containerWidth, containerHeight));
      }
      if (null != adBanner) {
        adBanner.containerWidth = containerWidth;
        adBanner.containerHeight = containerHeight;
      }
    } catch (Throwable e) {
      LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
    }
  }

  /**
   * 将dp宽高转换为像素并限制在屏幕尺寸内
   *
   * @param containerWidth  dp
   * @param containerHeight dp
   * @return 长度为2的数字数组，[0]:width,[1]:height
   */
  private int[] computeClampedSize(int containerWidth, int containerHeight) {
    containerWidth = AdLayoutUtils.dpToPx(getContext(), containerWidth);
    containerHeight = AdLayoutUtils.dpToPx(getContext(), containerHeight);

    int[] finalWidthHeight = new int[2];
    finalWidthHeight[0] = containerWidth > CoreUtils.getScreenWidth(getContext()) ?
        CoreUtils.getScreenWidth(getContext()) : containerWidth;
    finalWidthHeight[1] = containerHeight > CoreUtils.getScreenHeight(getContext()) ?
        CoreUtils.getScreenHeight(getContext()) : containerHeight;

    return finalWidthHeight;
  }

  /**
   * 广告自动刷新 刷新时间 可选范围20-120秒之间，设置为0的时候不做处理。
   *
   * @param second 秒
   */
  public void setRefreshTimer(int second) {
    if (adBanner != null) {
      // Zero and negative values leave the interval unchanged. Other values are clamped to 20–120
      // seconds and stored in milliseconds, so 5 becomes 20000, 45 becomes 45000 and 300 becomes
      // 120000.
      if (second <= 0) {
        return;
      }
      if (second < 20) {
        second = 20;
      } else if (second >= 120) {
        second = 120;
      }
      adBanner.refreshIntervalMs = second * 1000L;
    }
  }

  /**
   * 加载广告；重复调用会回调加载失败。
   */
  public void load() {

    try {
      // loaded is set only after adBanner.load() returns, so if that call throws, a later call can
      // try again. A missing banner and a repeat call both report NO_FILL.
      if (null != adBanner && !loaded) {
        adBanner.load();
        loaded = true;
      } else {
        if (listener != null)
          listener.onAPAdBannerViewLoadFail(this,
              new APAdError(ErrorCodes.AP_AD_STATUS_CODE_NO_FILL, StringDecoder.decode(new byte[]{}, new byte[]{})));
      }
    } catch (Throwable e) {
      // An exception becomes a NO_FILL failure whose message ends with the throwable's text.
      if (listener != null)
        listener.onAPAdBannerViewLoadFail(this,
            new APAdError(ErrorCodes.AP_AD_STATUS_CODE_NO_FILL, StringDecoder.decode(new byte[]{}, new byte[]{}) + e));
    }
  }

  /**
   * 引导弹窗文案配置
   *
   * @param tip 标题
   */
  public void setDeeplinkTipWithTitle(String tip) {
    try {
      if (adBanner != null) {
        // A null or empty tip is ignored, so any earlier tip stays.
        if (!TextUtils.isEmpty(tip))
          adBanner.deepLinkTips = tip;
      }
    } catch (Exception e) {
      CoreUtils.handleExceptions(e);
    }
  }

  public int getECPM() {
    int ecpm = 0;
    if (null != adBanner) {
      ecpm = adBanner.getECPM();
    }
    return ecpm;
  }

  public void destroy() {
    try {
      // Only the banner is destroyed; this view is not removed from its parent.
      if (adBanner != null) {
        adBanner.destroy();
      }
    } catch (Throwable e) {
      LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
    }
  }
}
