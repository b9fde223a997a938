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




public class DownloadService extends Service {

    public final static String CHANNEL_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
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
    final static String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    // Values carried in EXTRA_ACTION
    public static final int ACTION_PAUSE = 0;
    public static final int ACTION_DOWNLOAD_NAMED = 1;
    public static final int ACTION_INSTALL = 2;
    public static final int ACTION_CHECK_INSTALLED = 3;
    public static final int ACTION_SHOW_INSTALLED = 4;
    public static final int ACTION_DOWNLOAD = 5;
    NotificationManager notificationManager;
    final List<String> downloadingUrls = new ArrayList<>();
    final Map<String, Boolean> pendingFlags = new HashMap<>();
    private static boolean installReceiverRegistered;

    public static void downloadApkNamed(Context context, String str, String str2, String str3, String str4) {
        LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_ACTION, DownloadService.ACTION_DOWNLOAD_NAMED);
        intent.putExtra(DownloadService.EXTRA_URL, str2);
        intent.putExtra(DownloadService.EXTRA_FILE_NAME, str3);
        intent.putExtra(DownloadService.EXTRA_AD_ID, str);
        intent.putExtra(DownloadService.EXTRA_TITLE, str4);
        context.startService(intent);
    }

    public static void downloadApk(Context context, String str, String str2) {
        LogUtils.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_ACTION, DownloadService.ACTION_DOWNLOAD);
        intent.putExtra(DownloadService.EXTRA_URL, str2);
        intent.putExtra(DownloadService.EXTRA_AD_ID, str);
        context.startService(intent);
    }

    private static void sendInstalledNotification(Context context, String str) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_ACTION, DownloadService.ACTION_SHOW_INSTALLED);
        intent.putExtra(DownloadService.EXTRA_PACKAGE_NAME, str);
        context.startService(intent);
    }

    public static void requestApkInstallCheck(Context context, String str) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_ACTION, DownloadService.ACTION_CHECK_INSTALLED);
        intent.putExtra(DownloadService.EXTRA_APK_PATH, str);
        context.startService(intent);
    }

    /**
     * From API 26 a receiver named in the manifest no longer hears other apps' installs: the install
     * receiver is registered at run time, once per process.
     */
    static synchronized void registerInstallReceiver(Context context) {
        if (installReceiverRegistered || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        ReceiverCompat.registerReceiverCompat(context, new APKInstallReceiver(), filter, false);
        installReceiverRegistered = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        APCore.setContext(this);
        registerInstallReceiver(getApplicationContext());
        this.notificationManager = (NotificationManager) getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        this.downloadingUrls.clear();
        FileDownloader.setup(this);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        APCore.setContext(this);
        int intExtra = intent.getIntExtra(EXTRA_ACTION, 0);
        int intExtra2 = intent.getIntExtra(EXTRA_DOWNLOAD_ID, 0);
        String stringExtra = intent.getStringExtra(EXTRA_AD_ID);
        String stringExtra2 = intent.getStringExtra(EXTRA_URL);
        String stringExtra3 = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        String stringExtra4 = intent.getStringExtra(EXTRA_FILE_NAME);
        String stringExtra5 = intent.getStringExtra(EXTRA_APK_PATH);
        String stringExtra6 = intent.getStringExtra(EXTRA_TITLE);
        if (intExtra == ACTION_PAUSE) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + intExtra2);
            FileDownloader.getImpl().pause(intExtra2);
            this.downloadingUrls.remove(stringExtra2);
        } else if (intExtra == ACTION_DOWNLOAD_NAMED) {
            File externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir == null) {
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.downloadingUrls.remove(stringExtra2);
                ToastUtils.show(this, CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            } else if (!this.downloadingUrls.contains(stringExtra2)) {
                this.downloadingUrls.add(stringExtra2);
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + stringExtra2 + StringDecoder.decode(new byte[]{}, new byte[]{}) + stringExtra4);
                Notification.Builder smallIcon2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
                smallIcon2.setContentTitle(CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{})))).setSmallIcon(17301633).setProgress(100, 0, false).setOngoing(false).setSound(null).setVibrate(null);
                int[] iArr2 = new int[1];
                File file2 = new File(externalFilesDir.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                iArr2[0] = FileDownloader.getImpl().create(stringExtra2).setPath(file2.getAbsolutePath(), true).setListener(new TrackedDownloadListener(this, stringExtra2, stringExtra5, stringExtra, smallIcon2, iArr2, stringExtra4, stringExtra6)).start();
                Intent intent3 = new Intent(this, DownloadService.class);
                intent3.putExtra(EXTRA_ACTION, ACTION_PAUSE);
                intent3.putExtra(EXTRA_DOWNLOAD_ID, iArr2[0]);
                intent3.putExtra(EXTRA_URL, stringExtra2);
                intent3.putExtra(EXTRA_FILE_NAME, stringExtra4);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    smallIcon2.setContentIntent(PendingIntent.getService(this, iArr2[0], intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                } else {
                    smallIcon2.setContentIntent(PendingIntent.getService(this, iArr2[0], intent3, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.notificationManager.notify(iArr2[0], smallIcon2.build());
                } else {
                    this.notificationManager.notify(iArr2[0], smallIcon2.getNotification());
                }
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + iArr2[0]);
            }
        } else if (intExtra == ACTION_INSTALL) {
            onDownloadFinished(stringExtra5, stringExtra3, stringExtra2, stringExtra6);
        } else if (intExtra == ACTION_CHECK_INSTALLED) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + stringExtra5);
            AsyncTaskUtils.executeOnThreadPool(new HandleApkInstalledTask(), new String[]{stringExtra5});
        } else if (intExtra == ACTION_SHOW_INSTALLED) {
            showInstalledNotification(stringExtra3);
        } else if (intExtra == ACTION_DOWNLOAD) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            File externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir == null) {
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.downloadingUrls.remove(stringExtra2);
                ToastUtils.show(this, CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            } else if (!this.downloadingUrls.contains(stringExtra2)) {
                this.downloadingUrls.add(stringExtra2);
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + stringExtra2);
                Notification.Builder smallIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
                smallIcon.setContentTitle(CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{})))).setSmallIcon(17301633).setProgress(100, 0, false).setOngoing(false).setSound(null).setVibrate(null);
                int[] iArr = new int[1];
                File file = new File(externalFilesDir.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                iArr[0] = FileDownloader.getImpl().create(stringExtra2).setPath(file.getAbsolutePath(), true).setListener(new DownloadListener(this, smallIcon, iArr, stringExtra2, stringExtra, stringExtra5, stringExtra6)).start();
                Intent intent2 = new Intent(this, DownloadService.class);
                intent2.putExtra(EXTRA_ACTION, ACTION_PAUSE);
                intent2.putExtra(EXTRA_DOWNLOAD_ID, iArr[0]);
                intent2.putExtra(EXTRA_URL, stringExtra2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    smallIcon.setContentIntent(PendingIntent.getService(this, iArr[0], intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                } else {
                    smallIcon.setContentIntent(PendingIntent.getService(this, iArr[0], intent2, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.notificationManager.notify(iArr[0], smallIcon.build());
                } else {
                    this.notificationManager.notify(iArr[0], smallIcon.getNotification());
                }
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + iArr[0]);
            }
        }
        return START_NOT_STICKY;
    }

    private void startDownload(String str, String str2, String str3, String str4) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir == null) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.downloadingUrls.remove(str2);
            ToastUtils.show(this, CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        if (this.downloadingUrls.contains(str2)) {
            return;
        }
        this.downloadingUrls.add(str2);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + str2);
        Notification.Builder smallIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        smallIcon.setContentTitle(CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{})))).setSmallIcon(17301633).setProgress(100, 0, false).setOngoing(false).setSound(null).setVibrate(null);
        int[] iArr = new int[1];
        File file = new File(externalFilesDir.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        iArr[0] = FileDownloader.getImpl().create(str2).setPath(file.getAbsolutePath(), true).setListener(new DownloadListener(this, smallIcon, iArr, str2, str, str3, str4)).start();
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(EXTRA_ACTION, ACTION_PAUSE);
        intent.putExtra(EXTRA_DOWNLOAD_ID, iArr[0]);
        intent.putExtra(EXTRA_URL, str2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            smallIcon.setContentIntent(PendingIntent.getService(this, iArr[0], intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            smallIcon.setContentIntent(PendingIntent.getService(this, iArr[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.notificationManager.notify(iArr[0], smallIcon.build());
        } else {
            this.notificationManager.notify(iArr[0], smallIcon.getNotification());
        }
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + iArr[0]);
    }

    private void startNamedDownload(String str, String str2, String str3, String str4, String str5) {
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir == null) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.downloadingUrls.remove(str2);
            ToastUtils.show(this, CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else if (!this.downloadingUrls.contains(str2)) {
            this.downloadingUrls.add(str2);
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + str2 + StringDecoder.decode(new byte[]{}, new byte[]{}) + str4);
            Notification.Builder smallIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
            smallIcon.setContentTitle(CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), CoreUtils.getResString(this, StringDecoder.decode(new byte[]{}, new byte[]{})))).setSmallIcon(17301633).setProgress(100, 0, false).setOngoing(false).setSound(null).setVibrate(null);
            int[] iArr = new int[1];
            iArr[0] = FileDownloader.getImpl().create(str2).setPath(new File(externalFilesDir.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{})).getAbsolutePath(), true).setListener(new TrackedDownloadListener(this, str2, str3, str, smallIcon, iArr, str4, str5)).start();
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra(EXTRA_ACTION, ACTION_PAUSE);
            intent.putExtra(EXTRA_DOWNLOAD_ID, iArr[0]);
            intent.putExtra(EXTRA_URL, str2);
            intent.putExtra(EXTRA_FILE_NAME, str4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                smallIcon.setContentIntent(PendingIntent.getService(this, iArr[0], intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                smallIcon.setContentIntent(PendingIntent.getService(this, iArr[0], intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.notificationManager.notify(iArr[0], smallIcon.build());
            } else {
                this.notificationManager.notify(iArr[0], smallIcon.getNotification());
            }
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + iArr[0]);
        }
    }

    final void onDownloadFinished(String str, String str2, String str3, String str4) {
        APIBaseAD ad = APIBaseAD.getAd(str4);
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + ad + StringDecoder.decode(new byte[]{}, new byte[]{}) + str4 + StringDecoder.decode(new byte[]{}, new byte[]{}) + str2);
        if (ad != null) {
            ad.onInstallStart(str, str4, str3);
        }
        IntentUtils.installApk(this, str2);
    }

    private void checkApkInstalled(String str) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
        AsyncTaskUtils.executeOnThreadPool(new HandleApkInstalledTask(), new String[]{str});
    }

    private void pauseDownload(int i, String str) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + i);
        FileDownloader.getImpl().pause(i);
        this.downloadingUrls.remove(str);
    }

    private void showInstalledNotification(String str) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        PackageInfo archivePackageInfo = PackageArchiveUtils.getArchivePackageInfo(this, str);
        if (archivePackageInfo == null) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String str2 = (String) getPackageManager().getApplicationLabel(archivePackageInfo.applicationInfo);
        builder.setContentTitle(StringDecoder.decode(new byte[]{}, new byte[]{}) + str2 + StringDecoder.decode(new byte[]{}, new byte[]{}) + CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).setContentText(CoreUtils.getResString(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}))).setSmallIcon(17301634).setProgress(0, 0, false);
        builder.setAutoCancel(true);
        try {
            builder.setLargeIcon(((BitmapDrawable) archivePackageInfo.applicationInfo.loadIcon(getPackageManager())).getBitmap());
        } catch (Exception e2) {
            CoreUtils.handleExceptions(e2);
        }
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, str);
        intent.putExtra(EXTRA_ACTION, ACTION_INSTALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setContentIntent(PendingIntent.getService(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            builder.setContentIntent(PendingIntent.getService(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.notificationManager.notify(str, 10086, builder.build());
        } else {
            this.notificationManager.notify(str, 10086, builder.getNotification());
        }
    }

    static void reportDownloadFailed(String str, String str2, String str3) {
        APIBaseAD ad = APIBaseAD.getAd(str);
        if (ad != null) {
            ad.onDownloadFailed(str2, str3);
        }
    }

    static void reportDownloadItem(String str, DownloadItem downloadItem, boolean z) {
        APIBaseAD ad = APIBaseAD.getAd(str);
        if (ad != null) {
            if (z) {
                ad.onDownloadComplete(downloadItem);
                return;
            }
            ad.onDownloadComplete(downloadItem);
        }
    }

    static void reportDownloadProgress(String str, String str2, String str3, float f) {
        APIBaseAD ad = APIBaseAD.getAd(str3);
        if (ad != null) {
            ad.onDownloadPending(str, str2, f);
        }
    }

    static void reportDownloadPaused(String str, String str2, String str3, int i, int i1) {
        APIBaseAD ad = APIBaseAD.getAd(str3);
        if (ad != null) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}) + i1 + StringDecoder.decode(new byte[]{}, new byte[]{}) + i);
            ad.onDownloadPaused(str, str2, i);
        }
    }

    class SaveDownloadItemTask extends AsyncTask<DownloadItem, Void, Void> {
        SaveDownloadItemTask() {
        }

        @Override
        protected Void doInBackground(DownloadItem... downloadItemArr) {
            if (downloadItemArr != null && downloadItemArr.length > 0) {
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + downloadItemArr[0]);
            }
            DownloadItemDao dao = DownloadItemDao.getInstance();
            DownloadItem downloadItem = downloadItemArr[0];
            DBUtils.doInsert(APCore.getContext(), dao, DownloadItemDao.TABLE_NAME, DBUtils.buildContentValues(new String[0], new String[]{downloadItem.filePath, downloadItem.packageName, downloadItem.downloadId, downloadItem.extraInfo, downloadItem.fileName, downloadItem.adId}));
            return null;
        }
    }

    class HandleApkInstalledTask extends AsyncTask<String, Void, Void> {
        private HandleApkInstalledTask() {
        }

        @Override
        protected Void doInBackground(String... strArr) {
            List<DownloadItem> items = DownloadItemDao.getInstance().queryByKey(strArr[0]);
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
                File file = new File(downloadItem.filePath);
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + file.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + file.delete());
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                DownloadItemDao.getInstance().delete(downloadItem);
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + DownloadItemDao.getInstance().queryAll());
                NotificationManager manager = DownloadService.this.notificationManager;
                manager.cancel(Integer.parseInt(downloadItem.downloadId));
            }
            return null;
        }
    }

    static final class DownloadListener extends FileDownloadListener {
        final DownloadService service;
        final Notification.Builder builder;
        final int[] taskIds;
        final String url;
        final String adId;
        final String apkPath;
        final String extra;

        DownloadListener(DownloadService service, Notification.Builder builder, int[] iArr, String str, String str2, String str3, String str4) {
            this.service = service;
            this.builder = builder;
            this.taskIds = iArr;
            this.url = str;
            this.adId = str2;
            this.apkPath = str3;
            this.extra = str4;
        }

        @Override
        public final void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {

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
                DownloadService.reportDownloadFailed(this.adId, this.apkPath, this.url);
                return;
            }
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
            IntentUtils.installApk(this.service, targetFilePath);
            this.service.downloadingUrls.remove(this.url);
            String packageName = info.packageName;
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.packageName = packageName;
            downloadItem.extraInfo = this.extra;
            downloadItem.downloadingUrls = this.service.downloadingUrls;
            DownloadService.reportDownloadItem(this.adId, downloadItem, false);
        }

        @Override
        public final void error(BaseDownloadTask baseDownloadTask, Throwable th) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + th.getMessage());
            this.service.downloadingUrls.remove(this.url);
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
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), DownloadService.ACTION_DOWNLOAD);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.taskIds[0]);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.url);
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.taskIds[0] + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.url);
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

    static final class TrackedDownloadListener extends FileDownloadListener {
        final DownloadService service;
        final String url;
        final String apkPath;
        final String adId;
        final Notification.Builder builder;
        final int[] taskIds;
        final String fileName;
        final String extra;

        TrackedDownloadListener(DownloadService service, String url, String apkPath, String adId, Notification.Builder builder, int[] iArr, String str, String extra) {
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
            downloadItem.extraInfo = this.extra;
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
}
