/*
 * An immutable pair of an error code and its message, handed to listeners when SDK init fails.
 */
package com.ap.android.trunk.sdk.core.others;

public class APAdError {
    private final int code;
    private final String msg;

    public APAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
