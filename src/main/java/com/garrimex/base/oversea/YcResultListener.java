/*
 * Defines how results come back to callers: finish receives one CodeEnum plus an optional JSON
 * result. The codes form three groups: 0 for success, 901–907 for ad outcomes, and 101–108 for
 * general and login errors. NativePlus.getCallback turns a code and its message into the numbers
 * and text JavaScript sees.
 */
package com.garrimex.base.oversea;

import com.alibaba.fastjson.JSONObject;

public interface YcResultListener {

    void finish(CodeEnum code, JSONObject result);

    enum CodeEnum {

        SUCCESS(0, "success"),
        AD_SUCCESS(901, "ad success"),
        AD_FAIL(902, "ad fail"),
        AD_NOT_FILL(903, "ad not fill"),
        AD_TIMEOUT(904, "ad timeout"),
        AD_LIMIT(905, "ad limit"),
        AD_LOADING(906, "ad loading"),
        AD_SHOWING(907, "ad showing"),
        UNKNOWN_ERROR(101, "unknown error"),
        NETWORK_ERROR(102, "network error"),
        OTHER_ERROR(103, "other error"),
        LOGIN_FAIL(104, "login fail"),
        LOGIN_CANCEL(105, "login cancel"),
        LOGIN_EXPIRED(106, "login expired"),
        NO_DATA(107, "no data"),
        PARAM_ERROR(108, "param error");

        /**
         * Boxed Integer, so getCode hands getCallback an Integer that ends up as the numeric
         * "code" entry.
         */
        private final Integer code;
        private final String message;

        CodeEnum(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

    }

}
