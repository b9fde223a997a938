package com.ap.android.trunk.sdk.ad.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.storage.DownloadItem;
import com.ap.android.trunk.sdk.ad.utils.PackageArchiveUtils;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.AsyncTaskUtils;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.FileDownloadListener;

final class DownloadService$2 extends FileDownloadListener {
    final DownloadService service;
    final String url;
    final String apkPath;
    final String adId;
    final Notification.Builder builder;
    final int[] taskIds;
    final String fileName;
    final String extra;

    DownloadService$2(DownloadService service, String url, String apkPath, String adId, Notification.Builder builder, int[] iArr, String str, String extra) {
        this.service = service;
        this.url = url;
        this.apkPath = apkPath;
        this.adId = adId;
        this.builder = builder;
        this.taskIds = iArr;
        this.fileName = str;
        this.extra = extra;
    }

    @Override
    public final void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {
        if (this.service.pendingFlags.get(this.url) == null || !((Boolean) this.service.pendingFlags.get(this.url)).booleanValue()) {
            this.service.pendingFlags.put(this.url, Boolean.TRUE);
            return;
        }
        LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        DownloadService.reportDownloadProgress(this.apkPath, this.url, this.adId, (float) i);
    }

    @Override
    public final void progress(BaseDownloadTask baseDownloadTask, int i, int i1) {
        this.builder.setProgress(100, (int) (((float) i / (float) i1) * 100.0f), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.service.notificationManager.notify(this.taskIds[0], this.builder.build());
        } else {
            this.service.notificationManager.notify(this.taskIds[0], this.builder.getNotification());
        }
    }

    @Override
    public final void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {
        LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        DownloadService.reportDownloadPaused(this.apkPath, this.url, this.adId, i, i1);
        this.service.downloadingUrls.remove(this.url);
        this.showStatusNotification(false);
    }

    @Override
    public final void completed(BaseDownloadTask baseDownloadTask) {
        String targetFilePath = baseDownloadTask.getTargetFilePath();
        PackageInfo info = PackageArchiveUtils.getArchivePackageInfo(this.service, targetFilePath);
        if (info == null) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.service.notificationManager.cancel(this.taskIds[0]);
            this.service.downloadingUrls.remove(this.url);
            return;
        }
        String packageName;
        LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.taskIds[0] + StringDecoder.decode(new byte[]{}, new byte[]{}) + targetFilePath);
        String str = (String) this.service.getPackageManager().getApplicationLabel(info.applicationInfo);
        String title = StringDecoder.decode(new byte[]{}, new byte[]{}) + str + StringDecoder.decode(new byte[]{}, new byte[]{}) + CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.builder.setContentTitle(title).setContentText(CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).setSmallIcon(17301634).setProgress(0, 0, false);
        this.builder.setAutoCancel(true);
        try {
            this.builder.setLargeIcon(((BitmapDrawable) info.applicationInfo.loadIcon(this.service.getPackageManager())).getBitmap());
        } catch (Exception e1) {
            CoreUtils.handleExceptions(e1);
        }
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
        packageName = info.packageName;
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.filePath = targetFilePath;
        downloadItem.packageName = packageName;
        downloadItem.downloadId = String.valueOf(this.taskIds[0]);
        downloadItem.fileName = this.fileName;
        downloadItem.adId = this.adId;
        downloadItem.extra = this.extra;
        downloadItem.downloadingUrls = this.service.downloadingUrls;
        DownloadService.reportDownloadItem(this.adId, downloadItem, true);
        this.service.onDownloadFinished(info.packageName, targetFilePath, this.url, this.adId);
        AsyncTaskUtils.executeOnThreadPool(this.service.new SaveDownloadItemTask(), new DownloadItem[]{downloadItem});
        this.service.downloadingUrls.remove(this.url);
        this.service.pendingFlags.remove(this.url);
    }

    @Override
    public final void error(BaseDownloadTask baseDownloadTask, Throwable th) {
        LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + th.getMessage() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.service.downloadingUrls.remove(this.url);
        this.service.pendingFlags.remove(this.url);
        DownloadService.reportDownloadFailed(this.adId, this.apkPath, this.url);
        this.showStatusNotification(true);
    }

    @Override
    public final void warn(BaseDownloadTask baseDownloadTask) {
    }

    private void showStatusNotification(boolean z) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this.service, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            builder = new Notification.Builder(this.service);
        }
        builder.setContentTitle(CoreUtils.getResString(z ? APCore.getContext() : APCore.getContext(), z ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).setSmallIcon(17301633);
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
            this.service.notificationManager.notify(this.taskIds[0], builder.build());
        } else {
            this.service.notificationManager.notify(this.taskIds[0], builder.getNotification());
        }
    }
}
