package com.ap.android.trunk.sdk.ad.utils;

import com.ap.android.trunk.sdk.StringDecoder;

public class ADEventReporter {

    private static final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void reportTickRequestEvent(String tr, String name, String eventName) {
    }
}
