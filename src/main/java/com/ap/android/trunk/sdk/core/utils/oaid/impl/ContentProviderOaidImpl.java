package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.SystemPropertyReader;

public final class ContentProviderOaidImpl implements com.ap.android.trunk.sdk.core.utils.oaid.OaidProvider {
    private final Context context;

    public ContentProviderOaidImpl(final Context context) {
        this.context = context;
    }

    @Override
    public final boolean isSupported() {
        return SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public final void fetchOaid(final com.ap.android.trunk.sdk.core.utils.oaid.OaidCallback oaidCallback) {
        final Uri withAppendedPath =
                Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            final Cursor query = this.context.getContentResolver().query(withAppendedPath, null, null, null, null);
            if (query == null) {
                throw new NullPointerException();
            }
            query.moveToFirst();
            final String string = query.getString(query.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
            if (string == null || string.length() <= 0) {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            LogUtils.i(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + withAppendedPath);
            oaidCallback.onSuccess(string);
        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{},
                    new byte[]{}), "", e);
            oaidCallback.onFailure(e);
        }
    }
}
