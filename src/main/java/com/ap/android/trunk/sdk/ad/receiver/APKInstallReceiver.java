/*
 * Handles package-install broadcasts for APKs the SDK downloaded, reporting each install back to
 * its ad and clearing what the download left behind. onReceive drops a repeat for the same package
 * within two seconds, using static fields shared by all receiver instances. On Android O and
 * later, or when the service request throws, it queues HandleApkInstalledTask on a thread pool;
 * otherwise it asks DownloadService to check the install. The task finds the stored download by
 * package name, notifies the ad, deletes the APK file and database row, and cancels the download
 * notification through the NotificationManager that onReceive stored.
 */
package com.ap.android.trunk.sdk.ad.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.ad.storage.DownloadItem;
import com.ap.android.trunk.sdk.ad.storage.DownloadItemDao;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.AsyncTaskUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.File;
import java.util.List;

/**
 * @Description: APK安装成功之后的回传
 */
public class APKInstallReceiver extends BroadcastReceiver {
    /**
     * Window, in milliseconds, within which a second broadcast for the same package is ignored.
     */
    private static final int dedupIntervalMillis = 2000;

    /**
     * Static so the repeat check works across receiver instances, not only within one.
     */
    private static String lastPackageName;
    private static long lastInstallTime = 0L;

    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Assigned in onReceive before any task is queued; HandleApkInstalledTask reads it to cancel
     * the notification.
     */
    private NotificationManager notificationManager;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The scheme-specific part of the intent's data URI is used as the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName);
        this.context = context;
        APCore.setContext(context);
        notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // With the same package handled at 10000 ms, a repeat at 11500 ms (1500 ≤ 2000) is dropped
        // and one at 12500 ms (2500) is handled; because of the lastInstallTime < now test, a
        // repeat with the same or an earlier timestamp is handled.
        long now = System.currentTimeMillis();
        // Ignore a repeated broadcast for the same package within the interval.
        if (lastPackageName != null
                && lastPackageName.equals(packageName)
                && lastInstallTime < now
                && (now - lastInstallTime <= dedupIntervalMillis)) {
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Only broadcasts that pass the check update these fields, so repeats at 10000, 11500 and
        // 13000 ms give handled, dropped, handled, since 13000 is measured against 10000.
        lastInstallTime = now;
        lastPackageName = packageName;

        // On Android O and later the install is handled in this process on the thread pool instead
        // of through DownloadService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AsyncTaskUtils.executeOnThreadPool(new HandleApkInstalledTask(), new String[]{packageName});
            return;
        }

        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            // If this request throws, the same background task used on newer Android versions
            // handles the install instead.
            DownloadService.requestApkInstallCheck(context, packageName);
        } catch (Exception e) {
            LogUtils.w(logTag, e.toString());
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AsyncTaskUtils.executeOnThreadPool(new HandleApkInstalledTask(), new String[]{packageName});
        }
    }

    /**
     * An inner, non-static class so it can use the receiver's notificationManager field.
     */
    class HandleApkInstalledTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Without a DAO instance, nothing is looked up and nothing is cleaned up.
            if (DownloadItemDao.getInstance() == null) {
                return null;
            }

            // params[0] is the package name passed from onReceive, used as the lookup key.
            List<DownloadItem> items = DownloadItemDao.getInstance().queryByKey(params[0]);
            if (items.size() == 0) {
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                // Only the first matching record is handled; any further records for the package
                // stay in storage.
                final DownloadItem downloadItem = items.get(0);
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadItem);

                APIBaseAD api = APIBaseAD.getAd(downloadItem.adId);
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + api + StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadItem.adId);
                // If the ad is no longer tracked, only the notification is skipped; the file and
                // record are still removed.
                if (api != null) {
                    api.onInstallComplete(downloadItem.fileName, downloadItem.adId, downloadItem.packageName, downloadItem.extraInfo);
                }
                File file = new File(downloadItem.filePath);
                // file.delete() is called while building the log message, so the file is removed
                // here and its result is only logged.
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + file.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + file.delete());
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The record is deleted only after its fields have been read above.
                DownloadItemDao.getInstance().delete(downloadItem);
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + DownloadItemDao.getInstance().queryAll());
                // downloadId must parse as an int to serve as the notification id; a non-numeric
                // value throws NumberFormatException here, after the record has already been
                // deleted.
                notificationManager.cancel(Integer.parseInt(downloadItem.downloadId));
            }

            return null;
        }
    }
}
