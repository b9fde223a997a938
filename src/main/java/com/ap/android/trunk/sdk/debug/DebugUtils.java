/*
 * Static helpers for debug mode, both working from APCore's context and keeping no state between
 * calls. showDebugNotification posts an ongoing notification whose tap opens APCoreDebugActivity.
 * registerCoreDebugReceiver listens for broadcasts whose action is the host app's package name and
 * whose data URI uses one of three schemes, and DebugReceiver then tells those schemes apart.
 */
package com.ap.android.trunk.sdk.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.AppInfoUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.broadcast.ReceiverCompat;
import com.ap.android.trunk.sdk.debug.activity.APCoreDebugActivity;
import com.ap.android.trunk.sdk.debug.receiver.DebugReceiver;

public class DebugUtils {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 通知栏UI相关常量
    private static final int DEBUG_NOTIFICATION_ID = 72938;
    /**
     * Channel id for API 26 and above, used both when creating the channel and when building the
     * notification.
     */
    private static final String NOTIFICATION_CHANNEL_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String NOTIFICATION_CHANNEL_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * A new DebugReceiver is created per call; repeated calls register several receivers that
     * share one static throttle timestamp.
     */
    public static void registerCoreDebugReceiver() {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        IntentFilter filter = new IntentFilter();
        // Only intents whose action equals the host package name match.
        filter.addAction(APCore.getContext().getPackageName());
        // Because schemes are declared, an intent without a data URI will not match, and a URI
        // with any one of the three schemes will.
        filter.addDataScheme(StringDecoder.decode(new byte[]{}, new byte[]{}));
        filter.addDataScheme(StringDecoder.decode(new byte[]{}, new byte[]{}));
        filter.addDataScheme(StringDecoder.decode(new byte[]{}, new byte[]{}));

        ReceiverCompat.registerReceiverCompat(APCore.getContext(), new DebugReceiver(), filter, true);
    }


    public static void showDebugNotification() {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The service name comes from a decoded constant and the result is cast directly to
        // NotificationManager.
        NotificationManager notificationManager = (NotificationManager) APCore.getContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

        /* Oreo 渠道相关 */
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and above a notification without an existing channel is not shown. Sound
            // and vibration are cleared so posting it is silent, and recreating an existing
            // channel leaves its settings unchanged.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }

        /* 获取Build.Notification */
        Notification.Builder builder;
        // The channel-aware constructor exists only from API 26; older devices use the deprecated
        // one.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(APCore.getContext(), NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(APCore.getContext());
        }
        // 设置主文案
        builder.setContentTitle(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setContentText(StringDecoder.decode(new byte[]{}, new byte[]{}) + AppInfoUtils.getAppLabel(APCore.getContext(), APCore.getContext().getPackageName()))
                // 设置小图标
                .setSmallIcon(android.R.drawable.ic_menu_info_details);

        // Ongoing and not auto-cancelled, so the user cannot swipe it away and tapping it does not
        // dismiss it.
        builder.setOngoing(true);
        builder.setAutoCancel(false);

        // NEW_TASK is needed because the activity is launched from a non-Activity context.
        Intent intent = new Intent(APCore.getContext(), APCoreDebugActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= 23) {
            // The notification id doubles as the request code; FLAG_UPDATE_CURRENT reuses a
            // matching PendingIntent, and FLAG_IMMUTABLE exists only from API 23.
            pendingIntent = PendingIntent.getActivity(APCore.getContext(), DEBUG_NOTIFICATION_ID, intent, PendingIntent
                    .FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(APCore.getContext(), DEBUG_NOTIFICATION_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);

        Notification debugNotification;
        // build() exists from API 16 and getNotification() is the older equivalent. Both post
        // under the same fixed id, so repeated calls replace the notification instead of stacking
        // copies.
        if (Build.VERSION.SDK_INT >= 16) {
            debugNotification = builder.build();
            notificationManager.notify(DEBUG_NOTIFICATION_ID, debugNotification);
        } else {
            debugNotification = builder.getNotification();
            notificationManager.notify(DEBUG_NOTIFICATION_ID, debugNotification);
        }

    }
}
