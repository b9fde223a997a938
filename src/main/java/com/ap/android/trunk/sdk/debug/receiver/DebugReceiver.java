/*
 * Handles debug broadcasts by reading the intent's data URI and acting on its scheme, with the URI
 * host as the argument. One scheme shows a full-screen overlay with the current configuration,
 * after checking overlay permission on API 23 and above, and otherwise sends the user to a
 * settings screen. A second scheme turns logging on or off, and a third opens APCoreDebugActivity.
 * At most one broadcast is handled per 500 ms window. The received context is stored in a field
 * that the overlay, its click listeners and the clipboard helper read later, so it must be set
 * before they run.
 */
package com.ap.android.trunk.sdk.debug.receiver;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;
import com.ap.android.trunk.sdk.debug.activity.APCoreDebugActivity;

/**
 * 广播接收器原则上每500毫秒1次响应，避免多次重复响应
 */
public class DebugReceiver extends BroadcastReceiver {

    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Overwritten on every handled broadcast; overlay listeners read this field when clicked, so a
     * later broadcast can change the context they use.
     */
    private Context context;
    /**
     * Static, so the 500 ms window is shared by every receiver instance, including those from
     * repeated registrations.
     */
    public static long lastReceiveTime = 0;

    @Override
    public void onReceive(Context incomeContext, Intent incomeIntent) {
        long currentTime = System.currentTimeMillis();
        // Handled when the clock went backwards or at least 500 ms passed since the last handled
        // broadcast. With last = 1000, a broadcast at 1400 is dropped without moving the mark, and
        // one at 1500 is handled. The mark is updated before the URI is checked, so an intent with
        // no usable data still uses up the window.
        if (currentTime < lastReceiveTime || currentTime - lastReceiveTime >= 500) {
            lastReceiveTime = currentTime;
            Log.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + incomeIntent.getData());
            this.context = incomeContext;

            Uri uri = incomeIntent.getData();
            // A missing URI or scheme is ignored silently.
            if (uri != null && uri.getScheme() != null) {
                // The host is the argument for every action; a URI without a host yields null
                // here.
                String value = uri.getHost();
                String scheme = uri.getScheme();
                // Three separate if tests rather than else-if, each comparing case-sensitively
                // against a decoded constant.
                if (scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Without overlay permission the overlay is not shown on this broadcast. A
                        // toast appears and a settings screen built from decoded action and URI
                        // prefix plus the package name opens, so the broadcast must be sent again
                        // after granting.
                        if (!Settings.canDrawOverlays(this.context)) {
                            Toast.makeText(this.context, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                            Intent permissionIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.context.getPackageName()));
                            // NEW_TASK is required when starting an activity from a receiver's
                            // context.
                            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(permissionIntent);
                        } else {
                            showOverlay(value);
                        }
                    } else {
                        // Below API 23 there is no runtime overlay check, so the overlay is shown
                        // directly.
                        showOverlay(value);
                    }
                }
                if (scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // The host decides whether logging is turned on or off.
                    setLogSwitch(value);
                }
                if (scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // Launched with NEW_TASK for the same reason as the settings screen above.
                    Intent intent = new Intent(this.context, APCoreDebugActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Same dispatch as onReceive without the 500 ms throttle; it also sets the context field
     * before any action uses it.
     */
    private void handleIntent(Context context, Intent intent) {
        Log.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + intent.getData());
        this.context = context;
        Uri uri = intent.getData();
        if (uri == null || uri.getScheme() == null) {
            return;
        }
        String value = uri.getHost();
        String scheme = uri.getScheme();
        if (scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            /* 先判断权限 */
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this.context)) {
                    Toast.makeText(this.context, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    Intent permissionIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.context.getPackageName()));
                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(permissionIntent);
                } else {
                    showOverlay(value);
                }
            } else {
                showOverlay(value);
            }
        }
        if (scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            setLogSwitch(value);
        }
        if (scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            Intent launchActivity = new Intent(this.context, APCoreDebugActivity.class);
            launchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(launchActivity);
        }

    }

    /**
     * Relies on the context field, so it needs a prior handled broadcast.
     */
    private void launchDebugActivity() {
        Intent intent = new Intent(context, APCoreDebugActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Logging is enabled only when the host equals one decoded value; every other host disables
     * it. A null host throws here.
     */
    private static void setLogSwitch(String value) {
        if (value.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            LogUtils.logSwitch(true);
        } else {
            LogUtils.logSwitch(false);
        }
    }

    /**
     * Same permission check as in onReceive, working on the stored context.
     */
    private void showOverlayOrRequestPermission(String value) {
        /* 先判断权限 */
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(context)) {
                Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                Intent permissionIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName()));
                permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(permissionIntent);
            } else {
                showOverlay(value);
            }
        } else {
            showOverlay(value);
        }
    }

    private void showOverlay(String value) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Layout and view ids are resolved by name at run time through IdentifierGetter, so the
        // host's resources must define them.
        final View overlayView = View.inflate(context, IdentifierGetter.getLayoutIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})), null);
        Button closeBtn = overlayView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        Button copyBtn = overlayView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        final TextView configTextView = overlayView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        TextView pkgTextView = overlayView.findViewById(IdentifierGetter.getIDIdentifier(context, StringDecoder.decode(new byte[]{}, new byte[]{})));

        // The URI host is shown as given.
        pkgTextView.setText(value);
        final APConfig config = APConfigManager.getInstance().getConfig();
        // A non-empty config is shown via toString; otherwise a decoded prefix and suffix wrap the
        // host.
        if (config.isNotEmpty()) {
            configTextView.setText(config.toString());
        } else {
            configTextView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes only this overlay instance.
                windowManager.removeView(overlayView);
            }
        });

        // Copies, opens the activity named by a decoded action and URI, then closes the overlay.
        // If startActivity throws, removeView is not reached and the overlay stays.
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the APConfig reference fetched when the overlay was built, not one fetched
                // at click time.
                copyConfigToClipboard(value, config);
                Intent intent = new Intent();
                intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})));
                context.startActivity(intent);

                windowManager.removeView(overlayView);
            }
        });

        // Tapping the text copies the configuration without closing the overlay.
        configTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyConfigToClipboard(value, config);
            }
        });

        // MATCH_PARENT in both directions makes the overlay cover the whole screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        /* 在Oreo系统上，需要使用APPLICATION_OVERLAY把View显示在浮层 */
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 app overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
            // TYPE_PHONE.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Each call adds a new window, so repeated broadcasts stack overlays that are closed one
        // at a time.
        windowManager.addView(overlayView, layoutParams);
    }

    private void copyConfigToClipboard(String value, APConfig config) {

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The clip label is the host and the text is the config object's string, which can differ
        // from the config.toString() shown in the view and is copied even when the config is
        // empty.
        ClipData clipData = ClipData.newPlainText(value, config.getConfigObject().toString());
        clipboardManager.setPrimaryClip(clipData);
    }
}
