/*
 * A dialog whose constructors each pass their arguments to Dialog and then hand the new instance
 * to CoreUtils.adaptDialogForNotch; only the themed constructor is public.
 */
package com.ap.android.trunk.sdk.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;

public final class AdDialog extends Dialog {

    private AdDialog(Context context) {
        super(context);
        CoreUtils.adaptDialogForNotch(this);
    }

    public AdDialog(Context context, int themeResId) {
        super(context, themeResId);
        CoreUtils.adaptDialogForNotch(this);
    }

    private AdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        CoreUtils.adaptDialogForNotch(this);
    }

}
