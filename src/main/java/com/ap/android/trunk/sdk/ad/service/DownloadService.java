/*
 * Runs APK downloads for ads as a started Android service. Static helpers pack an action code and
 * values into intents, onStartCommand dispatches on that code, and each download goes to the
 * FileDownloader library with a listener that drives one notification per task. DownloadListener
 * updates the notification and starts the installer, while TrackedDownloadListener also reports
 * pending, paused, failed and completed events to the ad found by ad id and saves a DownloadItem
 * row. The downloadingUrls list stops a URL from being started twice while in flight, and both
 * listeners remove the URL when a task pauses, fails or finishes. A later install check looks up
 * the saved row by package name on a background thread, reports the install to the ad, deletes the
 * APK file and the row, and cancels the task's notification.
 */
package com.ap.android.trunk.sdk.ad.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.receiver.APKInstallReceiver;
import com.ap.android.trunk.sdk.ad.storage.DownloadItem;
import com.ap.android.trunk.sdk.ad.storage.DownloadItemDao;
import com.ap.android.trunk.sdk.ad.utils.PackageArchiveUtils;
import com.ap.android.trunk.sdk.ad.utils.ToastUtils;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.AsyncTaskUtils;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DBUtils;
import com.ap.android.trunk.sdk.core.utils.IntentUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.broadcast.ReceiverCompat;
import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.FileDownloadListener;
import com.liulishuo.filedownloader.wrap.FileDownloader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;




/**
 * One service instance owns the notification manager and the two per-URL collections below. The
 * listener classes reach back into them through their service field, so any change to these fields
 * affects the listener callbacks too.
 */
public class DownloadService extends Service {

    /**
     * Used as both the id and the visible name of the notification channel created in onCreate. On
     * API 26 and above it is also passed to the download notification builders.
     */
    public final static String CHANNEL_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The EXTRA_ keys below are the only link between the static launchers, the pending intents
     * built here and onStartCommand. A key changed on one side makes the other side read null, or
     * 0 for the int extras.
     */
    public final static String EXTRA_FILE_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String EXTRA_ACTION = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String EXTRA_DOWNLOAD_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String EXTRA_URL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String EXTRA_PACKAGE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String EXTRA_FILE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String EXTRA_AD_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String EXTRA_AD_TYPE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String EXTRA_APK_PATH = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String EXTRA_TITLE = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Log tag shared by the static helpers and the service methods.
     */
    final static String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    // Values carried in EXTRA_ACTION
    public static final int ACTION_PAUSE = 0;
    /**
     * ACTION_PAUSE is 0, which is also the default that onStartCommand uses when an intent carries
     * no action extra.
     */
    public static final int ACTION_DOWNLOAD_NAMED = 1;
    public static final int ACTION_INSTALL = 2;
    public static final int ACTION_CHECK_INSTALLED = 3;
    public static final int ACTION_SHOW_INSTALLED = 4;
    public static final int ACTION_DOWNLOAD = 5;
    /**
     * Assigned in onCreate and read later by both listener classes and by HandleApkInstalledTask.
     * None of them can run before onCreate has set it.
     */
    NotificationManager notificationManager;
    /**
     * In-flight guard keyed by URL. A download branch adds the URL before it creates the task.
     * Pause, error and completion remove it, and so does a missing external directory, so a later
     * request for the same URL can start again.
     */
    final List<String> downloadingUrls = new ArrayList<>();
    /**
     * Per-URL marker used only by TrackedDownloadListener.pending. A missing entry or FALSE means
     * the next pending callback is swallowed, and TRUE means pending callbacks are forwarded as
     * progress. It is cleared on completion and on error, but not on pause.
     */
    final Map<String, Boolean> pendingFlags = new HashMap<>();
    /**
     * Process-wide flag, read and written only inside the synchronized registerInstallReceiver, so
     * the install receiver is added at most once per process.
     */
    private static boolean installReceiverRegistered;

    /**
     * Asks the service to start a download that gets a TrackedDownloadListener, so the result is
     * persisted and reported to the ad. The intent carries no EXTRA_APK_PATH, so onStartCommand
     * passes a null apkPath to the listener, and the title becomes the listener's extra value.
     */
    public static void downloadApkNamed(Context context, String adId, String url, String fileName, String title) {
        LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_ACTION, DownloadService.ACTION_DOWNLOAD_NAMED);
        intent.putExtra(DownloadService.EXTRA_URL, url);
        intent.putExtra(DownloadService.EXTRA_FILE_NAME, fileName);
        intent.putExtra(DownloadService.EXTRA_AD_ID, adId);
        intent.putExtra(DownloadService.EXTRA_TITLE, title);
        context.startService(intent);
    }

    /**
     * Asks the service to start a plain download handled by DownloadListener. No file name or
     * title is sent, so onStartCommand passes null for both.
     */
    public static void downloadApk(Context context, String adId, String url) {
        LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_ACTION, DownloadService.ACTION_DOWNLOAD);
        intent.putExtra(DownloadService.EXTRA_URL, url);
        intent.putExtra(DownloadService.EXTRA_AD_ID, adId);
        context.startService(intent);
    }

    /**
     * Routes an installed-package notification through onStartCommand, so it is built on the
     * service instance that owns notificationManager.
     */
    private static void sendInstalledNotification(Context context, String packageName) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_ACTION, DownloadService.ACTION_SHOW_INSTALLED);
        intent.putExtra(DownloadService.EXTRA_PACKAGE_NAME, packageName);
        context.startService(intent);
    }

    /**
     * The package name travels under EXTRA_APK_PATH. The ACTION_CHECK_INSTALLED branch reads that
     * same key back and uses the value as the lookup key for the saved DownloadItem.
     */
    public static void requestApkInstallCheck(Context context, String packageName) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_ACTION, DownloadService.ACTION_CHECK_INSTALLED);
        intent.putExtra(DownloadService.EXTRA_APK_PATH, packageName);
        context.startService(intent);
    }

    /**
     * From API 26 a receiver named in the manifest no longer hears other apps' installs: the install
     * receiver is registered at run time, once per process.
     */
    static synchronized void registerInstallReceiver(Context context) {
        // On releases before API 26 nothing is registered here, and the method returns early.
        if (installReceiverRegistered || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED broadcasts carry a package: data URI. A filter that names no data scheme
        // does not match intents that carry data, so without this line the receiver would hear
        // nothing.
        filter.addDataScheme("package");
        ReceiverCompat.registerReceiverCompat(context, new APKInstallReceiver(), filter, false);
        // Set only after registration returns, so a call that throws leaves the flag false and a
        // later call tries again.
        installReceiverRegistered = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only through startService, so binding is refused with null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the service as the core context before any code below calls APCore.getContext to
        // look up resource strings.
        APCore.setContext(this);
        // Uses the application context so the receiver is not tied to this service's lifetime.
        registerInstallReceiver(getApplicationContext());
        this.notificationManager = (NotificationManager) getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before any notification is posted on API 26 and above. Sound
            // and vibration are cleared so progress updates stay silent.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        // The list belongs to the instance, so a fresh service starts with no URLs marked in
        // flight.
        this.downloadingUrls.clear();
        // Must run before FileDownloader.getImpl is used in onStartCommand or the listeners.
        FileDownloader.setup(this);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so the service returns without doing anything.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        APCore.setContext(this);
        // A missing action extra yields 0, which is ACTION_PAUSE. Such an intent therefore pauses
        // download id 0, since downloadId also defaults to 0.
        int action = intent.getIntExtra(EXTRA_ACTION, 0);
        int downloadId = intent.getIntExtra(EXTRA_DOWNLOAD_ID, 0);
        String adId = intent.getStringExtra(EXTRA_AD_ID);
        String url = intent.getStringExtra(EXTRA_URL);
        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        String apkPath = intent.getStringExtra(EXTRA_APK_PATH);
        String title = intent.getStringExtra(EXTRA_TITLE);
        // Pausing also frees the URL for a new request. The library's paused callback removes it
        // again, which is harmless on a list.
        if (action == ACTION_PAUSE) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadId);
            FileDownloader.getImpl().pause(downloadId);
            this.downloadingUrls.remove(url);
        } else if (action == ACTION_DOWNLOAD_NAMED) {
            // getExternalFilesDir returns null when shared storage is unavailable. The user then
            // sees a toast and nothing is queued.
            File externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir == null) {
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.downloadingUrls.remove(url);
                ToastUtils.show(this, CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            } else if (!this.downloadingUrls.contains(url)) {
                this.downloadingUrls.add(url);
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url + StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName);
                // This builder is shared with the listener, so progress and completion updates
                // change the same notification instead of creating new ones.
                Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
                builder.setContentTitle(CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{})))).setSmallIcon(android.R.drawable.stat_sys_download).setProgress(100, 0, false).setOngoing(false).setSound(null).setVibrate(null);
                // The task id is known only after start() returns, but the listener must be built
                // before that. Both therefore share this one-element array, and the listener reads
                // taskIds[0] when its callbacks run.
                int[] taskIds = new int[1];
                File downloadDir = new File(externalFilesDir.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                // setPath with true treats the path as a directory, so the library chooses the
                // file name. The listeners therefore read the real file from getTargetFilePath.
                taskIds[0] = FileDownloader.getImpl().create(url).setPath(downloadDir.getAbsolutePath(), true).setListener(new TrackedDownloadListener(this, url, apkPath, adId, builder, taskIds, fileName, title)).start();
                // Tapping the progress notification sends ACTION_PAUSE back to this service for
                // this task id and URL.
                Intent pauseIntent = new Intent(this, DownloadService.class);
                pauseIntent.putExtra(EXTRA_ACTION, ACTION_PAUSE);
                pauseIntent.putExtra(EXTRA_DOWNLOAD_ID, taskIds[0]);
                pauseIntent.putExtra(EXTRA_URL, url);
                pauseIntent.putExtra(EXTRA_FILE_NAME, fileName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The task id is the request code, so each download has its own PendingIntent.
                    // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
                    // FLAG_IMMUTABLE exists from API 23, which is why it is added only there.
                    builder.setContentIntent(PendingIntent.getService(this, taskIds[0], pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                } else {
                    builder.setContentIntent(PendingIntent.getService(this, taskIds[0], pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The task id is also the notification id, so later notify calls with
                    // taskIds[0] replace this notification. Notification.Builder.build needs API
                    // 16, and older releases use getNotification.
                    this.notificationManager.notify(taskIds[0], builder.build());
                } else {
                    this.notificationManager.notify(taskIds[0], builder.getNotification());
                }
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + taskIds[0]);
            }
        } else if (action == ACTION_INSTALL) {
            // Arguments go in by position: apkPath fills onDownloadFinished's first parameter,
            // packageName the second, url the third and title the fourth, adId.
            onDownloadFinished(apkPath, packageName, url, title);
        } else if (action == ACTION_CHECK_INSTALLED) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + apkPath);
            // The database lookup runs on a pool thread, keeping it off the main thread that
            // delivers onStartCommand.
            AsyncTaskUtils.executeOnThreadPool(new HandleApkInstalledTask(), new String[]{apkPath});
        } else if (action == ACTION_SHOW_INSTALLED) {
            showInstalledNotification(packageName);
        } else if (action == ACTION_DOWNLOAD) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            File externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir == null) {
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.downloadingUrls.remove(url);
                ToastUtils.show(this, CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            } else if (!this.downloadingUrls.contains(url)) {
                this.downloadingUrls.add(url);
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
                builder.setContentTitle(CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{})))).setSmallIcon(android.R.drawable.stat_sys_download).setProgress(100, 0, false).setOngoing(false).setSound(null).setVibrate(null);
                int[] taskIds = new int[1];
                File downloadDir = new File(externalFilesDir.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                taskIds[0] = FileDownloader.getImpl().create(url).setPath(downloadDir.getAbsolutePath(), true).setListener(new DownloadListener(this, builder, taskIds, url, adId, apkPath, title)).start();
                Intent pauseIntent = new Intent(this, DownloadService.class);
                pauseIntent.putExtra(EXTRA_ACTION, ACTION_PAUSE);
                pauseIntent.putExtra(EXTRA_DOWNLOAD_ID, taskIds[0]);
                pauseIntent.putExtra(EXTRA_URL, url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    builder.setContentIntent(PendingIntent.getService(this, taskIds[0], pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                } else {
                    builder.setContentIntent(PendingIntent.getService(this, taskIds[0], pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.notificationManager.notify(taskIds[0], builder.build());
                } else {
                    this.notificationManager.notify(taskIds[0], builder.getNotification());
                }
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + taskIds[0]);
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after it is killed. The
        // in-memory downloadingUrls and pendingFlags are lost then.
        return START_NOT_STICKY;
    }

    /**
     * Does what the ACTION_DOWNLOAD branch does, but takes its values as parameters. The extra
     * argument is forwarded as DownloadListener's extra.
     */
    private void startDownload(String adId, String url, String apkPath, String extra) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir == null) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The URL is removed even though it was never added, so a stale entry cannot block a
            // later retry.
            this.downloadingUrls.remove(url);
            ToastUtils.show(this, CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        // Duplicate requests return here before any task or notification is created.
        if (this.downloadingUrls.contains(url)) {
            return;
        }
        this.downloadingUrls.add(url);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setContentTitle(CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{})))).setSmallIcon(android.R.drawable.stat_sys_download).setProgress(100, 0, false).setOngoing(false).setSound(null).setVibrate(null);
        int[] taskIds = new int[1];
        File downloadDir = new File(externalFilesDir.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        taskIds[0] = FileDownloader.getImpl().create(url).setPath(downloadDir.getAbsolutePath(), true).setListener(new DownloadListener(this, builder, taskIds, url, adId, apkPath, extra)).start();
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(EXTRA_ACTION, ACTION_PAUSE);
        intent.putExtra(EXTRA_DOWNLOAD_ID, taskIds[0]);
        intent.putExtra(EXTRA_URL, url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setContentIntent(PendingIntent.getService(this, taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            builder.setContentIntent(PendingIntent.getService(this, taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.notificationManager.notify(taskIds[0], builder.build());
        } else {
            this.notificationManager.notify(taskIds[0], builder.getNotification());
        }
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + taskIds[0]);
    }

    /**
     * Does what the ACTION_DOWNLOAD_NAMED branch does, with the values as parameters. The fileName
     * also goes into the pause intent, and extra becomes TrackedDownloadListener's extra.
     */
    private void startNamedDownload(String adId, String url, String apkPath, String fileName, String extra) {
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir == null) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.downloadingUrls.remove(url);
            ToastUtils.show(this, CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else if (!this.downloadingUrls.contains(url)) {
            this.downloadingUrls.add(url);
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + url + StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName);
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
            builder.setContentTitle(CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{})))).setSmallIcon(android.R.drawable.stat_sys_download).setProgress(100, 0, false).setOngoing(false).setSound(null).setVibrate(null);
            int[] taskIds = new int[1];
            taskIds[0] = FileDownloader.getImpl().create(url).setPath(new File(externalFilesDir.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{})).getAbsolutePath(), true).setListener(new TrackedDownloadListener(this, url, apkPath, adId, builder, taskIds, fileName, extra)).start();
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra(EXTRA_ACTION, ACTION_PAUSE);
            intent.putExtra(EXTRA_DOWNLOAD_ID, taskIds[0]);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_FILE_NAME, fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setContentIntent(PendingIntent.getService(this, taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                builder.setContentIntent(PendingIntent.getService(this, taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.notificationManager.notify(taskIds[0], builder.build());
            } else {
                this.notificationManager.notify(taskIds[0], builder.getNotification());
            }
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + taskIds[0]);
        }
    }

    /**
     * Tells the ad registered under adId that installation is starting, then hands the file to the
     * system installer. When no ad is registered under that id, only the installer step runs.
     */
    final void onDownloadFinished(String packageName, String apkPath, String url, String adId) {
        APIBaseAD ad = APIBaseAD.getAd(adId);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + ad + StringDecoder.decode(new byte[]{}, new byte[]{}) + adId + StringDecoder.decode(new byte[]{}, new byte[]{}) + apkPath);
        if (ad != null) {
            ad.onInstallStart(packageName, adId, url);
        }
        IntentUtils.installApk(this, apkPath);
    }

    /**
     * Same background lookup as the ACTION_CHECK_INSTALLED branch, taking the package name as a
     * direct argument.
     */
    private void checkApkInstalled(String packageName) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName);
        AsyncTaskUtils.executeOnThreadPool(new HandleApkInstalledTask(), new String[]{packageName});
    }

    /**
     * Pauses the library task and frees the URL so a new request for it can start a fresh task.
     */
    private void pauseDownload(int downloadId, String url) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadId);
        FileDownloader.getImpl().pause(downloadId);
        this.downloadingUrls.remove(url);
    }

    /**
     * Posts a tappable notification for an installed package, using the label and icon from
     * PackageArchiveUtils.getArchivePackageInfo. When that lookup returns null, nothing is posted,
     * though the builder has already been created.
     */
    private void showInstalledNotification(String packageName) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        PackageInfo archivePackageInfo = PackageArchiveUtils.getArchivePackageInfo(this, packageName);
        if (archivePackageInfo == null) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String appLabel = (String) getPackageManager().getApplicationLabel(archivePackageInfo.applicationInfo);
        builder.setContentTitle(StringDecoder.decode(new byte[]{}, new byte[]{}) + appLabel + StringDecoder.decode(new byte[]{}, new byte[]{}) + CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false);
        builder.setAutoCancel(true);
        try {
            // loadIcon can return a drawable that is not a BitmapDrawable. The failed cast is
            // caught and the notification is posted without a large icon.
            builder.setLargeIcon(((BitmapDrawable) archivePackageInfo.applicationInfo.loadIcon(getPackageManager())).getBitmap());
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
        // Tapping this notification sends ACTION_INSTALL with the package name under
        // EXTRA_PACKAGE_NAME.
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_ACTION, ACTION_INSTALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A random request code gives each call its own PendingIntent, so FLAG_UPDATE_CURRENT
            // does not overwrite the intent of an earlier installed notification.
            builder.setContentIntent(PendingIntent.getService(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            builder.setContentIntent(PendingIntent.getService(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The package name is the tag and the id is fixed. Each package therefore has at most
            // one such notification, and a repeat call replaces it.
            this.notificationManager.notify(packageName, 10086, builder.build());
        } else {
            this.notificationManager.notify(packageName, 10086, builder.getNotification());
        }
    }

    /**
     * Forwards a failure to the ad registered under adId. It does nothing when no ad is found.
     */
    static void reportDownloadFailed(String adId, String apkPath, String url) {
        APIBaseAD ad = APIBaseAD.getAd(adId);
        if (ad != null) {
            ad.onDownloadFailed(apkPath, url);
        }
    }

    /**
     * Calls the ad's onDownloadComplete with the item whichever value tracked has. It does nothing
     * when no ad is registered under adId.
     */
    static void reportDownloadItem(String adId, DownloadItem downloadItem, boolean tracked) {
        APIBaseAD ad = APIBaseAD.getAd(adId);
        if (ad != null) {
            if (tracked) {
                ad.onDownloadComplete(downloadItem);
                return;
            }
            ad.onDownloadComplete(downloadItem);
        }
    }

    /**
     * TrackedDownloadListener passes the byte count received so far as the progress value. For
     * example, 40960 bytes arrive as 40960.0f, not as a percentage.
     */
    static void reportDownloadProgress(String apkPath, String url, String adId, float progress) {
        APIBaseAD ad = APIBaseAD.getAd(adId);
        if (ad != null) {
            ad.onDownloadPending(apkPath, url, progress);
        }
    }

    /**
     * Logs the bytes received and the total, then passes only the bytes received to the ad's
     * onDownloadPaused.
     */
    static void reportDownloadPaused(String apkPath, String url, String adId, int soFarBytes, int totalBytes) {
        APIBaseAD ad = APIBaseAD.getAd(adId);
        if (ad != null) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + soFarBytes + StringDecoder.decode(new byte[]{}, new byte[]{}) + totalBytes + StringDecoder.decode(new byte[]{}, new byte[]{}) + soFarBytes);
            ad.onDownloadPaused(apkPath, url, soFarBytes);
        }
    }

    /**
     * Inserts one DownloadItem row on a pool thread. That row is what HandleApkInstalledTask later
     * finds by package name once an install is reported.
     */
    class SaveDownloadItemTask extends AsyncTask<DownloadItem, Void, Void> {
        SaveDownloadItemTask() {
        }

        @Override
        protected Void doInBackground(DownloadItem... items) {
            if (items != null && items.length > 0) {
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + items[0]);
            }
            DownloadItemDao dao = DownloadItemDao.getInstance();
            DownloadItem downloadItem = items[0];
            // The values are passed in this order: file path, package name, download id, extra
            // info, file name, ad id. DBUtils.buildContentValues pairs them with the column array.
            DBUtils.doInsert(APCore.getContext(), dao, DownloadItemDao.TABLE_NAME, DBUtils.buildContentValues(new String[0], new String[]{downloadItem.filePath, downloadItem.packageName, downloadItem.downloadId, downloadItem.extraInfo, downloadItem.fileName, downloadItem.adId}));
            return null;
        }
    }

    /**
     * Handles a reported install. It looks up the saved row for the package, reports the install
     * to its ad, deletes the downloaded file and the row, and removes the download notification.
     */
    class HandleApkInstalledTask extends AsyncTask<String, Void, Void> {
        private HandleApkInstalledTask() {
        }

        @Override
        protected Void doInBackground(String... packageNames) {
            // queryByKey is given the package name. When several rows match, only the first is
            // handled in this run.
            List<DownloadItem> items = DownloadItemDao.getInstance().queryByKey(packageNames[0]);
            // With no saved row, the package was not downloaded through a tracked download, and
            // the task only logs.
            if (items.size() == 0) {
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                DownloadItem downloadItem = items.get(0);
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadItem);
                APIBaseAD ad = APIBaseAD.getAd(downloadItem.adId);
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + ad + StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadItem.adId);
                if (ad != null) {
                    ad.onInstallComplete(downloadItem.fileName, downloadItem.adId, downloadItem.packageName, downloadItem.extraInfo);
                }
                // The result of deleting the APK is logged and nothing else depends on it, so a
                // failed delete still goes on to remove the row.
                File file = new File(downloadItem.filePath);
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + file.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + file.delete());
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Removing the row stops a later install of the same package from being reported
                // again.
                DownloadItemDao.getInstance().delete(downloadItem);
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + DownloadItemDao.getInstance().queryAll());
                NotificationManager manager = DownloadService.this.notificationManager;
                // The id was stored as a String with String.valueOf(taskIds[0]). Parsing it back
                // gives the notification id used by notify for that task.
                manager.cancel(Integer.parseInt(downloadItem.downloadId));
            }
            return null;
        }
    }

    /**
     * Listener for plain downloads. It keeps the notification up to date, runs the installer on
     * success and reports only parse failures to the ad. It never writes to pendingFlags and saves
     * no row.
     */
    static final class DownloadListener extends FileDownloadListener {
        final DownloadService service;
        final Notification.Builder builder;
        /**
         * Shared with the code that started the task. Element 0 holds the task id once start() has
         * returned.
         */
        final int[] taskIds;
        final String url;
        final String adId;
        final String apkPath;
        final String extra;

        DownloadListener(DownloadService service, Notification.Builder builder, int[] taskIds, String url, String adId, String apkPath, String extra) {
            this.service = service;
            this.builder = builder;
            this.taskIds = taskIds;
            this.url = url;
            this.adId = adId;
            this.apkPath = apkPath;
            this.extra = extra;
        }

        /**
         * Pending callbacks are ignored for plain downloads.
         */
        @Override
        public final void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

        }

        @Override
        public final void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            // Converts bytes to a percentage with float division. For example, 512 of 2048 bytes
            // gives 0.25 × 100 = 25, where integer division would have given 0.
            this.builder.setProgress(100, (int) (((float) soFarBytes / (float) totalBytes) * 100.0f), false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Reusing the task id replaces the progress notification in place.
                this.service.notificationManager.notify(this.taskIds[0], this.builder.build());
            } else {
                this.service.notificationManager.notify(this.taskIds[0], this.builder.getNotification());
            }
        }

        @Override
        public final void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Frees the URL first, so tapping the status notification can start the download
            // again.
            this.service.downloadingUrls.remove(this.url);
            // The status notification uses the same task id, so it replaces the progress
            // notification.
            this.showStatusNotification(false);
        }

        @Override
        public final void completed(BaseDownloadTask baseDownloadTask) {
            // The library picked the file name inside the download directory, so the real path is
            // read from the task.
            String targetFilePath = baseDownloadTask.getTargetFilePath();
            PackageInfo info = PackageArchiveUtils.getArchivePackageInfo(this.service, targetFilePath);
            // A file that cannot be parsed as a package is treated as a failed download. The
            // notification is removed, the URL is freed and the ad is told.
            if (info == null) {
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.service.notificationManager.cancel(this.taskIds[0]);
                this.service.downloadingUrls.remove(this.url);
                DownloadService.reportDownloadFailed(this.adId, this.apkPath, this.url);
                return;
            }
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.taskIds[0] + StringDecoder.decode(new byte[]{}, new byte[]{}) + targetFilePath);
            String appLabel = (String) this.service.getPackageManager().getApplicationLabel(info.applicationInfo);
            String title = StringDecoder.decode(new byte[]{}, new byte[]{}) + appLabel + StringDecoder.decode(new byte[]{}, new byte[]{}) + CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.builder.setContentTitle(title).setContentText(CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false);
            this.builder.setAutoCancel(true);
            try {
                this.builder.setLargeIcon(((BitmapDrawable) info.applicationInfo.loadIcon(this.service.getPackageManager())).getBitmap());
            } catch (Exception e) {
                CoreUtils.handleExceptions(e);
            }
            // This PendingIntent uses the same request code as the pause intent. With
            // FLAG_UPDATE_CURRENT, that existing PendingIntent now carries these install extras.
            Intent intent = new Intent(this.service, DownloadService.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), targetFilePath);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), DownloadService.ACTION_INSTALL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.builder.setContentIntent(PendingIntent.getService(this.service, this.taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                this.builder.setContentIntent(PendingIntent.getService(this.service, this.taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.service.notificationManager.notify(this.taskIds[0], this.builder.build());
            } else {
                this.service.notificationManager.notify(this.taskIds[0], this.builder.getNotification());
            }
            // The installer is launched at once. The notification stays as a way to reopen it,
            // since it is auto-cancelled on tap.
            IntentUtils.installApk(this.service, targetFilePath);
            this.service.downloadingUrls.remove(this.url);
            String packageName = info.packageName;
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.packageName = packageName;
            downloadItem.extraInfo = this.extra;
            // The item holds the service's live list itself, not a copy, so later changes to
            // downloadingUrls show through the item.
            downloadItem.downloadingUrls = this.service.downloadingUrls;
            // The item carries only the package name, the extra value and the URL list. The file
            // path, download id, file name and ad id stay unset here.
            DownloadService.reportDownloadItem(this.adId, downloadItem, false);
        }

        @Override
        public final void error(BaseDownloadTask baseDownloadTask, Throwable e) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
            // Frees the URL so the download can be requested again.
            this.service.downloadingUrls.remove(this.url);
            this.showStatusNotification(true);
        }

        @Override
        public final void warn(BaseDownloadTask baseDownloadTask) {
        }

        /**
         * Replaces the task's notification with a paused or failed status. Its tap intent carries
         * ACTION_DOWNLOAD, the task id and the URL under keys built here. The failed flag picks
         * which resource string becomes the title.
         */
        private void showStatusNotification(boolean failed) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(this.service, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                builder = new Notification.Builder(this.service);
            }
            builder.setContentTitle(CoreUtils.getResString(failed ? APCore.getContext() : APCore.getContext(), failed ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).setSmallIcon(android.R.drawable.stat_sys_download);
            builder.setProgress(0, 0, false);
            // Not ongoing, so the user can dismiss the status notification.
            builder.setOngoing(false);
            Intent intent = new Intent(this.service, DownloadService.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), DownloadService.ACTION_DOWNLOAD);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.taskIds[0]);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.url);
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.taskIds[0] + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.url);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The task id is again the request code, so this replaces the task's earlier
                // PendingIntent rather than adding another.
                builder.setContentIntent(PendingIntent.getService(this.service, this.taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                builder.setContentIntent(PendingIntent.getService(this.service, this.taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.service.notificationManager.notify(this.taskIds[0], builder.build());
            } else {
                this.service.notificationManager.notify(this.taskIds[0], builder.getNotification());
            }
        }
    }

    /**
     * Listener for named downloads. Beyond the notification work, it reports pending, paused,
     * failed and completed events to the ad, saves a DownloadItem row for the later install check,
     * and clears its pendingFlags entry on completion or error.
     */
    static final class TrackedDownloadListener extends FileDownloadListener {
        final DownloadService service;
        final String url;
        final String apkPath;
        final String adId;
        final Notification.Builder builder;
        final int[] taskIds;
        final String fileName;
        final String extra;

        TrackedDownloadListener(DownloadService service, String url, String apkPath, String adId, Notification.Builder builder, int[] taskIds, String fileName, String extra) {
            this.service = service;
            this.url = url;
            this.apkPath = apkPath;
            this.adId = adId;
            this.builder = builder;
            this.taskIds = taskIds;
            this.fileName = fileName;
            this.extra = extra;
        }

        @Override
        public final void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            // The first pending callback for a URL only sets the flag and returns. Later ones are
            // forwarded, for example after a pause and restart, because paused leaves the flag
            // set. Trace: first call, get returns null, TRUE is stored, nothing is reported;
            // second call, get returns TRUE, progress is reported.
            if (this.service.pendingFlags.get(this.url) == null || !this.service.pendingFlags.get(this.url).booleanValue()) {
                this.service.pendingFlags.put(this.url, Boolean.TRUE);
                return;
            }
            LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The bytes received so far are sent as the progress value.
            DownloadService.reportDownloadProgress(this.apkPath, this.url, this.adId, (float) soFarBytes);
        }

        @Override
        public final void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            this.builder.setProgress(100, (int) (((float) soFarBytes / (float) totalBytes) * 100.0f), false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.service.notificationManager.notify(this.taskIds[0], this.builder.build());
            } else {
                this.service.notificationManager.notify(this.taskIds[0], this.builder.getNotification());
            }
        }

        @Override
        public final void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The ad hears about the pause before the URL is freed and the status notification
            // replaces the progress one.
            DownloadService.reportDownloadPaused(this.apkPath, this.url, this.adId, soFarBytes, totalBytes);
            this.service.downloadingUrls.remove(this.url);
            this.showStatusNotification(false);
        }

        @Override
        public final void completed(BaseDownloadTask baseDownloadTask) {
            String targetFilePath = baseDownloadTask.getTargetFilePath();
            PackageInfo info = PackageArchiveUtils.getArchivePackageInfo(this.service, targetFilePath);
            // When the file cannot be parsed, the notification and the URL are released without a
            // report to the ad, and the pendingFlags entry for the URL stays.
            if (info == null) {
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.service.notificationManager.cancel(this.taskIds[0]);
                this.service.downloadingUrls.remove(this.url);
                return;
            }
            String packageName;
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.taskIds[0] + StringDecoder.decode(new byte[]{}, new byte[]{}) + targetFilePath);
            String appLabel = (String) this.service.getPackageManager().getApplicationLabel(info.applicationInfo);
            String title = StringDecoder.decode(new byte[]{}, new byte[]{}) + appLabel + StringDecoder.decode(new byte[]{}, new byte[]{}) + CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.builder.setContentTitle(title).setContentText(CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false);
            this.builder.setAutoCancel(true);
            try {
                this.builder.setLargeIcon(((BitmapDrawable) info.applicationInfo.loadIcon(this.service.getPackageManager())).getBitmap());
            } catch (Exception e) {
                CoreUtils.handleExceptions(e);
            }
            // As in DownloadListener, this turns the task's existing PendingIntent into an install
            // intent for the downloaded file.
            Intent intent = new Intent(this.service, DownloadService.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), targetFilePath);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), DownloadService.ACTION_INSTALL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.builder.setContentIntent(PendingIntent.getService(this.service, this.taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                this.builder.setContentIntent(PendingIntent.getService(this.service, this.taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.service.notificationManager.notify(this.taskIds[0], this.builder.build());
            } else {
                this.service.notificationManager.notify(this.taskIds[0], this.builder.getNotification());
            }
            // Every field the install check needs is filled in here. The download id is stored as
            // text so HandleApkInstalledTask can parse it back to cancel this task's notification.
            packageName = info.packageName;
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.filePath = targetFilePath;
            downloadItem.packageName = packageName;
            downloadItem.downloadId = String.valueOf(this.taskIds[0]);
            downloadItem.fileName = this.fileName;
            downloadItem.adId = this.adId;
            downloadItem.extraInfo = this.extra;
            downloadItem.downloadingUrls = this.service.downloadingUrls;
            // First the ad is told of completion, then onDownloadFinished reports the install
            // start and opens the installer. Only after that is the row saved on a pool thread.
            DownloadService.reportDownloadItem(this.adId, downloadItem, true);
            this.service.onDownloadFinished(info.packageName, targetFilePath, this.url, this.adId);
            AsyncTaskUtils.executeOnThreadPool(this.service.new SaveDownloadItemTask(), new DownloadItem[]{downloadItem});
            this.service.downloadingUrls.remove(this.url);
            // Dropping the flag means the next download of this URL swallows its first pending
            // callback again.
            this.service.pendingFlags.remove(this.url);
        }

        @Override
        public final void error(BaseDownloadTask baseDownloadTask, Throwable e) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.service.downloadingUrls.remove(this.url);
            // Clearing both the URL and the flag lets a retry start with the same state as a first
            // request.
            this.service.pendingFlags.remove(this.url);
            // The ad learns of the failure before the status notification offers a retry.
            DownloadService.reportDownloadFailed(this.adId, this.apkPath, this.url);
            this.showStatusNotification(true);
        }

        @Override
        public final void warn(BaseDownloadTask baseDownloadTask) {
        }

        /**
         * Like DownloadListener's version, but the tap intent carries ACTION_DOWNLOAD_NAMED plus
         * the file name and ad id, so a retry goes through the named, tracked path again.
         */
        private void showStatusNotification(boolean failed) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(this.service, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                builder = new Notification.Builder(this.service);
            }
            // The failed flag picks the title resource name, and both branches resolve it against
            // the core context.
            builder.setContentTitle(CoreUtils.getResString(failed ? APCore.getContext() : APCore.getContext(), failed ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).setSmallIcon(android.R.drawable.stat_sys_download);
            builder.setProgress(0, 0, false);
            builder.setOngoing(false);
            Intent intent = new Intent(this.service, DownloadService.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), DownloadService.ACTION_DOWNLOAD_NAMED);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.taskIds[0]);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.url);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.fileName);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.adId);
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.taskIds[0] + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.url + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setContentIntent(PendingIntent.getService(this.service, this.taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                builder.setContentIntent(PendingIntent.getService(this.service, this.taskIds[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The task id is the notification id, so this status notification replaces the
                // task's progress notification.
                this.service.notificationManager.notify(this.taskIds[0], builder.build());
            } else {
                this.service.notificationManager.notify(this.taskIds[0], builder.getNotification());
            }
        }
    }
}
