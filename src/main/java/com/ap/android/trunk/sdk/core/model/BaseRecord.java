/*
 * Defines a record made of type, code, message, data and extra. Its toString joins code, message,
 * data and extra between decoded labels, and leaves type out.
 */
package com.ap.android.trunk.sdk.core.model;

import com.ap.android.trunk.sdk.StringDecoder;

public abstract class BaseRecord {

    public abstract String getType();

    public abstract int getCode();

    public abstract String getMessage();

    public abstract String getData();

    public abstract String getExtra();

    /**
     * The getters are called on every call, so the text shows the current subclass values, and a
     * null getter prints as "null".
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + getCode()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + getMessage()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + getData()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + getExtra()
                + StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
