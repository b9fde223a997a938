/*
 * Requests a native ad from an HTTP ad API, decides when its materials are ready, and exposes the
 * result's text, images and video through the base class's native-ad accessors. loadAd copies the
 * integration config into the shared APIADLoader, posts a request, and hands the reply to an
 * AdListener built inside the method. That listener uses materialLoadStyle to choose between
 * binding at once, binding after downloads, or failing. The flags exposed, rendered and
 * loadFinished pass state between listener callbacks that arrive separately. Exposure is reported
 * at most once per instance through an ExposureView added to the ad container, and adConfig must
 * be non-null before loadAd or nothing happens.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIADLoader;
import com.ap.android.trunk.sdk.ad.api.APIADVideoController;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.AdListener;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.ExposureView;
import com.ap.android.trunk.sdk.ad.utils.adcontrol.AdStateManager;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.JsonUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;
import com.ap.android.trunk.sdk.core.utils.http.ApiRequestSender;
import com.liulishuo.filedownloader.wrap.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class APINativeCommon extends APINativeBase {
    private static final String PRESET_TEXT = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String PRESET_TEXT_EXTRA = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Created once in the constructor and reused; each loadAd call overwrites its size, material
     * type and placement, so these come from the latest call.
     */
    private final APIADLoader loader;
    /**
     * Supplies width, height, material type and extended mode to loadAd; while null, loadAd
     * returns without requesting or reporting anything.
     */
    public APADIntegrationHandler.IntegrationConfig adConfig;
    public String placementId;
    protected String logTag;
    /**
     * Set by whichever exposure tracker fires first, so trackImpression and onAdExposed run at
     * most once per instance.
     */
    boolean exposureReported;
    /**
     * Makes notifyMaterialFailed fire at most once; nothing shown sets it back, so the guard also
     * covers later loadAd calls on the same instance.
     */
    private boolean loadFinished;
    /**
     * Set by onAdDismiss and cleared by onAdStart; onAdCache and onAdFinish read it to decide
     * whether to bind.
     */
    private boolean exposed;
    /**
     * Set by onAdFinish and cleared by onAdReset; in VIDEO style, onAdDismiss binds only if this
     * is already true.
     */
    private boolean rendered;
    private ReadyCallback callback;
    private APIADVideoController videoController;

    public APINativeCommon(APAdType type, String slotId, String sdkKey, String appKey, APNativeFitListener listener) {
        super(type, slotId, sdkKey, listener);
        this.loadFinished = false;
        this.exposed = false;
        this.rendered = false;
        this.exposureReported = false;
        // Appending the API type lets log lines from different subclasses be told apart.
        this.logTag = StringDecoder.decode(new byte[0], new byte[0]) + this.getApiType();
        // getApiType is abstract and is called here, during construction, before subclass fields
        // are assigned, so implementations must return a value that does not depend on subclass
        // instance state.
        this.loader = new APIADLoader(APCore.getContext(), appKey, sdkKey, this.getApiType());
    }

    private static void peekPreviousChild(final ViewGroup viewGroup) {
        final int childCount = viewGroup.getChildCount();
        if (childCount >= 2) {
            viewGroup.getChildAt(childCount - 2);
        }
    }

    @Override
    protected final String getApiTypeName() {
        return this.getApiType().toString();
    }

    /**
     * The EXTENDED value changes three things: loadAd copies extendedMode and posts to a separate
     * endpoint, and onBind marks the slot enabled.
     */
    protected abstract APIADLoader.APIType getApiType();

    private void setPlacementId(final String placementId) {
        this.placementId = placementId;
    }

    private void setAdConfig(final APADIntegrationHandler.IntegrationConfig adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public final void loadAd() {
        if (this.adConfig == null) {
            return;
        }
        final APIADLoader loader = this.loader;
        loader.adWidth = this.adConfig.width;
        loader.adHeight = this.adConfig.height;
        loader.materialType = this.adConfig.materialType;
        loader.placementId = this.placementId;
        // Other API types keep whatever extendedMode the loader already holds, and that value is
        // still sent as 1 or 0 in the request.
        if (this.getApiType() == APIADLoader.APIType.EXTENDED) {
            loader.extendedMode = this.adConfig.extendedMode;
        }
        final String configKey = this.configKey;
        final String slotId = this.slotId;
        // A new listener is made on each call; it forwards reporting callbacks unchanged and
        // drives the load-and-bind handshake through the flags above.
        final AdListener listener = new AdListener() {
            // Decides which materials have to be cached before the ad counts as loaded
            @Override
            public final void onAdReady(final APIBaseAD apiBaseAD) {
                // If the configured material type matches this one fixed value and the returned ad
                // has no video, the load fails before anything is stored.
                if (StringDecoder.decode(new byte[0], new byte[0]).equalsIgnoreCase(APINativeCommon.this.adConfig.materialType) && !apiBaseAD.isVideoAd()) {
                    APINativeCommon.this.notifyLoadFailed(StringDecoder.decode(new byte[0], new byte[0]));
                    return;
                }
                // Materials that are already cached skip every style rule and are bound at once.
                if (apiBaseAD.isMaterialReady()) {
                    APINativeCommon.this.setAd(apiBaseAD);
                    APINativeCommon.this.onAdFilled(apiBaseAD);
                    APINativeCommon.this.onBind(apiBaseAD);
                    return;
                }
                // A video ad overrides the configured style with VIDEO, so it never takes the
                // NO_PRELOAD or IMAGE branches below.
                if (apiBaseAD.isVideoAd()) {
                    APINativeCommon.this.setMaterialLoadStyle(MaterialLoadStyle.VIDEO);
                }
                // NO_PRELOAD binds without downloading anything, but only if there is an image
                // URL; without one, the later checks fail and the load is reported as failed.
                if (APINativeCommon.this.materialLoadStyle == MaterialLoadStyle.NO_PRELOAD && CoreUtils.isNotEmpty(apiBaseAD.getImageUrl())) {
                    APINativeCommon.this.setAd(apiBaseAD);
                    APINativeCommon.this.onAdFilled(apiBaseAD);
                    APINativeCommon.this.onBind(apiBaseAD);
                    return;
                }
                // IMAGE stores the ad and starts the image download; binding waits for
                // onAdDismiss.
                if (APINativeCommon.this.materialLoadStyle == MaterialLoadStyle.IMAGE && CoreUtils.isNotEmpty(apiBaseAD.getImageUrl())) {
                    APINativeCommon.this.setAd(apiBaseAD);
                    APINativeCommon.this.onAdFilled(apiBaseAD);
                    APINativeCommon.getAppContext();
                    apiBaseAD.loadMaterial(true);
                    return;
                }
                // IMAGE_OR_ICON accepts either an image, or an icon together with a title and
                // description. For example, if there is no image but the icon, title and
                // description are all present, only the icon material is loaded, through
                // loadMaterial(false). If an image exists, only the image is loaded.
                if (APINativeCommon.this.materialLoadStyle == MaterialLoadStyle.IMAGE_OR_ICON && (CoreUtils.isNotEmpty(apiBaseAD.getImageUrl()) || (CoreUtils.isNotEmpty(apiBaseAD.getIconUrl()) && CoreUtils.isNotEmpty(apiBaseAD.getDescription()) && CoreUtils.isNotEmpty(apiBaseAD.getTitle())))) {
                    APINativeCommon.this.setAd(apiBaseAD);
                    APINativeCommon.this.onAdFilled(apiBaseAD);
                    if (CoreUtils.isNotEmpty(apiBaseAD.getImageUrl())) {
                        APINativeCommon.getAppContext();
                        apiBaseAD.loadMaterial(true);
                        return;
                    }
                    if (CoreUtils.isNotEmpty(apiBaseAD.getIconUrl())) {
                        APINativeCommon.getAppContext();
                        apiBaseAD.loadMaterial(false);
                        return;
                    }
                } else if (APINativeCommon.this.materialLoadStyle == MaterialLoadStyle.VIDEO && CoreUtils.isNotEmpty(apiBaseAD.getImageUrl()) && CoreUtils.isNotEmpty(apiBaseAD.getVideoUrl())) {
                    APINativeCommon.this.setAd(apiBaseAD);
                    APINativeCommon.this.onAdFilled(apiBaseAD);
                    final Context context = APINativeCommon.getAppContext();
                    final String videoUrl = apiBaseAD.getVideoUrl();
                    Log.i(APIBaseAD.TAG, StringDecoder.decode(new byte[0], new byte[0]) + videoUrl);
                    final File videoDir = APIBaseAD.getVideoDir(context);
                    // With no video directory, the ad's listener is told to reset instead of
                    // starting a download; the image load below still starts.
                    if (videoDir == null) {
                        if (CoreUtils.isNotEmpty(apiBaseAD.listener)) {
                            apiBaseAD.listener.onAdReset();
                        }
                    } else {
                        FileDownloader.setup(context);
                        // The true argument makes FileDownloader treat the path as a directory and
                        // derive the file name itself.
                        FileDownloader.getImpl().create(videoUrl).setPath(videoDir.getAbsolutePath(), true)
                                .setListener(new APIBaseAD.VideoDownloadListener(apiBaseAD, context)).start();
                    }
                    APINativeCommon.getAppContext();
                    apiBaseAD.loadMaterial(true);
                    if (CoreUtils.isNotEmpty(apiBaseAD.getIconUrl())) {
                        APINativeCommon.getAppContext();
                        apiBaseAD.loadMaterial(false);
                        return;
                    }
                } else {
                    // Any other combination fails the load; for example, IMAGE style with an empty
                    // image URL.
                    APINativeCommon.this.notifyLoadFailed(StringDecoder.decode(new byte[0], new byte[0]));
                }
            }

            @Override
            public final void onAdFailed() {
                APINativeCommon.this.notifyLoadFailed(StringDecoder.decode(new byte[0], new byte[0]));
            }

            @Override
            public final void onAdClose() {
            }

            @Override
            public final void onAdDismiss(final APIBaseAD apiBaseAD) {
                // Whichever of onAdDismiss and onAdFinish comes second binds a VIDEO ad: this
                // callback binds only if rendered is already set, and otherwise onAdFinish binds
                // later once it sees exposed. IMAGE and IMAGE_OR_ICON bind here without waiting.
                APINativeCommon.this.exposed = true;
                switch (APINativeCommon.this.materialLoadStyle) {
                    case IMAGE:
                    case IMAGE_OR_ICON: {
                        APINativeCommon.this.onBind(apiBaseAD);
                        return;
                    }
                    case VIDEO: {
                        if (APINativeCommon.this.rendered) {
                            APINativeCommon.this.onBind(apiBaseAD);
                            break;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public final void onAdEnd() {
            }

            @Override
            public final void onAdComplete() {
            }

            @Override
            public final void onAdCache(final APIBaseAD apiBaseAD) {
                // Only IMAGE_OR_ICON binds on cache, and only while exposed is false, so a cache
                // event after onAdDismiss does not bind a second time.
                if (APINativeCommon.this.materialLoadStyle != MaterialLoadStyle.IMAGE_OR_ICON) {
                    return;
                }
                if (APINativeCommon.this.exposed) {
                    return;
                }
                APINativeCommon.this.onBind(apiBaseAD);
            }

            @Override
            public final void onAdStart(final APIBaseAD apiBaseAD) {
                // Clears exposed. IMAGE_OR_ICON then tries the icon material instead; every other
                // style reports a material failure at most once.
                APINativeCommon.this.exposed = false;
                if (APINativeCommon.this.materialLoadStyle == MaterialLoadStyle.IMAGE_OR_ICON) {
                    APINativeCommon.getAppContext();
                    apiBaseAD.loadMaterial(false);
                    return;
                }
                this.notifyMaterialFailedOnce();
            }

            @Override
            public final void onAdStop() {
                this.notifyMaterialFailedOnce();
            }

            @Override
            public final void onAdFinish(final APIBaseAD apiBaseAD) {
                // Set for every style, but only VIDEO uses it, both here and in onAdDismiss.
                APINativeCommon.this.rendered = true;
                if (APINativeCommon.this.materialLoadStyle != MaterialLoadStyle.VIDEO) {
                    return;
                }
                if (!APINativeCommon.this.exposed) {
                    return;
                }
                APINativeCommon.this.onBind(apiBaseAD);
            }

            @Override
            public final void onAdReset() {
                // After a reset, VIDEO style will not bind on onAdDismiss until onAdFinish runs
                // again.
                APINativeCommon.this.rendered = false;
                this.notifyMaterialFailedOnce();
            }

            @Override
            public final void onAdRelease() {
                APINativeCommon.this.notifyRelease();
            }

            @Override
            public final void onAdClick(final String adId) {
                APINativeCommon.this.notifyClick(adId);
            }

            @Override
            public final void onAdSkip(final String adId) {
                // Skip, pause and retry go straight to fitCallback with their string argument and
                // change no state.
                APINativeCommon.this.fitCallback.onAdSkipped(adId);
            }

            @Override
            public final void onAdShow() {
                APINativeCommon.this.notifyShow();
            }

            @Override
            public final void onAdPause(final String adId) {
                APINativeCommon.this.fitCallback.onAdPaused(adId);
            }

            @Override
            public final void onAdRetry(final String pkg) {
                APINativeCommon.this.fitCallback.onAdRetried(pkg);
            }

            @Override
            public final void onAdReplay() {
                APINativeCommon.this.notifyShow();
            }

            @Override
            public final void onTrackEvent(final String event, final String from) {
                APINativeCommon.this.trackEvent(event, from);
            }

            @Override
            public final void onTrackValue(final String from, final String adId, final double timeInSeconds) {
                APINativeCommon.this.trackValue(from, adId, timeInSeconds);
            }

            @Override
            public final void onReportEvent(final String key, final String from) {
                APINativeCommon.this.reportEvent(key, from);
            }

            @Override
            public final void onReportValue(String key, String from, double timeInSeconds) {
                LogUtils.d(APINativeCommon.this.logTag, StringDecoder.decode(new byte[0], new byte[0]));
                APINativeCommon.this.reportValue(key, from, timeInSeconds);
            }

            @Override
            public final void onAdLog(final String adId, final String data) {
                LogUtils.d(APINativeCommon.this.logTag, StringDecoder.decode(new byte[0], new byte[0]));
                APINativeCommon.this.logEvent(adId, data);
            }

            @Override
            public final void onAdNotify(String packageName, String className) {
                APINativeCommon.this.notifyEvent(packageName, className);
            }

            @Override
            public final void onAdEvent(String from, final String adId) {
                APINativeCommon.this.handleEvent(from, adId);
            }

            @Override
            public final void onTrackList(final String data, final List<String> urls) {
                APINativeCommon.this.trackUrls(data, urls);
            }

            @Override
            public final void onReportList(final String key, final List<String> urls) {
                APINativeCommon.this.reportUrls(key, urls);
            }

            // onAdStart, onAdStop and onAdReset share this guard, so together they produce at most
            // one material-failure notice.
            private void notifyMaterialFailedOnce() {
                if (!APINativeCommon.this.loadFinished) {
                    APINativeCommon.this.loadFinished = true;
                    APINativeCommon.this.notifyMaterialFailed(StringDecoder.decode(new byte[0], new byte[0]));
                }
            }
        };
        // Checked after the listener exists so that missing inputs go through the same onAdFailed
        // path as a failed request.
        if (CoreUtils.isEmpty(slotId) || CoreUtils.isEmpty(loader.appId) || CoreUtils.isEmpty(loader.materialType)) {
            listener.onAdFailed();
            return;
        }
        List list;
        // If reading the config throws any exception, the list falls back to 1, 3, 5.
        try {
            AdConfig.load();
            list = AdConfig.getIntList(configKey);
        } catch (Exception ex) {
            list = Arrays.asList(1, 3, 5);
        }
        final JSONArray jsonArray = new JSONArray();
        try {
            final JSONObject jsonObject = new JSONObject();
            // Adds one object to the array, holding the loader's array for {5}, the material type
            // and the integer list.
            jsonObject.put(StringDecoder.decode(new byte[0], new byte[0]), loader.toJsonArray(new Integer[]{5}));
            jsonObject.put(StringDecoder.decode(new byte[0], new byte[0]), loader.materialType);
            jsonObject.put(StringDecoder.decode(new byte[0], new byte[0]), new JSONArray(list));
            jsonArray.put(jsonObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The values are the app id, the placement id (or "" when empty), the slot id, the current
        // time in milliseconds, the JSON array, a fixed string, and extendedMode as 1 or 0.
        final Map<String, Object> params = MapUtils.zipToMap(new String[]{}, new Object[]{loader.appId, CoreUtils.isNotEmpty(loader.placementId) ? loader.placementId : "", slotId, System.currentTimeMillis(), jsonArray, StringDecoder.decode(new byte[0], new byte[0]), loader.extendedMode ? 1 : 0});
        // The endpoint is chosen from loader.apiType, not from getApiType(); ReplyHandler delivers
        // the reply to the listener above.
        ApiRequestSender.post((loader.apiType == APIADLoader.APIType.EXTENDED) ? StringDecoder.decode(new byte[0], new byte[0]) : StringDecoder.decode(new byte[0], new byte[0]), params, new APIADLoader.ReplyHandler(loader, listener));
    }

    /**
     * Whether the ad is an HTML ad: one whose markup {@link #getHtml()} gives.
     */
    public final boolean isWebAd() {
        return getHtml() != null;
    }

    /**
     * The ad's HTML markup: the API answer that APIAD parses carries none, so there is none here.
     */
    public final String getHtml() {
        return null;
    }

    public final APIAD getNativeAd() {
        // Returns null before an ad is stored; the cast assumes any stored ad is an APIAD.
        return (APIAD)super.getAd();
    }

    @Override
    public final APNativeVideoController getVideoController() {
        // Created on first call and then cached, so it keeps the ad that getAd returned at that
        // moment, even if a later ad is stored.
        if (this.videoController == null) {
            this.videoController = new APIADVideoController(this, (APIAD)super.getAd(), configKey, APCore.getContext(), this.videoConfig);
        }
        return this.videoController;
    }

    @Override
    protected final boolean hasVideo() {
        return super.getAd() != null && ((APIAD)super.getAd()).isVideoAd();
    }

    @Override
    public final String getIconUrl() {
        // These text accessors return "" until an ad is stored, so callers never get null from the
        // missing-ad case.
        return (super.getAd() == null) ? "" : ((APIAD)super.getAd()).getIconUrl();
    }

    @Override
    public final String getImageUrl() {
        return (super.getAd() == null) ? "" : ((APIAD)super.getAd()).getImageUrl();
    }

    @Override
    public final String getTitle() {
        return (super.getAd() == null) ? "" : ((APIAD)super.getAd()).getTitle();
    }

    @Override
    public final String getDescription() {
        return (super.getAd() == null) ? "" : ((APIAD)super.getAd()).getDescription();
    }

    @Override
    public final String getActionText() {
        return (super.getAd() == null) ? "" : ((APIAD)super.getAd()).getActionText();
    }

    @Override
    protected final Bitmap getLogoBitmap() {
        // Both bitmaps are null until an ad is stored; their contents come from fields on APIAD.
        return (super.getAd() != null) ? ((APIAD)super.getAd()).logoBitmap : null;
    }

    @Override
    protected final Bitmap getImageBitmap() {
        return (super.getAd() != null) ? ((APIAD)super.getAd()).imageBitmap : null;
    }

    @Override
    public final void onBind(final Object ad) {
        // An EXTENDED ad whose enabled flag is set marks its slot in AdStateManager before the
        // base class binds it.
        if (this.getApiType() == APIADLoader.APIType.EXTENDED && ((APIAD)ad).enabled) {
            AdStateManager.markEnabled(this.slotId);
        }
        super.onBind(ad);
    }

    @Override
    protected final View createAdView(final ViewGroup viewGroup, final int width, final int height) {
        View adView;
        // Video mode builds the view from the video controller; otherwise an image view is built.
        // In both cases the view is registered with the ad against the container.
        if (this.isVideoMode()) {
            adView = ((APIADVideoController)this.obtainVideoController()).createVideoView(width, height);
        }
        else {
            adView = this.createImageView(viewGroup, width, height);
        }
        ((APIAD)super.getAd()).registerView(viewGroup, adView);
        return adView;
    }

    @Override
    protected final boolean isApiSource() {
        return true;
    }

    @Override
    protected final void trackImpression() {
        // In fit mode, fitConfig is copied onto the ad before reportShow runs, so the report sees
        // it.
        if (this.isFitMode()) {
            ((APIAD)super.getAd()).fitConfig = this.fitConfig;
        }
        ((APIAD)super.getAd()).reportShow();
    }

    @Override
    public final boolean isAppAd() {
        return super.getAd() != null && ((APIAD)super.getAd()).isDownloadAction();
    }

    @Override
    public final boolean isPlayable() {
        if ((APIAD)super.getAd() != null) {
        }
        return false;
    }

    @Override
    public final boolean isMaterialReady() {
        return super.getAd() != null && ((APIAD)super.getAd()).isMaterialReady();
    }

    @Override
    protected final void bindExposureView(final ViewGroup viewGroup, List<View> list) {
        // A null list defaults to just the container, while an empty list registers nothing. Each
        // view is registered against the container, or against itself when there is no container.
        if (list == null) {
            list = new ArrayList<View>();
            if (viewGroup != null) {
                list.add(viewGroup);
            }
        }
        if (list != null) {
            for (final View view : list) {
                ((APIAD)super.getAd()).registerView(viewGroup != null ? viewGroup : view, view);
            }
        }
        // The tracker is added as the container's last child; its exposure callback shares
        // exposureReported with attachExposureTracker, so only the first exposure from either one
        // is reported.
        if (viewGroup != null) {
            final ExposureView exposureView = new ExposureView(APCore.getContext(), viewGroup, StringDecoder.decode(new byte[0], new byte[0]));
            viewGroup.addView(exposureView);
            exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
                @Override
                public final void onExposed(final View view) {
                    if (!APINativeCommon.this.exposureReported) {
                        APINativeCommon.this.exposureReported = true;
                        LogUtils.i(APINativeCommon.this.logTag, StringDecoder.decode(new byte[0], new byte[0]));
                        peekPreviousChild(viewGroup);
                        APINativeCommon.this.trackImpression();
                        APINativeCommon.this.fitCallback.onAdExposed(APINativeCommon.this);
                    }
                }

                @Override
                public final void onShow() {
                }

                @Override
                public final void onHide() {
                }

                @Override
                public final void onFocusChanged(final boolean focused) {
                }
            });
            exposureView.setShouldCheckExposureState(true);
        }
    }

    /**
     * Same once-only exposure tracking as in bindExposureView, but without registering any views
     * on the ad.
     */
    private void attachExposureTracker(final ViewGroup viewGroup) {
        final ExposureView exposureView = new ExposureView(APCore.getContext(), viewGroup, StringDecoder.decode(new byte[0], new byte[0]));
        viewGroup.addView(exposureView);
        exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
            @Override
            public final void onExposed(final View view) {
                if (!APINativeCommon.this.exposureReported) {
                    APINativeCommon.this.exposureReported = true;
                    LogUtils.i(APINativeCommon.this.logTag, StringDecoder.decode(new byte[0], new byte[0]));
                    peekPreviousChild(viewGroup);
                    APINativeCommon.this.trackImpression();
                    APINativeCommon.this.fitCallback.onAdExposed(APINativeCommon.this);
                }
            }

            @Override
            public final void onShow() {
            }

            @Override
            public final void onHide() {
            }

            @Override
            public final void onFocusChanged(final boolean focused) {
            }
        });
        exposureView.setShouldCheckExposureState(true);
    }

    private void setCallback(final ReadyCallback callback) {
        this.callback = callback;
    }

    /**
     * A single notification with no arguments, held through setCallback.
     */
    public interface ReadyCallback {
        void onReady();
    }
}
