/*
 * Parses one ad from a JSON response and then runs its lifecycle: clicks open a landing page,
 * start a download or fire a deeplink intent, and each step reports tracking URLs through track.
 * fromJson must build the instance, because it alone sets context, which openIntentUrl uses to
 * start activities. Almost every method reads adData, and the getters catch exceptions so that a
 * missing adData gives null or false. Download and install callbacks find this ad again through
 * downloadingAds, keyed by requestId: onDownloadStart adds the entry and onInstallComplete removes
 * it. track clears each event's URL list after sending it, so an event reports at most once per
 * instance.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.ReportSender;
import com.ap.android.trunk.sdk.ad.ReportSender.ReportParams;
import com.ap.android.trunk.sdk.ad.activity.APDialogActivity;
import com.ap.android.trunk.sdk.ad.api.model.AdContent;
import com.ap.android.trunk.sdk.ad.api.model.AdData;
import com.ap.android.trunk.sdk.ad.api.model.AdKeyPair;
import com.ap.android.trunk.sdk.ad.api.model.AdMedia;
import com.ap.android.trunk.sdk.ad.api.model.AdSlot;
import com.ap.android.trunk.sdk.ad.api.model.AdTag;
import com.ap.android.trunk.sdk.ad.bean.AdInfo;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.ad.storage.DownloadItem;
import com.ap.android.trunk.sdk.ad.utils.ToastUtils;
import com.ap.android.trunk.sdk.ad.utils.adcontrol.AdStateManager;
import com.ap.android.trunk.sdk.ad.widget.AdDetailDialog;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.analytics.EventType;
import com.ap.android.trunk.sdk.core.analytics.SDKEventReporter;
import com.ap.android.trunk.sdk.core.utils.ActivityHandler;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native ad that overrides the hooks of APIBaseAD, supplying content getters, click dispatch and
 * event tracking from the parsed AdData.
 */
public class APIAD extends APIBaseAD {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Stays null when the response array is empty or parsing fails before the final assignment in
     * fromJson; the getters catch the resulting exceptions.
     */
    public AdData adData;
    /**
     * Set inside a loop over an optional nested array, so only the last element's value survives;
     * values 1 then 0 give false.
     */
    public boolean enabled;
    private String extraInfo;
    String placementId;
    /**
     * isUsable accepts only 200; the default 0 after a failed parse makes the ad unusable.
     */
    int statusCode;
    String appName;
    private String requestId;
    /**
     * Assigned only in fromJson; an instance built any other way would start deeplink intents with
     * a null context.
     */
    private Context context;
    /**
     * Written by onDownloadComplete with the item's extra info and by onInstallComplete with the
     * install token.
     */
    private String lastToken;

    /**
     * 从JSON字符串生成一个APIAD对象实例
     */
    public static APIAD fromJson(Context context, String directGson) {
        // Created before the try, so the caller gets a non-null object even on malformed JSON,
        // with fields left at their defaults.
        APIAD ad = new APIAD();
        try {
            ad.context = context;
            // getInt and getString throw on missing keys, which aborts the rest of the parse;
            // fields assigned earlier keep their values.
            JSONObject rjObj = new JSONObject(directGson);
            ad.statusCode = rjObj.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            ad.requestId = rjObj.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            ad.placementId = rjObj.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONArray nativeArrays = rjObj.getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Only the first element of the array is used; any further elements are ignored.
            if (nativeArrays.length() > 0) {
                AdData adData = new AdData();
                JSONObject jobj = nativeArrays.getJSONObject(0);
                adData.adId = jobj.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // content uses optJSONObject and may receive null, while assets, action and
                // tracking use getJSONObject, so a missing one throws and leaves ad.adData null.
                adData.content = new AdContent(jobj.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
                adData.assets = new com.ap.android.trunk.sdk.ad.api.model.AdAssets(jobj.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
                adData.action = new com.ap.android.trunk.sdk.ad.api.model.AdAction(jobj.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
                APIADTracking trackingBean = new APIADTracking();
                trackingBean.parse(jobj.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
                adData.tracking = trackingBean;
                ad.extraInfo = jobj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // adData is assigned only after every part has parsed, so a partly built AdData is
                // never exposed.
                ad.adData = adData;
            }
            // Own try so a failure in this optional block is logged with its own message; the ad
            // fields parsed above are kept either way.
            try {
                JSONObject swbo = rjObj.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (swbo != null) {
                    JSONArray swArr = swbo.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (swArr != null) {
                        for (int i = 0; i < swArr.length(); i++) {
                            ad.enabled = swArr.getJSONObject(i).getInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        } catch (Exception e) {
            // Any failure in the main parse is logged, and the partly filled ad is still returned.
            LogUtils.w(TAG, "", e);
        }

        return ad;
    }

    @Override
    protected final void showDownloadDialog(String url) {
        Activity topActivity = ActivityHandler.getCurrentResumedActivity(); // 获得顶层Activity
        if (topActivity == null) {
            ClickInfo info = this.clickInfo;
            openLandingPage(this.adData.action.getClickUrl(new ReportParams(info.downX, info.downY, info.upX, info.upY, info.width, info.height)), getPrimaryTag());
            return;
        }
        AdInfo adInfo = new AdInfo();
        adInfo.adId = adData.adId;
        adInfo.imageUrl = adData.content.image;
        adInfo.title = adData.content.title;
        adInfo.expireTime = adData.content.expireTime;
        adInfo.packageName = adData.content.packageName;
        adInfo.clickUrl = adData.content.clickUrl;
        adInfo.token = adData.content.token;

        // Any button other than BUTTON_POSITIVE closes the dialog without downloading or tracking.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int whichButton) {
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adData.action.actionType);
                    try {
                        // requestId is passed as the download key, and onDownloadStart stores this
                        // ad under the same requestId in downloadingAds so later download and
                        // install callbacks can find it.
                        DownloadService.downloadApkNamed(APCore.getContext(), requestId, url, "", url);
                        onDownloadStart(APIAD.this, adData.content.packageName, url);
                    } catch (Exception e) {
                        LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), "", e);
                        CoreUtils.handleExceptions(e);
                    }
                    // Outside the try, so the toast is shown even when starting the download
                    // threw.
                    ToastUtils.show(APCore.getContext(), CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            }
        };
        AdDetailDialog.showDialog(topActivity, adInfo, listener);
    }

    private boolean isUsable() {
        // This reduces to !hasItems() || getItemUrl() != null; for example, items present with a
        // null first url gives false.
        return statusCode == 200
                && adData != null
                && (!hasItems() || (hasItems() && getItemUrl() != null));
    }

    private boolean isEnabled() {
        return enabled;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    private void setAppName(String name) {
        appName = name;
    }

    private AdData getAdData() {
        return adData;
    }

    /**
     * isPreloaded, isCached and isExpired are constant false for this ad type.
     */
    @Override
    public final boolean isPreloaded() {
        return false;
    }

    @Override
    public final boolean isCached() {
        return false;
    }

    @Override
    public final boolean isExpired() {
        return false;
    }

    @Override
    public final boolean hasItems() {
        // A null assets or items list throws inside the try and is reported as false.
        boolean result = false;
        try {
            result = adData != null && adData.assets.items.size() > 0;
        } catch (Exception ignore) {
        }
        return result;
    }

    @Override
    public final boolean isDownloadAction() {
        boolean result = false;
        try {
            if (adData != null) {
                // Type 3 is the same value handleClick routes to the download branch.
                result = adData.action.actionType == 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public final boolean hasMedias() {
        boolean result = false;
        try {
            result = adData != null && adData.assets.medias.size() > 0;
        } catch (Exception ignore) {
        }
        return result;
    }

    @Override
    protected final String getPlacementId() {
        return placementId;
    }

    @Override
    public final AdContent getContent() {
        try {
            // Returns null when adData is null, because the NullPointerException is caught.
            return adData.content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final String getIconUrl() {
        // Returns the url of the first media of type 9, an empty string when that media has an
        // empty url, and null when there is no such media or adData is missing; callers can thus
        // tell present-but-empty from absent.
        try {
            for (AdMedia media : adData.assets.medias) {
                if (media.type == 9) {
                    if (CoreUtils.isNotEmpty(media.url)) {
                        return media.url;
                    } else {
                        return "";
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    @Override
    public final String getImageUrl() {
        // Same rule as getIconUrl, but for media type 11.
        try {
            for (AdMedia media : adData.assets.medias) {
                if (media.type == 11) {
                    if (CoreUtils.isNotEmpty(media.url)) {
                        return media.url;
                    } else {
                        return "";
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    @Override
    public final long getDuration() {
        return 0;
    }

    @Override
    public final float getRating() {
        return 0f;
    }

    @Override
    public final boolean handleClick(ClickInfo nativeComponentClickInfo) {
        if (APDialogActivity.isShowing()) { // 如果AP Dialog已经被弹出
            LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
        LogUtils.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + nativeComponentClickInfo.toString());

        ReportParams params = new ReportParams(nativeComponentClickInfo.downX, nativeComponentClickInfo.downY,
                                               nativeComponentClickInfo.upX,
                                               nativeComponentClickInfo.upY,
                                               nativeComponentClickInfo.width,
                                               nativeComponentClickInfo.height);

        // Tracking runs before navigation, so it is sent even if the later launch fails.
        reportImpression(params);
        if (adListener != null) {
            adListener.onAdClicked();
        }
        switch (adData.action.actionType) {
            case 1:
                String aurl = this.adData.action.getClickUrl(params);
                openLandingPage(aurl, getPrimaryTag());
                break;
            case 3: // 下载
                // When the multi-app dialog is shown, tracking has already been sent and the
                // default download is skipped.
                if (tryShowMultiAdsDialog()) { // 如果使用多应用弹窗，则不走默认流程
                    return true;
                }
                download(this.adData.action.getDownloadUrl(params));
                break;
            case 5:
                this.openIntentUrl(this.adData.action.getLandingUrl(params), params);
                break;
        }
        return true;
    }

    @Override
    public final boolean handleClick(ClickInfo nativeComponentClickInfo, boolean showDetail) {
        if (APDialogActivity.isShowing()) { // 如果AP Dialog已经被弹出
            LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
        LogUtils.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + nativeComponentClickInfo.toString());
        ReportParams params = new ReportParams(nativeComponentClickInfo.downX, nativeComponentClickInfo.downY,
                                               nativeComponentClickInfo.upX,
                                               nativeComponentClickInfo.upY,
                                               nativeComponentClickInfo.width,
                                               nativeComponentClickInfo.height);

        reportImpression(params);
        if (adListener != null) {
            adListener.onAdClicked();
        }
        if (showDetail) {
            this.openIntentUrl(this.adData.action.getLandingUrl(params), params);
        } else {
            String aurl = this.adData.action.getClickUrl(params);
            openLandingPage(aurl, getPrimaryTag());
        }
        return true;
    }

    /**
     * Tries the deeplink URL and falls back to the click URL whenever it is empty, unresolvable or
     * unparsable. Every path returns true.
     */
    private boolean openIntentUrl(String url, ReportParams reportParams) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);

        // An empty or null URL reports an error event and opens the landing page, without tracking
        // event f.
        if (url == null || url.equals("")) {
            SDKEventReporter.reportSdkErrEvent(EventType.ad, MapUtils.zipToMap(new String[]{}, new Object[]{}));
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            openLandingPage(adData.action.getClickUrl(reportParams), getPrimaryTag());
            return true;
        }
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        try {
            track(APIADTracking.API_TRACK_EVENT.f, getReportParams());
            // Intent.parseUri throws on malformed input; the outer catch turns that into the
            // landing-page fallback.
            final Intent intent = Intent.parseUri(url, 0);
            // Adding CATEGORY_BROWSABLE and clearing component and selector makes the intent
            // resolve implicitly, only to activities that accept browsable links, rather than to a
            // component named in the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // No matching activity tracks event g, reports the deeplink failed and opens the click
            // URL instead.
            if (intent.resolveActivity(APCore.getContext().getPackageManager()) != null) {
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // 使用强提示模式
                boolean useStrongConfirm = deeplinkDialogText != null && deeplinkDialogText.length() > 0 ? true : false; // 是否使用AP Dialog弹出提示
                if (useStrongConfirm) { // 使用AP Dialog弹出提示对话框
                    CoreUtils.isNotEmpty(adListener);
                    LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // In this listener onConfirm records event i and reports the deeplink as
                    // declined, while onCancel is the branch that starts the intent.
                    APDialogActivity.show(deeplinkDialogText, new APDialogActivity.DialogListener() {
                        @Override
                        public final void onConfirm() {
                            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (CoreUtils.isNotEmpty(adListener)) {
                                adListener.onDialogClosed();
                            }
                            track(APIADTracking.API_TRACK_EVENT.i, getReportParams());
                            if (CoreUtils.isNotEmpty(adListener)) {
                                adListener.onDeeplinkDeclined(url);
                            }
                        }

                        @Override
                        public final void onCancel() { // 取消触发跳转行为
                            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            try {
                                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity
                                // from a non-activity context; setFlags also replaces any flags
                                // parsed from the URI.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                if (CoreUtils.isNotEmpty(adListener)) {
                                    adListener.onDeeplinkSuccess(url);
                                }
                                onDeeplinkOpened(url);
                            } catch (Exception e) {
                                // A launch failure here only reports an error event; it neither
                                // tracks g nor calls onDeeplinkFailed.
                                SDKEventReporter.reportSdkErrEvent(EventType.ad, MapUtils.zipToMap(new String[]{}, new Object[]{}));
                                LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), "", e);
                            }
                        }
                    });
                } else {
                    LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    try {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 必不可少
                        context.startActivity(intent);
                        if (CoreUtils.isNotEmpty(adListener)) {
                            adListener.onDeeplinkSuccess(url);
                        }
                        onDeeplinkOpened(url);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "", e);
                        // On the direct path a launch failure tracks g and notifies the listener,
                        // but does not fall back to the landing page.
                        track(APIADTracking.API_TRACK_EVENT.g, getReportParams());
                        if (CoreUtils.isNotEmpty(adListener)) {
                            adListener.onDeeplinkFailed(url);
                        }
                    }
                }
            } else {
                track(APIADTracking.API_TRACK_EVENT.g, getReportParams());
                if (CoreUtils.isNotEmpty(adListener)) {
                    adListener.onDeeplinkFailed(url);
                }
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                openLandingPage(this.adData.action.getClickUrl(reportParams), getPrimaryTag());
            }
        } catch (Exception e) {
            // Any exception on this path, including a URI parse error, reports an error and opens
            // the click URL.
            SDKEventReporter.reportSdkErrEvent(EventType.ad, MapUtils.zipToMap(new String[]{}, new Object[]{}));
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            openLandingPage(this.adData.action.getClickUrl(reportParams), getPrimaryTag());
            return true;
        }
        return true;
    }

    @Override
    public final void track(final APIADTracking.API_TRACK_EVENT event, ReportParams params) {
        LogUtils.v(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + event.name()
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + params);
        try {
            List<String> urls = new LinkedList<String>();
            if (adData.tracking.getTrackingUrls(event) != null) {
                urls.addAll(adData.tracking.getTrackingUrls(event).urls);
                APIADTracking.TrackingUrlsBean tb = adData.tracking.getTrackingUrls(event);
                if (tb.urls != null) {
                    tb.urls.clear();
                }
            }
            LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + event);
            for (String url : urls) {
                LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            }
            // No request is made when the event has no URLs, including every call after the first.
            if (urls.size() > 0) {
                ReportSender.sendReport(urls, params, null);
            }

        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Sends the given URLs directly, without touching any stored tracking list.
     */
    private static void trackUrls(List<String> urls, ReportParams params) {
        ReportSender.sendReport(urls, params, null);
    }

    @Override
    public final String getTitle() {
        try {
            for (AdSlot slot : adData.assets.slots) {
                if (slot.slotId == 5) {
                    return slot.slotName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final String getDescription() {
        try {
            for (AdSlot slot : adData.assets.slots) {
                if (slot.slotId == 6) {
                    return slot.slotName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void reportShow() {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        track(APIADTracking.API_TRACK_EVENT.c, getReportParams());
    }

    @Override
    public final void onVideoStart() {
        super.onVideoStart();
        track(APIADTracking.API_TRACK_EVENT.n, getReportParams());
    }

    @Override
    public final void onVideoPause() {
        super.onVideoPause();
        track(APIADTracking.API_TRACK_EVENT.o, getReportParams());
    }

    @Override
    public final void onVideoResume() {
        super.onVideoResume();
        track(APIADTracking.API_TRACK_EVENT.p, getReportParams());
    }

    /**
     * Complete, skip and error only delegate to the base class and send no tracking from here.
     */
    @Override
    public final void onVideoComplete() {
        super.onVideoComplete();
    }

    @Override
    public final void onVideoSkip() {
        super.onVideoSkip();
    }

    @Override
    public final void onVideoError() {
        super.onVideoError();
    }

    @Override
    protected final String getAppName() {
        return appName;
    }

    @Override
    protected final String getRequestId() {
        return requestId;
    }

    @Override
    public final String getItemUrl() {
        try {
            return adData.assets.items.get(0).url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final String getSecondaryTag() {
        try {
            for (AdTag tag : adData.assets.tags) {
                if (tag.tagId == 2) {
                    return tag.tagName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final String getPrimaryTag() {
        try {
            for (AdTag tag : adData.assets.tags) {
                if (tag.tagId == 1) {
                    return tag.tagName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends event d on a handled click and event e only when AdStateManager allows click reporting
     * for this placement; since track clears lists, a second click sends neither.
     */
    private void reportImpression(final ReportParams reportParams) {
        track(APIADTracking.API_TRACK_EVENT.d, reportParams);
        if (AdStateManager.shouldReportClick(this.placementId)) {
            reportClick(reportParams);
        }
    }

    private void reportClick(final ReportParams reportParams) {
        track(APIADTracking.API_TRACK_EVENT.e, reportParams);
    }

    @Override
    public final void onVideoProgress(int totalDuration, int currentDuration) {
        super.onVideoProgress(totalDuration, currentDuration);
        HashMap<Integer, Object> progressTrackingUrls = adData.tracking.progressUrls;
        if (progressTrackingUrls != null && !progressTrackingUrls.isEmpty()) {
            // Iterates over a snapshot array, because reportUrlsForPercent removes keys from the
            // map during the loop.
            for (Object percentCode : progressTrackingUrls.keySet().toArray()) {
                Integer integer = (Integer) percentCode;
                float percent = integer.intValue() / 100f;
                int percentDuration = (int) (totalDuration * percent);
                if (totalDuration - percentDuration == currentDuration) { // 如果当前上报剩余时间等于配置的剩余上报时间，则上报该进度事件所属的上报
                    LogUtils.v(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + percentCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentDuration + StringDecoder.decode(new byte[]{}, new byte[]{}) + totalDuration + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    reportUrlsForPercent(progressTrackingUrls, integer.intValue());
                }
            }
        }
    }

    private void reportUrlsForPercent(HashMap<Integer, Object> progressTrackingUrls, int percent) {
        // The map values are cast to JSONArray; get(percent) autoboxes the int to match the
        // Integer keys.
        JSONArray jsonArr = (JSONArray) progressTrackingUrls.get(percent);
        if (jsonArr != null) {
            List<String> urls = new ArrayList<String>();
            for (int i = 0; i < jsonArr.length(); i++) {
                try {
                    // A bad entry is logged and skipped while the remaining URLs are still
                    // collected.
                    urls.add(jsonArr.getString(i));
                } catch (JSONException e) {
                    LogUtils.w(TAG, "", e);
                    CoreUtils.handleExceptions(e);
                }
            }
            if (urls.size() > 0) {
                ReportSender.sendReport(urls, getReportParams(), null);
            }
            // The key is removed even if no URL could be read, so each percentage is handled at
            // most once.
            progressTrackingUrls.remove(Integer.valueOf(percent));
        }
    }

    @Override
    protected final void onDownloadStart(Object ad, String packageName, String token) {
        LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + requestId);

        super.onDownloadStart(ad, packageName, token);
        track(APIADTracking.API_TRACK_EVENT.j, getReportParams());
        downloadingAds.add(new AdKeyPair(requestId, this));
    }

    @Override
    public final void onDownloadComplete(DownloadItem item) {
        super.onDownloadComplete(item);
        try {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.adId);
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadingAds.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadingAds);
            for (AdKeyPair pair : downloadingAds) {
                if (pair.key.equals(item.adId)) {
                    lastToken = item.extraInfo;
                    pair.ad.track(APIADTracking.API_TRACK_EVENT.k, getReportParams());
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
    }

    @Override
    public final void onDownloadFailed(DownloadItem item) {
        super.onDownloadFailed(item);
    }

    @Override
    public final void onInstallStart(String token, String key, String command) {
        super.onInstallStart(token, key, command);
        try {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadingAds.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadingAds);
            for (AdKeyPair pair : downloadingAds) {
                if (pair.key.equals(key)) {
                    pair.ad.track(APIADTracking.API_TRACK_EVENT.l, getReportParams());
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
    }

    @Override
    public final void onInstallComplete(String token, String adId, String packageName, String apkPath) {
        super.onInstallComplete(token, adId, packageName, apkPath);
        try {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adId);
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadingAds.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadingAds);
            Iterator<AdKeyPair> it = downloadingAds.iterator();
            while (it.hasNext()) {
                AdKeyPair pair = it.next();
                if (pair.key.equals(adId)) {
                    lastToken = token;
                    pair.ad.track(APIADTracking.API_TRACK_EVENT.m, getReportParams());
                    // Iterator.remove is used so the list can shrink during the loop without a
                    // ConcurrentModificationException.
                    it.remove(); // 避免重复上报
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
    }
}
