/*
 * Builds and shows a confirm/cancel dialog over an activity. It picks a style based on whether the
 * activity is full screen and inflates a layout whose ids are looked up by name at runtime. Both
 * buttons first dismiss the dialog, then forward the click to the caller's listener if one was
 * given. If showing fails, the cancel path runs instead.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class DialogUtils {
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void showDialog(Activity activity, String messageText, final View.OnClickListener confirmAction, final View.OnClickListener cancelAction) {
        // The style id comes from a runtime name lookup, with a different name chosen when the
        // activity is full screen.
        int themeId = IdentifierGetter.getStyleIdentifier(activity, CoreUtils.isActivityFullScreen(activity) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
        final Dialog dialog = new Dialog(activity, themeId);
        // Inflated with no parent, so nothing is attached here; setContentView attaches it below.
        View dialogView = activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, StringDecoder.decode(new byte[]{}, new byte[]{})), null, false);
        TextView messageTextView = (TextView) dialogView.findViewById(IdentifierGetter.getIDIdentifier(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        View cancelButton = dialogView.findViewById(IdentifierGetter.getIDIdentifier(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        View confirmButton = dialogView.findViewById(IdentifierGetter.getIDIdentifier(activity, StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Throws NullPointerException if the layout lacks the looked-up text view; the same holds
        // for both button lookups.
        messageTextView.setText(messageText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                // A failed dismiss is logged and handed to the core exception handler, but the
                // caller's listener still runs afterwards.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), e.toString());
                    CoreUtils.handleExceptions(e);
                }
                // Both listeners are optional; with null, the button only closes the dialog.
                if (cancelAction != null) {
                    cancelAction.onClick(v);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), e.toString());
                    CoreUtils.handleExceptions(e);
                }
                if (confirmAction != null) {
                    confirmAction.onClick(v);
                }
            }
        });
        // With this off, the back key and outside taps don't close the dialog, so only the two
        // buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);
        try {
            // show can throw, for example when the activity's window is no longer valid.
            dialog.show();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            // The dialog could not be shown, so treat it as cancelled
            if (cancelAction != null) {
                // The cancel listener gets null instead of a view here, so it must not rely on its
                // argument.
                cancelAction.onClick(null);
            }
        }
    }
}
