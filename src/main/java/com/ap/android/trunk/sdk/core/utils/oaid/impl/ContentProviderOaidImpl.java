/*
 * Reads an OAID from a content provider. isSupported compares a system property with an expected
 * value. fetchOaid queries a fixed URI, reads one column from the first row, and passes the string
 * or any failure to the callback.
 */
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
        // Supported only when the property read with the first two decoded arguments equals the
        // third decoded string; any other value gives false.
        return SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public final void fetchOaid(final com.ap.android.trunk.sdk.core.utils.oaid.OaidCallback oaidCallback) {
        final Uri oaidUri =
                Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            final Cursor cursor = this.context.getContentResolver().query(oaidUri, null, null, null, null);
            // A null cursor is turned into an exception so that the catch below reports it through
            // onFailure, like every other failure.
            if (cursor == null) {
                throw new NullPointerException();
            }
            // Only the first row is read. An empty cursor or a missing column makes getString
            // throw, which also ends in onFailure.
            cursor.moveToFirst();
            final String oaid = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
            if (oaid == null || oaid.length() <= 0) {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            LogUtils.i(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + oaidUri);
            oaidCallback.onSuccess(oaid);
        } catch (Exception e) {
            LogUtils.e(StringDecoder.decode(new byte[]{},
                    new byte[]{}), "", e);
            oaidCallback.onFailure(e);
        }
    }
}
