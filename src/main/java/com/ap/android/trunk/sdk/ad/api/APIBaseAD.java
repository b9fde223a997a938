/*
 * Base of ads served by the SDK's own API: subclasses supply the reply's contents and the click,
 * tracking and dialog behaviour through the abstract methods, while this class loads the images,
 * wires touch listeners and forwards video, download and install events to the AdListener and to
 * the native ad's download and fit callbacks. registerView and onDownloadStart put the ad into the
 * static ADS map under its request id through a weak reference, so getAd finds it only while
 * something else holds it. shownAd points at the first-registered or latest started video ad, for
 * notifyAdFinished. ClickTouchListener turns touches into handleClick calls, and
 * VideoDownloadListener sets filePath when the video download completes.
 */
package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.ReportSender.ReportParams;
import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.api.model.AdContent;
import com.ap.android.trunk.sdk.ad.api.model.AdKeyPair;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeDownloadListener;
import com.ap.android.trunk.sdk.ad.storage.DownloadItem;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.ImageLoader;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.FileDownloadListener;
import com.liulishuo.filedownloader.wrap.util.FileDownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of an ad served by the SDK's own API ({@link APIAD}): its materials, its clicks on the
 * views it is registered to, its landing page, its download and install, and the tracking of each.
 * Every ad made is kept by its request id, so the download service and the install receiver find it.
 */
public abstract class APIBaseAD {
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Weak references, so the map does not keep an ad alive; an ad that was collected reads as
     * null through getAd.
     */
    private static final Map<String, WeakReference<APIBaseAD>> ADS = new ConcurrentHashMap<>();
    /**
     * Set by the first registerView of an ad and by every onVideoStart; notifyAdFinished reaches
     * only this ad.
     */
    private static WeakReference<APIBaseAD> shownAd;

    /**
     * Ads whose APK download runs, by the key their download item carries.
     */
    protected static final List<AdKeyPair> downloadingAds = Collections.synchronizedList(new ArrayList<AdKeyPair>());

    public enum InteractiveType {
        CLICK, SHAKE, TWIST
    }

    public enum MaterialClickPatterns {
        DEFAULT, BUTTON_ONLY, IMAGE_ONLY
    }

    /**
     * Told of the clicks and deep links of the ad.
     */
    public interface InteractionListener {
        void onAdClicked();

        void onDialogClosed();

        void onDeeplinkDeclined(String url);

        void onDeeplinkSuccess(String url);

        void onDeeplinkFailed(String url);
    }

    public AdListener listener;
    public InteractionListener adListener;
    public String deeplinkDialogText;
    public String appName;
    public String actionText;
    public String filePath;
    public Bitmap iconBitmap;
    public Bitmap imageBitmap;
    public Bitmap logoBitmap;
    public Bitmap background;
    /**
     * Replaced by the ClickTouchListener's own ClickInfo on each tap, so it holds the last click.
     */
    public ClickInfo clickInfo = new ClickInfo();
    public Map<String, Object> fitConfig;
    public APINativeBase nativeAd;
    /**
     * Defaults to CLICK until setInteractiveType changes it.
     */
    private InteractiveType interactiveType = InteractiveType.CLICK;
    /**
     * Makes only the first registerView of this ad set shownAd.
     */
    private boolean registered;

    // region what the ad's answer holds

    public abstract AdContent getContent();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public abstract String getItemUrl();

    public abstract String getPrimaryTag();

    public abstract String getSecondaryTag();

    public abstract long getDuration();

    public abstract float getRating();

    public abstract boolean isPreloaded();

    public abstract boolean isCached();

    public abstract boolean isExpired();

    public abstract boolean hasItems();

    public abstract boolean hasMedias();

    public abstract boolean isDownloadAction();

    protected abstract String getPlacementId();

    protected abstract String getAppName();

    protected abstract String getRequestId();

    public abstract boolean handleClick(ClickInfo clickInfo);

    public abstract boolean handleClick(ClickInfo clickInfo, boolean showDetail);

    public abstract void track(APIADTracking.API_TRACK_EVENT event, ReportParams params);

    public abstract void reportShow();

    protected abstract void showDownloadDialog(String url);

    // endregion

    protected APIBaseAD() {
    }

    /**
     * The ad kept under its request id, or null when it is gone.
     */
    public static APIBaseAD getAd(String adId) {
        // Null for a null id, an id never stored, or an ad already collected.
        if (adId == null) {
            return null;
        }
        WeakReference<APIBaseAD> ref = ADS.get(adId);
        return ref != null ? ref.get() : null;
    }

    /**
     * The video page's ad has played to its end.
     */
    public static void notifyAdFinished() {
        APIBaseAD ad = shownAd != null ? shownAd.get() : null;
        if (ad != null && ad.listener != null) {
            ad.listener.onAdEnd();
        }
    }

    /**
     * Uses the app's external files directory, or the internal one when external storage is
     * unavailable; if the subdirectory cannot be made, the parent directory is returned instead.
     */
    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File downloadDir = new File(dir, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!downloadDir.exists() && !downloadDir.mkdirs()) {
            return dir;
        }
        return downloadDir;
    }

    /**
     * Videos share the download directory, which VideoDownloadListener also uses to build
     * filePath.
     */
    public static File getVideoDir(Context context) {
        return getDownloadDir(context);
    }

    public String getAdId() {
        return getRequestId();
    }

    public String getActionText() {
        return actionText;
    }

    public String getLandingUrl() {
        return getItemUrl();
    }

    /**
     * The video's URL when the ad has one; the API answer here carries none that this layer reads.
     */
    public String getVideoUrl() {
        // Because this is null, isVideoAd is false here and isMaterialReady needs only imageBitmap
        // unless a subclass returns a URL.
        return null;
    }

    public String getLocalVideoPath() {
        return filePath;
    }

    public boolean isVideoAd() {
        return CoreUtils.isNotEmpty(getVideoUrl());
    }

    /**
     * A video ad needs both its image and its downloaded file path; any other ad needs only the
     * image.
     */
    public boolean isMaterialReady() {
        if (isVideoAd()) {
            return imageBitmap != null && CoreUtils.isNotEmpty(filePath);
        }
        return imageBitmap != null;
    }

    public void setInteractiveType(InteractiveType interactiveType) {
        this.interactiveType = interactiveType;
    }

    public ClickInfo getClickInfo() {
        return clickInfo;
    }

    /**
     * Built from the last click's down and up points and the size of the view it landed in.
     */
    protected ReportParams getReportParams() {
        ClickInfo info = this.clickInfo;
        return new ReportParams(info.downX, info.downY, info.upX, info.upY, info.width, info.height);
    }

    /**
     * Loads the ad's image (or its icon) and tells the listener when it is there.
     */
    public void loadMaterial(final boolean image) {
        // Without a URL the listener gets onAdStop and nothing is loaded.
        String url = image ? getImageUrl() : getIconUrl();
        if (CoreUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onAdStop();
            }
            return;
        }
        ImageLoader.loadBitmap(url, new ImageLoader.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The bitmap is stored before the listener is called, so the listener can read it:
                // the image goes to imageBitmap with onAdDismiss, the icon to iconBitmap with
                // onAdCache.
                if (image) {
                    imageBitmap = bitmap;
                    if (listener != null) {
                        listener.onAdDismiss(APIBaseAD.this);
                    }
                } else {
                    iconBitmap = bitmap;
                    if (listener != null) {
                        listener.onAdCache(APIBaseAD.this);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onAdStop();
                }
            }
        });
    }

    /**
     * Makes {@code view}, inside the ad's {@code container}, answer the user's touch as a click on the ad.
     */
    public void registerView(View container, View view) {
        // A null view is ignored and the ad is not stored.
        if (view == null) {
            return;
        }
        String id = getRequestId();
        // Stored so the download service and install receiver can find the ad by request id; a
        // null id is not stored.
        if (id != null) {
            ADS.put(id, new WeakReference<>(this));
        }
        // The container's size is used for the click; when it is null, the view's own size is
        // used.
        view.setOnTouchListener(new ClickTouchListener(this, container != null ? container : view));
        if (!registered) {
            registered = true;
            shownAd = new WeakReference<>(this);
        }
    }

    /**
     * Registers the ad's clickable views inside its container.
     */
    public void registerViewForInteraction(View container, List<View> clickableViews, MaterialClickPatterns pattern) {
        // A null list makes the container itself the clickable view.
        if (clickableViews == null) {
            registerView(container, container);
            return;
        }
        for (View view : clickableViews) {
            registerView(container, view);
        }
    }

    /**
     * Opens the landing page in the SDK's web page.
     */
    protected void openLandingPage(String url, String title) {
        // An empty URL is only logged and nothing is opened.
        if (CoreUtils.isEmpty(url)) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // The web page gets the request id, the deep-link dialog text and the listener, so its
        // events reach this ad's listener.
        APADViewActivity.start(APCore.getContext(), url, title, getRequestId(), deeplinkDialogText, null, listener);
    }

    /**
     * An ad with several apps offers its list in the download dialog instead of the plain download.
     */
    protected boolean tryShowMultiAdsDialog() {
        // Needs items and a non-empty item URL; the result tells the caller whether the dialog was
        // shown or it must fall back to the plain download.
        if (hasItems() && CoreUtils.isNotEmpty(getItemUrl())) {
            showDownloadDialog(getItemUrl());
            return true;
        }
        return false;
    }

    protected void download(String url) {
        // An empty URL is ignored.
        if (CoreUtils.isEmpty(url)) {
            return;
        }
        showDownloadDialog(url);
    }

    protected void onDeeplinkOpened(String url) {
        if (listener != null) {
            listener.onAdEvent(url, getRequestId());
        }
    }

    // region video

    public void onVideoStart() {
        // Makes this the ad that notifyAdFinished reaches, even if another ad was registered
        // first.
        shownAd = new WeakReference<>(this);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void onVideoPause() {
        if (listener != null) {
            listener.onAdPause(getRequestId());
        }
    }

    public void onVideoResume() {
        if (listener != null) {
            listener.onAdReplay();
        }
    }

    public void onVideoProgress(int totalDuration, int currentDuration) {
    }

    public void onVideoComplete() {
        if (listener != null) {
            listener.onAdComplete();
        }
    }

    public void onVideoSkip() {
        if (listener != null) {
            listener.onAdSkip(getRequestId());
        }
    }

    public void onVideoError() {
        if (listener != null) {
            listener.onAdReset();
        }
    }

    // endregion

    // region download and install

    protected void onDownloadStart(Object ad, String packageName, String url) {
        // Stored again by request id, so the download service finds the ad even when registerView
        // never ran.
        String id = getRequestId();
        if (id != null) {
            ADS.put(id, new WeakReference<>(this));
        }
        if (listener != null) {
            listener.onAdNotify(packageName, url);
        }
        // The native ad keeps the package and URL; onInstallComplete later passes that downloadUrl
        // to the fit callback.
        if (nativeAd != null) {
            nativeAd.packageName = packageName;
            nativeAd.downloadUrl = url;
        }
        // Null when there is no native ad or it has no download listener set.
        if (downloadListener() != null) {
            downloadListener().onDownloadStart(nativeAd);
        }
    }

    private NativeDownloadListener downloadListener() {
        return nativeAd != null ? nativeAd.downloadListener : null;
    }

    public void onDownloadPending(String apkPath, String url, float progress) {
        if (listener != null) {
            listener.onTrackValue(apkPath, url, progress);
        }
        if (downloadListener() != null) {
            downloadListener().onDownloadResume(apkPath, url, progress);
        }
    }

    public void onDownloadPaused(String apkPath, String url, int progress) {
        if (listener != null) {
            listener.onAdPause(url);
        }
        if (downloadListener() != null) {
            downloadListener().onDownloadPause(apkPath, url, progress);
        }
    }

    public void onDownloadComplete(DownloadItem item) {
        if (listener != null) {
            listener.onAdLog(item.adId, item.filePath);
        }
        if (downloadListener() != null) {
            downloadListener().onDownloadComplete(item.packageName, item.filePath);
        }
    }

    /**
     * This overload tells only the AdListener; the path and URL overload also tells the download
     * listener.
     */
    public void onDownloadFailed(DownloadItem item) {
        if (listener != null) {
            listener.onAdRetry(item.packageName);
        }
    }

    public void onDownloadFailed(String apkPath, String url) {
        if (listener != null) {
            listener.onAdRetry(url);
        }
        if (downloadListener() != null) {
            downloadListener().onDownloadFailed(apkPath, url);
        }
    }

    public void onInstallStart(String token, String key, String command) {
        if (listener != null) {
            listener.onTrackEvent(key, command);
        }
        if (nativeAd != null && nativeAd.fitCallback != null) {
            nativeAd.fitCallback.onInstallStart(token, command);
        }
    }

    public void onInstallComplete(String token, String adId, String packageName, String apkPath) {
        if (listener != null) {
            listener.onReportEvent(adId, packageName);
        }
        if (nativeAd != null && nativeAd.fitCallback != null) {
            // The URL passed is the one onDownloadStart stored on the native ad.
            nativeAd.fitCallback.onInstallComplete(packageName, nativeAd.downloadUrl);
        }
    }

    // endregion

    /**
     * Names the downloaded video file once its download completes, and tells the ad's listener.
     */
    public static final class VideoDownloadListener extends FileDownloadListener {
        final Context appContext;
        final APIBaseAD owner;

        public VideoDownloadListener(APIBaseAD owner, Context context) {
            super();
            this.owner = owner;
            this.appContext = context;
        }

        @Override
        public final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        /**
         * Paused, error and warn all end in onAdReset; pending and progress are ignored.
         */
        @Override
        public final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyReset();
        }

        @Override
        public final void completed(BaseDownloadTask task) {
            // The path is rebuilt from the video URL's generated file name inside getDownloadDir
            // instead of being read from the task.
            String fileName = FileDownloadUtils.generateFileName(this.owner.getVideoUrl());
            this.owner.filePath = APIBaseAD.getDownloadDir(this.appContext).getAbsolutePath() + StringDecoder.decode(new byte[]{96}, new byte[]{}) + fileName;
            // The listener is checked through CoreUtils.isNotEmpty before onAdFinish is called
            // with the owner.
            if (CoreUtils.isNotEmpty(this.owner.listener)) {
                this.owner.listener.onAdFinish(this.owner);
            }
        }

        @Override
        public final void error(BaseDownloadTask task, Throwable e) {
            notifyReset();
        }

        @Override
        public final void warn(BaseDownloadTask task) {
            notifyReset();
        }

        private void notifyReset() {
            if (CoreUtils.isNotEmpty(this.owner.listener)) {
                this.owner.listener.onAdReset();
            }
        }
    }

    /**
     * Takes the down and up points of a touch on a registered view and hands them on as a click.
     */
    static final class ClickTouchListener implements View.OnTouchListener {
        /**
         * One ClickInfo per listener, reused on every tap and handed to the owner, so the owner's
         * clickInfo changes with each later tap on this view.
         */
        final ClickInfo clickInfo = new ClickInfo();
        final APIBaseAD owner;
        final View targetView;

        ClickTouchListener(APIBaseAD owner, View targetView) {
            this.owner = owner;
            this.targetView = targetView;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            boolean showDetail = false;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.clickInfo.downX = (int) motionEvent.getX();
                    this.clickInfo.downY = (int) motionEvent.getY();
                    // Returning true on the down event is what makes Android deliver the matching
                    // up event to this listener.
                    return true;
                case MotionEvent.ACTION_UP:
                    this.clickInfo.upX = (int) motionEvent.getX();
                    this.clickInfo.upY = (int) motionEvent.getY();
                    // The size is that of the target, the container when one was given, not of the
                    // touched view.
                    this.clickInfo.height = this.targetView.getHeight();
                    this.clickInfo.width = this.targetView.getWidth();
                    owner.clickInfo = this.clickInfo;
                    String tag = (String) view.getTag();
                    // A view whose tag matches the marker string asks handleClick to show detail;
                    // any other tag or none clicks plainly.
                    if (tag != null && tag.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        showDetail = true;
                    }
                    // handleClick's result decides whether the up event counts as consumed.
                    return this.owner.handleClick(this.clickInfo, showDetail);
                default:
                    // Move and cancel events are consumed without any action.
                    return true;
            }
        }
    }
}
